/*
 * Shows a finished rental order: once the map has loaded, it requests the order's details by the
 * "orderNo" extra, fills the views, places start and end markers and frames them on the map. A
 * title-bar action, shown only when the order allows a trail, loads the trip's track once and
 * draws it as a polyline. The comment button either opens a new comment or shows the existing one.
 * The commented flag is shared by the dialog listener, showOrderDetail, the comment button and
 * finishPage, which returns the order number with RESULT_OK only after a comment exists. MapView
 * lifecycle callbacks are forwarded from the activity's own.
 */
package cn.com.gallelia.fszl.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.overlay.OrderCommentDialog;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;
import cn.com.gallelia.fszl.util.ListViewHelper;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import net.LoggingResultCallback;

import qhzc.zendalia.com.model.GetOrderDetailReq;
import qhzc.zendalia.com.model.GetOrderDetailResp;
import qhzc.zendalia.com.model.GetTrackDataOfOrderReq;
import qhzc.zendalia.com.model.GetTrackDataOfOrderResp;
import app.util.MiscUtils;
import app.util.LoadingDialog;
import app.util.DateUtils;
import app.util.NumberFormatUtils;
import app.util.DensityUtil;
import qhzc.zendalia.com.widget.TitleBar2;

// 用车完成页
public class OrderCompletedActivity extends BaseActivity implements View.OnClickListener, AMap.OnMapLoadedListener {

    private TitleBar2 titleBar;
    private ImageView carPicView;//车辆图片
    private TextView carNameView;//车牌号和车型名称
    private TextView moneyView;//实付金额
    private Button commentButton;//评价
    private TextView startTimeView;//用车开始时间
    private TextView takeCarCityView;
    private TextView takeCarParkNameView;
    private TextView endTimeView;//用车结束时间
    private TextView returnCarCityView;
    private TextView returnCarParkNameView;
    private MapView mapView;
    private AMap map;
    private Marker startMarker;//起点
    private Marker endMarker;//终点
    /**
     * One-shot guard for loadTrack: cleared after the first track response arrives, so later taps
     * do nothing; a failed request or a response arriving after the activity is gone leaves it
     * true, allowing a retry.
     */
    private boolean canLoadTrack = true;

    private String orderNo;//已经结单的订单
    /**
     * Null until the detail request succeeds or onActivityResult supplies one; the comment button
     * and the car-check button both need it.
     */
    private GetOrderDetailResp orderDetail;

    /**
     * A result with this code and RESULT_OK is expected to carry a serialized order detail under
     * "mTripOrderBean".
     */
    private static final int REQUEST_CODE_ORDER = 3298;
    private OrderCommentDialog commentHelper;
    /**
     * Written by the dialog listener and by showOrderDetail from isCommented; read by the comment
     * button and finishPage.
     */
    private boolean commented = false;//标记是否评价过行程



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_order_completed);
        // initMap must come before bindListeners, which registers the map-loaded listener on map
        // and would fail on a null map otherwise.
        initViews();
        initMap(savedInstanceState);
        bindListeners();

        // initData sets orderNo, which onMapLoaded reads before starting the detail request.
        initData();
    }

    private void initViews() {
        titleBar = (TitleBar2) findViewById(R.id.titleBar);
        carPicView = (ImageView) findViewById(R.id.iv_car_pic);
        carNameView = (TextView) findViewById(R.id.tv_car_name);
        moneyView = (TextView) findViewById(R.id.tv_money);
        commentButton = (Button) findViewById(R.id.btn_comment);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        takeCarCityView = (TextView) findViewById(R.id.tv_take_car_city);
        takeCarParkNameView = (TextView) findViewById(R.id.tv_take_car_city_park_name);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        returnCarCityView = (TextView) findViewById(R.id.tv_return_car_city);
        returnCarParkNameView = (TextView) findViewById(R.id.tv_return_car_city_park_name);
    }

    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.mapView);
        // Passes the saved state to the MapView; pause, resume, destroy and save are forwarded
        // further down.
        mapView.onCreate(savedInstanceState);
        if (map == null) {
            map = mapView.getMap();
        }
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setGestureScaleByMapCenter(true);

        MapUtil.setMapStyles(mActivity, map);
        // Moves the map's center point up by half of 300 dp: on a 1080x1920 screen with density 3,
        // viewHeight = 1920 - 900 = 1020, so the center becomes (540, 510) instead of (540, 960).
        int mapHeight = 300;
        int viewWidth = getResources().getDisplayMetrics().widthPixels;
        int viewHeight = (int) (getResources().getDisplayMetrics().heightPixels
                - getResources().getDisplayMetrics().density * mapHeight);
        int mapCenterX = viewWidth / 2;
        int mapCenterY = viewHeight / 2;
        map.setPointToCenter(mapCenterX, mapCenterY);
    }

    private void bindListeners() {
        commentButton.setOnClickListener(this);
        map.setOnMapLoadedListener(this);
        titleBar.setOnClickListener(this);
        moneyView.setOnClickListener(this);
        // Opens the car-check page for this order; nothing happens if no gateway is available or
        // the detail hasn't loaded yet.
        findViewById(R.id.btnOrderPics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceGateway serviceGateway = ActivityRouter.getService();
                if (serviceGateway != null && orderDetail != null) {
                    serviceGateway.go2carCheck(mActivity, orderDetail.getCarModelName(), orderDetail.getOrderNo(),
                            orderDetail.getCarPlateNo(), orderDetail.getOrderStatus());
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // With no extra, orderNo stays null and onMapLoaded skips the detail request.
        orderNo = intent.getStringExtra("orderNo");
        // Hidden until showOrderDetail finds that the order allows showing its trail.
        titleBar.setRightTextVisibility(false);
        // A true result switches the button to viewing mode; a false result leaves the button and
        // flag unchanged.
        commentHelper = new OrderCommentDialog(this, new OrderCommentDialog.CommentResultListener() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    commentButton.setText("查看评价");
                    commented = true;
                }
            }
        });
    }

    @Override
    public void onMapLoaded() {
        try {
            // The detail request starts here, after the map is ready, because showOrderDetail adds
            // markers and animates the camera.
            if (orderNo != null) {
                loadOrderDetail();
            }
            // This camera move is issued right after the request is sent; any exception in this
            // block is only printed.
            MyLocation lastLocation = CacheData.INSTANCE.getLastLocation();
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(lastLocation.getLat(), lastLocation.getLon()), 15));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // These ids belong to the title bar's back button and right text; the right text loads the
        // track.
        if (id == R.id.title_bar_back) {
            finishPage();
        } else if (id == R.id.title_bar_right_text) {// 显示轨迹
            Statistics.INSTANCE.fszlOrderEvent(getApplication(), "rentmin_show_path");
            loadTrack();
        } else if (id == R.id.tv_money) {
            Intent intent = new Intent();
            intent.setClass(this, CostDetailActivity.class);
            intent.putExtra("orderNo", orderNo);
            startActivity(intent);
        } else if (id == R.id.btn_comment) {
            GetOrderDetailResp orderDetail = this.orderDetail;

            // Without loaded details the tap only starts another request; the user has to tap
            // again once it has arrived.
            if (orderDetail == null) {
                ToastHelper.showToast(this, "正在重新拉取数据，请稍候");
                loadOrderDetail();
                return;
            }
            if (commentHelper != null) {
                // Existing comment is shown by order number; a new one also needs the return city
                // id and business type from the details.
                if (commented) {
                    commentHelper.showOrderComment(orderNo);
                } else {
                    commentHelper.orderComment(orderNo, orderDetail.getCarInCityId(), orderDetail.getBusinessType());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the comment dialog first, so its own request codes are handled
        // whatever happens below.
        if (commentHelper != null) {
            commentHelper.handleActivityResult(requestCode, resultCode, data);
        }
        // 用回传的订单详情刷新本页面
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ORDER) {
            GetOrderDetailResp orderResp = (GetOrderDetailResp) data.getSerializableExtra("mTripOrderBean");
            // The views are only filled when no detail was shown before; otherwise only the field
            // is replaced and the displayed values stay as they were.
            if (orderResp != null) {
                if (orderDetail == null) {
                    showOrderDetail(orderResp);
                }
                orderDetail = orderResp;
            }
        }
    }

    // 轨迹
    private void loadTrack() {
        if (!canLoadTrack) return;
        LoadingDialog.showLoading(this);
        GetTrackDataOfOrderReq req = new GetTrackDataOfOrderReq();
        req.setOrderNo(orderNo);
        MiscUtils.getApiService().getTrackDataOfOrder(this, req, null, new LoggingResultCallback<GetTrackDataOfOrderResp>() {
            @Override
            public void onSuccess(GetTrackDataOfOrderResp resp) {
                try {
                    LoadingDialog.dismissLoading();
                    // If the activity is gone the method returns inside the try, which skips the
                    // canLoadTrack reset below.
                    if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) return;
                    super.onSuccess(resp);
                    List<GetTrackDataOfOrderResp.TrackBean> trackDatas = resp.getList();
                    if (trackDatas != null && trackDatas.size() > 0) {
                        int size = trackDatas.size();
                        List<LatLng> latLngs = new ArrayList<>();

                        // Markers placed from the order details win; the track's ends only become
                        // markers where none exists yet.
                        boolean hasStartMarker = startMarker != null;
                        boolean hasEndMarker = endMarker != null;
                        LatLng startGeo = null;
                        LatLng endGeo = null;
                        for (int i = 0; i < size; i++) {
                            GetTrackDataOfOrderResp.TrackBean trackData = trackDatas.get(i);
                            LatLng ll = new LatLng(Double.valueOf(trackData.getLatitude()),
                                    Double.valueOf(trackData.getLongitude()));
                            latLngs.add(ll);
                            if (i == 0) {
                                startGeo = ll;
                                // addStartMarker still refuses non-positive coordinates, so
                                // startMarker may stay null.
                                if (!hasStartMarker) {
                                    addStartMarker(ll);
                                }
                            }

                            if (i == size - 1) {
                                endGeo = ll;
                                if (!hasEndMarker) {
                                    addEndMarker(ll);
                                }
                            }
                        }
                        // The bounds cover the first, middle and last track points plus any
                        // markers, which can differ from the track's ends; the middle is index
                        // size / 2, e.g. 3 for seven points, or 0 for a single point.
                        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder()
                                .include(startGeo)
                                .include(endGeo);
                        if (startMarker != null) {
                            boundsBuilder.include(startMarker.getPosition());
                        }
                        if (endMarker != null) {
                            boundsBuilder.include(endMarker.getPosition());
                        }
                        GetTrackDataOfOrderResp.TrackBean trackBean = trackDatas.get(size / 2);
                        boundsBuilder.include(new LatLng(
                                Double.valueOf(trackBean.getLatitude()),
                                Double.valueOf(trackBean.getLongitude()))
                        );
                        // Same padding as zoomToMarkers: with 60 dp at density 3, that is 180 px
                        // left and right, 270 px top and 1080 px bottom, keeping the route clear
                        // of the lower part of the screen.
                        int padding = DensityUtil.dp2px(mActivity, 60);
                        map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(
                                boundsBuilder.build(),
                                padding, padding,
                                (int) (1.5 * padding),
                                padding * 6)
                        );
                        map.addPolyline(new PolylineOptions()
                                .addAll(latLngs)
                                .width(14)
                                .color(Color.rgb(0, 0, 255)));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // Set outside the try so a delivered response disables further loads even when the
                // list is empty or drawing threw.
                canLoadTrack = false;
            }

            @Override
            public void onFailure(String code, String message) {
                LoadingDialog.dismissLoading();
                if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) return;

                ToastHelper.showToast(mActivity, message);
            }
        });
    }

    private void loadOrderDetail() {
        // Non-cancelable loading dialog; both callbacks dismiss it.
        LoadingDialog.showLoadingCancelable(this, false);
        GetOrderDetailReq req = new GetOrderDetailReq();
        req.setOrderNo(orderNo);
        // The member number is sent along with the order number.
        req.setMemberNo(AppUtils2.getMemberNo(this));

        MiscUtils.getApiService().getOrderDetail(this, req, null, new LoggingResultCallback<GetOrderDetailResp>() {
            @Override
            public void onSuccess(GetOrderDetailResp resp) {
                super.onSuccess(resp);
                // When the activity is finishing or destroyed, only the dialog is dismissed and
                // the response is dropped.
                if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
                    LoadingDialog.dismissLoading();
                    return;
                }
                orderDetail = resp;
                showOrderDetail(resp);
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                ToastHelper.showToast(mActivity, message);
                LoadingDialog.dismissLoading();
            }
        });
    }

    // 详情数据
    private void showOrderDetail(GetOrderDetailResp orderDetail) {
        // Called from the detail response and from onActivityResult; it fills every view, the
        // comment state, the trail action and the markers.
        AppUtils2.loadImage(orderDetail.getCarPhotoUrl1(), carPicView, mActivity);
        // 座位
        String carName = orderDetail.getCarPlateNo() + "　" + orderDetail.getCarModelName();
        String seatsText = orderDetail.getSeaTing();
        if (!TextUtils.isEmpty(seatsText)) {
            carName += "（" + seatsText + "座）";
        }
        carNameView.setText(carName);
        String orderActualAmount = NumberFormatUtils.formatAtMostTwoDecimals(orderDetail.getOrderActualAmount());
        moneyView.setText(orderActualAmount);
        // 用车开始时间
        String startTime = DateUtils.convertFormat(orderDetail.getCarOutTime(),
                DateUtils.INPUT_PATTERN, "yyyy-MM-dd HH:mm");
        startTimeView.setText(startTime);
        // 用车城市
        takeCarCityView.setText(orderDetail.getCarOutCityName());
        // 用车区域
        takeCarParkNameView.setText(orderDetail.getCarOutPointName());
        // 用车结束时间
        String endTime = DateUtils.convertFormat(orderDetail.getCarInTime(),
                DateUtils.INPUT_PATTERN, "yyyy-MM-dd HH:mm");
        endTimeView.setText(endTime);
        // 还车城市
        returnCarCityView.setText(orderDetail.getCarInCityName());
        // 还车区域
        returnCarParkNameView.setText(orderDetail.getCarInPointName());

        //获取评价内容 0 为未评价
        if (orderDetail.getIsCommented() == 0) {
            commented = false;
            commentButton.setText("评价行程");
        } else if (orderDetail.getIsCommented() == 1) {
            //1 为已评价
            commented = true;
            commentButton.setText("查看评价");
        }

        // This only ever shows the trail action; it is never hidden again here.
        if (orderDetail.isShowTrail()) {
            titleBar.setRightTextVisibility(true);
        }

        // 添加起终点marker
        if (orderDetail.getStartLatitude() > 0 && orderDetail.getStartLongitude() > 0) {
            this.addStartMarker(new LatLng(orderDetail.getStartLatitude(), orderDetail.getStartLongitude()));
        }
        if (orderDetail.getTerminalLatitude() > 0 && orderDetail.getTerminalLongitude() > 0) {
            this.addEndMarker(new LatLng(orderDetail.getTerminalLatitude(), orderDetail.getTerminalLongitude()));
        }

        // 地图显示区域
        zoomToMarkers();
    }

    private void addStartMarker(LatLng latLng) {
        if (latLng == null) return;
        if (latLng.latitude <= 0 || latLng.longitude <= 0) return;

        // The icon is a bitmap labelled "起"; the returned marker replaces whatever the field held
        // before.
        Bitmap markerView = ListViewHelper.loadEmptyIcon(this, "起");
        this.startMarker = addMarker(latLng, markerView);
    }

    private void addEndMarker(LatLng latLng) {
        if (latLng == null) return;
        if (latLng.latitude <= 0 || latLng.longitude <= 0) return;

        Bitmap markerView = ListViewHelper.loadEmptyIcon(this, "终");
        this.endMarker = addMarker(latLng, markerView);
    }

    private Marker addMarker(LatLng position, Bitmap img) {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(img);
        MarkerOptions options = new MarkerOptions();
        options.position(position);//经纬度
        options.icon(icon);//小图标
        // Centered horizontally and about 90% down the icon, so that point of the image sits on
        // the coordinate.
        options.anchor(0.5f, 0.8982f);
        return map.addMarker(options);
    }

    private void zoomToMarkers() {
        // With neither marker there are no bounds to build, so the method returns.
        if (startMarker == null && endMarker == null) return;

        LatLngBounds.Builder bounds = LatLngBounds.builder();
        if (startMarker != null) {
            bounds.include(startMarker.getPosition());
        }
        if (endMarker != null) {
            bounds.include(endMarker.getPosition());
        }
        // Left and right padding are equal, top is 1.5 times that and bottom is six times that;
        // e.g. 60 dp at density 3 gives 180, 180, 270 and 1080 px.
        int padding = DensityUtil.dp2px(this, 60);
        map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(
                bounds.build(),
                padding, padding,
                (int) (1.5 * padding),
                padding * 6)
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            // The MapView is null-checked in each forwarded lifecycle call.
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentHelper != null) {
            // The comment dialog is closed before the map is destroyed.
            commentHelper.dismissDialog();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press goes through finishPage, so a comment made here is reported just as with the
        // title-bar back button.
        finishPage();
    }

    //评价过行程时回传订单号
    private void finishPage() {
        // Only after a comment does the caller get RESULT_OK with the order number; otherwise no
        // result is set before finishing.
        if (commented) {
            Intent tripOrdersIntent = new Intent();
            tripOrdersIntent.putExtra("orderNo", orderNo);
            setResult(RESULT_OK, tripOrdersIntent);
        }
        finish();
    }
}
