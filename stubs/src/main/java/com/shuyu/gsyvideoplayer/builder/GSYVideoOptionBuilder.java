// Stand-in for GSYVideoPlayer 7.1.2, written for this project.
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoOptionBuilder {
    private String mUrl;
    private String mVideoTitle;
    private String mPlayTag = "";
    private int mPlayPosition = -22;
    private VideoAllCallBack mVideoAllCallBack;

    public GSYVideoOptionBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String videoTitle) {
        mVideoTitle = videoTitle;
        return this;
    }

    public GSYVideoOptionBuilder setPlayTag(String playTag) {
        mPlayTag = playTag;
        return this;
    }

    public GSYVideoOptionBuilder setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
        return this;
    }

    public GSYVideoOptionBuilder setAutoFullWithSize(boolean autoFullWithSize) { return this; }
    public GSYVideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) { return this; }
    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) { return this; }
    public GSYVideoOptionBuilder setSetUpLazy(boolean setUpLazy) { return this; }
    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) { return this; }
    public GSYVideoOptionBuilder setLockLand(boolean lockLand) { return this; }
    public GSYVideoOptionBuilder setRotateWithSystem(boolean rotateWithSystem) { return this; }
    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) { return this; }
    public GSYVideoOptionBuilder setNeedLockFull(boolean needLockFull) { return this; }
    public void build(GSYBaseVideoPlayer player) {
        player.setPlayTag(mPlayTag);
        player.setPlayPosition(mPlayPosition);
        player.setVideoAllCallBack(mVideoAllCallBack);
        player.setUp(mUrl, mVideoTitle);
    }
}
