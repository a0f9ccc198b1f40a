package com.melrevo.qingquvideo.common

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.j256.ormlite.dao.Dao
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.bean.BrowsedVideoId
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.database.AppDatabaseHelper
import com.melrevo.qingquvideo.database.model.BrowseVideoModel
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import java.sql.SQLException

/**
 * Play records and browse records. Browse records are queued on the device (BrowseVideoModel rows,
 * ORMLite), sent in batches with reportVideoBrowse, then marked reported or failed.
 */

/**
 * A video seen on a page, to be queued as a browse record.
 */
class BrowseVideo(val videoId: Int, val pageSource: String)

/**
 * Row ids of queued records whose report is on its way, so a second report does not send them
 * again. Touched on the main thread only.
 */
private val reportingRowIds = HashSet<Long>()

private fun browseVideoDao(): Dao<BrowseVideoModel, Long> {
    return AppDatabaseHelper.getHelper().getDao(BrowseVideoModel::class.java)
}

/**
 * Reports that the user played the video. The server keeps play records per user, so nothing is
 * sent when nobody is logged in.
 */
fun addVideoPlayRecord(videoId: Int, pageSource: String = "otherPage", abInfoData: String? = "") {
    if (!isLogin()) {
        return
    }
    RequestService.getInstance().addVideoPlayRecord(videoId, pageSource, abInfoData)
        .subscribe(object : BaseResponseSubscriber<String>() {
            override fun responseOnNext(t: String?) {
            }
        })
}

/**
 * Queues the videos as browse records (status queued). A video without its own page source gets
 * pageSource.
 */
@Suppress("UNUSED_PARAMETER")
fun addVideo2Report(context: Context?, videos: MutableList<BrowseVideo>, pageSource: String) {
    if (videos.isEmpty()) {
        return
    }
    try {
        val dao = browseVideoDao()
        val now = System.currentTimeMillis()
        videos.forEach {
            val model = BrowseVideoModel()
            model.videoId = it.videoId
            model.pageSource = if (it.pageSource.isEmpty()) pageSource else it.pageSource
            model.status = BrowseVideoModel.STATUS_QUEUED
            model.createTime = now
            dao.create(model)
        }
    } catch (e: SQLException) {
        e.printStackTrace()
    }
}

/**
 * Sends every queued browse record, one request per page source (rows without one use
 * pageSource), with the video ids joined by ",". The rows are marked reported on success and
 * failed on error.
 */
@Suppress("UNUSED_PARAMETER")
fun reportUnReportVideos(context: Context?, pageSource: String) {
    val queued: List<BrowseVideoModel>
    try {
        queued = browseVideoDao().queryForAll().filter {
            it.status == BrowseVideoModel.STATUS_QUEUED && !reportingRowIds.contains(it.id)
        }
    } catch (e: SQLException) {
        e.printStackTrace()
        return
    }
    if (queued.isEmpty()) {
        return
    }
    queued.groupBy { if (it.pageSource.isNullOrEmpty()) pageSource else it.pageSource }
        .forEach { (source, rows) ->
            val rowIds = rows.map { it.id }
            reportingRowIds.addAll(rowIds)
            val videoIds = rows.joinToString(",") { it.videoId.toString() }
            RequestService.getInstance().reportVideoBrowse(videoIds, source, "")
                .subscribe(object : BaseResponseSubscriber<String>() {
                    override fun responseOnNext(t: String?) {
                        reportingRowIds.removeAll(rowIds)
                        setBrowseVideoStatus(rowIds, BrowseVideoModel.STATUS_REPORTED)
                    }

                    override fun responseOnError(msg: String?) {
                        reportingRowIds.removeAll(rowIds)
                        setBrowseVideoStatus(rowIds, BrowseVideoModel.STATUS_FAILED)
                    }
                })
        }
}

private fun setBrowseVideoStatus(rowIds: List<Long>, status: Int) {
    try {
        val dao = browseVideoDao()
        rowIds.forEach { rowId ->
            val model = dao.queryForId(rowId)
            if (model != null) {
                model.status = status
                dao.update(model)
            }
        }
    } catch (e: SQLException) {
        e.printStackTrace()
    }
}

/**
 * Removes the browse records already sent.
 */
@Suppress("UNUSED_PARAMETER")
fun deleteReportedVideos(context: Context?) {
    try {
        val dao = browseVideoDao()
        val reported = dao.queryForAll().filter { it.status == BrowseVideoModel.STATUS_REPORTED }
        if (reported.isNotEmpty()) {
            dao.delete(reported)
        }
    } catch (e: SQLException) {
        e.printStackTrace()
    }
}

/**
 * Queues again the browse records whose report failed.
 */
@Suppress("UNUSED_PARAMETER")
fun resetReportFailVideoStatus(context: Context?) {
    try {
        val dao = browseVideoDao()
        dao.queryForAll().filter { it.status == BrowseVideoModel.STATUS_FAILED }.forEach {
            it.status = BrowseVideoModel.STATUS_QUEUED
            dao.update(it)
        }
    } catch (e: SQLException) {
        e.printStackTrace()
    }
}

/**
 * Adds the ids of the videos shown between the first and last visible rows to ids (once each).
 * ids is declared read-only by the callers but is a mutable list.
 */
private fun collectVisibleVideoIds(
    layoutManager: LinearLayoutManager,
    adapter: BaseQuickAdapter<*, *>,
    ids: List<BrowsedVideoId>
) {
    val first = layoutManager.findFirstVisibleItemPosition()
    val last = layoutManager.findLastVisibleItemPosition()
    if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
        return
    }
    val mutableIds = ids as MutableList<BrowsedVideoId>
    val data = adapter.data
    for (position in first..last) {
        if (position < 0 || position >= data.size) {
            continue
        }
        val item = data[position]
        if (item is VideoBean) {
            val browsedVideoId = BrowsedVideoId(item.id)
            if (!mutableIds.contains(browsedVideoId)) {
                mutableIds.add(browsedVideoId)
            }
        }
    }
}

/**
 * Collects the visible videos into ids, then reports them (reportBrowsedVideo).
 */
@Suppress("UNUSED_PARAMETER")
fun detectListVisibleVideoItems(
    recyclerView: RecyclerView,
    layoutManager: LinearLayoutManager,
    adapter: BaseQuickAdapter<*, *>,
    ids: List<BrowsedVideoId>,
    context: Context?,
    pageSource: String
) {
    collectVisibleVideoIds(layoutManager, adapter, ids)
    reportBrowsedVideo(context, ids, pageSource)
}

/**
 * While scrolling: only collects the visible videos into ids; they are reported when the list
 * stops.
 */
@Suppress("UNUSED_PARAMETER")
fun detectWhenScrolling(
    recyclerView: RecyclerView,
    layoutManager: LinearLayoutManager,
    adapter: BaseQuickAdapter<*, *>,
    ids: List<BrowsedVideoId>
) {
    collectVisibleVideoIds(layoutManager, adapter, ids)
}

/**
 * Queues the collected ids as browse records, sends the queue and empties ids.
 */
fun reportBrowsedVideo(context: Context?, ids: List<BrowsedVideoId>, pageSource: String) {
    if (ids.isEmpty()) {
        return
    }
    addVideo2Report(context, ids.map { BrowseVideo(it.videoId, pageSource) }.toMutableList(), pageSource)
    reportUnReportVideos(context, pageSource)
    (ids as MutableList<BrowsedVideoId>).clear()
}
