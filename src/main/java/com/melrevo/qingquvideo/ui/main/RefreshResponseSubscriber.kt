/*
 * Handles a refresh answer for FollowFragment. The list's rows are replaced with the wrapped
 * videos, the refresh spinner is stopped, the list goes back to the top, and
 * RefreshVisibleItemsRunnable is posted to run after that. On error it toasts and stops the
 * spinner.
 */
package com.melrevo.qingquvideo.ui.main

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melrevo.base.view.swipetoload.SwipeToLoadLayout
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.common.wrapperVideoListData
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.util.ToastUtil

class RefreshResponseSubscriber(private val fragment: FollowFragment) : BaseResponseSubscriber<List<VideoBean>>() {

    override fun responseOnNext(t: List<VideoBean>?) {
        // Nothing is done once the fragment's view is gone.
        val rootView = fragment.view ?: return

        val newData = emptyList<MultiItemEntity>().wrapperVideoListData((t ?: emptyList()).toMutableList())
        fragment.userFollowListAdapter.setNewData(newData.toMutableList())
        fragment.userFollowListAdapter.loadMoreComplete()
        rootView.findViewById<SwipeToLoadLayout>(R.id.refresh).isRefreshing = false
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.swipe_target)
        recyclerView.scrollToPosition(0)
        // Posted so it runs after the scroll and the new data are laid out.
        recyclerView.post(RefreshVisibleItemsRunnable(fragment))
    }

    override fun responseOnError(msg: String?) {
        super.responseOnError(msg)
        ToastUtil.showToast(msg)
        fragment.view?.findViewById<SwipeToLoadLayout>(R.id.refresh)?.isRefreshing = false
    }
}
