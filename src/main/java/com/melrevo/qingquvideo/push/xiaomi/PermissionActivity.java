/*
 * Asks the user for the runtime permissions named in the "permissions" string-array extra, on
 * Android M and above. When the system reports at least one grant, it calls `App.initMiPush` to
 * register the push SDK again and closes itself. Below Android M, or when every permission is
 * already held, no request is made.
 */
package com.melrevo.qingquvideo.push.xiaomi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.melrevo.qingquvideo.base.App;

public class PermissionActivity extends Activity {
    /**
     * The request code that `onRequestPermissionsResult` matches before acting.
     */
    private static final int PERMISSION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = getIntent();
            // The extra must be present: a missing array makes `permissions.length` throw a
            // NullPointerException.
            String[] permissions = intent.getStringArrayExtra("permissions");
            for (int i = 0; i < permissions.length; i++) {
                // As soon as one permission is missing, the whole array is requested in a single
                // call. The return stops the loop from issuing further requests.
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, PERMISSION_REQUEST);
                    return;
                }
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST) {
            boolean result = false;
            // `result` becomes true if any single entry is granted, not all of them. For example,
            // [DENIED, GRANTED] still triggers re-registration.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                }
            }
            if (result) {
                //至此，我们已经获取了必要权限，下面重新进行sdk的注册
                App.initMiPush(this);
            }

            // Runs whether or not anything was granted, but only for this activity's own request
            // code.
            finish();
        }
    }

}
