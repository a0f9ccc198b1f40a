package com.melrevo.base.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device identification.
 */
public class DeviceUtil {

    private static final String KEY_DEVICE_UUID = "KEY_DEVICE_UUID";
    /** ANDROID_ID that many old devices share, so it identifies nothing. */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private DeviceUtil() {
    }

    /**
     * Settings.Secure.ANDROID_ID, or, when that is missing, a random UUID kept in PrefUtils.
     */
    public static String getDeviceId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
            // fall back to the stored UUID
        }
        if (!TextUtils.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)) {
            return androidId;
        }
        synchronized (DeviceUtil.class) {
            String uuid = PrefUtils.getString(context, KEY_DEVICE_UUID, "");
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                PrefUtils.putString(context, KEY_DEVICE_UUID, uuid);
            }
            return uuid;
        }
    }
}
