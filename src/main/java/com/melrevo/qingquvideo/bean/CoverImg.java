package com.melrevo.qingquvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cover image of a video.
 */
public class CoverImg implements Parcelable {

    public String coverImgPath;

    public CoverImg() {
    }

    protected CoverImg(Parcel in) {
        coverImgPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverImgPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CoverImg> CREATOR = new Creator<CoverImg>() {
        @Override
        public CoverImg createFromParcel(Parcel in) {
            return new CoverImg(in);
        }

        @Override
        public CoverImg[] newArray(int size) {
            return new CoverImg[size];
        }
    };
}
