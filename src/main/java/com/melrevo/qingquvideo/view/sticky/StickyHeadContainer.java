package com.melrevo.qingquvideo.view.sticky;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class StickyHeadContainer extends FrameLayout {

    public interface DataCallback {
        void onDataChange(int position);
    }

    private DataCallback mDataCallback;
    private int mLastStickyPosition = -1;
    private boolean mShow;
    private boolean mHasSticky;

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataCallback(DataCallback dataCallback) {
        mDataCallback = dataCallback;
    }

    // Shown only while the page wants it and a sticky row is at or above the first visible row.
    public void setShow(boolean show) {
        mShow = show;
        if (show) {
            mHasSticky = true;
        }
        updateVisibility();
    }

    void setStickyPosition(int position) {
        if (position >= 0 && position != mLastStickyPosition && mDataCallback != null) {
            mDataCallback.onDataChange(position);
        }
        mLastStickyPosition = position;
        mHasSticky = position >= 0;
        updateVisibility();
    }

    // The rows changed: the same position may now be another row.
    void reset() {
        mLastStickyPosition = -1;
    }

    private void updateVisibility() {
        int visibility = mShow && mHasSticky ? VISIBLE : GONE;
        if (getVisibility() != visibility) {
            setVisibility(visibility);
        }
    }
}
