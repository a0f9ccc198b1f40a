/*
 * After each list draw, finds the nearest row at or above the first visible position whose view
 * type is the sticky type. It passes that position, or -1, to StickyHeadContainer, which shows or
 * hides itself and asks for data when the position changes. The observer on the current adapter
 * resets the container after inserts, removals and full changes. The next draw then reports the
 * position again even when its number is unchanged.
 */
package com.melrevo.qingquvideo.view.sticky;

import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeadContainer mContainer;
    private final int mStickyViewType;
    private RecyclerView.Adapter mObservedAdapter;
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            mContainer.reset();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mContainer.reset();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mContainer.reset();
        }
    };

    public StickyItemDecoration(StickyHeadContainer container, int stickyViewType) {
        mContainer = container;
        mStickyViewType = stickyViewType;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        // Registers once for each adapter seen, not on every draw.
        if (adapter != mObservedAdapter) {
            mObservedAdapter = adapter;
            adapter.registerAdapterDataObserver(mObserver);
        }
        // The list must use a LinearLayoutManager for this cast.
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        int stickyPosition = -1;
        // Scans down from min(first, count - 1). With types S,A,A,S,A,A and first 5, it checks 5,
        // 4 and 3 and stops at 3. A first of -1 or an empty adapter leaves -1.
        for (int i = Math.min(first, adapter.getItemCount() - 1); i >= 0 && stickyPosition < 0; i--) {
            if (adapter.getItemViewType(i) == mStickyViewType) {
                stickyPosition = i;
            }
        }
        mContainer.setStickyPosition(stickyPosition);
    }
}
