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

/**
 * One VideoCategoryFragment page per category. The list is a copy, so the title adapter's list can
 * change independently; setNewData rebuilds every page (getItemPosition is POSITION_NONE).
 */
@Suppress("UNUSED_PARAMETER")
class VideoCategoryPagerAdapter(fm: FragmentManager, pager: ViewPager, data: MutableList<VideoCategoryBean>) :
    FragmentStatePagerAdapter(fm) {

    private val mData: MutableList<VideoCategoryBean> = ArrayList(data)

    /** The category whose state FragmentStatePagerAdapter saved at each position when destroying it. */
    private val mSavedStateOwners = SparseArray<VideoCategoryBean>()

    var currentFragmentItem: VideoCategoryFragment? = null
        private set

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
        // The state saved per position belongs to another category after a reorder: the new page
        // must not restore it (it would bring back that category's child pages).
        if (!fragment.isAdded && mSavedStateOwners.get(position) != mData[position]) {
            fragment.setInitialSavedState(null)
        }
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        mSavedStateOwners.put(position, (obj as Fragment).arguments?.getParcelable<VideoCategoryBean>("videoCategory"))
        if (obj === currentFragmentItem) currentFragmentItem = null
        super.destroyItem(container, position, obj)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        currentFragmentItem = obj as? VideoCategoryFragment
    }
}
