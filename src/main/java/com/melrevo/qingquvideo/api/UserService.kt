package com.melrevo.qingquvideo.api

import com.melrevo.qingquvideo.WECHAT_APP_ID
import com.melrevo.qingquvideo.WECHAT_APP_SECRET
import com.melrevo.qingquvideo.bean.GroupBean
import com.melrevo.qingquvideo.bean.WXAccessTokenInfo
import com.melrevo.qingquvideo.bean.WXUserInfo
import com.melrevo.qingquvideo.database.model.UserModel
import com.melrevo.qingquvideo.http.HttpService
import com.melrevo.qingquvideo.http.ResponseDataWrapper
import com.melrevo.qingquvideo.util.schedulersAndHandleResult
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * User requests: login, push registration, favorite groups, and the two WeChat OAuth calls, which
 * go to WeChat's own server and answer bare JSON (no CoreResponse envelope).
 */
class UserService private constructor() {

    companion object {
        val instance: UserService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UserService()
        }

        private const val WECHAT_DEFAULT_BASE_URL = "https://api.weixin.qq.com/sns/"

        /**
         * WeChat's OAuth base URL; the "qingqu.server" system property (e.g.
         * "http://127.0.0.1:34567/") replaces its host with "<server>sns/".
         */
        private fun wechatBaseUrl(): String {
            val server = System.getProperty("qingqu.server")
            if (server.isNullOrEmpty()) {
                return WECHAT_DEFAULT_BASE_URL
            }
            return (if (server.endsWith("/")) server else "$server/") + "sns/"
        }
    }

    fun registerPushInfo(registerId: String, brand: String): Observable<ResponseDataWrapper<String>> {
        return HttpService.createApi(UserApi::class.java).registerPushInfo(registerId, brand)
            .schedulersAndHandleResult()
    }

    fun login(unionid: String, openId: String, nickName: String, avatarUrl: String): Observable<ResponseDataWrapper<UserModel>> {
        return HttpService.createApi(UserApi::class.java).login(unionid, openId, nickName, avatarUrl)
            .schedulersAndHandleResult()
    }

    fun getWXAccessTokenInfo(code: String): Observable<WXAccessTokenInfo> {
        return HttpService.createApi(UserApi::class.java, wechatBaseUrl(), false)
            .getWXAccessTokenInfo(code, WECHAT_APP_ID, WECHAT_APP_SECRET)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getWxUserInfo(accessToken: String, openid: String): Observable<WXUserInfo> {
        return HttpService.createApi(UserApi::class.java, wechatBaseUrl(), false)
            .getWxUserInfo(accessToken, openid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun loadUserVideoFavoriteGroups(targetUid: Int): Observable<ResponseDataWrapper<List<GroupBean>>> {
        return HttpService.createApi(UserApi::class.java).loadUserVideoFavoriteGroups(targetUid)
            .schedulersAndHandleResult()
    }
}
