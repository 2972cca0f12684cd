/*
 * Gives fragments a fixed series of optional hooks for building their view, and a place to keep
 * requests that end with the fragment. The view is taken from the first of the three factory hooks
 * that returns non-null. It is kept in contentView, which the findView helpers read, so those
 * helpers work only after onCreateView has run. Each setup hook is called once, in the order
 * written, and does nothing unless overridden.
 */
package com.zendalia.qhzc.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's fragments. onCreateView takes the view from createView (or
 * createContentView, or inflateView), then finds the views and binds the listeners; onActivityCreated loads the
 * data. Clicks on views that use this fragment as listener go to onViewClick. Requests kept in
 * subscriptions are cancelled in onDestroy.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * After unsubscribe, an RxJava CompositeSubscription unsubscribes anything added to it at
     * once, so requests added after onDestroy never run.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    /** The same requests as subscriptions, under the name some fragments use. */
    protected CompositeSubscription compositeSubscription = subscriptions;

    private View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = createView(inflater, container, savedInstanceState);
        // If all three factories return null, the fragment has no view and contentView stays null,
        // so findView calls then throw a NullPointerException.
        if (contentView == null) {
            contentView = createContentView(inflater, container, savedInstanceState);
        }
        if (contentView == null) {
            contentView = inflateView(inflater, container, savedInstanceState);
        }
        // Both initView overloads run, the no-argument one first, so a subclass may override
        // either.
        initView();
        initView(contentView);
        initViews();
        findViews();
        onViewCreated(contentView);
        onViewReady(contentView);
        bindViews(contentView);
        initListener();
        initListeners();
        bindListeners();
        setListeners();
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the views found there are set up before initData loads
        // data into them.
        initData();
    }

    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected void initView() {
    }

    protected void initView(View rootView) {
    }

    protected void initViews() {
    }

    protected void findViews() {
    }

    protected void onViewCreated(View rootView) {
    }

    protected void onViewReady(View rootView) {
    }

    protected void bindViews(View rootView) {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    protected void setListeners() {
    }

    protected void initData() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // The cast is unchecked: asking for the wrong view type fails with a ClassCastException
        // where the caller assigns the result, not here.
        return (T) contentView.findViewById(id);
    }

    /**
     * Same lookup as findView, under the name some fragments call; getChildView below is the same.
     */
    protected <T extends View> T findViewById(int id) {
        return findView(id);
    }

    protected <T extends View> T getChildView(int id) {
        return findView(id);
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected void onViewClick(View v) {
    }

    @Override
    public void onDestroy() {
        // Cancels the kept requests before the fragment is destroyed, so their callbacks stop
        // arriving.
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
