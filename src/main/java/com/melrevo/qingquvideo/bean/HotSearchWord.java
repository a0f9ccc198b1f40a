/*
 * Holds one hot search entry as a list row: the word shown, its cover picture and the word
 * actually searched, with getItemType always reporting row type 3.
 */
package com.melrevo.qingquvideo.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HotSearchWord implements MultiItemEntity {

    public String searchWord;
    public String coverImagePath;
    public String actuallySearchWord;

    public String getSearchWord() {
        return searchWord;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

    public String getActuallySearchWord() {
        return actuallySearchWord;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
