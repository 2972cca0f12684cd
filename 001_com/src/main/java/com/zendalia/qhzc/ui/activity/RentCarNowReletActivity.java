/*
 * Lets the user extend an existing rental. It reads a ReletRentCarInfo from the launching intent
 * and shows its cities, its stores or delivery addresses, and its times. The user can then pick a
 * different return store, return city, return address or return time before the relet data goes on
 * to the order confirmation screen. Once the map has loaded, the screen asks for coarse location
 * and locates once, or falls back to fixed default coordinates. It then loads the stores of the
 * original return city and animates the camera; the camera-finish callback draws store markers. A
 * server flag read at start decides whether the car may be returned in another city, and an event
 * bus subscription closes the screen after a successful relet.
 */
package com.zendalia.qhzc.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.City;
import com.zendalia.qhzc.bean.CityNoGroupModel;
import com.zendalia.qhzc.bean.ReletRentCarInfo;
import com.zendalia.qhzc.bean.RemoveTagReq;
import com.zendalia.qhzc.bean.RemoveTagResp;
import com.zendalia.qhzc.bean.RentCarPointModel;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.model.CarStoreReq;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.TimeReq;
import com.zendalia.qhzc.netInterface.BaseSubscriber;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.ui.home.ChooseCityActivity;
import com.zendalia.qhzc.utils.DataUtils;
import com.zendalia.qhzc.utils.NavigationUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.IntercepLinearLayout;
import com.zendalia.qhzc.view.TitleView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;

import app.umeng.Statistics;

import zendalia.com.baidumap.street.PanoramaUtil;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import app.util.LoadingDialog;
import qhzc.zendalia.com.common.event.EventBus;
import qhzc.zendalia.com.common.event.EventListener;
import qhzc.zendalia.com.util.Constants;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Implements the map, marker, info window, location source, geocoding and camera callback
 * interfaces itself, so every listener registered in bindListeners and every camera animation
 * reports back to this one instance.
 */
public class RentCarNowReletActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AMap.CancelableCallback, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Request codes tell onActivityResult which child screen is returning; each
     * startActivityForResult call below passes one of them.
     */
    public static final int REQUEST_CHOOSE_CITY = 1; //选择城市
    private static final int REQUEST_TAKE_STORE = 100;//自助选门店取车
    private static final int REQUEST_BACK_STORE = 200;//自助选门店还车
    private TitleView titleView;
    private ImageView backImage;
    /**
     * Both cities start as the cities in reletInfo. returnCity is replaced when another return
     * city or store is chosen, and callers fall back to locationCity when either is null.
     */
    private City takeCity;
    private City returnCity;
    private MapView mapView;
    private TextView takeCityText;
    private TextView returnCityText;
    private AMap aMap;
    private UiSettings uiSettings;
    /**
     * Store numbers are used only in store mode. They are set from reletInfo when its way flag is
     * "1", and otherwise stay null until a store is chosen.
     */
    private String takeDeptNo;
    private String returnDeptNo;
    /**
     * Return time as "date time" text. It starts as reletInfo.bakeTime, is replaced by the
     * calendar result, and is reset by bindTimeViews; isRentTooShort compares it with the original
     * bakeTime.
     */
    private String returnTime;
    private RentCarPointModel takePoint;
    /**
     * Delivery address picked on the map for the return. It is cleared when the return city
     * changes, and while it is null the order uses the return address stored in reletInfo.
     */
    private RentCarPointModel returnPoint;
    private AMapLocationClient locationClient;
    private AMapLocation locationResult;
    /**
     * Filled either by a successful location fix or by useDefaultLocation; isLocationMissing
     * treats a null locationLatLng or locationCity as still locating.
     */
    private String locationCityName;
    private City locationCity;
    private LatLng locationLatLng;
    private String locationAddress;
    private Subscription storeSubscription;
    /**
     * Stores of the most recently loaded city, replaced on each loadStores response and read when
     * computing distances and drawing markers.
     */
    private List<CityNoGroupModel.ModelBean.DeptListBean> deptList;
    private Activity activityContext;
    /**
     * Set only by a real location fix, so it separates a real fix from the fallback. Only when it
     * is set does the camera centre on the user, the user marker get drawn, and the MyLocation
     * extras get added.
     */
    private AMapLocation amapLocation;
    /**
     * Marker whose info window was built last, kept so that lifting a finger on the map can hide
     * that window.
     */
    Marker selectedMarker;
    private LatLng geocodedLatLng;
    private TextView takeStoreText;
    private TextView returnStoreText;
    /**
     * Request codes for the map point picker, the return city chooser and the relet calendar.
     */
    private final int REQUEST_TAKE_MAP = 300;//打开地图选点取车
    private final int REQUEST_BACK_MAP = 400;//打开地图选点还车
    private final int REQUEST_RETURN_CITY = 2;//还车城市选择
    private final int REQUEST_CALENDAR = 3;//日历
    /**
     * Store names are written back into the text views when a delivery checkbox is unticked, and
     * are sent as the detail address for store pickup or return.
     */
    private String takeStoreName;
    private String returnStoreName;
    private Button selectCarButton;
    private CheckBox takeCheckBox;
    private CheckBox returnCheckBox;
    private TextView takeDateText;
    private TextView returnDateText;
    private TextView takeWeekText;
    private TextView returnWeekText;
    private TextView rentDayText;
    private IntercepLinearLayout takeCarLayout;
    private LinearLayout returnCarLayout;
    private IntercepLinearLayout takeCityLayout;
    /**
     * The rental being extended, passed in by the launching intent. Most bindings read it, and
     * startOrderConfirm writes the new address data back into it before forwarding it.
     */
    ReletRentCarInfo reletInfo;
    private boolean cityChanged = false;//城市是否变动
    private EventListener eventListener;
    /**
     * Starts false, so a return in another city is refused until queryRemoveTag's response says
     * otherwise.
     */
    private boolean crossCityAllowed = false;//异地还车

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before the views are bound, because bindRentInfo dereferences it; the
        // intent carries it under the class's simple name.
        reletInfo = (ReletRentCarInfo) getIntent().getSerializableExtra(ReletRentCarInfo.class.getSimpleName());
        setContentView(R.layout.activity_rentcar_mix_relet);
        findViews();
        initTitleBar();
        // initMap must run before bindListeners, which registers callbacks on aMap.
        // mapView.onCreate receives the saved state, as the map view's lifecycle needs.
        initMap();
        mapView.onCreate(savedInstanceState);
        // Listeners are bound before bindRentInfo, so the setChecked calls there already fire
        // onCheckedChanged.
        bindListeners();
        bindRentInfo();
        queryRemoveTag();
        //续租成功后关闭页面
        eventListener = new EventListener() {
            @Override
            public void onEvent(String tag, byte[] paramSerializable) {
                RentCarNowReletActivity.this.finish();
            }
        };
        EventBus.getInstance().register(eventListener, "REFRESH_UI_RELET_SUCCESS");
        Statistics.INSTANCE.onActivityCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view gets the activity's resume and pause calls so that it follows the screen's
        // lifecycle.
        mapView.onResume();
        Statistics.INSTANCE.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        Statistics.INSTANCE.onActivityPause(this);
    }

    /**
     * 是否支持异地还车
     */
    private void queryRemoveTag() {
        // Sends an empty request. The server status in the response sets crossCityAllowed, which
        // the return city and return store choices check.
        RemoveTagReq req = new RemoveTagReq();
        ApiService.getService().findNonLocalDeliverCfgInfo(new OutMessage<>(req))
                .compose(new LoadingTransformer(this, Constants.DONTFINISH).transformer())
                .subscribe(new ProgressSubscriber(this, true) {

                    @Override
                    public void _onNext(Object o) {
                        onRemoveTagResult((RemoveTagResp.ModelBean)o);
                    }

                    public void onRemoveTagResult(RemoveTagResp.ModelBean model){
                        // A status of "0" forbids returning in another city. Any other status
                        // allows it, including a null status, because TextUtils.equals(null, "0")
                        // is false.
                        if(TextUtils.equals(model.getStatus(),"0")){

                            crossCityAllowed = false;

                        }else {

                            crossCityAllowed = true;

                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // On failure only a toast is shown, and the flag keeps its previous value,
                        // which is false by default.
                        ToastUtils.makeToast(RentCarNowReletActivity.this, message);
                    }
                });
    }

    /**
     * Copies the relet data into the views and working fields. Checkbox visibility is set first
     * because the way branches below only tick a checkbox that is visible.
     */
    private void bindRentInfo(){
        takeCityText.setText(reletInfo.TackCity.getCityName());
        returnCityText.setText(reletInfo.BackCity.getCityName());
        returnCity = reletInfo.BackCity;
        takeCity = reletInfo.TackCity;
        // A home flag of "1" hides that side's delivery checkbox. The isTakeCarDelivery and
        // isReturnCarDelivery checks then treat that side as store mode, even if the box is
        // ticked.
        if(reletInfo.TackCity.getHome().equals("1")){
            takeCheckBox.setVisibility(View.GONE);
        }else {
            takeCheckBox.setVisibility(View.VISIBLE);
        }

        if(reletInfo.BackCity.getHome().equals("1")){
            returnCheckBox.setVisibility(View.GONE);
        }else {
            returnCheckBox.setVisibility(View.VISIBLE);
        }

        // Way "1" means a store, so its title and number fill the store fields. Any other value
        // shows the delivery address name instead.
        if(reletInfo.takeWay.equals("1")){
            takeStoreText.setText(reletInfo.takeStore.getTitle());
            takeDeptNo = reletInfo.takeStore.getNumble();
            takeStoreName = reletInfo.takeStore.getTitle();
        }else {
            takeStoreText.setText(reletInfo.addressBean.startAddressName);
            if(takeCheckBox.getVisibility() == View.VISIBLE){
                // Listeners are already bound, so ticking here runs onCheckedChanged, which
                // rewrites takeStoreText and clears the map.
                takeCheckBox.setChecked(true);
            }
        }

        if(reletInfo.bakeWay.equals("1")){
            returnStoreText.setText(reletInfo.backStore.getTitle());
            returnDeptNo = reletInfo.backStore.getNumble();
            returnStoreName = reletInfo.backStore.getTitle();
        }else {
            if(returnCheckBox.getVisibility() == View.VISIBLE){
                returnCheckBox.setChecked(true);
            }
            // The text is set after ticking the box, so this address name replaces the placeholder
            // that onCheckedChanged writes.
            returnStoreText.setText(reletInfo.addressBean.endAddressName);
        }
        bindTimeViews();
    }
    /**
     * Resets both time rows, returnTime and the day count to the original relet values, discarding
     * any calendar choice.
     */
    private void bindTimeViews(){
        String time = reletInfo.takeTime;
        takeDateText.setText(DataUtils.getDateM(time));
        // The week line is the weekday of the date part, a space, then DataUtils.getDateOur of the
        // same time text.
        takeWeekText.setText(DataUtils.getWeek(DataUtils.getDateYandM(time))+" "+DataUtils.getDateOur(time));
        time = reletInfo.bakeTime;
        returnTime = reletInfo.bakeTime;
        returnDateText.setText(DataUtils.getDateM(time));
        returnWeekText.setText(DataUtils.getWeek(DataUtils.getDateYandM(time))+" "+DataUtils.getDateOur(time));

        rentDayText.setText(reletInfo.rentDay);
    }
    /**
     * 绑定监听器
     */
    private void bindListeners() {
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setOnMapTouchListener(this);
        takeCityText.setOnClickListener(this);
        returnCityText.setOnClickListener(this);
        selectCarButton.setOnClickListener(this);
        takeStoreText.setOnClickListener(this);
        returnStoreText.setOnClickListener(this);
        // Tapping the return row opens the relet calendar; only the return side has a time that
        // can change.
        returnCarLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        takeCheckBox.setOnCheckedChangeListener(this);
        returnCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * 查找views
     */
    private void findViews() {
        // Set first because initMap passes activityContext to MapUtil.setMapStyles, so findViews
        // must run before initMap.
        activityContext = this;
        titleView = (TitleView) findViewById(R.id.title_bar);
        backImage = (ImageView) findViewById(R.id.head_back);
        takeCityText = (TextView) findViewById(R.id.tv_tack_city);
        returnCityText = (TextView) findViewById(R.id.tv_back_city);
        takeStoreText = (TextView) findViewById(R.id.tv_takeStore);
        returnStoreText = (TextView) findViewById(R.id.tv_backStore);
        selectCarButton = (Button) findViewById(R.id.bn_rencarNow_selectCar_n);
        takeDateText = (TextView) findViewById(R.id.tv_tack_time);
        returnDateText = (TextView) findViewById(R.id.tv_back_time);
        takeWeekText = (TextView) findViewById(R.id.tv_take_time_our);
        returnWeekText = (TextView) findViewById(R.id.tv_bake_time_our);
        rentDayText = (TextView) findViewById(R.id.tv_rent_day);
        takeCarLayout = (IntercepLinearLayout) findViewById(R.id.ll_tack_car);
        returnCarLayout = (LinearLayout) findViewById(R.id.ll_back_car);
        takeCityLayout = (IntercepLinearLayout) findViewById(R.id.ll_take_city);
        // Only the pickup row and the pickup city row get setInterCep(true); the return row stays
        // a plain layout with a click listener.
        takeCarLayout.setInterCep(true);
        takeCityLayout.setInterCep(true);
        takeCheckBox = (CheckBox) findViewById(R.id.cb_take);
        returnCheckBox = (CheckBox) findViewById(R.id.cb_Back);

    }

    private void initTitleBar() {
        titleView.setTitle(getResources().getString(R.string.relet));
        titleView.setTitleRightGone();
        titleView.setBackground(android.R.color.transparent);

    }

    /**
     * 定位失败判断
     */
    private boolean isLocationMissing() {
        // Returns true and shows a "locating, please wait" toast while either location field is
        // null, and each caller then abandons its click.
        boolean result = false;
        if (locationLatLng == null || locationCity == null) {
            ToastUtils.makeToast(this, "正在定位请稍等...");
            return true;
        }
        return result;
    }

    private void initMap() {
        mapView = (MapView) this.findViewById(R.id.store_map_rentcar_now);
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
        }
        aMap = mapView.getMap();
        //设置地图样式
        MapUtil.setMapStyles(activityContext, aMap);
    }

    @Override
    public void onMapLoaded() {
        LoadingDialog.showLoading(this);
        // A denied permission falls back to the default location rather than stopping, so the
        // store load still happens.
        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        handlePermission(aBoolean);
                    }

                    public void handlePermission(Boolean isSuccess) {
                        if (isSuccess) {
                            startLocation();
                        } else {
                            //模拟定位到深圳
                            useDefaultLocation();
                        }

                    }
                });

    }

    /**
     * 初始化定位
     */
    private void startLocation() {
        // Builds a single-shot, high-accuracy client. A usable fix fills the location fields and
        // then loads stores. A fix with an error code falls back to the default location, and a
        // null fix is ignored.
        locationClient = new AMapLocationClient(this);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        locationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (null != aMapLocation) {
                    //errCode等于0代表定位结果可用
                    if (aMapLocation.getErrorCode() == 0) {
                        locationCityName = aMapLocation.getCity();
                        locationCity = new City(locationCityName, aMapLocation.getAdCode());
                        locationLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        locationAddress = aMapLocation.getAoiName();
                        amapLocation = aMapLocation;
                        // Stores are loaded for reletInfo.BackCity, not for the located city, so
                        // the map opens on the return side of the rental.
                        loadStores(reletInfo.BackCity.getCityCode(), reletInfo.BackCity);

                    } else { //定位失败
                        // 模拟定位到深圳
                        useDefaultLocation();
                    }
                }
            }
        });
        //启动定位
        locationClient.startLocation();

    }

    /**
     * 定位失败，使用默认地址
     */
    private void useDefaultLocation() {
        LoadingDialog.dismissLoading();
        // amapLocation stays null on this path. There is then no user marker and no distance
        // calculation, and showCity reaches the camera through geocoding instead.
        locationLatLng = new LatLng(22.54252533, 114.14125443);
        locationAddress = "示例路1号";
        locationCityName = "深圳";
        locationCity = new City("深圳", "440300");
        // takeCity and returnCity must already be set by bindRentInfo, which runs in onCreate
        // before the map can load.
        takeCityText.setText(takeCity.getCityName());
        returnCityText.setText(returnCity.getCityName());
        ToastUtils.makeToast(this, "定位失败,请检查网络！");
        loadStores(reletInfo.BackCity.getCityCode(), reletInfo.BackCity);
    }

    /**
     * 加载门店
     */
    private void loadStores(String cityNo, City city) {
        CarStoreReq carStoreReq = new CarStoreReq();
        carStoreReq.cityNo = cityNo;
        carStoreReq.searchFlag = "0";
        // The subscription is kept so onDestroy can cancel a pending request; each call overwrites
        // the previous one.
        storeSubscription = ApiService.getService().deptListByCityNoGroup(new OutMessage<CarStoreReq>(carStoreReq)).compose(SchedulerTransformer.applySchedulers()).subscribe(new BaseSubscriber(this, true) {
            @Override
            public void onNext(Object o) {
                handleStores((InMessage<CityNoGroupModel.ModelBean>) o);
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.dismissLoading();
                ToastUtils.makeToast(RentCarNowReletActivity.this, e.getMessage());
                // Even after an error the camera still moves to the requested city, so the map
                // does not stay where it was.
                showCity(city);
            }

            public void handleStores(InMessage<CityNoGroupModel.ModelBean> message) {
                deptList = message.model.getDeptList();
                // An empty list shows a prompt and opens the city chooser, and the code then still
                // moves the camera and updates the texts. A null list skips the prompt, but
                // updateStoreDisplay still writes the placeholder.
                if(deptList != null && deptList.size() == 0){//门店为空
                    ToastUtils.makeToast(RentCarNowReletActivity.this,"该城市暂无门店营业,请重新选择城市");
                    startChooseCity();
                }
                showCity(city);
                updateStoreDisplay(city);
            }

        });

    }

    /**
     * 当前定位城市时计算各门店距离，无门店时提示选择城市
     */
    private void updateStoreDisplay(City city) {
        // A null or empty list writes the "please choose city" placeholder into both store texts,
        // and checkAddressesSet rejects that placeholder later. Distances are computed only when
        // the shown city's code equals the located city's code and a real fix exists.
        if (deptList == null || deptList.size() <= 0) {
            takeStoreText.setText("请选择城市");
            returnStoreText.setText("请选择城市");
            return;
        }
        if (TextUtils.equals(city.getCityCode(), locationCity.getCityCode())
                && amapLocation != null && locationLatLng != null) {
            calculateStoreDistances();
        }
    }

    /**
     * 计算各门店到当前位置的距离
     */
    private void calculateStoreDistances() {
        // Stores each store's straight-line distance in metres as text, so 1234.5 becomes
        // "1234.5". A store whose coordinates fail to parse keeps its old value, and the loop
        // continues.
        for (int i = 0; i < deptList.size(); i++) {
            LatLng latLng;
            try {
                String lat = deptList.get(i).getLatitude();
                String lng = deptList.get(i).getLongitude();
                latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                float distance = AMapUtils.calculateLineDistance(locationLatLng, latLng);
                deptList.get(i).distance = distance + "";
            } catch (Exception e) {
                System.out.print("err:" + e.getStackTrace());
            }
        }
    }

    /**
     * 显示切换后的城市
     */
    private void showCity(City city) {
        // Cities are matched by code. The located city centres on the user, and any other city is
        // geocoded by name first.
        if (TextUtils.equals(locationCity.getCityCode(), city.getCityCode())) {
            focusOnLocation();
        } else {
            geocodeCity(city);
        }
    }

    /**
     * 聚焦定位点
     */
    private void focusOnLocation() {
        // Without a real fix there is no position to centre on, so the located city's name is
        // geocoded instead.
        if (amapLocation != null) {
            moveCameraTo(locationLatLng);
        } else {
            geocodeCity(locationCity);
        }
    }

    private void moveCameraTo(LatLng latLng) {
        // Zoom 18 with no tilt or bearing. Passing this as the callback makes onFinish run once
        // the animation completes.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latLng.latitude, latLng.longitude), 18, 0, 0));
        animateCameraTo(cameraUpdate, this);

    }

    private void animateCameraTo(CameraUpdate cameraUpdate, AMap.CancelableCallback callback) {
        // The animation lasts 1000 ms; the callback gets onFinish, or onCancel if the animation is
        // interrupted.
        aMap.animateCamera(cameraUpdate, 1000, callback);

    }

    @Override
    public void onFinish() {
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        stopLocating();
        addStoreMarkers();
    }

    @Override
    public void onCancel() {

    }

    /**
     * Stops and destroys the client but keeps the field set; deactivate is the method that also
     * sets it to null.
     */
    public void stopLocating() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    private void addStoreMarkers() {
        // The user's position marker is drawn only with a real fix and carries no title or
        // snippet.
        if (amapLocation != null) {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(locationLatLng);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_point)));
            aMap.addMarker(markerOption);
        }
        if (deptList == null || deptList.size() == 0) {
            return;
        }
        for (int i = 0; i < deptList.size(); i++) {
            try {
                CityNoGroupModel.ModelBean.DeptListBean bean = deptList.get(i);
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude())));
                markerOption.title(bean.getName());
                // Packs the store into one string for getInfoWindow to split, so a store D01 in
                // CityA, code 100, at Road 1 gives "D01!CityA;100%Road 1".
                markerOption.snippet(bean.getDeptNo() + "!" + bean.cityName + ";" + bean.getCityNo() + "%" + bean.getStoreAddress());
                // Category "4" always gets the store icon. Category "5" gets the store icon only
                // when isStore is "1" and the point icon otherwise. Any other category sets no
                // icon.
                if (TextUtils.equals(bean.getOrgCategory(), "4")) {
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pub_map_store)));
                } else if (TextUtils.equals(bean.getOrgCategory(), "5")) {
                    if (TextUtils.equals(bean.isStore, "1")) {
                        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pub_map_store)));
                    } else {
                        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pub_map_point)));
                    }
                }

                aMap.addMarker(markerOption);
            } catch (Exception e) {
                System.out.print("Navigation:数据解析错误 " + e.getMessage());
            }
        }

    }

    /**
     *
     * 把城市地址转换为经纬度
     */
    private void geocodeCity(City city) {
        // The city name serves as both the address and the city limit; the answer arrives later in
        // onGeocodeSearched. A null city only shows a toast and leaves the camera where it is.
        if (city != null) {
            GeocodeSearch geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
            GeocodeQuery query = new GeocodeQuery(city.getCityName(), city.getCityName());
            geocodeSearch.getFromLocationNameAsyn(query);
        } else {
            ToastUtils.makeToast(this, "数据异常");
        }
    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    /**
     * 地理编码回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Only result code 1000 with at least one address is acted on. The first address becomes
        // the camera target, and that animation in turn triggers onFinish and draws the markers.
        // Any other outcome leaves the camera in place.
        if (rCode == 1000) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                geocodedLatLng = new LatLng(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude());
                moveCameraTo(geocodedLatLng);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default marker-click handling in place; the window
        // shown comes from getInfoWindow.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public View getInfoWindow(final Marker marker) {
        final String title = marker.getTitle();
        // snippet格式：门店编号!城市名;城市编码%门店地址
        String snippet = marker.getSnippet();
        // For "D01!CityA;100%Road 1" the separators sit at i=3, j=9 and k=13, giving deptNo "D01",
        // city "CityA", cityCode "100" and address "Road 1".
        int i = snippet.indexOf("!");
        int j = snippet.indexOf(";");
        int k = snippet.indexOf("%");
        final String deptNo = snippet.substring(0, i);
        final String city = snippet.substring(i + 1, j);
        final String cityCode = snippet.substring(j + 1, k);
        String address = snippet.substring(k + 1, snippet.length());
        View infoWindow = View.inflate(this, R.layout.item_marker_rentcar, null);
        TextView storeName = (TextView) infoWindow.findViewById(R.id.tv_store_name);
        final TextView storeAddress = (TextView) infoWindow.findViewById(R.id.tv_store_address);
        RelativeLayout rltSelect = (RelativeLayout) infoWindow.findViewById(R.id.rl_home_rentcar_choose);
        storeAddress.setText(address);
        storeName.setText(title);
        // Remembered so that onTouch can hide this window when a finger lifts off the map.
        selectedMarker = marker;
        rltSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without cross-city return, a store whose city code differs from the original
                // pickup city's code is refused and nothing changes.
                if(!crossCityAllowed){
                    //是否同城还车
                    if(!TextUtils.equals(reletInfo.TackCity.getCityCode(),cityCode)){
                        ToastUtils.makeToast(activityContext,"暂不支持异地还车");
                        return;
                    }
                }
                //还车门店变更时重置时间
                if(returnDeptNo != null && !TextUtils.equals(returnDeptNo,deptNo)){
                    bindTimeViews();
                }
                returnStoreText.setText(title);
                returnDeptNo = deptNo;
                returnStoreName = title;
                returnCityText.setText(city);
                // The new return city is built from the snippet's name and code only. While the
                // return checkbox is ticked, the order and calendar ignore these store fields.
                returnCity = new City(city, cityCode);
                marker.hideInfoWindow();
            }
        });
        infoWindow.findViewById(R.id.tv_home_rentcar_street).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marker == null || marker.getPosition() == null) {
                    return;
                }

                // Hands the marker position and the store name to PanoramaUtil.startPanoramaView.
                PanoramaUtil.INSTANCE.startPanoramaView(activityContext,marker.getPosition().latitude,marker.getPosition().longitude,title);

            }
        });

        infoWindow.findViewById(R.id.tv_Home_rentcar_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the marker coordinates as text, the store name and the constant 65536 to
                // NavigationUtils.showMapDialog.
                NavigationUtils.showMapDialog(activityContext, marker.getPosition().latitude + "", marker
                        .getPosition().longitude + "", title,
                        65536);
            }
        });
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow always returns a full view, so no separate contents view is needed.
        return null;
    }

    @Override
    public void activate(OnLocationChangedListener locationChangedListener) {
        if (locationLatLng != null) {
            moveCameraTo(locationLatLng);
        }
    }

    @Override
    public void deactivate() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.tv_tack_city:
                startChooseCity();
                break;
            case R.id.tv_back_city:
                // Ignored until a real or default location exists. Without cross-city return, the
                // chooser does not open at all.
                if(locationCity == null){
                    return;
                }
                if(!crossCityAllowed){
                    ToastUtils.makeToast(this, "暂不支持异地还车");
                    return;
                }
                Intent intent = new Intent(this, ChooseCityActivity.class);
                if(amapLocation != null){
                    MyLocation myLocation = new MyLocation.Builder(amapLocation.getLongitude(),amapLocation.getLatitude()).build();
                    intent.putExtra("EXTRA_LOCATION_CITY", myLocation);
                }
                startActivityForResult(intent, REQUEST_RETURN_CITY);
                break;
            case R.id.bn_rencarNow_selectCar_n:
                // checkAddressesSet returns true when something is missing, having already shown a
                // toast, so the click ends there.
                if (checkAddressesSet()) {
                    return;
                }
                //是否满足四小时起租
                if(isRentTooShort()){
                    ToastUtils.makeToast(this,"续租至少4小时");
                }else {
                    startOrderConfirm();
                }
                break;
            case R.id.tv_takeStore:
                if(isLocationMissing()){
                    return;
                }
                // A ticked box means delivery, which opens the map range picker; otherwise the
                // store list opens. Both fall back to the located city when no pickup city is set.
                if (takeCheckBox.isChecked()) {
                    Intent intent0 = new Intent(this, MapRangeActivity.class);
                    if (takeCity == null) {
                        intent0.putExtra("take_car_city", locationCity);

                    } else {
                        intent0.putExtra("take_car_city", takeCity);
                    }
                    intent0.putExtra("TAKE_CAR",true);
                    startActivityForResult(intent0, REQUEST_TAKE_MAP);
                } else {
                    Intent intent0 = new Intent(this, SelfSelectCarStoreActivity.class);
                    intent0.putExtra("SelectCity", takeCity == null ? locationCity : takeCity);
                    intent0.putExtra("CurrentCity", locationCity);
                    if (amapLocation != null) {
                        MyLocation myLocation = new MyLocation.Builder(amapLocation.getLongitude(),amapLocation.getLatitude()).build();
                        intent0.putExtra("CurrentPoint", myLocation);
                    }
                    startActivityForResult(intent0, REQUEST_TAKE_STORE);
                }
                break;
            case R.id.tv_backStore:
                if(isLocationMissing()){
                    return;
                }
                // The return side works like the pickup side, but the store list also receives
                // crossCityAllowed and a flag saying it is choosing a return store.
                if (returnCheckBox.isChecked()) {
                    Intent intent1 = new Intent(this, MapRangeActivity.class);
                    if (returnCity == null) {
                        intent1.putExtra("take_car_city", locationCity);
                    } else {
                        intent1.putExtra("take_car_city", returnCity);
                    }
                    intent1.putExtra("TAKE_CAR",false);
                    startActivityForResult(intent1, REQUEST_BACK_MAP);

                } else {
                    Intent intent1 = new Intent(this, SelfSelectCarStoreActivity.class);
                    intent1.putExtra("SelectCity", returnCity == null ? locationCity : returnCity);
                    intent1.putExtra("CurrentCity", locationCity);
                    if (amapLocation != null) {
                        MyLocation myLocation = new MyLocation.Builder(amapLocation.getLongitude(),amapLocation.getLatitude()).build();
                        intent1.putExtra("CurrentPoint", myLocation);
                    }
                    intent1.putExtra("removeTag",crossCityAllowed);
                    intent1.putExtra("backStore",true);
                    startActivityForResult(intent1, REQUEST_BACK_STORE);
                }
                break;
            case R.id.ll_back_car:
                openReletCalendar();
                break;
        }
    }

    /**
     * 跳转选择城市
     */
    private void startChooseCity() {
        // Does nothing before a location exists, and adds the current position to the intent only
        // when there is a real fix.
        if (locationCity == null) {
            return;
        }
        Intent intent = new Intent(RentCarNowReletActivity.this, ChooseCityActivity.class);
        if (amapLocation != null) {
            MyLocation myLocation = new MyLocation.Builder(amapLocation.getLongitude(),amapLocation.getLatitude()).build();
            intent.putExtra("EXTRA_LOCATION_CITY", myLocation);
        }
        startActivityForResult(intent, REQUEST_CHOOSE_CITY);
    }

    /**
     * 跳转续租订单确认
     */
    private void startOrderConfirm() {
        // Assembles the order data from the current choices. Cities fall back to the located city
        // when unset, and times gain seconds, so a time ending in "10:00" is sent ending in
        // "10:00:00".
        SelectCarBean bean = new SelectCarBean();
        if (takeCity != null) {
            bean.fromCityId = takeCity.getCityCode();
            bean.fromCityName = takeCity.getCityName();
        } else {
            bean.fromCityId = locationCity.getCityCode();
            bean.fromCityName = locationCity.getCityName();
        }
        if (returnCity != null) {
            bean.toCityId = returnCity.getCityCode();
            bean.toCityName = returnCity.getCityName();
        } else {
            bean.toCityId = locationCity.getCityCode();
            bean.toCityName = locationCity.getCityName();
        }
        bean.fromTime = reletInfo.takeTime+":00";
        bean.toTime = returnTime+":00";

        // Delivery pickup copies the original address data from reletInfo. Store pickup uses the
        // store name and number and clears toParentList.
        if (isTakeCarDelivery()) {
            bean.pickType = "2";
            bean.startDetailAddressName = reletInfo.addressBean.startDetailAddressName;
            bean.startLating = reletInfo.addressBean.startLating;
            bean.startlongtitue = reletInfo.addressBean.startlongtitue;
            bean.fromDeptNo = reletInfo.addressBean.fromDeptNo;
            bean.startscopeId = reletInfo.addressBean.startscopeId;
        } else {
            bean.pickType = "1";
            bean.startDetailAddressName = takeStoreName;
            bean.fromDeptNo = takeDeptNo;
            bean.toParentList = null;

        }
        // Delivery return prefers the address picked on the map and otherwise keeps the original
        // return address. Store return uses the chosen store.
        if (isReturnCarDelivery()) {
            bean.returnType = "2";
            if(returnPoint != null){
                bean.endDetailAddressName = returnPoint.detailAddress;
                bean.endLating = returnPoint.lalting;
                bean.endlongtitue = returnPoint.longtitue;
                bean.toDeptNo = returnPoint.deptId;
                bean.endscopeId = returnPoint.scopeId;
            }else {
                bean.endDetailAddressName = reletInfo.addressBean.endDetailAddressName;
                bean.endLating = reletInfo.addressBean.endLating;
                bean.endlongtitue = reletInfo.addressBean.endlongtitue;
                bean.toDeptNo = reletInfo.addressBean.toDeptNo;
                bean.endscopeId = reletInfo.addressBean.endscopeId;
            }

        } else {
            bean.returnType = "1";
            bean.endDetailAddressName = returnStoreName;
            bean.toDeptNo = returnDeptNo;
            bean.endParentList = null;
        }
        bean.rentDay = rentDayText.getText().toString().trim();
        bean.carBean = reletInfo.carBean;
        // The bean replaces reletInfo.addressBean, so the original address data is overwritten on
        // the shared object, and a later confirm from this screen reads the bean's values.
        reletInfo.addressBean = bean;
        // The return store number becomes toDeptNo, which is the store's number in store mode or
        // the delivery department in delivery mode.
        reletInfo.backStore.setNumble(bean.toDeptNo);
        Intent intent = new Intent(this, OrderConfirmedReletActivity.class);
        intent.putExtra(ReletRentCarInfo.class.getSimpleName(), reletInfo);
        startActivity(intent);
    }

    /**
     * 检测地址是否都填写
     */
    private boolean checkAddressesSet() {
        // Detects missing choices by comparing against placeholder texts written elsewhere, so
        // those texts must match these strings exactly. Each failure shows a toast and returns
        // true.
        if (takeStoreText.getText().toString().trim().equals("请选择城市") 
                ||returnStoreText.getText().toString().trim().equals("请选择城市")) {
            ToastUtils.makeToast(this, "请选择城市");
            return true;
        } else if (takeStoreText.getText().toString().trim().equals("请选择取车位置")) {
            ToastUtils.makeToast(this, "请选择取车位置");
            return true;
        } else if (returnStoreText.getText().toString().trim().equals("请选择还车位置")) {
            ToastUtils.makeToast(this, "请选择还车位置");
            return true;
        } else if (TextUtils.equals(takeStoreText.getText(), getResources().getString(R.string.choose_address))) {
            ToastUtils.makeToast(activityContext, getResources().getString(R.string.choose_store_notify));
            return true;
        }

        return false;
    }

    /**
     * 异常：选择时间不足4小时
     */
    private boolean isRentTooShort(){
        // 14400000 ms is 4 × 3600 × 1000, that is four hours. The rent counts as too short unless
        // DataUtils.isBeforeDateOneTime returns true for returnTime against the original bakeTime.
        if(DataUtils.isBeforeDateOneTime(returnTime,reletInfo.bakeTime,"14400000")){
            return false;
        }else {
            return true;
        }
    }
    /**
     * 打开续租日历
     */
    private void openReletCalendar(){
        // Runs the same address check as the order button, then sends each side's city plus a
        // service type: "2" for delivery, or "1" with the store number.
        if (checkAddressesSet()) {
            return;
        }
        TimeReq timeReq = new TimeReq();
        if(takeCity == null){
            timeReq.pickCityNo = locationCity.getCityCode();
        }else {
            timeReq.pickCityNo = takeCity.getCityCode();
        }
        if(isTakeCarDelivery()){//取车地址送到
            timeReq.pickServiceType = "2";
        }else {//取车地址为门店自提
            timeReq.pickServiceType = "1";
            timeReq.pickDeptNo = takeDeptNo;

        }
        if(returnCity == null){
            timeReq.returnCityNo = locationCity.getCityCode();
        }else {
            timeReq.returnCityNo = returnCity.getCityCode();
        }
        if(isReturnCarDelivery()){
            timeReq.returnServiceType = "2";
        }else {
            timeReq.returnServiceType = "1";//门店还车
            timeReq.returnDeptNo = returnDeptNo;
        }
        timeReq.pick_date = DataUtils.getDateYandM(reletInfo.takeTime);
        timeReq.pick_time = DataUtils.getDateOur(reletInfo.takeTime);
        // Splits the original bakeTime at its first space, so "<date> 10:00" gives the date part
        // and "10:00". bakeTime must contain a space, or substring throws. The calendar always
        // starts from the original return time, not from returnTime.
        timeReq.return_date = reletInfo.bakeTime.substring(0, reletInfo.bakeTime.indexOf(" "));
        timeReq.return_time = reletInfo.bakeTime.substring(reletInfo.bakeTime.indexOf(" ") + 1, reletInfo.bakeTime.length());
        timeReq.rent_days = rentDayText.getText().toString().trim();
        Intent carCalendar = new Intent(this, CalendarReletActivity.class);
        carCalendar.putExtra("selectTime", timeReq);
        startActivityForResult(carCalendar, REQUEST_CALENDAR);
    }

    /**
     * 取车方式：是否送到地址
     */
    private boolean isTakeCarDelivery() {
        // Delivery only when the box is both visible and ticked; a hidden box counts as store
        // mode.
        if (takeCheckBox.getVisibility() == View.VISIBLE && takeCheckBox.isChecked()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 还车方式：是否送到地址
     */
    private boolean isReturnCarDelivery() {
        if (returnCheckBox.getVisibility() == View.VISIBLE && returnCheckBox.isChecked()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for every request code.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_RETURN_CITY:
                // The same city code breaks out and changes nothing. A different code clears the
                // map-picked return point and unticks the box, which runs onCheckedChanged if the
                // box was ticked.
                City newReturnCity = (City) data.getSerializableExtra("take_car_city");
                if (returnCity != null) {
                    if (TextUtils.equals(returnCity.getCityCode(), newReturnCity.getCityCode())) {
                        break;
                    }
                    returnCity = newReturnCity;
                    returnPoint = null;
                    returnCheckBox.setChecked(false);
                } else {
                    returnCity = newReturnCity;
                    // For the first city chosen, the picked point is dropped only when the new
                    // city differs from the located city.
                    if (locationCity != null && !TextUtils.equals(locationCity.getCityCode(), returnCity.getCityCode())) {
                        returnPoint = null;
                        returnCheckBox.setChecked(false);
                    }
                }
                if (returnCity != null) {
                    returnCityText.setText(returnCity.getCityName());
                    cityChanged = true;
                    // Shows progress, loads the new city's stores and moves the camera there, and
                    // the markers follow in onFinish.
                    LoadingDialog.showLoading(this);
                    loadStores(returnCity.getCityCode(), returnCity);
                }
                // The home flag of the new city decides whether return delivery is offered there.
                if (returnCity.getHome().equals("1")) {
                    returnCheckBox.setVisibility(View.GONE);
                } else {
                    returnCheckBox.setVisibility(View.VISIBLE);
                }
                break;
            // The store list returns the store name, the city name, the store number and a City
            // object under separate keys.
            case REQUEST_BACK_STORE://点击自助选门店取车还车门店返回
                Bundle returnBundle = data.getExtras();
                returnStoreText.setText(returnBundle.getString("store_name"));
                returnCityText.setText(returnBundle.getString("city_name"));
                returnDeptNo = returnBundle.getString("store_dept");
                returnStoreName = returnBundle.getString("store_name");
                returnCity = (City) returnBundle.getSerializable("city");
                break;
            case REQUEST_BACK_MAP://地图选点还车门店返回
                // Under the key "take_car_city" this result carries a RentCarPointModel, not a
                // City.
                RentCarPointModel pointModel2 = (RentCarPointModel) data.getSerializableExtra("take_car_city");
                returnPoint = pointModel2;
                returnStoreText.setText(pointModel2.addressName);
                break;
            case REQUEST_CALENDAR:
                Bundle extras = data.getExtras();
                // Joins the calendar's date and time with a space, the same format bakeTime uses.
                // Only the return row and the day count change.
                String returnTm = extras.getString("return_date") + " " + extras.getString("return_time");
                returnTime = returnTm;
                returnDateText.setText(DataUtils.getDateM(returnTm));
                returnWeekText.setText(DataUtils.getWeek(DataUtils.getDateYandM(returnTm))+" "+DataUtils.getDateOur(returnTm));
                rentDayText.setText(extras.getString("rent_days"));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a store request still pending, unregisters the relet event listener, releases
        // the location client and destroys the map view last.
        if (storeSubscription != null && !storeSubscription.isUnsubscribed()) {
            storeSubscription.unsubscribe();
        }
        if (eventListener != null) {
            EventBus.getInstance().unregister(eventListener);
        }
        deactivate();
        mapView.onDestroy();

    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Any finger lift on the map hides the last opened info window.
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_UP:
                if(selectedMarker != null){
                    selectedMarker.hideInfoWindow();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ticking shows the picked address or a placeholder and clears every marker, the user
        // marker included. Unticking restores the store name, or "please choose city" when no
        // store name exists.
        if(isChecked){
            switch (compoundButton.getId()){
                case R.id.cb_take:
                    if(takePoint != null){
                        takeStoreText.setText(takePoint.addressName);
                    }else {
                        takeStoreText.setText("请选择取车位置");
                    }
                    break;
                case R.id.cb_Back:
                    if(returnPoint != null){
                        returnStoreText.setText(returnPoint.addressName);
                    }else {
                        returnStoreText.setText("请选择还车位置");
                    }
                    break;
            }
            aMap.clear();

        }else {
            switch (compoundButton.getId()){
                case R.id.cb_take:
                    if(!TextUtils.isEmpty(takeStoreName)){
                        takeStoreText.setText(takeStoreName);
                    }else {
                        takeStoreText.setText("请选择城市");
                    }
                    // Markers come back only when the other side is also in store mode, so the map
                    // shows stores only while neither side uses delivery.
                    if(!returnCheckBox.isChecked()){
                        addStoreMarkers();
                    }
                    break;
                case R.id.cb_Back:
                    if(!TextUtils.isEmpty(returnStoreName)){
                        returnStoreText.setText(returnStoreName);
                    }else {
                        returnStoreText.setText("请选择城市");
                    }

                    if(!takeCheckBox.isChecked()){
                        addStoreMarkers();
                    }
                    break;
            }

        }
    }
}
