package com.melrevo.qingquvideo.push.huawei

import android.app.Activity
import android.os.Bundle
import com.melrevo.qingquvideo.push.PUSH_KEY_TARGET_UID
import com.melrevo.qingquvideo.push.PUSH_KEY_VIDEO_ID
import com.melrevo.qingquvideo.push.startVideoDetailFromPush

/**
 * Target of a Huawei push's intent URI: opens the detail of the pushed video (extras videoId and
 * targetUid) through startVideoDetailFromPush, then closes.
 */
class HWPushTranslateActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoId = intent.getIntExtra(PUSH_KEY_VIDEO_ID, -1)
        val targetUid = intent.getIntExtra(PUSH_KEY_TARGET_UID, -1)
        startVideoDetailFromPush(this, videoId, targetUid)
        finish()
    }
}
