package com.melrevo.qingquvideo.view.sticky;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one child, the sticky header drawn over the top of a list. {@link StickyItemDecoration} tells it which
 * adapter position the header stands for ({@link DataCallback}) and how far the next header pushes it up.
 * <p>
 * It is visible only while the page wants it ({@link #setShow}) and the list has a header row at or above its
 * first visible row.
 */
public class StickyHeadContainer extends ViewGroup {

    /** Told when the header stands for another adapter position; the page binds that row's data to the child. */
    public interface DataCallback {
        void onDataChange(int position);
    }

    private DataCallback mDataCallback;
    private int mOffset;
    private int mLastStickyPosition = Integer.MIN_VALUE;
    private boolean mShow;
    private boolean mHasSticky = true;

    public StickyHeadContainer(Context context) {
        this(context, null);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mShow = getVisibility() == VISIBLE;
    }

    public void setDataCallback(DataCallback dataCallback) {
        mDataCallback = dataCallback;
    }

    /** Shows or hides the header; while shown, the decoration still hides it when no header row is above. */
    public void setShow(boolean show) {
        mShow = show;
        if (show) {
            mHasSticky = true;
        }
        updateVisibility();
    }

    void setStickyVisible(boolean visible) {
        if (mHasSticky != visible) {
            mHasSticky = visible;
            updateVisibility();
        }
    }

    private void updateVisibility() {
        int visibility = mShow && mHasSticky ? VISIBLE : GONE;
        if (getVisibility() != visibility) {
            setVisibility(visibility);
        }
    }

    /** Moves the child up by -offset (offset <= 0) so the next header row can push it out. */
    public void scrollChild(int offset) {
        mOffset = offset;
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationY(offset);
        }
    }

    public int getChildHeight() {
        return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
    }

    /** Calls the data callback when the position differs from the last one passed. */
    public void onDataChange(int position) {
        if (mLastStickyPosition != position) {
            mLastStickyPosition = position;
            if (mDataCallback != null) {
                mDataCallback.onDataChange(position);
            }
        }
    }

    /** Forgets the last position, so the next onDataChange always reaches the callback (after data changes). */
    public void reset() {
        mLastStickyPosition = Integer.MIN_VALUE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0;
        int h = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            child.setTranslationY(mOffset);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
