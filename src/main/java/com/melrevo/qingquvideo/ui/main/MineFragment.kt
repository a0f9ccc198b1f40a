/*
 * Shows the user's profile screen: a header that changes with login state, a horizontal strip of
 * recent play records, and entries for logout, profile editing, browse history and the user
 * agreement. The fragment is registered on the default EventBus from onCreateView until
 * onDestroyView. During that time, login, logout and user-info events re-run setView, which
 * switches each header widget between its logged-in and logged-out state. onViewCreated wires the
 * adapter and click handlers before the first setView, and onResume refetches the record list each
 * time the fragment resumes.
 */
package com.melrevo.qingquvideo.ui.main

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.melrevo.base.util.Utils
import com.melrevo.base.view.CommonTipsDialog
import com.melrevo.base.view.swipetoload.OnLoadMoreListener
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.base.BaseFragment
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.common.checkLogin
import com.melrevo.qingquvideo.common.currentUser
import com.melrevo.qingquvideo.common.isLogin
import com.melrevo.qingquvideo.common.logout
import com.melrevo.qingquvideo.event.user.LoginEvent
import com.melrevo.qingquvideo.event.user.LogoutEvent
import com.melrevo.qingquvideo.event.user.UserInfoUpdateEvent
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.ui.CommonWebViewActivity
import com.melrevo.qingquvideo.ui.EditUserInfoActivity
import com.melrevo.qingquvideo.ui.VideoDetailActivity
import com.melrevo.qingquvideo.ui.VideoRecordListActivity
import com.melrevo.qingquvideo.ui.main.mine.MineVideoRecordAdapter

import imageloader.libin.com.images.loader.ImageLoader

import kotlinx.android.synthetic.main.layout_fragment_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MineFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; the item click and requestVideoPlayRecord both read it, so
     * neither may run before onViewCreated.
     */
    private lateinit var recordAdapter: MineVideoRecordAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with the unregister in onDestroyView so events reach the fragment only while this
        // registration lasts.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getLayoutId() = R.layout.layout_fragment_mine

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts empty; it is filled only by setNewData in requestVideoPlayRecord.
        recordAdapter = MineVideoRecordAdapter(R.layout.layout_mine_item_video_record, ArrayList())
        Utils.disableRecyclerViewChangeAnimations(swipe_target)
        swipe_target.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recordAdapter.bindToRecyclerView(swipe_target)
        // The position indexes the adapter's current data, which each fetch replaces as a whole.
        recordAdapter.setOnItemClickListener { _, _, position ->
            VideoDetailActivity.launchActivity(activity, recordAdapter.data[position])
        }

        // 未登录状态点击登录
        mine_user_avatar_image.setOnClickListener {
            // The return value is ignored here; the header is redrawn only when onLogin receives a
            // LoginEvent.
            checkLogin(activity)
        }
        mine_user_nick_name.setOnClickListener {
            checkLogin(activity)
        }

        // 退出
        mine_logout_layout.setOnClickListener {
            // Confirming only calls logout(); the screen changes when onLogout receives a
            // LogoutEvent, not here.
            CommonTipsDialog(context)
                    .setContent("确定退出票圈视频？")
                    .setConfirm("确定") { logout() }
                    .show()
        }

        // 播放记录加载更多
        mine_my_video_play_record_shtll.setDragRatio(0.8f)
        // Pulling past the end of the strip opens the full record list instead of loading more
        // items in place; this is enabled only when more than three records arrived.
        mine_my_video_play_record_shtll.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                activity.startActivity(Intent(activity, VideoRecordListActivity::class.java))
            }
        })

        // 浏览记录
        mine_browse_record_layout.setOnClickListener {
            // Opens the record list only when checkLogin returns true.
            if (checkLogin(activity)) {
                activity.startActivity(Intent(activity, VideoRecordListActivity::class.java))
            }
        }

        // setView shows this button only when logged in.
        mine_edit_text.setOnClickListener {
            activity.startActivity(Intent(activity, EditUserInfoActivity::class.java))
        }

        val protocolText = SpannableString("票圈视频用户协议")

        // The underline spans the whole text, from 0 to its length.
        protocolText.setSpan(UnderlineSpan(), 0 , protocolText.length, 0)
        protocol_text.text = protocolText
        protocol_text.setOnClickListener {
            CommonWebViewActivity.launchActivity(context, "", "https://video.example/html/agreement.html")
        }
        // Sets the initial state; later changes come from the event handlers.
        setView()
    }

    private fun setView() {
        if (isLogin()) {
            // If isLogin() is true but currentUser is null, the header keeps its previous content
            // while the strip is still shown.
            currentUser?.let {
                ImageLoader.with(context)
                        .asCircle()
                        .url(it.avatarUrl)
                        .into(mine_user_avatar_image)
                mine_user_nick_name.text = it.nickName
                mine_logout_layout.visibility = View.VISIBLE
                mine_edit_text.visibility = View.VISIBLE
            }
            // Shown before any records arrive; requestVideoPlayRecord hides it again if the list
            // comes back empty.
            mine_my_video_play_record_shtll.visibility = View.VISIBLE
        } else {
            mine_my_video_play_record_shtll.visibility = View.GONE
            mine_user_avatar_image.setImageResource(R.mipmap.pic_personage)
            mine_user_nick_name.text = "点击登录"
            mine_logout_layout.visibility = View.GONE
            mine_edit_text.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume lets the strip show records added while another screen was
        // open.
        requestVideoPlayRecord()
    }

    fun requestVideoPlayRecord() {
        // When logged out nothing is requested, and the strip stays as setView left it.
        if (isLogin()) {
            mRxManager.add(RequestService.getInstance()
                    .getVideoPlayRecordList(8,0)
                    .subscribe(object : BaseResponseSubscriber<List<VideoBean>>() {
                        override fun responseOnNext(t: List<VideoBean>?) {
                            if (t != null) {
                                // A null list leaves the load-more flag unchanged; five records
                                // enable it, three disable it.
                                mine_my_video_play_record_shtll.setLoadMoreEnabled(t.size > 3)
                            }
                            // A null or empty list hides the strip.
                            mine_my_video_play_record_shtll.visibility = if (Utils.listNotEmpty(t)) View.VISIBLE else View.GONE
                            recordAdapter.setNewData(t)
                            // Moves back to the first item after the data is replaced.
                            swipe_target.scrollToPosition(0)
                        }
                    }))
        }
    }

    @Subscribe
    fun onLogin(loginEvent: LoginEvent) {
        // Logs the current user as JSON before redrawing.
        Debuger.printfError("currentUser : ${Gson().toJson(currentUser)}")
        setView()
    }

    @Subscribe
    fun onLogout(logoutEvent: LogoutEvent) {
        setView()
    }

    @Subscribe
    fun userInfoUpdate(userInfoUpdateEvent: UserInfoUpdateEvent) {
        setView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this the fragment no longer receives events, so no handler touches views that have
        // been destroyed.
        EventBus.getDefault().unregister(this)
    }

}
