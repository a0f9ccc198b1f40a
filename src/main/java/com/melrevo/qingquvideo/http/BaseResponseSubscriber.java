/*
 * Adapts an RxJava subscriber of ResponseDataWrapper into simpler callbacks. A successful emission
 * is unwrapped into its data and extra data, and any error is reduced to one user-facing message.
 * The RxJava lifecycle hooks are final and empty, so subclasses react only through the protected
 * callbacks, and requestComplete runs last after both success and failure. Error toasts appear
 * only when the boolean constructor turned them on and responseOnError keeps its default.
 */
package com.melrevo.qingquvideo.http;

import android.app.Activity;
import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.melrevo.qingquvideo.base.App;
import com.melrevo.qingquvideo.bean.ExtData;
import com.melrevo.qingquvideo.common.LoginUtilKt;
import com.melrevo.qingquvideo.util.NetworkUtil;
import com.melrevo.qingquvideo.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

import rx.Subscriber;

public abstract class BaseResponseSubscriber<T> extends Subscriber<ResponseDataWrapper<T>> {

    /**
     * False unless the boolean constructor sets it, so subscribers built with an Activity or with
     * no arguments never toast through the default responseOnError.
     */
    private boolean mToastErrorMessage = false;

    /**
     * Held weakly so that keeping the subscriber does not keep the Activity in memory.
     */
    private WeakReference<Activity> mActivityWeakReference;

    public BaseResponseSubscriber(boolean toastErrorMessage) {
        this.mToastErrorMessage = toastErrorMessage;
    }

    public BaseResponseSubscriber(Activity activity) {
        mActivityWeakReference = new WeakReference<>(activity);
    }

    public BaseResponseSubscriber() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public void onNext(ResponseDataWrapper<T> responseDataWrapper) {
        // Both overloads get the same data, and the two-argument one is empty by default, so a
        // subclass can override either one without losing the other.
        responseOnNext(responseDataWrapper.getData());
        responseOnNext(responseDataWrapper.getData(), responseDataWrapper.getExtData());
        requestComplete();
    }

    @Override
    public final void onError(Throwable e) {
        String msg;
        // Connectivity is checked first, so with no network every exception, ApiException
        // included, gets the same message, responseOnErrorCode is skipped and no stack trace is
        // printed.
        if (!NetworkUtil.isConnected(App.get())) {
            msg = "没有网络连接";
        } else {
            if (e instanceof HttpException) {
                // 网络错误
                HttpException httpException = (HttpException) e;
                int code = httpException.code();
                // The HTTP status is appended to the fixed prefix, so a 404 response produces that
                // prefix followed by 404.
                msg = "网络访问错误：" + code;
            } else if (e instanceof ConnectException) {
                // 网络错误
                msg = "连接超时";
            } else if (e instanceof SocketTimeoutException) {
                msg = "服务器响应超时";
            } else if (e instanceof ApiException) {
                // 服务器返回错误
                msg = e.getMessage();
                // The server's result code goes to responseOnErrorCode, and the shown message
                // stays the server's own text.
                responseOnErrorCode(((ApiException) e).getResult(), e.getMessage());
            } else if (e instanceof JsonParseException
                    || e instanceof JSONException
                    || e instanceof ParseException) {
                // 解析错误
                msg = "数据解析错误";
            } else if (e instanceof UnknownHostException) {
                // 无法解析该域名
                msg = "无法连接服务器";
            } else {
                msg = "出错了哦～请重试";
            }
            e.printStackTrace();
        }
        // Every error path ends with these two calls in the same order as onNext, so
        // requestComplete is a reliable place to end loading states.
        responseOnError(msg);
        requestComplete();
    }

    protected abstract void responseOnNext(T t);

    protected void responseOnNext(T t, ExtData extData) {
        // 仅用来解析出extData,不影响使用responseOnNext(T t)的方法
    }

    protected void requestComplete() {

    }

    protected void responseOnError(String msg) {
        // Nothing is shown when toasting is off or the message is null or empty, for example an
        // ApiException that carries no text.
        if (!mToastErrorMessage || TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtil.showToast(msg);
    }

    protected void responseOnErrorCode(int code, String msg) {
        // Only result code -994 leads to logout, and other codes are ignored; an override replaces
        // this unless it calls super.
        if (code == -994) LoginUtilKt.logout();
    }

}
