/*
 * Hosts the use-car screen in three fragment slots: map, car control and confirm-return. It
 * implements OnFSBookUseCarListener, so fragments reach each other only through this activity.
 * Each forwarding method does nothing, or returns null or false, unless its target fragment is
 * attached. The BleControlBean from the intent is shared by all three fragments and by the events
 * posted on the default EventBus. Control results are posted with tag "1" and finish() posts with
 * tag "3". The confirm-return fragment is added after a park notice and removed on back, on
 * backToControl or on recreation.
 */
package com.zendalia.qhzc.ui.appointfs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import cn.com.gallelia.fszl.activity.PreSettleActivity;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.event.LabelHolder;
import cn.com.gallelia.fszl.event.UseCarEvent;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import app.util.OrderStatus;
import app.util.SpUtil;
import qhzc.zendalia.com.widget.CustomAlertDialog;
import qhzc.zendalia.com.widget.TitleBar2;

public class FSBookUseCarActivity extends BaseActivity implements OnFSBookUseCarListener {

    private TitleBar2 titleBar;

    /**
     * Read from the "BleControlBean" intent extra and may be null; if it is null, finish() lands
     * in its catch block and posts no event.
     */
    private BleControlBean bleControlBean;

    private FSBookUseCarMapFragment mapFragment;
    private FSBookControlCarFragment controlCarFragment;
    /**
     * Non-null only between showConfirmReturnCarFragment and removeConfirmReturnCarFragment, which
     * set and clear it.
     */
    private FSBookConfirmReturnCarFragment confirmReturnCarFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appoint_fs_use_car;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar2) findViewById(R.id.titleBar);
    }

    @Override
    protected void initListener() {
        titleBar.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bleControlBean = (BleControlBean) getIntent().getSerializableExtra("BleControlBean");
        // The fragments are initialised before the order number is cached, and any restored
        // confirm-return fragment is dropped, so a recreated activity always starts on the control
        // view.
        initMapFragment();
        initControlCarFragment();
        removeConfirmReturnCarFragment();

        // The order number is cached only on a fresh launch, not when the activity is restored
        // from saved state.
        if (savedInstanceState == null && bleControlBean != null) {
            SpUtil.saveCache(this, "sp_cache_key_customer_order", bleControlBean.getmOrderNo());
        }
    }

    private void initMapFragment() {
        // Looking the fragment up by container id first reuses the one restored after recreation
        // instead of adding a duplicate; the same pattern is used for the other two slots.
        mapFragment = (FSBookUseCarMapFragment) getSupportFragmentManager().findFragmentById(R.id.fl_map_info);
        if (mapFragment == null) {
            mapFragment = FSBookUseCarMapFragment.newInstance(bleControlBean);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_map_info, mapFragment);
            transaction.commit();
        }
    }

    private void initControlCarFragment() {
        controlCarFragment = (FSBookControlCarFragment) getSupportFragmentManager().findFragmentById(R.id.fl_control_car);
        if (controlCarFragment == null) {
            controlCarFragment = FSBookControlCarFragment.newInstance(bleControlBean);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_control_car, controlCarFragment);
            transaction.commit();
        }
    }

    private void showConfirmReturnCarFragment(String orderNo, String carNo) {
        confirmReturnCarFragment =
                (FSBookConfirmReturnCarFragment) getSupportFragmentManager().findFragmentById(R.id.fl_confrim_return_car);
        // If a fragment is already in the slot, it is kept and the new orderNo and carNo are
        // ignored.
        if (confirmReturnCarFragment == null) {
            confirmReturnCarFragment = FSBookConfirmReturnCarFragment.newInstance(orderNo, carNo);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_confrim_return_car, confirmReturnCarFragment);
            transaction.commit();
        }
    }

    private void removeConfirmReturnCarFragment() {
        confirmReturnCarFragment =
                (FSBookConfirmReturnCarFragment) getSupportFragmentManager().findFragmentById(R.id.fl_confrim_return_car);
        if (confirmReturnCarFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(confirmReturnCarFragment);
            transaction.commit();
            // The field is cleared so later isAdded checks treat the confirm step as closed.
            confirmReturnCarFragment = null;
        }
    }

    @Override
    protected void onViewClick(View v) {
        // no-op
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back icon finishes the activity, while the help icon opens the help-centre web page
        // only when the control fragment allows door actions.
        if (id == R.id.title_bar_back) {
            if (!isFinishing()) {
                finish();
            }
        } else if (id == R.id.title_bar_right_pic) {
            if (isDoorActionAllowed()) {
                WebviewActivity.start(activity, WebUrls.getHelpCenterUrl(activity));
            }
        }
    }

    @Override
    public boolean isDoorActionAllowed() {
        // Returns false when the control fragment is missing or detached, which also blocks the
        // help link.
        return controlCarFragment != null && controlCarFragment.isAdded() && controlCarFragment.isDoorActionAllowed();
    }

    @Override
    public void finish() {
        try {
            if (controlCarFragment != null && controlCarFragment.isAdded()) {
                // The elapsed use time comes from the control fragment, and -1 is stored when it
                // is not attached.
                long useCarPeriods = controlCarFragment.getElapsedTime();
                bleControlBean.setUseCarPriods(useCarPeriods);
            } else {
                bleControlBean.setUseCarPriods(-1);
            }
            UseCarEvent useCarEvent = new UseCarEvent(bleControlBean);
            useCarEvent.setTag("3");
            org.greenrobot.eventbus.EventBus.getDefault().post(useCarEvent);
        } catch (Exception e) {
            // ignore and still finish
        }
        // This call is outside the try block, so the activity closes even if building or posting
        // the event throws.
        super.finish();
    }

    @Override
    public void onReturnCarParkNotice(ReturnCarParkNoticeResp bean) {
        LoadingDialog.dismissLoading();
        showConfirmReturnCarFragment(bleControlBean.getmOrderNo(), bleControlBean.getCarNo());
    }

    @Override
    public void onCarControlResult(int code, String message) {
        // For codes 901 and 904, the BLE cache is cleared and the saved current order is reset to
        // null before any event is posted.
        if (code == 901 || code == 904) {
            AppUtils2.clearBleCache(this);
            BleOrderHelper.saveCurrentOrder(this, null);
        }
        // Both events are posted before the liveness check, so subscribers get the result even
        // when this activity is already dead.
        org.greenrobot.eventbus.EventBus.getDefault().post(new LabelHolder());
        UseCarEvent useCarEvent = new UseCarEvent(code);
        useCarEvent.setBleControlBean(bleControlBean);
        useCarEvent.setTag("1");
        org.greenrobot.eventbus.EventBus.getDefault().post(useCarEvent);
        if (!AppUtils2.isActivityAlive(this)) {
            return;
        }
        // Example: code 901 whose message OrderStatus.isReturned accepts, with the confirm
        // fragment attached, shows the message there and keeps the activity. Without that
        // fragment, a non-cancelable dialog appears instead. Any other code, such as 904, finishes
        // at once.
        if (bleControlBean != null && code == 901
                && OrderStatus.isReturned(message)) {
            if (confirmReturnCarFragment != null && confirmReturnCarFragment.isAdded()) {
                confirmReturnCarFragment.showMessage(message);
            } else {
                DialogUtils.showNonCancelableWarningDialog(
                        this, "订单已完成", "我知道了", new CustomAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CustomAlertDialog dialog, View view) {

                                Intent intent =
                                        new Intent(activity, PreSettleActivity.class);
                                // The order number is read from bleControlBean when the button is
                                // pressed, which opens PreSettleActivity before this activity
                                // closes.
                                intent.putExtra("orderNo", bleControlBean.getmOrderNo());
                                startActivity(intent);
                                finish();
                            }
                        });
            }
        } else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // The first back press closes only the confirm-return step and re-runs the control
        // fragment's network check; a later press leaves the activity.
        if (confirmReturnCarFragment != null && confirmReturnCarFragment.isAdded()) {
            removeConfirmReturnCarFragment();
            if (controlCarFragment != null && controlCarFragment.isAdded()) {
                controlCarFragment.isNetworkAvailable();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public MyLocation getMyLocation() {
        // Returns null when the map fragment is absent or detached, so callers must handle a
        // missing location.
        if (mapFragment != null && mapFragment.isAdded()) {
            return mapFragment.getMyLocation();
        }
        return null;
    }

    @Override
    public void backToControl() {
        // Same steps as the back press on the confirm step, but triggered by a fragment.
        removeConfirmReturnCarFragment();
        if (controlCarFragment != null && controlCarFragment.isAdded()) {
            controlCarFragment.isNetworkAvailable();
        }
    }

    @Override
    public void showMapAddress(String address) {
        if (mapFragment != null && mapFragment.isAdded()) {
            mapFragment.selectParkById(address);
        }
    }

    @Override
    public void moveMapTo(double latitude, double longitude) {
        if (mapFragment != null && mapFragment.isAdded()) {
            // Both coordinates are passed through to showCarMarker in the order received.
            mapFragment.showCarMarker(latitude, longitude);
        }
    }

    @Override
    public void refreshControlCar() {
        if (controlCarFragment != null && controlCarFragment.isAdded()) {
            controlCarFragment.releaseBle();
        }
    }

    @Override
    public void clearMapMarkers() {
        if (mapFragment != null && mapFragment.isAdded()) {
            // Delegates to the map fragment's moveToMyLocation.
            mapFragment.moveToMyLocation();
        }
    }

    @Override
    public void setOpenedCity(OpenedCityBean bean) {
        if (mapFragment != null && mapFragment.isAdded()) {
            mapFragment.switchCity(bean);
        }
    }

    @Override
    public OpenedCityBean getOpenedCity() {
        if (mapFragment != null && mapFragment.isAdded()) {
            return mapFragment.getOpenedCity();
        }
        return null;
    }

    @Override
    public void setMapEnabled(boolean enable) {
        if (mapFragment != null && mapFragment.isAdded()) {
            // The flag turns automatic map querying on or off.
            mapFragment.setAutoQueryEnabled(enable);
        }
    }

    @Override
    public void setControlEnabled(boolean enable) {
        if (controlCarFragment != null && controlCarFragment.isAdded()) {
            // The flag expands or collapses the control fragment's sheet.
            controlCarFragment.setSheetExpanded(enable);
        }
    }

    @Override
    public void showMapTip(String text) {
        if (mapFragment != null && mapFragment.isAdded()) {
            mapFragment.setCappingFeeTip(text);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. If the control fragment hides its car-status view for a
        // touch outside it, returning true consumes that touch so no child view receives it.
        if (ev.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            if (controlCarFragment != null && controlCarFragment.isAdded()) {
                if (controlCarFragment.hideCarStatusIfOutside(ev.getX(), ev.getY())) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to this activity, the network check runs again unless the confirm-return
        // fragment is visible.
        if (confirmReturnCarFragment == null || !confirmReturnCarFragment.isVisible()) {
            if (controlCarFragment != null && controlCarFragment.isAdded()) {
                controlCarFragment.isNetworkAvailable();
            }
        }
    }
}
