package com.melrevo.qingquvideo.common

import android.content.Context
import com.melrevo.qingquvideo.WECHAT_SCOPE
import com.melrevo.qingquvideo.base.App
import com.melrevo.qingquvideo.database.dao.UserDao
import com.melrevo.qingquvideo.database.model.UserModel
import com.melrevo.qingquvideo.event.user.LogoutEvent
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus

/**
 * Login state. Java callers use this file's class, LoginUtilKt (getCurrentUser, logout), so the
 * file keeps its name and has no @file:JvmName.
 */

/**
 * The stored user, or null when nobody is logged in.
 */
fun getCurrentUser(): UserModel? {
    return UserDao.getCurrentUser()
}

fun isLogin(): Boolean {
    return getCurrentUser() != null
}

/**
 * Clears the stored user and posts LogoutEvent. Also called when the server answers -994.
 */
fun logout() {
    UserDao.clearCurrentUser()
    EventBus.getDefault().post(LogoutEvent())
}

/**
 * True when a user is logged in. Otherwise starts WeChat login (a SendAuth request handed to the
 * WeChat SDK, answered in wxapi.WXEntryActivity) and returns false.
 */
fun checkLogin(context: Context?): Boolean {
    if (isLogin()) {
        return true
    }
    val req = SendAuth.Req()
    req.scope = WECHAT_SCOPE
    req.state = "qingqu_login_" + System.currentTimeMillis()
    sendWeChatRequest(context ?: App.get(), req)
    return false
}
