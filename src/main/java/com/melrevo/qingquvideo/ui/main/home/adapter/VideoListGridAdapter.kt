/*
 * Shows favourite-count grid tiles for VideoBean items, and holds bindVideoTile, which this
 * adapter and UserVideoListGridAdapter both use. Only the VideoBean type is registered.
 */
package com.melrevo.qingquvideo.ui.main.home.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melrevo.base.util.Utils
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.bean.VideoBean
import imageloader.libin.com.images.loader.ImageLoader

class VideoListGridAdapter(data: ArrayList<MultiItemEntity>, private val activity: Context) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    init {
        addItemType(VideoBean.ITEM_TYPE, R.layout.layout_item_user_video_grid)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        if (item is VideoBean) {
            bindVideoTile(helper, item, activity, Utils.formatCount(item.favoriteds) + " 收藏")
        }
    }
}

/**
 * Sizes the cover to half the screen width and sets its height from the video's aspect ratio, then
 * loads the cover, title and caller-built count text.
 */
internal fun bindVideoTile(helper: BaseViewHolder, item: VideoBean, context: Context, countText: String) {
    val cover = helper.getView<ImageView>(R.id.item_grid_cover)
    val width = context.resources.displayMetrics.widthPixels / 2
    // On a 1080 px screen the tile is 540 px wide: a 1920x1080 video gives 0.5625, raised to 0.75,
    // so the cover is 405 px tall; an unknown size uses 4/3, giving 720 px.
    val ratio = if (item.realWidth > 0 && item.realHeight > 0) item.realHeight.toFloat() / item.realWidth else 4f / 3
    cover.layoutParams = cover.layoutParams.apply { height = (width * ratio.coerceIn(0.75f, 1.5f)).toInt() }
    ImageLoader.with(context).url(item.coverImg?.coverImgPath).into(cover)
    helper.setText(R.id.item_grid_title, item.title)
        .setText(R.id.item_grid_count, countText)
}
