package com.melrevo.base.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Top bar of a page: a back button ("‹") on the left and a centred single-line title. */
public class CommonNavigationBar extends RelativeLayout {

    private final TextView mBackView;
    private final TextView mTitleView;

    public CommonNavigationBar(Context context) {
        this(context, null);
    }

    public CommonNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        int barHeight = (int) (48 * density);
        setMinimumHeight(barHeight);

        mBackView = new TextView(context);
        mBackView.setText("‹");
        mBackView.setContentDescription("返回");
        mBackView.setTextColor(Color.parseColor("#333333"));
        mBackView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        mBackView.setGravity(Gravity.CENTER);
        LayoutParams backParams = new LayoutParams(barHeight, barHeight);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(mBackView, backParams);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.parseColor("#333333"));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = barHeight;
        titleParams.rightMargin = barHeight;
        titleParams.addRule(CENTER_VERTICAL);
        addView(mTitleView, titleParams);
    }

    public void setBackClickListener(OnClickListener listener) {
        mBackView.setOnClickListener(listener);
    }

    /** null shows an empty title. */
    public void setTitle(String title) {
        mTitleView.setText(title == null ? "" : title);
    }
}
