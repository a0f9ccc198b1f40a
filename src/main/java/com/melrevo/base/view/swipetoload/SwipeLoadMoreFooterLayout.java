package com.melrevo.base.view.swipetoload;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

// Load-more footer at the right of a horizontal SwipeToLoadLayout target; one character per line.
public class SwipeLoadMoreFooterLayout extends TextView {

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#999999"));
        setGravity(Gravity.CENTER);
        setEms(1);
        setReleaseToLoad(false);
    }

    void setReleaseToLoad(boolean release) {
        setText(release ? "释放查看" : "查看更多");
    }
}
