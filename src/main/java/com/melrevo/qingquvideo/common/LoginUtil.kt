package com.melrevo.qingquvideo.common

import android.content.Context
import com.melrevo.qingquvideo.WECHAT_SCOPE
import com.melrevo.qingquvideo.base.App
import com.melrevo.qingquvideo.database.dao.UserDao
import com.melrevo.qingquvideo.database.model.UserModel
import com.melrevo.qingquvideo.event.user.LogoutEvent
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus

// Java callers use this file's class LoginUtilKt, so it keeps its name.

fun getCurrentUser(): UserModel? = UserDao.getCurrentUser()

fun isLogin(): Boolean = getCurrentUser() != null

/**
 * Clears the stored user and posts LogoutEvent (also when the server answers -994).
 */
fun logout() {
    UserDao.clearCurrentUser()
    EventBus.getDefault().post(LogoutEvent())
}

/**
 * True when logged in; otherwise hands a WeChat login request to the SDK (answered in
 * WXEntryActivity) and returns false.
 */
fun checkLogin(context: Context?): Boolean {
    if (isLogin()) {
        return true
    }
    val req = SendAuth.Req()
    req.scope = WECHAT_SCOPE
    sendWeChatRequest(context ?: App.get(), req)
    return false
}
