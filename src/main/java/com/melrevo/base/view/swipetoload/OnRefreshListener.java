package com.melrevo.base.view.swipetoload;

/** Called when the user releases a pull past the refresh header, or when refreshing is set on. */
public interface OnRefreshListener {
    void onRefresh();
}
