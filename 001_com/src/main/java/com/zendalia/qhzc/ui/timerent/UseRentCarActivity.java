/*
 * Hosts the screen for an hourly rental car that is in use, built from a map fragment, a
 * car-control fragment and an optional confirm-return fragment, all fed from a BleControlBean
 * passed in the launching intent. The fragments do not call each other; they reach this activity
 * through OnUseRentCarListener, and it forwards each call to whichever fragment owns that job,
 * skipping the call when the target is not attached. Order events and the final usage duration are
 * broadcast on EventBus so other screens can refresh. The confirm-return fragment is added and
 * removed on demand, and back navigation closes it before leaving.
 */
package com.zendalia.qhzc.ui.timerent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import cn.com.gallelia.fszl.activity.BaseActivity;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.constants.HttpConstant;
import cn.com.gallelia.fszl.events.OrderRefreshEvent;
import cn.com.gallelia.fszl.events.UseCarEvent;
import cn.com.gallelia.fszl.globle.InteractiveUtils;
import cn.com.gallelia.fszl.globle.OnInteractiveListener;
import cn.com.gallelia.fszl.utils.FszlUtils;
import cn.com.gallelia.fszl.util.BleOrderHelper;

import com.amap.api.location.AMapLocationClient;
import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.model.hourRent.HourRentTipResp;
import qhzc.zendalia.com.util.DialogUtil;
import qhzc.zendalia.com.util.OrderStateUtils;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import qhzc.zendalia.com.util.UserInfoUtils;
import qhzc.zendalia.com.widget.CustomDialog;
import qhzc.zendalia.com.widget.TitleBar2;

public class UseRentCarActivity extends BaseActivity implements View.OnClickListener,OnUseRentCarListener {
    private TitleBar2 titleBar;
    private UseRentCarMapFragment useCarMapFragment;//地图

    private ControlRentCarFragment controlCarFragment;//控制车辆

    private ConfirmReturnRentCarFragment confirmReturnCarFragment;// 确认还车

    /**
     * Read from the intent in initDatas; when it is absent the activity finishes at once, so the
     * rest of the class expects it to be set.
     */
    private BleControlBean bleControlBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rent_activity_use_car);

        // Views and the listener must be ready before initDatas, which may call finish and build
        // fragments that talk back through this activity.
        initViews();

        initListener();

        initDatas();

        // The order number is cached only on first creation; a recreated activity skips it, and a
        // missing bean skips it because initDatas has already finished.
        if (savedInstanceState == null && bleControlBean != null) {
            UserInfoUtils.saveUserInfo(this,"sp_cache_key_customer_order",bleControlBean.getmOrderNo());
        }
    }

    private void initViews() {
        titleBar = (TitleBar2) findViewById(R.id.titleBar);
    }

    private void initListener() {
        titleBar.setOnClickListener(this);
    }

    private void initDatas() {
        bleControlBean = (BleControlBean) getIntent().getSerializableExtra("BleControlBean");
        if (bleControlBean == null) {
            finish();
            return;
        }

        initMapFragment();

        initControlCarFragment();

        // After recreation the fragment manager restores any confirm-return fragment, so removing
        // it here means the screen always reopens on the control view.
        removeConfirmReturnCarFragment();
    }


    private void initMapFragment() {
        // Looking up the container first reuses a fragment restored by the system, so recreation
        // does not stack a second map fragment on the first.
        useCarMapFragment = (UseRentCarMapFragment) getSupportFragmentManager().findFragmentById(R.id.fl_map_info);
        if (useCarMapFragment == null) {
            useCarMapFragment = UseRentCarMapFragment.newInstance(bleControlBean);
            FragmentManager fg = getSupportFragmentManager();
            FragmentTransaction transaction = fg.beginTransaction();
            transaction.add(R.id.fl_map_info, useCarMapFragment);
            transaction.commit();
        }
    }

    /**
     * Same find-or-add pattern as the map fragment, keeping one control fragment per container.
     */
    private void initControlCarFragment() {
        controlCarFragment = (ControlRentCarFragment) getSupportFragmentManager().findFragmentById(R.id.fl_control_car);
        if (controlCarFragment == null) {
            controlCarFragment = ControlRentCarFragment.newInstance(bleControlBean);
            FragmentManager fg = getSupportFragmentManager();
            FragmentTransaction transaction = fg.beginTransaction();
            transaction.add(R.id.fl_control_car, controlCarFragment);
            transaction.commit();
        }
    }

    /**
     * Does nothing when a confirm-return fragment is already in the container, so repeated
     * requests do not add duplicates or refresh its arguments.
     */
    private void addConfirmReturnCarFragment(String orderNo, String carNo,boolean isSettle0CheckResult,ArrayList<ReturnCarParkNoticeResp.OrderFinishTypeBean> orderFinishTypeInfoList) {
        confirmReturnCarFragment = (ConfirmReturnRentCarFragment) getSupportFragmentManager().findFragmentById(R.id.fl_confrim_return_car);
        if (confirmReturnCarFragment == null) {
            confirmReturnCarFragment = ConfirmReturnRentCarFragment.newInstance(orderNo, carNo, isSettle0CheckResult,orderFinishTypeInfoList);
            FragmentManager fg = getSupportFragmentManager();
            FragmentTransaction transaction = fg.beginTransaction();
            transaction.add(R.id.fl_confrim_return_car, confirmReturnCarFragment);
            transaction.commit();
        }
    }

    /**
     * Clears the field as well, because the other methods test the field plus isAdded to decide
     * whether the confirm step is showing.
     */
    private void removeConfirmReturnCarFragment() {
        confirmReturnCarFragment = (ConfirmReturnRentCarFragment) getSupportFragmentManager().findFragmentById(R.id.fl_confrim_return_car);
        if (confirmReturnCarFragment != null) {
            FragmentManager fg = getSupportFragmentManager();
            FragmentTransaction transaction = fg.beginTransaction();
            transaction.remove(confirmReturnCarFragment);
            transaction.commit();
            confirmReturnCarFragment = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                if (!isFinishing()) {
                    finish();
                }
                break;
            case R.id.title_bar_right_pic:// 用车指引
                // The guide link opens only when the control fragment reports that the car can be
                // returned; the statistics event below is logged on every tap.
                if (isEnableReturnCar()) {
                    OnInteractiveListener listener = InteractiveUtils.getListener();
                    if (listener != null) {
                        listener.go2h5(this, HttpConstant.getCuntomerServiceUrl(mActivity));
                    }
                }
                Statistics.INSTANCE.putEvent(this, "Hour_rent_car_guide",new HashMap<String,String>());
                break;
        }
    }

    @Override
    public boolean isEnableReturnCar() {
        // Returns false while the control fragment is missing or detached, so callers never reach
        // a fragment with no host.
        if (controlCarFragment == null || !controlCarFragment.isAdded()) return false;
        return controlCarFragment.isCanReturnCar();
    }

    @Override
    public MyLocation getLocation() {
        // The location getters return null instead of failing when the map fragment is not
        // attached, so callers must handle null.
        if (useCarMapFragment == null || !useCarMapFragment.isAdded()) return null;
        return useCarMapFragment.getLocation();
    }

    @Override
    public AMapLocationClient getAMapLocationClient() {
        if (useCarMapFragment == null || !useCarMapFragment.isAdded()) return null;
        return useCarMapFragment.getAMapLocationClient();
    }

    @Override
    public void returnCarBackUseCar() {
        // Leaving the confirm step returns to the control view and asks the control fragment to
        // query the deposit debt again.
        removeConfirmReturnCarFragment();
        if (controlCarFragment != null && controlCarFragment.isAdded()) {
            controlCarFragment.queryDepositDebt();
        }
    }

    @Override
    public void go2confirmReturnCar(ReturnCarParkNoticeResp model) {
        ShowDialogUtil.dismiss();
        // Order and car numbers come from the intent bean, while the settlement check flag and
        // finish-type list come from the park notice response.
        addConfirmReturnCarFragment(bleControlBean.getmOrderNo(),bleControlBean.getCarNo(), model.isSettle_0_check_result(),model.getOrderFinishTypeInfoList());
    }

    @Override
    public void recommendOptimalMarker(String ownerOrg) {
        if (useCarMapFragment == null || !useCarMapFragment.isAdded()) return;
        useCarMapFragment.recommendOptimalMarker(ownerOrg);
    }

    @Override
    public void onCarRealPosition(double lat, double lng) {
        if (useCarMapFragment == null || !useCarMapFragment.isAdded()) return;
        useCarMapFragment.addCarRealPosition(lat, lng);
    }

    /**
     * Forwards the out-of-park request to the control fragment, which owns the Bluetooth handling.
     */
    @Override
    public void carOutParkWithHandleBle() {
        if (controlCarFragment == null || !controlCarFragment.isAdded()) return;
        controlCarFragment.carOutPark();
    }

    @Override
    public void clickLocation() {
        if (useCarMapFragment == null || !useCarMapFragment.isAdded()) return;
        useCarMapFragment.clickLocation();
    }

    @Override
    public void changeMapLoc(OpenedCityBean openedCityBean) {
        if (useCarMapFragment == null || !useCarMapFragment.isAdded()) return;
        useCarMapFragment.changeMapLoc(openedCityBean);
    }

    @Override
    public OpenedCityBean getSearchCity() {
        if (useCarMapFragment == null || !useCarMapFragment.isAdded()) return null;
        return useCarMapFragment.getSearchCity();
    }

    @Override
    public void switchBottomAnim(boolean isVisibleCarLayout) {
        if (useCarMapFragment == null || !useCarMapFragment.isAdded()) return;
        useCarMapFragment.switchBottomAnim(isVisibleCarLayout);
    }

    /**
     * Map animation and control-layout status are kept in step by separate forwarders, one to each
     * fragment.
     */
    @Override
    public void switchBottomLayoutStatus(boolean isVisibleCarLayout) {
        if (controlCarFragment == null || !controlCarFragment.isAdded()) return;
        controlCarFragment.switchBottomLayoutStatus(isVisibleCarLayout);
    }

    @Override
    public void setCappingFeeTip(String cappingFeeTip) {
        if (useCarMapFragment == null || !useCarMapFragment.isAdded()) return;
        useCarMapFragment.setCappingFeeTip(cappingFeeTip);

    }

    @Override
    public void setTipToDay(boolean showTip, HourRentTipResp tipToDay) {
        if (useCarMapFragment == null || !useCarMapFragment.isAdded()) return;
        useCarMapFragment.setTipToDay(showTip, tipToDay);
    }


    @Override
    public void pop(int controlCode, String orderState) {
        // For these two control codes the cached Bluetooth data and saved current order are
        // cleared before any event is posted, so listeners see the cleared state.
        if (controlCode == 901 || controlCode == 904) {
            FszlUtils.clearBleCacheData(mActivity);
            BleOrderHelper.saveCurrentOrder(mActivity, null);
        }
        // Both events are posted even if the activity is already closing, because the check on the
        // context comes after them.
        EventBus.getDefault().post(new OrderRefreshEvent());
        UseCarEvent event = new UseCarEvent(bleControlBean);
        event.setType(controlCode);
        event.setBusinessType("5");
        EventBus.getDefault().post(event);
        if (!FszlUtils.isOk4context(mActivity)) return;

        // Only control code 901 with an order state that counts as car returned keeps the screen
        // open; any other code, such as 904, closes it right away.
        if (bleControlBean == null || controlCode != 901 || !OrderStateUtils.isOrderBackedCar(orderState)) {
            finish();
            return;
        }

        // When the confirm-return step is open it is told about the new order state; otherwise a
        // dialog that cannot be cancelled leads to the pre-settlement screen for this order.
        if (confirmReturnCarFragment != null && confirmReturnCarFragment.isAdded()) {
            confirmReturnCarFragment.orderChangedNotify(orderState);
        } else {

            DialogUtil.showSingleBtnNotCancelled(mActivity, "\u8ba2\u5355\u5df2\u5b8c\u6210", "\u6211\u77e5\u9053\u4e86", new CustomDialog.OnBtnCLickListener() {
                @Override
                public void onClick(CustomDialog dialog, View ClickFlag) {
                    Intent intent = new Intent(mActivity, HourRentPreSettleActivity.class);
                    intent.putExtra("orderNo", bleControlBean.getmOrderNo());
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //当前状态卡片是可见状态才拦截事件
                if (controlCarFragment != null && controlCarFragment.isAdded()) {
                    boolean touchHideCarStatusView= controlCarFragment.touchHideCarStatusView(ev.getX(),ev.getY());
                    if (touchHideCarStatusView) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // Reports how long the car was used before closing: the control fragment's duration when
        // attached, or -1 when it is not.
        try {
            if (controlCarFragment != null && controlCarFragment.isAdded()) {
                long useCarPriods = controlCarFragment.getDuration();
                bleControlBean.setUseCarPriods(useCarPriods);
            } else {
                bleControlBean.setUseCarPriods(-1l);
            }
            UseCarEvent event = new UseCarEvent(bleControlBean);
            event.setBusinessType("5");
            EventBus.getDefault().post(event);
        } catch (Exception ignored) {
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back while the confirm step is open acts like returnCarBackUseCar, going back to the
        // control view instead of leaving.
        if (confirmReturnCarFragment != null && confirmReturnCarFragment.isAdded()) {
            removeConfirmReturnCarFragment();
            if (controlCarFragment != null && controlCarFragment.isAdded()) {
                controlCarFragment.queryDepositDebt();
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the activity refreshes the deposit debt unless the confirm-return step is
        // the visible view.
        if (confirmReturnCarFragment == null || !confirmReturnCarFragment.isVisible()) {
            if (controlCarFragment != null && controlCarFragment.isAdded()) {
                controlCarFragment.queryDepositDebt();
            }
        }
    }

}
