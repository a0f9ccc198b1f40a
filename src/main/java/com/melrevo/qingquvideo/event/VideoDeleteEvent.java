/*
 * An EventBus message posted after a delete succeeded, carrying the deleted video's bean.
 */
package com.melrevo.qingquvideo.event;

import com.melrevo.qingquvideo.bean.VideoBean;

public class VideoDeleteEvent {

    public final VideoBean videoBean;

    public VideoDeleteEvent(VideoBean videoBean) {
        this.videoBean = videoBean;
    }
}
