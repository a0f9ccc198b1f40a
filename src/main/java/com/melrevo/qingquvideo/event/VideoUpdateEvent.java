/*
 * An EventBus message posted after a title update succeeded, giving the video id, the new title
 * and the cover path that was sent.
 */
package com.melrevo.qingquvideo.event;

public class VideoUpdateEvent {

    public final int videoId;
    public final String title;
    public final String coverPath;

    public VideoUpdateEvent(int videoId, String title, String coverPath) {
        this.videoId = videoId;
        this.title = title;
        this.coverPath = coverPath;
    }
}
