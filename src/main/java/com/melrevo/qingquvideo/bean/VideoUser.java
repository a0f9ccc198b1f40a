package com.melrevo.qingquvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The uploader of a video.
 */
public class VideoUser implements Parcelable {

    public int uid;
    public String nickName;
    public String avatarUrl;
    public int videos;
    public boolean followed;

    public VideoUser() {
    }

    protected VideoUser(Parcel in) {
        uid = in.readInt();
        nickName = in.readString();
        avatarUrl = in.readString();
        videos = in.readInt();
        followed = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(nickName);
        dest.writeString(avatarUrl);
        dest.writeInt(videos);
        dest.writeByte((byte) (followed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoUser> CREATOR = new Creator<VideoUser>() {
        @Override
        public VideoUser createFromParcel(Parcel in) {
            return new VideoUser(in);
        }

        @Override
        public VideoUser[] newArray(int size) {
            return new VideoUser[size];
        }
    };

    public int getUid() {
        return uid;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
