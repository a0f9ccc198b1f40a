/*
 * Robolectric tests cover SearchActivity: the search page with history and hot words, the result
 * pager of three tabs filled from the server, and how clear and back move between the search page
 * and the results. open() launches the activity into the shared search field and waits for the
 * hot-word section, so the other helpers only work after it. type() fills the search field and
 * presses the search button; page() and rows() read a result tab's RecyclerView and the item types
 * of its data.
 */
package com.melrevo.qingquvideo

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.ui.UserMainPageActivity
import com.melrevo.qingquvideo.ui.VideoDetailActivity
import com.melrevo.qingquvideo.ui.main.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SearchTest : AppTest() {

    /**
     * Set only by open(); every other helper reads it.
     */
    private lateinit var search: SearchActivity

    private fun open(): SearchActivity {
        search = launch(SearchActivity::class.java)
        waitUntil("hot words") { texts(search).contains("热门搜索") }
        return search
    }

    private fun type(word: String) {
        search.editSearch.setText(word)
        search.findViewById<View>(R.id.search_text).performClick()
        idle()
    }

    /**
     * Result tabs are taken as the pager's children by index, 0 to 2, each expected to be a
     * RecyclerView.
     */
    private fun page(index: Int) = (search.searchResultViewpager as ViewGroup).getChildAt(index) as RecyclerView

    private fun rows(index: Int) = (page(index).adapter as BaseQuickAdapter<*, *>).data.map { (it as MultiItemEntity).itemType }

    @Test
    fun searchPageShowsHistoryAndHotWords() {
        open()
        type("猫")
        type("吉他")
        search.onBackPressed()
        idle()
        val texts = texts(search.searchPageRecyclerView)
        // History lists the newest word first, so 吉他, searched last, comes before 猫.
        assertTrue(texts.indexOf("吉他") < texts.indexOf("猫"))
        assertEquals(View.VISIBLE, search.searchPageRecyclerView.visibility)
        var tile = search.searchPageRecyclerView.findViewById<View>(R.id.item_search_hot_word_container)
        // Walks up from the hot-word container to the item view that is a direct child of the
        // list, so the click lands on the row itself.
        while (tile.parent !== search.searchPageRecyclerView) tile = tile.parent as View
        tile.performClick()
        waitUntil("hot word results") { search.searchResultViewpager.visibility == View.VISIBLE && rows(0).isNotEmpty() }
        search.onBackPressed()
        idle()
        // The delete button clears the history, so 吉他 is gone from the search page.
        search.findViewById<View>(R.id.search_record_delete_button).performClick()
        idle()
        assertTrue(!texts(search.searchPageRecyclerView).contains("吉他"))
    }

    @Test
    fun searchingFillsTheTabsFromTheServer() {
        open()
        // A blank query keeps the search page showing.
        type("   ")
        assertEquals(View.VISIBLE, search.searchPageRecyclerView.visibility)
        search.editSearch.setText("吉他")
        // The keyboard search action searches as the button does; tab 1 must hold only video items
        // and tab 2 must open a user's page.
        search.editSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil("results") { rows(1).isNotEmpty() && rows(2).isNotEmpty() }
        assertEquals(3, search.searchCategoryTabLayout.tabCount)
        assertTrue(rows(1).all { it == VideoBean.ITEM_TYPE })
        page(1).row(0).performClick()
        follow(search, VideoDetailActivity::class.java)
        page(2).row(0).performClick()
        follow(search, UserMainPageActivity::class.java)
        type("没有这样的词")
        // A word with no matches leaves tab 1 with a single item of type 2222 showing the
        // not-found text.
        waitUntil("empty result") { rows(1) == listOf(2222) }
        assertTrue(texts(page(1)).contains("没有找到相关内容"))
    }

    @Test
    fun clearAndBackReturnToTheSearchPageThenClose() {
        open()
        type("吉他")
        // The clear button shows once there is text; clearing empties the field and returns to the
        // search page.
        assertTrue(search.btnClearKeyword.isShown)
        search.btnClearKeyword.performClick()
        idle()
        assertEquals("", search.editSearch.text.toString())
        assertEquals(View.VISIBLE, search.searchPageRecyclerView.visibility)
        type("吉他")
        // From the results, the first back returns to the search page and the second finishes the
        // activity.
        search.findViewById<View>(R.id.icon_search_back).performClick()
        idle()
        assertEquals(View.VISIBLE, search.searchPageRecyclerView.visibility)
        assertTrue(!search.isFinishing)
        search.findViewById<View>(R.id.icon_search_back).performClick()
        assertTrue(search.isFinishing)
    }
}
