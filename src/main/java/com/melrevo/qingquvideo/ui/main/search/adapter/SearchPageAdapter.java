/*
 * Drives the search landing page list with three row types: a search-history block shown as
 * clickable tags, a hot-search header, and hot-word cells with cover images. Each row type is tied
 * to a layout in the constructor. `convert` fills history and hot-word rows, while the header row
 * is left as its static layout. Taps on a tag, a hot word or the delete button go out through the
 * optional `SearchListener`. The screen width is measured once when the adapter is built and used
 * to size the hot-word cells.
 */
package com.melrevo.qingquvideo.ui.main.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.melrevo.base.util.Utils;
import com.melrevo.qingquvideo.R;
import com.melrevo.qingquvideo.bean.HotSearchWord;
import com.melrevo.qingquvideo.util.adapter.BaseMultiItemExpandAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import imageloader.libin.com.images.loader.ImageLoader;

import java.util.List;

public class SearchPageAdapter extends BaseMultiItemExpandAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * The same constants are returned by the item classes and passed to `addItemType`, which pairs
     * each one with its layout.
     */
    public static final int ITEM_TYPE_RECORD = 1;
    public static final int ITEM_TYPE_HOT_DESC = 2;
    public static final int ITEM_TYPE_HOT_WORD = 3;


    private Context mContext;
    /**
     * Read once in the constructor; a later rotation or resize does not update it.
     */
    private int mScreenWidth;

    /**
     * May be null, so every call site checks it first.
     */
    private SearchListener mSearchListener;



    public SearchPageAdapter(List<MultiItemEntity> data, Context context,SearchListener listener) {
        super(data);
        mContext = context;
        mScreenWidth = CommonUtil.getScreenWidth(context);
        mSearchListener = listener;
        addItemType(ITEM_TYPE_RECORD, R.layout.layout_item_search_page_records);
        addItemType(ITEM_TYPE_HOT_DESC, R.layout.layout_item_search_page_hot_desc);
        addItemType(ITEM_TYPE_HOT_WORD, R.layout.layout_item_search_page_hot_word);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item.getItemType()==ITEM_TYPE_RECORD){
            SearchRecordItem searchRecordItem=(SearchRecordItem)item;
            TagFlowLayout tagFlowLayout = helper.getView(R.id.search_record_flow_layout);
            // The tags and the delete button are set up only when the history list is non-empty.
            if (Utils.listNotEmpty(searchRecordItem.records)){
                tagFlowLayout.setAdapter(new SearchTagLayoutAdapter(searchRecordItem.records));
                helper.getView(R.id.search_record_delete_button).setOnClickListener(v-> {
                   if (mSearchListener!=null){
                       mSearchListener.onRecordClear();
                   }
                });
            }
        }else if(item.getItemType()==ITEM_TYPE_HOT_WORD){
            HotSearchWord hotSearchWord = (HotSearchWord)item;
            helper.setText(R.id.item_search_hot_word_text,hotSearchWord.getSearchWord());
            RelativeLayout relativeLayout = helper.getView(R.id.item_search_hot_word_container);
            // Three square cells per row after a 36dp total margin. For example, a 1080px screen
            // at density 3 gives (1080 − 108) / 3 = 324px per side.
            int wordWidth=(mScreenWidth-CommonUtil.dip2px(mContext,36))/3;
            ImageLoader.with(mContext).url(hotSearchWord.getCoverImagePath()).into(helper.getView(R.id.item_search_hot_word_cover));
            // The cast requires the container's parent to be a `RelativeLayout`.
            RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams)relativeLayout.getLayoutParams());
            params.width=wordWidth;
            params.height=wordWidth;
            relativeLayout.setLayoutParams(params);
            helper.itemView.setOnClickListener(v->{
                if (mSearchListener!=null){
                    // The search uses `getActuallySearchWord`, which may differ from the displayed
                    // `getSearchWord` text.
                    mSearchListener.onWordSearch(hotSearchWord.getActuallySearchWord());
                }
            });

        }
    }

    /**
     * Carries the history strings as a single row of type 1.
     */
    public static class SearchRecordItem implements MultiItemEntity {
        private List<String> records;

        public  SearchRecordItem(List<String> records){
            this.records=records;
        }

        public List<String> getRecords() {
            return records;
        }

        public void setRecords(List<String> records) {
            this.records = records;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_RECORD;
        }
    }

    /**
     * A data-less marker row; its type alone selects the header layout.
     */
    public static class HotDescItem implements MultiItemEntity {
        @Override
        public int getItemType() {
            return ITEM_TYPE_HOT_DESC;
        }
    }


    /**
     * A non-static inner class, so it can use the outer adapter's context and listener.
     */
    private class SearchTagLayoutAdapter extends TagAdapter<String> {

        public SearchTagLayoutAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String t) {
            // Inflated with a null parent, so layout attributes on the tag's root element are not
            // applied.
            TextView tagTextView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_item_search_tag, null);
            tagTextView.setText(t);
            tagTextView.setOnClickListener(v->{
                // Blank or whitespace-only tags do nothing; others are trimmed first, so " cat "
                // searches for "cat".
                if (!TextUtils.isEmpty(t.trim())&&mSearchListener!=null){
                     mSearchListener.onWordSearch(t.trim());
                }
            });
            return tagTextView;

        }

    }

    /**
     * Implemented by the page's owner to run a search for a word and to clear the stored history.
     */
    public interface SearchListener{
        void onWordSearch(String word);
        void onRecordClear();
    }
}
