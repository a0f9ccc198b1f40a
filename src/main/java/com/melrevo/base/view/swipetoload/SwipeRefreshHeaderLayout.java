package com.melrevo.base.view.swipetoload;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Refresh header of {@link SwipeToLoadLayout} (child id swipe_refresh_header). It is GONE while hidden and shows
 * "下拉刷新", "释放立即刷新" or "正在刷新..." while pulled or refreshing.
 */
public class SwipeRefreshHeaderLayout extends FrameLayout {

    /** Told when the header comes into view (pull or refresh starts) and when it is hidden again. */
    public interface RefreshVisibleListener {
        void onRefreshVisible();

        void onRefreshGone();
    }

    static final int STATE_PULL = 0;
    static final int STATE_RELEASE = 1;
    static final int STATE_REFRESHING = 2;

    private TextView mText;
    private RefreshVisibleListener mRefreshVisibleListener;
    private boolean mShown;

    public SwipeRefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mText = new TextView(context);
        mText.setTextColor(Color.parseColor("#999999"));
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int pad = (int) (18 * getResources().getDisplayMetrics().density);
        mText.setPadding(pad, pad, pad, pad);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setState(STATE_PULL);
        setVisibility(GONE);
    }

    public void setmRefreshVisibleListener(RefreshVisibleListener listener) {
        mRefreshVisibleListener = listener;
    }

    void setState(int state) {
        mText.setText(state == STATE_REFRESHING ? "正在刷新..." : state == STATE_RELEASE ? "释放立即刷新" : "下拉刷新");
    }

    void setShown(boolean shown) {
        if (shown == mShown) {
            return;
        }
        mShown = shown;
        setVisibility(shown ? VISIBLE : GONE);
        if (mRefreshVisibleListener != null) {
            if (shown) {
                mRefreshVisibleListener.onRefreshVisible();
            } else {
                mRefreshVisibleListener.onRefreshGone();
            }
        }
    }
}
