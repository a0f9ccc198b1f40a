package com.melrevo.qingquvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class UserIdolVO implements Parcelable {

    public int uid;
    public String nickName;
    public String avatarUrl;

    // Parcelled as its JSON.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserIdolVO> CREATOR = new Creator<UserIdolVO>() {
        @Override
        public UserIdolVO createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), UserIdolVO.class);
        }

        @Override
        public UserIdolVO[] newArray(int size) {
            return new UserIdolVO[size];
        }
    };
}
