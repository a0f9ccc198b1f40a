/*
 * Shows a splash screen, then after a delay opens the next screen, chosen on every resume. It
 * reads stored splash-image JSON from preferences; if the current time falls in that entry's
 * effect window and a file with the matching name sits in the splash directory, it opens
 * FlashActivity with that file after 1000 ms, otherwise MainActivity after 1500 ms. A launch URI
 * overrides this: the path "/videoDetail" leads to a video detail screen, and any other path leads
 * to MainActivity. Every navigation goes through actionAfter, which posts on the shared handler
 * and then finishes the splash.
 */
package com.melrevo.qingquvideo.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import com.google.gson.Gson
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.umeng.analytics.MobclickAgent
import com.melrevo.base.util.PrefUtils
import com.melrevo.qingquvideo.bean.SplashImageInfo
import com.melrevo.qingquvideo.common.getSplashDirectory
import com.melrevo.qingquvideo.common.getSplashImageName
import com.melrevo.qingquvideo.push.startVideoDetailFromPush
import java.io.File
import java.util.Date

class SplashActivity : AppCompatActivity() {

    /**
     * Holds at most one pending navigation, because actionAfter and onBackPressed both clear it.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GSYVideoManager.releaseAllVideos()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        val splashInfoJson = PrefUtils.getString(this, "KEY_SPLASH_INFO", "")
        var splashImageFile: File? = null
        if (!TextUtils.isEmpty(splashInfoJson)) {
            val splashImageInfo = Gson().fromJson(splashInfoJson, SplashImageInfo::class.java)
            val currentTimestamp = Date().time
            // Both bounds are inclusive, so with start 1000 and end 2000 a current time of exactly
            // 2000 still shows the image.
            if (currentTimestamp in splashImageInfo.effectStartTime..splashImageInfo.effectEndTime) {
                val splashDirectory = getSplashDirectory(this)
                if (splashDirectory.exists()) {
                    splashDirectory.listFiles().forEach {
                        // Only the file whose name matches the stored id is taken, and if several
                        // match the last one listed wins.
                        if (it.name == getSplashImageName(splashImageInfo.id)) {
                            splashImageFile = it
                        }
                    }
                }
            }
        }
        // The image check only affects the branch without a URI, because deep links always wait
        // 1500 ms.
        val delayMills = if (splashImageFile == null) 1500L else 1000L
        val uri: Uri? = intent.data
        Debuger.printfError("uri", uri.toString())
        if (uri == null) {
            actionAfter(delayMills) {
                if (splashImageFile != null) {
                    val intent = Intent(this, FlashActivity::class.java)
                    // The file is passed as an absolute path string under the
                    // "splashImageFilePath" extra.
                    intent.putExtra("splashImageFilePath", splashImageFile!!.absolutePath)
                    startActivity(intent)
                } else {
                    startActivity(Intent(this, MainActivity::class.java))
                }
            }
        } else {
            Debuger.printfError("host", uri.path.toString())
            Debuger.printfError("host", uri.toString())
            if (uri.path == "/videoDetail") {
                Debuger.printfError("host", "videoId = ${uri.getQueryParameter("videoId")} , targetUid = ${uri.getQueryParameter("targetUid")}")
                // Both query parameters must be numbers; if either is missing or not a number, no
                // navigation is scheduled.
                if (uri.getQueryParameter("videoId")?.toIntOrNull() != null && uri.getQueryParameter("targetUid")?.toIntOrNull() != null) {
                    // The check above has already shown that both values parse, so the "0"
                    // fallback is not reached.
                    val videoId = (uri.getQueryParameter("videoId") ?: "0").toInt()
                    val targetUid = (uri.getQueryParameter("targetUid") ?: "0").toInt()
                    actionAfter(1500) {
                        startVideoDetailFromPush(this, videoId, targetUid, false)
                    }
                }
            } else {
                actionAfter(1500) {
                    startActivity(Intent(this, MainActivity::class.java))
                }
            }
        }
    }

    private fun actionAfter(delayMills: Long, action: () -> Unit) {
        // A later onResume replaces the navigation that an earlier one scheduled.
        handler.removeCallbacksAndMessages(null)
        // Finishing after the action keeps the splash out of the back stack.
        handler.postDelayed({
            action()
            finish()
        }, delayMills)
    }

    override fun onBackPressed() {
        // Cancels the pending navigation so no screen opens after the user has backed out.
        handler.removeCallbacksAndMessages(null)
        super.onBackPressed()
    }

    override fun onPause() {
        // Zero animation resources turn off the transition when this activity pauses.
        overridePendingTransition(0, 0)
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
