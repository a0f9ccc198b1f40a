/*
 * Reads the nick name from the edit box, rejects it if it is blank after trimming, and sends it
 * through RequestService with the current user's unchanged avatar URL. Only after the server
 * answers does it write the name into the cached user, save that user through UserDao and post the
 * event. A failed request therefore leaves the stored user as it was.
 */
package com.melrevo.qingquvideo.ui

import android.os.Bundle
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.base.BaseActivity
import com.melrevo.qingquvideo.common.currentUser
import com.melrevo.qingquvideo.database.dao.UserDao
import com.melrevo.qingquvideo.event.user.UserInfoUpdateEvent
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.util.ToastUtil
import kotlinx.android.synthetic.main.activity_edit_user_info.*
import org.greenrobot.eventbus.EventBus

/**
 * Edits the logged-in user's nick name (updateUserInfo with the current avatar URL), then updates
 * the stored user and posts UserInfoUpdateEvent.
 */
class EditUserInfoActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_edit_user_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        edit_user_info_back.setOnClickListener { finish() }
        // A null current user leaves the box empty.
        edit_user_info_nick.setText(currentUser?.nickName)
        edit_user_info_save.setOnClickListener { save() }
    }

    private fun save() {
        val nickName = edit_user_info_nick.text.toString().trim()
        // With nobody logged in, saving does nothing at all, not even the empty-name toast.
        val user = currentUser ?: return
        if (nickName.isEmpty()) {
            ToastUtil.showToast("昵称不能为空")
            return
        }
        mRxManager.add(
            RequestService.getInstance().updateUserInfo(nickName, user.avatarUrl)
                .subscribe(object : BaseResponseSubscriber<String>(true) {
                    override fun responseOnNext(t: String?) {
                        user.nickName = nickName
                        UserDao.updateCurrentUser(user)
                        EventBus.getDefault().post(UserInfoUpdateEvent())
                        finish()
                    }
                })
        )
    }
}
