package com.melrevo.qingquvideo.util

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Ends load-more on [adapter] and shows its "no more" footer.
 */
fun loadMoreEndAuto(adapter: BaseQuickAdapter<*, *>) {
    adapter.loadMoreEnd(false)
}
