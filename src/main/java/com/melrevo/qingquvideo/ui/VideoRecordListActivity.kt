package com.melrevo.qingquvideo.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melrevo.base.util.Utils
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.base.BaseActivity
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.util.ToastUtil
import com.melrevo.qingquvideo.util.loadMoreEndAuto
import imageloader.libin.com.images.loader.ImageLoader
import kotlinx.android.synthetic.main.activity_video_record_list.*

/**
 * The logged-in user's play records, newest first, paged by the last record's lastTimestamp.
 * Tapping a record opens its detail.
 */
class VideoRecordListActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    private lateinit var recordAdapter: ScreensVideoRowAdapter

    override fun getLayoutId(): Int = R.layout.activity_video_record_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        video_record_back.setOnClickListener { finish() }

        recordAdapter = ScreensVideoRowAdapter(mutableListOf())
        video_record_list.layoutManager = LinearLayoutManager(this)
        recordAdapter.bindToRecyclerView(video_record_list)
        recordAdapter.setEmptyView(R.layout.layout_screens_list_empty)
        recordAdapter.setOnLoadMoreListener(this, video_record_list)
        recordAdapter.setOnItemClickListener { _, _, position ->
            VideoDetailActivity.launchActivity(this, recordAdapter.data[position])
        }

        requestRecords()
    }

    override fun onLoadMoreRequested() {
        requestRecords()
    }

    private fun requestRecords() {
        // 0 asks for the newest page; later pages continue after the last shown record.
        val lastTimestamp = if (recordAdapter.data.isEmpty()) 0L else recordAdapter.data[recordAdapter.data.lastIndex].lastTimestamp
        mRxManager.add(
            RequestService.getInstance()
                .getVideoPlayRecordList(20, lastTimestamp)
                .subscribe(object : BaseResponseSubscriber<List<VideoBean>>() {
                    override fun responseOnNext(t: List<VideoBean>?) {
                        if (Utils.listNotEmpty(t)) {
                            recordAdapter.addData(t!!.toMutableList())
                            recordAdapter.loadMoreComplete()
                        } else {
                            recordAdapter.loadMoreEndAuto()
                        }
                    }

                    override fun responseOnError(msg: String?) {
                        super.responseOnError(msg)
                        ToastUtil.showToast(msg)
                        recordAdapter.loadMoreFail()
                    }
                })
        )
    }
}

/**
 * A plain vertical video row (cover, title, plays and time), shared by the record list, a followed
 * user's updates and the My videos tab.
 */
internal class ScreensVideoRowAdapter(data: MutableList<VideoBean>) :
    BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.layout_item_screens_video, data) {

    override fun convert(helper: BaseViewHolder, item: VideoBean) {
        helper.setText(R.id.item_screens_video_title, item.title ?: "")
        helper.setText(
            R.id.item_screens_video_desc,
            Utils.formatCount(item.playCount) + "次观看 · " + item.getGmtCreateDescr()
        )
        ImageLoader.with(helper.itemView.context)
            .url(item.coverImg?.coverImgPath ?: "")
            .into(helper.getView<ImageView>(R.id.item_screens_video_cover))
    }
}
