/*
 * An EventBus message posted after a WeChat chat share was reported successfully, naming that
 * video.
 */
package com.melrevo.qingquvideo.event.user;

public class VideoShareWechatEvent {

    public final int videoId;

    public VideoShareWechatEvent(int videoId) {
        this.videoId = videoId;
    }

    public int getVideoId() {
        return videoId;
    }
}
