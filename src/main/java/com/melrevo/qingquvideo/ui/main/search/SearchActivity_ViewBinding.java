/*
 * Connects `SearchActivity`'s view fields and click handlers to views found by layout id, and
 * removes them again in `unbind`. The constructor looks up each required view by id and type and
 * assigns it to the activity. It also wires three clickable views through
 * `DebouncingOnClickListener` to the single `target.onClick`, which must tell them apart by the
 * view passed in. Those three views are kept in fields so that `unbind` can detach their listeners
 * after clearing the activity's fields. `unbind` may be called only once.
 */
package com.melrevo.qingquvideo.ui.main.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrevo.qingquvideo.R;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by `unbind`; a null value means the bindings are gone.
   */
  private SearchActivity target;

  /**
   * This field and the two below keep the clickable views so `unbind` can remove their listeners.
   */
  private View view7f080042;

  private View view7f0800f7;

  private View view7f0801cd;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description appears in the exception thrown when the id is missing or the view
    // has the wrong type.
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", EditText.class);
    // The clear button is looked up once and serves both as a field and as a click source.
    view = Utils.findRequiredView(source, R.id.btn_clear_keyword, "field 'btnClearKeyword' and method 'onClick'");
    target.btnClearKeyword = Utils.castView(view, R.id.btn_clear_keyword, "field 'btnClearKeyword'", ImageView.class);
    view7f080042 = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap does not call `onClick` twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchEditLayout = Utils.findRequiredViewAsType(source, R.id.search_edit_layout, "field 'searchEditLayout'", RelativeLayout.class);
    target.searchCategoryTabLayout = Utils.findRequiredViewAsType(source, R.id.search_category_tab_layout, "field 'searchCategoryTabLayout'", TabLayout.class);
    target.searchResultViewpager = Utils.findRequiredViewAsType(source, R.id.search_result_viewpager, "field 'searchResultViewpager'", ViewPager.class);
    target.searchPageRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_page_list, "field 'searchPageRecyclerView'", RecyclerView.class);
    // The back icon and the search text are bound only for clicks; the activity gets no field for
    // them.
    view = Utils.findRequiredView(source, R.id.icon_search_back, "method 'onClick'");
    view7f0800f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_text, "method 'onClick'");
    view7f0801cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call hits the guard above.
    this.target = null;

    target.editSearch = null;
    target.btnClearKeyword = null;
    target.searchEditLayout = null;
    target.searchCategoryTabLayout = null;
    target.searchResultViewpager = null;
    target.searchPageRecyclerView = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer reference it.
    view7f080042.setOnClickListener(null);
    view7f080042 = null;
    view7f0800f7.setOnClickListener(null);
    view7f0800f7 = null;
    view7f0801cd.setOnClickListener(null);
    view7f0801cd = null;
  }
}
