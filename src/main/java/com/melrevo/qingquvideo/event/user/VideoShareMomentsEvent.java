package com.melrevo.qingquvideo.event.user;

/**
 * Posted when a video has been shared to WeChat Moments.
 */
public class VideoShareMomentsEvent {

    public final int videoId;

    public VideoShareMomentsEvent(int videoId) {
        this.videoId = videoId;
    }

    public int getVideoId() {
        return videoId;
    }
}
