package com.melrevo.qingquvideo.ui.main.search.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrevo.qingquvideo.R;

/**
 * The placeholder row of a search that found nothing (its layout holds the text).
 */
public class EmptyEntityItem implements MultiItemEntity {

    public static int getLayoutResId() {
        return R.layout.layout_item_search_empty;
    }

    public void setView(BaseViewHolder helper, Context context) {
    }

    @Override
    public int getItemType() {
        return 2222;
    }
}
