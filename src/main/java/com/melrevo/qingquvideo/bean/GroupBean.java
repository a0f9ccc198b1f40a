/*
 * A favorite group with id and name; CREATOR comes from JsonParcelable.creator.
 */
package com.melrevo.qingquvideo.bean;

public class GroupBean extends JsonParcelable {

    public int id;
    public String favoriteName;

    public static final Creator<GroupBean> CREATOR = creator(GroupBean.class);
}
