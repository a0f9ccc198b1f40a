package com.melrevo.qingquvideo.wxapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.melrevo.qingquvideo.WECHAT_APP_ID
import com.melrevo.qingquvideo.api.UserService
import com.melrevo.qingquvideo.database.dao.UserDao
import com.melrevo.qingquvideo.database.model.UserModel
import com.melrevo.qingquvideo.event.user.LoginEvent
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.util.ToastUtil
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import java.security.MessageDigest

/**
 * Where the WeChat app answers this app's requests (the SDK requires this class name in the
 * package "<applicationId>.wxapi"). A login answer (SendAuth.Resp with a code) is turned into a
 * logged-in user: access token, WeChat user info, then the app's login; the user is stored and
 * LoginEvent posted. Share answers need no action. The activity closes at once; the login requests
 * go on without it.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        private const val WECHAT_PACKAGE = "com.tencent.mm"

        /**
         * Builds the Intent the WeChat app sends with its answer: the answer's bundle plus the
         * token, sender package and checksum that the SDK's handleIntent checks. A run without the
         * WeChat app does the app's part with it.
         */
        @JvmStatic
        fun buildWeChatAnswerIntent(context: Context, resp: BaseResp): Intent {
            val bundle = Bundle()
            resp.toBundle(bundle)
            val content = "weixin://sendresp?appid=$WECHAT_APP_ID"
            val sdkVersion = Build.SDK_INT
            val intent = Intent(context, WXEntryActivity::class.java)
            intent.putExtras(bundle)
            intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            intent.putExtra("_mmessage_content", content)
            intent.putExtra("_mmessage_sdkVersion", sdkVersion)
            intent.putExtra("_mmessage_appPackage", WECHAT_PACKAGE)
            intent.putExtra("_mmessage_checksum", weChatChecksum(content, sdkVersion, WECHAT_PACKAGE))
            return intent
        }

        /**
         * The checksum the WeChat app puts beside its message, as the SDK recomputes it.
         */
        private fun weChatChecksum(content: String, sdkVersion: Int, appPackage: String): ByteArray {
            val source = (content + sdkVersion + appPackage + "mMcShCsTr").substring(1, 9)
            val digest = MessageDigest.getInstance("MD5").digest(source.toByteArray())
            val hex = StringBuilder()
            digest.forEach { hex.append(String.format("%02x", it.toInt() and 0xff)) }
            return hex.toString().toByteArray()
        }
    }

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true)
        handleWeChatIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleWeChatIntent(intent)
    }

    private fun handleWeChatIntent(intent: Intent?) {
        // An Intent that is not a WeChat answer is ignored.
        if (intent == null || !api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && !resp.code.isNullOrEmpty()) {
                loginWithWeChatCode(resp.code)
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtil.showToast("已取消登录")
            } else {
                ToastUtil.showToast("登录失败")
            }
        }
        finish()
    }

    private fun loginWithWeChatCode(code: String) {
        val userService = UserService.instance
        userService.getWXAccessTokenInfo(code)
            .flatMap { token ->
                userService.getWxUserInfo(token.accessToken ?: "", token.openid ?: "")
            }
            .flatMap { userInfo ->
                userService.login(
                    userInfo.unionid ?: "",
                    userInfo.openid ?: "",
                    userInfo.nickname ?: "",
                    userInfo.headimgurl ?: ""
                )
            }
            .subscribe(object : BaseResponseSubscriber<UserModel>(true) {
                override fun responseOnNext(user: UserModel?) {
                    if (user == null) {
                        ToastUtil.showToast("登录失败")
                        return
                    }
                    // Only one user is kept.
                    UserDao.clearCurrentUser()
                    UserDao.updateCurrentUser(user)
                    EventBus.getDefault().post(LoginEvent())
                }
            })
    }
}
