/*
 * Robolectric tests cover the follow tab: its logged-out state, the feed of followed users' videos
 * split by day headers, the avatar strip of followed users, the recommend-user screen and a
 * followed user's update list. The private follow() opens the tab and returns its root view, while
 * the two-argument follow from AppTest is used to step into started activities. rows() exposes the
 * feed adapter's raw data, which mixes VideoListTimeItem headers and VideoBean entries. Follows
 * are changed on the server, then a pull or a tab reselect must bring the feed in line.
 */
package com.melrevo.qingquvideo

import android.support.design.widget.BottomNavigationView
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrevo.base.view.swipetoload.SwipeToLoadLayout
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.bean.VideoListTimeItem
import com.melrevo.qingquvideo.common.getCurrentUser
import com.melrevo.qingquvideo.ui.RecommendUserActivity
import com.melrevo.qingquvideo.ui.UserVideoUpdateActivity
import com.melrevo.qingquvideo.ui.VideoDetailActivity
import com.melrevo.qingquvideo.ui.main.FollowFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FollowTest : AppTest() {

    private fun follow(): View {
        return openTab(R.id.navigation_follow).supportFragmentManager.fragments.first { it is FollowFragment }.view!!
    }

    /**
     * Raw adapter data, headers included, so checks filter for VideoBean where only videos matter.
     */
    private fun View.rows() = (findViewById<RecyclerView>(R.id.swipe_target).adapter as BaseQuickAdapter<*, *>).data

    @Test
    fun loggedOutOffersLoginAndLoginRebuildsThePage() {
        val page = follow()
        // Logged out, pull-to-refresh is off and the feed is empty; logging in must turn refresh
        // on and fill it.
        assertFalse(page.findViewById<SwipeToLoadLayout>(R.id.refresh).isRefreshEnabled)
        assertTrue(page.rows().isEmpty())
        // Tapping the login button does not set a user by itself; login() below does.
        page.findViewById<View>(R.id.follow_login_button).performClick()
        assertNull(getCurrentUser())
        login()
        waitUntil("followed videos") { page.rows().isNotEmpty() }
        assertTrue(page.findViewById<SwipeToLoadLayout>(R.id.refresh).isRefreshEnabled)
    }

    @Test
    fun followedVideosComeGroupedByDayWithTheirUsersStrip() {
        login()
        val page = follow()
        waitUntil("feed") { page.rows().isNotEmpty() }
        // In the test data the default user follows users 2 and 3, so the strip holds two avatars
        // and every video belongs to one of them.
        waitUntil("users strip") { page.findViewById<RecyclerView>(R.id.follow_fragment_avatar_list).adapter!!.itemCount == 2 }
        val rows = page.rows()
        assertTrue(rows[0] is VideoListTimeItem)
        // Drawing the list makes its header view be filled; its single text must match the first
        // row's timeDesc.
        page.findViewById<View>(R.id.swipe_target).draw(android.graphics.Canvas())
        assertEquals((rows[0] as VideoListTimeItem).timeDesc, texts(page.findViewById<View>(R.id.video_list_shc)).single())
        val videos = rows.filterIsInstance<VideoBean>()
        assertTrue(videos.all { it.user.uid == 2 || it.user.uid == 3 })
        // Videos must already be ordered by lastTimestamp, newest first.
        assertEquals(videos.sortedByDescending { it.lastTimestamp }, videos)

        // Following user 4 on the server shows nothing until the pull below refreshes the feed.
        answer(RequestService.getInstance().followUser(4))
        drag(page.findViewById(R.id.refresh), 0f, 800f)
        waitUntil("refreshed feed") { page.rows().filterIsInstance<VideoBean>().any { it.user.uid == 4 } }
        answer(RequestService.getInstance().unFollowUser(4))
        // The follow tab is already selected, yet selecting it again must refresh the feed so user
        // 4's videos go away.
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_follow
        waitUntil("tab refresh") { page.rows().filterIsInstance<VideoBean>().none { it.user.uid == 4 } }
    }

    @Test
    fun recommendedUsersCanBeFollowed() {
        // The newcomer follows nobody, so the empty-feed title shows and its button opens
        // RecommendUserActivity.
        login("newcomer")
        val page = follow()
        waitUntil("empty feed") { page.findViewById<View>(R.id.fragment_follow_empty_title).visibility == View.VISIBLE }
        page.findViewById<View>(R.id.follow_fragment_go_follow_1).performClick()
        val recommend = follow(main, RecommendUserActivity::class.java)
        waitUntil("tags") { recommend.findViewById<TabLayout>(R.id.recommend_user_tabs).tabCount > 0 }
        val list = recommend.findViewById<RecyclerView>(R.id.recommend_user_list)
        waitUntil("users") { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.item_recommend_user_follow) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<View>(R.id.item_recommend_user_follow).performClick()
        // After the follow tap the first row must show the followed text, and the server must then
        // report exactly one idol.
        waitUntil("followed") { list.findViewHolderForAdapterPosition(0)?.itemView?.let { texts(it).contains("已关注") } == true }
        assertEquals(1, answer(RequestService.getInstance().getUserIdols()).size)
    }

    @Test
    fun aFollowedUsersUpdatesOpenFromTheStrip() {
        login()
        val page = follow()
        val strip = page.findViewById<RecyclerView>(R.id.follow_fragment_avatar_list)
        // Waiting for two laid-out children makes row(0) safe to click.
        waitUntil("idols") { strip.childCount == 2 }
        strip.row(0).performClick()
        val updates = follow(main, UserVideoUpdateActivity::class.java)
        val list = updates.findViewById<RecyclerView>(R.id.user_video_update_list)
        waitUntil("latest videos") { (list.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        // The started activity gets the tapped idol as the "idol" extra; every listed video must
        // belong to that uid.
        val uid = updates.intent.getParcelableExtra<com.melrevo.qingquvideo.bean.UserIdolVO>("idol")!!.uid
        assertTrue((list.adapter as BaseQuickAdapter<*, *>).data.all { (it as VideoBean).user.uid == uid })
        list.row(0).performClick()
        follow(updates, VideoDetailActivity::class.java)
    }
}
