/*
 * Before a search, the grid shows the stored history and the hot words from the server; a search
 * switches to three tabbed result lists and back again. doSearch saves the trimmed keyword to the
 * history, cancels earlier result requests, clears all three adapters and then asks for the
 * combined results, the first video page and the first user page. Load-more on the video and user
 * lists calls searchVideos and searchUsers again, and these read the shared keyword and page
 * counters that doSearch reset. Every answer passes through search into showPage, which appends
 * the items and sets the load-more state.
 */
package com.melrevo.qingquvideo.ui.main.search

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import butterknife.ButterKnife
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.melrevo.base.util.PrefUtils
import com.melrevo.qingquvideo.FIRST_PAGE_NUM
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.base.BaseActivity
import com.melrevo.qingquvideo.bean.HotSearchWord
import com.melrevo.qingquvideo.bean.SearchAllResultBean
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.http.ResponseDataWrapper
import com.melrevo.qingquvideo.http.RxManager
import com.melrevo.qingquvideo.ui.UserMainPageActivity
import com.melrevo.qingquvideo.ui.VideoDetailActivity
import com.melrevo.qingquvideo.ui.main.search.adapter.EmptyEntityItem
import com.melrevo.qingquvideo.ui.main.search.adapter.SearchPageAdapter
import com.melrevo.qingquvideo.ui.main.search.adapter.SearchResultAdapter
import com.melrevo.qingquvideo.ui.main.search.adapter.SearchUserItem
import com.melrevo.qingquvideo.util.loadMoreEndAuto
import rx.Observable

/**
 * Search. Its views are bound by ButterKnife through the given SearchActivity_ViewBinding (fields
 * and onClick stay non-private). Before a search the list shows the history and the hot words; a
 * search shows three result lists (全部/视频/用户) under the TabLayout.
 */
class SearchActivity : BaseActivity() {

    companion object {
        /**
         * Holds a JSON string array of past keywords, newest first; clearing writes an empty
         * value, which loadHistory reads as an empty list.
         */
        const val KEY_SEARCH_HISTORY = "KEY_SEARCH_HISTORY"
        /**
         * Page size for the video and user requests; the combined request takes no page size.
         */
        private const val PAGE_SIZE = 20
    }

    lateinit var editSearch: EditText
    lateinit var btnClearKeyword: ImageView
    lateinit var searchEditLayout: RelativeLayout
    lateinit var searchCategoryTabLayout: TabLayout
    lateinit var searchResultViewpager: ViewPager
    lateinit var searchPageRecyclerView: RecyclerView

    private lateinit var searchPageAdapter: SearchPageAdapter
    private var hotWords: List<HotSearchWord> = emptyList()
    /**
     * The three adapters are in tab order, so index 0, 1 and 2 match pages and the titles in
     * getPageTitle.
     */
    private val allAdapter = SearchResultAdapter(mutableListOf())
    private val videoAdapter = SearchResultAdapter(mutableListOf())
    private val userAdapter = SearchResultAdapter(mutableListOf())

    // Result requests only, so a new search drops the previous one's answers.
    private val searchRxManager = RxManager()

    /**
     * The last trimmed keyword, read again by load-more requests after doSearch has returned.
     */
    private var keyword = ""
    /**
     * The next page number to request for each list; it is advanced when an answer arrives.
     */
    private var videoPageNo = FIRST_PAGE_NUM
    private var userPageNo = FIRST_PAGE_NUM

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ButterKnife.bind(this)

        searchPageAdapter = SearchPageAdapter(mutableListOf(), this, object : SearchPageAdapter.SearchListener {
            override fun onWordSearch(word: String) {
                editSearch.setText(word)
                doSearch(word)
            }

            override fun onRecordClear() {
                PrefUtils.putString(this@SearchActivity, KEY_SEARCH_HISTORY, "")
                refreshSearchPage()
            }
        })
        // Three spans: a hot word takes one, and every other item takes all three.
        val layoutManager = GridLayoutManager(this, 3)
        // Hot words are tiles, three to a row; the history and the header take a whole row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (searchPageAdapter.getItem(position)?.itemType == SearchPageAdapter.ITEM_TYPE_HOT_WORD) 1 else 3
        }
        searchPageRecyclerView.layoutManager = layoutManager
        searchPageRecyclerView.adapter = searchPageAdapter

        // The three result lists are built once and reused for every search; one click handler
        // opens either a video or a user's page.
        val pages = listOf(allAdapter, videoAdapter, userAdapter).map { adapter ->
            val list = RecyclerView(this)
            list.layoutManager = LinearLayoutManager(this)
            adapter.bindToRecyclerView(list)
            adapter.setOnItemClickListener { _, _, position ->
                val item = adapter.getItem(position)
                if (item is VideoBean) VideoDetailActivity.launchActivity(this, item)
                if (item is SearchUserItem) UserMainPageActivity.launchActivity(this, item.user.uid)
            }
            list
        }
        // Only the video and user lists page; the combined list is a single request.
        videoAdapter.setOnLoadMoreListener({ searchVideos() }, pages[1])
        userAdapter.setOnLoadMoreListener({ searchUsers() }, pages[2])
        // Each page view is its own key object, so isViewFromObject is a plain identity check.
        searchResultViewpager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = pages.size

            override fun isViewFromObject(view: View, item: Any): Boolean = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(pages[position])
                return pages[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }

            override fun getPageTitle(position: Int): CharSequence = listOf("全部", "视频", "用户")[position]
        }
        // A limit of 2 keeps all three lists attached, so a page is never removed while its
        // requests are pending.
        searchResultViewpager.offscreenPageLimit = 2
        searchCategoryTabLayout.setupWithViewPager(searchResultViewpager)

        editSearch.setOnEditorActionListener { _, actionId, _ ->
            val search = actionId == EditorInfo.IME_ACTION_SEARCH
            if (search) doSearch(editSearch.text.toString())
            search
        }
        showSearchPage()
        // Uses mRxManager rather than searchRxManager, so the reset in doSearch cannot cancel the
        // hot words request.
        mRxManager.add(
            RequestService.getInstance().getSearchHotWords()
                .subscribe(object : BaseResponseSubscriber<List<HotSearchWord>>() {
                    override fun responseOnNext(t: List<HotSearchWord>?) {
                        hotWords = t.orEmpty()
                        refreshSearchPage()
                    }
                })
        )
    }

    /**
     * Called by SearchActivity_ViewBinding for the clear button, the back icon and 搜索.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.btn_clear_keyword -> {
                editSearch.setText("")
                showSearchPage()
            }
            R.id.icon_search_back -> onBackPressed()
            R.id.search_text -> doSearch(editSearch.text.toString())
        }
    }

    override fun onBackPressed() {
        // From the results, back returns to the search page; only from the search page does it
        // leave the screen.
        if (searchResultViewpager.visibility == View.VISIBLE) showSearchPage() else super.onBackPressed()
    }

    /**
     * Rebuilds the grid from scratch: a history row if any is stored, then the header and the hot
     * words if any have arrived.
     */
    private fun refreshSearchPage() {
        val items = mutableListOf<MultiItemEntity>()
        val history = loadHistory()
        if (history.isNotEmpty()) {
            items.add(SearchPageAdapter.SearchRecordItem(history))
        }
        if (hotWords.isNotEmpty()) {
            items.add(SearchPageAdapter.HotDescItem())
            items.addAll(hotWords)
        }
        searchPageAdapter.setNewData(items)
    }

    private fun loadHistory(): MutableList<String> =
        Gson().fromJson(PrefUtils.getString(this, KEY_SEARCH_HISTORY, ""), Array<String>::class.java)?.toMutableList()
            ?: mutableListOf()

    private fun showResults(show: Boolean) {
        searchPageRecyclerView.visibility = if (show) View.GONE else View.VISIBLE
        searchCategoryTabLayout.visibility = if (show) View.VISIBLE else View.GONE
        // The pager always takes the tab layout's visibility, so the two show and hide together.
        searchResultViewpager.visibility = searchCategoryTabLayout.visibility
    }

    private fun showSearchPage() {
        showResults(false)
        refreshSearchPage()
    }

    /**
     * Stores the keyword in the history (newest first, at most 10) and fills the result lists
     * afresh; a blank keyword searches nothing.
     */
    private fun doSearch(rawKeyword: String) {
        val word = rawKeyword.trim()
        if (word.isEmpty()) {
            return
        }
        keyword = word
        val history = loadHistory()
        // Removing before inserting moves a repeat to the front: [a, b, c] searched for b becomes
        // [b, a, c], and take(10) drops the eleventh.
        history.remove(word)
        history.add(0, word)
        PrefUtils.putString(this, KEY_SEARCH_HISTORY, Gson().toJson(history.take(10)))

        // Cancelling first stops late answers for the previous keyword from being appended to the
        // cleared lists.
        searchRxManager.reset()
        videoPageNo = FIRST_PAGE_NUM
        userPageNo = FIRST_PAGE_NUM
        // The lists must be emptied because showPage decides whether a search found nothing from
        // adapter.data.
        listOf(allAdapter, videoAdapter, userAdapter).forEach { it.setNewData(mutableListOf()) }
        showResults(true)
        searchResultViewpager.currentItem = 0

        // The combined tab lists the users before the videos and never pages, so it passes hasMore
        // as false.
        search(RequestService.getInstance().searchKeyword(word), allAdapter) { result: SearchAllResultBean? ->
            showPage(allAdapter, result?.userList.orEmpty().map { SearchUserItem(it) } + result?.videoList.orEmpty(), false)
        }
        searchVideos()
        searchUsers()
    }

    private fun searchVideos() = search(RequestService.getInstance().searchVideo(keyword, PAGE_SIZE, videoPageNo), videoAdapter) {
        // The counter moves when any answer arrives; a failure leaves it, so a retry asks for the
        // same page.
        videoPageNo++
        showPage(videoAdapter, it?.videoList.orEmpty(), it?.hasMore == true)
    }

    private fun searchUsers() = search(RequestService.getInstance().searchUser(keyword, PAGE_SIZE, userPageNo), userAdapter) {
        userPageNo++
        showPage(userAdapter, it?.userList.orEmpty().map { user -> SearchUserItem(user) }, it?.hasMore == true)
    }

    /**
     * Sends one result request for the given adapter, passes the answer to onAnswer, and marks
     * load-more as failed on that adapter on error.
     */
    private fun <T> search(request: Observable<ResponseDataWrapper<T>>, adapter: SearchResultAdapter, onAnswer: (T?) -> Unit) {
        searchRxManager.add(request.subscribe(object : BaseResponseSubscriber<T>(true) {
            override fun responseOnNext(t: T?) {
                onAnswer(t)
            }

            override fun responseOnError(msg: String?) {
                super.responseOnError(msg)
                adapter.loadMoreFail()
            }
        }))
    }

    /**
     * Appends one page; a search that found nothing shows the EmptyEntityItem placeholder.
     */
    private fun showPage(adapter: SearchResultAdapter, items: List<MultiItemEntity>, hasMore: Boolean) {
        // A first answer with no items adds a single EmptyEntityItem and ends load-more with true.
        // An empty later page appends nothing and goes to loadMoreEndAuto, as does any answer
        // whose hasMore is false.
        val empty = adapter.data.isEmpty() && items.isEmpty()
        adapter.addData(if (empty) listOf(EmptyEntityItem()) else items)
        when {
            hasMore && items.isNotEmpty() -> adapter.loadMoreComplete()
            empty -> adapter.loadMoreEnd(true)
            else -> adapter.loadMoreEndAuto()
        }
    }

    override fun onDestroy() {
        // Cancels pending result requests before the activity is destroyed.
        searchRxManager.clear()
        super.onDestroy()
    }
}
