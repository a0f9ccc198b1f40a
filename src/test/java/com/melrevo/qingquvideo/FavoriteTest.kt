/*
 * Robolectric tests drive the favorite tab and the my-video tab of the main activity against the
 * test server that AppTest provides. Small helpers find the favorite group fragment's view, read
 * the video ids from its list adapter, and favorite a video on the server through RequestService.
 * Each test logs in, changes favorites by a server call, by the common
 * favoriteVideo/unFavoriteVideo helpers or by EventBus events, then waits for the lists to show
 * the change. group() is only called after a login, once the favorite page has had time to build
 * its group fragment.
 */
package com.melrevo.qingquvideo

import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrevo.base.view.swipetoload.SwipeToLoadLayout
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.common.favoriteVideo
import com.melrevo.qingquvideo.common.getCurrentUser
import com.melrevo.qingquvideo.common.unFavoriteVideo
import com.melrevo.qingquvideo.event.VideoDeleteEvent
import com.melrevo.qingquvideo.event.VideoUpdateEvent
import com.melrevo.qingquvideo.ui.VideoDetailActivity
import com.melrevo.qingquvideo.ui.main.FavoriteFragment
import com.melrevo.qingquvideo.ui.main.FavoriteGroupFragment
import com.melrevo.qingquvideo.ui.main.MyVideoFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FavoriteTest : AppTest() {

    /**
     * Finds the first FavoriteGroupFragment among the FavoriteFragment's child fragments; first
     * and the !! throw if it or its view is missing.
     */
    private fun group(): View = main.supportFragmentManager.fragments.first { it is FavoriteFragment }
        .childFragmentManager.fragments.filterIsInstance<FavoriteGroupFragment>().first().view!!

    /**
     * Ids come back in adapter order, so comparisons such as listOf(105, 104) check ordering as
     * well as content.
     */
    private fun ids(list: View) = (list.findViewById<RecyclerView>(R.id.swipe_target).adapter as BaseQuickAdapter<*, *>).data.map { (it as VideoBean).id }

    /**
     * Favorites on the server only; the screens in these tests pick such changes up by a refresh
     * rather than at once.
     */
    private fun fav(id: Int) = answer(RequestService.getInstance().favoriteVideo(id))

    @Test
    fun favoriteTabOffersLoginThenShowsTheGroups() {
        openTab(R.id.navigation_favorite)
        val page = main.supportFragmentManager.fragments.first { it is FavoriteFragment }.view!!
        // The login prompt alone does not set a user, as the next assertion checks; login() is
        // what sets one.
        page.clickText("立即登录")
        assertNull(getCurrentUser())
        login()
        waitUntil("groups") { texts(page).contains("默认收藏夹") }
        // 104 is favorited on the server while the page is open, so it is only expected after the
        // tab is selected again below.
        fav(104)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_home
        // Favoriting 105 while the home tab is selected must still put 105 first in the group
        // list.
        favoriteVideo(app, 105, answer(RequestService.getInstance().getVideoBeanById(105, 0)))
        waitUntil("event") { ids(group()).firstOrNull() == 105 }
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_favorite
        // Selecting the favorite tab again refreshes the group, bringing in 104 behind 105.
        waitUntil("refreshed") { ids(group()) == listOf(105, 104) }
    }

    @Test
    fun aGroupListsItsVideosAndFollowsFavoriteEvents() {
        login()
        fav(101)
        fav(102)
        openTab(R.id.navigation_favorite)
        waitUntil("favorites") { ids(group()) == listOf(102, 101) }
        val bean = answer(RequestService.getInstance().getVideoBeanById(103, 0))
        favoriteVideo(app, 103, bean)
        waitUntil("added") { ids(group()) == listOf(103, 102, 101) }
        // The bean passed here is 103's, yet 102 is the entry that disappears, so the removal
        // follows the id argument.
        unFavoriteVideo(102, bean)
        waitUntil("removed") { ids(group()) == listOf(103, 101) }
        val grid = group().findViewById<RecyclerView>(R.id.swipe_target)
        grid.scrollToPosition(0)
        // After the removal above, row 0 holds 103, which the detail screen must receive as its
        // videoBean extra.
        grid.row(0).performClick()
        assertEquals(103, follow(main, VideoDetailActivity::class.java).intent.getParcelableExtra<VideoBean>("videoBean")!!.id)
        unFavoriteVideo(103, bean)
        unFavoriteVideo(101, bean)
        waitUntil("empty") { texts(group()).contains("还没有收藏的视频") }
        // With the server stopped the pull-to-refresh request fails; settle = false lets the
        // spinner be seen running before the failure stops it.
        server.stop()
        val swipe = group().findViewById<SwipeToLoadLayout>(R.id.swipe_layout)
        drag(swipe, 0f, 800f, settle = false)
        assertTrue(swipe.isRefreshing)
        waitUntil("a failed refresh stops the spinner") { !swipe.isRefreshing }
    }

    @Test
    fun myVideosListTheUsersOwnVideosAndFollowEdits() {
        openTab(R.id.navigation_my_video)
        val page = main.supportFragmentManager.fragments.first { it is MyVideoFragment }.view!!
        // Logged out, the my-video page shows its login layout.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.my_video_login_layout).visibility)
        val user = login()
        val list = page.findViewById<RecyclerView>(R.id.my_video_list)
        // The expected list is the same server query with arguments (20, 0, uid, 0, 1); the screen
        // must show exactly these ids in this order.
        val own = answer(RequestService.getInstance().getUserLatestVideos(20, 0, user.uid, 0, 1))
        waitUntil("own videos") { (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as VideoBean).id } == own.map { it.id } }
        // A title update for the first video and a delete of the second are posted; idle() lets
        // the page handle both before the checks.
        EventBus.getDefault().post(VideoUpdateEvent(own[0].id, "标题已改", null))
        EventBus.getDefault().post(VideoDeleteEvent(own[1]))
        idle()
        assertTrue(texts(list).contains("标题已改"))
        assertEquals(own.size - 1, (list.adapter as BaseQuickAdapter<*, *>).data.size)
        list.row(0).performClick()
        follow(main, VideoDetailActivity::class.java)
    }
}
