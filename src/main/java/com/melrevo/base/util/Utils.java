package com.melrevo.base.util;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

import java.util.List;

/**
 * Assorted static helpers.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Counts below 10000 as they are; from 10000 on in units of 10000 with one decimal, rounded
     * down, and a trailing ".0" dropped: 9999 -> "9999", 10000 -> "1w", 12345 -> "1.2w",
     * 199999 -> "19.9w".
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        long tenths = count / 1000L;
        long whole = tenths / 10;
        long decimal = tenths % 10;
        return decimal == 0 ? whole + "w" : whole + "." + decimal + "w";
    }

    public static boolean listNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Turns off the change (cross-fade) animation, so notifyItemChanged does not flash the item.
     */
    public static void disableRecyclerViewChangeAnimations(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }
}
