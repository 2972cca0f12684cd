/*
 * Hosts the in-use rental screen as two fragments, one for the map and one for car control, and
 * implements OnDZNowUseCarListener so requests are routed between them. initData reads a
 * BleControlBean from the intent. It then reuses fragments already held by the fragment manager,
 * or adds new ones built from that bean. Each listener method forwards to one fragment only when
 * that fragment exists and is added; the getters return null otherwise. Lifecycle hooks, touch
 * dispatch and the title bar also forward to the control fragment.
 */
package com.zendalia.qhzc.ui.nowrentcar;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import cn.com.gallelia.fszl.bean.BleControlBean;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import cn.com.gallelia.fszl.url.WebUrls;

import app.util.SpUtil;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.widget.TitleBar2;

public class DZNowUseCarActivity extends BaseActivity implements OnDZNowUseCarListener {
    private TitleBar2 titleBar;
    private DZNowUseCarMapFragment mapFragment;
    private DZNowControlCarFragment controlCarFragment;

    /**
     * Order and BLE data from the "BleControlBean" intent extra, handed to both fragments when
     * they are created; null when the extra is absent.
     */
    private BleControlBean bleControlBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_now_rent_use_car;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
    }

    @Override
    protected void initListener() {
        titleBar.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read before the fragments are set up because both newInstance calls take this bean.
        bleControlBean = (BleControlBean) getIntent().getSerializableExtra("BleControlBean");
        initMapFragment();
        initControlCarFragment();

        // Caches the order number only on first creation, not when the activity is recreated from
        // saved state, and skips it when no bean was passed.
        if(savedInstanceState == null && bleControlBean != null) {
            SpUtil.saveCache(this, "sp_cache_key_customer_order", bleControlBean.getmOrderNo());
        }
    }

    private void initMapFragment() {
        // Looking the fragment up first reuses one the fragment manager restored after recreation,
        // so a second copy is not added to the same container.
        mapFragment = (DZNowUseCarMapFragment) getSupportFragmentManager().findFragmentById(R.id.fl_map_info);
        if (mapFragment == null) {
            mapFragment = DZNowUseCarMapFragment.newInstance(bleControlBean);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fl_map_info, mapFragment);
            ft.commit();
        }
    }

    private void initControlCarFragment() {
        controlCarFragment = (DZNowControlCarFragment) getSupportFragmentManager().findFragmentById(R.id.fl_control_car);
        if (controlCarFragment == null) {
            controlCarFragment = DZNowControlCarFragment.newInstance(bleControlBean);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fl_control_car, controlCarFragment);
            ft.commit();
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back finishes the activity unless it is already finishing.
        if (id == R.id.title_bar_back) {
            if (!isFinishing()) {
                finish();
            }
        } else if (id == R.id.title_bar_right_pic){
            // The help center page opens only while the control fragment reports that the car can
            // be controlled.
            if(canControlCar()) {
                WebviewActivity.start(activity, WebUrls.getHelpCenterUrl(activity));
            }
        }
    }

    /**
     * False when the control fragment is missing or not yet added, so callers never reach a
     * detached fragment.
     */
    public boolean canControlCar() {
        return controlCarFragment != null && controlCarFragment.isAdded() && controlCarFragment.canControlCar();
    }

    @Override
    public MyLocation getMyLocation() {
        if(mapFragment != null && mapFragment.isAdded()) {
            return mapFragment.getMyLocation();
        }
        return null;
    }

    @Override
    public void updateMapAddress(String address) {
        if(mapFragment != null && mapFragment.isAdded()) {
            mapFragment.selectParkMarker(address);
        }
    }

    @Override
    public void moveMapTo(double lat, double lng) {
        if(mapFragment != null && mapFragment.isAdded()) {
            mapFragment.showCarMarker(lat, lng);
        }
    }

    @Override
    public void refreshControlCar() {
        // A refresh here is carried out by disconnecting BLE in the control fragment.
        if(controlCarFragment != null && controlCarFragment.isAdded()) {
            controlCarFragment.disconnectBle();
        }
    }

    @Override
    public void clearMapOverlays() {
        if(mapFragment != null && mapFragment.isAdded()) {
            // Clearing overlays is delegated to the map fragment's relocate.
            mapFragment.relocate();
        }
    }

    @Override
    public void setOpenedCity(OpenedCityBean city) {
        if(mapFragment != null && mapFragment.isAdded()) {
            mapFragment.switchCity(city);
        }
    }

    @Override
    public OpenedCityBean getOpenedCity() {
        if(mapFragment != null && mapFragment.isAdded()) {
            return mapFragment.getCity();
        }
        return null;
    }

    @Override
    public void setMapEnabled(boolean enabled) {
        if(mapFragment != null && mapFragment.isAdded()) {
            mapFragment.setParkEnabled(enabled);
        }
    }

    @Override
    public void setControlEnabled(boolean enabled) {
        if(controlCarFragment != null && controlCarFragment.isAdded()) {
            // The flag is passed as the control fragment's bottom sheet expanded state.
            controlCarFragment.setBottomSheetExpanded(enabled);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is offered to the control fragment first. When the fragment reports
        // that the touch dismissed the car status, returning true consumes the event, so no view
        // below gets it. Every other event goes through normal dispatch.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if(controlCarFragment != null && controlCarFragment.isAdded()) {
                if(controlCarFragment.dismissCarStatusOnTouch(event.getX(), event.getY())) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(controlCarFragment != null && controlCarFragment.isAdded()) {
            // onRestart runs when the user comes back from another activity, not on first start,
            // so violation debt is rechecked each time the screen returns.
            controlCarFragment.checkViolationDebt();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(controlCarFragment != null && controlCarFragment.isAdded()) {
            // The low oil check is on only while this window has focus, for example off while a
            // dialog or another activity covers it.
            controlCarFragment.setLowOilCheckEnabled(hasFocus);
        }
    }
}
