/*
 * A date header row placed in front of videos in a list. It carries only the label text and
 * reports row type 2010.
 */
package com.melrevo.qingquvideo.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class VideoListTimeItem implements MultiItemEntity {

    public static final int ITEM_TYPE = 2010;

    public String timeDesc;

    public VideoListTimeItem(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }
}
