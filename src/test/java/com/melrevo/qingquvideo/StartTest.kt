/*
 * Robolectric JUnit tests drive the app from its splash screen through the consent dialog, the
 * notification hint, the splash picture, tab switching, deep links and push entry points. Each
 * test builds activities with the inherited launch helper and moves the main looper's clock with
 * idleFor, so timed hand-offs and delayed dialogs actually run. The Robolectric shadow's next
 * started intent then shows where control went. The stored "AGREE_USER_PROTOCOL" flag decides
 * whether the consent dialog appears, and agree() sets it for tests that start past consent. Steps
 * that depend on server data poll with waitUntil instead of asserting at once.
 */
package com.melrevo.qingquvideo

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.support.design.widget.BottomNavigationView
import android.widget.ImageView
import com.coloros.mcssdk.PushManager
import com.melrevo.base.util.PrefUtils
import com.melrevo.qingquvideo.common.getSplashDirectory
import com.melrevo.qingquvideo.push.huawei.HWPushTranslateActivity
import com.melrevo.qingquvideo.base.App
import com.melrevo.qingquvideo.push.xiaomi.PermissionActivity
import com.melrevo.qingquvideo.ui.CommonWebViewActivity
import com.melrevo.qingquvideo.ui.FlashActivity
import com.melrevo.qingquvideo.ui.MainActivity
import com.melrevo.qingquvideo.ui.SplashActivity
import com.melrevo.qingquvideo.ui.VideoDetailActivity
import com.melrevo.qingquvideo.ui.main.FollowFragment
import com.melrevo.qingquvideo.ui.main.MineFragment
import com.xiaomi.mipush.sdk.MiPushClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import java.time.Duration

class StartTest : AppTest() {

    /**
     * Starts a fresh SplashActivity, advances the main looper clock by millis, and returns the
     * intent it started by then, or null if its timed hand-off has not fired yet.
     */
    private fun afterSplash(intent: Intent?, millis: Long): Intent? {
        val splash = launch(SplashActivity::class.java, intent)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        return shadowOf(splash).nextStartedActivity
    }

    /**
     * Stores the consent flag so later launches start as a user who has already agreed; the
     * consent test reads this same key back.
     */
    private fun agree() = PrefUtils.putBoolean(app, "AGREE_USER_PROTOCOL", true)

    @Test
    fun launcherOpensMainWithConsentOverServerCategories() {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // Pressing back on the splash and idling past its delay must start nothing, so the back
        // press stops the pending hand-off.
        launch(SplashActivity::class.java, launcher).onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertEquals(null, shadowOf(app).nextStartedActivity)
        // Each call launches a new splash: at 1400 ms nothing has started, and at 1500 ms the main
        // intent has, so the splash delay lies between the two.
        assertEquals(null, afterSplash(launcher, 1400))
        val main = launch(MainActivity::class.java, afterSplash(launcher, 1500))
        // The categories arrive from the server, and the dialog check comes only after they are
        // shown, so the consent dialog is still up over the loaded list.
        waitUntil("categories") { texts(main).containsAll(listOf("搞笑", "音乐", "美食", "旅行")) }
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).containsAll(listOf("服务协议与隐私政策", "同意并继续", "不同意")))
    }

    @Test
    fun consentIsStoredOrClosesTheApp() {
        val main = launch(MainActivity::class.java)
        val content = dialog.window!!.decorView.findViewById<android.widget.TextView>(R.id.common_tips_content)
        (content.text as android.text.Spanned).getSpans(0, content.text.length, android.text.style.ClickableSpan::class.java)[0].onClick(content)
        assertEquals(CommonWebViewActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        dialog.window!!.decorView.clickText("同意并继续")
        assertTrue(PrefUtils.getBoolean(app, "AGREE_USER_PROTOCOL", false))
        assertFalse(main.isFinishing)

        // Clearing the flag makes a fresh MainActivity show the dialog again, so the refuse button
        // can be checked for finishing the activity.
        PrefUtils.putBoolean(app, "AGREE_USER_PROTOCOL", false)
        val again = launch(MainActivity::class.java)
        dialog.window!!.decorView.clickText("不同意")
        assertTrue(again.isFinishing)
    }

    @Test
    fun noticeHintOpensTheAppsNotificationSettingsOnce() {
        agree()
        // Notifications are turned off so the hint has a reason to appear, and the 600 ms idle
        // gives its delayed dialog time to show.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val main = launch(MainActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        dialog.window!!.decorView.clickText("去打开")
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(main).nextStartedActivity.action)
        // The stored flag is what marks the hint as already shown.
        assertTrue(PrefUtils.getBoolean(app, "ALERT_OPEN_NOTICE_HINT", false))
    }

    @Test
    fun splashPictureIsFetchedThenShownOnTheNextStart() {
        agree()
        launch(MainActivity::class.java)
        // The first start downloads the picture into the splash directory, and the test polls
        // until a .png file is there.
        waitUntil("splash picture file") { getSplashDirectory(app).list()?.any { it.endsWith(".png") } == true }
        // With a stored picture, the next splash hands off to FlashActivity within 1000 ms, sooner
        // than the 1500 ms path to MainActivity seen without a picture.
        val flashIntent = afterSplash(null, 1000)!!
        assertEquals(FlashActivity::class.java.name, flashIntent.component!!.className)
        val flash = launch(FlashActivity::class.java, flashIntent)
        assertNotNull((flash.findViewById<ImageView>(R.id.flash_image)).drawable)
        flash.window.decorView.clickText("跳过")
        assertEquals(MainActivity::class.java.name, shadowOf(flash).nextStartedActivity.component!!.className)
    }

    @Test
    fun bottomNavigationSwitchesTabsAndTwoBacksExit() {
        agree()
        val main = launch(MainActivity::class.java)
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        navigation.selectedItemId = R.id.navigation_follow
        idle()
        assertTrue(main.supportFragmentManager.fragments.any { it is FollowFragment && it.isVisible })
        navigation.selectedItemId = R.id.navigation_mine
        idle()
        assertTrue(main.supportFragmentManager.fragments.any { it is MineFragment && it.isVisible })
        assertFalse(main.supportFragmentManager.fragments.any { it is FollowFragment && it.isVisible })
        // The first back press must not finish the activity; only the second one does.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun deepLinksOpenTheVideoDetail() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("qingquvideo://app/videoDetail?videoId=105&targetUid=2"))
        // The link reaches the splash before consent is given, yet it is still forwarded with
        // videoId parsed as an int and the splash finishes.
        val splash = launch(SplashActivity::class.java, link)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(105, shadowOf(app).nextStartedActivity.getIntExtra("videoId", 0))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        agree()
        val main = launch(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("qingquvideo://app/launch?type=2&videoId=106&targetUid=2")))
        // A launch link of type 2 opened in MainActivity goes on to VideoDetailActivity, and the
        // "次观看" text shows that the video was loaded by its id.
        val opened = follow(main, VideoDetailActivity::class.java)
        waitUntil("video by id") { texts(opened).any { it.contains("次观看") } }

        // A non-numeric id and an id beyond the Int range must not crash anything, and after 1500
        // ms the main screen has started nothing.
        launch(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("qingquvideo://app/videoDetail?videoId=abc&targetUid=2")))
        val odd = launch(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("qingquvideo://app/launch?type=2&videoId=99999999999&targetUid=2")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertNull(shadowOf(odd).nextStartedActivity)
    }

    @Test
    fun pushRegistrationsAndEntries() {
        val user = login()
        // Push is not supported until the manufacturer is OPPO and App.onCreate runs again.
        assertFalse(PushManager.isSupportPush(app))
        ShadowBuild.setManufacturer("OPPO")
        (app as App).onCreate()
        waitUntil("OPPO registration stored") {
            raw("user/homepagehead", "targetUid" to "${user.uid}", "token" to user.accessToken).contains(PushManager.getInstance().registerID)
        }

        val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE)
        val activity = launch(PermissionActivity::class.java, Intent(app, PermissionActivity::class.java).putExtra("permissions", permissions))
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        // Reporting the permission as granted, with request code 1, must finish the activity and
        // leave a Xiaomi registration id behind.
        activity.onRequestPermissionsResult(1, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(activity.isFinishing)
        assertNotNull(MiPushClient.getRegId(app))

        // The Huawei entry activity finishes at once and passes videoId on to MainActivity.
        val huawei = launch(HWPushTranslateActivity::class.java, Intent(app, HWPushTranslateActivity::class.java).putExtra("videoId", 107).putExtra("targetUid", 3))
        assertTrue(huawei.isFinishing)
        assertEquals(107, shadowOf(app).nextStartedActivity.getIntExtra("videoId", 0))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
