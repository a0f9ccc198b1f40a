// Plain stand-in for the Xiaomi push SDK (no registry serves it): the members this project calls.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Registration on the device only: a generated regId, kept in SharedPreferences. */
public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        if (getRegId(context) == null) {
            prefs(context).edit().putString("reg_id", "MI_" + UUID.randomUUID()).apply();
        }
    }

    /** null before registerPush. */
    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }
}
