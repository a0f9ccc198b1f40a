// Stand-in for GSYVideoPlayer 7.1.2, written for this project.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.lang.ref.WeakReference;

/** Knows which player plays, under which tag and list position. */
public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    public String playTag = "";
    public int playPosition = -22;
    private WeakReference<GSYBaseVideoPlayer> mListener = new WeakReference<>(null);

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public static void releaseAllVideos() {
        if (INSTANCE.listener() != null) {
            INSTANCE.listener().onCompletion();
        }
        INSTANCE.releaseMediaPlayer();
    }

    public static void onPause() {
        if (INSTANCE.listener() != null) {
            INSTANCE.listener().onVideoPause();
        }
    }

    public static void onResume() {
        if (INSTANCE.listener() != null) {
            INSTANCE.listener().onVideoResume();
        }
    }

    public static void onResume(boolean seek) {
        onResume();
    }

    public static boolean backFromWindowFull(Context context) {
        GSYBaseVideoPlayer player = fullscreenPlayer((Activity) context);
        if (player != null) {
            player.clearFullscreenLayout();
        }
        return player != null;
    }

    public static boolean isFullState(Activity activity) {
        return fullscreenPlayer(activity) != null;
    }

    private static GSYBaseVideoPlayer fullscreenPlayer(Activity activity) {
        ViewGroup frame = activity == null ? null : (ViewGroup) activity.findViewById(GSYBaseVideoPlayer.FULLSCREEN_ID);
        return frame == null ? null : (GSYBaseVideoPlayer) frame.getChildAt(0);
    }

    public GSYBaseVideoPlayer listener() {
        return mListener.get();
    }

    public void setListener(GSYBaseVideoPlayer listener) {
        mListener = new WeakReference<>(listener);
    }

    /** No surface to hand over in the stand-in. */
    public void setLastListener(GSYBaseVideoPlayer lastListener) {
    }

    public void releaseMediaPlayer() {
        setListener(null);
        playTag = "";
        playPosition = -22;
    }

    public boolean isPlaying() {
        return listener() != null && listener().isPlaying();
    }
}
