/*
 * Spaces the cells of a two-column staggered grid; full-span items get no offset.
 */
package com.melrevo.qingquvideo.ui.main.home.adapter

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

class StaggeredGridBorderDecoration(private val spacePx: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lp = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        if (lp.isFullSpan) return
        // With spacePx 20, a left-column cell gets 20 left and 10 right and a right-column cell
        // gets 10 and 20, so every gap is 20 px.
        val left = lp.spanIndex % 2 == 0
        outRect.set(if (left) spacePx else spacePx / 2, spacePx, if (left) spacePx / 2 else spacePx, 0)
    }
}
