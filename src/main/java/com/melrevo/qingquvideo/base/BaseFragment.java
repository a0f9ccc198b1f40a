/*
 * Base fragment that inflates the subclass's layout, keeps the root view, and resets its RxManager
 * when that view is destroyed.
 */
package com.melrevo.qingquvideo.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevo.qingquvideo.http.RxManager;

public abstract class BaseFragment extends Fragment {

    protected View mRootView;

    public RxManager mRxManager = new RxManager();

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    public View requireView() {
        // Falls back to the stored root while getView returns null, e.g. after onDestroyView.
        return getView() != null ? getView() : mRootView;
    }

    @Override
    public void onDestroyView() {
        mRxManager.reset();
        super.onDestroyView();
    }
}
