package com.melrevo.qingquvideo.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import com.melrevo.qingquvideo.http.RxManager

/**
 * Base of the app's activities: sets the content view from [getLayoutId] and cancels the
 * requests kept in [mRxManager] when destroyed.
 */
abstract class BaseActivity : AppCompatActivity() {

    val mRxManager = RxManager()

    abstract fun getLayoutId(): Int

    /**
     * True to lay the content out behind a transparent status bar.
     */
    open fun enableFullScreenDisplay(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (enableFullScreenDisplay()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                window.statusBarColor = Color.TRANSPARENT
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }
        setContentView(getLayoutId())
    }

    override fun onDestroy() {
        mRxManager.clear()
        super.onDestroy()
    }
}
