/*
 * A followed user's id, name and avatar, parcelled as JSON through JsonParcelable's creator.
 */
package com.melrevo.qingquvideo.bean;

public class UserIdolVO extends JsonParcelable {

    public int uid;
    public String nickName;
    public String avatarUrl;

    public static final Creator<UserIdolVO> CREATOR = creator(UserIdolVO.class);
}
