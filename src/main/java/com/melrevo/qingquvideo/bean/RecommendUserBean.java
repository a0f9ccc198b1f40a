package com.melrevo.qingquvideo.bean;

/**
 * A user in recommendation or search results.
 */
public class RecommendUserBean {

    public int uid;
    public String nickName;
    public String avatarUrl;
    public int videos;
    public boolean followed;
}
