/*
 * Tests check the HTTP rules beneath the screens: parameters that TokenInterceptor adds to
 * requests, how MyGsonConverterFactory and BaseResponseSubscriber turn error codes and failures
 * into messages, the single current user kept by UserDao, and server calls no screen makes.
 * intercepted() runs a request through TokenInterceptor and a stub interceptor that records what
 * would be sent, so nothing leaves the machine. Recorder captures what the subscriber reports for
 * each error while keeping the base behavior. The logged-in checks call login() first, so the
 * token parts depend on that order.
 */
package com.melrevo.qingquvideo

import android.net.ConnectivityManager
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.common.getCurrentUser
import com.melrevo.qingquvideo.database.dao.UserDao
import com.melrevo.qingquvideo.database.model.UserModel
import com.melrevo.qingquvideo.http.ApiException
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.http.converter.MyGsonConverterFactory
import com.melrevo.qingquvideo.http.interceptor.TokenInterceptor
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Retrofit

class HttpRulesTest : AppTest() {

    /** Sends [request] through TokenInterceptor and returns the request that would leave the app. */
    private fun intercepted(request: Request): Request {
        var sent: Request? = null
        // The recording interceptor is added after TokenInterceptor, so it sees the rewritten
        // request, and it answers an empty 200 itself instead of calling proceed.
        val client = OkHttpClient.Builder().addInterceptor(TokenInterceptor()).addInterceptor { chain ->
            sent = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, "")).build()
        }.build()
        client.newCall(request).execute()
        return sent!!
    }

    /**
     * Writes the body into an okio Buffer and reads it as UTF-8; a request without a body fails at
     * the !!.
     */
    private fun formOf(request: Request) = Buffer().also { request.body()!!.writeTo(it) }.readUtf8()

    private class Recorder : BaseResponseSubscriber<String>() {
        var message: String? = null
        var code: Int? = null
        override fun responseOnNext(t: String?) {}
        override fun responseOnError(msg: String?) { message = msg }
        // Calls super after recording, so the base handling of each code still runs; the -994
        // check below goes through this path.
        override fun responseOnErrorCode(code: Int, msg: String?) { this.code = code; super.responseOnErrorCode(code, msg) }
    }

    @Test
    fun tokenInterceptorAddsParametersToFormBodiesAndQueries() {
        // A form that already has appType=7 keeps it, gains platform, versionCode=1 and
        // machineCode, and, logged out, gets no token and no appType=1; the text is cut after
        // machineCode= because its value is not checked.
        val form = intercepted(Request.Builder().url("http://127.0.0.1/x").post(FormBody.Builder().add("appType", "7").add("a", "b").build()).build())
        assertEquals("appType=7&a=b&platform=android&versionCode=1&machineCode=", formOf(form).substringBefore("machineCode=") + "machineCode=")
        assertFalse(formOf(form).contains("appType=1") || formOf(form).contains("token="))

        val user = login()
        // Logged in, a GET gets appType=1, platform=android and the user's token as query
        // parameters.
        val query = intercepted(Request.Builder().url("http://127.0.0.1/x?q=1").build()).url()
        assertEquals("1", query.queryParameter("appType"))
        assertEquals("android", query.queryParameter("platform"))
        assertEquals(user.accessToken, query.queryParameter("token"))
        // An empty form body ends up as exactly the added fields, ending in appType=1 and the
        // token.
        assertTrue(formOf(intercepted(Request.Builder().url("http://127.0.0.1/x").post(FormBody.Builder().build()).build())).endsWith("appType=1&token=${user.accessToken}"))
    }

    @Test
    fun errorCodesReachTheSubscriberAndMinus994LogsOut() {
        val converter = MyGsonConverterFactory.create().responseBodyConverter(String::class.java, arrayOf(), Retrofit.Builder().baseUrl("http://127.0.0.1/").build())!!
        // A response with code 5 is turned into an ApiException carrying 5 as result and the msg
        // as its message.
        val thrown = runCatching { converter.convert(ResponseBody.create(MediaType.parse("application/json"), """{"code":5,"msg":"bad"}""")) }.exceptionOrNull() as ApiException
        assertEquals(5, thrown.result)
        assertEquals("bad", thrown.message)

        login()
        val recorder = Recorder()
        // An ApiException reaches both responseOnError and responseOnErrorCode; code 5 leaves the
        // user logged in, while -994 clears the current user.
        recorder.onError(ApiException(5, "bad"))
        assertEquals("bad", recorder.message)
        assertEquals(5, recorder.code)
        assertTrue(getCurrentUser() != null)
        recorder.onError(ApiException(-994, "请先登录"))
        assertNull(getCurrentUser())

        // An HTTP 500 failure becomes a message ending in the status code.
        recorder.onError(HttpException(retrofit2.Response.error<String>(500, ResponseBody.create(null, ""))))
        assertEquals("网络访问错误：500", recorder.message)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // code is reset so the check below shows that, with no active network, responseOnErrorCode
        // is not reached and only the no-network message is given.
        recorder.code = null
        recorder.onError(ApiException(5, "bad"))
        assertEquals("没有网络连接", recorder.message)
        assertNull(recorder.code)
    }

    @Test
    fun userDaoKeepsOneCurrentUser() {
        // UserDao holds at most one current user: a second update with the same model replaces the
        // nickname, and clearing leaves none.
        assertNull(UserDao.getCurrentUser())
        val user = UserModel().apply { id = "9"; uid = 9; nickName = "a"; accessToken = "t" }
        UserDao.updateCurrentUser(user)
        user.nickName = "b"
        UserDao.updateCurrentUser(user)
        assertEquals("b", UserDao.getCurrentUser().nickName)
        UserDao.clearCurrentUser()
        assertNull(UserDao.getCurrentUser())
    }

    @Test
    fun callsNoScreenUsesAnswerFromTheServer() {
        val service = RequestService.getInstance()
        // Page 1 of size 3 must hold three videos, none of which reappear on page 2.
        val page: List<VideoBean> = answer(service.getVideoList(2, 1, 3))
        assertEquals(3, page.size)
        assertTrue(page.none { it.id in answer(service.getVideoList(2, 2, 3)).map { v -> v.id } })
        assertTrue(answer(service.getVideoSimpleDetail(105)) != null)
        // Without a login the favorite endpoint answers code -994.
        assertTrue(raw("video/favorite", "videoId" to "101").contains("\"code\":-994"))
        login()
        assertTrue(answer(service.getUserMainShareWechatCover(2)).startsWith(server.baseUrl()))
        assertTrue(answer(service.getUserMainShareMomentCover(2)).startsWith(server.baseUrl()))
        assertTrue(answer(service.getOssTempToken()) != null)
    }
}
