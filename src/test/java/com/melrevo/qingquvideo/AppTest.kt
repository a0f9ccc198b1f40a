/*
 * Base for the app's Robolectric tests. Each test runs against a freshly started StandInServer
 * whose address is published as the qingqu.server property. Activities started through launch are
 * kept so teardown can destroy them. Work posted to the main thread runs only when idle or
 * waitUntil is called. On that basis the helpers find and click views by text, fake a WeChat login
 * answer, read server state over HTTP and send synthetic touches.
 */
package com.melrevo.qingquvideo

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melrevo.qingquvideo.common.getCurrentUser
import com.melrevo.qingquvideo.database.model.UserModel
import com.melrevo.qingquvideo.wxapi.WXEntryActivity
import com.melrevo.standin.StandInServer
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import rx.Observable
import java.security.MessageDigest

/** Starts the stand-in server for each test and drives the app as a user would. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var server: StandInServer
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun startServer() {
        server = StandInServer.start()
        // Published before any activity starts. A restarted server needs it set again, as
        // DetailTest does.
        System.setProperty("qingqu.server", server.baseUrl())
        // The video manager is shared across tests, so playback left by an earlier test is
        // released first.
        GSYVideoManager.releaseAllVideos()
    }

    @After
    fun stopServer() {
        // The newest activity is torn down first. Each teardown runs inside runCatching, so one
        // that has already finished or fails does not stop the others or the server stop.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
    }

    val app get() = RuntimeEnvironment.getApplication()

    lateinit var main: com.melrevo.qingquvideo.ui.MainActivity

    /** MainActivity after consent, on the bottom tab [item]. */
    fun openTab(item: Int): com.melrevo.qingquvideo.ui.MainActivity {
        // Written before launch so MainActivity starts with the protocol already agreed.
        com.melrevo.base.util.PrefUtils.putBoolean(app, "AGREE_USER_PROTOCOL", true)
        main = launch(com.melrevo.qingquvideo.ui.MainActivity::class.java)
        main.findViewById<android.support.design.widget.BottomNavigationView>(R.id.navigation).selectedItemId = item
        idle()
        return main
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitUntil(what: String, condition: () -> Boolean) {
        // Up to 400 rounds 25 ms apart, about 10 s of sleeping in all. Each round runs main-looper
        // tasks first so answers posted there can land. A condition that throws counts as false.
        repeat(400) {
            idle()
            if (runCatching(condition).getOrDefault(false)) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        // setup() takes the activity to resumed and visible; the controller is kept for teardown.
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers.add(controller)
        idle()
        return controller.get()
    }

    /** Starts the activity that [from] asked for, as the system would. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        // Takes the next recorded start, so each call consumes one. A null or another class fails
        // with what was started.
        val intent = shadowOf(from).nextStartedActivity
        if (intent?.component?.className != type.name) fail("expected ${type.simpleName}, started $intent")
        return launch(type, intent)
    }

    /** The WeChat app's part of login: it answers WXEntryActivity with a code, as the SDK expects. */
    fun login(code: String = "demo"): UserModel {
        val resp = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; this.code = code }
        val content = "weixin://sendresp?appid=$WECHAT_APP_ID"
        // The content is longer than nine characters, so this is always its characters 1 to 8. The
        // checksum is the lowercase hex MD5 of them, and the bytes of that hex text go in the
        // extra.
        val source = (content + Build.SDK_INT + "com.tencent.mm" + "mMcShCsTr").substring(1, 9)
        val checksum = MessageDigest.getInstance("MD5").digest(source.toByteArray())
            .joinToString("") { String.format("%02x", it.toInt() and 0xff) }
        val intent = Intent(app, WXEntryActivity::class.java).putExtras(Bundle().also { resp.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", checksum.toByteArray())
        launch(WXEntryActivity::class.java, intent)
        // Login ends only when the request chain has stored the user, so this polls for the
        // current user.
        waitUntil("login") { getCurrentUser() != null }
        return getCurrentUser()!!
    }

    /** Runs a request as the app does (answer on the main thread) and returns its payload. */
    fun <T> answer(request: Observable<out com.melrevo.qingquvideo.http.ResponseDataWrapper<T>>): T {
        var result: Any? = null
        var done = false
        // Only the payload is kept, and an error fails the test at once. A result delivered on the
        // main thread arrives when waitUntil idles the looper.
        request.subscribe({ result = it.data; done = true }, { fail("request failed: $it") })
        waitUntil("answer") { done }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /** Asks the stand-in server directly, to read what it stored. */
    fun raw(path: String, vararg form: Pair<String, String>): String {
        val body = okhttp3.FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        val request = okhttp3.Request.Builder().url(server.baseUrl() + "appvideo/" + path).post(body).build()
        // Posts the form synchronously with a new client, straight to the server and bypassing the
        // app. For example, path video/simpleDetail with videoId 101 posts videoId=101 to the base
        // URL plus appvideo/video/simpleDetail.
        return okhttp3.OkHttpClient().newCall(request).execute().body()!!.string()
    }

    /** A count the stand-in server keeps for a video. */
    fun stored(id: Int, field: String) = Regex("\"$field\":(\\d+)").find(raw("video/simpleDetail", "videoId" to "$id"))!!.groupValues[1].toInt()

    fun texts(view: View): List<String> {
        // Walks depth first. A view that is not VISIBLE hides its whole subtree, and empty texts
        // are skipped.
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        return own + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } } ?: emptyList())
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    fun View.clickText(text: String) {
        // Finds the first shown TextView whose whole text matches, depth first.
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text && view.isShown) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().mapNotNull { find(group.getChildAt(it)) }.firstOrNull() }
        var view = find(this)
        if (view == null) fail("no \"$text\" in ${texts(this)}")
        // Climbs to the nearest clickable ancestor, or to the top view when none is clickable.
        while (!view!!.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        idle()
    }

    fun android.support.v7.widget.RecyclerView.row(position: Int): View {
        waitUntil("row $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A finger pulling [view] down (dy > 0) or left (dx < 0); [settle] runs what it posted. */
    fun drag(view: View, dx: Float, dy: Float, settle: Boolean = true) {
        // Sends four events 10 ms apart: down (action 0) at (200, 10), moves (action 2) at 10% and
        // 100% of the offset, then up (action 1). For example, dx 0 and dy 300 end at (200, 310).
        listOf(0 to 0f, 2 to 0.1f, 2 to 1f, 1 to 1f).forEachIndexed { i, (action, part) ->
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 10L, action, 200f + dx * part, 10f + dy * part, 0))
        }
        // With settle false, callers can check the state before posted work runs.
        if (settle) idle()
    }

    /**
     * The most recent dialog shown, so a new dialog replaces it. Tests compare it by identity to
     * tell that one has opened.
     */
    val dialog: Dialog get() = ShadowDialog.getLatestDialog()
}
