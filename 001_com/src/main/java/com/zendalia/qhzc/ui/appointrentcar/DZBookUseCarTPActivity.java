/*
 * Hosts two fragments, a map in fl_map_info and a car-control panel in fl_control_car, and
 * implements BookUseCarHost by forwarding each call to the matching fragment only while it is
 * added. The BleControlBean from the intent goes to both fragments, and on a fresh start its order
 * number is cached in SPUtil. The activity also relays touch-downs, window focus and restarts to
 * the control fragment, and it gates the help-center link on that fragment's state.
 */
package com.zendalia.qhzc.ui.appointrentcar;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.bean.BleControlBean;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import mqj.com.amap.MyLocation;

import cn.com.gallelia.fszl.utils.SPUtil;
import qhzc.zendalia.com.widget.TitleBar;

/**
 * 用车界面，包含用车地图界面和控车界面
 */
public class DZBookUseCarTPActivity extends BaseActivity implements BookUseCarHost {

    private TitleBar titleBar;
    private DZBookUseCarMapTPFragment mapFragment;
    private DZBookControlCarTPFragment controlCarFragment;
    private BleControlBean controlBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appoint_rent_use_car_tp;
    }

    @Override
    protected void findViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
    }

    @Override
    protected void setListeners() {
        titleBar.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        // A missing extra leaves controlBean null, and it is still passed to both fragments.
        controlBean = (BleControlBean) getIntent().getSerializableExtra("BleControlBean");
        initMapFragment();
        initControlCarFragment();
        // A null bundle means a fresh start, not a recreation, so the order number is cached once
        // under "sp_cache_key_customer_order".
        if (bundle == null && controlBean != null) {
            SPUtil.put(this, "sp_cache_key_customer_order", controlBean.getmOrderNo());
        }
    }

    private void initMapFragment() {
        // After recreation the FragmentManager has already restored the fragment, so it is looked
        // up by container id and reused instead of adding a duplicate.
        mapFragment = (DZBookUseCarMapTPFragment) getSupportFragmentManager().findFragmentById(R.id.fl_map_info);
        if (mapFragment == null) {
            mapFragment = DZBookUseCarMapTPFragment.newInstance(controlBean);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fl_map_info, mapFragment);
            ft.commit();
        }
    }

    private void initControlCarFragment() {
        controlCarFragment = (DZBookControlCarTPFragment) getSupportFragmentManager().findFragmentById(R.id.fl_control_car);
        if (controlCarFragment == null) {
            controlCarFragment = DZBookControlCarTPFragment.newInstance(controlBean);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fl_control_car, controlCarFragment);
            ft.commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity. The right icon opens the help-center page only when
        // isControlCarReady is true; otherwise the tap is ignored.
        switch (v.getId()) {
            case R.id.title_bar_back:
                if (!isFinishing()) {
                    finish();
                }
                break;
            case R.id.title_bar_right_pic:
                if (!isControlCarReady()) {
                    break;
                }
                WebviewActivity.start(mContext, WebUrls.getHelpCenterUrl(mContext));
                break;
            default:
                break;
        }
    }

    public boolean isControlCarReady() {
        // All three checks must pass; a missing or detached control fragment yields false.
        return controlCarFragment != null && controlCarFragment.isAdded() && controlCarFragment.canReturnCar();
    }

    @Override
    public MyLocation getMyLocation() {
        // Returns null while the map fragment is not attached, so callers must handle null.
        if (mapFragment != null && mapFragment.isAdded()) {
            return mapFragment.getMyLocation();
        }
        return null;
    }

    @Override
    public void locateToMe() {
        if (mapFragment != null && mapFragment.isAdded()) {
            mapFragment.locateToMe();
        }
    }

    @Override
    public void setFollowingLocation(boolean following) {
        if (mapFragment != null && mapFragment.isAdded()) {
            mapFragment.setFollowingLocation(following);
        }
    }

    @Override
    public void onMapSlideChanged(boolean isOpened) {
        if (controlCarFragment != null && controlCarFragment.isAdded()) {
            controlCarFragment.onMapSlideChanged(isOpened);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 按下时先交给控车界面处理，已处理则拦截
        if (ev.getAction() == MotionEvent.ACTION_DOWN && controlCarFragment != null && controlCarFragment.isAdded()) {
            if (controlCarFragment.onTouchOutside(ev.getX(), ev.getY())) {
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (controlCarFragment != null && controlCarFragment.isAdded()) {
            // On coming back from the stopped state, the violation debt is queried again.
            controlCarFragment.queryViolationDebt();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (controlCarFragment != null && controlCarFragment.isAdded()) {
            // Window focus is passed on as the control fragment's visible-to-user flag.
            controlCarFragment.setVisibleToUser(hasFocus);
        }
    }

    @Override
    protected void onViewReady(View view) {
    }
}
