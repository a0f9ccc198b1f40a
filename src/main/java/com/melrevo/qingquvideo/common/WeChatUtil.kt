package com.melrevo.qingquvideo.common

import android.content.Context
import com.melrevo.qingquvideo.WECHAT_APP_ID
import com.melrevo.qingquvideo.util.ToastUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Hands a request to the WeChat SDK, whether or not the WeChat app is installed.
 */
fun sendWeChatRequest(context: Context, req: BaseReq) {
    val api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true)
    api.registerApp(WECHAT_APP_ID)
    if (!api.sendReq(req)) {
        ToastUtil.showToast("未安装微信")
    }
}
