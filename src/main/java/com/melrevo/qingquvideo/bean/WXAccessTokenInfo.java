package com.melrevo.qingquvideo.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat OAuth access token (bare JSON from the WeChat API).
 */
public class WXAccessTokenInfo {

    @SerializedName("access_token")
    public String accessToken;
    public String openid;
    public String unionid;
    @SerializedName("expires_in")
    public int expiresIn;
}
