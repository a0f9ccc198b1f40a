package com.melrevo.qingquvideo.ui.main

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melrevo.base.view.swipetoload.SwipeToLoadLayout
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.common.wrapperVideoListData
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.util.ToastUtil

/**
 * Handles the first page requested by a pull-to-refresh of the Follow tab: the list is replaced
 * (with its time rows rebuilt from scratch), the spinner stops and the visible rows are checked
 * again for browse reporting once the new rows are laid out.
 */
class RefreshResponseSubscriber(private val fragment: FollowFragment) : BaseResponseSubscriber<List<VideoBean>>() {

    override fun responseOnNext(t: List<VideoBean>?) {
        // The fragment's view may be gone when the answer arrives late.
        val rootView = fragment.view ?: return

        val newData = emptyList<MultiItemEntity>()
            .wrapperVideoListData((t ?: emptyList()).toMutableList())
            .toMutableList()
        fragment.userFollowListAdapter.setNewData(newData)
        fragment.userFollowListAdapter.loadMoreComplete()

        rootView.findViewById<SwipeToLoadLayout>(R.id.refresh).isRefreshing = false

        val recyclerView = rootView.findViewById<RecyclerView>(R.id.swipe_target)
        recyclerView.scrollToPosition(0)
        recyclerView.post(RefreshVisibleItemsRunnable(fragment))
    }

    override fun responseOnError(msg: String?) {
        super.responseOnError(msg)
        ToastUtil.showToast(msg)
        fragment.view?.findViewById<SwipeToLoadLayout>(R.id.refresh)?.isRefreshing = false
    }
}
