/*
 * Shows the logged-in user's favorite groups as tabs over a pager, one FavoriteGroupFragment per
 * group, or a login prompt when nobody is logged in. setPage rebuilds everything: it drops pending
 * requests, clears the groups, sets which layout is visible and, if someone is logged in, loads
 * the groups. Login and logout events rerun setPage. Favorite events only set a flag, which
 * refreshCurrentPageIfNecessary later uses to refresh the page the pager shows.
 */
package com.melrevo.qingquvideo.ui.main

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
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

class FavoriteFragment : BaseFragment() {

    private var groupPagerAdapter: FavoriteGroupPagerAdapter? = null

    // A favorite changed since the groups were loaded: refresh the shown group when the tab is entered.
    private var favoritesChanged = false

    override fun getLayoutId(): Int = R.layout.fragment_favorite

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        favorite_login_button.setOnClickListener(LoginButtonClickListener())
        favorite_tab_layout.tabMode = TabLayout.MODE_SCROLLABLE
        setPage()
    }

    private fun setPage() {
        // Dropping pending requests first keeps a late answer for the previous user from filling
        // the pager.
        mRxManager.reset()
        favoritesChanged = false
        // Emptied before the request so nothing from the previous login stays visible while it
        // runs.
        setGroups(emptyList())
        favorite_login_layout.visibility = if (isLogin()) View.GONE else View.VISIBLE
        favorite_content_layout.visibility = if (isLogin()) View.VISIBLE else View.GONE
        favorite_empty_text.visibility = View.GONE
        val uid = currentUser?.uid ?: return
        mRxManager.add(
            UserService.instance
                .loadUserVideoFavoriteGroups(uid)
                .subscribe(object : BaseResponseSubscriber<List<GroupBean>>() {
                    override fun responseOnNext(t: List<GroupBean>?) {
                        favoritesChanged = false
                        setGroups(t ?: emptyList())
                        // The empty text shows for a null or empty answer.
                        favorite_empty_text.visibility = if (t.isNullOrEmpty()) View.VISIBLE else View.GONE
                    }

                    override fun responseOnError(msg: String?) {
                        super.responseOnError(msg)
                        ToastUtil.showToast(msg)
                    }
                })
        )
    }

    private fun setGroups(groups: List<GroupBean>) {
        // A new adapter drops the old group pages.
        groupPagerAdapter = if (groups.isEmpty()) null else FavoriteGroupPagerAdapter(childFragmentManager, groups)
        favorite_view_pager.adapter = groupPagerAdapter
        // Rebuilds the tabs from the adapter's page titles; with a null adapter the tabs are left
        // empty.
        favorite_tab_layout.setupWithViewPager(favorite_view_pager)
    }

    fun refreshCurrentPageIfNecessary() {
        val page = groupPagerAdapter?.currentPage ?: return
        // A page whose view is gone is not refreshed, and the flag stays set so a later call can
        // still refresh it.
        if (favoritesChanged && page.view != null) {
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
        // Unregistered here to pair with the registration in onViewCreated, so a recreated view
        // registers once again.
        EventBus.getDefault().unregister(this)
    }

    private class FavoriteGroupPagerAdapter(fm: FragmentManager, private val groups: List<GroupBean>) :
        FragmentStatePagerAdapter(fm) {

        var currentPage: FavoriteGroupFragment? = null

        override fun getItem(position: Int): Fragment = FavoriteGroupFragment.newInstance(groups[position])

        override fun getCount(): Int = groups.size

        /**
         * A group without a favoriteName gets an empty tab title.
         */
        override fun getPageTitle(position: Int): CharSequence = groups[position].favoriteName ?: ""

        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
            // The pager calls this for the page it shows, so currentPage follows swipes; it is
            // null until the pager first sets a primary item.
            currentPage = obj as FavoriteGroupFragment
        }
    }
}
