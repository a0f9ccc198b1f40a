// Stand-in for GSYVideoPlayer 7.1.2, written for this project.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    public static void printfError(String log) {
        printfError("GSYVideoPlayer", log);
    }

    public static void printfError(String tag, String log) {
        Log.e(tag, String.valueOf(log));
    }
}
