package com.melrevo.qingquvideo.util

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Ends load-more on this adapter and shows its "no more" footer.
 * (Kept apart from the plain loadMoreEndAuto(adapter) of LoadMoreUtil.kt: both would compile to
 * the same JVM signature in one file.)
 */
fun BaseQuickAdapter<*, *>.loadMoreEndAuto() {
    loadMoreEnd(false)
}
