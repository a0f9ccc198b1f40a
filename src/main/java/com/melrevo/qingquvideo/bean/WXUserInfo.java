/*
 * WeChat user profile fields, each named exactly as the JSON key it maps.
 */
package com.melrevo.qingquvideo.bean;

public class WXUserInfo {

    public String openid;
    public String nickname;
    public String headimgurl;
    public String unionid;
}
