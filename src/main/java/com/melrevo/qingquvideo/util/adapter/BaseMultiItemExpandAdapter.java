/*
 * Abstract multi-type adapter that only passes its item list to BaseMultiItemQuickAdapter.
 * Subclasses register their view types and bind rows as that adapter expects.
 */
package com.melrevo.qingquvideo.util.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemExpandAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseMultiItemQuickAdapter<T, K> {

    public BaseMultiItemExpandAdapter(List<T> data) {
        super(data);
    }
}
