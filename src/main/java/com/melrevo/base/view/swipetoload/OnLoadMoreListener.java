/*
 * Callback SwipeToLoadLayout runs when a load-more drag is released.
 */
package com.melrevo.base.view.swipetoload;

public interface OnLoadMoreListener {
    void onLoadMore();
}
