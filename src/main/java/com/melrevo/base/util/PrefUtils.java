package com.melrevo.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store in the SharedPreferences file "qingqu_prefs". A null context reads the
 * default value and writes nothing.
 */
public class PrefUtils {

    private static final String PREFS_NAME = "qingqu_prefs";

    private PrefUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored string, or def when none is stored (never null unless def is null).
     */
    public static String getString(Context context, String key, String def) {
        if (context == null) {
            return def;
        }
        String value = prefs(context).getString(key, def);
        return value == null ? def : value;
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        if (context == null) {
            return def;
        }
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
