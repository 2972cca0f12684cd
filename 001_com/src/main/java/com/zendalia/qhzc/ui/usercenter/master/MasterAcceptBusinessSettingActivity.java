/*
 * Opens the order-taking business settings screen for one car: start puts the car id into the
 * intent, and initData reads it back into carId.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;

/**
 * 接单业务设置
 */
public class MasterAcceptBusinessSettingActivity extends BaseActivity {

    /**
     * Null when the screen is started without a "carId" extra.
     */
    private String carId;

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_accept_business_setting;
    }

    /**
     * @param activity 来源页面
     * @param carId 车辆id
     */
    public static void start(final Activity activity, String carId) {
        // Any exception from startActivity is caught and dropped, so a failed launch does nothing
        // visible.
        try {
            activity.startActivity(new Intent(activity, MasterAcceptBusinessSettingActivity.class)
                    .putExtra("carId", carId));
        } catch (Exception e) {

        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        carId = getIntent().getStringExtra("carId");
    }
}
