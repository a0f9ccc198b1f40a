/*
 * Robolectric tests cover the home tab: the category title strip, the ViewPager of category pages,
 * each page's child-category strip and video list, the inline player, the sort panel and the
 * search entry. home() opens the tab and waits for the four categories of the test data; page()
 * and list() then walk down to whichever category page and video list report userVisibleHint. The
 * category order starts as 搞笑, 音乐, 美食, 旅行 and is kept in local storage, so a new MainActivity
 * shows the same titles and selection. Server-side edits must reach the list by a tab reselect or
 * a pull.
 */
package com.melrevo.qingquvideo

import android.support.design.widget.BottomNavigationView
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.Gson
import com.melrevo.base.view.swipetoload.SwipeToLoadLayout
import com.melrevo.player.CommonVideoPlayer
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.common.getCategories
import com.melrevo.qingquvideo.ui.MainActivity
import com.melrevo.qingquvideo.ui.VideoDetailActivity
import com.melrevo.qingquvideo.ui.main.HomeFragment
import com.melrevo.qingquvideo.ui.main.home.VideoCategoryFragment
import com.melrevo.qingquvideo.ui.main.home.VideoListFragment
import com.melrevo.qingquvideo.ui.main.search.SearchActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeTest : AppTest() {

    private fun home(): HomeFragment {
        openTab(R.id.navigation_home)
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        // Waits for exactly four titles, the count of categories in the test data.
        waitUntil("category titles") { home.view!!.findViewById<RecyclerView>(R.id.title_category_rv).adapter?.itemCount == 4 }
        return home
    }

    /**
     * userVisibleHint marks the page the ViewPager is showing; first throws if no child fragment
     * is visible yet.
     */
    private fun HomeFragment.page() = childFragmentManager.fragments.filterIsInstance<VideoCategoryFragment>().first { it.userVisibleHint }

    private fun VideoCategoryFragment.list() = childFragmentManager.fragments.filterIsInstance<VideoListFragment>().first { it.userVisibleHint }.view!!

    /**
     * Uses getItem with mapNotNull, so adapter positions that are not VideoBean items are skipped.
     */
    private fun RecyclerView.videos() = (0 until adapter!!.itemCount).mapNotNull { (adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).getItem(it) as? VideoBean }

    private fun titles(home: HomeFragment) = texts(home.view!!.findViewById<View>(R.id.title_category_rv))

    @Test
    fun storedCategoriesShowAtOnceAndTheSelectionIsRestored() {
        val home = home()
        waitUntil("stored categories") { getCategories(app).size == 4 }
        // 美食 is third in the stored order, so clicking it selects pager index 2.
        home.view!!.findViewById<View>(R.id.title_category_rv).clickText("美食")
        assertEquals(2, home.view!!.findViewById<ViewPager>(R.id.home_video_viewPager).currentItem)

        // A fresh MainActivity must read the four stored categories and the selected index 2 back.
        val again = launch(MainActivity::class.java)
        val restored = again.supportFragmentManager.fragments.first { it is HomeFragment }.view!!
        assertEquals(4, restored.findViewById<RecyclerView>(R.id.title_category_rv).adapter!!.itemCount)
        assertEquals(2, restored.findViewById<ViewPager>(R.id.home_video_viewPager).currentItem)
    }

    @Test
    fun categoryPageListsTheVideosOfTheChosenChild() {
        val page = home().page()
        assertEquals(View.VISIBLE, page.view!!.findViewById<View>(R.id.video_type_list).visibility)
        val list = page.list().findViewById<RecyclerView>(R.id.swipe_target)
        // The expected first page is category 1, child 11, page 1 of size 10, asked for with the
        // same JSON filter the screen uses.
        val expected = answer(RequestService.getInstance().getCategoryVideoList(Gson().toJson(mapOf("categoryId" to 1, "childCategoryId" to 11)), 1, 10)).map { it.id }
        waitUntil("first page") { list.videos().map { it.id } == expected }
        // Scrolling past the last item asks for page 2; the empty page must end loading with the
        // no-more footer text.
        list.scrollToPosition(expected.size)
        waitUntil("an empty page ends loading") { texts(list).contains("没有更多了") }
        // Advancing the main looper clock 300 ms lets delayed work run, after which at least one
        // listed video must have a positive viewCount on the server.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        waitUntil("videos in view reported") { expected.any { stored(it, "viewCount") > 0 } }

        // Choosing the second child switches the list to childCategoryId 12.
        page.view!!.findViewById<View>(R.id.video_type_list).clickText("萌宠")
        val child = answer(RequestService.getInstance().getCategoryVideoList(Gson().toJson(mapOf("categoryId" to 1, "childCategoryId" to 12)), 1, 10)).map { it.id }
        waitUntil("second child") { page.list().findViewById<RecyclerView>(R.id.swipe_target).videos().map { it.id } == child }
    }

    @Test
    fun aCategoryWithoutChildrenHasNoChildStrip() {
        val home = home()
        home.view!!.findViewById<View>(R.id.title_category_rv).clickText("美食")
        // 美食 has no child categories, so its child strip is GONE.
        assertEquals(View.GONE, home.page().view!!.findViewById<View>(R.id.video_type_list).visibility)
    }

    @Test
    fun pullAndTabTapRefreshTheList() {
        val home = home()
        val list = home.page().list()
        waitUntil("videos") { list.findViewById<RecyclerView>(R.id.swipe_target).videos().isNotEmpty() }
        // The edits below go through updateVideo after a login.
        login()
        answer(RequestService.getInstance().updateVideo(101, null, 1, 1, "改过的标题", 0, null))
        // Reselecting the home tab must refetch the list and show the first new title.
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_home
        waitUntil("refreshed by the tab") { texts(list).contains("改过的标题") }
        answer(RequestService.getInstance().updateVideo(101, null, 1, 1, "又改了", 0, null))
        // A pull on the swipe layout must refetch again and show the second title.
        drag(list.findViewById<SwipeToLoadLayout>(R.id.swipe_layout), 0f, 800f)
        waitUntil("refreshed by the pull") { texts(list).contains("又改了") }
    }

    @Test
    fun videoRowsPlayInTheListAndOpenTheDetail() {
        val list = home().page().list().findViewById<RecyclerView>(R.id.swipe_target)
        waitUntil("rows") { list.childCount > 0 && list.videos().isNotEmpty() }
        val row = list.row(0)
        val video = list.videos()[0]
        assertTrue(texts(row).containsAll(listOf(video.title, video.user.nickName)))
        val player = row.findViewById<CommonVideoPlayer>(R.id.item_video_player)
        // Starting the first row's player must make GSYVideoManager report that row's tag,
        // position 0 and playing.
        player.startPlayLogic()
        idle()
        assertEquals("tagssss", GSYVideoManager.instance().playTag)
        assertEquals(0, GSYVideoManager.instance().playPosition)
        assertTrue(GSYVideoManager.instance().isPlaying)
        row.clickText(video.title)
        assertEquals(video.id, follow(main, VideoDetailActivity::class.java).intent.getParcelableExtra<VideoBean>("videoBean")!!.id)
    }

    @Test
    fun sortPanelMovesAndPicksACategory() {
        val home = home()
        // A video is playing before the sort panel opens; closing the panel unchanged must leave
        // it playing, while the pager move below must stop it.
        home.page().list().findViewById<RecyclerView>(R.id.swipe_target).row(0).findViewById<CommonVideoPlayer>(R.id.item_video_player).startPlayLogic()
        home.view!!.findViewById<View>(R.id.sort_category_iv).performClick()
        idle()
        dialog.window!!.decorView.findViewById<View>(R.id.sort_category_done).performClick()
        idle()
        assertTrue(GSYVideoManager.instance().isPlaying)
        home.view!!.findViewById<ViewPager>(R.id.home_video_viewPager).currentItem = 1
        assertFalse("a swipe after an unchanged sort releases the video", GSYVideoManager.instance().isPlaying)
        home.view!!.findViewById<View>(R.id.sort_category_iv).performClick()
        idle()
        val panel = dialog.window!!.decorView.findViewById<RecyclerView>(R.id.sort_category_list)
        // Moving row 3 up swaps the last two: 搞笑, 音乐, 美食, 旅行 becomes 搞笑, 音乐, 旅行, 美食.
        panel.row(3).findViewById<View>(R.id.item_sort_up).performClick()
        idle()
        // Picking 旅行, now at row 2, selects pager index 2; the new order must reach both the title
        // strip and storage.
        panel.row(2).clickText("旅行")
        assertEquals(listOf("搞笑", "音乐", "旅行", "美食"), titles(home))
        assertEquals(2, home.view!!.findViewById<ViewPager>(R.id.home_video_viewPager).currentItem)
        assertEquals(listOf("搞笑", "音乐", "旅行", "美食"), getCategories(app).map { it.categoryName })
    }

    @Test
    fun searchBoxOpensSearch() {
        // The search box on a category page opens SearchActivity.
        home().page().view!!.findViewById<View>(R.id.search_layout).performClick()
        follow(main, SearchActivity::class.java)
    }
}
