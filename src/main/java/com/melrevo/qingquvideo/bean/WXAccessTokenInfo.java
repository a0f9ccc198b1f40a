/*
 * WeChat's token reply. SerializedName maps the snake_case keys access_token and expires_in onto
 * camelCase fields.
 */
package com.melrevo.qingquvideo.bean;

import com.google.gson.annotations.SerializedName;

public class WXAccessTokenInfo {

    @SerializedName("access_token")
    public String accessToken;
    public String openid;
    public String unionid;
    @SerializedName("expires_in")
    public int expiresIn;
}
