/*
 * A splash picture: its id, its URL, and a start and an end time.
 */
package com.melrevo.qingquvideo.bean;

public class SplashImageInfo {

    public int id;
    public String pictureUrl;
    public long effectStartTime;
    public long effectEndTime;
}
