/*
 * A lazily built singleton that creates a UserApi proxy from HttpService on each call. Requests to
 * the app server go through schedulersAndHandleResult; the two WeChat OAuth calls use their own
 * base URL and only switch threads, so their responses reach the caller as returned.
 */
package com.melrevo.qingquvideo.api

import com.melrevo.qingquvideo.WECHAT_APP_ID
import com.melrevo.qingquvideo.WECHAT_APP_SECRET
import com.melrevo.qingquvideo.http.HttpService
import com.melrevo.qingquvideo.util.schedulersAndHandleResult
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * User requests; the two WeChat OAuth calls go to WeChat's server and answer bare JSON.
 */
class UserService private constructor() {

    companion object {
        /**
         * by lazy builds the instance on first access; Kotlin's default lazy mode is synchronized,
         * so concurrent first accesses share one instance.
         */
        val instance: UserService by lazy { UserService() }
    }

    private fun api() = HttpService.createApi(UserApi::class.java)

    private fun wechatApi() =
        HttpService.createApi(UserApi::class.java, HttpService.serverUrl("https://api.weixin.qq.com/sns/", "sns/"), false)

    fun registerPushInfo(registerId: String, brand: String) =
        api().registerPushInfo(registerId, brand).schedulersAndHandleResult()

    fun login(unionid: String, openId: String, nickName: String, avatarUrl: String) =
        api().login(unionid, openId, nickName, avatarUrl).schedulersAndHandleResult()

    /**
     * Runs on the io scheduler and delivers on the Android main thread, with no result handling in
     * between.
     */
    fun getWXAccessTokenInfo(code: String) = wechatApi().getWXAccessTokenInfo(code, WECHAT_APP_ID, WECHAT_APP_SECRET)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    fun getWxUserInfo(accessToken: String, openid: String) = wechatApi().getWxUserInfo(accessToken, openid)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    fun loadUserVideoFavoriteGroups(targetUid: Int) =
        api().loadUserVideoFavoriteGroups(targetUid).schedulersAndHandleResult()
}
