/*
 * Binds each viewing-record VideoBean to a row by loading its cover into the row's ImageView and
 * setting its title; it uses the adapter's own mContext.
 */
package com.melrevo.qingquvideo.ui.main.mine

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.bean.VideoBean
import imageloader.libin.com.images.loader.ImageLoader

class MineVideoRecordAdapter(layoutResId: Int, data: ArrayList<VideoBean>) :
    BaseQuickAdapter<VideoBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: VideoBean) {
        ImageLoader.with(mContext).url(item.coverImg?.coverImgPath).into(helper.getView<ImageView>(R.id.item_record_cover))
        helper.setText(R.id.item_record_title, item.title)
    }
}
