/*
 * Shows video categories as a horizontally scrolling title strip above a ViewPager of per-category
 * pages, keeping the strip's highlight, the pager's current item and a saved last-selected
 * category in step. On view creation, locally stored categories are shown at once; if none are
 * stored, the pages wait for the server list. In both cases the server list is saved.
 * setPageFromCategories creates both lateinit adapters, so the public methods below must run only
 * after it. isSelectNewCategory acts as a one-shot flag: it is cleared before a programmatic page
 * change so onPageSelected skips releasing videos, then it is set back to true.
 */
package com.melrevo.qingquvideo.ui.main

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.support.v4.view.ViewPager
import com.google.gson.Gson
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.melrevo.base.util.PrefUtils
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.base.BaseFragment
import com.melrevo.qingquvideo.bean.CategoryResponseBean
import com.melrevo.qingquvideo.bean.VideoCategoryBean
import com.melrevo.qingquvideo.common.getCategories
import com.melrevo.qingquvideo.common.saveCategoriesFromServer
import com.melrevo.qingquvideo.common.saveVideoCategories
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.ui.main.home.adapter.VideoCategoryAdapter
import com.melrevo.qingquvideo.ui.main.home.adapter.VideoCategoryPagerAdapter
import com.melrevo.qingquvideo.util.layoutmanager.CenterLayoutManager
import kotlinx.android.synthetic.main.layout_fragment_home.*

class HomeFragment : BaseFragment() {

    // Index shared by the title strip and the pager; updated by strip clicks and by page
    // selection.
    var mCurrentSelectedPosition = 0

    lateinit var mVideoCategoryAdapter: VideoCategoryAdapter

    private lateinit var mVideoPagerAdapter: VideoCategoryPagerAdapter

    // Becomes true only at the end of setPageFromCategories, once mVideoPagerAdapter exists;
    // onTabClickRefreshVideoList checks it first.
    private var necessaryInit: Boolean = false

    // When false, the next onPageSelected keeps playing videos alive; onPageSelected resets it to
    // true.
    private var isSelectNewCategory: Boolean = true

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val categories = getCategories(activity)
        // takeIf yields the list only when it is empty, so the apply branch means "nothing
        // stored"; a non-empty list gives null and falls to run.
        categories.takeIf {
            it.isEmpty()
        }?.apply {

            // With no stored categories, the pages are built only after the server responds.
            mRxManager.add(
                    RequestService.getInstance().getVideoCategoryList().subscribe(object :
                            BaseResponseSubscriber<CategoryResponseBean>() {

                        override fun responseOnNext(categoryResponseBean: CategoryResponseBean) {
                            setPageFromCategories(categoryResponseBean.cateGoryList.toMutableList())
                            saveCategoriesFromServer(activity, categoryResponseBean.cateGoryList.toMutableList())
                        }

                    })
            )

        } ?: run {

            // Stored categories are shown immediately, and this fetch only refreshes the saved
            // copy; it does not rebuild the pages now.
            mRxManager.add(
                    RequestService.getInstance().getVideoCategoryList().subscribe(object :
                            BaseResponseSubscriber<CategoryResponseBean>() {

                        override fun responseOnNext(categoryResponseBean: CategoryResponseBean) {
                            saveCategoriesFromServer(activity, categoryResponseBean.cateGoryList.toMutableList())
                        }
                    })
            )

            setPageFromCategories(categories)

        }

    }

    private fun setPageFromCategories(categories: MutableList<VideoCategoryBean>) {
        mVideoCategoryAdapter = VideoCategoryAdapter(R.layout.layout_item_video_category, categories)

        title_category_rv.adapter = mVideoCategoryAdapter
        title_category_rv.layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mVideoCategoryAdapter.setOnItemClickListener { _, _, pos ->
            mCurrentSelectedPosition = pos
            mVideoCategoryAdapter.mCurrentSelectedPosition = pos
            // Changing the pager's item fires onPageSelected, which redraws the strip and scrolls
            // it.
            home_video_viewPager.currentItem = pos
        }

        // 设置对应的Tab 对应的Fragment
        mVideoPagerAdapter = VideoCategoryPagerAdapter(childFragmentManager, home_video_viewPager, categories)

        // Keeps up to three pages on each side of the current one alive.
        home_video_viewPager.offscreenPageLimit = 3

        home_video_viewPager.adapter = mVideoPagerAdapter

        home_video_viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                mVideoCategoryAdapter.mCurrentSelectedPosition = position
                mCurrentSelectedPosition = position
                // 滚动到指定位置
                title_category_rv.smoothScrollToPosition(position)
                mVideoCategoryAdapter.notifyDataSetChanged()
                // A user-driven switch releases all videos, except in full-screen mode or after a
                // call that cleared isSelectNewCategory.
                if (!GSYVideoManager.isFullState(activity) && isSelectNewCategory) {
                    GSYVideoManager.releaseAllVideos()
                }
                // reset default
                isSelectNewCategory = true

                // Saves the selected category as JSON, or an empty string when the adapter has no
                // item at that position.
                PrefUtils.putString(activity, "KEY_SELECTED_CATEGORY_V_1_2_0",
                        mVideoPagerAdapter.getItemData(position)?.run { Gson().toJson(this) } ?: "")
            }

        })

        // 侧边栏点击，选择排序方案
        sort_category_iv.setOnClickListener(SortClickListener(this))

        necessaryInit = true

        // 尝试显示最后一次选中的分类
        val lastSelectedCategoryJson = PrefUtils.getString(activity, "KEY_SELECTED_CATEGORY_V_1_2_0", "")
        if (lastSelectedCategoryJson.isNotEmpty()) {
            val selectedCategory = Gson().fromJson(lastSelectedCategoryJson, VideoCategoryBean::class.java)
            // indexOf relies on VideoCategoryBean equality and gives -1 when the saved category is
            // no longer in the list.
            val position = categories.indexOf(selectedCategory)
            if (position != -1) {
                home_video_viewPager.setCurrentItem(position, false)
            }
        }

    }

    // Applies a possibly reordered category list and an optional category to select; a null
    // selection keeps the category currently shown.
    fun selectNewPageAndResortIfNecessary(selectedNewCategory: VideoCategoryBean?, currentCategories: List<VideoCategoryBean>) {

        // 当前页选中的分类
        val currentPageSelectedCategory = mVideoCategoryAdapter.getItem(mCurrentSelectedPosition)

        // 要选择的新的pos
        val selectPosition = if (selectedNewCategory == null) {
            // For example, if the current category moved from index 0 to 2 in the new list, the
            // page to show becomes 2.
            currentCategories.indexOf(currentPageSelectedCategory)
        } else {
            currentCategories.indexOf(selectedNewCategory)
        }

        // The flag is left true only for a category different from the one on screen, so videos
        // are released only then.
        isSelectNewCategory = when (selectedNewCategory) {
            null -> {
                // 传递 null 则不是切换选中的分类
                false
            }
            currentPageSelectedCategory -> {
                // 选择了当前分类
                false
            }
            else -> {
                // 新的分类
                true
            }
        }

        // 检查顺序是否改变
        var orderChanged = false
        // Compares only the indices of currentCategories against the strip's items at the same
        // index.
        currentCategories.forEachIndexed { index, videoCategoryBean ->
            if (videoCategoryBean != mVideoCategoryAdapter.getItem(index)) {
                orderChanged = true
            }
        }

        if (orderChanged) {
            // 重置分类，重载数据
            mVideoPagerAdapter.setNewData(currentCategories)
            // The pager is reset before the strip, and both then point at the new index of the
            // target category.
            home_video_viewPager.setCurrentItem(selectPosition, false)

            mVideoCategoryAdapter.setNewData(currentCategories)
            title_category_rv.smoothScrollToPosition(selectPosition)

            // 顺序变化则保存变化
            saveVideoCategories(context, currentCategories)
        } else if (isSelectNewCategory) {
            home_video_viewPager.setCurrentItem(selectPosition, false)
        } else {
            // Nothing changed, so playback paused elsewhere is resumed instead of being released.
            GSYVideoManager.onResume()
        }
        // Any page change above has run onPageSelected; reset so a later swipe releases videos.
        isSelectNewCategory = true
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_home
    }

    fun onTabClickRefreshVideoList() {
        if (necessaryInit) {
            // The refresh is skipped when the adapter reports no current page.
            mVideoPagerAdapter.currentFragmentItem?.refreshCurrentVideoList()
        }
    }


}
