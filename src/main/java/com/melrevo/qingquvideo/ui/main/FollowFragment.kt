/*
 * Shows the videos of followed users as a vertical list grouped under sticky time headers, with a
 * horizontal strip of followed-user avatars above it, or an empty view with a login button when
 * logged out. setPage picks the logged-in or logged-out layout and requests the first page.
 * onRefresh reloads that first page, and onLoadMoreRequested fetches the next page keyed by the
 * last video's timestamp. A scroll listener releases the player once the playing row leaves the
 * screen and, when scrolling stops, reports the ids gathered in toBeReportBrowseIds. EventBus
 * events for login, logout, favorites and follows rebuild the page or patch matching rows in
 * place.
 */
package com.melrevo.qingquvideo.ui.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.melrevo.base.util.Utils
import com.melrevo.base.view.swipetoload.OnRefreshListener
import com.melrevo.base.view.swipetoload.SwipeRefreshHeaderLayout
import com.melrevo.base.view.swipetoload.SwipeToLoadLayout
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.base.BaseFragment
import com.melrevo.qingquvideo.bean.BrowsedVideoId
import com.melrevo.qingquvideo.bean.UserIdolVO
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.bean.VideoListTimeItem
import com.melrevo.qingquvideo.common.detectListVisibleVideoItems
import com.melrevo.qingquvideo.common.detectWhenScrolling
import com.melrevo.qingquvideo.common.isLogin
import com.melrevo.qingquvideo.common.reportBrowsedVideo
import com.melrevo.qingquvideo.common.wrapperVideoListData
import com.melrevo.qingquvideo.event.user.FollowUserEvent
import com.melrevo.qingquvideo.event.user.LoginEvent
import com.melrevo.qingquvideo.event.user.LogoutEvent
import com.melrevo.qingquvideo.event.video.VideoFavoriteEvent
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.ui.RecommendUserActivity
import com.melrevo.qingquvideo.ui.UserVideoUpdateActivity
import com.melrevo.qingquvideo.ui.main.home.adapter.FollowAvatarListAdapter
import com.melrevo.qingquvideo.ui.main.home.adapter.VideoListAdapter
import com.melrevo.qingquvideo.util.ToastUtil
import com.melrevo.qingquvideo.util.loadMoreEndAuto
import com.melrevo.qingquvideo.view.sticky.StickyHeadContainer
import com.melrevo.qingquvideo.view.sticky.StickyItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FollowFragment : BaseFragment(), OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener{

   override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Paired with the unregister in onDestroyView; the subscriber methods below use views and
        // adapters that onViewCreated sets up.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_follow
    }

    /**
     * Both views sit inside the adapter's empty view, so they appear only while the list has no
     * items; setPage shows exactly one of them depending on login state.
     */
    private lateinit var emptyLogin: View
    private lateinit var emptyAddFollow: View
    internal lateinit var userFollowListAdapter: VideoListAdapter
    private lateinit var followAvatarListAdapter: FollowAvatarListAdapter

    internal lateinit var userFollowListLayoutManager: LinearLayoutManager
    private lateinit var timeTextView: TextView

    /**
     * Holds ids of videos seen in the list; it is passed to the detect helpers while scrolling and
     * to reportBrowsedVideo when scrolling stops, and RefreshVisibleItemsRunnable reads it too.
     */
    internal var toBeReportBrowseIds: List<BrowsedVideoId> = mutableListOf()

    /**
     * Last state reported by onScrollStateChanged; onScrolled does its release and tracking work
     * only while this is not SCROLL_STATE_IDLE.
     */
    var scrollStatus = 0

    /**
     * Rebuilds the page for the current login state; it runs once at view creation and again on
     * every login or logout event.
     */
    private fun setPage() {
        emptyLogin.visibility = if (isLogin()) GONE else VISIBLE
        emptyAddFollow.visibility = if (isLogin()) VISIBLE else GONE

        // 仅登录后允许下拉刷新
        requireView().findViewById<SwipeToLoadLayout>(R.id.refresh).isRefreshEnabled = isLogin()
        // Clears any refresh indicator still showing, for example when a logout arrives during a
        // refresh.
        requireView().findViewById<SwipeToLoadLayout>(R.id.refresh).isRefreshing = false

        // addData appends the first page to whatever the adapter already holds, so the list relies
        // on being empty here, as it is after view creation or after the logged-out branch cleared
        // it.
        if (isLogin()) {
            // 已登录，直接获取
            mRxManager.add(
                RequestService.getInstance()
                    .getFollowedVideoList(0)
                    .subscribe(object :
                        BaseResponseSubscriber<List<VideoBean>>() {
                        // A null or empty page leaves the list and sticky header untouched, so the
                        // empty view with its follow prompt stays visible.
                        override fun responseOnNext(data: List<VideoBean>?) {
                            data?.let {
                                if (it.isNotEmpty()) {
                                    requireView().findViewById<StickyHeadContainer>(R.id.video_list_shc).setShow(true)
                                    // wrapperVideoListData gets both the current items and the new
                                    // page, and only its result is added, so the VideoListTimeItem
                                    // rows that the sticky decoration and onDataChange read have
                                    // to come from this wrapped list.
                                    userFollowListAdapter.addData(userFollowListAdapter.data.wrapperVideoListData(data.toMutableList()))

                                    // 延迟检测当前可见的视频条目
                                    requireView().findViewById<RecyclerView>(R.id.swipe_target).postDelayed(
                                        {
                                            // 检测当前可见的视频条目
                                            detectListVisibleVideoItems(
                                                requireView().findViewById<RecyclerView>(R.id.swipe_target),
                                                userFollowListLayoutManager,
                                                userFollowListAdapter,
                                                toBeReportBrowseIds,
                                                activity,
                                                "appFollowPage"
                                            )
                                        },
                                        300
                                    )
                                }
                            }
                        }
                    })
            )

            // The avatar request runs alongside the video request, and neither waits for the
            // other.
            getFollowAvatars()
        } else {
            // Emptying both adapters brings back the empty view with the login button and leaves
            // no avatars.
            userFollowListAdapter.setNewData(null)
            followAvatarListAdapter.setNewData(null)
            requireView().findViewById<StickyHeadContainer>(R.id.video_list_shc).setShow(false)
            requireView().findViewById<RelativeLayout>(R.id.fragment_follow_empty_title).visibility = VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.fragment_follow_avatar_title).visibility = GONE
        }
    }

    /**
     * A non-empty result replaces the avatar data and shows the avatar title. An empty or null
     * result shows the empty title instead, but leaves the old avatars in the adapter. On an error
     * a toast with the message is shown.
     */
    private fun getFollowAvatars() {
        mRxManager.add(
            RequestService.getInstance()
                .getUserIdols()
                .subscribe(object : BaseResponseSubscriber<List<UserIdolVO>>() {
                    override fun responseOnNext(data: List<UserIdolVO>?) {
                        if (Utils.listNotEmpty(data)) {
                            requireView().findViewById<RelativeLayout>(R.id.fragment_follow_empty_title).visibility = GONE
                            requireView().findViewById<RelativeLayout>(R.id.fragment_follow_avatar_title).visibility = VISIBLE
                            followAvatarListAdapter.setNewData(data)

                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.fragment_follow_empty_title).visibility = VISIBLE
                            requireView().findViewById<RelativeLayout>(R.id.fragment_follow_avatar_title).visibility = GONE
                        }
                    }

                    override fun responseOnError(
                        msg: String?
                    ) {
                        super.responseOnError(msg)
                        Toast.makeText(requireActivity(), "$msg", Toast.LENGTH_SHORT).show()
                    }
                })
        )

    }

    override fun onViewCreated(
        view: View?,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // This text view belongs to the sticky header container; onDataChange writes the current
        // time label into it.
        timeTextView = mRootView!!.findViewById(R.id.item_divider_text_text)

        userFollowListLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.swipe_target).layoutManager = userFollowListLayoutManager
        // bindToRecyclerView has to come before setEmptyView with a layout id, because that call
        // inflates the layout into the bound RecyclerView. The two empty-view buttons are looked
        // up inside it afterwards.
        userFollowListAdapter =
            VideoListAdapter(mutableListOf(), requireContext(), "appFollowPage")
        userFollowListAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.swipe_target))
        userFollowListAdapter.setEmptyView(R.layout.layout_follow_empty)

        emptyAddFollow = userFollowListAdapter.emptyView.findViewById(R.id.video_empty_go_follow_text)
        emptyAddFollow.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                RecommendUserActivity.launchActivity(requireActivity())
            }
        })
        emptyLogin = userFollowListAdapter.emptyView.findViewById(R.id.follow_login_button)
        emptyLogin.setOnClickListener(LoginButtonClickListener())

        followAvatarListAdapter = FollowAvatarListAdapter(requireContext(), R.layout.layout_item_follow_avatar,
            mutableListOf())

        requireView().findViewById<RecyclerView>(R.id.follow_fragment_avatar_list).adapter = followAvatarListAdapter
        requireView().findViewById<RecyclerView>(R.id.follow_fragment_avatar_list).layoutManager = LinearLayoutManager(
            context, RecyclerView.HORIZONTAL, false)
        followAvatarListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // Playback is stopped before another screen opens.
                GSYVideoManager.releaseAllVideos()
                UserVideoUpdateActivity.launchActivity(requireActivity(), followAvatarListAdapter.data[position])
            }

        })

        // Scroll tracking does two jobs: it stops the player when the playing row leaves the
        // screen, and it collects and reports browsed videos.
        requireView().findViewById<RecyclerView>(R.id.swipe_target).addOnScrollListener(object : RecyclerView.OnScrollListener(){

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                scrollStatus = newState
                // When scrolling comes to rest, ids gathered so far are reported first; the
                // visibility check after that may add ids for the next report.
                if (scrollStatus == RecyclerView.SCROLL_STATE_IDLE) {
                    // 需要上报
                    reportBrowsedVideo(activity, toBeReportBrowseIds, "appFollowPage")

                    // 检测当前可见的视频条目
                    detectListVisibleVideoItems(
                        requireView().findViewById<RecyclerView>(R.id.swipe_target),
                        userFollowListLayoutManager,
                        userFollowListAdapter,
                        toBeReportBrowseIds,
                        activity,
                        "appFollowPage"
                    )

                }
            }

            // Adapter positions of the first and last visible rows, refreshed on each qualifying
            // onScrolled call.
            internal var firstVisibleItem: Int = 0
            internal var lastVisibleItem: Int = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Skipped while a player is full screen and while the list is idle, so only real
                // drags and flings count.
                if (!GSYVideoManager.isFullState(activity)
                    && scrollStatus != RecyclerView.SCROLL_STATE_IDLE) {
                    firstVisibleItem = userFollowListLayoutManager.findFirstVisibleItemPosition()
                    lastVisibleItem = userFollowListLayoutManager.findLastVisibleItemPosition()

                    if (GSYVideoManager.instance().playPosition >= 0) {
                        //当前播放的位置
                        val position = GSYVideoManager.instance().playPosition
                        //对应的播放列表TAG
                        if (GSYVideoManager.instance().playTag == "tagssss" && (position < firstVisibleItem || position > lastVisibleItem)) {
                            if (!GSYVideoManager.isFullState(activity)) {
                                //滑出上下可见范围则释放
                                //是否旋转了或者全屏了
                                GSYVideoManager.releaseAllVideos()
                            }
                        }
                    }

                    // Tracking during the scroll adds to the same id list that is reported once
                    // scrolling stops.
                    detectWhenScrolling(requireView().findViewById<RecyclerView>(R.id.swipe_target), userFollowListLayoutManager, userFollowListAdapter,
                        toBeReportBrowseIds)
                }
            }
        })

        // Rows whose view type is VideoListTimeItem.ITEM_TYPE act as the headers that stick to the
        // top.
        val stickyItemDecoration = StickyItemDecoration(requireView().findViewById<StickyHeadContainer>(R.id.video_list_shc), VideoListTimeItem.ITEM_TYPE)
        requireView().findViewById<RecyclerView>(R.id.swipe_target).addItemDecoration(stickyItemDecoration)

        // Reaching the list end calls onLoadMoreRequested, and a pull-down gesture calls
        // onRefresh.
        userFollowListAdapter.setOnLoadMoreListener(this, requireView().findViewById<RecyclerView>(R.id.swipe_target))
        requireView().findViewById<SwipeToLoadLayout>(R.id.refresh).setOnRefreshListener(this)

        (mRootView!!.findViewById<SwipeRefreshHeaderLayout>(R.id.swipe_refresh_header))
            .setRefreshVisibleListener(object : SwipeRefreshHeaderLayout.RefreshVisibleListener {
                override fun onRefreshVisible() {
                    // 刷新头部可见，隐藏悬停
                    requireView().findViewById<StickyHeadContainer>(R.id.video_list_shc).setShow(false)
                }

                // The sticky header comes back only if the adapter holds at least one item; with
                // an empty list it stays hidden.
                override fun onRefreshGone() {
                    // 有数据时显示悬停
                    requireView().findViewById<StickyHeadContainer>(R.id.video_list_shc)
                        .setShow(userFollowListAdapter.data.size > 0)

                }
            })

        requireView().findViewById<StickyHeadContainer>(R.id.video_list_shc).setDataCallback(object : StickyHeadContainer.DataCallback {
            // A negative position is ignored, and only time rows change the text; for any other
            // row type the previous label remains.
            override fun onDataChange(position: Int) {
                if (position >= 0) {
                    if (userFollowListAdapter.getItemViewType(position) == VideoListTimeItem.ITEM_TYPE) {
                        // 需要绘制悬停
                        val timeItem = userFollowListAdapter.getItem(position) as VideoListTimeItem
                        timeTextView.text = timeItem.timeDesc
                    }
                }
            }
        })

        // Both "go follow" images do the same thing: they stop playback and open the recommended
        // users screen.
        requireView().findViewById<ImageView>(R.id.follow_fragment_go_follow_1).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                GSYVideoManager.releaseAllVideos()
                RecommendUserActivity.launchActivity(requireActivity())
            }
        })

        requireView().findViewById<ImageView>(R.id.follow_fragment_go_follow_2).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                GSYVideoManager.releaseAllVideos()
                RecommendUserActivity.launchActivity(requireActivity())
            }
        })

        // setPage comes last because it uses every view, adapter and listener set up above.
        setPage()

    }

    /**
     * Does nothing when logged out. Otherwise it clears mRxManager, stops any fling, jumps to the
     * top and shows the refresh indicator, then runs the same reload path as a pull-down refresh.
     */
    fun onTabClickRefresh() {
        if (isLogin()) {
            mRxManager.reset()
            requireView().findViewById<RecyclerView>(R.id.swipe_target).stopScroll()
            requireView().findViewById<RecyclerView>(R.id.swipe_target).scrollToPosition(0)
            requireView().findViewById<SwipeToLoadLayout>(R.id.refresh).isRefreshing = true
            onRefresh()
        }
    }

    /**
     * Paging uses the last item's timestamp rather than a page number; page 0 is the first
     * request. If the last item is a VideoBean whose getLastTimestamp() gives T, the next request
     * is getFollowedVideoList(T). Any other last item, such as a time row or null, stops the
     * request with a toast.
     */
    override fun onLoadMoreRequested() {
        val lastItem = userFollowListAdapter.getItem(userFollowListAdapter.data.lastIndex)
        if (lastItem
                    !is VideoBean) {
            Toast.makeText(requireActivity(), "无法获取分页时间戳", Toast.LENGTH_SHORT).show()
            return
        }

        // 时间戳
        val lastTimestamp: Long = lastItem.getLastTimestamp()

        mRxManager.add(
            RequestService.getInstance()
                .getFollowedVideoList(lastTimestamp)
                .subscribe(object :
                    BaseResponseSubscriber<List<VideoBean>>() {
                    override fun responseOnNext(data: List<VideoBean>?) {
                        if (data != null && data.isNotEmpty()) {
                            userFollowListAdapter.addData(userFollowListAdapter.data.wrapperVideoListData(data.toMutableList()))

                            // Marking the load as complete lets the adapter ask for the next page
                            // when the end is reached again.
                            userFollowListAdapter.loadMoreComplete()
                        } else {
                            // 标记为完结
                            loadMoreEndAuto(userFollowListAdapter)
                        }
                    }

                    override fun responseOnError(
                        msg: String?
                    ) {
                        super.responseOnError(msg)

                        ToastUtil.showToast(msg)

                        // Marking the load as failed lets the adapter retry the same page later.
                        userFollowListAdapter.loadMoreFail()
                    }


                })
        )
    }

    /**
     * Playback is released, the avatars are reloaded and page 0 is requested again.
     * RefreshResponseSubscriber gets the fragment so it can handle the result.
     */
    override fun onRefresh() {
        GSYVideoManager.releaseAllVideos()

        getFollowAvatars()
        mRxManager.add(
            RequestService.getInstance()
                .getFollowedVideoList(0)
                .subscribe(RefreshResponseSubscriber(this@FollowFragment))
        )

    }

    /**
     * Every video row with the event's id is updated. Type 1 marks the video favorited and adds
     * one to the count; any other type unmarks it and subtracts one. For example, a count of 10
     * becomes 11 for type 1 and 9 otherwise. Each changed row gets a partial redraw with the
     * "normal" payload.
     */
    @Subscribe
    fun onFavoriteVideoEvent(favoriteEvent: VideoFavoriteEvent) {

        val videoId = favoriteEvent.videoId
        userFollowListAdapter.data.forEachIndexed { index, multiItemEntity ->
            if (userFollowListAdapter.getItemViewType(index) == VideoBean.ITEM_TYPE) {
                val videoBean = multiItemEntity as VideoBean
                if (videoBean.id == videoId) {
                    // 处理相同的id
                    videoBean.isFavorited = favoriteEvent.type == 1
                    videoBean.favoriteds += if (favoriteEvent.type == 1) 1 else - 1

                    userFollowListAdapter.notifyItemChanged(index, "normal")
                }
            }
        }
    }

    /**
     * Every video row whose author uid matches is updated, so several rows by the same author all
     * change at once; type 1 means followed and any other type means not followed.
     */
    @Subscribe
    fun onUserFollowEvent(followUserEvent: FollowUserEvent) {

        val userId = followUserEvent.userId
        userFollowListAdapter.data.forEachIndexed { index, multiItemEntity ->
            if (userFollowListAdapter.getItemViewType(index) == VideoBean.ITEM_TYPE) {
                val videoBean = multiItemEntity as VideoBean
                val user = videoBean.user
                if (user != null
                    && user.getUid() == userId) {

                    // 处理相同的id
                    user.setFollowed(followUserEvent.type == 1)

                    userFollowListAdapter.notifyItemChanged(index, "normal")
                }
            }
        }
    }

    /**
     * A login rebuilds the page, which requests the feed and avatars.
     */
    @Subscribe
    fun onLogin(loginEvent: LoginEvent) {
        setPage()

    }

    /**
     * A logout rebuilds the page, which clears the lists and shows the login prompt.
     */
    @Subscribe
    fun onLogout(logoutEvent: LogoutEvent) {
        setPage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops event delivery once the view is gone, pairing with the register in onCreateView.
        EventBus.getDefault().unregister(this)
    }

}
