/*
 * A centered TextView with two looks picked by one flag: text, text color and background drawable
 * all switch together, starting in the unfollowed look.
 */
package com.melrevo.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.melrevo.qingquvideo.R;

public class FollowButton extends TextView {

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        // 14dp at the sides and a third of that above and below, e.g. 42 px and 14 px at density
        // 3.0.
        setPadding(padding, padding / 3, padding, padding / 3);
        setFollowStatus(false);
    }

    public void setFollowStatus(boolean followed) {
        setText(followed ? "已关注" : "+ 关注");
        setTextColor(followed ? Color.GRAY : Color.WHITE);
        setBackgroundResource(followed ? R.drawable.views_follow_followed : R.drawable.views_follow_unfollowed);
    }
}
