package com.melrevo.qingquvideo.event;

/**
 * Posted when a video's title or cover has been changed.
 */
public class VideoUpdateEvent {

    public final int videoId;
    public final String title;
    public final String coverPath;

    public VideoUpdateEvent(int videoId, String title, String coverPath) {
        this.videoId = videoId;
        this.title = title;
        this.coverPath = coverPath;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverPath() {
        return coverPath;
    }
}
