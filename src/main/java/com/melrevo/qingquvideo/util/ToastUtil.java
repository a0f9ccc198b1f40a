/*
 * Shows a short toast on the application context, silently skipping null or empty messages.
 */
package com.melrevo.qingquvideo.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.melrevo.qingquvideo.base.App;

public class ToastUtil {

    public static void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(App.get(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
