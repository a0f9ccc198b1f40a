/*
 * Binds the category names of a selectable strip. The row at mCurrentSelectedPosition is drawn in
 * the primary colour at 17sp and every other row in grey at 15sp.
 */
package com.melrevo.qingquvideo.ui.main.home.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.bean.VideoCategoryBean

class VideoCategoryAdapter(layoutResId: Int, data: MutableList<VideoCategoryBean>) :
    BaseQuickAdapter<VideoCategoryBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Only read while binding, so after changing it the caller has to notify the affected rows
     * before the new highlight shows.
     */
    var mCurrentSelectedPosition = 0

    override fun convert(helper: BaseViewHolder, item: VideoCategoryBean) {
        val selected = helper.adapterPosition == mCurrentSelectedPosition
        helper.setText(R.id.item_video_category_text, item.categoryName)
            .setTextColor(R.id.item_video_category_text,
                ContextCompat.getColor(mContext, if (selected) R.color.colorPrimary else R.color.c_666666))
        helper.getView<TextView>(R.id.item_video_category_text).textSize = if (selected) 17f else 15f
    }
}
