package com.melrevo.qingquvideo.event.user;

/**
 * Posted when a video has been shared to a WeChat friend.
 */
public class VideoShareWechatEvent {

    public final int videoId;

    public VideoShareWechatEvent(int videoId) {
        this.videoId = videoId;
    }

    public int getVideoId() {
        return videoId;
    }
}
