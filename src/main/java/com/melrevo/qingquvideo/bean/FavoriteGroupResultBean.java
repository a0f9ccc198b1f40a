package com.melrevo.qingquvideo.bean;

/**
 * Result of adding a video to favorites.
 */
public class FavoriteGroupResultBean {

    public int favoriteId;
}
