package com.melrevo.base.view.swipetoload;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Load-more footer of {@link SwipeToLoadLayout} (child id swipe_load_more_footer). Beside a horizontal target it
 * stacks its text one character per line.
 */
public class SwipeLoadMoreFooterLayout extends FrameLayout {

    private TextView mText;
    private boolean mVertical;
    private boolean mRelease;

    public SwipeLoadMoreFooterLayout(Context context) {
        this(context, null);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mText = new TextView(context);
        mText.setTextColor(Color.parseColor("#999999"));
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mText.setGravity(Gravity.CENTER);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        mText.setPadding(pad, pad, pad, pad);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        update();
    }

    /** True when the footer sits at the right of a horizontally dragged target. */
    void setBesideHorizontalTarget(boolean horizontal) {
        if (mVertical != horizontal) {
            mVertical = horizontal;
            update();
        }
    }

    void setReleaseToLoad(boolean release) {
        if (mRelease != release) {
            mRelease = release;
            update();
        }
    }

    private void update() {
        if (mVertical) {
            mText.setEms(1);
            mText.setText(mRelease ? "释放查看" : "查看更多");
        } else {
            mText.setMinWidth(0);
            mText.setMaxWidth(Integer.MAX_VALUE);
            mText.setText(mRelease ? "释放加载更多" : "上拉加载更多");
        }
    }
}
