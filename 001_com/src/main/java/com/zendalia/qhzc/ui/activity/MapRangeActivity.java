/*
 * Lets the user pick a pick-up or return address on a map, limited to the service fences fetched
 * for one city. onCreate reads the city and the take/return flag from the intent, then binds views
 * and listeners. Once the map loads, a single location fix is taken and the city's scopes are
 * requested; one polygon is drawn per scope, and the camera is centred either on the device (same
 * city) or on a geocoded point for the city name. Moving the camera drags the marker and, inside a
 * fence, starts a nearby POI search, while typing starts a city-wide search. Both searches fill
 * one shared adapter and `poiItems`, and tapping an item inside a fence returns its store and
 * scope ids through `setResult`.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.PoiResultAdapter;
import com.zendalia.qhzc.bean.City;
import com.zendalia.qhzc.bean.RentCarPointModel;
import com.zendalia.qhzc.bean.TackCarRangeModel;
import com.zendalia.qhzc.model.CityRangeReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.umeng.Statistics;

import mqj.com.amap.MapUtil;

import app.util.LoadingDialog;

import rx.Subscription;

/**
 * 地图选取取车地址界面
 */
public class MapRangeActivity extends AppCompatActivity implements TextWatcher
        , View.OnClickListener, AdapterView.OnItemClickListener
        , AMap.CancelableCallback, AMap.OnCameraChangeListener
        , AMap.OnMapLoadedListener, GeocodeSearch.OnGeocodeSearchListener
        , PoiSearch.OnPoiSearchListener {
    private static final String TAG = "MapRangeActivity";
    //地图
    private MapView mapView;
    /**
     * Obtained from `mapView` in `initMap`, so `initMap` has to run before `bindListeners` uses
     * it.
     */
    private AMap aMap;
    /**
     * Both lists are given the same `PoiResultAdapter`, so whichever list is visible shows the
     * latest POI result.
     */
    private ListView rangeListView;
    private ListView poiListView;
    private TextView outRangeView;
    private EditText searchInput;
    TextView clearButton;
    private TitleView2 titleBar;
    private ImageView backButton;
    /**
     * Holds only the marker most recently added by `addMarker`; `onCameraChange` keeps it at the
     * camera centre.
     */
    private Marker marker;
    private PolygonOptions polygonOptions;
    /**
     * Maps a polygon id to "deptId;scopeId", which `onItemClick` splits at the first ';'.
     */
    private Map<String, String> fenceInfoById;
    private Map<String, List<LatLonPoint>> fencePointsById;
    private List<LatLonPoint> fenceLatLonPoints;
    /**
     * The last accepted POI result; `onItemClick` indexes it by the tapped row position.
     */
    private List<PoiItem> poiItems;
    private AMapLocation location;
    private AMapLocationClient locationClient;
    /**
     * City name from the device's location fix, compared with the selected city's name by
     * `isCurrentCity`.
     */
    private String cityName;
    private Subscription rangeSubscription;
    /**
     * Selected city from the "take_car_city" extra; its code drives the scope request and its name
     * restricts searches.
     */
    private City city;
    /**
     * true 取车
     * false 还车
     */
    private boolean takeCar;
    /**
     * Drawn fences in server order; hit tests walk this list and the first polygon that contains
     * the point wins.
     */
    private List<Polygon> polygons;
    private LinearLayout contentLayout;
    /**
     * Latest POI query; `onPoiSearched` ignores any result whose query does not equal this one.
     */
    private PoiSearch.Query poiQuery;
    private LinearLayout emptyView;
    private PoiResultAdapter poiAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_range);
        Intent intent = getIntent();
        city = (City) intent.getSerializableExtra("take_car_city");
        takeCar = intent.getBooleanExtra("TAKE_CAR", false);
        // Map is set up before `mapView.onCreate` and `bindListeners`, which both need `mapView`
        // and `aMap`; `initViews` must run before `updateTitle` because it assigns `titleBar`.
        initMap();
        mapView.onCreate(savedInstanceState);
        initViews();
        updateTitle();
        bindListeners();
        Statistics.INSTANCE.onActivityCreate(this);
    }

    private void bindListeners() {
        aMap.setOnMapLoadedListener(this);
        aMap.setOnCameraChangeListener(this);
        backButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
        rangeListView.setOnItemClickListener(this);
        poiListView.setOnItemClickListener(this);
    }

    //region 初始化地图
    private void initMap() {
        mapView = findViewById(R.id.map_range);
        aMap = mapView.getMap();
        MapUtil.setMapStyles(this, aMap);
    }
    //endregion

    //region 更新标题
    private void updateTitle() {
        titleBar.setTitleRightGone();
        if (takeCar) {
            titleBar.setTitle("取车城市");
        } else {
            titleBar.setTitle("还车城市");
        }
    }

    //endregion
    //region 初始化界面控件
    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        backButton = findViewById(R.id.head_back);
        outRangeView = findViewById(R.id.tv_outRange);
        rangeListView = findViewById(R.id.lv_range);
        searchInput = findViewById(R.id.et_search);
        contentLayout = findViewById(R.id.ll_map_content);
        emptyView = findViewById(R.id.empty_view);
        clearButton = findViewById(R.id.tv_clear);
        poiAdapter = new PoiResultAdapter(this, null);
        rangeListView.setAdapter(poiAdapter);
        poiListView = findViewById(R.id.poi_listview_search_result);
        poiListView.setAdapter(poiAdapter);
        polygons = new ArrayList<>();
        fenceInfoById = new HashMap<>();
        fencePointsById = new HashMap<>();
        if (takeCar) {
            searchInput.setHint("输入取车地点");
        } else {
            searchInput.setHint("输入还车地点");
        }
    }

    //endregion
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        stopLocation();
        LoadingDialog.dismissLoading();
        if (rangeSubscription != null && !rangeSubscription.isUnsubscribed()) {
            rangeSubscription.unsubscribe();
        }
    }

    //region 地图相关事件
    @Override
    public void onMapLoaded() {
        LoadingDialog.showLoading(this);
        startLocation();
    }

    private void startLocation() {
        locationClient = new AMapLocationClient(this);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Requests one high-accuracy fix, so the listener is expected to fire once per
        // `startLocation`.
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // Error code 0 means a valid fix; on any other code only the loading dialog is
                    // dismissed and no scopes are loaded.
                    if (aMapLocation.getErrorCode() == 0) {
                        String city = aMapLocation.getCity();
                        aMapLocation.getDistrict();

                        cityName = city;
                        location = aMapLocation;

                        // Scopes are fetched for the intent city's code, not the located city, so
                        // fences always belong to the selected city.
                        loadRangeByCity(MapRangeActivity.this.city.getCityCode());

                    } else {
                        LoadingDialog.dismissLoading();
                    }
                }
            }
        });
        locationClient.startLocation();
    }

    private void loadRangeByCity(String cityCode) {
        CityRangeReq request = new CityRangeReq();
        request.cityId = cityCode;
        OutMessage<CityRangeReq> outMessage = new OutMessage<>(request);
        // Kept so `onDestroy` can unsubscribe a request still in flight.
        rangeSubscription = Network.getBNApi()
                .deliverScope(outMessage)
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(MapRangeActivity.this, false) {
                    @Override
                    public void _onNext(Object o) {
                        applyScopes((TackCarRangeModel.ModelBean) o);
                    }

                    public void applyScopes(TackCarRangeModel.ModelBean modelBean) {
                        List<TackCarRangeModel.ModelBean.ScopeListBean> scopeListBeans = modelBean.getScopeList();
                        // Draws one polygon per scope, tagging it with that scope's store id and
                        // scope id.
                        for (int i = 0; i < scopeListBeans.size(); i++) {
                            TackCarRangeModel.ModelBean.ScopeListBean scopeListBean = scopeListBeans.get(i);
                            //获取范围经纬度集合
                            List<TackCarRangeModel.ModelBean.ScopeListBean.ElectronicFenceListBean>
                                    electronicFenceList = scopeListBean.getElectronicFenceList();
                            //获取配送范围所属于门店的ID
                            String deptId = scopeListBean.getDeptId();
                            String scopeId = scopeListBean.getScopeId();
                            drawFence(electronicFenceList, deptId, scopeId);
                        }
                        // Same city: centre on the device fix and close the dialog here. Otherwise
                        // the dialog stays until `onGeocodeSearched` closes it.
                        if (isCurrentCity()) {
                            LoadingDialog.dismissLoading();
                            moveCameraTo(new LatLng(location.getLatitude(), location.getLongitude()));
                        } else {
                            //非当前定位城市,按城市名查询经纬度
                            geocodeCity();
                        }
                    }


                    @Override
                    public void _onError(String e, String msg) {
                        // Shows the server message and closes the dialog; no fences are drawn and
                        // the camera is not moved.
                        ToastUtils.makeToast(MapRangeActivity.this, msg);
                        LoadingDialog.dismissLoading();
                    }

                });
    }

    //region 根据地址名查询经纬度
    private void geocodeCity() {
        if (city != null) {
            GeocodeSearch geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
            // The city name is passed as both the address to resolve and the city that restricts
            // the lookup.
            GeocodeQuery query = new GeocodeQuery(city.getCityName(), city.getCityName());
            geocodeSearch.getFromLocationNameAsyn(query);
        } else {
            ToastUtils.makeToast(this, "数据异常");
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        LoadingDialog.dismissLoading();
        // 1000 is the success code; only the first geocoded address is used, and the dialog is
        // closed whatever the outcome.
        if (rCode == 1000) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
                    && geocodeResult.getGeocodeAddressList().size() > 0) {
                GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                moveCameraTo(new LatLng(geocodeAddress.getLatLonPoint().getLatitude(),
                        geocodeAddress.getLatLonPoint().getLongitude()));
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    private void moveCameraTo(LatLng target) {
        LatLng latLng = new LatLng(target.latitude, target.longitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newCameraPosition(new CameraPosition(latLng, 18, 0, 0));
        animateCamera(cameraUpdate, MapRangeActivity.this);
        // Adds a new marker on every call; the `marker` field then refers to the newest one.
        addMarker(target);
    }

    private void animateCamera(CameraUpdate update, AMap.CancelableCallback cancelableCallback) {
        // 1000 ms animation; the callback's `onFinish` or `onCancel` runs when it ends.
        aMap.animateCamera(update, 1000, cancelableCallback);
    }

    @Override
    public void onFinish() {
        // Runs after the camera animation: zoom 16 when the selected city is the located one, zoom
        // 12 otherwise, then the location client is released.
        if (isCurrentCity()) {
            //当前设备所在城市且有取车范围
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        } else {
            //非当前设备所在城市
            aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        }
        stopLocation();
    }

    public boolean isCurrentCity() {
        // Depends on `cityName`, which is set only by a successful location fix, so it is only
        // meaningful after that callback.
        if (cityName.equals(city.getCityName())) {
            return true;
        }
        return false;
    }

    private void searchPoi(String place, LatLonPoint locaiton, boolean setBound
            , String cityName, List<LatLonPoint> latLonPoints) {
        int loadPage = 0;
        if (poiItems != null) {
            loadPage = poiItems.size();
        }
        // Empty type string, restricted to `cityName`; the query is stored before searching so
        // older results can be told apart.
        poiQuery = new PoiSearch.Query(place, "", cityName);
        PoiSearch query = new PoiSearch(this, poiQuery);
        if (setBound) {
            // Limits the search to a 1000 m radius around `locaiton`, used for the camera-centre
            // search.
            query.setBound(new PoiSearch.SearchBound(locaiton, 1000));
        }
        query.searchPOIAsyn();
        query.setOnPoiSearchListener(this);
    }

    @Override
    public void onCancel() {
        // An interrupted animation still releases the location client, just as `onFinish` does.
        stopLocation();
    }

    public void stopLocation() {
        if (locationClient != null) {
            // Stops and then destroys the client; called from `onFinish`, `onCancel` and
            // `onDestroy`.
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }
    //endregion

    //region 画围栏

    /**
     * @param points   围栏点
     * @param deptId   门店ID
     * @param scopeIds 配送范围
     */
    private void drawFence(List<TackCarRangeModel.ModelBean.ScopeListBean.ElectronicFenceListBean> points
            , String deptId, String scopeIds) {

        // Fresh options and a fresh point list per fence, so each polygon id maps to its own point
        // list.
        polygonOptions = new PolygonOptions();
        fenceLatLonPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            TackCarRangeModel.ModelBean.ScopeListBean.ElectronicFenceListBean electronicFenceListBean = points.get(i);
            // Coordinates arrive as strings; `Double.parseDouble` throws on null or non-numeric
            // text.
            double la = Double.parseDouble(electronicFenceListBean.getLat());
            double lo = Double.parseDouble(electronicFenceListBean.getLng());
            polygonOptions.add(new LatLng(la, lo));
            fenceLatLonPoints.add(new LatLonPoint(la, lo));
        }
        // Stroke width 25 and alpha 50 out of 255, so the fences are drawn semi-transparent in
        // blue.
        Polygon polygon = aMap.addPolygon(polygonOptions
                .strokeWidth(25)
                .strokeColor(Color.argb(50, 10, 10, 200))
                .fillColor(Color.argb(50, 100, 100, 200)));
        polygons.add(polygon);
        // Keyed by the map's polygon id so a hit-tested polygon can be traced back to its store
        // and scope.
        fenceInfoById.put(polygon.getId(), deptId + ";" + scopeIds);
        fencePointsById.put(polygon.getId(), fenceLatLonPoints);
    }

    private void addMarker(LatLng point) {
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(point.latitude, point.longitude));
        // Pick-up and return use different marker icons.
        if (takeCar) {
            options.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory
                            .decodeResource(getResources(), R.drawable.icon_take_map)));
        } else {
            options.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory
                            .decodeResource(getResources(), R.drawable.icon_back_map)));
        }
        marker = aMap.addMarker(options);

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        double latitude = cameraPosition.target.latitude;
        double longitude = cameraPosition.target.longitude;
        LatLng target = new LatLng(latitude, longitude);
        if (marker != null) {
            marker.setPosition(target);
        }
        if (polygons.size() != 0) {
            // A polygon that misses marks the point as out of range, and the first polygon that
            // contains it reverses that and stops. Example: with fences A and B and the centre in
            // B, A shows the notice, then B hides it and searches.
            for (int i = 0; i < polygons.size(); i++) {
                Polygon polygon = polygons.get(i);
                if (polygon.contains(target)) {
                    outRangeView.setVisibility(View.GONE);
                    rangeListView.setVisibility(View.VISIBLE);
                    // Searches any POI type within 1000 m of the centre; this runs on every camera
                    // change event inside a fence.
                    searchPoi(""
                            , new LatLonPoint(latitude, longitude)
                            , true, city.getCityName(), fencePointsById.get(polygon.getId()));
                    break;
                } else {
                    outRangeView.setVisibility(View.VISIBLE);
                    rangeListView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    //endregion

    //region POI搜索
    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // 1000 is the success code; other codes show the code in a toast.
        if (rCode == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {
                // Drops results from an older query so a slow response cannot overwrite a newer
                // one.
                if (poiResult.getQuery().equals(poiQuery)) {
                    poiItems = poiResult.getPois();
                    poiAdapter.setPoiItems(poiItems);
                }
            } else {
                ToastUtils.makeToast(this, "没有数据");
            }
        } else {
            ToastUtils.makeToast(this, "检索错误:" + rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }
    //endregion


    @Override
    public void afterTextChanged(Editable editable) {
        String key = editable.toString();
        // Clearing the text returns to the map layout; any text hides the map content and runs an
        // unbounded search across the city.
        if (TextUtils.isEmpty(key)) {
            emptyView.setVisibility(View.GONE);
            poiListView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            poiListView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            searchPoi(key, null, false, city.getCityName(), null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.tv_clear:
                // Setting empty text fires `afterTextChanged` with an empty key, which restores
                // the map layout.
                searchInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position indexes `poiItems`, the latest accepted result shared by both lists.
        PoiItem item = poiItems.get(i);
        LatLonPoint latitude = item.getLatLonPoint();
        if (polygons.size() != 0) {
            // Only a POI inside a drawn fence can be chosen; the first containing polygon supplies
            // the ids.
            for (int j = 0; j < polygons.size(); j++) {
                Polygon polygon = polygons.get(j);
                LatLng latLng = new LatLng(latitude.getLatitude()
                        , latitude.getLongitude());
                if (polygon.contains(latLng)) {
                    String polygonId = polygon.getId();
                    //当前选点的围栏ID
                    String deptIdAndScopeId = fenceInfoById.get(polygonId);
                    //当前选点围栏对应的门店ID和范围ID
                    int dliver = deptIdAndScopeId.indexOf(";");
                    String deptId;
                    String scopeId;
                    deptId = deptIdAndScopeId.substring(0, dliver);
                    scopeId = deptIdAndScopeId
                            .substring(dliver + 1, deptIdAndScopeId.length());
                    Intent intent = new Intent();
                    RentCarPointModel pointModel = new RentCarPointModel();
                    LatLonPoint point = item.getLatLonPoint();
                    pointModel.deptId = deptId;
                    pointModel.scopeId = scopeId;
                    pointModel.lalting = point.getLatitude() + "";
                    pointModel.longtitue = point.getLongitude() + "";
                    pointModel.addressName = item.getTitle();
                    pointModel.detailAddress = item.getSnippet();
                    // The result is a `RentCarPointModel` under the same "take_car_city" key that
                    // carried the incoming `City`.
                    intent.putExtra("take_car_city", pointModel);
                    MapRangeActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
            }
        }
        // Reached only when no fence contains the tapped POI, or when no fences were drawn.
        Toast.makeText(this, "您选择的地址不在送车范围内，请重新选择地址"
                , Toast.LENGTH_SHORT).show();
    }


}
