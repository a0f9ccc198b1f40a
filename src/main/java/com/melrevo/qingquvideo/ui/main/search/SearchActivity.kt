package com.melrevo.qingquvideo.ui.main.search

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import butterknife.ButterKnife
import butterknife.Unbinder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.melrevo.base.util.PrefUtils
import com.melrevo.qingquvideo.R
import com.melrevo.qingquvideo.api.RequestService
import com.melrevo.qingquvideo.base.BaseActivity
import com.melrevo.qingquvideo.bean.HotSearchWord
import com.melrevo.qingquvideo.bean.SearchAllResultBean
import com.melrevo.qingquvideo.bean.SearchUserResultBean
import com.melrevo.qingquvideo.bean.SearchVideoResultBean
import com.melrevo.qingquvideo.bean.VideoBean
import com.melrevo.qingquvideo.http.BaseResponseSubscriber
import com.melrevo.qingquvideo.http.RxManager
import com.melrevo.qingquvideo.ui.UserMainPageActivity
import com.melrevo.qingquvideo.ui.VideoDetailActivity
import com.melrevo.qingquvideo.ui.main.search.adapter.EmptyEntityItem
import com.melrevo.qingquvideo.ui.main.search.adapter.SearchPageAdapter
import com.melrevo.qingquvideo.ui.main.search.adapter.SearchResultAdapter
import com.melrevo.qingquvideo.ui.main.search.adapter.SearchUserItem
import com.melrevo.qingquvideo.util.ToastUtil
import com.melrevo.qingquvideo.util.loadMoreEndAuto

/**
 * Search, opened from a category page's search box. Its views are bound by ButterKnife through the
 * checked-in SearchActivity_ViewBinding (fields and onClick must stay non-private).
 *
 * Before a search the list shows the history (newest first, at most 10, kept in PrefUtils) and the
 * hot words; a search shows three result pages (全部/视频/用户) under the TabLayout.
 */
class SearchActivity : BaseActivity() {

    companion object {
        const val KEY_SEARCH_HISTORY = "KEY_SEARCH_HISTORY"
        private const val MAX_HISTORY = 10
        private const val PAGE_SIZE = 20
    }

    lateinit var editSearch: EditText
    lateinit var btnClearKeyword: ImageView
    lateinit var searchEditLayout: RelativeLayout
    lateinit var searchCategoryTabLayout: TabLayout
    lateinit var searchResultViewpager: ViewPager
    lateinit var searchPageRecyclerView: RecyclerView

    private var unbinder: Unbinder? = null

    private lateinit var searchPageAdapter: SearchPageAdapter
    private var hotWords: List<HotSearchWord> = emptyList()

    private lateinit var allAdapter: SearchResultAdapter
    private lateinit var videoAdapter: SearchResultAdapter
    private lateinit var userAdapter: SearchResultAdapter

    /**
     * Result requests only, so a new search drops the answers of the previous one.
     */
    private val searchRxManager = RxManager()

    private var currentKeyword = ""
    private var videoPageNo = 1
    private var userPageNo = 1
    private var showingResults = false

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        unbinder = ButterKnife.bind(this)

        initSearchPage()
        initResultPages()

        editSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch(editSearch.text.toString())
                true
            } else {
                false
            }
        }
        editSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                btnClearKeyword.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
        btnClearKeyword.visibility = View.GONE

        showSearchPage()
        requestHotWords()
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
        if (showingResults) {
            showSearchPage()
        } else {
            super.onBackPressed()
        }
    }

    // ---- search page: history and hot words ----

    private fun initSearchPage() {
        searchPageAdapter = SearchPageAdapter(mutableListOf<MultiItemEntity>(), this, object : SearchPageAdapter.SearchListener {
            override fun onWordSearch(word: String) {
                editSearch.setText(word)
                editSearch.setSelection(word.length)
                doSearch(word)
            }

            override fun onRecordClear() {
                PrefUtils.putString(this@SearchActivity, KEY_SEARCH_HISTORY, "")
                refreshSearchPage()
            }
        })
        val layoutManager = GridLayoutManager(this, 3)
        searchPageRecyclerView.layoutManager = layoutManager
        searchPageRecyclerView.adapter = searchPageAdapter
        // Hot words are tiles, three to a row; the history and the header take a whole row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = searchPageAdapter.data.getOrNull(position)
                return if (item != null && item.itemType == SearchPageAdapter.ITEM_TYPE_HOT_WORD) 1 else 3
            }
        }
    }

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

    private fun requestHotWords() {
        mRxManager.add(
            RequestService.getInstance()
                .getSearchHotWords()
                .subscribe(object : BaseResponseSubscriber<List<HotSearchWord>>() {
                    override fun responseOnNext(t: List<HotSearchWord>?) {
                        hotWords = t ?: emptyList()
                        refreshSearchPage()
                    }
                })
        )
    }

    private fun loadHistory(): MutableList<String> {
        val json = PrefUtils.getString(this, KEY_SEARCH_HISTORY, "")
        if (json.isNullOrEmpty()) {
            return mutableListOf()
        }
        return try {
            Gson().fromJson(json, Array<String>::class.java)?.toMutableList() ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    /**
     * Newest first, without duplicates, at most MAX_HISTORY words.
     */
    private fun saveHistory(keyword: String) {
        val history = loadHistory()
        history.remove(keyword)
        history.add(0, keyword)
        while (history.size > MAX_HISTORY) {
            history.removeAt(history.size - 1)
        }
        PrefUtils.putString(this, KEY_SEARCH_HISTORY, Gson().toJson(history))
    }

    private fun showSearchPage() {
        showingResults = false
        searchRxManager.reset()
        searchPageRecyclerView.visibility = View.VISIBLE
        searchCategoryTabLayout.visibility = View.GONE
        searchResultViewpager.visibility = View.GONE
        refreshSearchPage()
    }

    // ---- results ----

    private fun initResultPages() {
        allAdapter = SearchResultAdapter(mutableListOf())
        videoAdapter = SearchResultAdapter(mutableListOf())
        userAdapter = SearchResultAdapter(mutableListOf())

        val pages = listOf(
            createResultList(allAdapter, null),
            createResultList(videoAdapter, BaseQuickAdapter.RequestLoadMoreListener { searchVideos() }),
            createResultList(userAdapter, BaseQuickAdapter.RequestLoadMoreListener { searchUsers() })
        )
        searchResultViewpager.adapter = ResultPagerAdapter(pages, listOf("全部", "视频", "用户"))
        searchResultViewpager.offscreenPageLimit = pages.size
        searchCategoryTabLayout.setTabTextColors(
            ContextCompat.getColor(this, R.color.c_666666),
            ContextCompat.getColor(this, R.color.colorPrimary)
        )
        searchCategoryTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorPrimary))
        searchCategoryTabLayout.setupWithViewPager(searchResultViewpager)
    }

    private fun createResultList(
        adapter: SearchResultAdapter,
        loadMoreListener: BaseQuickAdapter.RequestLoadMoreListener?
    ): RecyclerView {
        val recyclerView = RecyclerView(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(recyclerView)
        if (loadMoreListener != null) {
            adapter.setOnLoadMoreListener(loadMoreListener, recyclerView)
        }
        adapter.setOnItemClickListener { clickedAdapter, _, position ->
            val item = clickedAdapter.getItem(position)
            if (item is VideoBean) {
                VideoDetailActivity.launchActivity(this, item)
            } else if (item is SearchUserItem) {
                UserMainPageActivity.launchActivity(this, item.user.uid)
            }
        }
        return recyclerView
    }

    /**
     * A blank keyword searches nothing. Otherwise the keyword goes into the history and the three
     * result pages are filled afresh.
     */
    private fun doSearch(rawKeyword: String) {
        val keyword = rawKeyword.trim()
        if (keyword.isEmpty()) {
            return
        }
        currentKeyword = keyword
        saveHistory(keyword)
        hideKeyboard()

        searchRxManager.reset()
        videoPageNo = 1
        userPageNo = 1
        listOf(allAdapter, videoAdapter, userAdapter).forEach {
            it.keyword = keyword
            it.setNewData(mutableListOf<MultiItemEntity>())
        }

        showingResults = true
        searchPageRecyclerView.visibility = View.GONE
        searchCategoryTabLayout.visibility = View.VISIBLE
        searchResultViewpager.visibility = View.VISIBLE
        searchResultViewpager.currentItem = 0

        searchAll()
        searchVideos()
        searchUsers()
    }

    private fun searchAll() {
        searchRxManager.add(
            RequestService.getInstance()
                .searchKeyword(currentKeyword)
                .subscribe(object : BaseResponseSubscriber<SearchAllResultBean>() {
                    override fun responseOnNext(t: SearchAllResultBean?) {
                        val items = mutableListOf<MultiItemEntity>()
                        t?.userList?.forEach { items.add(SearchUserItem(it)) }
                        t?.videoList?.let { items.addAll(it) }
                        if (items.isEmpty()) {
                            items.add(EmptyEntityItem())
                        }
                        allAdapter.setNewData(items)
                    }

                    override fun responseOnError(msg: String?) {
                        super.responseOnError(msg)
                        ToastUtil.showToast(msg)
                    }
                })
        )
    }

    private fun searchVideos() {
        searchRxManager.add(
            RequestService.getInstance()
                .searchVideo(currentKeyword, PAGE_SIZE, videoPageNo)
                .subscribe(object : BaseResponseSubscriber<SearchVideoResultBean>() {
                    override fun responseOnNext(t: SearchVideoResultBean?) {
                        val videos: List<VideoBean> = t?.videoList ?: emptyList()
                        showPage(videoAdapter, videoPageNo == 1, videos, t?.hasMore == true)
                        if (videos.isNotEmpty()) {
                            videoPageNo++
                        }
                    }

                    override fun responseOnError(msg: String?) {
                        super.responseOnError(msg)
                        ToastUtil.showToast(msg)
                        videoAdapter.loadMoreFail()
                    }
                })
        )
    }

    private fun searchUsers() {
        searchRxManager.add(
            RequestService.getInstance()
                .searchUser(currentKeyword, PAGE_SIZE, userPageNo)
                .subscribe(object : BaseResponseSubscriber<SearchUserResultBean>() {
                    override fun responseOnNext(t: SearchUserResultBean?) {
                        val users = t?.userList ?: emptyList()
                        showPage(userAdapter, userPageNo == 1, users.map { SearchUserItem(it) }, t?.hasMore == true)
                        if (users.isNotEmpty()) {
                            userPageNo++
                        }
                    }

                    override fun responseOnError(msg: String?) {
                        super.responseOnError(msg)
                        ToastUtil.showToast(msg)
                        userAdapter.loadMoreFail()
                    }
                })
        )
    }

    /**
     * Appends one page; an empty first page shows the EmptyEntityItem placeholder instead.
     */
    private fun showPage(adapter: SearchResultAdapter, firstPage: Boolean, items: List<MultiItemEntity>, hasMore: Boolean) {
        if (firstPage && items.isEmpty()) {
            adapter.setNewData(mutableListOf<MultiItemEntity>(EmptyEntityItem()))
            adapter.loadMoreEnd(true)
            return
        }
        adapter.addData(items)
        if (hasMore && items.isNotEmpty()) {
            adapter.loadMoreComplete()
        } else {
            adapter.loadMoreEndAuto()
        }
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(editSearch.windowToken, 0)
    }

    override fun onDestroy() {
        searchRxManager.clear()
        super.onDestroy()
        unbinder?.unbind()
        unbinder = null
    }

    /**
     * The three result lists as the pages of the ViewPager.
     */
    private class ResultPagerAdapter(private val pages: List<View>, private val titles: List<String>) : PagerAdapter() {

        override fun getCount(): Int = pages.size

        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(pages[position])
            return pages[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getPageTitle(position: Int): CharSequence = titles[position]
    }
}
