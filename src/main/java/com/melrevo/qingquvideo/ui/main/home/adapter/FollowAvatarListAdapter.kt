/*
 * Binds each followed user to one list row: the avatar is loaded as a circle into its ImageView
 * and the nickname fills the text view. The row layout comes from the caller through layoutResId.
 */
package com.melrevo.qingquvideo.ui.main.home.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.bean.UserIdolVO
import imageloader.libin.com.images.loader.ImageLoader

class FollowAvatarListAdapter(private val context: Context, layoutResId: Int, data: MutableList<UserIdolVO>) :
    BaseQuickAdapter<UserIdolVO, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: UserIdolVO) {
        ImageLoader.with(context).asCircle().url(item.avatarUrl).into(helper.getView<ImageView>(R.id.item_follow_avatar_image))
        helper.setText(R.id.item_follow_avatar_nick, item.nickName)
    }
}
