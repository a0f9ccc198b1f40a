/*
 * Server content for a WeChat chat share: title, description, link and cover.
 */
package com.melrevo.qingquvideo.bean;

public class VideoShareWechatInfo {

    public String title;
    public String description;
    public String shareUrl;
    public String coverUrl;
}
