/*
 * Opens a dialog for reordering HomeFragment's video categories and choosing one. The current
 * category is drawn in colorPrimary. Tapping a name records it and closes the dialog, and each up
 * arrow swaps its row with the one above. However the dialog closes, the dismiss listener hands
 * the picked category (null if none) and the reordered copy to selectNewPageAndResortIfNecessary,
 * provided the fragment still has a view.
 */
package com.melrevo.qingquvideo.ui.main

import android.app.Dialog
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.bean.VideoCategoryBean
import com.shuyu.gsyvideoplayer.GSYVideoManager
import java.util.Collections

class SortClickListener(private val homeFragment: HomeFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val context = v.context
        val current = homeFragment.mVideoCategoryAdapter.getItem(homeFragment.mCurrentSelectedPosition)
        var picked: VideoCategoryBean? = null
        // Pauses playback before the dialog opens.
        GSYVideoManager.onPause()

        val dialog = Dialog(context)
        val content = LayoutInflater.from(context).inflate(R.layout.dialog_sort_category, null)
        // A copy: the title adapter keeps the old order to compare with.
        val adapter = object : BaseQuickAdapter<VideoCategoryBean, BaseViewHolder>(
            R.layout.layout_item_sort_category, ArrayList(homeFragment.mVideoCategoryAdapter.data)) {

            override fun convert(helper: BaseViewHolder, item: VideoCategoryBean) {
                // The up arrow is hidden on the first row, which has no row above it.
                helper.setText(R.id.item_sort_name, item.categoryName)
                    .setTextColor(R.id.item_sort_name,
                        ContextCompat.getColor(context, if (item == current) R.color.colorPrimary else R.color.c_333333))
                    .setVisible(R.id.item_sort_up, helper.adapterPosition > 0)
                helper.getView<View>(R.id.item_sort_name).setOnClickListener {
                    picked = item
                    dialog.dismiss()
                }
                helper.getView<View>(R.id.item_sort_up).setOnClickListener {
                    // The position is read at click time because swaps move rows after binding.
                    // Example: with A, B, C, tapping up on C gives A, C, B.
                    val position = helper.adapterPosition
                    if (position > 0) {
                        Collections.swap(data, position, position - 1)
                        // Rebinds every row so the highlight and the first row's hidden arrow
                        // follow the new order.
                        notifyDataSetChanged()
                    }
                }
            }
        }
        val list = content.findViewById<RecyclerView>(R.id.sort_category_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        content.findViewById<View>(R.id.sort_category_done).setOnClickListener { dialog.dismiss() }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(content)
        dialog.setOnDismissListener {
            if (homeFragment.view != null) {
                // Passes another copy so later changes to the dialog adapter cannot reach the
                // fragment.
                homeFragment.selectNewPageAndResortIfNecessary(picked, ArrayList(adapter.data))
            }
        }
        dialog.show()
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
