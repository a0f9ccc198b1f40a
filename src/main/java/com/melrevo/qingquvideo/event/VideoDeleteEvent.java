package com.melrevo.qingquvideo.event;

import com.melrevo.qingquvideo.bean.VideoBean;

/**
 * Posted when a video has been deleted.
 */
public class VideoDeleteEvent {

    public final VideoBean videoBean;

    public VideoDeleteEvent(VideoBean videoBean) {
        this.videoBean = videoBean;
    }

    public VideoBean getVideoBean() {
        return videoBean;
    }
}
