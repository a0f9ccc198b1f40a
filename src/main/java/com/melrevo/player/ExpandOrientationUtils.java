/*
 * An OrientationUtils subclass whose constructor only narrows the player argument to
 * CommonVideoPlayer.
 */
package com.melrevo.player;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class ExpandOrientationUtils extends OrientationUtils {
    public ExpandOrientationUtils(Activity activity, CommonVideoPlayer videoPlayer) {
        super(activity, videoPlayer);
    }
}
