package com.melrevo.qingquvideo.ui.main

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.UserService
import com.melrevo.qingquvideo.base.BaseFragment
import com.melrevo.qingquvideo.bean.GroupBean
import com.melrevo.qingquvideo.common.currentUser
import com.melrevo.qingquvideo.common.isLogin
import com.melrevo.qingquvideo.event.user.LoginEvent
import com.melrevo.qingquvideo.event.user.LogoutEvent
import com.melrevo.qingquvideo.event.video.VideoFavoriteEvent
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.util.ToastUtil
import kotlinx.android.synthetic.main.fragment_favorite.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The Favorite tab. Logged out it offers login; logged in it shows one FavoriteGroupFragment per
 * favorite group of the user (loadUserVideoFavoriteGroups), with the group names as tabs.
 */
class FavoriteFragment : BaseFragment() {

    private var groupPagerAdapter: FavoriteGroupPagerAdapter? = null

    /**
     * Set when a favorite changed after the groups were loaded; the shown group is then refreshed
     * the next time the tab is entered.
     */
    private var favoritesChanged = false

    override fun getLayoutId(): Int = R.layout.fragment_favorite

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        favorite_login_button.setOnClickListener(LoginButtonClickListener())

        favorite_tab_layout.tabMode = TabLayout.MODE_SCROLLABLE
        favorite_tab_layout.setTabTextColors(
            ContextCompat.getColor(requireContext(), R.color.c_666666),
            ContextCompat.getColor(requireContext(), R.color.colorPrimary)
        )
        favorite_tab_layout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))

        setPage()
    }

    /**
     * Rebuilds the page for the current login state.
     */
    private fun setPage() {
        mRxManager.reset()
        favoritesChanged = false
        setGroups(emptyList())
        if (isLogin()) {
            favorite_login_layout.visibility = View.GONE
            favorite_content_layout.visibility = View.VISIBLE
            favorite_empty_text.visibility = View.GONE
            requestGroups()
        } else {
            favorite_login_layout.visibility = View.VISIBLE
            favorite_content_layout.visibility = View.GONE
            favorite_empty_text.visibility = View.GONE
        }
    }

    private fun requestGroups() {
        val uid = currentUser?.uid ?: return
        mRxManager.add(
            UserService.instance
                .loadUserVideoFavoriteGroups(uid)
                .subscribe(object : BaseResponseSubscriber<List<GroupBean>>() {
                    override fun responseOnNext(t: List<GroupBean>?) {
                        if (view == null) {
                            return
                        }
                        favoritesChanged = false
                        val groups = t ?: emptyList()
                        setGroups(groups)
                        favorite_empty_text.visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
                    }

                    override fun responseOnError(msg: String?) {
                        super.responseOnError(msg)
                        ToastUtil.showToast(msg)
                    }
                })
        )
    }

    private fun setGroups(groups: List<GroupBean>) {
        // A new adapter drops the old group pages (the ViewPager destroys them).
        val adapter = if (groups.isEmpty()) null else FavoriteGroupPagerAdapter(childFragmentManager, groups)
        groupPagerAdapter = adapter
        favorite_view_pager.adapter = adapter
        favorite_tab_layout.setupWithViewPager(favorite_view_pager)
    }

    /**
     * Called by MainActivity when the tab is entered: refreshes the group shown when a favorite
     * was added or removed since the groups were loaded.
     */
    fun refreshCurrentPageIfNecessary() {
        if (view == null || !favoritesChanged || !isLogin()) {
            return
        }
        val page = groupPagerAdapter?.getPage(favorite_view_pager.currentItem) as? FavoriteGroupFragment ?: return
        if (page.view != null) {
            favoritesChanged = false
            page.onRefresh()
        }
    }

    @Subscribe
    fun onFavoriteEvent(favoriteEvent: VideoFavoriteEvent) {
        favoritesChanged = true
    }

    @Subscribe
    fun onLogin(loginEvent: LoginEvent) {
        setPage()
    }

    @Subscribe
    fun onLogout(logoutEvent: LogoutEvent) {
        setPage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * One FavoriteGroupFragment per group; the live pages are kept so the shown one can be
     * refreshed.
     */
    private class FavoriteGroupPagerAdapter(fm: FragmentManager, private val groups: List<GroupBean>) :
        FragmentStatePagerAdapter(fm) {

        private val pages = SparseArray<Fragment>()

        override fun getItem(position: Int): Fragment = FavoriteGroupFragment.newInstance(groups[position])

        override fun getCount(): Int = groups.size

        override fun getPageTitle(position: Int): CharSequence = groups[position].favoriteName ?: ""

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            pages.put(position, fragment)
            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            pages.remove(position)
            super.destroyItem(container, position, `object`)
        }

        fun getPage(position: Int): Fragment? = pages.get(position)
    }
}
