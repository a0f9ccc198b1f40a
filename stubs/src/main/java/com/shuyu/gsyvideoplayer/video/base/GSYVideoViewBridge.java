// Stand-in for GSYVideoPlayer 7.1.2 (not served by any registry here; a renderer can't run under Robolectric): only the members this project calls.
package com.shuyu.gsyvideoplayer.video.base;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

/** The single (simulated) media player shared by all player views. */
public interface GSYVideoViewBridge {
    GSYMediaPlayerListener listener();

    GSYMediaPlayerListener lastListener();

    void setListener(GSYMediaPlayerListener listener);

    void setLastListener(GSYMediaPlayerListener lastListener);

    String getPlayTag();

    void setPlayTag(String playTag);

    int getPlayPosition();

    void setPlayPosition(int playPosition);

    /** Starts preparing url; the listener's onPrepared() follows on the main thread. durationMs <= 0: unknown, never completes. */
    void prepare(String url, long durationMs);

    void releaseMediaPlayer();

    void start();

    void pause();

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();
}
