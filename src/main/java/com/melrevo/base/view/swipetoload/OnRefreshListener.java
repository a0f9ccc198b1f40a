/*
 * Callback SwipeToLoadLayout runs when a refresh pull is released.
 */
package com.melrevo.base.view.swipetoload;

public interface OnRefreshListener {
    void onRefresh();
}
