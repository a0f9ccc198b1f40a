package com.melrevo.qingquvideo.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrevo.base.util.Utils
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.base.BaseActivity
import com.melrevo.qingquvideo.bean.UserIdolVO
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.util.ToastUtil
import com.melrevo.qingquvideo.util.loadMoreEndAuto
import kotlinx.android.synthetic.main.activity_user_video_update.*

/**
 * A followed user's latest videos (opened from the Follow tab's avatar strip), paged by the last
 * video's lastTimestamp. Tapping a video opens its detail.
 */
class UserVideoUpdateActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        @JvmStatic
        fun launchActivity(context: Context, idol: UserIdolVO) {
            val intent = Intent(context, UserVideoUpdateActivity::class.java)
            intent.putExtra("idol", idol)
            context.startActivity(intent)
        }
    }

    private var idol: UserIdolVO? = null

    private lateinit var videoAdapter: ScreensVideoRowAdapter

    override fun getLayoutId(): Int = R.layout.activity_user_video_update

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        idol = intent.getParcelableExtra("idol")

        user_video_update_back.setOnClickListener { finish() }
        user_video_update_title.text = idol?.nickName ?: ""

        videoAdapter = ScreensVideoRowAdapter(mutableListOf())
        user_video_update_list.layoutManager = LinearLayoutManager(this)
        videoAdapter.bindToRecyclerView(user_video_update_list)
        videoAdapter.setEmptyView(R.layout.layout_screens_list_empty)
        videoAdapter.setOnLoadMoreListener(this, user_video_update_list)
        videoAdapter.setOnItemClickListener { _, _, position ->
            VideoDetailActivity.launchActivity(this, videoAdapter.data[position])
        }

        requestVideos()
    }

    override fun onLoadMoreRequested() {
        requestVideos()
    }

    private fun requestVideos() {
        val uid = idol?.uid ?: return
        val lastTimestamp = if (videoAdapter.data.isEmpty()) 0L else videoAdapter.data[videoAdapter.data.lastIndex].lastTimestamp
        mRxManager.add(
            RequestService.getInstance()
                .getUserLatestVideos(20, lastTimestamp, uid, 0, 1)
                .subscribe(object : BaseResponseSubscriber<List<VideoBean>>() {
                    override fun responseOnNext(t: List<VideoBean>?) {
                        if (Utils.listNotEmpty(t)) {
                            videoAdapter.addData(t!!.toMutableList())
                            videoAdapter.loadMoreComplete()
                        } else {
                            videoAdapter.loadMoreEndAuto()
                        }
                    }

                    override fun responseOnError(msg: String?) {
                        super.responseOnError(msg)
                        ToastUtil.showToast(msg)
                        videoAdapter.loadMoreFail()
                    }
                })
        )
    }
}
