/*
 * Runs the in-use car screen: a map fragment and a car-control fragment are built from the
 * BleControlBean intent extra, and the activity finishes at once when that extra is missing. As
 * the FindCarView callback, it forwards each call to one of those fragments, but only while that
 * fragment is added. A confirm-return fragment is added when a return notice arrives and removed
 * on dismissDialog or back, after which the control fragment rechecks debt info. The overridden
 * finish posts a UseCarEvent carrying the use duration. showError clears cached order data for
 * some states before deciding whether to leave.
 */
package cn.com.gallelia.fszl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.event.LabelHolder;
import cn.com.gallelia.fszl.event.UseCarEvent;
import cn.com.gallelia.fszl.callback.FindCarView;
import cn.com.gallelia.fszl.fragment.ConfirmReturnCarFragment;
import cn.com.gallelia.fszl.fragment.ControlCarFragment;
import cn.com.gallelia.fszl.fragment.UseCarMapFragment;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;

import java.util.ArrayList;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import app.util.OrderStatus;
import app.util.LoadingDialog;
import app.util.SpUtil;
import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;
import qhzc.zendalia.com.widget.TitleBar2;

/**
 * 用车控车界面
 *
 */
public class UseCarActivity extends BaseActivity implements View.OnClickListener, FindCarView {

    private TitleBar2 titleBar;

    private UseCarMapFragment mapFragment;
    private ControlCarFragment controlFragment;
    //确认还车
    private ConfirmReturnCarFragment confirmFragment;
    /**
     * Read once in initData; finish and showError rely on it and nothing reassigns it.
     */
    private BleControlBean bleControlBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fs_activity_use_car);

        initTitleBar();
        bindTitleBar();
        initData();

        // The order number is cached only when savedInstanceState is null, not when the activity
        // is recreated from saved state.
        if (savedInstanceState == null) {
            if (bleControlBean!=null){
                SpUtil.saveCache(this, "sp_cache_key_customer_order",bleControlBean.getmOrderNo());
            }
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar2) findViewById(R.id.titleBar);
    }

    private void bindTitleBar() {
        titleBar.setOnClickListener(this);
    }

    private void initData() {
        bleControlBean = (BleControlBean) getIntent().getSerializableExtra("BleControlBean");
        if (bleControlBean != null) {
            initMapFragment();
            initControlFragment();
            // Any confirm-return fragment restored from saved state is removed, so the confirm
            // panel never survives recreation.
            removeConfirmReturnFragment();
        } else {
            // This still runs the overridden finish below, with bleControlBean null.
            finish();
        }
    }

    private void initMapFragment() {
        // Looking the fragment up by container first reuses the one the fragment manager restored,
        // so recreation does not add a second copy. The control and confirm fragments use the same
        // pattern.
        mapFragment = (UseCarMapFragment) getSupportFragmentManager().findFragmentById(R.id.fl_map_info);
        if (mapFragment == null) {
            mapFragment = UseCarMapFragment.newInstance(bleControlBean);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_map_info, mapFragment);
            transaction.commit();
        }
    }

    private void initControlFragment() {
        controlFragment = (ControlCarFragment) getSupportFragmentManager().findFragmentById(R.id.fl_control_car);
        if (controlFragment == null) {
            controlFragment = ControlCarFragment.newInstance(bleControlBean);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_control_car, controlFragment);
            transaction.commit();
        }
    }

    private void showConfirmReturnFragment(String orderNo, String carNo, boolean isByContract, ArrayList<ReturnCarParkNoticeResp.OrderFinishTypeBean> orderFinishTypeBeanList) {
        confirmFragment = (ConfirmReturnCarFragment) getSupportFragmentManager().findFragmentById(R.id.fl_confrim_return_car);
        // If a confirm fragment is already present it is kept as is, so the arguments of a later
        // notice are not applied.
        if (confirmFragment == null) {
            confirmFragment = ConfirmReturnCarFragment.newInstance(orderNo, carNo, isByContract, orderFinishTypeBeanList);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_confrim_return_car, confirmFragment);
            transaction.commit();
        }
    }

    private void removeConfirmReturnFragment() {
        confirmFragment = (ConfirmReturnCarFragment) getSupportFragmentManager().findFragmentById(R.id.fl_confrim_return_car);
        if (confirmFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(confirmFragment);
            transaction.commit();
            // Cleared so that the confirmFragment null checks elsewhere treat the panel as gone.
            confirmFragment = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_back) {
            // Prevents a second finish call, which would post another UseCarEvent.
            if (!isFinishing()) {
                finish();
            }
        } else if (id == R.id.title_bar_right_pic) {
            // The help center opens only when the control fragment can control the car, but the
            // statistics event below is logged on every tap.
            if (isReady()) {
                ServiceGateway serviceGateway = ActivityRouter.getService();
                if (serviceGateway != null)
                    serviceGateway.go2h5(this, WebUrls.getHelpCenterUrl(mActivity));
            }
            Statistics.INSTANCE.fszlOrderEvent(mActivity, "rentmin_guider");
        }
    }

    @Override
    public boolean isReady() {
        // True only if the control fragment exists, is added and canControl returns true.
        return controlFragment != null && controlFragment.isAdded() && controlFragment.canControl();
    }

    @Override
    public MyLocation getLocation() {
        return mapFragment != null && mapFragment.isAdded() ? mapFragment.getLocation() : null;
    }

    @Override
    public void dismissDialog() {
        //dismiss confirm fragment
        removeConfirmReturnFragment();
        if (controlFragment != null && controlFragment.isAdded()) {
            controlFragment.checkDebtInfo();
        }

    }

    @Override
    public void showReturnCarNotice(ReturnCarParkNoticeResp resp) {
        LoadingDialog.dismissLoading();
        // isSettle_0_check_result supplies the isByContract flag passed to the confirm fragment.
        showConfirmReturnFragment(bleControlBean.getmOrderNo(),bleControlBean.getCarNo(),resp.isSettle_0_check_result(),resp.getOrderFinishTypeInfoList());
    }

    /**
     * This and the following callbacks are dropped silently while the target fragment is not
     * added, for example before its add transaction commits.
     */
    @Override
    public void showMessage(String text) {
        if (mapFragment != null && mapFragment.isAdded())
            mapFragment.selectParkByNo(text);
    }

    @Override
    public void showLocation(double lat, double lng) {
        if (mapFragment != null && mapFragment.isAdded())
            mapFragment.showCarLocation(lat, lng);
    }

    @Override
    public void triggerOpenDoor() {
        if (controlFragment != null && controlFragment.isAdded())
            controlFragment.closeBle();
    }

    @Override
    public void triggerCloseDoor() {
        if (mapFragment != null && mapFragment.isAdded())
            mapFragment.moveToMyLocation();
    }

    @Override
    public void showOpenedCity(OpenedCityBean bean) {
        if (mapFragment != null && mapFragment.isAdded())
            mapFragment.switchCity(bean);
    }

    @Override
    public OpenedCityBean getOpenedCity() {
        return mapFragment != null && mapFragment.isAdded() ? mapFragment.getOpenedCity() : null;
    }

    @Override
    public void setLoading(boolean status) {
        if (mapFragment != null && mapFragment.isAdded())
            mapFragment.setFollowEnabled(status);
    }

    @Override
    public void setDoorState(boolean opened) {
        if (controlFragment != null && controlFragment.isAdded())
            controlFragment.setBottomSheetExpanded(opened);
    }

    @Override
    public void showTitle(String title) {
        if (mapFragment != null && mapFragment.isAdded())
            mapFragment.showCappingFeeTip(title);
    }

    @Override
    public void showError(int state, String error) {
        // For states 901 and 904, the BLE cache and the saved current order are cleared before any
        // event is posted.
        if (state == 901 || state == 904) {
            AppUtils2.clearBleCache(mActivity);
            BleOrderHelper.saveCurrentOrder((Context) mActivity, (BleControlBean) null);
        }
        // Both events are posted on every error, whether or not the activity is alive; the
        // UseCarEvent carries the state and tag "1".
        EventBus.getDefault().post(new LabelHolder());
        UseCarEvent event = new UseCarEvent(state);
        event.setBleControlBean(bleControlBean);
        event.setTag("1");
        EventBus.getDefault().post(event);

        if (AppUtils2.isActivityAlive(mActivity)) {
            // The screen stays open only for state 901 with a non-null bean and an error that
            // OrderStatus.isReturned accepts. For example, state 904, or 901 with a status it
            // rejects, finishes immediately.
            if (bleControlBean == null || state != 901 || !OrderStatus.isReturned(error)) {
                finish();
            } else {
                // An open confirm panel handles the returned status itself. Otherwise a
                // non-cancelable dialog opens PreSettleActivity with this order number and then
                // finishes.
                if (confirmFragment != null && confirmFragment.isAdded()) {
                    confirmFragment.handleOrderStatus(error);
                } else {
                    DialogUtils.showNonCancelableWarningDialog(mActivity, "订单已完成", "我知道了", new CustomAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CustomAlertDialog dialog, View buttonView) {
                            //跳转到预结算页面
                            Intent intent = new Intent(mActivity, PreSettleActivity.class);
                            intent.putExtra("orderNo", bleControlBean.getmOrderNo());
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. When hideCarStatusIfOutside returns true, the touch is
        // consumed and never reaches the views underneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && controlFragment != null && controlFragment.isAdded()) {
            if (controlFragment.hideCarStatusIfOutside(ev.getX(), ev.getY())) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // The duration is stored in the bean before the event is posted, and -1 marks that the
        // control fragment was not added. If bleControlBean is null the setter throws and the
        // empty catch swallows it, so no event is posted and super.finish still runs.
        try {
            if (controlFragment != null && controlFragment.isAdded()) {
                long duration = controlFragment.getDuration();
                bleControlBean.setUseCarPriods(duration);
            } else {
                bleControlBean.setUseCarPriods(-1);
            }
            // When showError leads here, this event is posted in addition to the state event
            // posted there.
            UseCarEvent event = new UseCarEvent(bleControlBean);
            event.setTag("1");
            EventBus.getDefault().post(event);
        } catch (Exception e) {
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the confirm panel and rechecks debt info, the same steps as
        // dismissDialog. The default back handling runs only when that panel is absent.
        if (confirmFragment != null && confirmFragment.isAdded()) {
            removeConfirmReturnFragment();
            if (controlFragment != null && controlFragment.isAdded()) {
                controlFragment.checkDebtInfo();
            }
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen rechecks debt info unless the confirm panel is visible.
        if (confirmFragment == null || !confirmFragment.isVisible()) {
            if (controlFragment != null && controlFragment.isAdded()) {
                controlFragment.checkDebtInfo();
            }
        }
    }
}
