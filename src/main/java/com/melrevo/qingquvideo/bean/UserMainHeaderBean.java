/*
 * A user's identity, with video, fan and idol counts and a follow flag.
 */
package com.melrevo.qingquvideo.bean;

public class UserMainHeaderBean {

    public int uid;
    public String nickName;
    public String avatarUrl;
    public int videos;
    public int fans;
    public int idols;
    public boolean followed;
}
