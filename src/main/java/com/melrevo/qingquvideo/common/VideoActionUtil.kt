/*
 * Runs the actions a screen triggers on a video or user: follow, favorite, share to a WeChat chat
 * or to Moments, edit the title, delete and report. Each request goes through RequestService, and
 * a success posts an EventBus event for other screens instead of returning a value to the caller.
 * Sharing chains calls: the server supplies the content first, then the request goes to the WeChat
 * SDK. The more menu chooses between owner actions and reporting by comparing the uploader's uid
 * with the logged-in user's uid.
 */
package com.melrevo.qingquvideo.common

import android.app.Activity
import android.content.Context
import android.support.v7.app.AlertDialog
import android.widget.EditText
import com.melrevo.qingquvideo.PAGE_TYPE_OTHER
import com.melrevo.qingquvideo.api.RequestService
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
import com.melrevo.qingquvideo.http.ResponseDataWrapper
import com.melrevo.qingquvideo.util.ToastUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import org.greenrobot.eventbus.EventBus
import rx.Observable

/**
 * Posts event once the server accepted the request; errors are toasted.
 */
private fun <T> Observable<ResponseDataWrapper<T>>.postOnSuccess(event: Any) {
    // The caller builds the event before the request is sent, so it carries values from call time,
    // not anything from the server's reply.
    subscribe(object : BaseResponseSubscriber<T>(true) {
        override fun responseOnNext(t: T?) {
            // This is posted only from responseOnNext, so a failed request posts nothing and
            // listeners keep their old state.
            EventBus.getDefault().post(event)
        }
    })
}

/**
 * Type 1 in FollowUserEvent marks a follow, and unFollowUser sends type 2 for the same uid.
 */
fun followUser(uid: Int) = RequestService.getInstance().followUser(uid).postOnSuccess(FollowUserEvent(uid, 1))

fun unFollowUser(uid: Int) = RequestService.getInstance().unFollowUser(uid).postOnSuccess(FollowUserEvent(uid, 2))

/**
 * The event carries type 1 and the very bean instance the caller passed in.
 */
fun favoriteVideo(context: Context?, videoId: Int, videoBean: VideoBean) =
    RequestService.getInstance().favoriteVideo(videoId).postOnSuccess(VideoFavoriteEvent(videoId, 1, videoBean))

/**
 * Type 2 marks removal. Like favoriteVideo, this does not change videoBean.favorited itself.
 */
fun unFavoriteVideo(videoId: Int, videoBean: VideoBean) =
    RequestService.getInstance().unFavoriteVideo(videoId).postOnSuccess(VideoFavoriteEvent(videoId, 2, videoBean))

/**
 * Wraps the webpage in a media message and hands it to sendWeChatRequest for the given scene,
 * either chat or Moments.
 */
private fun sendWebpage(activity: Activity, webpage: WXWebpageObject, title: String?, description: String?, scene: Int) {
    val message = WXMediaMessage(webpage)
    message.title = title
    message.description = description
    val req = SendMessageToWX.Req()
    req.message = message
    req.scene = scene
    sendWeChatRequest(activity, req)
}

/**
 * Shares the video's page (content from the server) to a WeChat chat, then reports the share,
 * which posts VideoShareWechatEvent.
 */
fun shareVideo2Wechat(videoBean: VideoBean, activity: Activity, pageSource: String = PAGE_TYPE_OTHER) {
    val videoId = videoBean.id
    // The share content is fetched first, and nothing reaches WeChat if this request fails.
    RequestService.getInstance().getWechatShareInfo(videoId, pageSource)
        .subscribe(object : BaseResponseSubscriber<VideoShareWechatInfo>(true) {
            override fun responseOnNext(info: VideoShareWechatInfo?) {
                // When info is null, the title falls back to the video's own title, while the link
                // and the description stay null.
                sendWebpage(activity, WXWebpageObject(info?.shareUrl), info?.title ?: videoBean.title,
                    info?.description, SendMessageToWX.Req.WXSceneSession)
                // The share is reported right after the request is handed to the SDK, not after
                // WeChat confirms it. A video with no user is reported with uid 0, and
                // VideoShareWechatEvent is posted only when this report succeeds.
                RequestService.getInstance()
                    .reportVideoShareWechatAction(videoId, videoBean.user?.uid ?: 0, pageSource)
                    .postOnSuccess(VideoShareWechatEvent(videoId))
            }
        })
}

/**
 * Shares the video's page to WeChat Moments with the server's link and moment cover (asking for
 * the cover also records the share), then posts VideoShareMomentsEvent.
 */
fun shareVideo2Moment(videoBean: VideoBean, activity: Activity, pageSource: String = PAGE_TYPE_OTHER) {
    val videoId = videoBean.id
    // The two requests run in order: first the link, then the cover. The share is sent only once
    // both have answered.
    RequestService.getInstance().getMomentShareInfo(videoId, pageSource)
        .subscribe(object : BaseResponseSubscriber<String>(true) {
            override fun responseOnNext(shareUrl: String?) {
                RequestService.getInstance()
                    .getVideoMomentCover(videoId, videoBean.user?.uid ?: 0, pageSource)
                    .subscribe(object : BaseResponseSubscriber<String>(true) {
                        override fun responseOnNext(coverUrl: String?) {
                            val webpage = WXWebpageObject(shareUrl)
                            // The cover URL travels as the webpage's extra under the key coverUrl.
                            // Both the title and the description are the video's title.
                            webpage.putExtra("coverUrl", coverUrl)
                            sendWebpage(activity, webpage, videoBean.title, videoBean.title, SendMessageToWX.Req.WXSceneTimeline)
                            // This is posted right after the request is handed to the SDK, with no
                            // further server reply awaited, unlike the chat share.
                            EventBus.getDefault().post(VideoShareMomentsEvent(videoId))
                        }
                    })
            }
        })
}

/**
 * The "more" menu of a video: 修改标题 and 删除 on the user's own video, else 举报 (login first).
 */
fun videoMoreOption(activity: Activity, videoBean: VideoBean, pageSource: String) {
    // A video with no user yields a null uid, which never equals a logged-in user's uid, so that
    // video always gets the report menu.
    if (isLogin() && videoBean.user?.uid == getCurrentUser()?.uid) {
        // Item index 0 edits the title, and any other index opens the delete confirmation.
        AlertDialog.Builder(activity)
            .setItems(arrayOf("修改标题", "删除")) { _, which ->
                if (which == 0) showEditVideoTitleDialog(activity, videoBean) else showDeleteVideoDialog(activity, videoBean)
            }
            .show()
    } else {
        // Login is checked only when the item is tapped. If the user is logged out, checkLogin
        // starts the WeChat login and the reasons are not shown, so the user must tap again
        // afterwards.
        AlertDialog.Builder(activity)
            .setItems(arrayOf("举报")) { _, _ ->
                if (checkLogin(activity)) {
                    showReportReasons(activity, videoBean)
                }
            }
            .show()
    }
}

/**
 * The edit field starts filled with the current title.
 */
private fun showEditVideoTitleDialog(activity: Activity, videoBean: VideoBean) {
    val editText = EditText(activity)
    editText.setText(videoBean.title)
    AlertDialog.Builder(activity)
        .setTitle("修改标题")
        .setView(editText)
        .setNegativeButton("取消", null)
        .setPositiveButton("确定") { _, _ ->
            val title = editText.text.toString().trim()
            val coverPath = videoBean.coverImg?.coverImgPath
            // A title that is empty after trimming sends nothing, and the dialog just closes.
            if (title.isNotEmpty()) {
                // Every other field is resent from the bean unchanged. The event carries the new
                // title and the unchanged cover path, but videoBean.title itself is not changed
                // here.
                RequestService.getInstance()
                    .updateVideo(videoBean.id, coverPath, videoBean.realWidth, videoBean.realHeight, title, videoBean.viewStatus, videoBean.collectionId)
                    .postOnSuccess(VideoUpdateEvent(videoBean.id, title, coverPath))
            }
        }
        .show()
}

/**
 * Deletion starts only after the user confirms, and the event carries the whole bean.
 */
private fun showDeleteVideoDialog(activity: Activity, videoBean: VideoBean) {
    AlertDialog.Builder(activity)
        .setMessage("确定删除该视频吗？")
        .setNegativeButton("取消", null)
        .setPositiveButton("删除") { _, _ ->
            RequestService.getInstance().deleteVideo(videoBean.id).postOnSuccess(VideoDeleteEvent(videoBean))
        }
        .show()
}

/**
 * The reasons are fetched again each time the report item is used.
 */
private fun showReportReasons(activity: Activity, videoBean: VideoBean) {
    RequestService.getInstance().getReportReasons()
        .subscribe(object : BaseResponseSubscriber<List<ReportReasonGroup>>(true) {
            override fun responseOnNext(groups: List<ReportReasonGroup>?) {
                // The groups are flattened in server order and their names are dropped. A null
                // group list gives an empty menu.
                val reasons = groups.orEmpty().flatMap { it.reasons }
                // The tapped index maps straight back into reasons, because the items array is
                // built from that same list.
                AlertDialog.Builder(activity)
                    .setTitle("举报")
                    .setItems(reasons.toTypedArray()) { _, which -> reportVideo(videoBean.id, reasons[which]) }
                    .show()
            }
        })
}

/**
 * The chosen reason string is sent as it is, and a success shows 举报成功.
 */
private fun reportVideo(videoId: Int, reason: String) {
    RequestService.getInstance().reportVideo(videoId, reason)
        .subscribe(object : BaseResponseSubscriber<String>(true) {
            override fun responseOnNext(t: String?) {
                ToastUtil.showToast("举报成功")
            }
        })
}
