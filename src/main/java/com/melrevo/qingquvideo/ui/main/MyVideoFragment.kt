/*
 * Lists the logged-in user's own videos, appending pages through load-more, or shows a login
 * prompt when nobody is logged in. setPage clears the list and pending requests and reloads from
 * the start; it runs on view creation and on each login and logout event. requestVideos pages by
 * the lastTimestamp of the last row. EventBus delete and update events edit the rows already
 * loaded in place instead of reloading.
 */
package com.melrevo.qingquvideo.ui.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.base.BaseFragment
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.common.currentUser
import com.melrevo.qingquvideo.common.isLogin
import com.melrevo.qingquvideo.event.VideoDeleteEvent
import com.melrevo.qingquvideo.event.VideoUpdateEvent
import com.melrevo.qingquvideo.event.user.LoginEvent
import com.melrevo.qingquvideo.event.user.LogoutEvent
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.ui.ScreensVideoRowAdapter
import com.melrevo.qingquvideo.ui.VideoDetailActivity
import com.melrevo.qingquvideo.util.ToastUtil
import com.melrevo.qingquvideo.util.loadMoreEndAuto
import kotlinx.android.synthetic.main.fragment_my_video.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyVideoFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {

    private lateinit var myVideoAdapter: ScreensVideoRowAdapter

    override fun getLayoutId(): Int = R.layout.fragment_my_video

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        my_video_login_button.setOnClickListener(LoginButtonClickListener())

        myVideoAdapter = ScreensVideoRowAdapter(mutableListOf())
        my_video_list.layoutManager = LinearLayoutManager(activity)
        myVideoAdapter.bindToRecyclerView(my_video_list)
        myVideoAdapter.setEmptyView(R.layout.layout_screens_list_empty)
        // The fragment itself is the load-more listener, which calls requestVideos.
        myVideoAdapter.setOnLoadMoreListener(this, my_video_list)
        myVideoAdapter.setOnItemClickListener { _, _, position ->
            VideoDetailActivity.launchActivity(requireContext(), myVideoAdapter.data[position])
        }

        setPage()
    }

    private fun setPage() {
        // Dropped first so a page for the previous user cannot be appended to the new list.
        mRxManager.reset()
        myVideoAdapter.setNewData(mutableListOf<VideoBean>())
        my_video_login_layout.visibility = if (isLogin()) View.GONE else View.VISIBLE
        my_video_list.visibility = if (isLogin()) View.VISIBLE else View.GONE
        // When logged out, this returns without a request, leaving the list empty.
        requestVideos()
    }

    override fun onLoadMoreRequested() {
        requestVideos()
    }

    private fun requestVideos() {
        val uid = currentUser?.uid ?: return
        // 0 asks for the first page; later pages start from the last row shown.
        val lastTimestamp = myVideoAdapter.data.lastOrNull()?.lastTimestamp ?: 0L
        mRxManager.add(
            RequestService.getInstance()
                .getUserLatestVideos(20, lastTimestamp, uid, 0, 1)
                .subscribe(object : BaseResponseSubscriber<List<VideoBean>>() {
                    override fun responseOnNext(t: List<VideoBean>?) {
                        // A null or empty page ends load-more instead of appending.
                        if (!t.isNullOrEmpty()) {
                            myVideoAdapter.addData(t)
                            myVideoAdapter.loadMoreComplete()
                        } else {
                            myVideoAdapter.loadMoreEndAuto()
                        }
                    }

                    override fun responseOnError(msg: String?) {
                        super.responseOnError(msg)
                        ToastUtil.showToast(msg)
                        // A failed page adds nothing, so the next load sends the same
                        // lastTimestamp.
                        myVideoAdapter.loadMoreFail()
                    }
                })
        )
    }

    @Subscribe
    fun onVideoDelete(event: VideoDeleteEvent) {
        // Walking backwards keeps the indices still to visit valid: with matches at 2 and 5,
        // removing 5 first leaves 2 where it was.
        for (index in myVideoAdapter.data.indices.reversed()) {
            if (myVideoAdapter.data[index].id == event.videoBean.id) myVideoAdapter.remove(index)
        }
    }

    @Subscribe
    fun onVideoUpdate(event: VideoUpdateEvent) {
        myVideoAdapter.data.forEachIndexed { index, videoBean ->
            if (videoBean.id == event.videoId) {
                // The title is always replaced; the cover changes only for a non-empty path and a
                // row that has a coverImg.
                videoBean.title = event.title
                if (!event.coverPath.isNullOrEmpty()) {
                    videoBean.coverImg?.coverImgPath = event.coverPath
                }
                myVideoAdapter.notifyItemChanged(index)
            }
        }
    }

    @Subscribe
    fun onLogin(loginEvent: LoginEvent) {
        setPage()
    }

    @Subscribe
    fun onLogout(logoutEvent: LogoutEvent) {
        setPage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this)
    }
}
