package com.melrevo.qingquvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One video as the server sends it. Also a list row of item type {@link #ITEM_TYPE}.
 */
public class VideoBean implements Parcelable, MultiItemEntity {

    public static final int ITEM_TYPE = 2018;

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public int id;
    public String title;
    public String videoPath;
    public CoverImg coverImg;
    public int realWidth;
    public int realHeight;
    public int playCount;
    /** Duration in seconds. */
    public int totalTime;
    /** Playback position in ms; kept on the client only. */
    public int playingPosition;
    public VideoUser user;
    /** Creation time in ms. */
    public long gmtCreate;
    public boolean favorited;
    public int favoriteds;
    public int shareCount;
    public int shareCountFriend;
    public long lastTimestamp;

    public VideoBean() {
    }

    protected VideoBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        videoPath = in.readString();
        coverImg = in.readParcelable(CoverImg.class.getClassLoader());
        realWidth = in.readInt();
        realHeight = in.readInt();
        playCount = in.readInt();
        totalTime = in.readInt();
        playingPosition = in.readInt();
        user = in.readParcelable(VideoUser.class.getClassLoader());
        gmtCreate = in.readLong();
        favorited = in.readByte() != 0;
        favoriteds = in.readInt();
        shareCount = in.readInt();
        shareCountFriend = in.readInt();
        lastTimestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(videoPath);
        dest.writeParcelable(coverImg, flags);
        dest.writeInt(realWidth);
        dest.writeInt(realHeight);
        dest.writeInt(playCount);
        dest.writeInt(totalTime);
        dest.writeInt(playingPosition);
        dest.writeParcelable(user, flags);
        dest.writeLong(gmtCreate);
        dest.writeByte((byte) (favorited ? 1 : 0));
        dest.writeInt(favoriteds);
        dest.writeInt(shareCount);
        dest.writeInt(shareCountFriend);
        dest.writeLong(lastTimestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    /**
     * gmtCreate relative to now: "刚刚" under a minute (or in the future), "N分钟前", "N小时前",
     * "N天前" under 7 days, otherwise the date as "yyyy-MM-dd".
     */
    public String getGmtCreateDescr() {
        long diff = System.currentTimeMillis() - gmtCreate;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        } else if (diff < DAY) {
            return (diff / HOUR) + "小时前";
        } else if (diff < 7 * DAY) {
            return (diff / DAY) + "天前";
        }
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
