package com.melrevo.qingquvideo.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevo.qingquvideo.http.RxManager;

/**
 * Base of the app's fragments: inflates {@link #getLayoutId()} into {@link #mRootView} and
 * cancels the requests kept in {@link #mRxManager} when the view is destroyed.
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView;

    public RxManager mRxManager = new RxManager();

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    /**
     * The fragment's view (the inflated root while the view is being created).
     *
     * @throws IllegalStateException when no view has been created
     */
    public View requireView() {
        View view = getView();
        if (view == null) {
            view = mRootView;
        }
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        mRxManager.reset();
        super.onDestroyView();
    }
}
