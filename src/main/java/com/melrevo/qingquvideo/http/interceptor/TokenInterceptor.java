/*
 * Adds common parameters to every request sent through the OkHttpClient: platform, versionCode,
 * machineCode, appType, and a token when the stored user has a non-empty one. Form-encoded POSTs
 * get them appended to a rebuilt form body. Every other request, including POSTs with other body
 * types, gets them as query parameters while its method and body are kept. Only the form path
 * keeps an appType the caller already set.
 */
package com.melrevo.qingquvideo.http.interceptor;

import android.text.TextUtils;

import com.melrevo.base.util.DeviceUtil;
import com.melrevo.base.util.PackageUtil;
import com.melrevo.qingquvideo.base.App;
import com.melrevo.qingquvideo.common.LoginUtilKt;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    private static final String HTTP_POST = "POST";
    private static final String HTTP_GET = "GET";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            Request originRequest = chain.request();

            // Stays empty when no user is stored, and an empty token leaves out the token
            // parameter in both branches.
            String accessToken = "";
            if(LoginUtilKt.getCurrentUser() != null){
                accessToken = LoginUtilKt.getCurrentUser().getAccessToken();
            }
            String versionCode = String.valueOf(PackageUtil.getVersionCode(App.get()));
            String machineCode = DeviceUtil.getDeviceId(App.get());
            String platform = "android";
            String appType = String.valueOf(1);
            // Only a POST whose body is a FormBody takes this branch; a POST with a JSON or
            // multipart body, or with no body, falls through to the query-string branch.
            if (HTTP_POST.equals(originRequest.method()) && originRequest.body() instanceof FormBody) {
                //形式为表单数据的post请求 platform versionCode machineCode
                FormBody.Builder newFormBodyBuilder = new FormBody.Builder();
                FormBody originFormBody = (FormBody) originRequest.body();
                boolean isContainAppType = false;
                for (int i = 0; i < originFormBody.size(); i++) {
                    // Copies the original pairs in encoded form so that addEncoded does not escape
                    // them a second time, and notes whether the caller supplied appType.
                    newFormBodyBuilder.addEncoded(originFormBody.encodedName(i), originFormBody.encodedValue(i));
                    if("appType".equals(originFormBody.encodedName(i))){
                        isContainAppType = true;
                    }
                }
                //plateform
                newFormBodyBuilder.addEncoded("platform", platform);
                //versionCode
                newFormBodyBuilder.addEncoded("versionCode", versionCode);// versionCode
                //machineCode
                newFormBodyBuilder.addEncoded("machineCode", machineCode);// machineCode
                //appType
                if(!isContainAppType){
                    // A form that already has appType=2 keeps 2 and gets no second field;
                    // otherwise the default of 1 is added.
                    newFormBodyBuilder.addEncoded("appType", appType);// appType
                }
                //token
                if(!TextUtils.isEmpty(accessToken)){
                    newFormBodyBuilder.addEncoded("token", accessToken);
                }
                //new formBody
                FormBody newFormBody = newFormBodyBuilder.build();
                // newBuilder keeps the URL and headers, and post swaps in the rebuilt body.
                return chain.proceed(originRequest.newBuilder().post(newFormBody).build());
            } else {
                //plateform
                HttpUrl.Builder newUrlBuilder = originRequest.url().newBuilder()
                        .addQueryParameter("platform", platform)
                        .addQueryParameter("machineCode", machineCode)
                        .addQueryParameter("appType", appType)
                        .addQueryParameter("versionCode", versionCode);
                //token
                if(!TextUtils.isEmpty(accessToken)){
                    newUrlBuilder.addQueryParameter("token", accessToken);
                }
                //new url
                HttpUrl newUrl = newUrlBuilder.build();
                // addQueryParameter appends rather than replaces, so a URL that already has
                // appType ends up with a second one; the method is set again with the original
                // body so that non-GET requests keep their payload.
                Request request = originRequest.newBuilder()
                        .method(originRequest.method(),originRequest.body())
                        .url(newUrl)
                        .build();
                return chain.proceed(request);
            }
        } catch (Exception e) {
            // The exception is logged and rethrown with its type kept, so OkHttp and the RxJava
            // error path still see the failure.
            e.printStackTrace();
            throw e;
        }


    }
}
