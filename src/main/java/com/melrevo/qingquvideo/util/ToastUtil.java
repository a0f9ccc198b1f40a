package com.melrevo.qingquvideo.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.melrevo.qingquvideo.base.App;

/**
 * Shows short toasts with the application context.
 */
public class ToastUtil {

    private ToastUtil() {
    }

    /**
     * Shows msg as a short toast; null or empty messages are ignored. Safe to call off the main
     * thread.
     */
    public static void showToast(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.get(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.get(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
