/*
 * Shows a web page in a WebView under a navigation bar, with a progress bar tracking loading.
 * launchActivity passes the url and, only when non-empty, a title as extras. onCreate loads the
 * url and shows the title extra, while onReceivedTitle copies the page's own title to the bar only
 * when no title extra was given. Back presses walk the WebView's history first, and the WebView is
 * destroyed with the activity.
 */
package com.melrevo.qingquvideo.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.base.BaseActivity
import kotlinx.android.synthetic.main.activity_common_web_view.*

/**
 * 使用方式:CommonWebViewActivity.launchActivity(this, title="Title" === 可以为空, url)
 */
class CommonWebViewActivity : BaseActivity() {

    companion object {

        fun launchActivity(context: Context, title: String, url: String) {
            val intent = Intent(context, CommonWebViewActivity::class.java)
            // Leaving the extra out, rather than storing an empty string, is what the hasExtra
            // check in onReceivedTitle relies on.
            if (title.isNotEmpty()) {
                intent.putExtra("title", title)
            }
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }


    override fun getLayoutId(): Int = R.layout.activity_common_web_view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        web_view_navigation_bar.setBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        webview.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (!intent.hasExtra("title")) {
                    web_view_navigation_bar.setTitle(title)
                }
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // newProgress is reported in the range 0 to 100.
                common_web_view_pb.progress = newProgress
            }
        }
        webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Hidden when a page finishes and shown again when the next one starts, so it
                // reappears on each navigation.
                common_web_view_pb.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                common_web_view_pb.visibility = View.VISIBLE
            }
        }
        // LOAD_NO_CACHE makes the WebView fetch from the network instead of serving a page from
        // its cache.
        webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webview.loadUrl(intent.getStringExtra("url"))
        // With no title extra this passes null, and the bar's title then comes from
        // onReceivedTitle.
        web_view_navigation_bar.setTitle(intent.getStringExtra("title"))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the back key is intercepted, and only while the WebView has history; on the first
        // page it falls through to the default handling.
        if (webview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webview.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView cannot be used after destroy(), so this must stay the last use of it.
        webview.destroy()
    }
}
