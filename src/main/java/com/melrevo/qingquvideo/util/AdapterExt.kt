package com.melrevo.qingquvideo.util

import com.chad.library.adapter.base.BaseQuickAdapter

// Apart from loadMoreEndAuto(adapter): both would have the same JVM signature in one file.
fun BaseQuickAdapter<*, *>.loadMoreEndAuto() {
    loadMoreEnd(false)
}
