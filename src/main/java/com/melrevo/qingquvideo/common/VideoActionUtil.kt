package com.melrevo.qingquvideo.common

import android.app.Activity
import android.content.Context
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.widget.EditText
import com.melrevo.qingquvideo.PAGE_TYPE_OTHER
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.bean.FavoriteGroupResultBean
import com.melrevo.qingquvideo.bean.ReportReasonGroup
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.bean.VideoShareWechatInfo
import com.melrevo.qingquvideo.event.VideoDeleteEvent
import com.melrevo.qingquvideo.event.VideoUpdateEvent
import com.melrevo.qingquvideo.event.user.FollowUserEvent
import com.melrevo.qingquvideo.event.user.VideoShareMomentsEvent
import com.melrevo.qingquvideo.event.user.VideoShareWechatEvent
import com.melrevo.qingquvideo.event.video.VideoFavoriteEvent
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.util.ToastUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import org.greenrobot.eventbus.EventBus

/**
 * Follow, favorite, share and the "more" options of a video. Each change is posted as an event
 * only after the server accepted it; errors are toasted.
 */

fun followUser(uid: Int) {
    RequestService.getInstance().followUser(uid)
        .subscribe(object : BaseResponseSubscriber<String>(true) {
            override fun responseOnNext(t: String?) {
                EventBus.getDefault().post(FollowUserEvent(uid, 1))
            }
        })
}

fun unFollowUser(uid: Int) {
    RequestService.getInstance().unFollowUser(uid)
        .subscribe(object : BaseResponseSubscriber<String>(true) {
            override fun responseOnNext(t: String?) {
                EventBus.getDefault().post(FollowUserEvent(uid, 2))
            }
        })
}

/**
 * Adds the video to the user's default favorites.
 */
@Suppress("UNUSED_PARAMETER")
fun favoriteVideo(context: Context?, videoId: Int, videoBean: VideoBean) {
    RequestService.getInstance().favoriteVideo(videoId)
        .subscribe(object : BaseResponseSubscriber<FavoriteGroupResultBean>(true) {
            override fun responseOnNext(t: FavoriteGroupResultBean?) {
                EventBus.getDefault().post(VideoFavoriteEvent(videoId, 1, videoBean))
            }
        })
}

fun unFavoriteVideo(videoId: Int, videoBean: VideoBean) {
    RequestService.getInstance().unFavoriteVideo(videoId)
        .subscribe(object : BaseResponseSubscriber<String>(true) {
            override fun responseOnNext(t: String?) {
                EventBus.getDefault().post(VideoFavoriteEvent(videoId, 2, videoBean))
            }
        })
}

/**
 * Shares the video's page to a WeChat chat: the server gives the title, description and link, the
 * request goes to the WeChat SDK, then the share is reported and VideoShareWechatEvent posted.
 */
fun shareVideo2Wechat(videoBean: VideoBean, activity: Activity, pageSource: String = PAGE_TYPE_OTHER) {
    val videoId = videoBean.id
    RequestService.getInstance().getWechatShareInfo(videoId, pageSource)
        .subscribe(object : BaseResponseSubscriber<VideoShareWechatInfo>(true) {
            override fun responseOnNext(info: VideoShareWechatInfo?) {
                if (info == null || TextUtils.isEmpty(info.shareUrl)) {
                    ToastUtil.showToast("分享失败")
                    return
                }
                val message = WXMediaMessage(WXWebpageObject(info.shareUrl))
                message.title = info.title ?: videoBean.title
                message.description = info.description
                val req = SendMessageToWX.Req()
                req.transaction = "webpage" + System.currentTimeMillis()
                req.message = message
                req.scene = SendMessageToWX.Req.WXSceneSession
                sendWeChatRequest(activity, req)

                RequestService.getInstance()
                    .reportVideoShareWechatAction(videoId, videoBean.user?.uid ?: 0, pageSource)
                    .subscribe(object : BaseResponseSubscriber<String>() {
                        override fun responseOnNext(t: String?) {
                            EventBus.getDefault().post(VideoShareWechatEvent(videoId))
                        }
                    })
            }
        })
}

/**
 * Shares the video's page to WeChat Moments: the server gives the link (getMomentShareInfo) and the
 * moment cover (getVideoMomentCover, which also records the share), the request goes to the WeChat
 * SDK and VideoShareMomentsEvent is posted.
 */
fun shareVideo2Moment(videoBean: VideoBean, activity: Activity, pageSource: String = PAGE_TYPE_OTHER) {
    val videoId = videoBean.id
    RequestService.getInstance().getMomentShareInfo(videoId, pageSource)
        .subscribe(object : BaseResponseSubscriber<String>(true) {
            override fun responseOnNext(shareUrl: String?) {
                if (TextUtils.isEmpty(shareUrl)) {
                    ToastUtil.showToast("分享失败")
                    return
                }
                RequestService.getInstance()
                    .getVideoMomentCover(videoId, videoBean.user?.uid ?: 0, pageSource)
                    .subscribe(object : BaseResponseSubscriber<String>(true) {
                        override fun responseOnNext(coverUrl: String?) {
                            val webpage = WXWebpageObject(shareUrl)
                            if (!TextUtils.isEmpty(coverUrl)) {
                                webpage.putExtra("coverUrl", coverUrl)
                            }
                            val message = WXMediaMessage(webpage)
                            message.title = videoBean.title
                            message.description = videoBean.title
                            val req = SendMessageToWX.Req()
                            req.transaction = "webpage" + System.currentTimeMillis()
                            req.message = message
                            req.scene = SendMessageToWX.Req.WXSceneTimeline
                            sendWeChatRequest(activity, req)

                            EventBus.getDefault().post(VideoShareMomentsEvent(videoId))
                        }
                    })
            }
        })
}

/**
 * The "more" menu of a video: on the user's own video 修改标题 and 删除, on another user's video
 * 举报 (login first).
 */
@Suppress("UNUSED_PARAMETER")
fun videoMoreOption(activity: Activity, videoBean: VideoBean, pageSource: String) {
    val currentUid = getCurrentUser()?.uid
    val isOwnVideo = currentUid != null && videoBean.user != null && videoBean.user.uid == currentUid
    if (isOwnVideo) {
        val items = arrayOf("修改标题", "删除")
        AlertDialog.Builder(activity)
            .setItems(items) { dialog, which ->
                dialog.dismiss()
                when (which) {
                    0 -> showEditVideoTitleDialog(activity, videoBean)
                    1 -> showDeleteVideoDialog(activity, videoBean)
                }
            }
            .show()
    } else {
        AlertDialog.Builder(activity)
            .setItems(arrayOf("举报")) { dialog, _ ->
                dialog.dismiss()
                if (checkLogin(activity)) {
                    showReportReasons(activity, videoBean)
                }
            }
            .show()
    }
}

private fun showEditVideoTitleDialog(activity: Activity, videoBean: VideoBean) {
    val editText = EditText(activity)
    editText.setText(videoBean.title ?: "")
    editText.setSelection(editText.text.length)
    AlertDialog.Builder(activity)
        .setTitle("修改标题")
        .setView(editText)
        .setNegativeButton("取消", null)
        .setPositiveButton("确定") { _, _ ->
            val newTitle = editText.text.toString().trim()
            if (newTitle.isEmpty()) {
                ToastUtil.showToast("标题不能为空")
            } else {
                updateVideoTitle(videoBean, newTitle)
            }
        }
        .show()
}

private fun updateVideoTitle(videoBean: VideoBean, newTitle: String) {
    val videoId = videoBean.id
    val coverPath = videoBean.coverImg?.coverImgPath
    RequestService.getInstance()
        .updateVideo(videoId, coverPath, videoBean.realWidth, videoBean.realHeight, newTitle, 0, null)
        .subscribe(object : BaseResponseSubscriber<String>(true) {
            override fun responseOnNext(t: String?) {
                ToastUtil.showToast("修改成功")
                EventBus.getDefault().post(VideoUpdateEvent(videoId, newTitle, coverPath))
            }
        })
}

private fun showDeleteVideoDialog(activity: Activity, videoBean: VideoBean) {
    AlertDialog.Builder(activity)
        .setMessage("确定删除该视频吗？")
        .setNegativeButton("取消", null)
        .setPositiveButton("删除") { _, _ ->
            RequestService.getInstance().deleteVideo(videoBean.id)
                .subscribe(object : BaseResponseSubscriber<String>(true) {
                    override fun responseOnNext(t: String?) {
                        ToastUtil.showToast("删除成功")
                        EventBus.getDefault().post(VideoDeleteEvent(videoBean))
                    }
                })
        }
        .show()
}

private fun showReportReasons(activity: Activity, videoBean: VideoBean) {
    RequestService.getInstance().getReportReasons()
        .subscribe(object : BaseResponseSubscriber<List<ReportReasonGroup>>(true) {
            override fun responseOnNext(groups: List<ReportReasonGroup>?) {
                val reasons = groups.orEmpty().flatMap { it.reasons.orEmpty() }
                if (reasons.isEmpty() || activity.isFinishing) {
                    return
                }
                AlertDialog.Builder(activity)
                    .setTitle("举报")
                    .setItems(reasons.toTypedArray()) { dialog, which ->
                        dialog.dismiss()
                        reportVideo(videoBean.id, reasons[which])
                    }
                    .show()
            }
        })
}

private fun reportVideo(videoId: Int, reason: String) {
    RequestService.getInstance().reportVideo(videoId, reason)
        .subscribe(object : BaseResponseSubscriber<String>(true) {
            override fun responseOnNext(t: String?) {
                ToastUtil.showToast("举报成功")
            }
        })
}
