package com.melrevo.qingquvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

public class VideoCategoryBean implements Parcelable {

    public Integer categoryId;
    public String categoryName;
    public List<VideoCategoryBean> childCategoryList;

    // Parcelled as its JSON.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoCategoryBean> CREATOR = new Creator<VideoCategoryBean>() {
        @Override
        public VideoCategoryBean createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), VideoCategoryBean.class);
        }

        @Override
        public VideoCategoryBean[] newArray(int size) {
            return new VideoCategoryBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoCategoryBean)) {
            return false;
        }
        VideoCategoryBean that = (VideoCategoryBean) o;
        return Objects.equals(categoryId, that.categoryId) && Objects.equals(categoryName, that.categoryName)
                && Objects.equals(childCategoryList, that.childCategoryList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(categoryId, categoryName, childCategoryList);
    }
}
