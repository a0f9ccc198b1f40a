/*
 * Plain data for a recommended user: id, name, avatar, video count and follow flag.
 */
package com.melrevo.qingquvideo.bean;

public class RecommendUserBean {

    public int uid;
    public String nickName;
    public String avatarUrl;
    public int videos;
    public boolean followed;
}
