// Stand-in for GSYVideoPlayer 7.1.2 (not served by any registry here; a renderer can't run under Robolectric): only the members this project calls.
package com.shuyu.gsyvideoplayer.listener;

/** What GSYVideoManager tells the player that currently owns playback. */
public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    /** Playback was released (GSYVideoManager.releaseAllVideos or another player starting). */
    void onCompletion();

    void onBackFullscreen();

    void onVideoPause();

    void onVideoResume();

    void onVideoResume(boolean seek);
}
