/*
 * A video's uploader: id, name, avatar, video count and a follow flag, which setFollowed changes
 * in place.
 */
package com.melrevo.qingquvideo.bean;

public class VideoUser {

    public int uid;
    public String nickName;
    public String avatarUrl;
    public int videos;
    public boolean followed;

    public int getUid() {
        return uid;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
