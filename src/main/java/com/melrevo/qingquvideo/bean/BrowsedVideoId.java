/*
 * Wraps a video id with equality and hash based on that id alone, so sets and maps treat two
 * instances with the same id as one.
 */
package com.melrevo.qingquvideo.bean;

public class BrowsedVideoId {

    public int videoId;

    public BrowsedVideoId(int videoId) {
        this.videoId = videoId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BrowsedVideoId && videoId == ((BrowsedVideoId) o).videoId;
    }

    @Override
    public int hashCode() {
        return videoId;
    }
}
