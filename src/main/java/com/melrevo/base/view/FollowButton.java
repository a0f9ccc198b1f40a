package com.melrevo.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.melrevo.qingquvideo.R;

/** Follow button: "+ 关注" (white on red) while not following, "已关注" (grey on light grey) once followed. */
public class FollowButton extends TextView {

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setPadding((int) (14 * density), (int) (5 * density), (int) (14 * density), (int) (5 * density));
        setMinWidth((int) (68 * density));
        setFollowStatus(false);
    }

    public void setFollowStatus(boolean followed) {
        setText(followed ? "已关注" : "+ 关注");
        setTextColor(followed ? Color.parseColor("#999999") : Color.WHITE);
        setBackgroundResource(followed ? R.drawable.views_follow_followed : R.drawable.views_follow_unfollowed);
    }
}
