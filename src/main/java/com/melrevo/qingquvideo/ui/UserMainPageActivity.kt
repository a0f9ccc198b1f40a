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
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.base.BaseActivity
import com.melrevo.qingquvideo.bean.UserMainHeaderBean
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.common.checkLogin
import com.melrevo.qingquvideo.common.followUser
import com.melrevo.qingquvideo.common.getCurrentUser
import com.melrevo.qingquvideo.common.unFollowUser
import com.melrevo.qingquvideo.event.user.FollowUserEvent
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.ui.main.home.adapter.StaggeredGridBorderDecoration
import com.melrevo.qingquvideo.ui.main.home.adapter.UserVideoListGridAdapter
import com.melrevo.qingquvideo.util.ToastUtil
import com.melrevo.qingquvideo.util.loadMoreEndAuto
import imageloader.libin.com.images.loader.ImageLoader
import kotlinx.android.synthetic.main.activity_user_main_page.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * A user's page (opened from the avatar on a video's detail): the header from getHomepagehead with
 * a follow button, and the user's videos as two paged grids, hot (by page number) and latest (by
 * the last video's lastTimestamp). Tapping a video opens its detail.
 */
class UserMainPageActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun launchActivity(context: Context, uid: Int) {
            val intent = Intent(context, UserMainPageActivity::class.java)
            intent.putExtra("uid", uid)
            context.startActivity(intent)
        }

        private const val PAGE_SIZE = 20
    }

    private var uid: Int = -1

    private var header: UserMainHeaderBean? = null

    private val hotVideos: ArrayList<VideoBean> = arrayListOf()
    private val latestVideos: ArrayList<VideoBean> = arrayListOf()
    private lateinit var hotAdapter: UserVideoListGridAdapter
    private lateinit var latestAdapter: UserVideoListGridAdapter

    private var hotPageNo = 1
    private var latestRequested = false

    override fun getLayoutId(): Int = R.layout.activity_user_main_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        uid = intent.getIntExtra("uid", -1)

        user_main_back.setOnClickListener { finish() }

        // Shown once the header has arrived, and never on the own page.
        user_main_follow.visibility = View.GONE
        user_main_follow.setOnClickListener {
            val headerBean = header ?: return@setOnClickListener
            if (checkLogin(this)) {
                if (headerBean.followed) unFollowUser(uid) else followUser(uid)
            }
        }

        hotAdapter = UserVideoListGridAdapter(R.layout.layout_item_user_video_grid, hotVideos, this)
        latestAdapter = UserVideoListGridAdapter(R.layout.layout_item_user_video_grid, latestVideos, this)
        setupList(user_main_hot_list, hotAdapter, BaseQuickAdapter.RequestLoadMoreListener { requestHotVideos() })
        setupList(user_main_latest_list, latestAdapter, BaseQuickAdapter.RequestLoadMoreListener { requestLatestVideos() })

        user_main_tab_hot.setOnClickListener { showTab(true) }
        user_main_tab_latest.setOnClickListener { showTab(false) }
        showTab(true)

        requestHeader()
        requestHotVideos()
    }

    private fun setupList(
        recyclerView: RecyclerView,
        adapter: UserVideoListGridAdapter,
        loadMoreListener: BaseQuickAdapter.RequestLoadMoreListener
    ) {
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.addItemDecoration(StaggeredGridBorderDecoration(CommonUtil.dip2px(this, 6f)))
        adapter.bindToRecyclerView(recyclerView)
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView)
        adapter.setOnItemClickListener { _, _, position ->
            VideoDetailActivity.launchActivity(this, adapter.data[position])
        }
    }

    private fun showTab(hot: Boolean) {
        val selectedColor = ContextCompat.getColor(this, R.color.colorPrimary)
        val normalColor = ContextCompat.getColor(this, R.color.c_666666)
        user_main_tab_hot.setTextColor(if (hot) selectedColor else normalColor)
        user_main_tab_latest.setTextColor(if (hot) normalColor else selectedColor)
        user_main_hot_list.visibility = if (hot) View.VISIBLE else View.GONE
        user_main_latest_list.visibility = if (hot) View.GONE else View.VISIBLE
        // The latest list is fetched on its first visit only.
        if (!hot && !latestRequested) {
            requestLatestVideos()
        }
    }

    private fun requestHeader() {
        mRxManager.add(
            RequestService.getInstance()
                .getHomepagehead(uid)
                .subscribe(object : BaseResponseSubscriber<UserMainHeaderBean>() {
                    override fun responseOnNext(t: UserMainHeaderBean?) {
                        header = t
                        setHeader()
                    }

                    override fun responseOnError(msg: String?) {
                        super.responseOnError(msg)
                        ToastUtil.showToast(msg)
                    }
                })
        )
    }

    private fun setHeader() {
        val headerBean = header ?: return
        ImageLoader.with(this).asCircle().url(headerBean.avatarUrl ?: "").into(user_main_avatar)
        user_main_nick.text = headerBean.nickName ?: ""
        user_main_counts.text = "作品 ${Utils.formatCount(headerBean.videos)}   粉丝 ${Utils.formatCount(headerBean.fans)}   关注 ${Utils.formatCount(headerBean.idols)}"
        val isMe = getCurrentUser()?.uid == uid
        user_main_follow.visibility = if (isMe) View.GONE else View.VISIBLE
        user_main_follow.text = if (headerBean.followed) "已关注" else "+ 关注"
        user_main_follow.setTextColor(
            ContextCompat.getColor(this, if (headerBean.followed) R.color.c_999999 else R.color.colorPrimary)
        )
    }

    private fun requestHotVideos() {
        mRxManager.add(
            RequestService.getInstance()
                .getUserHotVideos(PAGE_SIZE, hotPageNo, uid, 0, 1)
                .subscribe(object : BaseResponseSubscriber<List<VideoBean>>() {
                    override fun responseOnNext(t: List<VideoBean>?) {
                        if (Utils.listNotEmpty(t)) {
                            hotPageNo++
                            hotAdapter.addData(t!!.toMutableList())
                            hotAdapter.loadMoreComplete()
                        } else {
                            hotAdapter.loadMoreEndAuto()
                        }
                    }

                    override fun responseOnError(msg: String?) {
                        super.responseOnError(msg)
                        ToastUtil.showToast(msg)
                        hotAdapter.loadMoreFail()
                    }
                })
        )
    }

    private fun requestLatestVideos() {
        latestRequested = true
        val lastTimestamp = if (latestAdapter.data.isEmpty()) 0L else latestAdapter.data[latestAdapter.data.lastIndex].lastTimestamp
        mRxManager.add(
            RequestService.getInstance()
                .getUserLatestVideos(PAGE_SIZE, lastTimestamp, uid, 0, 1)
                .subscribe(object : BaseResponseSubscriber<List<VideoBean>>() {
                    override fun responseOnNext(t: List<VideoBean>?) {
                        if (Utils.listNotEmpty(t)) {
                            latestAdapter.addData(t!!.toMutableList())
                            latestAdapter.loadMoreComplete()
                        } else {
                            latestAdapter.loadMoreEndAuto()
                        }
                    }

                    override fun responseOnError(msg: String?) {
                        super.responseOnError(msg)
                        ToastUtil.showToast(msg)
                        latestAdapter.loadMoreFail()
                    }
                })
        )
    }

    /**
     * The follow button, on this page or elsewhere, changes the header through this event; the
     * fan count moves with it.
     */
    @Subscribe
    fun onFollowUserEvent(event: FollowUserEvent) {
        val headerBean = header ?: return
        if (event.userId != uid) {
            return
        }
        val followed = event.type == 1
        if (headerBean.followed != followed) {
            headerBean.followed = followed
            headerBean.fans = Math.max(0, headerBean.fans + if (followed) 1 else -1)
        }
        setHeader()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
