/*
 * Carries one video's data for lists and screens. It is parcelled as JSON through JsonParcelable's
 * creator, reports the fixed row type 2018 to multi-type adapters, and turns gmtCreate into a
 * short age label.
 */
package com.melrevo.qingquvideo.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoBean extends JsonParcelable implements MultiItemEntity {

    public static final int ITEM_TYPE = 2018;

    public int id;
    public String title;
    public String videoPath;
    public CoverImg coverImg;
    public int realWidth;
    public int realHeight;
    public int playCount;
    public int totalTime; // seconds
    public int playingPosition; // ms, client only
    public VideoUser user;
    public long gmtCreate; // ms
    public boolean favorited;
    public int favoriteds;
    public int shareCount;
    public int shareCountFriend;
    public long lastTimestamp;
    public int viewStatus;
    public Integer collectionId;

    public static final Creator<VideoBean> CREATOR = creator(VideoBean.class);

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    /** "刚刚", "N分钟前", "N小时前", "N天前" under 7 days, else "yyyy-MM-dd". */
    public String getGmtCreateDescr() {
        // Whole minutes since creation, truncated. A gmtCreate in the future gives a negative
        // count, which falls into 刚刚.
        long minutes = (System.currentTimeMillis() - gmtCreate) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            // Integer division floors: 150 minutes gives 2小时前, and 1439 gives 23小时前.
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            // Days floor the same way: 2880 minutes is 2天前, and 10079 minutes, just under a week,
            // is 6天前.
            return minutes / (24 * 60) + "天前";
        }
        // From 10080 minutes on, this returns the creation date as yyyy-MM-dd in the device's
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(gmtCreate));
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }
}
