// Stand-in for BaseRecyclerViewAdapterHelper 2.x (no registry serves it): the members this project calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
