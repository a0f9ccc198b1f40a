/*
 * Pages the child categories of one parent category, each page being a VideoListFragment for that
 * parent and child.
 */
package com.melrevo.qingquvideo.ui.main.home.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.melrevo.qingquvideo.bean.VideoCategoryBean
import com.melrevo.qingquvideo.ui.main.home.VideoListFragment

class VideoListPagerAdapter(
    private val categoryId: Int?,
    private val fm: FragmentManager,
    private val pager: ViewPager,
    private val data: MutableList<VideoCategoryBean>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment =
        VideoListFragment.newInstance(categoryId, data.getOrNull(position)?.categoryId)

    /**
     * An empty list still gives one page, whose missing child id makes the fragment list the
     * parent category.
     */
    override fun getCount(): Int = maxOf(data.size, 1)

    // FragmentPagerAdapter tags its pages by pager id and position.
    fun getCachedFragmentByPosition(position: Int): VideoListFragment? =
        (fm.findFragmentByTag("android:switcher:${pager.id}:$position") as? VideoListFragment)
            ?.takeIf { it.view != null }
}
