package com.melrevo.qingquvideo.push.huawei

import android.app.Activity
import android.os.Bundle
import com.melrevo.qingquvideo.push.PUSH_KEY_TARGET_UID
import com.melrevo.qingquvideo.push.PUSH_KEY_VIDEO_ID
import com.melrevo.qingquvideo.push.startVideoDetailFromPush

/**
 * Target of a Huawei push: opens the pushed video's detail, then closes.
 */
class HWPushTranslateActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startVideoDetailFromPush(this, intent.getIntExtra(PUSH_KEY_VIDEO_ID, -1), intent.getIntExtra(PUSH_KEY_TARGET_UID, -1))
        finish()
    }
}
