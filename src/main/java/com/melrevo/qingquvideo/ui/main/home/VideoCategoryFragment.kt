/*
 * Shows one video category as a horizontal strip of child-category tabs above a pager of video
 * lists, and keeps the two in step. newInstance stores the category as an argument, and
 * onViewCreated builds the tab adapter, sizes the strip from measured label widths and wires up
 * the pager. mSelectedPosition is the shared state: tab clicks and page changes both write it,
 * then rebind every tab so convert can highlight the chosen one. Changing pages or opening search
 * releases all playing videos first.
 */
package com.melrevo.qingquvideo.ui.main.home

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextPaint
import android.view.View
import android.widget.FrameLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v4.view.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.base.BaseFragment
import com.melrevo.qingquvideo.bean.VideoCategoryBean
import com.melrevo.qingquvideo.ui.main.home.adapter.VideoListPagerAdapter
import com.melrevo.qingquvideo.ui.main.search.SearchActivity
import com.melrevo.qingquvideo.view.NoScrollViewPager
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class VideoCategoryFragment : BaseFragment() {


    private var mSelectedPosition = 0
    private lateinit var mVideoCategoryTypeListAdapter: VideoCategoryTypeListAdapter
    private lateinit var mVideoListPagerAdapter: VideoListPagerAdapter
    /**
     * Text size is 12 dp in pixels, used only to measure tab labels; lazy, so context is read only
     * on first use in onViewCreated.
     */
    private val mTextPaint: Paint by lazy {
        TextPaint().apply {
            textSize = context.resources.displayMetrics.density * 12
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The double-bang throws if the fragment was built without arguments; a missing category
        // or child list only yields an empty tab list.
        val videoCategory: VideoCategoryBean? = arguments!!.getParcelable("videoCategory")

        val categoryList: MutableList<VideoCategoryBean> = videoCategory?.childCategoryList?.toMutableList() ?: ArrayList()

        mVideoCategoryTypeListAdapter = VideoCategoryTypeListAdapter(R.layout.layout_item_video_type, categoryList)

        mVideoCategoryTypeListAdapter.setOnItemClickListener { _, _, position ->
            getView()!!.findViewById<NoScrollViewPager>(R.id.type_video_viewPager).setCurrentItem(position, abs(position - mSelectedPosition) < 3)
            mSelectedPosition = position
            mVideoCategoryTypeListAdapter.notifyDataSetChanged()
        }


        // Estimates the strip width from the first five tabs only, each at least 50 dp. At density
        // 2 the minimum is 100 px, so a 60 px label plus 32 px padding counts as 100, and a 150 px
        // label counts as 182, giving 282.
        val minItemWidth = CommonUtil.dip2px(activity, 50F) // 最小宽度 50dp
        var recyclerViewRealWidth = 0
        for (i in 0 until min(categoryList.size, 5)) {
            val categoryItemRealWidth = getCategoryRealItemWidth(categoryList[i]).toInt()
            recyclerViewRealWidth += max(categoryItemRealWidth, minItemWidth)
        }

        val recyclerView = getView()!!.findViewById<RecyclerView>(R.id.video_type_list)
        recyclerView.layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {

            override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
                if (itemCount > 0) {
                    // Caps the strip at five minimum-width tabs (250 dp), so wider tab sets scroll
                    // inside it; height is taken straight from the spec size.
                    setMeasuredDimension(min(5 * minItemWidth, recyclerViewRealWidth), View.MeasureSpec.getSize(heightSpec))
                } else {
                    super.onMeasure(recycler, state, widthSpec, heightSpec)
                }
            }
        }
        recyclerView.adapter = mVideoCategoryTypeListAdapter
        // With zero or one child category there is nothing to choose, so the strip is hidden.
        recyclerView.visibility = if (mVideoCategoryTypeListAdapter.data.size <= 1) (View.GONE) else View.VISIBLE
        mVideoCategoryTypeListAdapter.notifyDataSetChanged()


        val categoryId = videoCategory?.categoryId
        val viewPager = getView()!!.findViewById<NoScrollViewPager>(R.id.type_video_viewPager)
        mVideoListPagerAdapter = VideoListPagerAdapter(categoryId, childFragmentManager, viewPager, categoryList)
        // Keeps up to three pages on each side of the current one alive, so nearby lists are not
        // rebuilt.
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = mVideoListPagerAdapter

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Also reached when a tab click sets the current item, so both paths end with the
                // same selection.
                mSelectedPosition = position
                // Stops any video from the previous page before the new list shows.
                GSYVideoManager.releaseAllVideos()
                mVideoCategoryTypeListAdapter.notifyDataSetChanged()
                // Scrolls the tab strip so the newly selected tab comes into view.
                getView()!!.findViewById<RecyclerView>(R.id.video_type_list).smoothScrollToPosition(mSelectedPosition)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        getView()!!.findViewById<FrameLayout>(R.id.search_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                GSYVideoManager.releaseAllVideos()
                activity.startActivity(Intent(activity, SearchActivity::class.java))
            }
        })

    }

    private fun getCategoryRealItemWidth(categoryBean: VideoCategoryBean): Float {
        // Label width plus 16 dp of padding; a null name is measured as the placeholder text.
        return mTextPaint.measureText(categoryBean.categoryName ?: "category") + CommonUtil.dip2px(activity, 16F)
    }

    fun refreshCurrentVideoList() {
        // Refreshes only the page on screen; if its fragment is not cached, nothing happens.
        val fragmentByPosition = mVideoListPagerAdapter.getCachedFragmentByPosition(mSelectedPosition)
        fragmentByPosition?.tabClick2Refresh()
    }

    override fun getLayoutId(): Int = R.layout.fragment_video_category

    inner class VideoCategoryTypeListAdapter(layoutResId: Int, data: List<VideoCategoryBean>) : BaseQuickAdapter<VideoCategoryBean, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: VideoCategoryBean) {
            helper.setText(R.id.video_type_text, item.categoryName)
            // Compares against the shared selection, which is why every selection change calls
            // notifyDataSetChanged to repaint all tabs.
            if (mSelectedPosition == helper.adapterPosition) {
                helper.itemView.setBackgroundResource(R.drawable.bg_type_selected)
                helper.setTextColor(R.id.video_type_text, ContextCompat.getColor(activity, R.color.white))
            } else {
                helper.itemView.background = null
                helper.setTextColor(R.id.video_type_text, ContextCompat.getColor(activity, R.color.c_999999))
            }

        }
    }

    companion object {
        /**
         * Supplies the "videoCategory" argument that onViewCreated reads.
         */
        fun newInstance(videoCategory: VideoCategoryBean): VideoCategoryFragment {
            val videoCategoryTypeFragment = VideoCategoryFragment()

            val bundle = Bundle()
            bundle.putParcelable("videoCategory", videoCategory)
            videoCategoryTypeFragment.arguments = bundle

            return videoCategoryTypeFragment
        }
    }


}
