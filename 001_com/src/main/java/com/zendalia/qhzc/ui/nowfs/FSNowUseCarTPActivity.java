/*
 * Builds the partner time-share rent-now screen from its layout and places the map and control
 * fragments into their containers. Both fragments are created from the same "BleControlBean"
 * intent extra. Location, park and car-position calls from the fragments are passed to the map
 * fragment, but only while it is added. The other listener callbacks do nothing here.
 */
package com.zendalia.qhzc.ui.nowfs;

import android.os.Bundle;
import android.view.View;

import cn.com.gallelia.fszl.bean.BleControlBean;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.widget.TitleBar;

/**
 * The time-share rent-now screen for a partner's car, opened with the order's "BleControlBean".
 * It hosts FSNowUseCarMapTPFragment and the control panel FSNowControlCarTPFragment in the layout
 * of the partner rent-now screen (DZNowUseCarTPActivity) and answers the fragments'
 * NowUseCarListener calls.
 */
public class FSNowUseCarTPActivity extends BaseActivity implements NowUseCarListener {

    private TitleBar titleBar;
    /**
     * Kept so that listener calls can reach the map. It is set in initData and stays null until
     * then.
     */
    private FSNowUseCarMapTPFragment mapFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_now_rent_use_car_tp;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
    }

    @Override
    protected void bindListeners() {
        // Title bar clicks come to onClick, which acts only on the back button's id.
        titleBar.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Looking up the container first reuses a fragment restored after recreation, so a second
        // copy is not added on top of it.
        mapFragment = (FSNowUseCarMapTPFragment) getSupportFragmentManager().findFragmentById(R.id.fl_map_info);
        if (mapFragment == null) {
            mapFragment = FSNowUseCarMapTPFragment.newInstance(
                    (BleControlBean) getIntent().getSerializableExtra("BleControlBean"));
            getSupportFragmentManager().beginTransaction().add(R.id.fl_map_info, mapFragment).commit();
        }
        // The control fragment is not kept in a field; only the presence of its container's
        // fragment is checked before adding.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_control_car) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_control_car, FSNowControlCarTPFragment.newInstance(
                    (BleControlBean) getIntent().getSerializableExtra("BleControlBean"))).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // The isFinishing check keeps a repeated back click from calling finish again.
        if (v.getId() == R.id.title_bar_back && !isFinishing()) {
            finish();
        }
    }

    @Override
    public MyLocation getMyLocation() {
        // Returns null when the map fragment is missing or detached, so callers must handle a null
        // location.
        return mapFragment != null && mapFragment.isAdded() ? mapFragment.getMyLocation() : null;
    }

    @Override
    public void moveToMyLocation() {
        if (mapFragment != null && mapFragment.isAdded()) {
            mapFragment.moveToMyLocation();
        }
    }

    @Override
    public void onReturnParkLoaded(ParkBean park) {
        if (mapFragment != null && mapFragment.isAdded()) {
            mapFragment.showPark(park);
        }
    }

    @Override
    public void onCarPositionChanged(double latitude, double longitude) {
        if (mapFragment != null && mapFragment.isAdded()) {
            mapFragment.showCarMarker(latitude, longitude);
        }
    }

    /**
     * The callbacks from here on are accepted and deliberately ignored on this screen.
     */
    @Override
    public void onMapTapped(boolean follow) {
    }

    @Override
    public void onSlideStateChanged(boolean expanded) {
    }

    @Override
    public void onOrderStatusChanged(int code, String message) {
    }

    @Override
    public void onReturnCarParkNotice(ReturnCarParkNoticeResp resp) {
    }

    @Override
    public void onReturnCarStart() {
    }

    @Override
    public void onReturnCarEnd() {
    }

    @Override
    public void onReturnCarFailed() {
    }
}
