package com.melrevo.qingquvideo.bean;

/**
 * What a WeChat friend share of a video shows.
 */
public class VideoShareWechatInfo {

    public String title;
    public String description;
    public String shareUrl;
    public String coverUrl;
}
