/*
 * A container that lets the user pull its target down to refresh or drag it left to load more. A
 * move past the touch slop picks one drag mode per gesture; after that the target and the header
 * or footer are translated together by the finger distance times a ratio, and the finger lift
 * decides from that translation whether to refresh, load more or snap back. While the refreshing
 * flag is set the header stays translated open, also across later layouts, until
 * setRefreshing(false) closes it. Header and footer may be absent; the target must be present.
 */
package com.melrevo.base.view.swipetoload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.melrevo.qingquvideo.R;

// Stand-in for Aspsine's SwipeToLoadLayout. Children by id: swipe_target, swipe_refresh_header (pulled down above
// the target to refresh) and swipe_load_more_footer (dragged in from the right end of a horizontal target).
public class SwipeToLoadLayout extends ViewGroup {

    /**
     * Current gesture kind; chosen once per gesture by startDragIfNeeded and cleared on
     * ACTION_DOWN and in release.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_REFRESH = 1;
    private static final int DRAG_LOAD_MORE = 2;

    private SwipeRefreshHeaderLayout mHeaderView;
    private View mTargetView;
    private SwipeLoadMoreFooterLayout mFooterView;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    /**
     * Share of finger movement applied as translation: at 0.5 a 200 px drag moves the target 100
     * px.
     */
    private float mDragRatio = 0.5f;
    /**
     * Platform distance, scaled for the device, a finger must move before a touch counts as a
     * drag.
     */
    private final int mTouchSlop;
    private int mDragMode = DRAG_NONE;
    private float mDownX;
    private float mDownY;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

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

    // true shows the header and calls the refresh listener; false hides the header
    public void setRefreshing(boolean refreshing) {
        if (refreshing && !mRefreshing && mRefreshEnabled && mHeaderView != null) {
            // Only shows the header: the caller starts its refresh itself.
            mRefreshing = true;
            moveHeader(mHeaderView.getMeasuredHeight());
        } else if (!refreshing && mRefreshing) {
            mRefreshing = false;
            moveHeader(0);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setDragRatio(float dragRatio) {
        mDragRatio = dragRatio;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are found by id after inflation; a missing header or footer leaves its field
        // null, which turns its gesture off.
        mHeaderView = findViewById(R.id.swipe_refresh_header);
        mTargetView = findViewById(R.id.swipe_target);
        mFooterView = findViewById(R.id.swipe_load_more_footer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass sizes this layout from the target plus padding; the target is then
        // measured again at exactly the content size so it fills the layout.
        measureChild(mTargetView, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(mTargetView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(mTargetView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int contentWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int contentHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        mTargetView.measure(contentWidth, contentHeight);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // The header gets the content width and its own layout height, unbounded; the footer below
        // gets its own layout width and the content height.
        if (mHeaderView != null) {
            mHeaderView.measure(contentWidth, getChildMeasureSpec(unspecified, 0, mHeaderView.getLayoutParams().height));
        }
        if (mFooterView != null) {
            mFooterView.measure(getChildMeasureSpec(unspecified, 0, mFooterView.getLayoutParams().width), contentHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = left + mTargetView.getMeasuredWidth();
        mTargetView.layout(left, top, right, top + mTargetView.getMeasuredHeight());
        if (mHeaderView != null) {
            // Placed just above the top padding, out of sight until translated down by its own
            // height.
            mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(), right, top);
            // Keeps the header open after a layout pass while refreshing, unless a drag is
            // currently moving it.
            if (mRefreshing && mDragMode == DRAG_NONE) {
                moveHeader(mHeaderView.getMeasuredHeight());
            }
        }
        if (mFooterView != null) {
            // Placed just right of the target, brought into view by translating both left.
            mFooterView.layout(right, top, right + mFooterView.getMeasuredWidth(), top + mFooterView.getMeasuredHeight());
        }
    }

    private void moveHeader(int offset) {
        // Header and target move by the same amount, so the header appears to push the target
        // down.
        mHeaderView.setTranslationY(offset);
        mTargetView.setTranslationY(offset);
        mHeaderView.update(offset, mRefreshing);
    }

    private void moveFooter(int offset) {
        mFooterView.setTranslationX(offset);
        mTargetView.setTranslationX(offset);
        // Shows the release text once the leftward offset reaches the footer width, e.g. width 60
        // and offset -70.
        mFooterView.setReleaseToLoad(-offset >= mFooterView.getWidth());
    }

    private void startRefreshing() {
        mRefreshing = true;
        moveHeader(mHeaderView.getMeasuredHeight());
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private void startDragIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // Refresh needs a mostly downward move past the slop with no refresh running and the
        // target already at its top; load more needs a mostly leftward move past the slop with the
        // target unable to scroll further right. Refresh is checked first.
        if (!mRefreshing && mRefreshEnabled && mHeaderView != null && dy > mTouchSlop && dy > Math.abs(dx)
                && !mTargetView.canScrollVertically(-1)) {
            mDragMode = DRAG_REFRESH;
        } else if (mLoadMoreEnabled && mLoadMoreListener != null && mFooterView != null && -dx > mTouchSlop
                && -dx > Math.abs(dy) && !mTargetView.canScrollHorizontally(1)) {
            mDragMode = DRAG_LOAD_MORE;
        }
        if (mDragMode != DRAG_NONE) {
            // Keeps ancestors from taking over the rest of this gesture once a drag mode is
            // chosen.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each gesture starts from its own down point, which every later offset is measured from.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragMode = DRAG_NONE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDragMode == DRAG_NONE) {
            startDragIfNeeded(ev);
        }
        // Takes events away from the target only after a drag mode is chosen, so taps and ordinary
        // scrolls still reach it.
        return mDragMode != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragMode == DRAG_NONE) {
                    // Covers moves that arrive here directly, without having passed through
                    // onInterceptTouchEvent first.
                    startDragIfNeeded(ev);
                }
                if (mDragMode == DRAG_REFRESH) {
                    float offset = (ev.getY() - mDownY) * mDragRatio;
                    // Clamped from 0 to twice the header height; e.g. ratio 0.5, a 300 px drag and
                    // a 120 px header give 150.
                    moveHeader((int) Math.max(0, Math.min(offset, 2 * mHeaderView.getHeight())));
                } else if (mDragMode == DRAG_LOAD_MORE) {
                    float offset = (ev.getX() - mDownX) * mDragRatio;
                    // The footer's mirror: clamped from minus twice the footer width to 0; e.g.
                    // ratio 0.5 and a 200 px drag left give -100.
                    moveFooter((int) Math.min(0, Math.max(offset, -2 * mFooterView.getWidth())));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL passes false, so a cancelled gesture only snaps back.
                release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                break;
            default:
                break;
        }
        // Consuming every event keeps later moves and the lift arriving here.
        return true;
    }

    private void release(boolean up) {
        // Refresh starts only on a finger lift with the target moved at least one header height; a
        // shorter pull or a cancel slides the header back.
        if (mDragMode == DRAG_REFRESH && up && mTargetView.getTranslationY() >= mHeaderView.getHeight()) {
            startRefreshing();
        } else if (mDragMode == DRAG_REFRESH) {
            moveHeader(0);
        } else if (mDragMode == DRAG_LOAD_MORE) {
            // Read before moveFooter(0) resets the translation it depends on.
            boolean load = up && -mTargetView.getTranslationX() >= mFooterView.getWidth();
            moveFooter(0);
            if (load) {
                // Non-null here, because startDragIfNeeded picks this mode only when a load-more
                // listener is set.
                mLoadMoreListener.onLoadMore();
            }
        }
        mDragMode = DRAG_NONE;
    }
}
