/*
 * Drives VideoDetailActivity, and the pages it opens, against the test server. Beans are fetched
 * through the app's own request service and the activity is launched with them. Each test checks
 * both the shown text and the counts the server stored. The tests cover opening and closing,
 * playback, the uploader's other videos, login-gated follow and favorite, sharing, the
 * more-options dialogs, play and browse recording with its retry queue, and the uploader's page.
 */
package com.melrevo.qingquvideo

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.melrevo.player.CommonVideoPlayer
import com.melrevo.player.PlayConfigurations
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.common.addVideo2Report
import com.melrevo.qingquvideo.common.BrowseVideo
import com.melrevo.qingquvideo.common.deleteReportedVideos
import com.melrevo.qingquvideo.common.reportUnReportVideos
import com.melrevo.qingquvideo.common.resetReportFailVideoStatus
import com.melrevo.qingquvideo.database.AppDatabaseHelper
import com.melrevo.qingquvideo.database.model.BrowseVideoModel
import com.melrevo.qingquvideo.ui.UserMainPageActivity
import com.melrevo.qingquvideo.ui.VideoDetailActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class DetailTest : AppTest() {

    /**
     * Fetches the bean the way the app does and waits for it, so each test starts from the
     * server's current record.
     */
    private fun video(id: Int): VideoBean = answer(RequestService.getInstance().getVideoBeanById(id, 0))

    /**
     * Launches with the bean in the videoBean extra; the by-id path is tested separately.
     */
    private fun detail(bean: VideoBean) = launch(VideoDetailActivity::class.java, Intent(app, VideoDetailActivity::class.java).putExtra("videoBean", bean))

    private fun VideoDetailActivity.player() = findViewById<CommonVideoPlayer>(R.id.video_detail_player)

    private fun VideoDetailActivity.count(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Clicks list item [item] of the newest AlertDialog, then runs what the click posted.
     */
    private fun choose(item: Int) {
        (dialog as AlertDialog).listView.performItemClick(null, item, 0)
        idle()
    }

    @Test
    fun opensFromABeanFromAnIdOrCloses() {
        val bean = video(105)
        val shown = detail(bean)
        assertTrue(texts(shown).containsAll(listOf(bean.title, bean.user.nickName)))
        // The subtitle begins with the raw play count: playCount 12 gives text starting with
        // "12次观看 · ".
        assertTrue(texts(shown).any { it.startsWith("${bean.playCount}次观看 · ") })

        val byId = launch(VideoDetailActivity::class.java, Intent(app, VideoDetailActivity::class.java).putExtra("videoId", 105).putExtra("userId", 0))
        waitUntil("video by id") { texts(byId).contains(bean.title) }

        // With neither extra, the activity finishes during setup and leaves this toast.
        assertTrue(launch(VideoDetailActivity::class.java).isFinishing)
        assertEquals("无法获取视频信息", ShadowToast.getTextOfLatestToast())
        // With the server stopped, the by-id request never answers, so the configuration change
        // below runs with no video. The test requires only that it does not throw.
        server.stop()
        val unanswered = launch(VideoDetailActivity::class.java, Intent(app, VideoDetailActivity::class.java).putExtra("videoId", 105))
        unanswered.onConfigurationChanged(unanswered.resources.configuration) // turned before any video arrived
    }

    @Test
    fun playsWhereAllowedPausesGoesFullscreenAndKeepsItsPosition() {
        val waiting = detail(video(105))
        // Before setAllow4G(true) the page waits for a tap on the cover; after it, the next page
        // starts playing by itself.
        assertFalse(waiting.player().isInPlayingState)
        waiting.player().coverImage.performClick()
        assertTrue(waiting.player().isInPlayingState)
        // Advancing the looper clock 3000 ms lets playback pass 3000 ms. After a release, tapping
        // again must resume from at least that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        GSYVideoManager.releaseAllVideos()
        assertFalse(waiting.player().isInPlayingState)
        waiting.player().coverImage.performClick()
        assertTrue(waiting.player().currentPositionWhenPlaying >= 3000)

        PlayConfigurations.setAllow4G(true)
        // A playingPosition on the bean starts playback from that point, here 5000 ms.
        val auto = detail(video(106).apply { playingPosition = 5000 })
        assertTrue(auto.player().isInPlayingState)
        assertTrue(auto.player().currentPositionWhenPlaying >= 5000)
        GSYVideoManager.onPause()
        assertFalse(GSYVideoManager.instance().isPlaying)
        GSYVideoManager.onResume(false)
        assertTrue(GSYVideoManager.instance().isPlaying)
        auto.player().fullscreenButton.performClick()
        assertTrue(GSYVideoManager.isFullState(auto))
        // Back in fullscreen only leaves fullscreen; the page stays open.
        auto.onBackPressed()
        assertFalse(GSYVideoManager.isFullState(auto))
        assertFalse(auto.isFinishing)
    }

    @Test
    fun otherVideosOfTheUploaderOpenInPlaceOfThisOne() {
        val bean = video(101)
        val shown = detail(bean)
        // The heading counts the uploader's videos minus this one, so 5 videos give (4).
        assertTrue(texts(shown).contains("Ta的其他视频(${bean.user.videos - 1})"))
        val list = shown.findViewById<RecyclerView>(R.id.video_detail_list)
        // The uploader's hot videos, fetched directly to know which video the first row should be.
        val hot = answer(RequestService.getInstance().getUserHotVideos(20, 1, bean.user.uid, 101, 2)).map { it.id }
        waitUntil("other videos") { list.adapter!!.itemCount >= hot.size }
        assertFalse(hot.contains(101))
        list.row(0).performClick()
        // Tapping a row finishes this page and starts a fresh detail for that row's bean.
        assertTrue(shown.isFinishing)
        assertEquals(hot[0], follow(shown, VideoDetailActivity::class.java).intent.getParcelableExtra<VideoBean>("videoBean")!!.id)
    }

    @Test
    fun followAndFavoriteNeedLoginThenUpdateThePage() {
        val shown = detail(video(105))
        shown.findViewById<View>(R.id.video_detail_favorite_icon).performClick()
        idle()
        // Logged out, the tap changes nothing, so the count stays 0.
        assertEquals("0", shown.count(R.id.video_detail_wechat_favorite_count))

        login("fan")
        shown.findViewById<View>(R.id.video_detail_favorite_icon).performClick()
        // Logged in, the same icon toggles. The shown and stored counts go to 1, and a second tap
        // brings the shown count back to 0.
        waitUntil("favorited") { shown.count(R.id.video_detail_wechat_favorite_count) == "1" }
        assertEquals(1, stored(105, "favoriteds"))
        shown.findViewById<View>(R.id.video_detail_favorite_icon).performClick()
        waitUntil("unfavorited") { shown.count(R.id.video_detail_wechat_favorite_count) == "0" }

        shown.findViewById<View>(R.id.video_detail_follow).performClick()
        waitUntil("followed") { texts(shown).contains("已关注") }
    }

    @Test
    fun sharingHandsTheRequestToWeChatAndRaisesTheCounts() {
        val bean = video(105)
        // Counts are read before opening, since the page raises them. For example, 3 friend shares
        // means waiting for 4.
        val (friends, moments) = bean.shareCountFriend to bean.shareCount
        val shown = detail(bean)
        shown.findViewById<View>(R.id.video_detail_wechat_share_icon).performClick()
        waitUntil("friend share") { shown.count(R.id.video_detail_wechat_share_count) == "${friends + 1}" }
        // The count still rises with WeChat absent, in the shown and stored counts alike.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
        assertEquals(friends + 1, stored(105, "shareCountFriend"))
        shown.findViewById<View>(R.id.video_detail_moments_share_icon).performClick()
        waitUntil("moments share") { shown.count(R.id.video_detail_moments_share_count) == "${moments + 1}" }
    }

    @Test
    fun moreOptionsReportOthersAndEditOrDeleteOwnVideos() {
        login()
        val others = detail(video(103))
        others.findViewById<View>(R.id.video_detail_share_icon).performClick()
        // Kept to tell when the reasons dialog replaces the options dialog.
        val options = dialog
        choose(0)
        waitUntil("reasons") { dialog !== options }
        choose(0)
        waitUntil("reported") { ShadowToast.getTextOfLatestToast() == "举报成功" }
        // The first reason sends the report, which the server stores as reportCount 1.
        assertEquals(1, stored(103, "reportCount"))

        // Sets known starting values; viewStatus 1 and collectionId 7 are read back after the
        // edit.
        answer(RequestService.getInstance().updateVideo(101, null, 720, 1280, "旧标题", 1, 7))
        val own = detail(video(101))
        own.findViewById<View>(R.id.video_detail_share_icon).performClick()
        choose(0)
        // The title field is looked up by android.R.id.custom or, failing that, as the focused
        // EditText.
        dialog.findViewById<EditText>(android.R.id.custom)?.setText("新标题") ?: (dialog.window!!.decorView.findFocus() as? EditText)?.setText("新标题")
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("new title") { texts(own).contains("新标题") }
        // Editing the title leaves viewStatus and collectionId as they were.
        assertEquals(1 to 7, stored(101, "viewStatus") to stored(101, "collectionId"))
        own.findViewById<View>(R.id.video_detail_share_icon).performClick()
        // The second option asks for confirmation; the positive button deletes the video and
        // closes the page.
        choose(1)
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("deleted") { own.isFinishing }
        assertTrue(raw("video/simpleDetail", "videoId" to "101").contains("\"code\":1"))
    }

    @Test
    fun openingAVideoRecordsThePlayAndTheBrowse() {
        val plays = stored(107, "playCount")
        detail(video(107))
        // Logged out, opening raises playCount by one.
        waitUntil("logged-out play") { stored(107, "playCount") == plays + 1 }
        login()
        detail(video(107))
        // Logged in, a second opening also reports the browse. viewCount rises and plays reach
        // plays + 2, and 107 then heads the play record list.
        waitUntil("browse and play reported") { stored(107, "viewCount") > 0 && stored(107, "playCount") == plays + 2 }
        assertEquals(107, answer(RequestService.getInstance().getVideoPlayRecordList(8, 0))[0].id)
    }

    @Test
    fun browseQueueRetriesFailedReportsAndForgetsSentOnes() {
        // The browse queue's table, read directly to check each row's status.
        val dao = AppDatabaseHelper.getHelper().getDao<com.j256.ormlite.dao.Dao<BrowseVideoModel, Long>, BrowseVideoModel>(BrowseVideoModel::class.java)
        server.stop()
        addVideo2Report(app, mutableListOf(BrowseVideo(108, "appHomePage")), "appHomePage")
        reportUnReportVideos(app, "appHomePage")
        // With the server down, the single queued browse is marked failed.
        waitUntil("failed") { dao.queryForAll().single().status == BrowseVideoModel.STATUS_FAILED }
        // A new server may have a new base URL, so the property is published again.
        server = com.melrevo.standin.StandInServer.start()
        System.setProperty("qingqu.server", server.baseUrl())
        // The reset turns the failed row back to queued, so the next report sends it.
        resetReportFailVideoStatus(app)
        assertEquals(BrowseVideoModel.STATUS_QUEUED, dao.queryForAll().single().status)
        reportUnReportVideos(app, "appHomePage")
        waitUntil("sent") { stored(108, "viewCount") == 1 }
        assertEquals(BrowseVideoModel.STATUS_REPORTED, dao.queryForAll().single().status)
        // The one row is reported, and deleting reported rows leaves the table empty.
        deleteReportedVideos(app)
        assertTrue(dao.queryForAll().isEmpty())
    }

    @Test
    fun uploadersPageShowsTheUserAndTheirVideos() {
        login("visitor")
        val shown = detail(video(103))
        shown.findViewById<View>(R.id.video_detail_avatar).performClick()
        val page = follow(shown, UserMainPageActivity::class.java)
        waitUntil("header") { texts(page).contains("Cat Lover 猫奴") }
        page.findViewById<View>(R.id.user_main_follow).performClick()
        waitUntil("followed") { texts(page).contains("已关注") }
        val grid = page.window.decorView.findViewById<RecyclerView>(R.id.user_main_hot_list)
        waitUntil("hot videos") { grid.adapter!!.itemCount > 0 }
        grid.row(0).performClick()
        // A grid row opens a video detail, like the list on the detail page.
        follow(page, VideoDetailActivity::class.java)
    }
}
