/*
 * Hosts the map fragment and the car-control fragment, and implements NowControlHost so each
 * fragment reaches the other through this activity. Fragments are first looked up by container id,
 * so after recreation the existing instances are reused instead of being added again. Every
 * forwarding method acts only when its target fragment exists and is added; otherwise the call is
 * dropped. Touches, window focus and restarts are also passed to the control fragment.
 */
package com.zendalia.qhzc.ui.nowrentcar;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.url.WebUrls;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.model.ParkBean;
import cn.com.gallelia.fszl.utils.SPUtil;
import qhzc.zendalia.com.widget.TitleBar;

public class DZNowUseCarTPActivity extends BaseActivity implements NowControlHost {

    private TitleBar titleBar;
    private DZNowUseCarMapTPFragment mapFragment;
    private DZNowControlCarTPFragment controlFragment;
    private BleControlBean bleControlBean;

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
        titleBar.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The same bean is handed to both fragments as their arguments.
        bleControlBean = (BleControlBean) getIntent().getSerializableExtra("BleControlBean");

        initMapFragment();
        initControlFragment();

        // The order number is cached only on first creation, not when the activity is restored
        // from saved state.
        if (savedInstanceState == null) {
            if (bleControlBean != null) {
                SPUtil.put(this, "sp_cache_key_customer_order", bleControlBean.getmOrderNo());
            }
        }
    }

    @Override
    protected void onViewReady(View inflatedView) {

    }

    private void initMapFragment() {
        // Returns the fragment restored by the fragment manager after recreation; a new one is
        // added only when none exists.
        mapFragment = (DZNowUseCarMapTPFragment) getSupportFragmentManager().findFragmentById(R.id.fl_map_info);
        if (mapFragment == null) {
            mapFragment = DZNowUseCarMapTPFragment.newInstance(bleControlBean);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_map_info, mapFragment);
            transaction.commit();
        }
    }

    private void initControlFragment() {
        controlFragment = (DZNowControlCarTPFragment) getSupportFragmentManager().findFragmentById(R.id.fl_control_car);
        if (controlFragment == null) {
            controlFragment = DZNowControlCarTPFragment.newInstance(bleControlBean);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_control_car, controlFragment);
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity; the help icon opens the help center only while the control
        // panel is ready.
        switch (v.getId()) {
            case R.id.title_bar_back:
                if (!isFinishing()) {
                    finish();
                }
                break;
            case R.id.title_bar_right_pic:
                if (isControlPanelReady()) {
                    WebviewActivity.start(context, WebUrls.getHelpCenterUrl(context));
                }
                break;
        }
    }

    /**
     * True only when the control fragment is attached and reports that it can control the car.
     */
    public boolean isControlPanelReady() {
        return controlFragment != null && controlFragment.isAdded() && controlFragment.canControl();
    }

    @Override
    public MyLocation getMyLocation() {
        // Returns null while the map fragment is not added.
        return mapFragment != null && mapFragment.isAdded() ? mapFragment.getMyLocation() : null;
    }

    @Override
    public void focusParkMarker() {
        if (mapFragment != null && mapFragment.isAdded()) {
            mapFragment.focusParkMarker();
        }
    }

    @Override
    public void openSiteDetail() {
        if (mapFragment != null && mapFragment.isAdded()) {
            mapFragment.openSiteDetail();
        }
    }

    @Override
    public void moveCarMarker(double lat, double lng) {
        if (mapFragment != null && mapFragment.isAdded()) {
            mapFragment.moveCarMarker(lat, lng);
        }
    }

    @Override
    public void refreshControlCar() {
        if (controlFragment != null && controlFragment.isAdded()) {
            // The refresh request is handled by disconnecting Bluetooth in the control fragment.
            controlFragment.disconnectBle();
        }
    }

    @Override
    public void locateMap() {
        if (mapFragment != null && mapFragment.isAdded()) {
            mapFragment.moveToMyLocation();
        }
    }

    @Override
    public void setMapFollow(boolean follow) {
        if (mapFragment != null && mapFragment.isAdded()) {
            mapFragment.setFollowMode(follow);
        }
    }

    @Override
    public void setControlCarFocus(boolean focus) {
        if (controlFragment != null && controlFragment.isAdded()) {
            controlFragment.setExpanded(focus);
        }
    }

    @Override
    public void showPark(ParkBean bean) {
        if (mapFragment != null && mapFragment.isAdded()) {
            mapFragment.showPark(bean);
        }
    }

    /**
     * On ACTION_DOWN the control fragment gets the first chance to handle a touch outside its
     * panel; returning true consumes the event, so the views below never receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (controlFragment != null && controlFragment.isAdded()) {
                if (controlFragment.dispatchTouchOutside(ev.getX(), ev.getY())) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The debt check runs each time the activity comes back from being stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (controlFragment != null && controlFragment.isAdded()) {
            controlFragment.checkViolationDebt();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Notices from the control fragment are enabled only while this window has focus.
        super.onWindowFocusChanged(hasFocus);
        if (controlFragment != null && controlFragment.isAdded()) {
            controlFragment.setObdNoticeEnabled(hasFocus);
        }
    }
}
