package com.melrevo.qingquvideo.bean;

/**
 * WeChat user info (bare JSON from the WeChat API).
 */
public class WXUserInfo {

    public String openid;
    public String nickname;
    public String headimgurl;
    public String unionid;
}
