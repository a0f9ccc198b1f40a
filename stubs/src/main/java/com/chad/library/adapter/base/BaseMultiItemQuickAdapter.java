// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry here): only the members this project calls, written from its callers.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** Adapter whose row layout is chosen by the item's getItemType(), registered with addItemType. */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private static final int TYPE_NOT_FOUND = -404;
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? item.getItemType() : DEFAULT_VIEW_TYPE;
    }

    @Override
    int getLayoutId(int viewType) {
        int layout = layouts.get(viewType, TYPE_NOT_FOUND);
        if (layout == TYPE_NOT_FOUND) {
            throw new IllegalStateException("no layout registered with addItemType for item type " + viewType);
        }
        return layout;
    }
}
