/*
 * Only inflates its layout; it loads no data, binds no views and handles no clicks.
 */
package com.zendalia.qhzc.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseFragment;

public class IdCardAuthenticationFragment extends BaseFragment {
    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent inflates the layout unattached, so layout_* attributes on its root are not
        // applied from a container.
        return inflater.inflate(R.layout.fragment_id_authentication,null);
    }

    @Override
    protected void onViewClick(View v) {

    }
}
