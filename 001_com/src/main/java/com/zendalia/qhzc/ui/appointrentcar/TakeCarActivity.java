/*
 * Shows an order that is waiting for pickup and drives the steps from locating the car to
 * unlocking it. initData reads the order from the intent, fills the car and pickup-point views,
 * and keeps the car position for the AMap map. The car marker is added when the map finishes
 * loading, and the walking route is planned once the user's first location fix exists; whichever
 * of the two comes last triggers the route. The inspection button starts a chain of calls in a
 * fixed order: qualification check, then by pay status either the order details screen or hint
 * text, unlock distance, car position, car-out and key lookup. Each step starts the next from its
 * callback, ending on the use-car screen.
 */
package com.zendalia.qhzc.ui.appointrentcar;

import app.util.OrderStatus;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.event.LabelHolder;
import cn.com.gallelia.fszl.event.TakeCarEvent;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.map.WalkRouteOverlay;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.overlay.CarControlPresenter;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.AppUtils2;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.LoginInfoReq;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.netClass.TakeCarQualificationAuth;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.utils.NavigationUtils;
import com.zendalia.qhzc.utils.TelephonyUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;

import java.util.HashMap;

import mqj.com.amap.MapUtil;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;
import qhzc.zendalia.com.callback.ApiCallback;
import qhzc.zendalia.com.util.DateUtil;
import qhzc.zendalia.com.util.DialogUtils;
import qhzc.zendalia.com.util.DensityUtils;
import app.util.LoadingDialog;
import app.util.NumberFormatUtils;
import app.util.UrlUtils;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.CarOutReq;
import qhzc.zendalia.com.model.CarOutResp;
import qhzc.zendalia.com.model.GetUnlockDoorDistanceReq;
import qhzc.zendalia.com.model.GetUnlockDoorDistanceResp;
import qhzc.zendalia.com.model.PreCheckUserReq;
import qhzc.zendalia.com.model.PreCheckUserResp;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoReq;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoResp;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import qhzc.zendalia.com.widget.CustomDialog;
import qhzc.zendalia.com.widget.TitleBar2;

/**
 * 预约取车
 */

public class TakeCarActivity extends BaseActivity implements AMap.InfoWindowAdapter,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener,
        RouteSearch.OnRouteSearchListener {

    private TitleBar2 titleBar;
    private TextView parkNameView;
    private TextView parkTypeView;
    private TextView parkDescView;
    private TextView parkDetailView;
    private ImageView carPicView;
    private TextView carNameView;
    private TextView cancelOrderView;
    private TextView timerTipView;
    private TextView findCarView;
    private Button inspectionCarButton;
    private TextView useCarTimeView;

    private MapView mapView;
    private AMap aMap;
    /**
     * Car position from the order, or null when the intent has no order or either coordinate is
     * zero; null means no marker and no route.
     */
    private LatLng carLatLng;

    // 搜索
    private RouteSearch routeSearch;
    private WalkRouteOverlay walkRouteOverlay;
    private int routePadding; // 路线结果边界

    /**
     * Latest fix from onMyLocationChange, or null until the first one arrives. findCar,
     * inspectCar, planWalkRoute and the distance check in queryCarStatus all read it.
     */
    private Location userLocation;

    /**
     * The single car marker; addCarMarker removes the old one before adding a new one.
     * onMyLocationChange also checks it to learn whether the map has already loaded.
     */
    private Marker carMarker;
    /**
     * Order number and plate come from the intent order; findCar and the cancel action refuse to
     * run while they are empty.
     */
    private String orderNo;
    private String numberPlate;
    private String carOutDeptName;
    /**
     * Created in initData and released in onDestroy; findCar sends commands through it.
     */
    private CarControlPresenter commandPresenter;

    /**
     * Order read from the intent extra "waitTakeBean". The pay-status checks, queryCarStatus and
     * unlockCar read it directly.
     */
    private VerifyOrderPayInfoRsp orderInfoRsp;

    /**
     * Looks up every view field; initListeners, initData and bindOrderInfo write to these fields.
     */
    @Override
    protected void initViews() {
        titleBar = (TitleBar2) findViewById(R.id.titleBar);
        parkNameView = (TextView) findViewById(R.id.tv_park_name);
        parkTypeView = (TextView) findViewById(R.id.tv_park_type);
        parkDescView = (TextView) findViewById(R.id.tv_park_desc);
        parkDetailView = (TextView) findViewById(R.id.tv_park_detail);
        carPicView = (ImageView) findViewById(R.id.iv_car_pic);
        carNameView = (TextView) findViewById(R.id.tv_car_name);
        cancelOrderView = (TextView) findViewById(R.id.tv_cancel_order);
        findCarView = (TextView) findViewById(R.id.tv_find_car);
        timerTipView = (TextView) findViewById(R.id.tv_timer_tip);
        inspectionCarButton = (Button) findViewById(R.id.tv_inspection_car);
        useCarTimeView = (TextView) findViewById(R.id.tv_use_car_time);
        mapView = (MapView) findViewById(R.id.mapView);
    }

    @Override
    protected void initListeners() {
        // Clicks on all four views go to onClick, which chooses the action by view id.
        titleBar.setOnClickListener(this);
        cancelOrderView.setOnClickListener(this);
        findCarView.setOnClickListener(this);
        inspectionCarButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The map and its listeners are set up first; the map-loaded callback later reads
        // carLatLng, which is assigned further down in this method.
        initMap(savedInstanceState);
        if (getIntent() != null) {
            orderInfoRsp = (VerifyOrderPayInfoRsp) getIntent().getSerializableExtra("waitTakeBean");
        }

        if (orderInfoRsp != null) {
            VerifyOrderPayInfoRsp.OrderInfoBean order = orderInfoRsp.getOrderInfo();
            // Coordinates arrive as strings; a value that is not numeric makes parseDouble throw
            // here.
            double latitude = Double.parseDouble(orderInfoRsp.getCarLatitude());
            double longitude = Double.parseDouble(orderInfoRsp.getCarLongitude());

            // The displayed name starts with the plate and appends the short model name, then the
            // seating text only when it is non-empty.
            String carName = order.getCarId();
            carName += "" + orderInfoRsp.getModelNameShort();

            if (!TextUtils.isEmpty(orderInfoRsp.getSeaTing())) {
                carName += "" + orderInfoRsp.getSeaTing() + "";
            }

            carNameView.setText(carName);
            AppUtils2.loadImage(orderInfoRsp.getCarPicUrl(), carPicView, this);

            // Reformats the car-out time from DateUtil.DEFAULT_PATTERN to minute precision for
            // display.
            String useCarTime = DateUtil.format(order.getCarOutDateTime(), DateUtil.DEFAULT_PATTERN, "yyyy-MM-dd HH:mm");
            useCarTimeView.setText(useCarTime);

            orderNo = order.getOrderNo();
            numberPlate = order.getCarId();
            carOutDeptName = orderInfoRsp.getCarOutDeptName();

            // A zero in either coordinate counts as no position. For example, latitude 31.2 with
            // longitude 0 leaves carLatLng null.
            if (latitude != 0 && longitude != 0) {
                carLatLng = new LatLng(latitude, longitude);
            }
            bindOrderInfo(orderInfoRsp, order);

            // Pay status "1" to "4" picks the button label; preCheckUser later reads the same
            // status to choose what the button does. Any other status leaves the label unchanged.
            if (TextUtils.equals(orderInfoRsp.getPayStatus(), "1")) {
                inspectionCarButton.setText("");
            } else if (TextUtils.equals(orderInfoRsp.getPayStatus(), "2")) {
                inspectionCarButton.setText("");
            } else if (TextUtils.equals(orderInfoRsp.getPayStatus(), "3")) {
                inspectionCarButton.setText("");
            } else if (TextUtils.equals(orderInfoRsp.getPayStatus(), "4")) {
                inspectionCarButton.setText("");
            }
        }

        timerTipView.setText("预计取车时间");

        commandPresenter = new CarControlPresenter(this);

    }

    /**
     * Sets up the map: MapView.onCreate must get the saved state before getMap, and listeners are
     * attached so marker, click and info-window events reach this activity.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        initMyLocationStyle();
        MapUtil.setMapStyles(mContext, aMap);

        aMap.setOnMarkerClickListener(this); // 设置marker点击监听
        aMap.setOnMapClickListener(this); // 设置map点击监听
        aMap.setInfoWindowAdapter(this); // 设置infowindow适配器
        // The car marker and route wait for map load; before that, markers and camera moves would
        // act on a map that is not ready.
        aMap.setOnMapLoadedListener(() -> this.showCarAndRoute());
        // 搜索
        routeSearch = new RouteSearch(this);
        // Results of calculateWalkRouteAsyn come back through onWalkRouteSearched.
        routeSearch.setRouteSearchListener(this);

    }

    /**
     * Called once the map has loaded. If the car position is known, it places the marker and asks
     * for a route. When no fix exists yet, planWalkRoute returns, and onMyLocationChange plans the
     * route later because carMarker is then set.
     */
    private void showCarAndRoute() {
        if (carLatLng != null) {
            // 添加车marker
            addCarMarker(carLatLng, carOutDeptName);
            // 规划路线
            planWalkRoute(carLatLng);
        }
    }

    /**
     * onResume calls this again, because onPause switches my-location off.
     */
    private void initMyLocationStyle() {
        MapUtil.setMyLocationStyles(aMap);
        aMap.setOnMyLocationChangeListener(this); // 监听移动定位
    }

    /**
     * Fills the pickup-point name, type and fee text. The detail link captures this order, so
     * openParkDetail uses the same order bean.
     */
    private void bindOrderInfo(@NonNull VerifyOrderPayInfoRsp orderInfo, @NonNull VerifyOrderPayInfoRsp.OrderInfoBean order) {
        parkNameView.setText(orderInfo.getCarOutPointName());
        parkTypeView.setText(orderInfo.getNetworkMappingType());
        parkDescView.setText(orderInfo.getPayFeature());
        parkDetailView.setOnClickListener(view-> openParkDetail(order, view));
    }

    /**
     * 打开网点详情
     */
    private void openParkDetail(@NonNull VerifyOrderPayInfoRsp.OrderInfoBean order, View view) {
        // Without a pickup-point id there is nothing to show, so only a toast appears.
        if (TextUtils.isEmpty(order.getCarOutPointId())) {
            ToastUtils.toast(mContext, "暂无网点数据");
            return;
        }
        Intent intent = new Intent(mContext, WebviewActivity.class);
        HashMap<String, String> par = new HashMap<>();
        // Adds the current time as a parameter next to the point id and navigation type.
        par.put("", System.currentTimeMillis() + "");
        par.put("parkNo", order.getCarOutPointId());
        par.put("naviType", "1");
        intent.putExtra(Constans.WEB_URL, UrlUtils.appendParams("https://m.carrental.example/app/siteDetail/siteDetail.html", par));
        startActivity(intent);
    }

    /**
     * Handles clicks by view id: back finishes, the right icon opens the help web page, and the
     * other three start cancel, find-car or inspection.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.title_bar_right_pic:
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra(Constans.WEB_URL, WebUrls.getHelpCenterUrl(mContext));
                startActivity(intent);
                break;
            case R.id.tv_cancel_order: // 取消订单
                // The cancel-reason screen needs an order number, so an empty one stops here with
                // a toast.
                if (TextUtils.isEmpty(orderNo)) {
                    ToastUtils.toast(mContext, "未获取到订单号");
                    return;
                }
                ActivityRouter.openCancelReason(this, orderNo, "");
                break;
            case R.id.tv_find_car: // 寻找
                findCar();
                break;
            case R.id.tv_inspection_car: // 开始验车
                inspectCar();
                break;
        }
    }

    // 寻车
    private void findCar() {
        // The command request needs both the order number and the plate.
        if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(numberPlate)) {
            ToastUtils.toast(mContext, "订单数据异常，请退出后重试");
            return;
        }
        // Without a location fix, the user location state is passed to AppUtils2.getLocationState
        // and nothing is sent.
        if (userLocation == null) {
            AppUtils2.getLocationState(this);
            return;
        }
        // Builds a command request with command id 1004, the member, the plate, the order and the
        // user's current coordinates.
        CarControlReq req = new CarControlReq();
        req.setMemberNo(AppUtils2.getMemberNo(this));
        req.setCommandId(1004);
        req.setNumberPlate(numberPlate);
        req.setOrderNo(orderNo);
        req.setUserLon(userLocation.getLongitude());
        req.setUserLat(userLocation.getLatitude());
        // A loading dialog the user cannot cancel; both callbacks below dismiss it.
        LoadingDialog.showLoadingCancelable(this, false);
        commandPresenter.sendControl(req, new ApiCallback<QueryCommandResultResp>() {
            @Override
            public void onSuccess(QueryCommandResultResp rsp) {
                super.onSuccess(rsp);
                LoadingDialog.dismissLoading();
                ToastUtils.toast(mContext, "");
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                LoadingDialog.dismissLoading();
                ToastUtils.toast(mContext, msg);
            }
        });
    }

    // 添加车辆marker
    private void addCarMarker(LatLng mlatlng, String snippet) {
        // Without a ready map or a position, no marker is added.
        if (aMap == null || mlatlng == null) {
            return;
        }
        // Removes the previous marker so the map shows at most one car marker.
        if (carMarker != null) {
            carMarker.remove();
        }
        MarkerOptions option = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_icon_car))
                .position(mlatlng)
                .draggable(false);
        carMarker = aMap.addMarker(option);
        // The pickup department name is stored on the marker; onInfoWindowNavigate reads it back
        // as a String label.
        carMarker.setObject(snippet);
    }

    // 规划步行路线
    private void planWalkRoute(LatLng endLatLng) {
        // Without a fix there is no start point; onMyLocationChange calls this again on the first
        // fix.
        if (userLocation == null) {
            return;
        }
        LatLonPoint mStartPoint = new LatLonPoint(userLocation.getLatitude(),
                userLocation.getLongitude());
        LatLonPoint mEndPoint = new LatLonPoint(endLatLng.latitude, endLatLng.longitude);
        RouteSearch.FromAndTo mFromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        // Walking query from the user to the car with mode 0; the search runs asynchronously and
        // its result arrives in onWalkRouteSearched.
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(mFromAndTo, 0);
        routeSearch.calculateWalkRouteAsyn(query);
    }

    /**
     * Starts the inspection chain. A location fix is needed because queryCarStatus later measures
     * the user's distance to the car.
     */
    private void inspectCar() {
        if (userLocation == null) {
            // Closes any open loading dialog before handing the location state to
            // AppUtils2.getLocationState.
            LoadingDialog.dismissLoading();
            AppUtils2.getLocationState(mContext);
            return;
        }
        //验证用户状态
        preCheckUser();

    }

    /**
     * 查询解锁文案后开锁
     */
    private void showUnlockHint() {
        // Fetches hint text for dictionary id Global_PickHintInfoDTO and shows the first entry's
        // description, or an empty message when the list is missing or empty. The dialog's button
        // continues with checkUnlockDistance; on error the chain stops with a toast.
        LoadingDialog.showLoadingCancelable(this, false);
        ReinurseInfoReq reinurseInfoReq = new ReinurseInfoReq();
        reinurseInfoReq.dictId = "Global_PickHintInfoDTO";
        ApiService.getApi().findGlobalAttr(new OutMessage<>(reinurseInfoReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        ReinurseInfoResp rsp = (ReinurseInfoResp) o;
                        LoadingDialog.dismissLoading();
                        DialogUtils.showDialog(mContext, "",
                                (rsp != null && rsp.getList() != null && rsp.getList().size() > 0) ? rsp.getList().get(0).getDesc() : "", "", "",
                                null, new CustomDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(CustomDialog dialog, View view) {
                                        checkUnlockDistance();
                                    }
                                });
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.toast(mContext, msg);
                    }
                });

    }

    /**
     * 验证用户状态
     */
    private void preCheckUser() {
        // Runs the qualification check for this order. The result decides the next step: pass
        // leads on by pay status, and fail shows the reason and closes the loader.
        LoadingDialog.showLoadingCancelable(this, false);
        PreCheckUserReq req = new PreCheckUserReq();
        req.setOrderNo(orderNo);
        TakeCarQualificationAuth.getInstance().checkQualification(mContext, req, new TakeCarQualificationAuth.CheckQualificationLisense() {
            @Override
            public void checkPass(PreCheckUserResp resp) {
                // Statuses "1" to "3" go to the order details screen and close this one. Status
                // "4" goes on to the unlock hint; that step opens its own loader again.
                if (TextUtils.equals(orderInfoRsp.getPayStatus(), "1")
                        || TextUtils.equals(orderInfoRsp.getPayStatus(), "2")
                        || TextUtils.equals(orderInfoRsp.getPayStatus(), "3")) {
                    LoadingDialog.dismissLoading();
                    Intent intent = new Intent(mContext, OrderDetailsMixActivity.class);
                    intent.putExtra("orderinfoid", orderNo);
                    startActivity(intent);
                    finish();
                } else if (TextUtils.equals(orderInfoRsp.getPayStatus(), "4")) {
                    //查询解锁文案后开锁
                    showUnlockHint();
                }

            }

            @Override
            public void checkFail(String reason) {
                ToastUtils.makeToast(mContext, reason);
                LoadingDialog.dismissLoading();
            }

        }, false);
    }

    // 检测距离
    private void checkUnlockDistance() {
        // Fetches the unlock radius. Its distance string is parsed to a double and passed to
        // queryCarStatus, and the loader stays up for that step.
        LoadingDialog.showLoadingCancelable(this, false);
        GetUnlockDoorDistanceReq req = new GetUnlockDoorDistanceReq();
        ApiService.getApi().getUnlockDoorDistance(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        GetUnlockDoorDistanceResp rsp = (GetUnlockDoorDistanceResp) o;
                        try {
                            double dis = Double.parseDouble(rsp.getDistance());
                            queryCarStatus(dis);
                        } catch (Exception e) {
                            LoadingDialog.dismissLoading();
                            ToastUtils.toast(mContext, "");
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.toast(mContext, msg);
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    // 查询车辆状态
    private void queryCarStatus(double dis) {
        // Gets the car's current position by the car number from the order and compares it with
        // the allowed distance.
        QueryCarStatusByCarNoReq req = new QueryCarStatusByCarNoReq();
        req.setCarNo(orderInfoRsp.getVmCarId());
        ApiService.getApi().queryRentedCarStatus(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        QueryCarStatusByCarNoResp rsp = (QueryCarStatusByCarNoResp) o;
                        LatLng car = new LatLng(rsp.getLatitude(), rsp.getLongitude());
                        // calculateLineDistance gives the straight-line metres between the user
                        // and the car. With a 500 m radius, a user 320 m away reaches unlockCar.
                        // At 800 m a tip dialog appears instead.
                        if (AMapUtils.calculateLineDistance(new LatLng(userLocation.getLatitude(),
                                userLocation.getLongitude()), car) <= dis) {
                            unlockCar();
                        } else {
                            LoadingDialog.dismissLoading();
                            // Converts the radius from metres to kilometres for the tip, so 500
                            // becomes 0.5.
                            String distanceKm = NumberFormatUtils.formatAtMostTwoDecimals(dis / 1000) + "";
                            String priceText = "" + distanceKm + "";
                            DialogUtils.showTipDialog(mContext, priceText, "", null);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.toast(mContext, msg);
                    }
                });
    }

    // 开启车锁
    private void unlockCar() {
        // Sends the car-out request with the order's city and number. The loader from the earlier
        // steps stays up on success until queryCarKeyInfo closes it.
        CarOutReq req = new CarOutReq();
        req.hostCity = orderInfoRsp.getOrderInfo().getCarOutCityId();
        req.orderNo = orderInfoRsp.getOrderInfo().getOrderNo();
        ApiService.getApi().carOut(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 112).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        CarOutResp rsp = (CarOutResp) o;
                        // Posts a LabelHolder event once car-out succeeds, then loads the key list
                        // to open the use-car screen.
                        EventBus.getDefault().post(new LabelHolder());
                        // 进入用车界面
                        queryCarKeyInfo();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        LoadingDialog.dismissLoading();
                        // On failure the dialog's positive button dials the service number through
                        // callService; the negative button only closes the dialog.
                        new AlertDialog(mContext)
                                .builder()
                                .setTitle("")
                                .setMsg(msg)
                                .setPositiveButton("", view -> this.callService(view))
                                .setNegativeButton("", view -> {
                                })
                                .show();
                    }

                    private void callService(View view) {
                        TelephonyUtils.callSysDial(mContext, Constans.SERVICE_PHONE);
                    }
                });
    }


    /**
     * Loads the user's order list and looks for the first car-key entry. Only if that entry is
     * awaiting return does the use-car screen open; every other outcome shows a toast and finishes
     * this screen.
     */
    public void queryCarKeyInfo() {
        LoadingDialog.showLoadingCancelable(this, false);
        ApiService.getApi().queryOrderDetailFuse(new OutMessage<>(new LoginInfoReq()))
                .compose(new ResponseTransformer(mContext, 111).transformer())
                .subscribe(new ProgressSubscriber(mContext, false) {
                    @Override
                    public void _onNext(Object o) {
                        LoginInfoResp rsp = (LoginInfoResp) o;
                        boolean isFound = false;
                        if (rsp != null && rsp.list != null && rsp.list.size() > 0) {
                            for (LoginInfoResp.ListBean bean : rsp.list) {
                                // The loop stops at the first car-key entry, whether it matches or
                                // not. For a list of a non-key entry, a key entry not awaiting
                                // return and then an awaiting one, it stops at the second entry
                                // and isFound stays false.
                                if (bean != null && bean.isCarKey) {
                                    if (OrderStatus.isAwaitingReturn(bean.orderStatusDisplay)) {
                                        isFound = true;
                                        openUseCarPage(bean);
                                    }
                                    break;
                                }
                            }
                        }
                        LoadingDialog.dismissLoading();
                        if (!isFound) {
                            ToastUtils.toast(mContext, "未查询到订单信息");
                            if (!isFinishing()) {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.toast(mContext, msg);
                        // On error it still posts a refresh event for the home key list before
                        // closing, unless the activity is already finishing.
                        if (!isFinishing()) {
                            //首页刷新车钥匙列表
                            TakeCarEvent eventBusForLoginInfo = new TakeCarEvent(false, true);
                            eventBusForLoginInfo.setBusinessType("0");
                            EventBus.getDefault().post(eventBusForLoginInfo);

                            LoadingDialog.dismissLoading();
                            finish();
                        }


                    }
                });
    }

    /**
     * Turns the list entry into a BleControlBean. It posts the bean with the refresh event and
     * also passes it to DZBookUseCarActivity, then closes this screen.
     */
    private void openUseCarPage(LoginInfoResp.ListBean bean) {
        BleControlBean controlBean = BleOrderHelper.fromLoginListBean(this, bean, false, true, "0");

        //首页刷新车钥匙列表
        TakeCarEvent eventBusForLoginInfo = new TakeCarEvent(false, true);
        eventBusForLoginInfo.setBusinessType("0");
        eventBusForLoginInfo.setBleControlBean(controlBean);
        EventBus.getDefault().post(eventBusForLoginInfo);

        //进入用车界面
        Intent intent = new Intent();
        intent.setClass(mContext, DZBookUseCarActivity.class);
        intent.putExtra("BleControlBean", controlBean);
        startActivity(intent);
        if (!isFinishing()) {
            finish();
        }

    }

    /**
     * The first non-null fix centres the camera and is stored. If the car marker already exists,
     * meaning the map loaded first, the walking route is planned now. Later fixes only replace
     * userLocation.
     */
    @Override
    public void onMyLocationChange(Location location) {
        if (location != null) {
            if (userLocation == null) {
                aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                userLocation = location;
                // the map loaded and showed the car before this first fix: plan the walk now
                if (carMarker != null) {
                    planWalkRoute(carLatLng);
                }
            }
            userLocation = location;
        }
    }

    /**
     * Returns true on every path, so the map's own click handling never runs. A click on the car
     * marker while its window is hidden moves the camera to the car, then shows the window when
     * the animation ends. Other markers, or clicks while the window is open, do nothing.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // 地图上面所有车的隐藏和显示、详情。
        if (carMarker != null && carMarker.getPosition() != null) {
            if (!carMarker.isInfoWindowShown()) {
                if (!TextUtils.equals(carMarker.getId(), marker.getId())) {
                    return true;
                }
                MapHelper.animateToPosition(aMap, new LatLng(carMarker.getPosition().latitude, carMarker.getPosition().longitude),
                        new AMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                // The marker may have been replaced or already shown while the
                                // camera was moving, so both are checked again.
                                if (carMarker != null && !carMarker.isInfoWindowShown()) {
                                    carMarker.showInfoWindow();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                return true;
            }


        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (carMarker != null && carMarker.isInfoWindowShown()) {
            carMarker.hideInfoWindow();
        }
    }

    /**
     * getInfoWindow and getInfoContents both return the view from buildInfoWindow, so the same
     * view is used whichever one the map asks for.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return buildInfoWindow(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return buildInfoWindow(marker);
    }

    // marker infowindow 内容
    private View buildInfoWindow(Marker marker) {
        // Builds the info window view from the marker position and, when a fix exists, the user's
        // position. The start point is null before the first fix.
        if (marker == null) {
            return null;
        }
        LatLng startLatLng = null;
        if (userLocation != null) {
            startLatLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
        }
        LatLng endLatLng = marker.getPosition();
        return MapHelper.createInfoWindow(
                this,
                endLatLng,
                startLatLng,
                view -> onInfoWindowNavigate(endLatLng, marker, view));
    }

    /**
     * 处理InfoWindow 导航事件
     */
    private void onInfoWindowNavigate(LatLng endLatLng, Marker marker, View view) {
        // Opens the map-app chooser for the marker position, labelled with the department name
        // that addCarMarker stored on the marker.
        NavigationUtils.showMapDialog(mContext, endLatLng.latitude + "",
                endLatLng.longitude + "", (String) marker.getObject(), 65537);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    /**
     * Draws the first walking path and zooms the camera to fit it. Results that arrive after the
     * screen starts finishing, or with no map, are ignored.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        if (isFinishing()) {
            return;
        }
        if (aMap == null) {
            return;
        }
        // 1000 is the AMap search success code; any other code is shown as a toast with its
        // number.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    WalkPath walkPath = result.getPaths().get(0);
                    // Removes the previous route overlay so repeated searches do not stack lines
                    // on the map.
                    if (walkRouteOverlay != null) {
                        walkRouteOverlay.removeFromMap();
                        walkRouteOverlay = null;
                    }
                    walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath,
                            result.getStartPos(),
                            result.getTargetPos());
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();

                    // The padding is computed once as 60 dp. The four values passed are 60, 180,
                    // 60 and 300 dp; at density 3 that is 180, 540, 180 and 900 px.
                    if (routePadding == 0) {
                        routePadding = DensityUtils.dp2px(mContext, 60.0F);
                    }
                    walkRouteOverlay.zoomToSpan(routePadding, routePadding * 3, routePadding, routePadding * 5, new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            // After the zoom, the car's window is hidden and shown again, so the
                            // map asks buildInfoWindow for a fresh view that now has a user
                            // position.
                            if (carMarker != null) {
                                if (carMarker.isInfoWindowShown()) {
                                    carMarker.hideInfoWindow();
                                }
                                carMarker.showInfoWindow();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                } else {
                    ToastUtils.toast(this, "没有找到合适的路线");
                }
            } else {
                ToastUtils.toast(this, "没有找到合适的路线");
            }
        } else {
            ToastUtils.toast(this, errorCode + "");
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    protected void onViewClick(View view) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appoint_rent_take_car;
    }

    /**
     * Forwards resume to the MapView and restores the my-location style that onPause switched off.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        if (aMap != null) {
            initMyLocationStyle();
        }

    }

    /**
     * Forwards pause to the MapView and stops location updates while the screen is in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        if (aMap != null) {
            aMap.setMyLocationEnabled(false);
        }
    }

    /**
     * Releases the command presenter and destroys the MapView, which must receive this lifecycle
     * call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commandPresenter != null) {
            commandPresenter.release();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Saves the MapView state so initMap can pass it back to mapView.onCreate on re-creation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }
}
