/*
 * Hosts one NowUseCarFragment and needs a launching intent that carries a MyLocation under
 * "cur_location" and a ParkBean under "now_parkbean". onCreate checks the two extras in that
 * order. If either is missing, it shows a toast and finishes before any fragment or status bar
 * work. Otherwise it adds the fragment and sets a white status bar.
 */
package com.zendalia.qhzc.nowUseCar;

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

public class NowUseCarActivity extends AppCompatActivity  {
    private static final String TAG = "NowUseCarActivity";
    private MyLocation location;
    private ParkBean parkBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.error(TAG,"TAG NowUseCarActivity onCreate");
        setContentView(R.layout.activity_now_use_car);
        location = getIntent().getParcelableExtra("cur_location");
        if (location == null){
            ToastUtils.toast(this,"数据异常，请定位成功后重新尝试");
            finish();
            return;
        }
        parkBean = (ParkBean) getIntent().getSerializableExtra("now_parkbean");
        if (parkBean == null){
            ToastUtils.toast(this,"数据异常，请选择取车网点后重新尝试");
            finish();
            return;
        }

        initFragment();
        StatusBarUtils.setStatusBarColor(this,Color.WHITE);
        StatusBarUtils.setStatusBarDarkMode(this,false);
    }

    private void initFragment() {
        Statistics.INSTANCE.onActivityCreate(this);
        // The lookup comes first because the FragmentManager restores the fragment after a
        // configuration change; without it, a second copy would be added to contentFrame.
        NowUseCarFragment orderPayFndFragment = (NowUseCarFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (orderPayFndFragment == null) {
            // Create the fragment
            orderPayFndFragment = NowUseCarFragment.newInstance(location,parkBean);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), orderPayFndFragment, R.id.contentFrame);
        }
    }
    @Override
    public void onBackPressed() {
      // Back just finishes the activity.
      finish();
    }
}
