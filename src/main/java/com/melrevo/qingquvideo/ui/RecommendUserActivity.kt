package com.melrevo.qingquvideo.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melrevo.base.util.Utils
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.base.BaseActivity
import com.melrevo.qingquvideo.bean.RecommendUserBean
import com.melrevo.qingquvideo.bean.RecommendUserTagBean
import com.melrevo.qingquvideo.common.checkLogin
import com.melrevo.qingquvideo.common.followUser
import com.melrevo.qingquvideo.common.unFollowUser
import com.melrevo.qingquvideo.event.user.FollowUserEvent
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.http.RxManager
import com.melrevo.qingquvideo.util.ToastUtil
import com.melrevo.qingquvideo.util.loadMoreEndAuto
import imageloader.libin.com.images.loader.ImageLoader
import kotlinx.android.synthetic.main.activity_recommend_user.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Recommended users to follow: the tags from getRecommendUserTags as tabs, and for the chosen tag
 * its users (getRecommendUserList, paged). Each row's button follows or unfollows; rows change on
 * FollowUserEvent, whoever posted it.
 */
class RecommendUserActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        @JvmStatic
        fun launchActivity(context: Context) {
            context.startActivity(Intent(context, RecommendUserActivity::class.java))
        }

        private const val PAGE_SIZE = 20
    }

    private lateinit var userAdapter: RecommendUserAdapter

    /**
     * User-list requests only, so switching tags drops answers for the previous tag.
     */
    private val listRxManager = RxManager()

    private var currentTagId: Int? = null
    private var pageNo = 1

    override fun getLayoutId(): Int = R.layout.activity_recommend_user

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        recommend_user_back.setOnClickListener { finish() }

        recommend_user_tabs.tabMode = TabLayout.MODE_SCROLLABLE
        recommend_user_tabs.setTabTextColors(
            ContextCompat.getColor(this, R.color.c_666666),
            ContextCompat.getColor(this, R.color.colorPrimary)
        )
        recommend_user_tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorPrimary))

        userAdapter = RecommendUserAdapter(mutableListOf())
        recommend_user_list.layoutManager = LinearLayoutManager(this)
        userAdapter.bindToRecyclerView(recommend_user_list)
        userAdapter.setEmptyView(R.layout.layout_screens_list_empty)
        userAdapter.setOnLoadMoreListener(this, recommend_user_list)
        userAdapter.setOnItemClickListener { _, _, position ->
            UserMainPageActivity.launchActivity(this, userAdapter.data[position].uid)
        }
        userAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.item_recommend_user_follow && checkLogin(this)) {
                val user = userAdapter.data[position]
                if (user.followed) unFollowUser(user.uid) else followUser(user.uid)
            }
        }

        requestTags()
    }

    private fun requestTags() {
        mRxManager.add(
            RequestService.getInstance()
                .getRecommendUserTags()
                .subscribe(object : BaseResponseSubscriber<List<RecommendUserTagBean>>() {
                    override fun responseOnNext(t: List<RecommendUserTagBean>?) {
                        setTags(t ?: emptyList())
                    }

                    override fun responseOnError(msg: String?) {
                        super.responseOnError(msg)
                        ToastUtil.showToast(msg)
                    }
                })
        )
    }

    private fun setTags(tags: List<RecommendUserTagBean>) {
        recommend_user_tabs.removeAllTabs()
        recommend_user_tabs.visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
        tags.forEach {
            recommend_user_tabs.addTab(recommend_user_tabs.newTab().setText(it.tagName ?: "").setTag(it.tagId), false)
        }
        recommend_user_tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tagId = tab?.tag as? Int ?: return
                selectTag(tagId)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // Selecting the first tab reaches selectTag through the listener.
        recommend_user_tabs.getTabAt(0)?.select()
    }

    private fun selectTag(tagId: Int) {
        if (tagId == currentTagId) {
            return
        }
        currentTagId = tagId
        listRxManager.reset()
        pageNo = 1
        userAdapter.setNewData(mutableListOf<RecommendUserBean>())
        requestUsers()
    }

    override fun onLoadMoreRequested() {
        requestUsers()
    }

    private fun requestUsers() {
        val tagId = currentTagId ?: return
        listRxManager.add(
            RequestService.getInstance()
                .getRecommendUserList(tagId, PAGE_SIZE, pageNo)
                .subscribe(object : BaseResponseSubscriber<List<RecommendUserBean>>() {
                    override fun responseOnNext(t: List<RecommendUserBean>?) {
                        if (Utils.listNotEmpty(t)) {
                            pageNo++
                            userAdapter.addData(t!!.toMutableList())
                            userAdapter.loadMoreComplete()
                        } else {
                            userAdapter.loadMoreEndAuto()
                        }
                    }

                    override fun responseOnError(msg: String?) {
                        super.responseOnError(msg)
                        ToastUtil.showToast(msg)
                        userAdapter.loadMoreFail()
                    }
                })
        )
    }

    @Subscribe
    fun onFollowUserEvent(event: FollowUserEvent) {
        userAdapter.data.forEachIndexed { index, user ->
            if (user.uid == event.userId) {
                user.followed = event.type == 1
                userAdapter.notifyItemChanged(index)
            }
        }
    }

    override fun onDestroy() {
        listRxManager.clear()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}

/**
 * One recommended user: avatar, nick name, video count and a follow button (a child click).
 */
internal class RecommendUserAdapter(data: MutableList<RecommendUserBean>) :
    BaseQuickAdapter<RecommendUserBean, BaseViewHolder>(R.layout.layout_item_recommend_user, data) {

    override fun convert(helper: BaseViewHolder, item: RecommendUserBean) {
        val context = helper.itemView.context
        ImageLoader.with(context).asCircle().url(item.avatarUrl ?: "")
            .into(helper.getView<ImageView>(R.id.item_recommend_user_avatar))
        helper.setText(R.id.item_recommend_user_nick, item.nickName ?: "")
        helper.setText(R.id.item_recommend_user_desc, "${Utils.formatCount(item.videos)}个作品")
        val followView = helper.getView<TextView>(R.id.item_recommend_user_follow)
        followView.text = if (item.followed) "已关注" else "+ 关注"
        followView.setTextColor(ContextCompat.getColor(context, if (item.followed) R.color.c_999999 else R.color.colorPrimary))
        helper.addOnClickListener(R.id.item_recommend_user_follow)
    }
}
