/*
 * A Runnable that runs detectListVisibleVideoItems on FollowFragment's video list, using the
 * fragment's layout manager, adapter and shared toBeReportBrowseIds under the "appFollowPage" key;
 * the fragment's view must exist when it runs, since requireView is called.
 */
package com.melrevo.qingquvideo.ui.main

import android.support.v7.widget.RecyclerView
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.common.detectListVisibleVideoItems

internal class RefreshVisibleItemsRunnable(private val fragment: FollowFragment) : Runnable {

    override fun run() {
        detectListVisibleVideoItems(
            fragment.requireView().findViewById<RecyclerView>(R.id.swipe_target),
            fragment.userFollowListLayoutManager,
            fragment.userFollowListAdapter,
            fragment.toBeReportBrowseIds,
            fragment.activity,
            "appFollowPage"
        )
    }

}
