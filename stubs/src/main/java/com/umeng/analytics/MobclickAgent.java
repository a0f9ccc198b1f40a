// Plain stand-in for Umeng analytics (the served SDK can't be loaded under Robolectric): records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
