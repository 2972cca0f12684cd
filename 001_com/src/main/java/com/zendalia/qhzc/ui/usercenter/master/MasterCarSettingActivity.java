/*
 * Settings hub for one owned car, opened with the car encoded as Gson JSON in the intent. initData
 * decodes it, picks which of the enable/disable buttons to show from the car's up/down state, and
 * preloads the car detail to show its position. Each settings row opens another screen keyed by
 * the car. The position row first makes sure the detail is loaded, so the address picker starts
 * from the current location, and the picked address returns through onActivityResult. Enable and
 * disable each send one request, post FlagHolder(true) on the default EventBus and finish on
 * success.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.util.DialogUtils;
import app.util.LoadingDialog;
import app.util.SubscriptionUtils;

import cn.com.gallelia.fszl.event.FlagHolder;
import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.CarInfoView;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.NonSelfCarDetailReq;
import qhzc.zendalia.com.model.NonSelfCarDetailResp;
import qhzc.zendalia.com.model.NonSelfCarReq;
import qhzc.zendalia.com.model.OwneredCarExtendListResp;

import rx.Subscription;
import rx.functions.Action0;

/**
 * 车辆设置
 */
public class MasterCarSettingActivity extends BaseActivity {
  /**
   * Matches the address picker's result to this screen in onActivityResult.
   */
  private static final int REQUEST_CODE_SET_ADDRESS = 1004;

  private CarInfoView carInfoView;
  private TextView rentPriceView;
  private TextView orderConditionView;
  private TextView enableTimeView;
  private TextView carPositionView;
  private TextView acceptBusinessView;
  private Button enableButton;
  private Button disableButton;

  /**
   * Same extra key and Gson encoding that initData decodes.
   */
  public static void start(Activity act, OwneredCarExtendListResp.OwneredCarBean carBean) {
    try {
      act.startActivity(new Intent(act, MasterCarSettingActivity.class).putExtra("owneredCarBean", AppUtils2.getGson().toJson(carBean)));
    } catch (Exception e) {

    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Cancels a detail request still in flight so its callback does not touch this screen's views
    // after destroy.
    SubscriptionUtils.unsubscribe(subscription);
  }

  @Override protected void initView() {
    carInfoView = (CarInfoView) findViewById(R.id.carInfoView);
    rentPriceView = (TextView) findViewById(R.id.tv_rent_price);
    orderConditionView = (TextView) findViewById(R.id.tv_order_condition);
    enableTimeView = (TextView) findViewById(R.id.tv_enable_time);
    carPositionView = (TextView) findViewById(R.id.tv_car_position);
    acceptBusinessView = (TextView) findViewById(R.id.tv_accept_business_set);
    enableButton = (Button) findViewById(R.id.btn_car_enable);
    disableButton = (Button) findViewById(R.id.btn_car_disable);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_master_car_setting;
  }

  @Override protected void onViewClick(View v) {

  }

  @Override protected void initListener() {
    rentPriceView.setOnClickListener(view -> onRentPriceClick(view));
    orderConditionView.setOnClickListener(view -> onOrderConditionClick(view));
    enableTimeView.setOnClickListener(view -> onEnableTimeClick(view));
    carPositionView.setOnClickListener(view -> onCarPositionClick(view));
    acceptBusinessView.setOnClickListener(view -> onAcceptBusinessClick(view));
    enableButton.setOnClickListener(view -> onEnableClick(view));
    disableButton.setOnClickListener(view -> onDisableClick(view));
  }

  private void onRentPriceClick(View view) {
    // The rent price screen gets the whole bean; the other screens below get only the car id, plus
    // the plate for the calendar.
    MasterCarRentPriceActivity.start(this, carBean);
  }

  private void onOrderConditionClick(View view) {
    MasterCarOrderConditionActivity.start(this, carBean.getCarId());
  }

  private void onEnableTimeClick(View view) {
    MasterCalandarActivity.start(activity, carBean.getCarId(), carBean.getPlateNo());
  }

  private void onCarPositionClick(View view) {
    // The picker opens at once if the detail is already loaded, otherwise only after the load
    // succeeds. A failed load never opens it.
    loadDetail(() -> openAddressPicker());
  }

  private void openAddressPicker() {
    // Reached only after showDetail has run, so location holds the detail's coordinates and
    // address.
    MasterSetCarAddressActivity.start(this, carBean.getCarId(), location, REQUEST_CODE_SET_ADDRESS);
  }

  private void onAcceptBusinessClick(View view) {
    MasterAcceptBusinessSettingActivity.start(this, carBean.getCarId());
  }

  private void onEnableClick(View view) {
    enableCar();
  }

  private void onDisableClick(View view) {
    disableCar();
  }

  private OwneredCarExtendListResp.OwneredCarBean carBean;
  /**
   * Set only after a successful detail load, and never reset, so later loadDetail calls skip the
   * network.
   */
  private boolean loaded;
  private Subscription subscription;
  /**
   * Built from the detail response and then updated from the address picker result.
   */
  private MyLocation location;

  @Override protected void initData(Bundle savedInstanceState) {
    String json = getIntent().getStringExtra("owneredCarBean");
    if (TextUtils.isEmpty(json)) {
      ToastUtils.makeToast(activity, "数据异常");
      finish();
      return;
    }
    carBean = AppUtils2.getGson().fromJson(json, OwneredCarExtendListResp.OwneredCarBean.class);
    // An up car shows only the disable button and a down car only the enable button; any other
    // state hides both.
    if (carBean.isNonSelfCarUp()) {
      enableButton.setVisibility(View.GONE);
      disableButton.setVisibility(View.VISIBLE);
    } else if (carBean.isNonSelfCarDown()) {
      enableButton.setVisibility(View.VISIBLE);
      disableButton.setVisibility(View.GONE);
    } else {
      enableButton.setVisibility(View.GONE);
      disableButton.setVisibility(View.GONE);
    }
    carInfoView.setCarInfoBean(carBean.getCarInfoBean());
    // A preload with no callback, so the position text appears without tapping.
    loadDetail(null);
  }

  private void loadDetail(Action0 callback) {
    if (loaded) {
      if (callback != null) callback.call();
      return;
    }
    if (carBean == null || TextUtils.isEmpty(carBean.getCarId())) {
      ToastUtils.makeToast(activity, "数据异常");
      return;
    }
    // Repeated taps before the first load finishes cancel the earlier request, so only one
    // callback runs.
    SubscriptionUtils.unsubscribe(subscription);
    LoadingDialog.showLoadingCancelable(this, false);
    NonSelfCarDetailReq req = new NonSelfCarDetailReq();
    req.setCarId(carBean.getCarId());
    subscription = Network.getBNApi().nonSelfCarDetail(new OutMessage<NonSelfCarDetailReq>(req))
        .compose(new ResponseTransformer(activity, 111).transformer()).subscribe(new ProgressSubscriber<NonSelfCarDetailResp>(activity, true) {
          @Override public void _onNext(NonSelfCarDetailResp resp) {
            // showDetail runs before loaded and the callback, so location is set before the picker
            // can open.
            showDetail(resp);
            loaded = true;
            if (callback != null) callback.call();
          }

          @Override public void _onError(String code, String msg) {
            ToastUtils.makeToast(activity, msg);
          }
        });
  }

  private void showDetail(NonSelfCarDetailResp resp) {
    location = new MyLocation.Builder(resp.getLon(), resp.getLat()).citycode(resp.getCityId()).city("").building(resp.getAddressSimple()).formatAddress(resp.getAddressDetail()).build();
    carPositionView.setText(resp.getAddressDetail());
  }

  private void enableCar() {
    if (carBean == null || TextUtils.isEmpty(carBean.getCarId())) {
      ToastUtils.makeToast(activity, "数据异常");
      return;
    }
    LoadingDialog.showLoadingCancelable(this, false);
    NonSelfCarReq req = new NonSelfCarReq();
    req.setCarId(carBean.getCarId());
    Network.getBNApi().cyzCarUp(new OutMessage<NonSelfCarReq>(req)).compose(new ResponseTransformer(activity, 111).transformer()).subscribe(new ProgressSubscriber<Empty>(activity, false) {
      @Override public void _onNext(Empty empty) {
        LoadingDialog.dismissLoading();
        // The event is posted before finish so subscribers elsewhere receive it.
        EventBus.getDefault().post(new FlagHolder(true));
        finish();
      }

      @Override public void _onError(String code, String msg) {
        ToastUtils.makeToast(activity, msg);
        LoadingDialog.dismissLoading();
      }
    });
  }

  private void disableCar() {
    if (carBean == null || TextUtils.isEmpty(carBean.getCarId())) {
      ToastUtils.makeToast(activity, "数据异常");
      return;
    }
    // The leased state comes from the bean passed in; a leased car gets a warning dialog and no
    // request is sent.
    if (carBean.isCarLeased()) {
      DialogUtils.showCancelableWarningDialog(activity, "车辆为已租状态，无法下架", "我知道了", null);
      return;
    }
    LoadingDialog.showLoadingCancelable(this, false);
    NonSelfCarReq req = new NonSelfCarReq();
    req.setCarId(carBean.getCarId());
    Network.getBNApi().cyzCarDown(new OutMessage<NonSelfCarReq>(req)).compose(new ResponseTransformer(activity, 111).transformer()).subscribe(new ProgressSubscriber<Empty>(activity, false) {
      @Override public void _onNext(Empty empty) {
        LoadingDialog.dismissLoading();
        EventBus.getDefault().post(new FlagHolder(true));
        finish();
      }

      @Override public void _onError(String code, String msg) {
        ToastUtils.makeToast(activity, msg);
        LoadingDialog.dismissLoading();
      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a RESULT_OK result for the address request is handled; anything else is ignored.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case REQUEST_CODE_SET_ADDRESS:
          if (data != null) {
            MyLocation cityLoc = data.getParcelableExtra("cityLoc");
            carPositionView.setText(cityLoc.getFormatAddress());
            // If the detail never loaded, location is created from the picked coordinates.
            // Otherwise its city code and city are kept, and only the coordinates, building and
            // formatted address are overwritten.
            if (location == null) {
              location = new MyLocation.Builder(cityLoc.getLon(), cityLoc.getLat()).build();
            }
            location.setLat(cityLoc.getLat());
            location.setLon(cityLoc.getLon());
            location.setBuilding(cityLoc.getBuilding());
            location.setFormatAddress(cityLoc.getFormatAddress());
          }

          break;
      }
    }
  }
}
