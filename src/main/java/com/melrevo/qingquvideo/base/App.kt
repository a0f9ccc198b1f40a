/*
 * Sets itself as the static instance behind get, keeps a list of live activities through lifecycle
 * callbacks, initializes ImageLoader and registers with PushManager when the device supports it.
 * Registration with MiPushClient happens only when some caller runs initMiPush.
 */
package com.melrevo.qingquvideo.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.coloros.mcssdk.PushManager
import com.melrevo.qingquvideo.push.OPPO_PUSH_APPKEY
import com.melrevo.qingquvideo.push.OPPO_PUSH_APPSECRET
import com.melrevo.qingquvideo.push.XIAOMI_PUSH_APPID
import com.melrevo.qingquvideo.push.XIAOMI_PUSH_APPKEY
import com.melrevo.qingquvideo.push.oppo.PushCallBackAdapter
import com.xiaomi.mipush.sdk.MiPushClient
import imageloader.libin.com.images.loader.ImageLoader

class App : Application() {

    /**
     * Activities in creation order, added on create and removed on destroy; activities returns a
     * copy, so callers can iterate it while activities come and go.
     */
    private val mActivities: MutableList<Activity> = mutableListOf()

    val activities: List<Activity>
        get() = mActivities.toList()

    override fun onCreate() {
        super.onCreate()
        // Set first, so get works from the code below; calling get before onCreate throws
        // UninitializedPropertyAccessException, as instance is lateinit.
        instance = this
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                mActivities.add(activity)
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                mActivities.remove(activity)
            }
        })
        ImageLoader.init(this)
        // PushManager registration runs only where PushManager reports push support.
        if (PushManager.isSupportPush(this)) {
            PushManager.getInstance().register(this, OPPO_PUSH_APPKEY, OPPO_PUSH_APPSECRET, PushCallBackAdapter())
        }
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun get(): App = instance

        @JvmStatic
        fun initMiPush(context: Context) {
            MiPushClient.registerPush(context, XIAOMI_PUSH_APPID, XIAOMI_PUSH_APPKEY)
        }
    }
}
