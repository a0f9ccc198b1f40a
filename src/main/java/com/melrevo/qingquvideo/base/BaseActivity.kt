/*
 * Base activity that sets the subclass's layout in onCreate, optionally with a translucent status
 * bar, and clears its RxManager when destroyed.
 */
package com.melrevo.qingquvideo.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import com.melrevo.qingquvideo.http.RxManager

abstract class BaseActivity : AppCompatActivity() {

    val mRxManager = RxManager()

    abstract fun getLayoutId(): Int

    open fun enableFullScreenDisplay(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (enableFullScreenDisplay()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        setContentView(getLayoutId())
    }

    override fun onDestroy() {
        mRxManager.clear()
        super.onDestroy()
    }
}
