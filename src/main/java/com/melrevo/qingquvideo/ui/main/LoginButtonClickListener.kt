/*
 * Hands each click to checkLogin with the clicked view's context.
 */
package com.melrevo.qingquvideo.ui.main

import android.view.View
import com.melrevo.qingquvideo.common.checkLogin

class LoginButtonClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        checkLogin(v?.context)
    }
}
