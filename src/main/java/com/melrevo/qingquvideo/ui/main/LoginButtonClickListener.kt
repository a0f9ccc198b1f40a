package com.melrevo.qingquvideo.ui.main

import android.view.View
import com.melrevo.qingquvideo.common.checkLogin

/**
 * Starts the login flow from a "log in" button of a logged-out page; checkLogin does nothing more
 * when a user is already stored.
 */
class LoginButtonClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        checkLogin(v?.context)
    }
}
