/*
 * Shows one video with an inline player, author info, actions and a paged two-column grid of the
 * author's other videos. The video comes either as a parcelable in the intent or is fetched by id.
 * Both routes end in setPageWithVideoBean, which builds the player, then the views, then sets
 * pageHasInit. Player state can be taken over from, and handed back to, the shared
 * SwitchUtil.sSwitchVideo player. Follow, favorite, share, update and delete results arrive as
 * EventBus events that change mVideoBean and redraw the counters.
 */
package com.melrevo.qingquvideo.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.melrevo.base.util.Utils
import com.melrevo.player.CommonVideoPlayer
import com.melrevo.player.ExpandOrientationUtils
import com.melrevo.player.PlayConfigurations
import com.melrevo.player.util.SwitchUtil
import com.melrevo.qingquvideo.FIRST_PAGE_NUM
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.base.BaseActivity
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.common.BrowseVideo
import com.melrevo.qingquvideo.common.addVideo2Report
import com.melrevo.qingquvideo.common.reportUnReportVideos
import com.melrevo.qingquvideo.common.addVideoPlayRecord
import com.melrevo.qingquvideo.common.checkLogin
import com.melrevo.qingquvideo.common.getCurrentUser
import com.melrevo.qingquvideo.common.unFollowUser
import com.melrevo.qingquvideo.common.followUser
import com.melrevo.qingquvideo.common.unFavoriteVideo
import com.melrevo.qingquvideo.common.favoriteVideo
import com.melrevo.qingquvideo.common.videoMoreOption
import com.melrevo.qingquvideo.common.shareVideo2Moment
import com.melrevo.qingquvideo.common.shareVideo2Wechat
import com.melrevo.qingquvideo.event.VideoDeleteEvent
import com.melrevo.qingquvideo.event.VideoUpdateEvent
import com.melrevo.qingquvideo.event.user.FollowUserEvent
import com.melrevo.qingquvideo.event.user.VideoShareMomentsEvent
import com.melrevo.qingquvideo.event.user.VideoShareWechatEvent
import com.melrevo.qingquvideo.event.video.VideoFavoriteEvent
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.ui.main.home.adapter.StaggeredGridBorderDecoration
import com.melrevo.qingquvideo.ui.main.home.adapter.UserVideoListGridAdapter
import com.melrevo.qingquvideo.util.loadMoreEndAuto
import com.melrevo.qingquvideo.util.ToastUtil

import imageloader.libin.com.images.loader.ImageLoader

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_video_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the grid adapter's load-more listener through onLoadMoreRequested, which reads the next
 * page of the author's videos.
 */
class VideoDetailActivity : BaseActivity() , BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Set only in setPageWithVideoBean. Any code that may run before the page is built must check
     * pageHasInit first, or reading this lateinit field throws.
     */
    private lateinit var mVideoBean : VideoBean
    /**
     * Backing list given to UserVideoListGridAdapter; pages of results are appended to it through
     * addData.
     */
    private val mVideoData : ArrayList<VideoBean> = arrayListOf()
    private lateinit var mVideoListAdapter : BaseQuickAdapter<VideoBean, BaseViewHolder>
    private lateinit var mLayoutManager : RecyclerView.LayoutManager
    /**
     * Becomes true once the player and views exist. Back handling, configuration changes,
     * onDestroy and every event handler check it before touching the lateinit fields.
     */
    private var pageHasInit : Boolean = false
    /**
     * Set by onBackPressed so that onPause does not pause playback that has just been released or
     * handed back to SwitchUtil.sSwitchVideo.
     */
    private var mIsExiting : Boolean = false
    /**
     * Rendered player height, taken from setVideoSize. Once the app bar has scrolled past it, the
     * player counts as out of view.
     */
    private var mVideoHeight : Int = 0
    /**
     * True after the user pauses, in window or fullscreen. Scroll auto-play and onResume check it
     * so they don't restart a video the user stopped.
     */
    private var mIsUserStopPlay : Boolean = false
    /**
     * Tells the first onResume, which may start playback, apart from later ones, which only resume
     * it.
     */
    private var mIsFirstResume : Boolean = true
    /**
     * True between onResume and onPause. Auto-play on the id path and on scroll happens only while
     * the page is shown.
     */
    private var mIsActivityShow = false

    /**
     * Next page to request. It moves forward by one after each page that is received.
     */
    private var mPageNum : Int = FIRST_PAGE_NUM
    private var mPageSize : Int = 20

    /**
     * Replaced in initView by the "exitWithAnimation" extra, which defaults to false. This initial
     * true is therefore never used, because onBackPressed reads the flag only after initView has
     * run.
     */
    private var mExitWithAnimation : Boolean = true

    /**
     * Created in initPlayer, so initPlayer must run before anything that touches rotation.
     */
    private lateinit var mOrientationUtils : ExpandOrientationUtils

    override fun getLayoutId(): Int {
        return R.layout.activity_video_detail
    }

    override fun enableFullScreenDisplay(): Boolean {
        return true
    }

    /**
     * The intent must carry either "videoBean" or a positive "videoId". With neither, the page
     * shows a toast and finishes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Debuger.printfError("HUAWEIPushRevicer", "VideoDetailActivity : taskId = ${taskId}")

        // Registered before any bean exists, so events can arrive early. That is why every handler
        // checks pageHasInit.
        EventBus.getDefault().register(this)

        if (intent.hasExtra("videoBean")) {
            val videoBean = intent.getParcelableExtra<VideoBean>("videoBean")
            // On the parcelable path the page is built at once, before the first onResume. That
            // onResume then starts playback through try2PlayVideo.
            setPageWithVideoBean(videoBean)
        } else if (intent.hasExtra("videoId") && intent.getIntExtra("videoId", -1) > 0){
            // The fetch is added to mRxManager. A "userId" of -1 is passed as-is when the extra is
            // missing. On error only a toast is shown, and the page stays on its empty layout.
            mRxManager.add(RequestService.getInstance()
                .getVideoBeanById(intent.getIntExtra("videoId", -1), intent.getIntExtra("userId", -1))
                .subscribe(object : BaseResponseSubscriber<VideoBean>(){
                    override fun responseOnNext(t: VideoBean) {
                        setPageWithVideoBean(t)
                    }

                    override fun responseOnError(message: String?) {
                        super.responseOnError(message)
                        Toast.makeText(this@VideoDetailActivity, "$message", Toast.LENGTH_SHORT).show()
                    }

                })
            )
        } else {
            Toast.makeText(this, "无法获取视频信息", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Order matters. initPlayer creates mOrientationUtils and mVideoHeight, which the listeners
     * set up in initView rely on. pageHasInit is set only after both have run.
     */
    private fun setPageWithVideoBean(videoBean: VideoBean){
        mVideoBean = videoBean
        empty_video_layout.visibility = View.GONE
        initPlayer()
        initView()
        pageHasInit = true

        //添加视频播放记录
        addVideoPlayRecord(mVideoBean.id)
        //添加视频浏览记录
        addVideo2Report(this, mutableListOf(BrowseVideo(mVideoBean.id, "appHomePage")), "appHomePage")
        // Records this single view under "appHomePage" and then asks for any pending unreported
        // views to be sent.
        reportUnReportVideos(this, "appHomePage")

        // Only the id path starts playback here, because its bean arrives after the first onResume
        // has already passed. If the page is hidden at that moment, nothing plays until the user
        // taps the cover.
        if (intent.hasExtra("videoId") ) {
            if (mIsActivityShow) {
                try2PlayVideo()
            }
        }
    }

    private fun initPlayer() {
        video_detail_player.backButton.visibility = View.GONE
        // A fullscreen tap rotates to landscape first and then opens the fullscreen window. The
        // two arguments hide the action bar but keep the status bar.
        video_detail_player.fullscreenButton.setOnClickListener {
            //直接横屏
            mOrientationUtils.resolveByClick()

            //第一个参数是否需要隐藏actionbar，第二个参数是否需要隐藏statusbar
            video_detail_player.startWindowFullscreen(this@VideoDetailActivity, true, false)
        }

        video_detail_player.titleTextView.visibility = View.GONE

        video_detail_player.pageBackButton.visibility = View.VISIBLE
        video_detail_player.pageBackButton.setOnClickListener{
            onBackPressed()
        }

        video_detail_player.shareCoverBackButton.visibility = View.VISIBLE

        video_detail_player.shareCoverBackButton.setOnClickListener{
            onBackPressed()
        }

        // setVideoSize returns a size pair. Index 1 is kept as the height used by the app bar
        // scroll threshold.
        mVideoHeight = video_detail_player.setVideoSize(mVideoBean.realWidth, mVideoBean.realHeight)[1]

        // totalTime is scaled by 1000 before it is passed, so 90 becomes 90000.
        video_detail_player.loadCoverImage(mVideoBean.coverImg?.coverImgPath, 0,
            mVideoBean.title, mVideoBean.playCount, mVideoBean.totalTime * 1000)

        video_detail_player.setProgressBar(video_detail_progress, video_detail_outside_progress_container)

        video_detail_player.coverImage.setOnClickListener{
            // A cover tap resumes from the saved playingPosition, which starts at 0 or is the
            // point where playback last stopped.
            video_detail_player.startPlay(mVideoBean.playingPosition)
        }


        // This listener is replaced by the one set near the end of initPlayer.
        video_detail_player.setExtraListener(object : CommonVideoPlayer.ExtraListener{
            override fun stopPlayByRelease(currentPlayingPosition: Int) {
                mVideoBean.playingPosition = video_detail_player.getCurrentPositionWhenPlaying()
            }

            override fun startPlay() {
            }

        })

        // Shared by both setVideoAllCallBack calls. It keeps rotation switched on only while there
        // is something to rotate, and it keeps playingPosition and mIsUserStopPlay current.
        val gsySampleCallBack = object : GSYSampleCallBack(){
            override fun onPrepared(url: String?, vararg objects: Any?) {
                mOrientationUtils.setEnable(true)
            }

            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
                // A finished video restarts from the beginning on the next play, not from its last
                // position.
                mVideoBean.playingPosition = 0
                // Rotation is switched off only when the video ends in the inline view. In
                // fullscreen it stays on so the user can rotate back.
                if(!video_detail_player.isIfCurrentIsFullscreen()){
                    mOrientationUtils.setEnable(false)
                }
            }

            override fun onClickStop(url: String?, vararg objects: Any?) {
                super.onClickStop(url, *objects)
                mVideoBean.playingPosition = video_detail_player.getCurrentPositionWhenPlaying()
                mIsUserStopPlay = true
            }

            override fun onClickResume(url: String?, vararg objects: Any?) {
                super.onClickResume(url, *objects)
                mIsUserStopPlay = false
            }

            override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                super.onQuitFullscreen(url, *objects)
                // Leaving fullscreen returns the screen to portrait. If nothing is playing,
                // rotation is also switched off so tilting the phone does nothing.
                mOrientationUtils.backToProtVideo()
                if(!video_detail_player.isInPlayingState()){
                    mOrientationUtils.setEnable(false)
                }
            }

            override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
                super.onClickResumeFullscreen(url, *objects)
                mIsUserStopPlay = false
            }

            override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
                super.onClickStopFullscreen(url, *objects)
                mIsUserStopPlay = true
            }
        }

        val gsyVideoOption = GSYVideoOptionBuilder()
        gsyVideoOption.setIsTouchWiget(true)
            .setUrl(mVideoBean.videoPath)
            .setCacheWithPlay(false)
            .setSetUpLazy(false)
            .setVideoTitle(mVideoBean.title)
            .setRotateViewAuto(true)
            .setLockLand(true)
            .setRotateWithSystem(false)
            .setShowFullAnimation(false)
            .setLockLand(false)
            .setAutoFullWithSize(mVideoBean.realHeight > mVideoBean.realWidth)
            .setNeedLockFull(true)
            .setVideoAllCallBack(gsySampleCallBack)
            .build(video_detail_player)


        mOrientationUtils = ExpandOrientationUtils(this, video_detail_player)

        // Rotation stays off until onPrepared. It is switched on early only when a playing shared
        // player is taken over below.
        mOrientationUtils.setEnable(false)

        // When a shared player exists, its state is cloned onto this player. If it is playing,
        // this player takes its surface and continues without reloading. The callback is then set
        // again so this page's callback is the active one.
        if (SwitchUtil.sSwitchVideo != null) {
            SwitchUtil.clonePlayState(video_detail_player)
            if (SwitchUtil.sSwitchVideo.isInPlayingState) {
                video_detail_player.setSurfaceToPlay()
                mOrientationUtils.setEnable(true)
            }
            video_detail_player.setVideoAllCallBack(gsySampleCallBack)
        }

        // This is the listener that stays in effect. It saves the position reported at release so
        // a later startPlay can resume from it.
        video_detail_player.setExtraListener(object : CommonVideoPlayer.ExtraListener{
            override fun stopPlayByRelease(currentPlayingPosition: Int) {
                mVideoBean.playingPosition = currentPlayingPosition
            }

            override fun startPlay() {

            }
        })
    }

    /**
     * With no title, the title view is hidden and the summary's top margin is set to 11dp so the
     * spacing still looks right.
     */
    private fun setVideoTitle() {
        if (mVideoBean.title.isNullOrEmpty()){
            video_detail_title_text.visibility = View.GONE

            //调整占位距离
            val params : ViewGroup.MarginLayoutParams= video_detail_summary.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = CommonUtil.dip2px(this, 11F)
            video_detail_summary.layoutParams = params
        } else {
            video_detail_title_text.visibility = View.VISIBLE
            video_detail_title_text.text = mVideoBean.title
        }
    }

    private fun initView() {

        // Read here rather than in onCreate, so it has a value only once the page is built.
        mExitWithAnimation = intent.getBooleanExtra("exitWithAnimation", false)

        mVideoListAdapter = UserVideoListGridAdapter(R.layout.layout_item_user_video_grid, mVideoData, this)

        // Two-column vertical staggered grid with a 6dp border decoration.
        mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        video_detail_list.addItemDecoration(StaggeredGridBorderDecoration(CommonUtil.dip2px(this, 6F)))
        video_detail_list.adapter = mVideoListAdapter
        video_detail_list.layoutManager = mLayoutManager

        //展示视频信息
        ImageLoader.with(this).asCircle().url(mVideoBean.user?.avatarUrl).into(video_detail_avatar)
        video_detail_nick.text = mVideoBean.user?.nickName

        // Before opening the author's page, the shared player gets its listener back and is
        // released. All videos are released, and onCompletion is called now and again 100 ms
        // later.
        video_detail_avatar.setOnClickListener{
            if (SwitchUtil.sSwitchVideo != null) {
                SwitchUtil.sSwitchVideo.gsyVideoManager.setListener(SwitchUtil.sSwitchVideo)
                SwitchUtil.release()
            }
            GSYVideoManager.releaseAllVideos()
            video_detail_player.onCompletion()
            video_detail_player.postDelayed({ video_detail_player.onCompletion() }, 100)

            //跳转到他人主页
            UserMainPageActivity.launchActivity(this, mVideoBean.user?.uid?:-1)
        }

        setVideoTitle()

        // Formatted play count, then the fixed label, then the creation-time description from the
        // bean.
        video_detail_summary.text = Utils.formatCount(mVideoBean.playCount) + "次观看 · " + mVideoBean.getGmtCreateDescr()

        if (mVideoBean.user == null) {
            Toast.makeText(this, "视频用户信息为空！", Toast.LENGTH_SHORT).show()
        }

        // With no user, only the toast above appears. The count line and the other-videos request
        // are skipped, and the list stays hidden.
        mVideoBean.user?.let {user ->

            video_detail_other_videos_desc.text = "Ta的其他视频(${user.videos - 1})"

            // First page of the author's videos, with the current video id passed as well. A null
            // result leaves mPageNum and the hidden layout unchanged. A non-null list, even an
            // empty one, advances the page and shows the section.
            mRxManager.add(RequestService.getInstance()
                .getUserHotVideos(mPageSize, mPageNum,
                mVideoBean.user?.uid ?: 0, mVideoBean.id, 2)
                .subscribe(object : BaseResponseSubscriber<List<VideoBean>>(){
                    override fun responseOnNext(data: List<VideoBean>?) {
                        data?.let {
                            mPageNum++
                            mVideoListAdapter.addData(it.toMutableList())
                            video_detail_other_videos_layout.visibility = View.VISIBLE
                        }
                    }

                    override fun responseOnError(message: String?) {
                        super.responseOnError(message)
                        ToastUtil.showToast(message)
                    }

                })
            )

        }


        // Opening another video releases all playback, starts a new detail page with that bean and
        // finishes this one. Only one detail page is left on the stack from this path.
        mVideoListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val videoBean = adapter.getItem(position) as VideoBean

                releaseWhenEnterNewDetail()

                launchActivity(this@VideoDetailActivity, videoBean)
                finish()
            }
        })

        mVideoListAdapter.setOnLoadMoreListener(this, video_detail_list)

        // Pauses and resumes playback as the player scrolls out of and back into view. For
        // example, with mVideoHeight 600, an offset of -700 gives 700 > 600: rotation is switched
        // off and a playing video is paused by simulating a start-icon tap. An offset of -300
        // switches rotation back on if the video is playing, and restarts a paused video unless
        // the user paused it or the page is hidden.
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (Math.abs(verticalOffset) > mVideoHeight){
                    if (mOrientationUtils.isEnable) {
                        mOrientationUtils.isEnable = false
                    }
                    if (!mIsUserStopPlay && mIsActivityShow) {
                        if (GSYVideoManager.instance().isPlaying) {
                            video_detail_player.performClickStartIcon()
                        }
                    }
                } else {
                    if (!mOrientationUtils.isEnable) {
                        if (GSYVideoManager.instance().isPlaying) {
                            mOrientationUtils.isEnable = true
                        }
                    }
                    if (!mIsUserStopPlay && mIsActivityShow){
                        if (!GSYVideoManager.instance().isPlaying) {
                            video_detail_player.performClickStartIcon()
                        }
                    }
                }
            }
        })

        setViewNormal()

        //关注
        video_detail_follow.setOnClickListener{
            // Login is checked first. The button toggles by the current followed flag, and the
            // view is redrawn later when onUserFollowEvent receives the result.
            if (checkLogin(this)) {
                mVideoBean.user?.let {
                    if (it.followed) {
                        unFollowUser(it.uid)
                    } else {
                        followUser(it.uid)
                    }
                }
            }
        }

        //收藏
        video_detail_favorite_icon.setOnClickListener{
            // Same pattern as follow: onFavoriteVideoEvent updates the icon and count, not this
            // click.
            if (checkLogin(this)) {
                if (mVideoBean.favorited) {
                    unFavoriteVideo(mVideoBean.id, mVideoBean)
                } else {
                    favoriteVideo(this, mVideoBean.id, mVideoBean)
                }
            }
        }

        video_detail_share_icon.setOnClickListener {
            videoMoreOption(this, mVideoBean, "PAGE_TYPE_VIDEO_DETAIL")
        }

        //分享朋友圈
        video_detail_moments_share_icon.setOnClickListener{
            shareVideo2Moment(mVideoBean, this)
        }

        //分享微信好友
        video_detail_wechat_share_icon.setOnClickListener {
            shareVideo2Wechat(mVideoBean, this)
        }
        //封面分享微信好友
        video_detail_player.coverShareWechatView.setOnClickListener{
            shareVideo2Wechat(mVideoBean, this)
        }
        //封面分享朋友圈
        video_detail_player.coverShareMomentView.setOnClickListener{
            shareVideo2Moment(mVideoBean, this)
        }
    }

    /**
     * Releases the shared player after giving it back its own listener, then releases all videos.
     * The surface is marked as not needing release, so tearing down this page leaves it alone.
     */
    fun releaseWhenEnterNewDetail(){
        //释放所有
        if (SwitchUtil.sSwitchVideo != null) {
            SwitchUtil.sSwitchVideo.gsyVideoManager.setListener(SwitchUtil.sSwitchVideo)
            GSYVideoManager.releaseAllVideos()
            SwitchUtil.release()
        }
        GSYVideoManager.releaseAllVideos()
        video_detail_player.setNeedReleaseSurface(false)
    }

    /**
     * Redraws follow state, favorite icon and the three counters from mVideoBean, and is called
     * again after each event. The follow button is hidden when the viewer is the author, and
     * nothing here shows it again.
     */
    private fun setViewNormal() {
        //设置详情的收藏和关注
        mVideoBean.user?.let {user ->
            val userInfo = getCurrentUser()
            userInfo?.let {
                if (it.uid == user.uid) {
                    video_detail_follow.visibility = View.GONE
                }
            }
            video_detail_follow.setFollowStatus(user.followed)
        }

        if (mVideoBean.favorited){
            video_detail_favorite_icon.setImageResource(R.mipmap.icon_video_collect)
        } else {
            video_detail_favorite_icon.setImageResource(R.mipmap.icon_video_collect_n)
        }

        video_detail_wechat_favorite_count.text = Utils.formatCount(mVideoBean.favoriteds)

        //设置朋友圈分享数
        video_detail_moments_share_count.text = Utils.formatCount(mVideoBean.shareCount)
        //设置好友分享数
        video_detail_wechat_share_count.text = Utils.formatCount(mVideoBean.shareCountFriend)
    }

    /**
     * A non-empty page is appended, the page number advances and loading is marked complete. A
     * null or empty page ends loading through loadMoreEndAuto. An error shows a toast and marks
     * the load as failed.
     */
    override fun onLoadMoreRequested() {
        mRxManager.add(RequestService.getInstance()
            .getUserHotVideos(mPageSize, mPageNum,
                mVideoBean.user?.uid ?: 0, mVideoBean.id, 2)
            .subscribe(object : BaseResponseSubscriber<List<VideoBean>>(){
                override fun responseOnNext(data: List<VideoBean>?) {
                    if (Utils.listNotEmpty(data)) {
                        mVideoListAdapter.addData(data!!.toMutableList())
                        mPageNum++
                        mVideoListAdapter.loadMoreComplete()
                    } else {
                        loadMoreEndAuto(mVideoListAdapter)
                    }
                }

                override fun responseOnError(message: String?) {
                    super.responseOnError(message)
                    Toast.makeText(this@VideoDetailActivity, "$message", Toast.LENGTH_SHORT).show()
                    mVideoListAdapter.loadMoreFail()
                }
            }))
    }

    /**
     * Before the page is built, this is a plain back. After that, the first back leaves fullscreen
     * if it is open. Otherwise playback is released, or handed back to the shared player: state is
     * cloned onto it, its stored callback is restored and told it started if it is playing, and
     * the surface moves to it. This page's listener is cleared first so it stops getting events.
     */
    override fun onBackPressed() {
        if (pageHasInit) {
            mOrientationUtils.backToProtVideo()
            if(GSYVideoManager.backFromWindowFull(this)){
                return
            }
            // Must be set before finish, so the onPause that follows skips
            // GSYVideoManager.onPause.
            mIsExiting = true
            if (SwitchUtil.sSwitchVideo == null) {
                GSYVideoManager.releaseAllVideos()
            } else {
                SwitchUtil.sSwitchVideo.cloneState(video_detail_player)
                SwitchUtil.sSwitchVideo.setVideoAllCallBack(SwitchUtil.sVideoAllCallBack)
                if (SwitchUtil.sSwitchVideo.getVideoAllCallBack() != null) {
                    if (SwitchUtil.sSwitchVideo.isInPlayingState){
                        SwitchUtil.sSwitchVideo.getVideoAllCallBack().onStartPrepared("")
                    }
                }
                video_detail_player.gsyVideoManager.setLastListener(null)
                video_detail_player.setNeedReleaseSurface(false)
                SwitchUtil.sSwitchVideo.setSurfaceToPlay()
                SwitchUtil.sSwitchVideo.currentPlayer.onVideoResume()
            }

            // With the flag set, super.onBackPressed runs. Otherwise finish is called directly.
            if (mExitWithAnimation) {
                super.onBackPressed();
            } else {
                finish()
            }

        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        if (!mIsExiting){
            //当前界面非正常退出时，需要将视频停止播放
            GSYVideoManager.onPause()
        }
        super.onPause()
        mIsActivityShow = false
    }

    override fun onResume() {
        super.onResume()
        mIsActivityShow = true
        // The first resume tries to start playback only if the bean is already there. Later
        // resumes continue the paused video unless the user stopped it.
        if (mIsFirstResume) {
            mIsFirstResume = false
            if (pageHasInit) {
                try2PlayVideo()
            }
        } else {
            if (!mIsUserStopPlay && pageHasInit)
                GSYVideoManager.onResume(false)
        }
    }

    /**
     * Plays only on Wi-Fi, or when PlayConfigurations allows mobile data. A player already
     * playing, for example one taken over from SwitchUtil, is left alone. Playback resumes from
     * playingPosition.
     */
    private fun try2PlayVideo() {
        if (CommonUtil.isWifiConnected(this) || PlayConfigurations.isAllow4G()) {
            if (!video_detail_player.isInPlayingState)
                video_detail_player.startPlay(mVideoBean.playingPosition)
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // On the id path the page, and mOrientationUtils with it, is set up only when the bean arrives.
        if (!pageHasInit) return
        Debuger.printfError("onConfigurationChanged, orientation = ${newConfig.orientation}, mOrientation isLand = ${mOrientationUtils.isLand}")
        // Only a playing player reacts to rotation.
        if (video_detail_player.isInPlayingState) {
            video_detail_player.onConfigurationChanged(this, newConfig, mOrientationUtils, true, false)
        }
    }

    companion object{
        fun launchActivity(context: Context, videoBean: VideoBean){
            val intent = Intent(context, VideoDetailActivity::class.java)
            intent.putExtra("videoBean", videoBean)
            context.startActivity(intent)
        }

        /**
         * newTaskFlag sets FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
         * activity from a context that is not an Activity.
         */
        fun launchActivity(context: Context, videoId: Int, userId: Int, newTaskFlag: Boolean = false){
            val intent = Intent(context, VideoDetailActivity::class.java)
            intent.putExtra("videoId", videoId)
            intent.putExtra("userId", userId)
            if (newTaskFlag) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

        //释放所有
        SwitchUtil.release()

        // mOrientationUtils exists only once the page is built, so reading it earlier would throw.
        if (pageHasInit)
            mOrientationUtils.releaseListener()
    }

    @Subscribe
    fun onFavoriteVideoEvent(favoriteEvent: VideoFavoriteEvent){
        val videoId = favoriteEvent.getVideoId()
        if (pageHasInit && mVideoBean.id == videoId){
            mVideoBean.favorited = (favoriteEvent.type == 1)
            // type 1 marks the video favorited and adds one; any other type unfavorites and
            // subtracts one. For example, 10 becomes 11 or 9.
            mVideoBean.favoriteds = mVideoBean.favoriteds + if (favoriteEvent.type == 1) 1 else -1
            setViewNormal()
        }
    }

    @Subscribe
    fun onVideoShareWechatEvent(videoShareWechatEvent: VideoShareWechatEvent){
        val videoId = videoShareWechatEvent.getVideoId()
        if (pageHasInit && mVideoBean.id == videoId){
            // Each matching share event adds exactly one to the friend-share count.
            mVideoBean.shareCountFriend = mVideoBean.shareCountFriend + 1
            setViewNormal()
        }
    }

    @Subscribe
    fun onVideoShareMomentsEvent(videoShareMoments: VideoShareMomentsEvent){
        val videoId = videoShareMoments.getVideoId()
        if (pageHasInit && mVideoBean.id == videoId){
            mVideoBean.shareCount = mVideoBean.shareCount + 1
            setViewNormal()
        }
    }

    @Subscribe
    fun onUserFollowEvent(followUserEvent: FollowUserEvent){
        if (!pageHasInit)
            return
        val userId = followUserEvent.userId
        mVideoBean.user?.let {
            if (it.uid == userId) {
                // Only events for this video's author change its followed flag. type 1 means
                // followed and any other value means not followed.
                it.followed = followUserEvent.type == 1
                setViewNormal()
            }
        }
    }

    @Subscribe
    fun onVideoDeleteEvent(videoDeleteEvent: VideoDeleteEvent){
        if (!pageHasInit)
            return
        // Deleting the shown video releases playback and closes the page.
        if (mVideoBean.id == videoDeleteEvent.videoBean.id) {
            GSYVideoManager.releaseAllVideos()
            finish()
        }
    }

    @Subscribe
    fun onVideoUpdateEvent(videoUpdateEvent: VideoUpdateEvent){
        if (!pageHasInit)
            return
        if (mVideoBean.id == videoUpdateEvent.videoId) {
            mVideoBean.title = videoUpdateEvent.title
            // The new cover path is stored only when the bean already has a cover object, and the
            // cover view is then reloaded from the bean.
            mVideoBean.coverImg?.coverImgPath = videoUpdateEvent.coverPath
            setVideoTitle()
            video_detail_player.loadCoverImage(mVideoBean.coverImg?.coverImgPath, 0, mVideoBean.title,mVideoBean.playCount, mVideoBean.totalTime * 1000)
        }
    }

}
