/*
 * Shows one category's video feed as a paged, pull-to-refresh list of inline players, and keeps
 * its rows in sync with app-wide events. onViewCreated reads the category ids, wires the list, the
 * refresh and load-more listeners and a scroll listener, then loads the first page. requestPage is
 * the single loader: the first page replaces the data, and later pages append and advance pageNo.
 * While the list scrolls, a playing row that leaves the screen is released and browsed ids are
 * collected; when scrolling stops they are reported and the visible videos are detected. The
 * EventBus handlers edit matching VideoBean rows in place through updateVideos.
 */
package com.melrevo.qingquvideo.ui.main.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.melrevo.base.view.swipetoload.OnRefreshListener
import com.melrevo.qingquvideo.FIRST_PAGE_NUM
import com.melrevo.qingquvideo.PAGE_TYPE_RECOMMEND
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.base.BaseFragment
import com.melrevo.qingquvideo.bean.BrowsedVideoId
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.common.detectListVisibleVideoItems
import com.melrevo.qingquvideo.common.detectWhenScrolling
import com.melrevo.qingquvideo.common.reportBrowsedVideo
import com.melrevo.qingquvideo.event.VideoDeleteEvent
import com.melrevo.qingquvideo.event.VideoUpdateEvent
import com.melrevo.qingquvideo.event.user.FollowUserEvent
import com.melrevo.qingquvideo.event.user.VideoShareWechatEvent
import com.melrevo.qingquvideo.event.video.VideoFavoriteEvent
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.ui.main.home.adapter.VideoListAdapter
import com.melrevo.qingquvideo.util.loadMoreEndAuto
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.fragment_video_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VideoListFragment : BaseFragment(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Both ids stay null when the argument is absent; newInstance stores only non-null ids, so
     * containsKey tells the two cases apart.
     */
    private var categoryId: Int? = null
    private var childCategoryId: Int? = null
    /**
     * The last page that was loaded with results; load-more asks for pageNo + 1.
     */
    private var pageNo = FIRST_PAGE_NUM
    /**
     * Mirrors the latest scroll state so onScrolled can ignore calls made while the list is idle.
     */
    private var scrollStatus = RecyclerView.SCROLL_STATE_IDLE
    private lateinit var mAdapter: VideoListAdapter
    private lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Filled by detectWhenScrolling during a scroll and handed to reportBrowsedVideo when the
     * scroll settles.
     */
    private var toBeReportBrowseIds: List<BrowsedVideoId> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.fragment_video_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so event handlers run only while the
        // synthetic views exist.
        EventBus.getDefault().register(this)
        arguments?.let {
            categoryId = if (it.containsKey("categoryId")) it.getInt("categoryId") else null
            childCategoryId = if (it.containsKey("childCategoryId")) it.getInt("childCategoryId") else null
        }

        mLayoutManager = LinearLayoutManager(activity)
        swipe_target.layoutManager = mLayoutManager
        mAdapter = VideoListAdapter(mutableListOf(), requireContext(), PAGE_TYPE_RECOMMEND)
        mAdapter.bindToRecyclerView(swipe_target)
        mAdapter.setOnLoadMoreListener(this, swipe_target)
        swipe_layout.setOnRefreshListener(this)

        swipe_target.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                scrollStatus = newState
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reporting comes first, then visibility detection, each time the list comes
                    // to rest.
                    reportBrowsedVideo(activity, toBeReportBrowseIds, PAGE_TYPE_RECOMMEND)
                    detectVisibleVideos()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Idle calls come from layout or from scrollToPosition rather than a user drag; in
                // full screen the row is off-screen but playback must go on.
                if (scrollStatus == RecyclerView.SCROLL_STATE_IDLE || GSYVideoManager.isFullState(activity)) return
                // The playing row scrolled out of sight: stop it.
                val position = GSYVideoManager.instance().playPosition
                if (position >= 0 && GSYVideoManager.instance().playTag == VideoListAdapter.PLAY_TAG
                    && (position < mLayoutManager.findFirstVisibleItemPosition() || position > mLayoutManager.findLastVisibleItemPosition())) {
                    GSYVideoManager.releaseAllVideos()
                }
                detectWhenScrolling(recyclerView, mLayoutManager, mAdapter, toBeReportBrowseIds)
            }
        })

        requestPage(FIRST_PAGE_NUM)
    }

    /**
     * Returns early without a view, because the synthetic views cannot be reached then. It stops
     * any fling, jumps to the top and turns the spinner on by hand, since calling onRefresh
     * directly does not show it.
     */
    fun tabClick2Refresh() {
        if (view == null) return
        swipe_target.stopScroll()
        swipe_target.scrollToPosition(0)
        swipe_layout.isRefreshing = true
        onRefresh()
    }

    override fun onRefresh() {
        GSYVideoManager.releaseAllVideos()
        // Drops a pending load-more: the first page replaces everything.
        mRxManager.reset()
        requestPage(FIRST_PAGE_NUM)
    }

    override fun onLoadMoreRequested() {
        requestPage(pageNo + 1)
    }

    /**
     * For example categoryId 5 with no child id sends {"categoryId":5,"childCategoryId":5}, ten
     * items per page.
     */
    private fun requestPage(page: Int) {
        // A page without a child category lists the parent category itself.
        val categoryJson = Gson().toJson(mapOf("categoryId" to categoryId, "childCategoryId" to (childCategoryId ?: categoryId)))
        mRxManager.add(
            RequestService.getInstance()
                .getCategoryVideoList(categoryJson, page, 10)
                .subscribe(object : BaseResponseSubscriber<List<VideoBean>>(true) {
                    override fun responseOnNext(t: List<VideoBean>?) {
                        val videos = t ?: emptyList()
                        // A first-page answer resets pageNo, whether it came from a refresh or
                        // from onViewCreated.
                        if (page == FIRST_PAGE_NUM) {
                            pageNo = FIRST_PAGE_NUM
                            finishRefresh()
                            mAdapter.setNewData(ArrayList<MultiItemEntity>(videos))
                            // The delay gives the new rows time to lay out before the visible ones
                            // are detected.
                            swipe_target.postDelayed({ detectVisibleVideos() }, 300)
                        } else if (videos.isEmpty()) {
                            // An empty later page ends load-more and leaves pageNo unchanged.
                            loadMoreEndAuto(mAdapter)
                        } else {
                            // pageNo moves only here, so a failed load-more retries the same page
                            // number.
                            pageNo = page
                            mAdapter.addData(videos)
                            mAdapter.loadMoreComplete()
                        }
                    }

                    override fun responseOnError(msg: String?) {
                        super.responseOnError(msg)
                        // A failed first page only stops the spinner; a failed later page lets the
                        // adapter offer a retry.
                        if (page == FIRST_PAGE_NUM) finishRefresh() else mAdapter.loadMoreFail()
                    }
                })
        )
    }

    private fun finishRefresh() {
        swipe_layout.isRefreshing = false
        // Set only now, so it does not show before the first answer.
        if (mAdapter.emptyView == null) mAdapter.setEmptyView(R.layout.layout_home_video_list_empty)
    }

    private fun detectVisibleVideos() {
        // Skips the check when the view is gone (the delayed call may run after onDestroyView), or
        // when this page or its parent fragment is not the visible one.
        if (view == null || !userVisibleHint || parentFragment?.userVisibleHint == false) return
        detectListVisibleVideoItems(swipe_target, mLayoutManager, mAdapter, toBeReportBrowseIds, activity, PAGE_TYPE_RECOMMEND)
    }

    @Subscribe
    fun onVideoFavoriteEvent(event: VideoFavoriteEvent) {
        // Only rows whose state differs are matched, so a repeated event does not count twice:
        // favoriteds 4 becomes 5 on the first type-1 event, and a second identical event matches
        // nothing.
        val favorited = event.type == 1
        updateVideos({ it.id == event.videoId && it.favorited != favorited }) {
            it.favorited = favorited
            it.favoriteds += if (favorited) 1 else -1
        }
    }

    @Subscribe
    fun onFollowUserEvent(event: FollowUserEvent) {
        // Every row by that user is updated, because one user can own several videos in the list.
        updateVideos({ it.user?.uid == event.userId }) { it.user?.setFollowed(event.type == 1) }
    }

    @Subscribe
    fun onVideoShareWechatEvent(event: VideoShareWechatEvent) {
        updateVideos({ it.id == event.videoId }) { it.shareCountFriend += 1 }
    }

    @Subscribe
    fun onVideoUpdateEvent(event: VideoUpdateEvent) {
        updateVideos({ it.id == event.videoId }) {
            it.title = event.title
            it.coverImg?.coverImgPath = event.coverPath
        }
    }

    @Subscribe
    fun onVideoDeleteEvent(event: VideoDeleteEvent) {
        // Walks backwards so that removing a row does not shift the indices still to be visited.
        for (index in mAdapter.data.indices.reversed()) {
            if ((mAdapter.data[index] as? VideoBean)?.id == event.videoBean.id) mAdapter.remove(index)
        }
    }

    /**
     * Applies change to each VideoBean that match accepts and notifies that row by its data index;
     * other item types are skipped.
     */
    private inline fun updateVideos(match: (VideoBean) -> Boolean, change: (VideoBean) -> Unit) {
        mAdapter.data.forEachIndexed { index, item ->
            if (item is VideoBean && match(item)) {
                change(item)
                mAdapter.notifyItemChanged(index, "normal")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Null ids are left out of the Bundle, so onViewCreated reads them back as null.
         */
        fun newInstance(categoryId: Int?, childCategoryId: Int?): VideoListFragment = VideoListFragment().apply {
            arguments = Bundle().apply {
                categoryId?.let { putInt("categoryId", it) }
                childCategoryId?.let { putInt("childCategoryId", it) }
            }
        }
    }
}
