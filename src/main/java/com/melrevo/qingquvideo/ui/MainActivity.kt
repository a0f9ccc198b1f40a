/*
 * Hosts five tab fragments in one container and swaps them with show and hide as bottom navigation
 * items are picked, stopping video playback on each real tab change. On launch it blocks use
 * behind an agreement dialog until acceptance is stored in preferences; once accepted, later
 * launches may instead ask, at most once, to enable notifications. onCreate then drops any
 * fragments the system restored, builds fresh ones, cleans up reported-video records, fetches
 * splash information and handles a deep-link intent. onNewIntent routes later intents through the
 * same deep-link handling, and the lifecycle callbacks pause, resume and release the shared
 * player.
 */
package com.melrevo.qingquvideo.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.PersistableBundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationManagerCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.Toast

import com.coloros.mcssdk.PushManager
import com.google.gson.Gson
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.melrevo.base.util.PackageUtil
import com.melrevo.base.util.PrefUtils
import com.melrevo.base.view.CommonTipsDialog
import com.melrevo.player.PlayConfigurations
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.base.BaseActivity
import com.melrevo.qingquvideo.bean.SplashImageInfo
import com.melrevo.qingquvideo.common.deleteReportedVideos
import com.melrevo.qingquvideo.common.resetReportFailVideoStatus
import com.melrevo.qingquvideo.common.getSplashImageName
import com.melrevo.qingquvideo.common.saveSplashImage
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.ui.main.FavoriteFragment
import com.melrevo.qingquvideo.ui.main.FollowFragment
import com.melrevo.qingquvideo.ui.main.HomeFragment
import com.melrevo.qingquvideo.ui.main.MineFragment
import com.melrevo.qingquvideo.ui.main.MyVideoFragment
import com.melrevo.qingquvideo.util.disableShiftMode
import kotlinx.android.synthetic.main.activity_main.*

import java.util.Date

class MainActivity : BaseActivity() {

    /**
     * These indexes are positions in fragments and only hold while initFragments adds the
     * fragments in the same order; reordering one side without the other sends tabs to the wrong
     * page.
     */
    private var PAGE_INDEX_VIDEO = 0
    private val PAGE_INDEX_FOLLOW = 1
    private val PAGE_INDEX_MY_VIDEO = 2
    private val PAGE_INDEX_FAVORITE = 3
    private val PAGE_INDEX_MINE = 4

    companion object {
        const val LINEAR = 1
        const val STAGGERED_GRID = 2
    }

    /**
     * A caller can set this to false to keep playback going through the next onPause only; that
     * onPause skips pausing and sets it back to true.
     */
    var pausePlayerWhenActivityPause = true
    /**
     * Index of the fragment now shown. switchFragment hides the fragment at this index before
     * showing another, so it must always match what is visible.
     */
    private var mCurrentShowFragmentIndex = PAGE_INDEX_VIDEO
    private val fragments = mutableListOf<Fragment>()
    override fun getLayoutId(): Int = R.layout.activity_main
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        Log.e("MainActivity","areNotificationsEnabled = $isEnabled")
        // The notification hint sits in the else branch, so it never appears on a launch that
        // showed this dialog, even if the user agrees; it can first appear on a later launch.
        if (!PrefUtils.getBoolean(
                this,
                "AGREE_USER_PROTOCOL",
                false
            )
        ) {
            val content = """
            感谢您选择星河影音APP
            我们非常重视您的个人信息安全和隐私保护。依据最新法律要求，使用我们的产品前，请仔细阅读并同意《服务协议和隐私政策》，以便我们向您提供更优质的服务！
            
            我们承诺将尽全力保护您的个人信息及合法权益，再次感谢您的信任！
            """.trimIndent()
            //协议链接从《开始，到》结束
            val agreementEnd = content.indexOf("》") + 1
            // agreementEnd is one past the first 》 in the text and serves as the exclusive end of
            // both spans, which start at the fixed offset 59.
            val style = SpannableString(content)
            style.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    CommonWebViewActivity.launchActivity(
                        this@MainActivity,
                        "",
                        "https://app.example/html/agreement.html"
                    )

                }

                // Overrides the default link styling so the clickable range is drawn light gray
                // and without an underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.LTGRAY
                    ds.isUnderlineText = false
                }
            }, 59, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            style.setSpan(
                ForegroundColorSpan(Color.parseColor("#08B706")), 59, agreementEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Neither back nor an outside touch can close the dialog, so the user must choose.
            // Disagreeing finishes the activity, and agreeing stores the flag so later launches
            // skip the dialog. The cancel color and spanned content are applied after show().
            CommonTipsDialog(this).apply {
                setTitle("服务协议与隐私政策")
                setCancel("不同意") {
                    finish()
                }
                setConfirm("同意并继续") {
                    PrefUtils.putBoolean(
                        this@MainActivity,
                        "AGREE_USER_PROTOCOL",
                        true
                    )
                }
                show()
                setCancelTextColor("#999999")
                setContentSpannableString(style)
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }else {
            if (!isEnabled){
                // The flag is written inside the delayed task, before the dialog is built, so the
                // hint is shown at most once even if the user taps ignore.
                if (!PrefUtils.getBoolean(this,"ALERT_OPEN_NOTICE_HINT",false)){
                    // Posted through the navigation view with a 500 ms delay instead of being
                    // shown directly in onCreate.
                    navigation.postDelayed({
                        PrefUtils.putBoolean(this@MainActivity,"ALERT_OPEN_NOTICE_HINT",true)
                        CommonTipsDialog(this@MainActivity).apply {
                            setTitle("打开推送通知？")
                            setContent("建议打开通知，以获取最新精彩视频！")
                            setCancel("忽略") {

                            }
                            setDialogCanceledOnTouchOutside(false)
                            setConfirm("去打开") {
                                    // Opens the push library's notification settings when that
                                    // library reports push support; otherwise falls back to
                                    // PackageUtil.showAppNotice.
                                    if (PushManager.isSupportPush(this@MainActivity)) {
                                        PushManager.getInstance().openNotificationSettings();
                                    } else {
                                        PackageUtil.showAppNotice(this@MainActivity)
                                    }
                            }
                            show()
                        }

                    },500)
                }

            }
        }

        Debuger.printfError("HUAWEIPushRevicer", "MainActivity : taskId = $taskId")
        PlayConfigurations.reset()
        //移除恢复出来的fragment
        savedInstanceState?.let {
            // Restored fragments are removed because initFragments always creates new instances;
            // any restored ones left in place would remain in the container next to the new ones.
            val currentFragments = supportFragmentManager.fragments
            Log.e("MainActivity", "首页onCreate ， savedInstanceState =  $savedInstanceState \n currentFragments = ${currentFragments.size}")
            currentFragments?.forEach { fragment ->
                supportFragmentManager.beginTransaction().remove(fragment).commit()
            }
        }
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // A null tint list keeps the menu icons' own colors instead of tinting them with the
        // selection color.
        navigation.itemIconTintList = null
        disableShiftMode(navigation)
        initFragments()
        deleteReportedVideos(this)
        resetReportFailVideoStatus(this)

        getSplashPicture()
        // Handles the intent that started the activity; intents delivered to an existing instance
        // arrive through onNewIntent.
        handleIntentFromScheme(intent)

    }

    private fun getSplashPicture() {
        // The current time in milliseconds, sent as a string with the request.
        val requestTimeStamp = Date().time.toString()
        mRxManager.add(RequestService.getInstance().getSplashPicture(requestTimeStamp).subscribe(
            object : BaseResponseSubscriber<SplashImageInfo>() {
                // Only a successful response is handled: the info is cached as JSON under
                // KEY_SPLASH_INFO, and the image is saved under a name derived from its id.
                override fun responseOnNext(t: SplashImageInfo) {
                    PrefUtils.putString(this@MainActivity, "KEY_SPLASH_INFO", Gson().toJson(t))
                    saveSplashImage(this@MainActivity, t.pictureUrl, getSplashImageName(t.id))
                }

            }
        ))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            handleIntentFromScheme(intent)
        }
    }

    private fun handleIntentFromScheme(intent: Intent) {
        if (intent.data != null) {
            val data = intent.data
            Debuger.printfError("host","${data!!.path}")
            Debuger.printfError("host","$data")
            // Only the "/launch" path is acted on. For example,
            // ...launch?type=2&videoId=12&targetUid=34 opens VideoDetailActivity with 12 and 34.
            if ( data.path == "/launch") {
                val videoId = data.getQueryParameter("videoId")
                val targetUid = data.getQueryParameter("targetUid")
                Debuger.printfError("host","videoId = ${videoId} , targetUid = $targetUid")
                // With no type parameter this defaults to "0", which matches no branch, so nothing
                // opens.
                val type = data.getQueryParameter("type") ?: "0"
                // Playback is released before the type is checked, so any "/launch" link stops
                // videos, even one whose type opens nothing.
                GSYVideoManager.releaseAllVideos()
                when (type) {
                    "1" -> {

                    }
                    "2" -> {
                        if (videoId?.toIntOrNull() != null && targetUid?.toIntOrNull() != null) {
                            // The "0" fallbacks are never used here because both values were
                            // checked as numbers. A missing or non-numeric value opens nothing.
                            VideoDetailActivity.launchActivity(this, (videoId?:"0").toInt(), (targetUid?:"0").toInt())
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true for the five known items so the tapped item is marked selected; any other id
     * returns false and leaves the selection unchanged.
     */
    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_home -> {
                    switchFragment(PAGE_INDEX_VIDEO)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_my_video -> {
                    switchFragment(PAGE_INDEX_MY_VIDEO)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_follow -> {
                    switchFragment(PAGE_INDEX_FOLLOW)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_favorite -> {
                    switchFragment(PAGE_INDEX_FAVORITE)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_mine -> {
                    switchFragment(PAGE_INDEX_MINE)
                    return@OnNavigationItemSelectedListener true
                }
            }
            false
        }

    /**
     * A new index stops all videos, hides the current fragment, adds the target on its first
     * visit, shows it and updates the index. The same index changes no fragment and only asks Home
     * or Follow to refresh. For example, moving from Home (0) to Favorite (3) hides 0, adds 3 if
     * needed, shows it and calls refreshCurrentPageIfNecessary.
     */
    private fun switchFragment(tabIndex: Int) {
        if (tabIndex != mCurrentShowFragmentIndex) {//切换fragment
            GSYVideoManager.releaseAllVideos()
            supportFragmentManager.beginTransaction().apply {
                hide(fragments[mCurrentShowFragmentIndex])
                if (!fragments[tabIndex].isAdded) {
                    add(R.id.fragment_container, fragments[tabIndex])
                }
                // commitAllowingStateLoss lets the switch go through even when state has already
                // been saved, at the cost of that change being lost if the activity is later
                // restored.
                show(fragments[tabIndex]).commitAllowingStateLoss()
                mCurrentShowFragmentIndex = tabIndex
                //切换到我的页面，请求播放记录
                if (tabIndex == PAGE_INDEX_MINE) {
                    val mineFragment = fragments[PAGE_INDEX_MINE]
                    if (mineFragment is MineFragment) {
                        mineFragment.requestVideoPlayRecord()
                    }
                } else if(tabIndex == PAGE_INDEX_FAVORITE) {
                    val favoriteFragment = fragments[PAGE_INDEX_FAVORITE]
                    if (favoriteFragment is FavoriteFragment) {
                        favoriteFragment.refreshCurrentPageIfNecessary()
                    }
                }
            }
        } else {
            if (tabIndex == PAGE_INDEX_VIDEO) {
                val homeFragment = fragments[PAGE_INDEX_VIDEO]
                if (homeFragment is HomeFragment) {
                    homeFragment.onTabClickRefreshVideoList()
                }
            } else if (tabIndex == PAGE_INDEX_FOLLOW) {
                val followFragment = fragments[PAGE_INDEX_FOLLOW]
                if (followFragment is FollowFragment) {
                    followFragment.onTabClickRefresh()
                }
            }
        }
    }

    /**
     * Only the Home fragment is added here; every other tab is added the first time switchFragment
     * shows it. The list order defines the PAGE_INDEX values.
     */
    private fun initFragments() {
        with(fragments) {
            add(HomeFragment())
            add(FollowFragment())
            add(MyVideoFragment())
            add(FavoriteFragment())
            add(MineFragment())
            mCurrentShowFragmentIndex = PAGE_INDEX_VIDEO
        }
        supportFragmentManager.beginTransaction().add(
            R.id.fragment_container,
            fragments[mCurrentShowFragmentIndex]
        ).show(fragments[mCurrentShowFragmentIndex])
            .commit()
    }

    /**
     * State for the press-back-twice-to-exit check: isFirst marks whether back has been pressed
     * yet, and lastTime records when the last exit prompt was shown.
     */
    private var isFirst = true
    private var lastTime:Long = 0
    /**
     * Leaving full-screen video takes priority and uses up the press. Otherwise a press within
     * 2000 ms of the last prompt finishes the activity, and a slower one shows the prompt again
     * and restarts the window. For example, presses at 0 and 1500 ms exit, while presses at 0 and
     * 2500 ms prompt twice.
     */
    override fun onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        if (isFirst) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
            lastTime = System.currentTimeMillis()
            isFirst = false
        } else {
            if (System.currentTimeMillis() - lastTime < 2000) {
                // Requests no transition animation for this exit.
                overridePendingTransition(0, 0)
                finish()
            } else {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
                lastTime = System.currentTimeMillis()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (pausePlayerWhenActivityPause) {
            GSYVideoManager.onPause()
        }else {
            pausePlayerWhenActivityPause = true
        }
    }

    override fun onResume() {
        super.onResume()
        // The player is resumed on every onResume, regardless of the pausePlayerWhenActivityPause
        // flag.
        GSYVideoManager.onResume(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player when the activity is destroyed, so no video outlives the activity.
        GSYVideoManager.releaseAllVideos()
    }

    //不调用super，不保存状态
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
    }
}
