/*
 * Package helpers: read this app's version code, with 0 returned on any lookup failure, and open
 * the system screen where the user manages this app's notifications.
 */
package com.melrevo.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class PackageUtil {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void showAppNotice(Context context) {
        Intent intent;
        // From API 26 (O) the notification settings screen takes the package as an extra; older
        // versions open the general app details screen, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        }
        // A device without a matching settings screen throws ActivityNotFoundException, which is
        // swallowed, so the call then does nothing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no settings app
        }
    }
}
