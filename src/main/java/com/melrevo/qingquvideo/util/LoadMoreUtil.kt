/*
 * Ends an adapter's load-more by calling loadMoreEnd(false) on it.
 */
package com.melrevo.qingquvideo.util

import com.chad.library.adapter.base.BaseQuickAdapter

fun loadMoreEndAuto(adapter: BaseQuickAdapter<*, *>) {
    adapter.loadMoreEnd(false)
}
