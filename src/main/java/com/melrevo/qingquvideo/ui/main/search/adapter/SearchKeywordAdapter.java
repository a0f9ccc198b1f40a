/*
 * Serves as a generic base for multi-type search list adapters. It registers a placeholder item
 * type, 2222, with `EmptyEntityItem`'s layout and stores the current search keyword for subclasses
 * to read. Its `convert` binds only that placeholder type by delegating to the item; other types
 * get no binding here.
 */
package com.melrevo.qingquvideo.ui.main.search.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrevo.qingquvideo.util.adapter.BaseMultiItemExpandAdapter;

import java.util.List;

public abstract class SearchKeywordAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemExpandAdapter<T, K> {

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private String keyword;

    public SearchKeywordAdapter(List<T> data) {
        super(data);
        // 2222 is the item type of the empty placeholder item
        addItemType(2222, EmptyEntityItem.getLayoutResId());
    }

    @Override
    protected void convert(K helper, T item) {
        // Any item reporting type 2222 is cast to `EmptyEntityItem`; a different class with that
        // type would throw a ClassCastException.
        if (item.getItemType() == 2222) {
            ((EmptyEntityItem)item).setView(helper,mContext);
        }
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
