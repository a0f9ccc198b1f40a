package com.melrevo.player.util;

import com.melrevo.player.CommonVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * Hand-over of playback between a list player and the detail page. A list row that opens the detail
 * page sets sSwitchVideo to its player and sVideoAllCallBack to that player's callback; the detail
 * player clones its state (clonePlayState) and gives it back on exit.
 */
public class SwitchUtil {

    public static CommonVideoPlayer sSwitchVideo;
    public static VideoAllCallBack sVideoAllCallBack;

    /** Copies sSwitchVideo's state into player (nothing when there is no list player). */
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
