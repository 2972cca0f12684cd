/*
 * Defers loadData until the fragment both has a view and is visible to the user, and runs it at
 * most once per instance through the dataLoaded flag. Subclasses give the layout id, find their
 * views in bindViews and fetch their data in loadData. Resume and pause are also reported to
 * Statistics.
 */
package com.zendalia.qhzc.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.umeng.Statistics;

/**
 * Fragment 懒加载
 */
public abstract class LazyLoadFragment extends Fragment {
    protected Activity activity;

    protected boolean dataLoaded;

    protected View rootView;


    protected abstract int getLayoutId();

    /**
     * 查找Views
     */
    protected abstract void bindViews(View view, Bundle savedInstanceState);

    @Override
    public void onResume() {
        super.onResume();
        /*通知Umeng回调fragment生命周期的resume的开始状态*/
        Statistics.INSTANCE.onFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        /*通知Umeng回调fragment生命周期的pause的开始状态*/
        Statistics.INSTANCE.onFragmentPause(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is cached and returned again when the view is recreated, so the old
        // tree is reused.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        return rootView;
    }

    /**
     * execute the event after all of the pageView initialized.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews runs on every activity creation with the cached view; loading here covers a
        // fragment that was already visible before its view existed.
        this.bindViews(rootView, savedInstanceState);
        if (getUserVisibleHint() && !dataLoaded) {
            this.loadData();
            dataLoaded = true;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A hint that arrives before onCreateView is ignored here and picked up by
        // onActivityCreated through getUserVisibleHint.
        if (rootView == null) {
            return;
        }
        if (!dataLoaded && isVisibleToUser) {
            this.loadData();
            dataLoaded = true;
        }
    }

    /**
     * 加载数据
     */
    protected abstract void loadData();

}
