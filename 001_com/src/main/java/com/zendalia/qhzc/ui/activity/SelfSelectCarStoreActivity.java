/*
 * Lets the user pick a car rental store in a chosen city from a map and a list, and returns the
 * pick to the caller as a result. Launch extras supply the chosen city, the located city and the
 * current position. Once the map has loaded, the city's stores are requested. The reply sets the
 * camera target, computes and sorts distances when the chosen city is the located one, and fills
 * the list. Store markers are drawn only when the camera animation finishes. Tapping a list row or
 * a marker's info window returns the store's name, department number and city with RESULT_OK.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zendalia.qhzc.adapter.CarStoreSlectHolder;
import com.zendalia.qhzc.adapter.SelectCarStoreAdapter;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.bean.City;
import com.zendalia.qhzc.bean.CityNoGroupModel;
import com.zendalia.qhzc.model.CarStoreReq;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.home.ChooseCityActivity;
import com.zendalia.qhzc.utils.AnimationUtil;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;

import qhzc.zendalia.com.model.ParkBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import app.util.LoadingDialog;
import app.util.StatusBarUtils;

import rx.Subscription;

/**
 * 选择门店
 */
public class SelfSelectCarStoreActivity extends AppCompatActivity implements View.OnClickListener, AMap.CancelableCallback, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,
        AMap.OnMapLoadedListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener, LocationSource,
        GeocodeSearch.OnGeocodeSearchListener,CarStoreSlectHolder.RecycleItemClickListener {
    private TitleView titleView;
    private ImageView headBackView;
    private RelativeLayout titleTextLayout;


    /**
     * 高德地图
     */
    private MapView mapView;
    private AMap aMap;
    private UiSettings uiSettings;

    /**
     * Kept so onDestroy can unsubscribe a store request still in flight.
     */
    private Subscription subscription;
    /**
     * 网点列表
     */
    private List<CityNoGroupModel.ModelBean.DeptListBean> deptList;
    /**
     * 选择的城市
     */
    private City selectCity;
    /**
     * 定位城市
     */
    private City currentCity;
    /**
     * 当前的位置
     */
    private LatLng currentLatLng;

    /**
     * Position passed in at launch. It is also forwarded to the city picker, and it seeds
     * currentLatLng.
     */
    private MyLocation currentLocation;
    /**
     * Coordinates of the first geocoding match for a chosen city other than the located one. They
     * are written only in onGeocodeSearched.
     */
    private LatLng geocodedLatLng;
    /**
     * 门店列表Layout
     */
    private RelativeLayout listShowLayout;
    /**
     * 门店图标
     */
    private ImageView listShowImage;
    /**
     * 门店列表
     */
    private LinearLayout listLayout;



    private RecyclerView carStoreList;

    /**
     * 控制标题下拉箭头的显示
     */
    private boolean removeTag,backStore;
    /**
     * The marker whose info window was built last. onTouch hides that window when a touch on the
     * map lifts.
     */
    Marker clickedMarker;

    /**
     * Request code for the city picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE_CITY = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_carstore);
        //初始化view
        initViews();
        initTitleBar();
        initMap();
        // The MapView needs the lifecycle forwarded from onCreate, onResume, onPause and
        // onDestroy.
        mapView.onCreate(savedInstanceState);
        setListeners();

        initData();
        Statistics.INSTANCE.onActivityCreate(this);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils.setStatusBarDarkMode(this,false);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
     * Nothing is loaded here. Stores are requested from onMapLoaded, so the markers always have a
     * ready map.
     */
    private void initData() {
    }

    private void setListeners() {
        headBackView.setOnClickListener(this);
        listShowImage.setOnClickListener(this);
        listShowLayout.setOnClickListener(this);
        // These map callbacks are all implemented by this activity. The load callback starts the
        // store request, and the info window adapter builds the store popup.
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setLocationSource(this);
        aMap.setOnMapTouchListener(this);
    }


    private void initMap() {
        mapView = (MapView) findViewById(R.id.select_store_map);
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
        }
        aMap = mapView.getMap();
        MapUtil.setMapStyles(this,aMap);
    }

    private void initTitleBar() {
        titleView.setTitle(selectCity == null ? "" : selectCity.getCityName());

        titleView.setTitleRightGone();
        // The down arrow and the tap target that opens the city picker are set up only when
        // removeTag is true or backStore is false.
        if(removeTag||!backStore){
            titleView.setmTitleDownArrowIconVisible();
            titleTextLayout.setOnClickListener(this);
        }
    }

    private void initViews() {
        Intent intent = getIntent();
        selectCity = (City) intent.getSerializableExtra("SelectCity");
        currentCity = (City) intent.getSerializableExtra("CurrentCity");
        currentLocation = (MyLocation) intent.getParcelableExtra("CurrentPoint");
        if (currentLocation != null)
            currentLatLng = new LatLng(currentLocation.getLat(), currentLocation.getLon());

        removeTag  = intent.getBooleanExtra("removeTag",false);
        backStore = intent.getBooleanExtra("backStore",false);

        titleView = (TitleView) findViewById(R.id.title_bar);
        headBackView = (ImageView) findViewById(R.id.head_back);
        titleTextLayout = (RelativeLayout) findViewById(R.id.title_text_layout);

        carStoreList = (RecyclerView) findViewById(R.id.rcv_carstore_list);
        listShowImage = (ImageView) findViewById(R.id.iv_list_show);
        listShowLayout = (RelativeLayout) findViewById(R.id.rl_list_show);
        listLayout = ((LinearLayout) findViewById(R.id.ll_list_show));

    }

    @Override
    public void onMapLoaded() {
        // Every one of the three launch values is needed. Distances and the location marker use
        // currentLatLng, and locateCity compares against currentCity, so with any of them missing
        // nothing is requested.
        if (selectCity == null || currentCity == null || currentLatLng == null) {
            ToastUtils.makeToast(SelfSelectCarStoreActivity.this, "数据不全");
        } else {
            loadCarStores(selectCity.getCityCode(), selectCity);
        }

    }

    /**
     * 加载门店页面
     */
    private void loadCarStores(String cityNo, final City city) {
        CarStoreReq carStoreReq = new CarStoreReq();
        carStoreReq.cityNo = cityNo;
        carStoreReq.orgStatus = "01";
        carStoreReq.searchFlag = "0";
        // The call is stored in subscription so leaving the screen can cancel it.
        subscription = ApiService.getService()
                .deptListByCityNoGroup(new OutMessage(carStoreReq))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ProgressSubscriber(SelfSelectCarStoreActivity.this, true) {
                    @Override
                    public void _onNext(Object info) {
                        // The untyped reply is cast to the store-list message this endpoint
                        // returns.
                        InMessage<CityNoGroupModel.ModelBean> message = ((InMessage<CityNoGroupModel.ModelBean>) info);
                        handleStoreList(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the error text is shown, and the camera is still moved to the
                        // city, so the map is positioned even without stores.
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(SelfSelectCarStoreActivity.this, e.getMessage());
                        //定位城市
                        locateCity(city);
                    }

                    public void handleStoreList(InMessage<CityNoGroupModel.ModelBean> message) {
                        // A null store list becomes an empty one, so the list setup below and the
                        // marker loop can iterate without a null check.
                        deptList = message.model.getDeptList();
                        if (deptList == null)
                            deptList = new ArrayList<>();
                        if (deptList == null || deptList.size() == 0)
                            ToastUtils.makeToast(SelfSelectCarStoreActivity.this, "当前定位城市未开通门店，请重新选择用车城市");

                        //定位城市
                        locateCity(city);
                        //展示门店列表
                        showStoresIfSameCity(city);

                        //设置列表 先定位城市和列表
                        setupStoreList();
                    }
                });
    }

    /**
     * Builds the RecyclerView rows from deptList in its current order. Row positions therefore
     * match deptList indexes, which onItemClick relies on.
     */
    private void setupStoreList() {
        // The adapter lists parks: each store is handed on as one with its name, address and distance.
        List<ParkBean> stores = new ArrayList<>();
        for (CityNoGroupModel.ModelBean.DeptListBean dept : deptList) {
            ParkBean store = new ParkBean();
            store.setParkName(dept.getName());
            store.setAddressDetail(dept.getStoreAddress());
            // A store with no computed distance is handed to the adapter as 0.
            store.setDistance(TextUtils.isEmpty(dept.distance) ? 0 : Double.parseDouble(dept.distance));
            stores.add(store);
        }
        // This activity is passed as the row click listener, so taps arrive in onItemClick.
        SelectCarStoreAdapter adapter = new SelectCarStoreAdapter(this, stores,this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        carStoreList.setAdapter(adapter);
        carStoreList.setLayoutManager(linearLayoutManager);
    }

    /**
     * 展示当前城市的门店
     */
    private void showStoresIfSameCity(City city) {
        // Distances are only meaningful from the user's own position, so they are computed only
        // when the chosen city is the located city and it has stores. Otherwise the server order
        // is kept and distance stays as received.
        if (deptList != null && deptList.size() > 0 && currentCity != null && TextUtils.equals(city.getCityCode(), currentCity.getCityCode())) {
            //计算门店距离
            calculateDistances();
        }
    }

    /**
     * 计算门店距离
     */
    private void calculateDistances() {
        for (int i = 0; i < deptList.size(); i++) {
            try {
                String latitude = deptList.get(i).getLatitude();//纬度
                String longitude = deptList.get(i).getLongitude();//经度
                LatLng storeLatlon = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                // Straight-line distance in metres from the current position, stored as text (for
                // example "532.4") so the sort and the marker snippet can read it back.
                float distance = AMapUtils.calculateLineDistance(currentLatLng, storeLatlon);
                deptList.get(i).distance = distance + "";
            } catch (Exception e) {
                System.out.print("err:" + e.getStackTrace());
            }
        }
        sortByDistance(deptList);
    }

    /**
     * 按距离排序
     */
    private void sortByDistance(List<CityNoGroupModel.ModelBean.DeptListBean> list) {
        // Sorts nearest first, in place on deptList.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareDistance((CityNoGroupModel.ModelBean.DeptListBean) o1, (CityNoGroupModel.ModelBean.DeptListBean) o2);
            }

            public int compareDistance(CityNoGroupModel.ModelBean.DeptListBean o1, CityNoGroupModel.ModelBean.DeptListBean o2) {
                // An empty distance counts as Double.MAX_VALUE, so stores without a distance go to
                // the end. For example "1200", "", "300" sorts to "300", "1200", "".
                double m_Distacne_1 = TextUtils.isEmpty(o1.distance) ? Double.MAX_VALUE : Double.parseDouble(o1.distance);
                double m_Distacne_2 = TextUtils.isEmpty(o2.distance) ? Double.MAX_VALUE : Double.parseDouble(o2.distance);
                if (m_Distacne_2 > m_Distacne_1) {
                    return -1;
                } else if (m_Distacne_2 < m_Distacne_1) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }


    /**
     * 地理编码定位城市
     */
    private void locateCity(City city) {
        // For the located city the camera goes straight to the user's position. Any other city is
        // looked up by name, and the camera moves when the geocode reply arrives.
        if (currentCity != null && TextUtils.equals(currentCity.getCityCode(), city.getCityCode())) {
            moveCameraToCurrent();
        } else {
            geocodeCity(city);
        }
    }

    /**
     * 地理编码城市
     */
    private void geocodeCity(City city) {
        if (city != null) {
            GeocodeSearch geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
            // The city name serves as both the address text and the city scope of the query.
            GeocodeQuery query = new GeocodeQuery(city.getCityName(), city.getCityName());// 按城市名称查询城市坐标
            // The search runs asynchronously and reports to onGeocodeSearched on this activity.
            geocodeSearch.getFromLocationNameAsyn(query);
        } else {
            ToastUtils.makeToast(this, "数据异常");
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        // 1000 表示查询成功
        if (i == 1000) {
            // With no match the camera does not move, and onFinish, which draws the markers, is
            // not reached from this path.
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                    geocodeResult.getGeocodeAddressList().size() > 0) {
                // Only the first match is used.
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                geocodedLatLng = new LatLng(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude());
                moveCameraTo(geocodedLatLng);
            }
        }
    }

    /**
     * 移动当前位置的坐标
     */
    private void moveCameraToCurrent() {
        moveCameraTo(currentLatLng);
    }

    /**
     * 移动当前城市
     */
    private void moveCameraTo(LatLng cityLatlon) {
        if (cityLatlon != null) {
            LatLng targetLatLng = new LatLng(cityLatlon.latitude, cityLatlon.longitude);
            // Zoom 18 with no tilt and no bearing.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(targetLatLng, 18, 0, 0));
            animateCamera(cameraUpdate, SelfSelectCarStoreActivity.this);
        }
    }

    private void animateCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        // The animation takes 300 ms. This activity is the callback, so onFinish or onCancel runs
        // when it ends.
        aMap.animateCamera(update, 300, callback);
    }

    /**
     * After the animation, the camera jumps to zoom 12 to show the wider area. The map is cleared
     * so a reload with another city does not stack markers on the old ones.
     */
    @Override
    public void onFinish() {
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        aMap.clear();
        addStoreMarkers();
    }

    private void addStoreMarkers() {

        MarkerOptions locationMarkerOption = new MarkerOptions();
        // The user's position gets its own marker, added before the store markers.
        locationMarkerOption.position(currentLatLng);
        locationMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_point)));
        aMap.addMarker(locationMarkerOption);


        // The null check lets this run after a failed request left deptList unset.
        for (int i = 0; deptList != null && i < deptList.size(); i++) {
            try {
                CityNoGroupModel.ModelBean.DeptListBean deptListBean = deptList.get(i);
                MarkerOptions storeMarkerOption = new MarkerOptions();
                storeMarkerOption.position(new LatLng(Double.parseDouble(deptListBean.getLatitude()),
                        Double.parseDouble(deptListBean.getLongitude())));

                //网点名称
                storeMarkerOption.title(deptListBean.getName());
                //网点编号，网点地址，车距
                storeMarkerOption.snippet(
                        (deptListBean.getDeptNo() + "!") + (deptListBean.getStoreAddress() + ";") +
                                ((TextUtils.isEmpty(deptListBean.distance)) ? "" : deptListBean.distance) + "`" +
                                deptListBean.cityName + "*" + deptListBean.getCityNo());//当前定位城市
                // orgCategory：4 为直营店，5 为合作加盟门店
                if (TextUtils.equals(deptListBean.getOrgCategory(), "4")) {//直营店
                    // An orgCategory other than 4 or 5 gets no icon here, so the map's default
                    // marker is used.
                    storeMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pub_map_store)));
                } else if (TextUtils.equals(deptListBean.getOrgCategory(), "5")) {//合作加盟
                    if (TextUtils.equals(deptListBean.isStore, "1")) {//如果是门店，则显示门店
                        storeMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pub_map_store)));
                    } else {//仅有停车场时，显示停车点图标
                        storeMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pub_map_point)));
                    }

                }
                aMap.addMarker(storeMarkerOption);

            } catch (Exception e) {
                System.out.print("Navigation:数据解析错误 " + e.getMessage());
            }

        }

    }

    /**
     * Nothing happens on cancel. Markers are added only in onFinish.
     */
    @Override
    public void onCancel() {

    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the click to the map's default handling, which shows the info
        // window built by getInfoWindow.
        return false;
    }


    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Builds the full popup for a store marker by unpacking the snippet written in
     * addStoreMarkers. The separators are located by their first occurrence.
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        View inflate = View.inflate(SelfSelectCarStoreActivity.this, R.layout.carstore_select_map, null);
        TextView tvItemStoreName = ((TextView) inflate.findViewById(R.id.tv_item_storeName));
        TextView tvCarStoreDistance = ((TextView) inflate.findViewById(R.id.tv_carstore_distance));
        TextView tvCarStoreAddress = ((TextView) inflate.findViewById(R.id.tv_carstore_address));
        String snippet = marker.getSnippet();
        int i1 = snippet.indexOf("!");//网点编号
        int i2 = snippet.indexOf(";");//网点地址
        int i3 = snippet.indexOf("`");//车距
        int i4 = snippet.indexOf("*");//当前定位城市

        // Remembered so onTouch can hide this window later.
        clickedMarker = marker;
        // The distance lies between ';' and '`', and it is empty when none was computed.
        String distance = snippet.substring(i2 + 1, i3);
        String address = snippet.substring(i1 + 1, i2);
        final String deptNo = snippet.substring(0, i1);
        final String cityName = snippet.substring(i3 + 1, i4);
        final String cityNo = snippet.substring(i4 + 1, snippet.length());

        tvItemStoreName.setText(marker.getTitle());
        tvCarStoreAddress.setText(address);
        if (!TextUtils.isEmpty(distance)) {
            double parseDouble = Double.parseDouble(distance);
            if (parseDouble < 1000) {
                // Under 1000 m the value is rounded to whole metres but printed as a double: 532.4
                // shows as "(532.0米)".
                tvCarStoreDistance.setText("(" + (Math.round(parseDouble / 1.0) / 1.0) + "米)");
            } else {
                // At 1000 m or more it is shown in kilometres with one decimal: 2345 → 23.45 →
                // round 23 → 2.3, shown as "(2.3公里)".
                tvCarStoreDistance.setText("(" + (Math.round(parseDouble / 100.0) / 10.0) + "公里)");
            }
        }


        inflate.findViewById(R.id.rl_home_rentcar_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch intent is reused as the result, so the caller's original extras come
                // back with the store fields.
                Intent intent = getIntent();
                intent.putExtra("store_name", marker.getTitle());
                intent.putExtra("store_dept", deptNo);
                intent.putExtra("city_name", cityName);
                intent.putExtra("city", new City(cityName, cityNo));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        return inflate;
    }


    @Override
    public View getInfoContents(Marker marker) {
        // Returns null. The whole window comes from getInfoWindow.
        return null;
    }


    /**
     * When the map activates this location source, the camera centres on the passed-in position.
     * No location updates are fed to the listener.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        if (currentLatLng != null) {
            moveCameraTo(currentLatLng);
        }
    }

    @Override
    public void deactivate() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending store request so its reply doesn't reach a destroyed activity.
        if (null != subscription && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        mapView.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        if(deptList==null||deptList.size()==0)
            return;

        // The position indexes deptList directly. This is valid because setupStoreList built the
        // rows from deptList after sorting.
        CityNoGroupModel.ModelBean.DeptListBean deptListBean  = deptList.get(position);
        // Returns the same fields as the info window's choose button, again on the launch intent.
        Intent intent = getIntent();
        intent.putExtra("store_name", deptListBean.getName());
        intent.putExtra("store_dept", deptListBean.getDeptNo());
        intent.putExtra("city_name", deptListBean.cityName);
        intent.putExtra("city", new City(deptListBean.cityName, deptListBean.getCityNo()));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.iv_list_show://收缩
                // Collapses the list: it hides the list panel and the collapse icon and shows the
                // expand bar.
                listLayout.setVisibility(View.GONE);
                listShowLayout.setVisibility(View.VISIBLE);
                listShowImage.setVisibility(View.GONE);
                listLayout.setAnimation(AnimationUtil.moveToViewBottom());
                break;
            case R.id.rl_list_show://展开
                // Expands the list, the reverse of the case above.
                listLayout.setVisibility(View.VISIBLE);
                listShowLayout.setVisibility(View.GONE);
                listShowImage.setVisibility(View.VISIBLE);
                listLayout.setAnimation(AnimationUtil.moveToViewLocation());
                break;
            case R.id.title_text_layout:
                // The picker opens only when a city is already chosen. The located position is
                // passed along when known.
                if (selectCity != null) {
                    Intent intent = new Intent(SelfSelectCarStoreActivity.this, ChooseCityActivity.class);
                    if (currentLocation != null) {
                        intent.putExtra("EXTRA_LOCATION_CITY", currentLocation);
                    }
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_CITY);

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK with data is ignored.
        if (resultCode == RESULT_CANCELED || resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_CITY: {
                //定位选择城市
                this.selectCity = (City) data.getSerializableExtra("take_car_city");
                if (selectCity != null) {
                    // The title changes right away, before the new stores arrive.
                    titleView.setTitle(selectCity.getCityName());
                    // A new city reloads the stores. On success, this replaces deptList, the list,
                    // and the camera position. Markers drawn earlier are cleared when redrawn.
                    loadCarStores(selectCity.getCityCode(), selectCity);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Only the lift of a touch acts here, hiding the open store popup. Other touch phases
            // are ignored.
            case MotionEvent.ACTION_UP:
                if (clickedMarker != null)
                    clickedMarker.hideInfoWindow();
                break;
            default:
                break;
        }
    }
}
