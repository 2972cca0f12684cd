/*
 * Screen that only shows the activity_control_car layout; every BaseActivity hook is empty, so it
 * loads no data, binds no listeners and handles no clicks.
 */
package com.zendalia.qhzc.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;

public class ControlCarActivity extends BaseActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_car;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onViewClick(View v) {

    }
}
