/*
 * A top bar built in code: a square back glyph at the left and a single-line title centered in the
 * bar, with callers supplying the title text and the back click handler.
 */
package com.melrevo.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommonNavigationBar extends RelativeLayout {

    private final TextView mBackView;
    private final TextView mTitleView;

    public CommonNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp in pixels; the back view is a square of this size, e.g. 144 px at density 3.0.
        int barHeight = (int) (48 * getResources().getDisplayMetrics().density);
        mBackView = new TextView(context);
        mBackView.setText("‹");
        mBackView.setTextColor(Color.BLACK);
        mBackView.setTextSize(32);
        mBackView.setGravity(Gravity.CENTER);
        addView(mBackView, new LayoutParams(barHeight, barHeight));

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setTextSize(17);
        mTitleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centered in the whole parent, not in the space beside the back view, so the title stays
        // in the middle of the bar whatever the back view's width.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleView, titleParams);
    }

    public void setBackClickListener(OnClickListener listener) {
        mBackView.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }
}
