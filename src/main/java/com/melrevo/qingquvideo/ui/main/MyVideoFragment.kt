package com.melrevo.qingquvideo.ui.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrevo.base.util.Utils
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

/**
 * The My videos tab. Logged out it offers login; logged in it lists the user's own videos, newest
 * first (getUserLatestVideos with the user's uid), paged by the last video's lastTimestamp.
 * Deleted and edited videos change in the list through VideoDeleteEvent / VideoUpdateEvent.
 */
class MyVideoFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {

    private lateinit var myVideoAdapter: ScreensVideoRowAdapter

    override fun getLayoutId(): Int = R.layout.fragment_my_video

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        my_video_login_button.setOnClickListener(LoginButtonClickListener())

        myVideoAdapter = ScreensVideoRowAdapter(mutableListOf())
        my_video_list.layoutManager = LinearLayoutManager(activity)
        myVideoAdapter.bindToRecyclerView(my_video_list)
        myVideoAdapter.setEmptyView(R.layout.layout_screens_list_empty)
        myVideoAdapter.setOnLoadMoreListener(this, my_video_list)
        myVideoAdapter.setOnItemClickListener { _, _, position ->
            VideoDetailActivity.launchActivity(requireContext(), myVideoAdapter.data[position])
        }

        setPage()
    }

    /**
     * Rebuilds the page for the current login state.
     */
    private fun setPage() {
        mRxManager.reset()
        myVideoAdapter.setNewData(mutableListOf<VideoBean>())
        if (isLogin()) {
            my_video_login_layout.visibility = View.GONE
            my_video_list.visibility = View.VISIBLE
            requestVideos()
        } else {
            my_video_login_layout.visibility = View.VISIBLE
            my_video_list.visibility = View.GONE
        }
    }

    override fun onLoadMoreRequested() {
        requestVideos()
    }

    private fun requestVideos() {
        val uid = currentUser?.uid ?: return
        val lastTimestamp = if (myVideoAdapter.data.isEmpty()) 0L else myVideoAdapter.data[myVideoAdapter.data.lastIndex].lastTimestamp
        mRxManager.add(
            RequestService.getInstance()
                .getUserLatestVideos(20, lastTimestamp, uid, 0, 1)
                .subscribe(object : BaseResponseSubscriber<List<VideoBean>>() {
                    override fun responseOnNext(t: List<VideoBean>?) {
                        if (Utils.listNotEmpty(t)) {
                            myVideoAdapter.addData(t!!.toMutableList())
                            myVideoAdapter.loadMoreComplete()
                        } else {
                            myVideoAdapter.loadMoreEndAuto()
                        }
                    }

                    override fun responseOnError(msg: String?) {
                        super.responseOnError(msg)
                        ToastUtil.showToast(msg)
                        myVideoAdapter.loadMoreFail()
                    }
                })
        )
    }

    @Subscribe
    fun onVideoDelete(event: VideoDeleteEvent) {
        val videoId = event.videoBean.id
        // Backwards, so removing a row does not shift the rows still to be checked.
        myVideoAdapter.data.indices.reversed().forEach { index ->
            if (myVideoAdapter.data[index].id == videoId) {
                myVideoAdapter.remove(index)
            }
        }
    }

    @Subscribe
    fun onVideoUpdate(event: VideoUpdateEvent) {
        myVideoAdapter.data.forEachIndexed { index, videoBean ->
            if (videoBean.id == event.videoId) {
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
        EventBus.getDefault().unregister(this)
    }
}
