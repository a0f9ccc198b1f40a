/*
 * Binds a mixed list of VideoBean rows with inline players and VideoListTimeItem dividers, using
 * one layout per item type. convertVideo sets up the player with PLAY_TAG and the row position;
 * VideoListFragment checks that same tag and position before releasing playback. Each row's
 * follow, favourite and share listeners are set again on every bind, so a recycled holder always
 * acts on the item it currently shows. Opening the detail screen releases all players first.
 */
package com.melrevo.qingquvideo.ui.main.home.adapter

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melrevo.base.util.Utils
import com.melrevo.player.CommonVideoPlayer
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.bean.VideoListTimeItem
import com.melrevo.qingquvideo.common.checkLogin
import com.melrevo.qingquvideo.common.favoriteVideo
import com.melrevo.qingquvideo.common.followUser
import com.melrevo.qingquvideo.common.getCurrentUser
import com.melrevo.qingquvideo.common.shareVideo2Wechat
import com.melrevo.qingquvideo.common.unFavoriteVideo
import com.melrevo.qingquvideo.common.unFollowUser
import com.melrevo.qingquvideo.ui.VideoDetailActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import imageloader.libin.com.images.loader.ImageLoader

class VideoListAdapter(data: MutableList<MultiItemEntity>, private val context: Context, val pageSource: String) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Each item type must be registered before binding; a type without an entry has no layout.
     */
    init {
        addItemType(VideoBean.ITEM_TYPE, R.layout.layout_item_video_list)
        addItemType(VideoListTimeItem.ITEM_TYPE, R.layout.layout_item_video_list_time)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (item) {
            is VideoBean -> convertVideo(helper, item)
            is VideoListTimeItem -> helper.setText(R.id.item_divider_text_text, item.timeDesc)
        }
    }

    private fun convertVideo(helper: BaseViewHolder, item: VideoBean) {
        // The play position is the adapter position, which the fragment compares with the first
        // and last visible positions.
        val position = helper.adapterPosition
        val player = helper.getView<CommonVideoPlayer>(R.id.item_video_player)
        val manager = GSYVideoManager.instance()
        // A rebind of the playing row keeps the playback going.
        if (!(manager.playTag == PLAY_TAG && manager.playPosition == position && player.isInPlayingState)) {
            GSYVideoOptionBuilder()
                .setUrl(item.videoPath)
                .setVideoTitle(item.title)
                .setPlayTag(PLAY_TAG)
                .setPlayPosition(position)
                .setIsTouchWiget(false)
                .setCacheWithPlay(false)
                .setSetUpLazy(true)
                .build(player)
            // totalTime is multiplied by 1000 before it reaches the cover, so 95 is passed as
            // 95000.
            player.loadCoverImage(item.coverImg?.coverImgPath, 0, item.title, item.playCount, item.totalTime * 1000)
        }
        player.titleTextView.visibility = View.GONE
        player.backButton.visibility = View.GONE
        // Listeners are set on each bind so they always capture the current item and player.
        player.fullscreenButton.setOnClickListener { player.startWindowFullscreen(context, false, true) }
        player.coverImage.setOnClickListener { openDetail(item) }

        helper.setText(R.id.item_video_title, item.title)
            .setText(R.id.item_video_play_count, Utils.formatCount(item.playCount) + "次播放")
            .setText(R.id.item_video_favorite_count, Utils.formatCount(item.favoriteds))
            .setText(R.id.item_video_share_count, Utils.formatCount(item.shareCountFriend))
            .setImageResource(R.id.item_video_favorite_icon,
                if (item.favorited) R.drawable.home_ic_favorite_on else R.drawable.home_ic_favorite_off)
        helper.getView<View>(R.id.item_video_title).setOnClickListener { openDetail(item) }

        val user = item.user
        ImageLoader.with(context).asCircle().url(user?.avatarUrl).into(helper.getView<ImageView>(R.id.item_video_avatar))
        helper.setText(R.id.item_video_nick, user?.nickName)

        // Hidden on the viewer's own videos.
        val followed = user?.followed == true
        val follow = helper.getView<TextView>(R.id.item_video_follow)
        // The button is hidden when the video has no user or the user's uid equals the current
        // user's.
        follow.visibility = if (user == null || getCurrentUser()?.uid == user.uid) View.GONE else View.VISIBLE
        follow.text = if (followed) "已关注" else "关注"
        follow.setTextColor(ContextCompat.getColor(context, if (followed) R.color.c_999999 else R.color.colorPrimary))
        follow.setOnClickListener {
            if (user != null && checkLogin(context)) {
                // user.followed is read when the button is clicked, so the action follows whatever
                // state the row holds at that moment.
                if (user.followed) unFollowUser(user.uid) else followUser(user.uid)
            }
        }

        helper.getView<View>(R.id.item_video_favorite_layout).setOnClickListener {
            if (checkLogin(context)) {
                // Login is checked first; the current favorited flag chooses between
                // un-favouriting and favouriting.
                if (item.favorited) unFavoriteVideo(item.id, item) else favoriteVideo(context, item.id, item)
            }
        }
        helper.getView<View>(R.id.item_video_share_layout).setOnClickListener {
            (context as? Activity)?.let { shareVideo2Wechat(item, it, pageSource) }
        }
    }

    private fun openDetail(item: VideoBean) {
        // Releases inline playback so it does not keep running behind the detail screen.
        GSYVideoManager.releaseAllVideos()
        VideoDetailActivity.launchActivity(context, item)
    }

    companion object {
        /**
         * VideoListFragment's scroll check compares the playing tag with this value.
         */
        const val PLAY_TAG = "tagssss"
    }
}
