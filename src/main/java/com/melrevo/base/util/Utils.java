/*
 * Static helpers for null-or-empty list checks, RecyclerView animation setup and short count
 * labels in units of ten thousand.
 */
package com.melrevo.base.util;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

import java.util.List;

public class Utils {

    /** 9999 -> "9999", 10000 -> "1w", 12345 -> "1.2w" (rounded down). */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Integer division keeps whole thousands: 12345 gives 12, printed as 1.2w, while 20999
        // gives 20, whose tenth digit is 0, printed as 2w.
        int tenths = count / 1000;
        return tenths % 10 == 0 ? tenths / 10 + "w" : tenths / 10 + "." + tenths % 10 + "w";
    }

    public static boolean listNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static void disableRecyclerViewChangeAnimations(RecyclerView recyclerView) {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }
}
