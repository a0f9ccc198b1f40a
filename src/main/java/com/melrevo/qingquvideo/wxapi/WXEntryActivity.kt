/*
 * Has no screen of its own. onCreate passes the incoming intent to the WeChat SDK with this
 * activity as the event handler, then finishes straight away. Requests from WeChat are ignored,
 * and only a successful SendAuth answer starts the login chain.
 */
package com.melrevo.qingquvideo.wxapi

import android.app.Activity
import android.os.Bundle
import com.melrevo.qingquvideo.WECHAT_APP_ID
import com.melrevo.qingquvideo.api.UserService
import com.melrevo.qingquvideo.database.dao.UserDao
import com.melrevo.qingquvideo.database.model.UserModel
import com.melrevo.qingquvideo.event.user.LoginEvent
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * Where the WeChat app answers (the SDK requires this name). A login answer's code becomes a
 * logged-in user: access token, WeChat user, the app's login; the user is stored and LoginEvent
 * posted.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // Any other response type, a null answer or a non-OK code, such as a cancelled login, is
        // ignored.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            loginWithWeChatCode(resp.code)
        }
    }

    private fun loginWithWeChatCode(code: String) {
        val userService = UserService.instance
        // Each flatMap starts the next request only after the previous one emits. An error in the
        // token or user-info step therefore ends the chain without a login request.
        userService.getWXAccessTokenInfo(code)
            .flatMap { token -> userService.getWxUserInfo(token.accessToken, token.openid) }
            .flatMap { userInfo ->
                userService.login(userInfo.unionid, userInfo.openid, userInfo.nickname, userInfo.headimgurl)
            }
            .subscribe(object : BaseResponseSubscriber<UserModel>(true) {
                override fun responseOnNext(user: UserModel?) {
                    // The user is stored before the event is posted, so subscribers that read it
                    // when the event arrives see this login.
                    UserDao.updateCurrentUser(user)
                    EventBus.getDefault().post(LoginEvent())
                }
            })
    }
}
