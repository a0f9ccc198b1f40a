/*
 * Parcels a bean as one JSON string. writeToParcel writes Gson's JSON of the whole object, and the
 * Creator from creator reads that string back into a new instance of the class it was given.
 */
package com.melrevo.qingquvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * A bean parcelled as its JSON; each subclass only declares CREATOR = creator(itsClass).
 */
public abstract class JsonParcelable implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    static <T> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return new Gson().fromJson(in.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                // Array.newInstance builds an array of the real class, so the unchecked cast
                // holds.
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
