/*
 * Loads the recommended-user tags once, turns each into a tab whose tag holds its tagId, and
 * selects the first tab, which starts the paged user list for that tag. Tab changes go through
 * selectTag, which drops pending list requests, empties the list and restarts at the first page.
 * Load-more then asks for the next page through requestUsers. Follow and unfollow taps go to the
 * shared follow helpers, and a row's follow state changes only when a FollowUserEvent comes back
 * over EventBus.
 */
package com.melrevo.qingquvideo.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melrevo.base.util.Utils
import com.melrevo.qingquvideo.FIRST_PAGE_NUM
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
import imageloader.libin.com.images.loader.ImageLoader
import kotlinx.android.synthetic.main.activity_recommend_user.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Recommended users: the tags as tabs and the chosen tag's users, paged, each with a follow button.
 */
class RecommendUserActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun launchActivity(context: Context) {
            context.startActivity(Intent(context, RecommendUserActivity::class.java))
        }
    }

    private val userAdapter = RecommendUserAdapter(mutableListOf())

    // User-list requests only, so switching tags drops the previous tag's answers.
    private val listRxManager = RxManager()

    /**
     * Tag of the shown list; requestUsers reads it for every page.
     */
    private var tagId = 0
    /**
     * Next page to ask for; it moves on only when a non-empty page arrives.
     */
    private var pageNo = FIRST_PAGE_NUM

    override fun getLayoutId(): Int = R.layout.activity_recommend_user

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        recommend_user_back.setOnClickListener { finish() }
        recommend_user_tabs.tabMode = TabLayout.MODE_SCROLLABLE

        recommend_user_list.layoutManager = LinearLayoutManager(this)
        userAdapter.bindToRecyclerView(recommend_user_list)
        userAdapter.setEmptyView(R.layout.layout_screens_list_empty)
        // Load-more asks for pageNo of the current tagId, so it depends on selectTag having set
        // both.
        userAdapter.setOnLoadMoreListener({ requestUsers() }, recommend_user_list)
        userAdapter.setOnItemClickListener { _, _, position ->
            UserMainPageActivity.launchActivity(this, userAdapter.data[position].uid)
        }
        userAdapter.setOnItemChildClickListener { _, _, position ->
            val user = userAdapter.data[position]
            // Taps before logging in only go to checkLogin; the row itself is not changed here.
            if (checkLogin(this)) {
                if (user.followed) unFollowUser(user.uid) else followUser(user.uid)
            }
        }

        mRxManager.add(
            RequestService.getInstance().getRecommendUserTags()
                .subscribe(object : BaseResponseSubscriber<List<RecommendUserTagBean>>(true) {
                    override fun responseOnNext(t: List<RecommendUserTagBean>?) {
                        t.orEmpty().forEach {
                            // Tabs are added unselected, so no selection fires before the listener
                            // below exists.
                            recommend_user_tabs.addTab(recommend_user_tabs.newTab().setText(it.tagName).setTag(it.tagId), false)
                        }
                        recommend_user_tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                            override fun onTabSelected(tab: TabLayout.Tab) {
                                selectTag(tab.tag as Int)
                            }

                            override fun onTabUnselected(tab: TabLayout.Tab) {
                            }

                            override fun onTabReselected(tab: TabLayout.Tab) {
                            }
                        })
                        // Selecting after the listener is added makes the first tab load through
                        // selectTag; with no tags there is no tab 0 and no list request.
                        recommend_user_tabs.getTabAt(0)?.select()
                    }
                })
        )
    }

    private fun selectTag(tagId: Int) {
        this.tagId = tagId
        // This must come before requestUsers: resetting afterwards would drop the new tag's first
        // request too.
        listRxManager.reset()
        pageNo = FIRST_PAGE_NUM
        // The list is emptied first because PageSubscriber appends pages; without this, the new
        // tag's users would follow the old ones.
        userAdapter.setNewData(mutableListOf())
        requestUsers()
    }

    private fun requestUsers() {
        listRxManager.add(
            RequestService.getInstance().getRecommendUserList(tagId, 20, pageNo)
                .subscribe(PageSubscriber(userAdapter) { pageNo++ })
        )
    }

    /**
     * Every row with the event's userId is updated, so duplicates of one user in the list all
     * change; type 1 means followed and any other type unfollowed.
     */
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
        // Cleared here because this manager is separate from mRxManager.
        listRxManager.clear()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}

/**
 * One recommended user with a follow button (a child click).
 */
internal class RecommendUserAdapter(data: MutableList<RecommendUserBean>) :
    BaseQuickAdapter<RecommendUserBean, BaseViewHolder>(R.layout.layout_item_recommend_user, data) {

    override fun convert(helper: BaseViewHolder, item: RecommendUserBean) {
        ImageLoader.with(helper.itemView.context).asCircle().url(item.avatarUrl)
            .into(helper.getView<ImageView>(R.id.item_recommend_user_avatar))
        helper.setText(R.id.item_recommend_user_nick, item.nickName)
        // Shown as the formatted video count followed by 个作品.
        helper.setText(R.id.item_recommend_user_desc, "${Utils.formatCount(item.videos)}个作品")
        helper.setText(R.id.item_recommend_user_follow, if (item.followed) "已关注" else "+ 关注")
        // Registers the follow button as a child click, which the activity's item-child listener
        // handles.
        helper.addOnClickListener(R.id.item_recommend_user_follow)
    }
}
