/*
 * An EventBus message posted after a video was handed to WeChat Moments, naming that video.
 */
package com.melrevo.qingquvideo.event.user;

public class VideoShareMomentsEvent {

    public final int videoId;

    public VideoShareMomentsEvent(int videoId) {
        this.videoId = videoId;
    }

    public int getVideoId() {
        return videoId;
    }
}
