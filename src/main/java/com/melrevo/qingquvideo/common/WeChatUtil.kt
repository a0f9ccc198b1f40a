package com.melrevo.qingquvideo.common

import android.content.Context
import com.melrevo.qingquvideo.WECHAT_APP_ID
import com.melrevo.qingquvideo.util.ToastUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The request most recently handed to the WeChat SDK (login or share), so a run without the
 * WeChat app can still see what was asked.
 */
@Volatile
var lastWeChatRequest: BaseReq? = null
    private set

/**
 * Hands a request to the WeChat SDK. The request is handed over whether or not the WeChat app is
 * installed; without it the SDK refuses it and the user is told.
 */
fun sendWeChatRequest(context: Context, req: BaseReq): Boolean {
    val api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true)
    api.registerApp(WECHAT_APP_ID)
    lastWeChatRequest = req
    val sent = api.sendReq(req)
    if (!sent && !api.isWXAppInstalled) {
        ToastUtil.showToast("未安装微信")
    }
    return sent
}
