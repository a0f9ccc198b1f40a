// Stand-in for FlowLayout by hongyangAndroid (no registry serves it): the members this project calls.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/** FlowLayout filled from a TagAdapter, 5dp around each tag. */
public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.mTagDatas.size(); i++) {
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            addView(adapter.getView(this, i, adapter.mTagDatas.get(i)), lp);
        }
    }
}
