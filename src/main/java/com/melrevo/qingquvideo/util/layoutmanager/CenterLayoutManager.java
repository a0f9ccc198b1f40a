/*
 * A LinearLayoutManager whose smooth scroll moves the target item until its midpoint meets the
 * midpoint of the list's box, whatever the snap preference.
 */
package com.melrevo.qingquvideo.util.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/** smoothScrollToPosition brings the item to the middle. */
public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // The box midpoint minus the view midpoint, with integer division. Box 0..1000 and
                // view 1200..1400 give 500 - 1300 = -800, so the view travels 800 back to centre
                // on 500.
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
