package com.melrevo.base.view.swipetoload;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import com.melrevo.qingquvideo.R;

/**
 * Swipe-to-refresh / swipe-to-load-more container in the Aspsine SwipeToLoadLayout convention: its children are
 * found by id, swipe_refresh_header (optional), swipe_target (the scrolling content) and swipe_load_more_footer
 * (optional).
 * <p>
 * The drag axis follows the target: a RecyclerView whose layout manager only scrolls horizontally is dragged
 * sideways, anything else vertically. Dragging towards the start while the target cannot scroll that way pulls
 * the header in; releasing it at least one header size away starts refreshing ({@link OnRefreshListener}) and
 * keeps the header shown until {@code setRefreshing(false)}. Dragging past the end of the target (when load-more
 * is enabled and a listener is set) pulls the footer in; releasing it far enough calls {@link OnLoadMoreListener}
 * and puts the content back. Header, target and footer are moved by the drag offset times the drag ratio.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final int DRAG_NONE = 0;
    private static final int DRAG_REFRESH = 1;
    private static final int DRAG_LOAD_MORE = 2;

    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private float mDragRatio = 0.5f;
    private final int mTouchSlop;
    private final int mDefaultTrigger;
    /** Shift of header, target and footer along the drag axis: above 0 the header is in view, below 0 the footer. */
    private int mOffset;
    private int mDragMode = DRAG_NONE;
    private float mDownX;
    private float mDownY;
    private float mDragStart;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultTrigger = (int) (56 * getResources().getDisplayMetrics().density);
    }

    // ---------------------------------------------------------------- public API

    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * true shows the header and calls the refresh listener (only when refresh is enabled, a header exists and no
     * refresh is running); false hides the header again.
     */
    public void setRefreshing(boolean refreshing) {
        findChildren();
        if (refreshing) {
            if (!mRefreshing && mRefreshEnabled && mHeaderView != null) {
                startRefreshing();
            }
        } else if (mRefreshing) {
            mRefreshing = false;
            setOffset(0);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** How far the content moves per pixel of finger movement (default 0.5). */
    public void setDragRatio(float dragRatio) {
        if (dragRatio > 0) {
            mDragRatio = dragRatio;
        }
    }

    // ---------------------------------------------------------------- children, measure, layout

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        findChildren();
    }

    private void findChildren() {
        mHeaderView = null;
        mTargetView = null;
        mFooterView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int id = child.getId();
            if (id == R.id.swipe_refresh_header) {
                mHeaderView = child;
            } else if (id == R.id.swipe_target) {
                mTargetView = child;
            } else if (id == R.id.swipe_load_more_footer) {
                mFooterView = child;
            }
        }
    }

    private boolean isHorizontal() {
        if (mTargetView instanceof RecyclerView) {
            RecyclerView.LayoutManager lm = ((RecyclerView) mTargetView).getLayoutManager();
            return lm != null && lm.canScrollHorizontally() && !lm.canScrollVertically();
        }
        return mTargetView instanceof HorizontalScrollView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findChildren();
        int padW = getPaddingLeft() + getPaddingRight();
        int padH = getPaddingTop() + getPaddingBottom();
        int w = 0;
        int h = 0;
        if (mTargetView != null) {
            measureChild(mTargetView, widthMeasureSpec, heightMeasureSpec);
            w = mTargetView.getMeasuredWidth();
            h = mTargetView.getMeasuredHeight();
        }
        int width = resolveSize(Math.max(w + padW, getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(Math.max(h + padH, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int cw = Math.max(0, width - padW);
        int ch = Math.max(0, height - padH);
        if (mTargetView != null) {
            mTargetView.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
        }
        boolean horizontal = isHorizontal();
        if (mFooterView instanceof SwipeLoadMoreFooterLayout) {
            ((SwipeLoadMoreFooterLayout) mFooterView).setBesideHorizontalTarget(horizontal);
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (View v : new View[]{mHeaderView, mFooterView}) {
            if (v == null) {
                continue;
            }
            LayoutParams lp = v.getLayoutParams();
            if (horizontal) {
                v.measure(getChildMeasureSpec(unspecified, 0, lp.width), MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
            } else {
                v.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), getChildMeasureSpec(unspecified, 0, lp.height));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int cw = getMeasuredWidth() - left - getPaddingRight();
        int ch = getMeasuredHeight() - top - getPaddingBottom();
        boolean horizontal = isHorizontal();
        if (mTargetView != null) {
            mTargetView.layout(left, top, left + cw, top + ch);
        }
        if (mHeaderView != null) {
            int hw = mHeaderView.getMeasuredWidth();
            int hh = mHeaderView.getMeasuredHeight();
            if (horizontal) {
                mHeaderView.layout(left - hw, top, left, top + hh);
            } else {
                mHeaderView.layout(left, top - hh, left + hw, top);
            }
        }
        if (mFooterView != null) {
            int fw = mFooterView.getMeasuredWidth();
            int fh = mFooterView.getMeasuredHeight();
            if (horizontal) {
                mFooterView.layout(left + cw, top, left + cw + fw, top + fh);
            } else {
                mFooterView.layout(left, top + ch, left + fw, top + ch + fh);
            }
        }
        if (mRefreshing && mDragMode == DRAG_NONE) {
            mOffset = refreshTrigger();
        }
        applyOffset();
    }

    private int refreshTrigger() {
        int size = mHeaderView == null ? 0 : isHorizontal() ? mHeaderView.getMeasuredWidth() : mHeaderView.getMeasuredHeight();
        return size > 0 ? size : mDefaultTrigger;
    }

    private int loadMoreTrigger() {
        int size = mFooterView == null ? 0 : isHorizontal() ? mFooterView.getMeasuredWidth() : mFooterView.getMeasuredHeight();
        return size > 0 ? size : mDefaultTrigger;
    }

    private void applyOffset() {
        boolean horizontal = isHorizontal();
        for (View v : new View[]{mHeaderView, mTargetView, mFooterView}) {
            if (v != null) {
                v.setTranslationX(horizontal ? mOffset : 0);
                v.setTranslationY(horizontal ? 0 : mOffset);
            }
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        applyOffset();
        if (mHeaderView instanceof SwipeRefreshHeaderLayout) {
            SwipeRefreshHeaderLayout header = (SwipeRefreshHeaderLayout) mHeaderView;
            header.setState(mRefreshing ? SwipeRefreshHeaderLayout.STATE_REFRESHING
                    : offset >= refreshTrigger() ? SwipeRefreshHeaderLayout.STATE_RELEASE : SwipeRefreshHeaderLayout.STATE_PULL);
            header.setShown(offset > 0);
        }
        if (mFooterView instanceof SwipeLoadMoreFooterLayout) {
            SwipeLoadMoreFooterLayout footer = (SwipeLoadMoreFooterLayout) mFooterView;
            footer.setBesideHorizontalTarget(isHorizontal());
            footer.setReleaseToLoad(-offset >= loadMoreTrigger());
        }
    }

    private void startRefreshing() {
        mRefreshing = true;
        setOffset(refreshTrigger());
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    // ---------------------------------------------------------------- touch

    private boolean canDrag(int direction, boolean horizontal) {
        return horizontal ? mTargetView.canScrollHorizontally(direction) : mTargetView.canScrollVertically(direction);
    }

    private void startDragIfNeeded(MotionEvent ev) {
        boolean horizontal = isHorizontal();
        float main = horizontal ? ev.getX() - mDownX : ev.getY() - mDownY;
        float cross = horizontal ? ev.getY() - mDownY : ev.getX() - mDownX;
        if (Math.abs(main) <= mTouchSlop || Math.abs(main) < Math.abs(cross) || mRefreshing) {
            return;
        }
        float down = horizontal ? mDownX : mDownY;
        if (main > 0 && mRefreshEnabled && mHeaderView != null && !canDrag(-1, horizontal)) {
            mDragMode = DRAG_REFRESH;
            mDragStart = down + mTouchSlop;
        } else if (main < 0 && mLoadMoreEnabled && mLoadMoreListener != null && !canDrag(1, horizontal)) {
            mDragMode = DRAG_LOAD_MORE;
            mDragStart = down - mTouchSlop;
        }
        if (mDragMode != DRAG_NONE) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mTargetView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragMode = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragMode == DRAG_NONE) {
                    startDragIfNeeded(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragMode = DRAG_NONE;
                break;
            default:
                break;
        }
        return mDragMode != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mTargetView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragMode = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragMode == DRAG_NONE) {
                    startDragIfNeeded(ev);
                }
                if (mDragMode != DRAG_NONE) {
                    float pos = isHorizontal() ? ev.getX() : ev.getY();
                    int offset = (int) ((pos - mDragStart) * mDragRatio);
                    if (mDragMode == DRAG_REFRESH) {
                        offset = Math.max(0, Math.min(offset, 2 * refreshTrigger()));
                    } else {
                        offset = Math.min(0, Math.max(offset, -2 * loadMoreTrigger()));
                    }
                    setOffset(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
                release(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                release(true);
                return true;
            default:
                return true;
        }
    }

    private void release(boolean cancelled) {
        int mode = mDragMode;
        mDragMode = DRAG_NONE;
        if (mode == DRAG_REFRESH && !cancelled && mOffset >= refreshTrigger()) {
            startRefreshing();
        } else if (mode == DRAG_LOAD_MORE && !cancelled && -mOffset >= loadMoreTrigger()) {
            setOffset(0);
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore();
            }
        } else if (mode != DRAG_NONE) {
            setOffset(0);
        }
    }
}
