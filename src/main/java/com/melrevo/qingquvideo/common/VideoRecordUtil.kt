package com.melrevo.qingquvideo.common

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.j256.ormlite.dao.Dao
import com.melrevo.qingquvideo.PAGE_TYPE_OTHER
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.bean.BrowsedVideoId
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.database.AppDatabaseHelper
import com.melrevo.qingquvideo.database.model.BrowseVideoModel
import com.melrevo.qingquvideo.http.BaseResponseSubscriber

/**
 * A video seen on a page, to be queued as a browse record.
 */
class BrowseVideo(val videoId: Int, val pageSource: String)

private fun browseVideoDao(): Dao<BrowseVideoModel, Long> =
    AppDatabaseHelper.getHelper().getDao(BrowseVideoModel::class.java)

/**
 * Reports a play of the video, for any viewer: the request needs no token.
 */
fun addVideoPlayRecord(videoId: Int, pageSource: String = PAGE_TYPE_OTHER, abInfoData: String? = "") {
    RequestService.getInstance().addVideoPlayRecord(videoId, pageSource, abInfoData)
        .subscribe(object : BaseResponseSubscriber<String>() {
            override fun responseOnNext(t: String?) {
            }
        })
}

/**
 * Queues the videos as browse records on the device; a video without a page source gets pageSource.
 */
fun addVideo2Report(context: Context?, videos: MutableList<BrowseVideo>, pageSource: String) {
    videos.forEach {
        val model = BrowseVideoModel()
        model.videoId = it.videoId
        model.pageSource = if (it.pageSource.isEmpty()) pageSource else it.pageSource
        model.status = BrowseVideoModel.STATUS_QUEUED
        model.createTime = System.currentTimeMillis()
        browseVideoDao().create(model)
    }
}

private fun setBrowseVideoStatus(rows: List<BrowseVideoModel>, status: Int) {
    rows.forEach {
        it.status = status
        browseVideoDao().update(it)
    }
}

/**
 * Sends the queued browse records, one request per page source. They are marked reported when
 * sent (so an overlapping call skips them) and failed when the request fails.
 */
fun reportUnReportVideos(context: Context?, pageSource: String) {
    browseVideoDao().queryForEq("status", BrowseVideoModel.STATUS_QUEUED)
        .groupBy { it.pageSource ?: pageSource }
        .forEach { (source, rows) ->
            setBrowseVideoStatus(rows, BrowseVideoModel.STATUS_REPORTED)
            RequestService.getInstance().reportVideoBrowse(rows.joinToString(",") { it.videoId.toString() }, source, "")
                .subscribe(object : BaseResponseSubscriber<String>() {
                    override fun responseOnNext(t: String?) {
                    }

                    override fun responseOnError(msg: String?) {
                        setBrowseVideoStatus(rows, BrowseVideoModel.STATUS_FAILED)
                    }
                })
        }
}

fun deleteReportedVideos(context: Context?) {
    val deleteBuilder = browseVideoDao().deleteBuilder()
    deleteBuilder.where().eq("status", BrowseVideoModel.STATUS_REPORTED)
    deleteBuilder.delete()
}

fun resetReportFailVideoStatus(context: Context?) {
    val updateBuilder = browseVideoDao().updateBuilder()
    updateBuilder.updateColumnValue("status", BrowseVideoModel.STATUS_QUEUED)
    updateBuilder.where().eq("status", BrowseVideoModel.STATUS_FAILED)
    updateBuilder.update()
}

/**
 * Collects the ids of the visible videos into ids (a mutable list), once each.
 */
fun detectWhenScrolling(
    recyclerView: RecyclerView,
    layoutManager: LinearLayoutManager,
    adapter: BaseQuickAdapter<*, *>,
    ids: List<BrowsedVideoId>
) {
    val mutableIds = ids as MutableList<BrowsedVideoId>
    for (position in layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()) {
        val video = adapter.data.getOrNull(position) as? VideoBean ?: continue
        val id = BrowsedVideoId(video.id)
        if (id !in mutableIds) {
            mutableIds.add(id)
        }
    }
}

/**
 * Collects the visible videos into ids, then reports them.
 */
fun detectListVisibleVideoItems(
    recyclerView: RecyclerView,
    layoutManager: LinearLayoutManager,
    adapter: BaseQuickAdapter<*, *>,
    ids: List<BrowsedVideoId>,
    context: Context?,
    pageSource: String
) {
    detectWhenScrolling(recyclerView, layoutManager, adapter, ids)
    reportBrowsedVideo(context, ids, pageSource)
}

/**
 * Queues the collected ids as browse records, sends the queue and empties ids.
 */
fun reportBrowsedVideo(context: Context?, ids: List<BrowsedVideoId>, pageSource: String) {
    addVideo2Report(context, ids.map { BrowseVideo(it.videoId, pageSource) }.toMutableList(), pageSource)
    reportUnReportVideos(context, pageSource)
    (ids as MutableList<BrowsedVideoId>).clear()
}
