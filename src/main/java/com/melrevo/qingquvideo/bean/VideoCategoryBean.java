package com.melrevo.qingquvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A video category with its optional sub-categories. Equal when all fields are equal.
 */
public class VideoCategoryBean implements Parcelable {

    public Integer categoryId;
    public String categoryName;
    public List<VideoCategoryBean> childCategoryList;

    public VideoCategoryBean() {
    }

    protected VideoCategoryBean(Parcel in) {
        if (in.readByte() == 0) {
            categoryId = null;
        } else {
            categoryId = in.readInt();
        }
        categoryName = in.readString();
        childCategoryList = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (categoryId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(categoryId);
        }
        dest.writeString(categoryName);
        dest.writeTypedList(childCategoryList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoCategoryBean> CREATOR = new Creator<VideoCategoryBean>() {
        @Override
        public VideoCategoryBean createFromParcel(Parcel in) {
            return new VideoCategoryBean(in);
        }

        @Override
        public VideoCategoryBean[] newArray(int size) {
            return new VideoCategoryBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VideoCategoryBean that = (VideoCategoryBean) o;
        return equalsNullable(categoryId, that.categoryId)
                && equalsNullable(categoryName, that.categoryName)
                && equalsNullable(childCategoryList, that.childCategoryList);
    }

    @Override
    public int hashCode() {
        int result = categoryId != null ? categoryId.hashCode() : 0;
        result = 31 * result + (categoryName != null ? categoryName.hashCode() : 0);
        result = 31 * result + (childCategoryList != null ? childCategoryList.hashCode() : 0);
        return result;
    }

    private static boolean equalsNullable(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
