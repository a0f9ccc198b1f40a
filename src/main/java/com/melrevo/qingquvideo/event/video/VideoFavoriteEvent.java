/*
 * An EventBus message posted after a favorite change succeeded. It gives the video id, the
 * direction and the caller's own bean instance.
 */
package com.melrevo.qingquvideo.event.video;

import com.melrevo.qingquvideo.bean.VideoBean;

public class VideoFavoriteEvent {

    public final int videoId;
    public final int type; // 1 favorited, 2 removed
    public final VideoBean videoBean;

    public VideoFavoriteEvent(int videoId, int type, VideoBean videoBean) {
        this.videoId = videoId;
        this.type = type;
        this.videoBean = videoBean;
    }

    public int getVideoId() {
        return videoId;
    }
}
