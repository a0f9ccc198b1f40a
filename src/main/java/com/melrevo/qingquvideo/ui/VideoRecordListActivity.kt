/*
 * Holds the play-record screen and the paging pieces it shares with other screens. showVideoRows
 * builds a ScreensVideoRowAdapter on the list and wires one load function to both load-more and
 * the first load. That function asks the given request for the page after the last row's
 * lastTimestamp and hands the answer to PageSubscriber. PageSubscriber appends non-empty pages,
 * and otherwise ends or fails load-more.
 */
package com.melrevo.qingquvideo.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melrevo.base.util.Utils
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.base.BaseActivity
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.http.ResponseDataWrapper
import com.melrevo.qingquvideo.util.loadMoreEndAuto
import imageloader.libin.com.images.loader.ImageLoader
import kotlinx.android.synthetic.main.activity_video_record_list.*
import rx.Observable

/**
 * The logged-in user's play records, newest first.
 */
class VideoRecordListActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_video_record_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        video_record_back.setOnClickListener { finish() }
        // it is the lastTimestamp that showVideoRows passes, 0 on the first page.
        showVideoRows(video_record_list) { RequestService.getInstance().getVideoPlayRecordList(20, it) }
    }
}

/**
 * Appends a page to adapter (after onPage) or, for an empty page, ends loading more; errors are toasted.
 */
internal class PageSubscriber<T>(private val adapter: BaseQuickAdapter<T, *>, private val onPage: () -> Unit = {}) :
    BaseResponseSubscriber<List<T>>(true) {

    override fun responseOnNext(t: List<T>?) {
        // A null page is treated like an empty one, ending load-more.
        if (t.isNullOrEmpty()) {
            adapter.loadMoreEndAuto()
        } else {
            // Called before the rows are added and only for a non-empty page, so a page counter
            // moves on only when data came.
            onPage()
            adapter.addData(t)
            adapter.loadMoreComplete()
        }
    }

    override fun responseOnError(msg: String?) {
        super.responseOnError(msg)
        // Marks the load-more as failed so the same page can be asked for again.
        adapter.loadMoreFail()
    }
}

/**
 * Shows video rows in list, paged by the last row's lastTimestamp (0 for the first page); a tap
 * opens the video's detail.
 */
internal fun BaseActivity.showVideoRows(list: RecyclerView, request: (Long) -> Observable<ResponseDataWrapper<List<VideoBean>>>) {
    val adapter = ScreensVideoRowAdapter(mutableListOf())
    list.layoutManager = LinearLayoutManager(this)
    adapter.bindToRecyclerView(list)
    adapter.setEmptyView(R.layout.layout_screens_list_empty)
    val loadPage = BaseQuickAdapter.RequestLoadMoreListener {
        // Each request is added to the activity's mRxManager.
        mRxManager.add(request(adapter.data.lastOrNull()?.lastTimestamp ?: 0L).subscribe(PageSubscriber(adapter)))
    }
    adapter.setOnLoadMoreListener(loadPage, list)
    adapter.setOnItemClickListener { _, _, position -> VideoDetailActivity.launchActivity(this, adapter.data[position]) }
    // Starts the first page directly instead of waiting for load-more.
    loadPage.onLoadMoreRequested()
}

/**
 * A plain video row (cover, title, plays and time).
 */
internal class ScreensVideoRowAdapter(data: MutableList<VideoBean>) :
    BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.layout_item_screens_video, data) {

    override fun convert(helper: BaseViewHolder, item: VideoBean) {
        helper.setText(R.id.item_screens_video_title, item.title)
        // Reads as the plays, then 次观看 ·, then the creation time from getGmtCreateDescr.
        helper.setText(R.id.item_screens_video_desc, Utils.formatCount(item.playCount) + "次观看 · " + item.getGmtCreateDescr())
        // A null coverImg passes a null URL to the loader.
        ImageLoader.with(helper.itemView.context).url(item.coverImg?.coverImgPath)
            .into(helper.getView<ImageView>(R.id.item_screens_video_cover))
    }
}
