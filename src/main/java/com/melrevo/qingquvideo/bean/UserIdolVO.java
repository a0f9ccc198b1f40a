package com.melrevo.qingquvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user the current user follows.
 */
public class UserIdolVO implements Parcelable {

    public int uid;
    public String nickName;
    public String avatarUrl;

    public UserIdolVO() {
    }

    protected UserIdolVO(Parcel in) {
        uid = in.readInt();
        nickName = in.readString();
        avatarUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(nickName);
        dest.writeString(avatarUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserIdolVO> CREATOR = new Creator<UserIdolVO>() {
        @Override
        public UserIdolVO createFromParcel(Parcel in) {
            return new UserIdolVO(in);
        }

        @Override
        public UserIdolVO[] newArray(int size) {
            return new UserIdolVO[size];
        }
    };
}
