/*
 * Pages one VideoCategoryFragment per category and rebuilds every page whenever the list changes.
 * getItemPosition always returns POSITION_NONE, so setNewData followed by notifyDataSetChanged
 * recreates every page. Because FragmentStatePagerAdapter keeps saved state by position,
 * destroyItem records which category owned each position, and instantiateItem discards saved state
 * that belongs to a different category. setPrimaryItem tracks the page currently shown, and
 * destroyItem clears it.
 */
package com.melrevo.qingquvideo.ui.main.home.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.SparseArray
import android.view.ViewGroup
import com.melrevo.qingquvideo.bean.VideoCategoryBean
import com.melrevo.qingquvideo.ui.main.home.VideoCategoryFragment

@Suppress("UNUSED_PARAMETER")
class VideoCategoryPagerAdapter(fm: FragmentManager, pager: ViewPager, data: MutableList<VideoCategoryBean>) :
    FragmentStatePagerAdapter(fm) {

    /**
     * A copy, so the caller's list can change without affecting the pager until setNewData is
     * called.
     */
    private val mData: MutableList<VideoCategoryBean> = ArrayList(data)

    // The category whose state was saved at each position when its page was destroyed.
    private val mSavedStateOwners = SparseArray<VideoCategoryBean>()

    var currentFragmentItem: VideoCategoryFragment? = null
        private set

    /**
     * Called by the base class only when no fragment or saved state exists for the position.
     */
    override fun getItem(position: Int): Fragment = VideoCategoryFragment.newInstance(mData[position])

    override fun getCount(): Int = mData.size

    override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE

    fun getItemData(position: Int): VideoCategoryBean? = mData.getOrNull(position)

    fun setNewData(data: List<VideoCategoryBean>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // After a reorder the state saved at this position belongs to another category: drop it.
        if (!fragment.isAdded && mSavedStateOwners.get(position) != mData[position]) {
            fragment.setInitialSavedState(null)
        }
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Recorded before super.destroyItem saves the fragment's state at this position.
        mSavedStateOwners.put(position, (obj as Fragment).arguments?.getParcelable<VideoCategoryBean>("videoCategory"))
        if (obj === currentFragmentItem) currentFragmentItem = null
        super.destroyItem(container, position, obj)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        currentFragmentItem = obj as? VideoCategoryFragment
    }
}
