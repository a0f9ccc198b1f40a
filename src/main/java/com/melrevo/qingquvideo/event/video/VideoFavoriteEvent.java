package com.melrevo.qingquvideo.event.video;

import com.melrevo.qingquvideo.bean.VideoBean;

/**
 * Posted when a video has been favorited (type 1) or removed from favorites (type 2).
 */
public class VideoFavoriteEvent {

    public final int videoId;
    public final int type;
    public final VideoBean videoBean;

    public VideoFavoriteEvent(int videoId, int type, VideoBean videoBean) {
        this.videoId = videoId;
        this.type = type;
        this.videoBean = videoBean;
    }

    public int getVideoId() {
        return videoId;
    }

    public int getType() {
        return type;
    }

    public VideoBean getVideoBean() {
        return videoBean;
    }
}
