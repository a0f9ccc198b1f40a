// Plain stand-in for Umeng analytics: the served SDK's bytecode can't be loaded under Robolectric,
// and an analytics service is not rebuilt here. It only counts the screens that are resumed.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private static int sResumedPages;

    public static void onResume(Context context) {
        sResumedPages++;
    }

    public static void onPause(Context context) {
        sResumedPages--;
    }
}
