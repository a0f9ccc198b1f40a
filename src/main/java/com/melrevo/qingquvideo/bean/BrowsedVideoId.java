package com.melrevo.qingquvideo.bean;

/**
 * Id of a video seen in a list. Equal by videoId.
 */
public class BrowsedVideoId {

    public int videoId;

    public BrowsedVideoId(int videoId) {
        this.videoId = videoId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return videoId == ((BrowsedVideoId) o).videoId;
    }

    @Override
    public int hashCode() {
        return videoId;
    }
}
