/*
 * Returns a per-device id: the platform ANDROID_ID when it is non-empty, otherwise a random UUID
 * made on the first call and kept in PrefUtils under KEY_DEVICE_UUID, so later calls return that
 * same value.
 */
package com.melrevo.base.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String uuid = PrefUtils.getString(context, "KEY_DEVICE_UUID", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            PrefUtils.putString(context, "KEY_DEVICE_UUID", uuid);
        }
        return uuid;
    }
}
