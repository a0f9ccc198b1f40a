package com.melrevo.qingquvideo.ui.main.search.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrevo.qingquvideo.R;

/**
 * The placeholder row of a search result list that found nothing (item type 2222, registered by
 * SearchKeywordAdapter).
 */
public class EmptyEntityItem implements MultiItemEntity {

    public static final int ITEM_TYPE = 2222;

    public static int getLayoutResId() {
        return R.layout.layout_item_search_empty;
    }

    public void setView(BaseViewHolder helper, Context context) {
        helper.setText(R.id.item_search_empty_text, "没有找到相关内容");
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }
}
