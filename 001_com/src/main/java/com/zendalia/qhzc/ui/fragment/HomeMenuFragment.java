/*
 * Builds its view in code as one TextView and leaves every other base-fragment hook empty, so it
 * loads no data and reacts to no clicks.
 */
package com.zendalia.qhzc.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.base.BaseFragment;

/**
 * 首页菜单fragment
 */

public class HomeMenuFragment extends BaseFragment {
    private static final String FRAGMENT_TAG = "HomeContentFragment";


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv=new TextView(getActivity());
        // The text is the class's simple name, "HomeMenuFragment"; no layout resource is used.
        tv.setText(this.getClass().getSimpleName());
        return  tv;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }



    @Override
    protected void onViewClick(View v) {

    }




}
