/*
 * Turns search results into typed list rows. SearchUserItem gives a RecommendUserBean the row type
 * 2019, and SearchResultAdapter maps VideoBean.ITEM_TYPE and 2019 to their layouts. It then fills
 * each row by the item's class, after SearchKeywordAdapter's own binding has run.
 */
package com.melrevo.qingquvideo.ui.main.search.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melrevo.base.util.Utils
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.bean.RecommendUserBean
import com.melrevo.qingquvideo.bean.VideoBean
import imageloader.libin.com.images.loader.ImageLoader

/**
 * A user row of the search results.
 */
class SearchUserItem(val user: RecommendUserBean) : MultiItemEntity {

    override fun getItemType(): Int = 2019
}

/**
 * Search results: video rows, user rows and the EmptyEntityItem placeholder (bound by SearchKeywordAdapter).
 */
class SearchResultAdapter(data: MutableList<MultiItemEntity>) : SearchKeywordAdapter<MultiItemEntity, BaseViewHolder>(data) {

    init {
        addItemType(VideoBean.ITEM_TYPE, R.layout.layout_item_search_video)
        // 2019 must equal SearchUserItem.getItemType so that user rows are inflated from this
        // layout.
        addItemType(2019, R.layout.layout_item_search_user)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // The parent binds first. Items that are neither a VideoBean nor a SearchUserItem, such as
        // EmptyEntityItem, get only that binding.
        super.convert(helper, item)
        if (item is VideoBean) {
            helper.setText(R.id.item_search_video_title, item.title)
            // A null uploader leaves the nickname empty, so the line then begins with the two
            // spaces before the formatted play count.
            helper.setText(R.id.item_search_video_desc, "${item.user?.nickName.orEmpty()}  ${Utils.formatCount(item.playCount)}次观看")
            ImageLoader.with(mContext).url(item.coverImg?.coverImgPath).into(helper.getView<ImageView>(R.id.item_search_video_cover))
        } else if (item is SearchUserItem) {
            helper.setText(R.id.item_search_user_nick, item.user.nickName)
            helper.setText(R.id.item_search_user_desc, "${Utils.formatCount(item.user.videos)}个作品")
            ImageLoader.with(mContext).asCircle().url(item.user.avatarUrl).into(helper.getView<ImageView>(R.id.item_search_user_avatar))
        }
    }
}
