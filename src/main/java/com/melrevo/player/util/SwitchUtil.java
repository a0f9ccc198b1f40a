/*
 * Keeps a player and a callback in static fields between screens; clonePlayState copies the held
 * player's state into another one and does nothing when none is held, and release clears both.
 */
package com.melrevo.player.util;

import com.melrevo.player.CommonVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/** Hand-over of playback between a list player and the detail page. */
public class SwitchUtil {
    public static CommonVideoPlayer sSwitchVideo;
    public static VideoAllCallBack sVideoAllCallBack;

    public static void clonePlayState(CommonVideoPlayer player) {
        if (sSwitchVideo != null) {
            player.cloneState(sSwitchVideo);
        }
    }

    public static void release() {
        sSwitchVideo = null;
        sVideoAllCallBack = null;
    }
}
