package com.melrevo.qingquvideo.ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.base.BaseActivity
import kotlinx.android.synthetic.main.activity_flash.*

/**
 * Shows the splash picture (extra "splashImageFilePath") for 3 s, or until 跳过, then opens
 * MainActivity.
 */
class FlashActivity : BaseActivity() {

    private val handler = Handler()

    private val goMain = Runnable {
        if (!isFinishing) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_flash

    override fun enableFullScreenDisplay(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flash_image.setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra("splashImageFilePath")))
        flash_skip.setOnClickListener { goMain.run() }
        handler.postDelayed(goMain, 3000)
    }

    override fun onDestroy() {
        // Leaving before the timer ends must not open MainActivity afterwards.
        handler.removeCallbacks(goMain)
        super.onDestroy()
    }
}
