/*
 * Hosts RedCarFragment for a screen that needs the current location and a chosen pickup point,
 * both passed as extras in the launching Intent. onCreate checks those extras and closes the
 * screen with a toast if either is absent. Otherwise it attaches the fragment and styles the
 * status bar.
 */
package com.zendalia.qhzc.redcar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.utils.ActivityUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.mylibrary.imageutil.Logger;
import app.util.StatusBarUtils;

public class RedCarActivity extends AppCompatActivity {
    private static final String TAG = "RedCarActivity";

    private MyLocation location;
    private ParkBean parkBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.error(TAG, "TAG NowUseCarActivity onCreate");
        setContentView(R.layout.activity_redcar);
        // Location is checked before the park point, so a missing location is the one reported
        // when both are absent.
        location = getIntent().getParcelableExtra("cur_location");
        if (location == null) {
            ToastUtils.toast(this, "数据异常，请定位成功后重新尝试");
            finish();
            return;
        }

        parkBean = (ParkBean) getIntent().getSerializableExtra("now_parkbean");
        if (parkBean == null) {
            ToastUtils.toast(this, "数据异常，请选择取车网点后重新尝试");
            finish();
            return;
        }
        setupFragment();
        // The white status bar with dark mode off is applied only after valid extras, since the
        // early returns skip it.
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils.setStatusBarDarkMode(this, false);
    }

    /**
     * 添加页面 Fragment
     */
    private void setupFragment() {
        Statistics.INSTANCE.onActivityCreate(this);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // built and added only when contentFrame holds none.
        RedCarFragment fragment = (RedCarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            // Create the fragment
            fragment = RedCarFragment.newInstance(location,parkBean);
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
