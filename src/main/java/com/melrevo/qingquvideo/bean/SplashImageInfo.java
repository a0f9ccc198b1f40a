package com.melrevo.qingquvideo.bean;

/**
 * The splash picture and the time span (ms) in which it may be shown.
 */
public class SplashImageInfo {

    public int id;
    public String pictureUrl;
    public long effectStartTime;
    public long effectEndTime;
}
