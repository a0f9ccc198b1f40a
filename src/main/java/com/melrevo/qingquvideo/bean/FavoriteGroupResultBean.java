/*
 * Carries a single favorite id as its only field.
 */
package com.melrevo.qingquvideo.bean;

public class FavoriteGroupResultBean {

    public int favoriteId;
}
