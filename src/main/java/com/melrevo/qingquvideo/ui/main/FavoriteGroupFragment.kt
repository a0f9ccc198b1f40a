/*
 * Lists one favorite group's videos in a two-column staggered grid, with pull-to-refresh and paged
 * load-more. The group arrives through the arguments that newInstance sets and onCreate reads.
 * onViewCreated builds the adapter and requests the first page. requestFavoriteVideos fetches 20
 * videos at a time, using the last loaded item's lastTimestamp as a cursor, and either replaces or
 * appends the results. EventBus subscriptions, registered in onCreateView and unregistered in
 * onDestroyView, keep the list in step with favorite and follow changes made elsewhere.
 */
package com.melrevo.qingquvideo.ui.main

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.melrevo.base.util.Utils
import com.melrevo.base.view.swipetoload.OnRefreshListener
import com.melrevo.base.view.swipetoload.SwipeToLoadLayout
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.base.BaseFragment
import com.melrevo.qingquvideo.bean.GroupBean
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.event.user.FollowUserEvent
import com.melrevo.qingquvideo.event.video.VideoFavoriteEvent
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.ui.VideoDetailActivity
import com.melrevo.qingquvideo.ui.main.home.adapter.StaggeredGridBorderDecoration
import com.melrevo.qingquvideo.ui.main.home.adapter.VideoListGridAdapter
import com.melrevo.qingquvideo.util.disableRecyclerViewChangeAnimations
import com.melrevo.qingquvideo.util.loadMoreEndAuto
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FavoriteGroupFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    /**
     * Assigned in onCreate from the fragment arguments, and its id selects which group's videos
     * are requested.
     */
    private lateinit var mFavoriteGroupBean: GroupBean
    /**
     * Assigned in onViewCreated, and both the event handlers and requestFavoriteVideos read its
     * data list.
     */
    private lateinit var favoriteVideoListAdapter: VideoListGridAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_favorite_group
    }

    companion object {
        /**
         * The fragment must be created here, because onCreate dereferences the arguments with !!
         * and would throw without them.
         */
        fun newInstance(favoriteGroupBean: GroupBean) =
                FavoriteGroupFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("favoriteGroupBean", favoriteGroupBean)
                    }
                }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFavoriteGroupBean = arguments!!.getParcelable("favoriteGroupBean")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SwipeToLoadLayout>(R.id.swipe_layout).setOnRefreshListener(this)
        val rv_favorite_videos = view.findViewById<RecyclerView>(R.id.swipe_target)
        // Two columns that scroll vertically, so item heights may differ per column.
        rv_favorite_videos.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Spacing of 6 dp between grid cells, converted to pixels for the current screen density.
        view.findViewById<RecyclerView>(R.id.swipe_target).addItemDecoration(StaggeredGridBorderDecoration(CommonUtil.dip2px(activity, 6f)))
        rv_favorite_videos.disableRecyclerViewChangeAnimations()
        // Starts empty, and the first page fills it through requestFavoriteVideos.
        favoriteVideoListAdapter = VideoListGridAdapter(arrayListOf<MultiItemEntity>(), activity!!)
        favoriteVideoListAdapter.bindToRecyclerView(view.findViewById(R.id.swipe_target))
        favoriteVideoListAdapter.setOnLoadMoreListener(this, view.findViewById(R.id.swipe_target))
        // Only items of the video type open the detail screen, and other item types ignore taps.
        favoriteVideoListAdapter.setOnItemClickListener { adapter, _, position ->
            if (adapter.getItemViewType(position) == VideoBean.ITEM_TYPE) {
                VideoDetailActivity.launchActivity(activity!!, adapter.getItem(position) as VideoBean)
            }
        }
        Utils.disableRecyclerViewChangeAnimations(view.findViewById<RecyclerView>(R.id.swipe_target))
        // Shown whenever the adapter holds no items, including after the last favorite is removed.
        favoriteVideoListAdapter.setEmptyView(R.layout.layout_list_empty_favorite)
        requestFavoriteVideos()
    }

    override fun onLoadMoreRequested() {
        requestFavoriteVideos()
    }

    @Subscribe
    fun onFavoriteEvent(favoriteEvent: VideoFavoriteEvent) {
        // Type 2 means a video was unfavorited and is removed by id, and any other type adds the
        // event's video as favorited.
        if (favoriteEvent.type == 2) {
            // walk backwards so removing an item does not disturb the remaining indices
            favoriteVideoListAdapter.data.indices.reversed().forEach { index ->
                val videoBean = favoriteVideoListAdapter.data[index] as VideoBean
                if (videoBean.id == favoriteEvent.videoId) {
                    favoriteVideoListAdapter.remove(index)
                }
            }
        } else {
            val videoBean = favoriteEvent.videoBean
            videoBean.setFavorited(true)
            // Inserting at index 0 puts the newest favorite at the top of the grid.
            favoriteVideoListAdapter.addData(0, videoBean)
        }
    }

    @Subscribe
    fun onFollowEvent(followUserEvent: FollowUserEvent) {
        // Only type 1 counts as followed, and every other value is treated as unfollowed.
        val followed = followUserEvent.type == 1
        val userId = followUserEvent.userId
        // Updates every listed video by that user, since one user can appear on several videos.
        favoriteVideoListAdapter.data.forEachIndexed { index, multiItemEntity ->
            val videoBean = multiItemEntity as VideoBean
            videoBean.user?.apply {
                if (uid == userId) {
                    setFollowed(followed)
                }
            }
        }
    }

    override fun onRefresh() {
        requestFavoriteVideos(true)
    }

    fun requestFavoriteVideos(refresh: Boolean = false) {
        // Cursor paging works like this: on refresh or with an empty list the cursor is 0 for the
        // first page, otherwise it is the last item's lastTimestamp. For example, after 40 loaded
        // items the 40th item's timestamp asks for the next 20.
        val lastTimestamp = if (favoriteVideoListAdapter.data.isEmpty() || refresh) 0L else (favoriteVideoListAdapter.data[favoriteVideoListAdapter.data.lastIndex] as VideoBean).lastTimestamp
        mRxManager.add(RequestService
                .getInstance()
                .getFavoriteVideos(lastTimestamp, 20, mFavoriteGroupBean.id)
                .subscribe(object : BaseResponseSubscriber<List<VideoBean>>() {
                    override fun responseOnNext(t: List<VideoBean>?) {
                        // A null or empty page falls to the else branch.
                        if (Utils.listNotEmpty(t)) {
                            if (refresh) {
                                // Refresh replaces the old list, stops the spinner, and scrolls
                                // back to the first item.
                                favoriteVideoListAdapter.setNewData(t)
                                view!!.findViewById<SwipeToLoadLayout>(R.id.swipe_layout).setRefreshing(false)
                                view!!.findViewById<RecyclerView>(R.id.swipe_target).scrollToPosition(0)
                            } else {
                                favoriteVideoListAdapter.addData(t)
                            }
                            // Marking the load complete lets the adapter trigger the next page
                            // when the user reaches the end again.
                            favoriteVideoListAdapter.loadMoreComplete()
                        } else {
                            if (refresh)
                                view!!.findViewById<SwipeToLoadLayout>(R.id.swipe_layout).isRefreshing = false
                            // A refresh that returns nothing still stops the spinner before paging
                            // is ended.
                            favoriteVideoListAdapter.loadMoreEndAuto()
                        }
                    }

                    override fun responseOnError(message: String?) {
                        super.responseOnError(message)
                        // Marks load-more as failed, so the adapter can offer a retry instead of
                        // staying in the loading state. A failed refresh stops the spinner.
                        if (refresh)
                            view?.findViewById<SwipeToLoadLayout>(R.id.swipe_layout)?.isRefreshing = false
                        favoriteVideoListAdapter.loadMoreFail()
                    }
                })
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Mirrors the registration in onCreateView, so events stop while the fragment has no view.
        EventBus.getDefault().unregister(this)
    }
}
