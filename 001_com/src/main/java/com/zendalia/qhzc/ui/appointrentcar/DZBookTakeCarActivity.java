/*
 * Runs the pickup screen for a booked rental car. It shows the order's car and pickup point, draws
 * the car on an AMap map with a walking route from the user's location fix, and runs the take-car
 * chain. The inspection button starts the chain, which goes through face checking, a location
 * check, a server qualification check, a server unlock-distance lookup and a live car-position
 * distance check. It then opens the inspection fragment, whose start callback sends the car-out
 * request and moves on to the use-car screen. Order fields read in initData, the latest fix and
 * the car marker are shared by the map callbacks and the chain, and most steps record one
 * analytics event through a shared parameter map.
 */
package com.zendalia.qhzc.ui.appointrentcar;

import app.util.OrderStatus;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.event.LabelHolder;
import cn.com.gallelia.fszl.event.TakeCarEvent;
import cn.com.gallelia.fszl.callback.ViewController;
import cn.com.gallelia.fszl.fragment.TakeCarCheckFragment;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.map.WalkRouteOverlay;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.overlay.CarControlPresenter;
import cn.com.gallelia.fszl.overlay.OrderInsurancePresenter;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.FaceAuthHelper;
import cn.com.gallelia.fszl.util.FaultReportRequests;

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
import com.bumptech.glide.Glide;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.LoginInfoReq;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.netClass.TakeCarQualificationAuth;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.VehicleDamageReportActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.utils.NavigationUtils;
import com.zendalia.qhzc.utils.TelephonyUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;

import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MapUtil;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;
import dialog.RentCarEvents;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.CarOutReq;
import qhzc.zendalia.com.model.CarOutResp;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.GetUnlockDoorDistanceReq;
import qhzc.zendalia.com.model.GetUnlockDoorDistanceResp;
import qhzc.zendalia.com.model.PreCheckUserReq;
import qhzc.zendalia.com.model.PreCheckUserResp;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoReq;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoResp;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import qhzc.zendalia.com.model.ReportCarFaultReq;
import net.LoggingResultCallback;
import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import app.util.NumberFormatUtils;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.TitleBar2;

/**
 * Registers itself as the map's info-window adapter and its click, marker-click and location
 * listeners, and as the listener for walking-route searches; the bus, drive and ride route
 * callbacks are left empty.
 */
public class DZBookTakeCarActivity extends BaseActivity implements AMap.InfoWindowAdapter, AMap.OnMapClickListener,AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener, RouteSearch.OnRouteSearchListener  {

    /**
     * Passed as the request code to the face check. A RESULT_OK for this code in onActivityResult
     * resumes the chain at checkBeforeTakeCar.
     */
    public static final int requestCodeCarControl = 600;
    /**
     * Request code for the damage-report screen opened from the inspection fragment. A RESULT_OK
     * for it makes onActivityResult ask the fragment to reload its pictures.
     */
    public static final int requestCodeDamageReport = 700;
    // ── UI ────────────────────────────────────────
    private TitleBar2 titleBar;
    /**
     * Pickup-point card; fillParkInfo fills it and makes it open the point's detail web page.
     */
    private CardView parkInfoCard;
    private ImageView parkPicView;
    private TextView parkNameView;
    private TextView parkTypeView;
    private TextView parkDescView;
    private TextView parkDetailView;

    private ImageView carPicView;
    private TextView plateNoView;
    private TextView carNameView;
    private TextView carTypeView;
    /**
     * The text in this view and in useCarTimeView is read back and passed into the inspection
     * fragment, so both must be filled before showCheckFragment runs.
     */
    private TextView timerTipView;
    private TextView useCarTimeView;

    /**
     * The click listeners for this view, findCarView and inspectionButton are set in initListener
     * and handled in onClick.
     */
    private TextView cancelOrderView;
    private TextView findCarView;
    private Button inspectionButton;

    // ── 地图 ──────────────────────────────────────
    private MapView mapView;
    private AMap aMap;
    /**
     * The only car marker on the map. showCarMarker replaces it, and a non-null value is what
     * tells onMyLocationChange that the map has already loaded the car.
     */
    private Marker carMarker;
    /**
     * Holds the drawn walking route so that a newer search result can clear it before drawing its
     * own.
     */
    private WalkRouteOverlay walkRouteOverlay;
    private RouteSearch routeSearch;

    // ── 数据 ──────────────────────────────────────
    private VerifyOrderPayInfoRsp orderPayInfo;
    /**
     * Order number, plate number, point name and mapping code are copied out of orderPayInfo in
     * initData. They stay null when the intent carried no payload.
     */
    private String orderNo;
    private String plateNo;
    private String carOutPointName;
    private String networkMappingCode;
    /**
     * Created at the end of initData and released in onDestroy; findCar sends control commands
     * through it.
     */
    private CarControlPresenter carControlApi;
    /**
     * Built when the activity is constructed and given isCheckFragmentDetached as a callback.
     * initData starts it with checkDriverInsurance, and onDestroy calls unsubscribeAll on it.
     */
    private final OrderInsurancePresenter orderStatusPoller
            = new OrderInsurancePresenter(this,() -> isCheckFragmentDetached());
    /**
     * Last accepted location fix. It is assigned only in onMyLocationChange and only with a
     * non-null value, so once set it never goes back to null.
     */
    private Location myLocation;
    /**
     * Car position taken from the order payload. It stays null when either coordinate is 0, and in
     * that case no marker or route is drawn.
     */
    private LatLng carLatLng;
    /**
     * Built lazily by showCheckFragment on first use and reused for every later opening of the
     * inspection fragment.
     */
    private BleControlBean bleControlBean;
    /**
     * Fault-report request built in initData; the inspection fragment's refresh callback opens the
     * damage-report screen with it.
     */
    private ReportCarFaultReq carFaultReq;
    private TakeCarCheckFragment checkFragment;
    /**
     * Shared by every inspection-flow analytics event. Each step overwrites the single "result"
     * key before sending, so only the latest outcome is carried.
     */
    private HashMap<String, String> statisticsParams = new HashMap<>(1);

    /**
     * Gives true when the inspection fragment was never created or is not attached. This is the
     * callback handed to orderStatusPoller.
     */
    private boolean isCheckFragmentDetached() {
        return checkFragment == null || !checkFragment.isAdded();
    }
    private void showCheckFragment() {
        // Nothing can be shown without the order payload, so the method shows a toast and stops.
        if (orderPayInfo == null) {
            ToastUtils.toast(activity, "");
            return;
        }
        // The bean is filled from the order payload only the first time. Later calls keep the
        // first values even if the payload changes.
        if (bleControlBean ==null){
            VerifyOrderPayInfoRsp.OrderInfoBean orderInfo = orderPayInfo.getOrderInfo();
            bleControlBean = new BleControlBean();
            bleControlBean.setmOrderNo(orderInfo.getOrderNo());
            bleControlBean.setCarPic(orderPayInfo.getCarPicUrl());
            bleControlBean.setPlateNo(orderInfo.getCarId());
            bleControlBean.setCarModelName(orderPayInfo.getModelNameShort());
            bleControlBean.setSeaTing(orderPayInfo.getSeaTing());
        }
        // The fragment is added into the fl_take_car_check container under a fixed tag.
        // hideFragment uses the same tag, so the two strings must stay identical.
        checkFragment = TakeCarCheckFragment.showFragmentWithTime(this,bleControlBean,
                R.id.fl_take_car_check, "BDTakeCarCheckFragment", timerTipView.getText().toString().trim(), "0", useCarTimeView.getText().toString().trim(), networkMappingCode);
        // Wires the fragment back into this activity: start sends the car-out request, stop closes
        // the fragment, and refresh opens the damage-report screen when a fault request exists.
        checkFragment.setListener(new ViewController() {
            @Override
            public void start() {
                requestCarOut();
            }

            @Override
            public void stop() {
                hideCheckFragment();
            }

            @Override
            public void refresh() {
                if (carFaultReq != null) {
                    VehicleDamageReportActivity.start(activity, carFaultReq, requestCodeDamageReport);
                }
            }
        });
    }
    /**
     * Closes the inspection fragment. The cancel event is recorded only when the fragment is
     * visible, and its "start" value depends on whether the required pictures were taken;
     * hideFragment runs in every case.
     */
    private void hideCheckFragment() {
        if (checkFragment != null && checkFragment.isVisible()) {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("businessType", "");
            if (checkFragment.hasRequiredPictures()) {
                params.put("start", "已传验车照片");
            } else {
                params.put("start", "");
            }
            Statistics.INSTANCE.orderEvent(activity, "rentcar_inspection_car_cancel", params);
        }
        TakeCarCheckFragment.hideFragment(this, "BDTakeCarCheckFragment");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appoint_rent_take_car;
    }

    /**
     * Binds every view from the layout; initData and initListener both rely on these fields being
     * non-null.
     */
    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        parkInfoCard = findViewById(R.id.cvParkInfo);
        parkPicView = findViewById(R.id.iv_park_pic);
        parkNameView = findViewById(R.id.tv_park_name);
        parkTypeView = findViewById(R.id.tv_park_type);
        parkDescView = findViewById(R.id.tv_park_desc);
        parkDetailView = findViewById(R.id.tv_park_detail);
        carPicView = findViewById(R.id.iv_car_pic);
        plateNoView = findViewById(R.id.tv_plate_no);
        carNameView = findViewById(R.id.tv_car_name);
        carTypeView = findViewById(R.id.tv_car_type);
        cancelOrderView = findViewById(R.id.tv_cancel_order);
        findCarView = findViewById(R.id.tv_find_car);
        timerTipView = findViewById(R.id.tv_timer_tip);
        inspectionButton = findViewById(R.id.tv_inspection_car);
        useCarTimeView = findViewById(R.id.tv_use_car_time);
        mapView = findViewById(R.id.mapView);
    }

    @Override
    protected void initListener() {
        // The activity is the listener, so all these clicks end up in onClick. There, the title
        // bar's back and help icons are matched by their own ids.
        titleBar.setOnClickListener(this);
        cancelOrderView.setOnClickListener(this);
        findCarView.setOnClickListener(this);
        inspectionButton.setOnClickListener(this);
    }

    /**
     * initMap must run first so that mapView.onCreate receives the saved state before any other
     * use of the map.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // 初始化地图
        initMap(savedInstanceState);
        // 加载订单数据
        if (getIntent() != null) {
            orderPayInfo = (VerifyOrderPayInfoRsp) getIntent().getSerializableExtra("waitTakeBean");
        }
        if (orderPayInfo != null) {
            VerifyOrderPayInfoRsp.OrderInfoBean orderInfo = orderPayInfo.getOrderInfo();
            // The coordinates arrive as strings and are parsed directly. A value of 0 in either
            // one is later taken to mean that the position is unknown.
            double lat = Double.parseDouble(orderPayInfo.getCarLatitude());
            double lng = Double.parseDouble(orderPayInfo.getCarLongitude());

            // 车辆信息
            String modelShort = orderPayInfo.getModelNameShort();
            String modelName = modelShort;
            // The seat count is appended to the short model name only when it is present;
            // otherwise the bare short name is shown.
            if (!TextUtils.isEmpty(orderPayInfo.getSeaTing())){
                modelName = modelName + "("+ orderPayInfo.getSeaTing() +"" ;
            }
            plateNoView.setText(orderInfo.getCarId());
            carNameView.setText(modelName);

            // The car-type label is hidden when there is no text. When shown, its selected state
            // mirrors isElectricCar, which lets the layout style the two cases differently.
            if (TextUtils.isEmpty(orderInfo.getCarTypeText())) {  //车型标签
                carTypeView.setVisibility(View.GONE);
            } else {
                carTypeView.setVisibility(View.VISIBLE);
                carTypeView.setText(orderInfo.getCarTypeText());
                carTypeView.setSelected(orderInfo.isElectricCar());
            }

            AppUtils2.loadImage(orderPayInfo.getCarPicUrl(), carPicView,this);
            // Converts the pickup date-time from DateUtils.inputFormat into "yyyy-MM-dd HH:mm" for
            // display.
            String useCarTime = DateUtils.formatDate(orderInfo.getCarOutDateTime(), DateUtils.inputFormat, "yyyy-MM-dd HH:mm");
            useCarTimeView.setText(useCarTime);

            this.orderNo = orderInfo.getOrderNo();
            this.plateNo = orderInfo.getCarId();
            this.carOutPointName = orderPayInfo.getCarOutPointName();
            this.networkMappingCode = orderPayInfo.getNetworkMappingCode();

            // Both coordinates must be non-zero. For example, lat 31.2 with lng 0 leaves carLatLng
            // null, so onMapLoaded draws nothing.
            if (lat != 0 && lng != 0) {
                carLatLng = new LatLng(lat, lng);
            }
            //停车点
            fillParkInfo(orderPayInfo, orderInfo);

            // The inspection button's text follows payStatus "1" to "4". Any other status keeps
            // the layout's default text.
            if(TextUtils.equals(orderPayInfo.getPayStatus(), "1")){
                inspectionButton.setText("");
            }else if(TextUtils.equals(orderPayInfo.getPayStatus(), "2")){
                inspectionButton.setText("");
            }else if(TextUtils.equals(orderPayInfo.getPayStatus(), "3")){
                inspectionButton.setText("");
            }else if(TextUtils.equals(orderPayInfo.getPayStatus(), "4")){
                inspectionButton.setText("");
            }

            //异常上报用
            carFaultReq = FaultReportRequests.fromPayInfo(orderPayInfo, "9");
        }
        //计时提示
        timerTipView.setText("预计取车时间");
        // 初始化控车API
        carControlApi = new CarControlPresenter(this);
        // Runs even when no payload was read, in which case orderNo is still null here.
        orderStatusPoller.checkDriverInsurance(orderNo);
    }

    /**
     * 初始化高德地图
     */
    private void initMap(Bundle savedInstanceState) {
        // The MapView must receive onCreate with the saved state before getMap. The lifecycle
        // overrides below forward the remaining MapView events.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        initMyLocation();
        MapUtil.setMapStyles(activity,aMap);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);
        // Drawing the marker and route waits for the map-loaded callback, because the map may not
        // be ready during initData.
        aMap.setOnMapLoadedListener(() -> onMapLoaded());
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // Moves the map's center point up by half of 136dp. For example, on a 1080x1920 screen at
        // density 3, x = 540 and y = (1920 - 408) / 2 = 756 instead of 960.
        int x = getResources().getDisplayMetrics().widthPixels/2;
        int y = (int) (getResources().getDisplayMetrics().heightPixels-136*getResources().getDisplayMetrics().density)/2;
        aMap.setPointToCenter(x,y);
    }

    /**
     * The route is planned here only if a fix already exists. Otherwise onMyLocationChange plans
     * it on the first fix, because carMarker is non-null by then.
     */
    private void onMapLoaded() {
        if (carLatLng != null) {
            showCarMarker(carLatLng, carOutPointName);
            planWalkRoute(carLatLng);
        }
    }
    /**
     * Applies the shared my-location style and re-registers this activity as the location
     * listener. onResume calls it again after onPause turned location off.
     */
    private void initMyLocation(){
        MapUtil.setMyLocationStyles(this,aMap);
        aMap.setOnMyLocationChangeListener(this);

    }

    /**
     * 填充停车点信息
     *
     * @param payInfo   完整响应
     * @param orderInfo 订单信息
     */
    private void fillParkInfo(@NonNull VerifyOrderPayInfoRsp payInfo, @NonNull VerifyOrderPayInfoRsp.OrderInfoBean orderInfo) {
        // 停车点图片
        try {
            // Loads the first pickup-point picture with a center crop. Any exception from the
            // image load is swallowed, so the card still fills without the picture.
            if (!TextUtils.isEmpty(payInfo.getOutParkPicUrl1())) {
                Glide.with(this).load(payInfo.getOutParkPicUrl1())
                        .asBitmap().centerCrop()
                        .into(parkPicView);
            }
        } catch (Exception ignored) {}

        // 停车点名称
        parkNameView.setText(payInfo.getCarOutPointName());

        // 网点类型
        if (!TextUtils.isEmpty(payInfo.getNetworkMappingType())) {
            parkTypeView.setVisibility(View.VISIBLE);
            parkTypeView.setText(payInfo.getNetworkMappingType());
        } else {
            parkTypeView.setVisibility(View.GONE);
        }

        // 特色描述
        parkDescView.setText(payInfo.getPayFeature());

        // Opening the detail page needs the pickup point id, and a missing id gives a toast
        // instead. The URL gets the current time, the point id as parkNo and naviType "1" appended
        // as query parameters.
        parkInfoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(orderInfo.getCarOutPointId())){
                    ToastUtils.makeToast(activity,"暂无网点数据");
                    return;
                }

                // 跳转网点详情页
                Statistics.INSTANCE.orderEvent(activity, "park_point_detail");
                Intent webIntent = new Intent(activity, WebviewActivity.class);
                HashMap<String, String> params = new HashMap<>();
                long currentTime = System.currentTimeMillis();

                params.put("", currentTime + "");
                params.put("parkNo", orderInfo.getCarOutPointId());//网点id
                params.put("naviType", "1");
                String webUrl = "https://m.rental.example/app/siteDetail/siteDetail.html";
                webUrl = UrlUtils.appendParams(webUrl, params);

                webIntent.putExtra(Constans.htmlUrlKey, webUrl);
                startActivity(webIntent);
            }
        });
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Single click dispatcher for the views registered in initListener; onViewClick is left empty.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_back) {
            finish();
        } else if (id == R.id.title_bar_right_pic) {
            WebviewActivity.start(activity, WebUrls.getHelpCenterUrl(activity));
        } else if (id == R.id.tv_cancel_order) {
            // Cancelling needs an order number to pass to the cancel-reason screen.
            if (TextUtils.isEmpty(orderNo)) {
                ToastUtils.toast(activity, "未获取到订单号");
                return;
            }
            ActivityRouter.openCancelReason(this, orderNo, "");
        } else if (id == R.id.tv_find_car) {
            findCar();
        } else if (id == R.id.tv_inspection_car) {
            // The inspection chain needs the order payload, including its city id and order
            // number.
            if (orderPayInfo == null || orderPayInfo.getOrderInfo() == null) {
                return;
            }
            // The loading dialog shown here is dismissed by the face-check result when it fails,
            // or later in the chain.
            LoadingDialog.showLoadingCancelable(activity, false);
            CheckIsNeedFaceDetectReq checkIsNeedFaceDetectReq = new CheckIsNeedFaceDetectReq();
            checkIsNeedFaceDetectReq.setType("1");
            checkIsNeedFaceDetectReq.setCityId(orderPayInfo.getOrderInfo().getCarOutCityId());
            //人脸识别通过 Activity中返回的回调触发；
            FaceAuthHelper.getInstance().checkFaceDetect(activity, null, checkIsNeedFaceDetectReq,
                    requestCodeCarControl, "", null, null, orderPayInfo.getOrderInfo().getOrderNo(), passed ->
                    onFaceCheckResult(passed));

        }
    }
    /**
     * A passed check continues to the location and qualification checks; a failed one only closes
     * the loading dialog.
     */
    private void onFaceCheckResult(Boolean passed) {
        if (passed) {
            checkBeforeTakeCar();
        } else {
            LoadingDialog.dismissLoading();
        }
    }
    /**
     * 寻车
     * */
    private void findCar() {
        // Each stage returns early. It stops on missing order or plate, then on no fix yet (asks
        // for the location state), then on a fix whose latitude or longitude is not positive (asks
        // for a refresh).
        if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(plateNo)) {
            ToastUtils.toast(activity, "订单数据异常，请退出后重试");
            return;
        }
        if (myLocation == null) {
            AppUtils2.getLocationState(this);
            return;
        }
        if (myLocation.getLatitude() <= 0 || myLocation.getLongitude() <= 0) {
            AppUtils2.refreshLocation(this);
            return;
        }

        // Builds command 1004 with the member number, plate, order number and the user's current
        // coordinates.
        CarControlReq req = new CarControlReq();
        req.setMemberNo(AppUtils2.getMemberNo(this));
        req.setCommandId(1004);
        req.setNumberPlate(plateNo); // 车牌号
        req.setOrderNo(orderNo);     // 订单号
        req.setUserLon(myLocation.getLongitude());
        req.setUserLat(myLocation.getLatitude());
        LoadingDialog.showLoadingCancelable(this, false);

        // Both callbacks call the parent first and then close the loading dialog. A failure shows
        // the server's error text.
        carControlApi.sendControl(req, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object result) {
                QueryCommandResultResp commandResultResp = (QueryCommandResultResp) result;
                super.onSuccess(commandResultResp);
                LoadingDialog.dismissLoading();
                ToastUtils.toast(DZBookTakeCarActivity.this.activity, "");
            }

            @Override
            public void onFailure(String errCode, String errInfo) {
                super.onFailure(errCode, errInfo);
                LoadingDialog.dismissLoading();
                ToastUtils.toast(activity, errInfo);
            }
        });
    }

    // ─────────────────────────────────────────────
    // 地图操作
    // ─────────────────────────────────────────────

    /**
     * 在地图上显示车辆图标
     */
    private void showCarMarker(LatLng latLng, String title) {
        // Ignores calls before the map exists or without a position, and removes any previous
        // marker so only one car marker is on the map.
        if (aMap == null || latLng == null) return;
        if (carMarker != null) carMarker.remove();

        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_icon_car))
                .position(latLng)
                .anchor(0.5F, 0.5F)
                .draggable(false);
        carMarker = aMap.addMarker(options);
        // The marker keeps the pickup-point name as its object. openNavigation casts it back to a
        // String for the navigation dialog.
        carMarker.setObject(title);
    }

    /**
     * 规划步行路线（从当前位置到车辆位置）
     */
    private void planWalkRoute(LatLng carLatLng) {
        // Without a fix there is no start point. The route is then planned later from
        // onMyLocationChange.
        if (myLocation == null) return;
        LatLonPoint fromPoint = new LatLonPoint(myLocation.getLatitude(), myLocation.getLongitude());
        LatLonPoint toPoint = new LatLonPoint(carLatLng.latitude, carLatLng.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);
        // Builds a walking query from the user to the car with mode 0. The result arrives
        // asynchronously in onWalkRouteSearched.
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
        routeSearch.calculateWalkRouteAsyn(query);
    }

    // ─────────────────────────────────────────────
    // 取车核心流程
    // ─────────────────────────────────────────────
    /**
     * 取车前检查：无定位时提示，有定位时验证取车资格
     */
    private void checkBeforeTakeCar() {
        // Qualification cannot be checked without a fix. The method closes the dialog, asks for
        // the location state and records the outcome event.
        if (myLocation == null) {
            LoadingDialog.dismissLoading();
            AppUtils2.getLocationState(activity);
            statisticsParams.put("result", "");
            Statistics.INSTANCE.orderEvent(activity, "rentcar_inspection_car_book_dz", statisticsParams);
            return;
        }
        checkTakeCarQualification();
    }


    /**
     * 验证用户取车条件
     */
    private void checkTakeCarQualification() {
        LoadingDialog.showLoadingCancelable(this, false);
        PreCheckUserReq req = new PreCheckUserReq();
        req.setOrderNo(orderNo);

        TakeCarQualificationAuth.getInstance().checkQualification(activity, req,
                new TakeCarQualificationAuth.CheckQualificationLisense() {
                    @Override
                    public void checkPass(PreCheckUserResp resp) {
                        // 有未支付款项时跳转订单详情
                        if (TextUtils.equals(orderPayInfo.getPayStatus(), "1")
                                ||  TextUtils.equals(orderPayInfo.getPayStatus(), "2")
                                ||  TextUtils.equals(orderPayInfo.getPayStatus(), "3")) {
                            statisticsParams.put("result", "有未支付款项");
                            Statistics.INSTANCE.orderEvent(activity, "rentcar_inspection_car_book_dz", statisticsParams);
                            LoadingDialog.dismissLoading();
                            Intent intentOrderDetail = new Intent(activity, OrderDetailsMixActivity.class);
                            intentOrderDetail.putExtra("orderinfoid", orderNo);
                            startActivity(intentOrderDetail);

                            finish();
                            return;
                        }

                        // Statuses other than "1" to "4" go no further in the chain.
                        if(TextUtils.equals(orderPayInfo.getPayStatus(), "4")){
                            // 检查开锁距离 → 检查车辆距离 → 打开取车检查
                            checkUnlockDoorDistance();
                        }
                    }

                    @Override
                    public void checkFail(String errMessage) {
                        ToastUtils.makeToast(activity, errMessage);
                        LoadingDialog.dismissLoading();
                        statisticsParams.put("result", errMessage + "");
                        Statistics.INSTANCE.orderEvent(activity, "rentcar_inspection_car_book_dz", statisticsParams);
                    }
                }, false);
    }



    // ── 步骤1：获取开锁距离配置 ───────────────────
    private void checkUnlockDoorDistance() {
        LoadingDialog.showLoadingCancelable(this, false);
        GetUnlockDoorDistanceReq req = new GetUnlockDoorDistanceReq();
        Network.getBNApi().getUnlockDoorDistance(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111)
                        .<GetUnlockDoorDistanceResp>transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object result) {
                        handleDistance((GetUnlockDoorDistanceResp) result);
                    }

                    private void handleDistance(GetUnlockDoorDistanceResp resp) {
                        // The distance comes back as a string of meters. A parse failure, for
                        // example an empty value, is caught: the dialog is closed and the event is
                        // recorded without starting step two.
                        try {
                            double distanceMeter = Double.parseDouble(resp.getDistance());
                            checkCarDistance(distanceMeter);
                        } catch (Exception e) {
                            LoadingDialog.dismissLoading();
                            ToastUtils.toast(activity, "");
                            statisticsParams.put("result", "");
                            Statistics.INSTANCE.orderEvent(activity, "rentcar_inspection_car_book_dz", statisticsParams);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.toast(activity, msg);
                        LoadingDialog.dismissLoading();
                        if (!TextUtils.isEmpty(code)) {
                            statisticsParams.put("result", msg + "");
                            Statistics.INSTANCE.orderEvent(activity, "rentcar_inspection_car_book_dz", statisticsParams);
                        }
                    }
                });
    }

    // ── 步骤2：查询车辆位置，检查距离 ────────────
    private void checkCarDistance(double maxDistanceMeter) {
        QueryCarStatusByCarNoReq req = new QueryCarStatusByCarNoReq();
        req.setOrderNo(orderNo);

        Network.getBNApi().queryRentedCarStatus(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111)
                        .<QueryCarStatusByCarNoResp>transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object result) {
                        handleCarStatus((QueryCarStatusByCarNoResp) result);
                    }

                    private void handleCarStatus(QueryCarStatusByCarNoResp resp) {

                        // This local carLatLng hides the field, so the map marker is not changed
                        // by this check.
                        LatLng carLatLng = new LatLng(
                                resp.getLatitude(),
                                resp.getLongitude());
                        // myLocation is non-null here because checkBeforeTakeCar returned early
                        // without a fix, and the field is never reset to null.
                        LatLng myLatLng = new LatLng(
                                myLocation.getLatitude(),
                                myLocation.getLongitude());
                        // Straight-line distance in meters. For example, with a 500 m limit, 320 m
                        // opens the inspection fragment and 800 m shows the warning.
                        float distanceMeter = AMapUtils.calculateLineDistance(myLatLng,carLatLng);
                        if (distanceMeter <= maxDistanceMeter) {
                            //在取车范围内，显示取车操作面板
                            LoadingDialog.dismissLoading();
                            showCheckFragment();
                            statisticsParams.put("result", "");
                            Statistics.INSTANCE.orderEvent(activity, "rentcar_inspection_car_book_dz", statisticsParams);
                        } else {
                            LoadingDialog.dismissLoading();
                            //距离超出范围，提示用户靠近车辆
                            String km = NumberFormatUtils.formatAtMostTwoDecimals(maxDistanceMeter / 1000) + "";
                            String message = "" + km + "";
                            DialogUtils.showCancelableWarningDialog(activity, message, "", null);
                            statisticsParams.put("result", message);
                            Statistics.INSTANCE.orderEvent(activity, "rentcar_inspection_car_book_dz", statisticsParams);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.toast(activity, msg);
                        if (!TextUtils.isEmpty(code)) {
                            statisticsParams.put("result", msg + "");
                            Statistics.INSTANCE.orderEvent(activity, "rentcar_inspection_car_book_dz", statisticsParams);
                        }
                    }
                });
    }

    /**
     * 发起取车请求
     */
    private void requestCarOut() {
        CarOutReq req = new CarOutReq();
        req.hostCity = orderPayInfo.getOrderInfo().getCarOutCityId();
        req.orderNo = orderPayInfo.getOrderInfo().getOrderNo();
        Network.getBNApi().carOut(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 112).<CarOutResp>transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleCarOut((CarOutResp) o);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        LoadingDialog.dismissLoading();
                        // A failure shows a dialog with the server message. Its negative button
                        // dials the customer-service channel number, and its positive handler does
                        // nothing more.
                        new AlertDialog(activity).builder().setTitle("")
                                .setMessage(msg)
                                .setNegativeButton("", view -> dialTelephone(view))
                                .setPositiveButton("", view -> dismissDialog(view)).show();
                        // The failed result is reported only when the error carries a code.
                        if (!TextUtils.isEmpty(code)) {
                            RentCarEvents.reportTakeCarResult(activity, "", false, msg + "");
                        }
                    }

                    private void dialTelephone(View view) {
                        TelephonyUtils.callSysDial(activity, Constans.channelCode10101100);
                    }

                    private void dismissDialog(View view) {
                    }

                    // On success the screen reports the result, posts a LabelHolder event, then
                    // looks up the order list to find the now-active order.
                    private void handleCarOut(CarOutResp resp) {
                        RentCarEvents.reportTakeCarResult(activity, "", true, null);
                        EventBus.getDefault().post(new LabelHolder());
                        queryOrderListAndUseCar();
                    }
                });
        // Recorded as soon as the request is sent, whatever its later outcome.
        Statistics.INSTANCE.shortRentOrderEvent(activity, "bookday_takethecar");
    }


    /**
     * 查询订单列表，进入用车页
     */
    public void queryOrderListAndUseCar() {
        LoadingDialog.showLoadingCancelable(this, false);
        LoginInfoReq req = new LoginInfoReq();
        Network.getBNApi().queryOrderDetailFuse(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).<LoginInfoResp>transformer())
                .subscribe(new ProgressSubscriber(activity,false) {
                    @Override
                    public void _onNext(Object o) {
                        handleLoginList((LoginInfoResp) o);
                    }

                    private void handleLoginList(LoginInfoResp resp) {
                        boolean hasKey = false;
                        if (resp != null && resp.list != null && resp.list.size() > 0) {
                            // 只看第一个带车钥匙的订单
                            for (LoginInfoResp.ListBean bean : resp.list) {
                                if (bean != null && bean.isCarKey) {
                                    if (OrderStatus.isAwaitingReturn(bean.orderStatusDisplay)) {
                                        hasKey = true;
                                        openUseCarPage(bean);
                                    }
                                    break;
                                }
                            }
                        }
                        LoadingDialog.dismissLoading();
                        // Without a matching order the user is told nothing was found and the
                        // screen closes, unless it is already finishing.
                        if (!hasKey) {
                            ToastUtils.toast(activity, "未查询到订单信息");
                            if(!DZBookTakeCarActivity.this.isFinishing()){
                                DZBookTakeCarActivity.this.finish();
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.toast(activity, msg);
                        if (!DZBookTakeCarActivity.this.isFinishing()) {
                            TakeCarEvent takeCarEvent = new TakeCarEvent(false, true);
                            takeCarEvent.setBusinessType("0");
                            EventBus.getDefault().post(takeCarEvent);
                            LoadingDialog.dismissLoading();
                            DZBookTakeCarActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * 跳转 → 使用车辆界面
     *
     * @param bean 登录信息
     */

    private void openUseCarPage(LoginInfoResp.ListBean bean) {
        // Builds a fresh control bean from the list entry, which hides the field of the same name.
        // The same bean goes into the event and into the next screen's intent.
        BleControlBean bleControlBean = BleOrderHelper.fromLoginListBean(this, bean, false, true, "0");
        TakeCarEvent takeCarEvent = new TakeCarEvent(false, true);
        takeCarEvent.setBusinessType("0");
        takeCarEvent.setBleControlBean(bleControlBean);
        EventBus.getDefault().post(takeCarEvent);

        Intent intent = new Intent();
        //取车后跳转 DZBookUseCarActivity
        intent.setClass(activity, DZBookUseCarActivity.class);
        intent.putExtra("BleControlBean", bleControlBean);
        startActivity(intent);
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Fixes with a latitude or longitude that is not positive are ignored. Only the first accepted
     * fix moves the camera, and if the marker is already drawn it also plans the walk route.
     */
    @Override
    public void onMyLocationChange(Location location) {
        if (location != null && location.getLatitude() > 0
                && location.getLongitude() > 0) {
            if (myLocation == null) {
                aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                myLocation = location;
                // the map loaded and showed the car before this first fix: plan the walk now
                if (carMarker != null) {
                    planWalkRoute(carLatLng);
                }
            }
            // Every accepted fix replaces the stored one. findCar, the distance check and the info
            // window then use the newest position.
            myLocation = location;
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Always returns true to consume the click. Clicks are ignored while the info window is
        // open or when they come from another marker.
        if (carMarker == null || carMarker.getPosition() == null
                || carMarker.isInfoWindowShown()) {
            return true;
        }
        if (!TextUtils.equals(carMarker.getId(), marker.getId())) {
            return true;
        }
        // The map centers on the car first, and the info window opens only after the animation
        // ends. The check is repeated in case the marker or window changed in the meantime.
        MapHelper.animateCameraTo(aMap, new LatLng(carMarker.getPosition().latitude, carMarker.getPosition().longitude), new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                if (carMarker == null || carMarker.isInfoWindowShown()) {
                    return;
                }
                carMarker.showInfoWindow();
            }

            @Override
            public void onCancel() {
            }
        });
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {

        // Tapping empty map closes the car's info window if it is open.
        if (carMarker != null && carMarker.isInfoWindowShown()) {
            carMarker.hideInfoWindow();
        }
    }

    /**
     * Both adapter hooks return the same view from createInfoWindow, so the window looks the same
     * whichever hook the map uses.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return createInfoWindow(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return createInfoWindow(marker);
    }

    /**
     * Builds the window from the marker's position and the user's position, which is null before
     * the first fix. Its button opens navigation to the marker.
     */
    private View createInfoWindow(Marker marker) {
        if (marker == null) {
            return null;
        }
        LatLng myLatLng = null;
        if (myLocation != null) {
            myLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        }
        LatLng carLatLng = marker.getPosition();
        return MapHelper.createInfoWindowView(this,carLatLng,myLatLng,view ->
                openNavigation(carLatLng,marker,view));


    }
    /**
     * 打开导航
     *
     * @param carLatLng 车辆经纬度
     * @param marker    车辆标记
     * @param view      按钮视图
     */
    private void openNavigation(LatLng carLatLng, Marker marker, View view) {
        // Passes the car's coordinates as strings and the marker's pickup-point name to the
        // map-app chooser dialog.
        NavigationUtils.showMapDialog(activity, carLatLng.latitude + "", carLatLng.longitude + "", (String) marker.getObject(),65537);

    }
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }


    /**
     * Draws the first walking path on success (code 1000 in AMap route search). Other codes go to
     * the shared error display, and an empty path list shows a toast.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        if (isFinishing()||aMap==null) return;
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                WalkPath path = result.getPaths().get(0);
                // Any earlier overlay is cleared and dropped before the new one is built, so
                // repeated searches never leave two routes on the map.
                if (walkRouteOverlay != null) {
                    walkRouteOverlay.clear();
                    walkRouteOverlay = null;
                }
                walkRouteOverlay = new WalkRouteOverlay(this, aMap, path, result.getStartPos(), result.getTargetPos());
                walkRouteOverlay.clear();
                walkRouteOverlay.show();
                // The padding is 60dp, and the route is fitted with padding of 60dp, 60dp, 180dp
                // and 300dp. For example, at density 3 these are 180, 180, 540 and 900 pixels.
                int padding = DensityUtil.dp2px(activity,60);
                walkRouteOverlay.zoomToRoute(padding, padding, 3*padding, 5*
                        padding, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        // After the zoom, the car's info window is closed if open and then shown
                        // again, so it appears above the car in the new view.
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
            MapHelper.showRouteError(this,rCode);
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    // ─────────────────────────────────────────────
    // 生命周期
    // ─────────────────────────────────────────────

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must get onResume. Re-running the location setup turns location back on
        // after onPause disabled it.
        if (mapView != null) mapView.onResume();
        if (aMap != null) {
            initMyLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
        if (aMap != null) {
            // Turns off the my-location layer while paused. onResume turns it back on through
            // initMyLocation.
            aMap.setMyLocationEnabled(false);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the control presenter, cancels the poller's subscriptions and destroys the map
        // view.
        if (carControlApi != null) carControlApi.release();
        orderStatusPoller.unsubscribeAll();
        if (mapView != null) mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its state into the same bundle that initMap later passes to
        // mapView.onCreate.
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open inspection fragment first (and records the cancel event). Only a
        // second back leaves the screen.
        if (checkFragment != null && checkFragment.isVisible()) {
            hideCheckFragment();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. A passed face check resumes the chain, and a
        // finished damage report makes the fragment reload its pictures, with any exception from
        // that reload swallowed.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodeCarControl){
                checkBeforeTakeCar();
            } else if (requestCode == requestCodeDamageReport) {
                try {
                    if (checkFragment != null) {
                        checkFragment.refreshPictures();

                    }
                } catch (Exception ignore) {
                }
            }
        }
    }
}
