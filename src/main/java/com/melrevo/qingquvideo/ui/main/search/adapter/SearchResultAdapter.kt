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

    override fun getItemType(): Int = ITEM_TYPE

    companion object {
        const val ITEM_TYPE = 2019
    }
}

/**
 * Search results: video rows (VideoBean, type 2018), user rows (SearchUserItem) and, for a search
 * that found nothing, the EmptyEntityItem placeholder (type 2222, bound by SearchKeywordAdapter).
 */
class SearchResultAdapter(data: MutableList<MultiItemEntity>) :
    SearchKeywordAdapter<MultiItemEntity, BaseViewHolder>(data) {

    init {
        addItemType(ITEM_TYPE_VIDEO, R.layout.layout_item_search_video)
        addItemType(SearchUserItem.ITEM_TYPE, R.layout.layout_item_search_user)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        super.convert(helper, item)
        val context = helper.itemView.context
        if (item is VideoBean) {
            helper.setText(R.id.item_search_video_title, item.title ?: "")
            helper.setText(
                R.id.item_search_video_desc,
                (item.user?.nickName ?: "") + "  " + Utils.formatCount(item.playCount) + "次观看"
            )
            ImageLoader.with(context).url(item.coverImg?.coverImgPath ?: "")
                .into(helper.getView<ImageView>(R.id.item_search_video_cover))
        } else if (item is SearchUserItem) {
            helper.setText(R.id.item_search_user_nick, item.user.nickName ?: "")
            helper.setText(R.id.item_search_user_desc, "${Utils.formatCount(item.user.videos)}个作品")
            ImageLoader.with(context).asCircle().url(item.user.avatarUrl ?: "")
                .into(helper.getView<ImageView>(R.id.item_search_user_avatar))
        }
    }

    companion object {
        const val ITEM_TYPE_VIDEO = 2018
    }
}
