/*
 * Holds the push brand tags, extra keys and credential constants, along with helpers that turn a
 * push into screens. Both navigation helpers search App.get().activities for an open video detail
 * screen by class simple name. They ask that screen, on its UI thread, to release and finish, then
 * launch a fresh detail screen from it or from the passed context. startVideoDetailFromPush first
 * starts the main screen when none is in that list. It falls back to fixed ids when either id is
 * not positive.
 */
package com.melrevo.qingquvideo.push

import android.content.Context
import android.content.Intent
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.melrevo.qingquvideo.base.App
import com.melrevo.qingquvideo.push.huawei.HWPushTranslateActivity
import com.melrevo.qingquvideo.ui.MainActivity
import com.melrevo.qingquvideo.ui.VideoDetailActivity

/**
 * 和Push相关的kotlin文件
 */

const val PUSH_BRAND_JG = "JG_TYPE" //极光推送
const val PUSH_BRAND_HW_TYPE = "HW_TYPE" //华为推送
const val PUSH_BRAND_XM_TYPE = "XM_TYPE" //小米推送
const val PUSH_BRAND_OPPO_TYPE = "OP_TYPE" //OPPO推送
const val PUSH_BRAND_MZ_TYPE = "MZ_TYPE" //魅族推送

const val PUSH_KEY_TARGET_UID = "targetUid"
const val PUSH_KEY_VIDEO_ID = "videoId"
const val PUSH_KEY_TYPE = "type"

/**
 * Value stored under PUSH_KEY_TYPE to mark a push that opens the video detail screen.
 */
const val PUSH_TYPE_VIDEO_DETAIL = 1

/***华为推送参数***/
const val HUAWEI_PUSH_APPID = "YOUR_HUAWEI_PUSH_APPID"

const val HUAWEI_PUSH_APPSECRET = "YOUR_HUAWEI_PUSH_APPSECRET"

/***小米推送参数***/
const val XIAOMI_PUSH_APPID = "YOUR_XIAOMI_PUSH_APPID"

const val XIAOMI_PUSH_APPKEY = "YOUR_XIAOMI_PUSH_APPKEY"

/***极光推送参数***/
const val JIGUANG_PUSH_APPKEY = "YOUR_JIGUANG_PUSH_APPKEY"

const val JIGUANG_PUSH_APPSECRET = "YOUR_JIGUANG_PUSH_APPSECRET"

/***魅族推送参数***/
const val MEIZU_PUSH_APPID = "YOUR_MEIZU_PUSH_APPID"

const val MEIZU_PUSH_APPSECRET = "YOUR_MEIZU_PUSH_APPSECRET"

const val MEIZU_PUSH_APPKEY = "YOUR_MEIZU_PUSH_APPKEY"

/***OPPO推送参数***/
const val OPPO_PUSH_APPKEY = "YOUR_OPPO_PUSH_APPKEY"

const val OPPO_PUSH_APPSECRET = "YOUR_OPPO_PUSH_APPSECRET"

/**
 * 华为 推送跳转到视频详情页面的intent-uri
 */

fun generateHuaWeiPushIntentUri(context: Context) {
    val intent = Intent()
    intent.setClass(context, HWPushTranslateActivity::class.java)
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.putExtra(PUSH_KEY_TARGET_UID, 1111)
    intent.putExtra(PUSH_KEY_VIDEO_ID, 2222)
    intent.putExtra(PUSH_KEY_TYPE, PUSH_TYPE_VIDEO_DETAIL)
    // URI_INTENT_SCHEME serialises the component, flags and extras into one intent: URI string;
    // the result is only logged, not returned.
    val intentUri = intent.toUri(Intent.URI_INTENT_SCHEME)
    Debuger.printfError("HUAWEIPushRevicer", "intentUri = $intentUri")
}

/**
 * 跳转到VideoDetail的方法
 * 如果已有VideoDetail页面，先释放并关闭它，再打开新的VideoDetail
 */
fun startVideoDetail4Mz(context: Context, videoId: Int = -1, userId: Int = -1) {
    // Takes the first activity whose class simple name equals VideoDetailActivity's, or null when
    // none is in the list; the is-check inside the block guards the cast.
    val currentVideoDetailActivity = App.get().activities.firstOrNull { it.javaClass.simpleName == VideoDetailActivity::class.java.simpleName }
    if (currentVideoDetailActivity != null) {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so the old screen may finish after the launch below has been issued.
        currentVideoDetailActivity.runOnUiThread {
            if (currentVideoDetailActivity is VideoDetailActivity) {
                currentVideoDetailActivity.releaseWhenEnterNewDetail()
                currentVideoDetailActivity.finish()
            }
        }
    }
    // Here the new-task argument is always true, unlike startVideoDetailFromPush where the caller
    // chooses it.
    VideoDetailActivity.launchActivity(currentVideoDetailActivity ?: context, videoId, userId, true)
}

/**
 * 如果没有MainActivity，先启动MainActivity，再跳转到VideoDetail
 */
fun startVideoDetailFromPush(context: Context, videoId: Int = -1, userId: Int = -1, newTaskFlag: Boolean = true) {
    val mainActivity = App.get().activities.firstOrNull { it.javaClass.simpleName == MainActivity::class.java.simpleName }
    // The main screen is started before the detail screen, so it sits below it in the task;
    // FLAG_ACTIVITY_NEW_TASK is needed when context is not an activity.
    if (mainActivity == null) {
        val intent = Intent(context, MainActivity::class.java)
        if (newTaskFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
    val currentVideoDetailActivity = App.get().activities.firstOrNull { it.javaClass.simpleName == VideoDetailActivity::class.java.simpleName }
    if (currentVideoDetailActivity != null) {
        currentVideoDetailActivity.runOnUiThread {
            if (currentVideoDetailActivity is VideoDetailActivity) {
                currentVideoDetailActivity.releaseWhenEnterNewDetail()
                currentVideoDetailActivity.finish()
            }
        }
    }
    // Both ids must be positive: the defaults of -1, or a zero id, fall to the else branch, so
    // videoId 5 with userId -1 opens the fixed video instead.
    if (videoId > 0 && userId > 0) {
        VideoDetailActivity.launchActivity(currentVideoDetailActivity ?: context, videoId, userId, newTaskFlag)
    } else {
        // 参数无效时打开默认的视频
        VideoDetailActivity.launchActivity(currentVideoDetailActivity ?: context, 266086, 467208, newTaskFlag)
    }
}
