/*
 * Takes the followed user from the idol extra, puts the nick name in the title, and lets
 * showVideoRows page that user's latest videos, passing each request the last row's lastTimestamp.
 */
package com.melrevo.qingquvideo.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.base.BaseActivity
import com.melrevo.qingquvideo.bean.UserIdolVO
import kotlinx.android.synthetic.main.activity_user_video_update.*

/**
 * A followed user's latest videos.
 */
class UserVideoUpdateActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun launchActivity(context: Context, idol: UserIdolVO) {
            context.startActivity(Intent(context, UserVideoUpdateActivity::class.java).putExtra("idol", idol))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_user_video_update

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // launchActivity puts the idol under this key.
        val idol: UserIdolVO = intent.getParcelableExtra("idol")
        user_video_update_back.setOnClickListener { finish() }
        user_video_update_title.text = idol.nickName
        // The lambda is called once for the first page and again on each load-more.
        showVideoRows(user_video_update_list) { RequestService.getInstance().getUserLatestVideos(20, it, idol.uid, 0, 1) }
    }
}
