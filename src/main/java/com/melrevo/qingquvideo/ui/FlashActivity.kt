package com.melrevo.qingquvideo.ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.base.BaseActivity
import kotlinx.android.synthetic.main.activity_flash.*
import java.io.File

/**
 * Shows the cached splash picture (extra "splashImageFilePath", set by SplashActivity) full screen
 * for 3 s, or until 跳过 is tapped, then opens MainActivity and closes.
 */
class FlashActivity : BaseActivity() {

    private val handler = Handler(Looper.getMainLooper())

    private var hasJumped = false

    override fun getLayoutId(): Int = R.layout.activity_flash

    override fun enableFullScreenDisplay(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val imagePath: String = intent.getStringExtra("splashImageFilePath") ?: ""
        if (imagePath.isNotEmpty() && File(imagePath).exists()) {
            val bitmap = BitmapFactory.decodeFile(imagePath)
            if (bitmap != null) {
                flash_image.setImageBitmap(bitmap)
            }
        }

        flash_skip.setOnClickListener { goMain() }

        handler.postDelayed({ goMain() }, 3000)
    }

    private fun goMain() {
        if (hasJumped) {
            return
        }
        hasJumped = true
        handler.removeCallbacksAndMessages(null)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        // A back press before the timer ends must not open MainActivity afterwards.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
