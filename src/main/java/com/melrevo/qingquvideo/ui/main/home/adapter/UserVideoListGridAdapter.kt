/*
 * Binds each VideoBean as a grid tile through bindVideoTile, with the formatted play count plus a
 * fixed suffix as the tile's count text.
 */
package com.melrevo.qingquvideo.ui.main.home.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melrevo.base.util.Utils
import com.melrevo.qingquvideo.bean.VideoBean

class UserVideoListGridAdapter(layoutResId: Int, data: ArrayList<VideoBean>, private val activity: Context) :
    BaseQuickAdapter<VideoBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: VideoBean) {
        bindVideoTile(helper, item, activity, Utils.formatCount(item.playCount) + "次播放")
    }
}
