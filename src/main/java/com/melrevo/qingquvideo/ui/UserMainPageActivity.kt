/*
 * Reads uid from the launch intent, then loads that user's header once and the first hot page
 * right away, while the latest grid waits until its tab is first shown. Both grids are set up by
 * setupList and filled through PageSubscriber. Hot pages count up hotPageNo; latest pages send the
 * lastTimestamp of the last video held. The header bean is kept in a field because the follow
 * button and FollowUserEvent both read and change it, and setHeader redraws the header from it.
 */
package com.melrevo.qingquvideo.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.melrevo.base.util.Utils
import com.melrevo.qingquvideo.FIRST_PAGE_NUM
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.base.BaseActivity
import com.melrevo.qingquvideo.bean.UserMainHeaderBean
import com.melrevo.qingquvideo.common.checkLogin
import com.melrevo.qingquvideo.common.followUser
import com.melrevo.qingquvideo.common.getCurrentUser
import com.melrevo.qingquvideo.common.unFollowUser
import com.melrevo.qingquvideo.event.user.FollowUserEvent
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.ui.main.home.adapter.StaggeredGridBorderDecoration
import com.melrevo.qingquvideo.ui.main.home.adapter.UserVideoListGridAdapter
import imageloader.libin.com.images.loader.ImageLoader
import kotlinx.android.synthetic.main.activity_user_main_page.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * A user's page: the header with a follow button, and the user's videos as two paged grids, hot
 * (by page number) and latest (by the last video's lastTimestamp).
 */
class UserMainPageActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun launchActivity(context: Context, uid: Int) {
            context.startActivity(Intent(context, UserMainPageActivity::class.java).putExtra("uid", uid))
        }
    }

    /**
     * -1 when the intent has no uid extra.
     */
    private var uid = -1
    /**
     * Null until the header request answers; the follow button does nothing while it is null.
     */
    private var header: UserMainHeaderBean? = null
    private lateinit var hotAdapter: UserVideoListGridAdapter
    private lateinit var latestAdapter: UserVideoListGridAdapter
    private var hotPageNo = FIRST_PAGE_NUM
    /**
     * Set by the first latest request so showTab asks only once; later pages come through
     * load-more.
     */
    private var latestRequested = false

    override fun getLayoutId(): Int = R.layout.activity_user_main_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        uid = intent.getIntExtra("uid", -1)

        user_main_back.setOnClickListener { finish() }
        user_main_follow.setOnClickListener {
            val headerBean = header
            // The header is needed to know the current state, and the header changes only when
            // FollowUserEvent arrives.
            if (headerBean != null && checkLogin(this)) {
                if (headerBean.followed) unFollowUser(uid) else followUser(uid)
            }
        }

        hotAdapter = UserVideoListGridAdapter(R.layout.layout_item_user_video_grid, arrayListOf(), this)
        latestAdapter = UserVideoListGridAdapter(R.layout.layout_item_user_video_grid, arrayListOf(), this)
        setupList(user_main_hot_list, hotAdapter) { requestHotVideos() }
        setupList(user_main_latest_list, latestAdapter) { requestLatestVideos() }
        user_main_tab_hot.setOnClickListener { showTab(true) }
        user_main_tab_latest.setOnClickListener { showTab(false) }
        // Shows the hot grid first, which does not start the latest request.
        showTab(true)

        mRxManager.add(
            RequestService.getInstance().getHomepagehead(uid)
                .subscribe(object : BaseResponseSubscriber<UserMainHeaderBean>(true) {
                    override fun responseOnNext(t: UserMainHeaderBean?) {
                        header = t
                        setHeader()
                    }
                })
        )
        requestHotVideos()
    }

    private fun setupList(list: RecyclerView, adapter: UserVideoListGridAdapter, loadPage: () -> Unit) {
        // Two columns scrolling vertically.
        list.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        list.addItemDecoration(StaggeredGridBorderDecoration(CommonUtil.dip2px(this, 6f)))
        adapter.bindToRecyclerView(list)
        // Load-more calls the passed function, so each grid asks for its own kind of page.
        adapter.setOnLoadMoreListener({ loadPage() }, list)
        adapter.setOnItemClickListener { _, _, position -> VideoDetailActivity.launchActivity(this, adapter.data[position]) }
    }

    private fun showTab(hot: Boolean) {
        val selectedColor = ContextCompat.getColor(this, R.color.colorPrimary)
        val normalColor = ContextCompat.getColor(this, R.color.c_666666)
        user_main_tab_hot.setTextColor(if (hot) selectedColor else normalColor)
        user_main_tab_latest.setTextColor(if (hot) normalColor else selectedColor)
        user_main_hot_list.visibility = if (hot) View.VISIBLE else View.GONE
        user_main_latest_list.visibility = if (hot) View.GONE else View.VISIBLE
        // The latest videos are asked for on the tab's first visit.
        if (!hot && !latestRequested) {
            requestLatestVideos()
        }
    }

    private fun setHeader() {
        val headerBean = header ?: return
        ImageLoader.with(this).asCircle().url(headerBean.avatarUrl).into(user_main_avatar)
        user_main_nick.text = headerBean.nickName
        user_main_counts.text = "作品 ${Utils.formatCount(headerBean.videos)}   粉丝 ${Utils.formatCount(headerBean.fans)}   关注 ${Utils.formatCount(headerBean.idols)}"
        // The follow button is hidden on the logged-in user's own page.
        user_main_follow.visibility = if (getCurrentUser()?.uid == uid) View.GONE else View.VISIBLE
        user_main_follow.text = if (headerBean.followed) "已关注" else "+ 关注"
    }

    private fun requestHotVideos() {
        // Example: after two non-empty hot pages, hotPageNo has gone up twice from FIRST_PAGE_NUM;
        // an empty or failed page leaves it as it was.
        mRxManager.add(
            RequestService.getInstance().getUserHotVideos(20, hotPageNo, uid, 0, 1)
                .subscribe(PageSubscriber(hotAdapter) { hotPageNo++ })
        )
    }

    private fun requestLatestVideos() {
        latestRequested = true
        // The first latest request sends 0; later ones send the lastTimestamp of the last video in
        // the grid.
        val lastTimestamp = latestAdapter.data.lastOrNull()?.lastTimestamp ?: 0L
        mRxManager.add(
            RequestService.getInstance().getUserLatestVideos(20, lastTimestamp, uid, 0, 1)
                .subscribe(PageSubscriber(latestAdapter))
        )
    }

    @Subscribe
    fun onFollowUserEvent(event: FollowUserEvent) {
        val headerBean = header
        val followed = event.type == 1
        // The state check ignores events that match what is already shown, so fans changes once
        // per real change. Example: with followed false and fans 10, a type-1 event gives followed
        // true and fans 11; a repeated type-1 event changes nothing.
        if (headerBean != null && event.userId == uid && headerBean.followed != followed) {
            headerBean.followed = followed
            headerBean.fans += if (followed) 1 else -1
            setHeader()
        }
    }

    override fun onDestroy() {
        // Unregistering pairs with the register in onCreate.
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
