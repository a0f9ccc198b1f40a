package com.melrevo.qingquvideo.view.sticky;

import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps a {@link StickyHeadContainer} in step with a list: after each draw it looks up the nearest row of the
 * sticky view type at or above the first visible row, hands its adapter position to the container (which tells
 * its DataCallback when the position changes), hides the container when there is no such row, and pushes the
 * header up while the next sticky row comes up under it.
 */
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
        super.onDrawOver(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != mObservedAdapter) {
            if (mObservedAdapter != null) {
                mObservedAdapter.unregisterAdapterDataObserver(mObserver);
            }
            mObservedAdapter = adapter;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(mObserver);
            }
            mContainer.reset();
        }
        int first = adapter == null ? RecyclerView.NO_POSITION : findFirstVisiblePosition(parent);
        int stickyPosition = RecyclerView.NO_POSITION;
        for (int i = Math.min(first, adapter == null ? -1 : adapter.getItemCount() - 1); i >= 0; i--) {
            if (adapter.getItemViewType(i) == mStickyViewType) {
                stickyPosition = i;
                break;
            }
        }
        if (stickyPosition == RecyclerView.NO_POSITION) {
            mContainer.setStickyVisible(false);
            return;
        }
        mContainer.onDataChange(stickyPosition);
        mContainer.setStickyVisible(true);

        // The container's top, in the list's coordinates.
        int[] listLocation = new int[2];
        int[] containerLocation = new int[2];
        parent.getLocationInWindow(listLocation);
        mContainer.getLocationInWindow(containerLocation);
        int containerTop = containerLocation[1] - listLocation[1];
        int headerHeight = mContainer.getChildHeight();
        int offset = 0;
        int nextTop = Integer.MAX_VALUE;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > stickyPosition && position < adapter.getItemCount()
                    && adapter.getItemViewType(position) == mStickyViewType) {
                nextTop = Math.min(nextTop, (int) (child.getTop() + child.getTranslationY()) - containerTop);
            }
        }
        if (nextTop > 0 && nextTop < headerHeight) {
            offset = nextTop - headerHeight;
        }
        mContainer.scrollChild(offset);
    }

    private static int findFirstVisiblePosition(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        }
        int min = RecyclerView.NO_POSITION;
        for (int i = 0; i < parent.getChildCount(); i++) {
            int p = parent.getChildAdapterPosition(parent.getChildAt(i));
            if (p != RecyclerView.NO_POSITION && (min == RecyclerView.NO_POSITION || p < min)) {
                min = p;
            }
        }
        return min;
    }
}
