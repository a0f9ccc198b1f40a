package com.melrevo.base.view.swipetoload;

/** Called when the user releases a drag past the end of the target. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
