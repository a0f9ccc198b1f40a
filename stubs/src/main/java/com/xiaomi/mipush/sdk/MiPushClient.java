// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served by any registry here): only the members this project calls, written from its callers.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Device-side registration only: a generated regId, kept in SharedPreferences. */
public class MiPushClient {

    private static final String PREFS = "mipush";
    private static final String KEY_REG_ID = "reg_id";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_REG_ID, null) == null) {
            prefs.edit().putString(KEY_REG_ID, "MI_" + UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** The regId, or null before registerPush. */
    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, null);
    }
}
