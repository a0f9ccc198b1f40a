/*
 * Builds Retrofit API proxies that all share one static OkHttpClient, which logs bodies, adds
 * common parameters through TokenInterceptor and applies fixed timeouts. Each createApi call
 * builds a new Retrofit with the given base URL, the custom Gson converter and an RxJava call
 * adapter. API methods therefore return Observables whose bodies pass the envelope result-code
 * check unless validation is turned off. Every base URL goes through serverUrl, so one system
 * property can point all APIs at another host.
 */
package com.melrevo.qingquvideo.http;

import android.util.Log;

import com.melrevo.qingquvideo.http.converter.MyGsonConverterFactory;
import com.melrevo.qingquvideo.http.interceptor.TokenInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class HttpService {

    /**
     * BODY level writes headers and full request and response bodies to the Android log under the
     * tag retrofit.
     */
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String s) {
            Log.i("retrofit", s);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * In seconds; the read value below also serves as the write timeout.
     */
    private static final int TIMEOUT_CONNECTION = 10;

    private static final int TIMEOUT_READ = 20;


    /**
     * Application interceptors run in the order they are added, so the logger sees the request
     * before TokenInterceptor appends its parameters, and the logged request lacks them.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .addInterceptor(new TokenInterceptor())
            .connectTimeout(TIMEOUT_CONNECTION, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build();

    public static <T> T createApi(Class<T> clazz) {
        // Uses the default base URL and keeps response-code validation on.
        return createApi(clazz, getBaseUrl(), true);
    }

    /**
     * With validateResponseCode false, a body whose envelope is not ok is still parsed and
     * delivered instead of raising ApiException.
     */
    public static <T> T createApi(Class<T> clazz, String baseUrl, boolean validateResponseCode) {
        Retrofit retrofit = new Retrofit.Builder()
                // 统一使用我们自定义的URL
                .baseUrl(baseUrl)
                // 统一使用我们的OkHttpClient
                .client(okHttpClient)
                // 使用自定义的GsonConverterFactory来处理总的数据结构
                .addConverterFactory(MyGsonConverterFactory.create(validateResponseCode))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // Retrofit returns a dynamic proxy that implements the interface's annotated methods.
        return retrofit.create(clazz);
    }


    public static <T> T createLongVideoApi(Class<T> clazz) {
        return createApi(clazz, serverUrl("https://longvideoapi.example/longvideoapi/", "longvideoapi/"), true);
    }

    private static String getBaseUrl() {
        return serverUrl("https://appvideo.example/appvideo/", "appvideo/");
    }

    /**
     * The system property qingqu.server (e.g. "http://127.0.0.1:8080/") points the app at another
     * server, such as the stand-in server of the tests; without it the given URL is used.
     */
    public static String serverUrl(String defaultUrl, String path) {
        // No separator is inserted between server and path, so the property must end in a slash;
        // Retrofit also rejects base URLs that do not end in one.
        String server = System.getProperty("qingqu.server");
        return server == null ? defaultUrl : server + path;
    }


}
