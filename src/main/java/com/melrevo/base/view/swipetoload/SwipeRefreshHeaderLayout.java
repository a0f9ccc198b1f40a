/*
 * A text header whose label and visibility follow the drag offset and refreshing flag that
 * SwipeToLoadLayout passes to update; an optional listener hears each switch between shown and
 * hidden.
 */
package com.melrevo.base.view.swipetoload;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

// Refresh header of SwipeToLoadLayout: GONE while hidden, visible while pulled or refreshing.
public class SwipeRefreshHeaderLayout extends TextView {

    public interface RefreshVisibleListener {
        void onRefreshVisible();

        void onRefreshGone();
    }

    private RefreshVisibleListener mRefreshVisibleListener;

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#999999"));
        setGravity(Gravity.CENTER);
        int padding = (int) (18 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setVisibility(GONE);
    }

    public void setRefreshVisibleListener(RefreshVisibleListener listener) {
        mRefreshVisibleListener = listener;
    }

    void update(int offset, boolean refreshing) {
        // Refreshing text wins, then the release text once the offset reaches the header height,
        // else the pull text; e.g. height 120 and offset 130 shows the release text.
        setText(refreshing ? "正在刷新..." : offset >= getHeight() ? "释放立即刷新" : "下拉刷新");
        int visibility = offset > 0 || refreshing ? VISIBLE : GONE;
        // Listener calls happen only on an actual change, so repeated move events with the same
        // visibility don't fire them again.
        if (visibility == getVisibility()) {
            return;
        }
        setVisibility(visibility);
        if (mRefreshVisibleListener != null && visibility == VISIBLE) {
            mRefreshVisibleListener.onRefreshVisible();
        } else if (mRefreshVisibleListener != null) {
            mRefreshVisibleListener.onRefreshGone();
        }
    }
}
