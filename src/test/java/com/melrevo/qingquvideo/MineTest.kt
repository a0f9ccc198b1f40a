/*
 * Robolectric tests cover the mine tab and screens reached from it: login and logout, the strip of
 * play records and the record list, editing the nickname, and the agreement web page. play() adds
 * play records on the server in the order given, and the lists are expected newest first, so the
 * last id played is row 0. Tests log in before opening the tab when they need user data, and use
 * follow to check which activity each tap starts.
 */
package com.melrevo.qingquvideo

import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ProgressBar
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.common.getCurrentUser
import com.melrevo.qingquvideo.ui.CommonWebViewActivity
import com.melrevo.qingquvideo.ui.EditUserInfoActivity
import com.melrevo.qingquvideo.ui.VideoDetailActivity
import com.melrevo.qingquvideo.ui.VideoRecordListActivity
import com.melrevo.qingquvideo.ui.main.MineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MineTest : AppTest() {

    private fun mine(): View {
        return openTab(R.id.navigation_mine).supportFragmentManager.fragments.first { it is MineFragment }.view!!
    }

    /**
     * Records are added one call at a time, so the order of ids decides which record is newest.
     */
    private fun play(vararg videoIds: Int) = videoIds.forEach { answer(RequestService.getInstance().addVideoPlayRecord(it, "otherPage", "")) }

    @Test
    fun loginFromMineShowsTheUser() {
        val mine = mine()
        // With no login app available the tap only shows a toast and no user is set.
        mine.clickText("点击登录")
        assertNull(getCurrentUser())
        assertEquals("未安装微信", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        val user = login("mine1")
        waitUntil("nick name") { texts(mine).contains(user.nickName) }
        assertTrue(texts(mine).containsAll(listOf("编辑", "退出")))
    }

    @Test
    fun logoutAsksThenClearsTheUser() {
        login()
        val mine = mine()
        mine.clickText("退出")
        // Logout asks first; only confirming in the dialog clears the user and brings the login
        // text back.
        dialog.window!!.decorView.clickText("确定")
        assertNull(getCurrentUser())
        assertTrue(texts(mine).contains("点击登录"))
    }

    @Test
    fun recordStripOpensDetailsAndTheRecordList() {
        login()
        play(101, 102, 103, 104)
        val mine = mine()
        val strip = mine.findViewById<RecyclerView>(R.id.swipe_target)
        // Four records played, four items in the strip.
        waitUntil("records") { strip.adapter!!.itemCount == 4 }
        waitUntil("pulled past the end") { // again if the tab's second fetch scrolled the strip back
            strip.scrollToPosition(3)
            idle()
            drag(mine.findViewById(R.id.mine_my_video_play_record_shtll), -600f, 0f)
            // Dragging the record container left once the strip shows its end must start an
            // activity; the loop retries scroll and drag until one is queued, and follow then
            // checks it is VideoRecordListActivity.
            shadowOf(main).peekNextStartedActivity() != null
        }
        follow(main, VideoRecordListActivity::class.java)
        strip.scrollToPosition(0)
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.mine_my_video_play_record_shtll).visibility)
        strip.row(0).performClick()
        // 104 was played last, so it is the first record.
        assertEquals(104, follow(main, VideoDetailActivity::class.java).intent.getParcelableExtra<com.melrevo.qingquvideo.bean.VideoBean>("videoBean")!!.id)
        mine.clickText("浏览记录")
        follow(main, VideoRecordListActivity::class.java)
    }

    @Test
    fun recordListPagesNewestFirst() {
        login()
        // 25 records: the first page must hold at least 20, scrolling to its end must load the
        // rest, and row 0 must be 125, the last played.
        play(*(101..125).toList().toIntArray())
        val records = launch(VideoRecordListActivity::class.java)
        val list = records.findViewById<RecyclerView>(R.id.video_record_list)
        waitUntil("first page") { list.adapter!!.itemCount >= 20 }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitUntil("second page") { texts(records).isNotEmpty() && list.adapter!!.itemCount >= 25 }
        list.scrollToPosition(0)
        idle()
        list.row(0).performClick()
        assertEquals(125, follow(records, VideoDetailActivity::class.java).intent.getParcelableExtra<com.melrevo.qingquvideo.bean.VideoBean>("videoBean")!!.id)
    }

    @Test
    fun editUserInfoRefusesAnEmptyNameAndSavesANewOne() {
        login()
        val mine = mine()
        mine.clickText("编辑")
        val edit = follow(main, EditUserInfoActivity::class.java)
        val nick = edit.findViewById<EditText>(R.id.edit_user_info_nick)
        // Saving an empty nickname must keep the edit screen open.
        nick.setText("")
        edit.findViewById<View>(R.id.edit_user_info_save).performClick()
        idle()
        assertTrue(!edit.isFinishing)
        nick.setText("新名字")
        edit.findViewById<View>(R.id.edit_user_info_save).performClick()
        // A new name is saved, the screen finishes, and both the current user and the mine page
        // show it.
        waitUntil("saved") { edit.isFinishing }
        assertEquals("新名字", getCurrentUser()!!.nickName)
        assertTrue(texts(mine).contains("新名字"))
    }

    @Test
    fun agreementPageShowsItsTitleProgressAndGoesBack() {
        val mine = mine()
        mine.clickText("票圈视频用户协议")
        val web = follow(main, CommonWebViewActivity::class.java)
        val webView = web.findViewById<WebView>(R.id.webview)
        assertEquals("https://video.example/html/agreement.html", shadowOf(webView).lastLoadedUrl)
        // The WebChromeClient callbacks are called by hand: the title must show in the activity
        // and progress 40 must reach the progress bar.
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "用户协议")
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 40)
        assertTrue(texts(web).contains("用户协议"))
        assertEquals(40, web.findViewById<ProgressBar>(R.id.common_web_view_pb).progress)
        shadowOf(webView).setCanGoBack(true)
        // With canGoBack true, Back calls goBack once on the WebView instead of finishing the
        // activity.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertTrue(!web.isFinishing)
    }
}
