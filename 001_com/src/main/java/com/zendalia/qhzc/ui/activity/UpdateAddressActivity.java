/*
 * Lets the user pick an address by panning a map: each time the camera stops, the map centre is
 * reverse-geocoded, and if that yields both a building name and a formatted address, a 500 m
 * circle and an address panel appear and the select button is enabled. Typing in the search box
 * runs a POI search limited to the selected city, and tapping a result moves the camera, which
 * starts the same geocode flow. Tapping the city label loads the open-city list once, keeps it in
 * openCities and opens a chooser; the chosen city recentres the map. Confirming checks the chosen
 * location's city code, asking the server when it matches neither known city, then returns the
 * city bean and the location as the activity result and finishes.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.data.CacheData;

import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.event.CityParkInfo;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.SearchAddressAdapter2;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.SearchAddressBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.home.ChooseCityActivity;
import com.zendalia.qhzc.ui.home.util.CacheOpenCity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.bean.QueryOpenCityListResp;
import qhzc.zendalia.com.model.QueryOpenCityListReq;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import app.util.LoadingDialog;

import rx.Subscription;

/**
 * 更新地址
 */
public class UpdateAddressActivity extends BaseActivity implements
        TextWatcher, AdapterView.OnItemClickListener, AMap.OnCameraChangeListener, PoiSearch.OnPoiSearchListener {

    /**
     * MapView：地图控件
     */
    private MapView mapView;

    private ImageView backIcon;
    private EditText searchInput;
    private TextView cancelText;
    private TextView cityText;

    /**
     * Hidden in initData and shown only while the search box holds non-blank text.
     */
    private ListView resultList;
    private SearchAddressAdapter2 searchAdapter;
    /**
     * Shared with searchAdapter and only cleared and refilled in place, so the adapter keeps the
     * same list reference and notifyDataSetChanged is enough to redraw it.
     */
    private List<SearchAddressBean> searchResults;
    /**
     * Fetched once from mapView in initData; the camera listener, the circle and every camera move
     * go through this instance.
     */
    private AMap aMap;

    private static final String TAG = "UpdateAddressActivity";

    /**
     * Query of the most recent search; onPoiSearched ignores results whose query does not equal
     * it, and it is set to null when the input is cleared or the city changes, so results still in
     * flight are dropped.
     */
    private PoiSearch.Query searchQuery;//搜索

    /** 开放城市列表 */
    private List<OpenedCityBean> openCities;

    /** 选中的圆 */
    private Circle circle;
    /** 当前等待逆地理编码的地图中心 */
    private LatLng geocodeTarget;
    /** 切换后选中的定位信息 */
    private MyLocation selectedLocation;
    /** 选中的定位地址信息显示布局 */
    private LinearLayout addressLayout;
    /** 选中的定位地址 */
    private TextView addressText;
    /** 选中的定位详细地址 */
    private TextView detailAddressText;
    /** 选择地址按钮 */
    private Button selectButton;

    /** 定位城市信息 */
    private OpenedCityBean locationCity;
    /** 初始城市信息 */
    private OpenedCityBean initialCity;
    /** 选择的城市信息 */
    private OpenedCityBean selectedCity;

    /** 当前运行的网络请求 */
    private Subscription cityListSubscription;

    /**
     * Request code for ChooseCityActivity; onActivityResult handles only this code with RESULT_OK.
     */
    private static final int REQUEST_CODE_CITY = 1001;

    /**
     * 启动更新地址界面
     */
    public static void start(Fragment fragment, OpenedCityBean locationCity, OpenedCityBean initialCity, int requestCode) {
        // Both starters put the same two extra keys that initData reads back; any exception while
        // building or launching the intent is caught and ignored, so the caller then gets no
        // result.
        try {
            Intent intent = new Intent(fragment.getContext(), UpdateAddressActivity.class);
            intent.putExtra("location_city_bean", locationCity);
            intent.putExtra("current_city_bean", initialCity);
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {

        }
    }
    /**
     * Activity variant; the result comes back to the calling activity's onActivityResult under the
     * given request code.
     */
    public static void start(Activity activity, OpenedCityBean locationCity, OpenedCityBean initialCity, int requestCode) {
        try {
            Intent intent = new Intent(activity, UpdateAddressActivity.class);
            intent.putExtra("location_city_bean", locationCity);
            intent.putExtra("current_city_bean", initialCity);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_address;
    }

    @Override
    protected void initView() {
        mapView = findViewById(R.id.mapView);
        backIcon = findViewById(R.id.iv_back);
        cityText = findViewById(R.id.tv_city);
        searchInput = findViewById(R.id.et_search);
        cancelText = findViewById(R.id.tv_cancel);
        resultList = findViewById(R.id.listView);
        addressLayout = findViewById(R.id.ll_address);
        addressText = findViewById(R.id.tv_address);
        detailAddressText = findViewById(R.id.tv_detail_address);
        selectButton = findViewById(R.id.btn_select_address);
    }

    @Override
    protected void initListener() {
        // The activity itself is the text watcher, click listener and list item listener; clicks
        // are routed in onClick, not in onViewClick.
        searchInput.addTextChangedListener(this);
        backIcon.setOnClickListener(this);
        cityText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        resultList.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The MapView must receive onCreate with the saved state before getMap is used below; the
        // lifecycle overrides at the end forward the other events.
        mapView.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            locationCity = intent.getParcelableExtra("location_city_bean");
            initialCity = intent.getParcelableExtra("current_city_bean");
            // selectedCity starts as the passed current city and falls back to the location city
            // when none was passed; it is what the search, the chooser and the result use.
            selectedCity = intent.getParcelableExtra("current_city_bean");
            if (selectedCity == null) {
                selectedCity = locationCity;
            }
        }
        if (selectedCity != null) {
            cityText.setText(selectedCity.getCityName());
        }

        // Null checks let initData run again without replacing the list or adapter; a rerun only
        // refreshes the existing adapter.
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        resultList.setVisibility(View.GONE);
        if (searchAdapter == null) {
            searchAdapter = new SearchAddressAdapter2(activity, searchResults);
            resultList.setAdapter(searchAdapter);
        }else {
            searchAdapter.notifyDataSetChanged();
        }

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        MapUtil.setMapStyles(activity, aMap);
        aMap.setOnCameraChangeListener(this);

        // Both cities are required: for example, a current city passed with a null location city
        // still shows the toast and finishes without a result.
        if (selectedCity != null && locationCity != null){
            MapHelper.mapMoveCamera(aMap, new LatLng(selectedCity.getLat(), selectedCity.getLon()), 15f);
        }else {
            ToastUtils.toast(activity, "数据异常，请定位成功后重新尝试");
            finish();
        }
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    public void onClick(View v) {
        // Back and cancel both just finish; cancel also hides the keyboard first because the
        // search box may have focus.
        switch (v.getId()){
            case R.id.iv_back:
                if(!isFinishing()) {
                    finish();
                }
                break;
            case R.id.tv_city:
                loadOpenCities();
                break;
            case R.id.tv_cancel:
                AppUtils2.hideKeyboard(activity, v);
                if(!isFinishing()) {
                    finish();
                }
                break;
            case R.id.btn_select_address:
                confirmSelection();
                break;
        }
    }

    /**
     * 确定选择地址
     */
    private void confirmSelection() {
        // selectedLocation is set only by a successful geocode and cleared on every camera move
        // and city change, so a tap here before the map settles shows the toast.
        if (selectedLocation == null) {
            ToastUtils.makeToast(activity, "请先设置地址");
            return;
        }

        resolveLocation(selectedLocation);
    }

    /**
     * 画一个圆圈
     */
    private void drawCircle(LatLng center) {
        // Replaces any earlier circle, so at most one selection circle is on the map at a time.
        if (aMap == null || center == null) {
            return;
        }
        if (circle != null) {
            circle.remove();
        }
        // Radius is in metres, so the highlighted area is 500 m around the geocoded point.
        circle = aMap.addCircle(new CircleOptions().center(center).radius(500) // 设置半径
                .fillColor(Color.parseColor("#331974F9")) // 设置颜色
                .strokeColor(Color.parseColor("#B0D1FF"))
                .strokeWidth(3));
    }

    /**
     * 清除圆
     */
    private void clearCircle() {
        // Nulling the field matters because onCameraChange uses circle != null to decide whether a
        // selection is showing.
        if (circle != null) {
            circle.remove();
            circle = null;
        }
    }

    /**
     * 加载开放城市
     */
    private void loadOpenCities(){
        // 重复加载，直接显示选择城市界面
        if (openCities != null) {
            // After one successful load the cached list is reused, even an empty one, so later
            // taps open the chooser without a network call.
            openCityChooser(openCities);
            return;
        }
        QueryOpenCityListReq req = new QueryOpenCityListReq();
        // The request is keyed by the area code of the last cached location, not by the selected
        // city.
        req.adcode = CacheData.INSTANCE.getLastLocation().getAdCode();
        LoadingDialog.showLoadingCancelable(this, false);
        // Kept so onDestroy can unsubscribe this request if the screen closes first.
        cityListSubscription = Network.getBNApi().queryBusinessOpenCity(new OutMessage<>(req))
                .compose(new ResponseTransformer(this,111).transformer())
                .subscribe(new ProgressSubscriber<QueryOpenCityListResp>(this, false) {
                    @Override
                    public void _onNext(QueryOpenCityListResp cityListResp) {
                        onCityListLoaded(cityListResp);
                    }

                    public void onCityListLoaded(QueryOpenCityListResp resp) {
                        LoadingDialog.dismissLoading();

                        // The full response is cached through CacheOpenCity before it is filtered
                        // here.
                        CacheOpenCity.getInstance().cacheOpenCity(resp);
                        List<QueryOpenCityListResp.ClassifiedCityListBean> cityListBean = resp.getClassifiedCityList();
                        if (cityListBean != null){
                            for (QueryOpenCityListResp.ClassifiedCityListBean item: cityListBean) {
                                // Only the group whose service type string equals the FSZL value
                                // is used; if several match, the last one wins.
                                if (item != null && item.getServiceType() != null && item.getServiceType().equals(""+ServiceType.FSZL.getValue())) {
                                    openCities = item.getCityList();
                                }
                            }
                        }
                        // With no matching group the chooser still opens, with an empty list.
                        if(openCities == null){
                            openCities = new ArrayList<>();
                        }
                        openCityChooser(openCities);
                    }

                    @Override
                    public void _onError(String retCode, String retMsg) {
                        // openCities stays null on error, so the next tap on the city label
                        // retries the request.
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(activity, retMsg);
                    }
                });
    }

    /**
     * 打开城市选择器
     */
    private void openCityChooser(List<OpenedCityBean> openCities) {
        Intent intent = new Intent(activity, ChooseCityActivity.class);
        intent.putExtra("query_open_city_type", "2");
        // The chooser gets the list plus a type flag of "2" and returns its pick through
        // onActivityResult under REQUEST_CODE_CITY.
        intent.putParcelableArrayListExtra("query_open_city_list", (ArrayList<? extends Parcelable>) openCities);
        startActivityForResult(intent, REQUEST_CODE_CITY);
    }

    /**
     * 返回选中的城市名称
     */
    private String getSelectedCityName() {
        // A null name makes searchPoi return without searching.
        if (selectedCity != null) {
            return selectedCity.getCityName();
        }
        return null;
    }

    /**
     * 返回选中的城市编码
     */
    private String getSelectedCityId() {
        if (selectedCity != null) {
            return selectedCity.getCityId();
        }
        return null;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed first, so input of only spaces counts as empty and resets the list.
        String address = s.toString().trim();
        if (!TextUtils.isEmpty(address)) {
            searchPoi(address);
            if (resultList.getVisibility() != View.VISIBLE) {
                resultList.setVisibility(View.VISIBLE);
            }
        }
        else {
            // Nulling the query makes onPoiSearched drop any late results for text the user has
            // since deleted.
            searchQuery = null;
            if (resultList.getVisibility() == View.VISIBLE) {
                resultList.setVisibility(View.GONE);
            }
            searchResults.clear();
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            SearchAddressBean model = (SearchAddressBean) parent.getAdapter().getItem(position);
            if (model == null) {
                return;
            }
            // Clearing the input triggers onTextChanged with empty text, which hides and empties
            // the list; the camera move that follows starts the geocode that sets
            // selectedLocation.
            searchInput.setText("");
            MapHelper.mapMoveCamera(aMap, new LatLng(model.getLat(), model.getLon()), 15f);
        } catch (Exception e) {
        }
    }

    /**
     * 解析定位城市
     */
    private void resolveLocation(final MyLocation location) {
        // 定位的城市编码与已知城市都不同时，查询最新的城市信息
        if (!TextUtils.isEmpty(location.getCitycode())
                && (selectedCity == null || !TextUtils.equals(location.getCitycode(), selectedCity.getCityId()))
                && (locationCity == null || !TextUtils.equals(location.getCitycode(), locationCity.getCityId()))
                ) {
            LoadingDialog.showLoadingCancelable(activity, false);
            QueryOpenCityReq req = new QueryOpenCityReq();
            // The location's city code is sent as the adcode, with the service type fixed at "2".
            req.adcode = location.getCitycode();
            req.serviceType = "2";
            Network.getBNApi().queryOpenCity(new OutMessage<>(req))
                    .compose(new ResponseTransformer(activity, 111).transformer())
                    .subscribe(new ProgressSubscriber<OpenedCityBean>(activity, false) {
                        @Override
                        public void _onError(String retCode, String retMsg) {
                            // The callback may arrive after the screen has closed; it then returns
                            // without dismissing the dialog or showing the message.
                            if (!AppUtils2.isActivityAlive(activity)) {
                                return;
                            }

                            LoadingDialog.dismissLoading();
                            ToastUtils.makeToast(activity, retMsg);
                        }

                        @Override
                        public void _onNext(OpenedCityBean openedCityBean) {
                            onCityResolved(openedCityBean);
                        }

                        public void onCityResolved(OpenedCityBean openedCityBean) {
                            if (!AppUtils2.isActivityAlive(activity)) {
                                return;
                            }

                            LoadingDialog.dismissLoading();
                            // The server's city id and name overwrite the location's, and
                            // finishWithLocation is told the code changed so it copies them into
                            // selectedCity.
                            location.setCitycode(openedCityBean.getCityId());
                            location.setCity(openedCityBean.getCityName());
                            finishWithLocation(location, true);
                        }
                    });
        }
        else {
            // Reached when the code is empty or matches either known city, for example location
            // code equal to selectedCity's id; no request is made then.
            finishWithLocation(location, false);
        }
    }

    /**
     * 选择的定位数据返回
     * @param adcodeChanged 地区编码是否改变了
     */
    private void finishWithLocation(MyLocation location, boolean adcodeChanged) {
        // Guards the path reached from the network callback after the activity may be gone.
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }

        // Posts a CityParkInfo event with the new city and coordinates when the returned code
        // differs from the initial city; with no initial city nothing is posted.
        if (initialCity != null && !initialCity.getCityId().equals(location.getCitycode())) {
            OpenedCityBean bean = new OpenedCityBean();
            bean.setCityId(location.getCitycode());
            bean.setCityName(location.getCity());
            bean.setLatitude(location.getLat()+"");
            bean.setLongitude(location.getLon()+"");
            CityParkInfo cityParkInfo = new CityParkInfo(bean, null, false);
            EventBus.getDefault().post(cityParkInfo);
        }

        // 切换城市
        if (selectedCity != null) {
            Intent data = new Intent();

            // 如果城市改变了，需要纠正城市名称和编号
            if (adcodeChanged) {
                selectedCity.setCityId(location.getCitycode());
                selectedCity.setCityName(location.getCity());
            }

            // Coordinates are stored as strings by concatenating with an empty string.
            selectedCity.setLatitude(location.getLat()+"");
            selectedCity.setLongitude(location.getLon()+"");
            selectedCity.setAddress(location.getBuilding());
            selectedCity.setDetailAddress(location.getFormatAddress());
            data.putExtra("city_bean", selectedCity);
            data.putExtra("select_addr", location);
            setResult(RESULT_OK, data);
        }

        finish();
    }

    /**
     * Results are limited to the selected city by name; pages of 10 starting from page 0, and only
     * the first page is ever requested.
     */
    protected void searchPoi(String address) {
        String cityName = getSelectedCityName();
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        searchQuery = new PoiSearch.Query(address, "", cityName);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        searchQuery.setPageSize(10);
        searchQuery.setPageNum(0);
        searchQuery.setCityLimit(true);

        // A new PoiSearch runs for each text change; results arrive asynchronously in
        // onPoiSearched, where only the one matching the latest searchQuery is kept.
        PoiSearch poiSearch = new PoiSearch(this, searchQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Results can arrive after the activity is destroyed and are then ignored.
        if(!AppUtils2.isActivityAlive(this)){
            return;
        }
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Compares with the current query, so a slower reply for earlier text such as "ab"
                // is discarded once "abc" has been searched.
                if (result.getQuery().equals(searchQuery)) {// 是否是同一条
                    searchResults.clear();
                    // Each POI becomes one row holding its area code, city, coordinates, id, title
                    // and snippet.
                    if (result.getPois() != null && result.getPois().size() > 0) {
                        List<PoiItem> items = result.getPois();
                        for (int i = 0; i < items.size(); i++) {
                            PoiItem item = items.get(i);
                            SearchAddressBean bean = new SearchAddressBean();
                            bean.setCityId(item.getAdCode());
                            bean.setCityName(item.getCityName());
                            bean.setLat(item.getLatLonPoint().getLatitude());
                            bean.setLon(item.getLatLonPoint().getLongitude());
                            bean.setPoiId(item.getPoiId());
                            bean.setAddress(item.getTitle());
                            bean.setDetailAddress(item.getSnippet());
                            searchResults.add(bean);
                        }
                    }
                    // Called even when there are no POIs, so an earlier list is cleared on screen.
                    searchAdapter.notifyDataSetChanged();
                }
            }
        }
        else {
            // Non-success codes are passed to MapHelper for handling and the current list is left
            // as it is.
            MapHelper.handlePoiError(this, rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CITY && resultCode == RESULT_OK) {
            // The chooser returns the pick under the key "OpenedCityBean".
            OpenedCityBean selected = data.getParcelableExtra("OpenedCityBean");
            if (selected != null) {
                // 选择城市
                if (selectedCity == null || !TextUtils.equals(selectedCity.getCityId(), selected.getCityId())) {
                    selectedCity = selected;
                    // 清空搜索条件
                    searchQuery = null;
                    selectedLocation = null;
                    // Clearing the text also hides and empties the result list through
                    // onTextChanged.
                    searchInput.setText("");
                    // 搜索城市有变化
                    cityText.setText(selected.getCityName());
                    // Moving to the new city's centre starts a fresh geocode through the camera
                    // callbacks.
                    MapHelper.mapMoveCamera(aMap, new LatLng(selected.getLat(), selected.getLon()), 15f);
                }
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Cancels any pending geocode: its callback compares against geocodeTarget and returns
        // when it no longer matches.
        geocodeTarget = null;
        // The circle and selectedLocation are set together in the geocode success path, so
        // checking the circle is enough to know a selection is showing.
        if (circle != null) {
            clearCircle();
            addressLayout.setVisibility(View.GONE);
            selectedLocation = null;
            selectButton.setEnabled(false);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (cameraPosition != null) {
            Log.e(TAG, "onCameraChangeFinish cameraPosition= " + cameraPosition);
            final LatLng latLng = cameraPosition.target;
            // Each settled position stores a new LatLng object, and the callback below goes on
            // only if geocodeTarget is still that same object.
            geocodeTarget = latLng;
            // The builder takes longitude first, then latitude.
            MyLocation myLocation = new MyLocation.Builder(latLng.longitude, latLng.latitude).build();
            MapUtil.INSTANCE.geocodeSearch(myLocation, new MapUtil.GeocodeCallback() {
                @Override
                public void success(MyLocation myLocation) {
                    Log.e(TAG, "geocodeSearch myLocation= " + myLocation);
                    // 地图已移动，丢弃旧的结果
                    if (latLng != geocodeTarget) {
                        return;
                    }

                    // A result missing either the building name or the formatted address leaves no
                    // selection, so the button stays disabled.
                    if (TextUtils.isEmpty(myLocation.getBuilding()) || TextUtils.isEmpty(myLocation.getFormatAddress())) {
                        return;
                    }

                    // 画圆圈
                    drawCircle(new LatLng(myLocation.getLat(), myLocation.getLon()));

                    addressLayout.setVisibility(View.VISIBLE);
                    addressText.setText(myLocation.getBuilding());
                    detailAddressText.setText(myLocation.getFormatAddress());

                    // This is the location that confirmSelection later passes to resolveLocation.
                    selectedLocation = myLocation;
                    selectButton.setEnabled(true);
                }

                @Override
                public void fail(String msg) {
                    // On failure no selection is made; the message is shown as a toast.
                    ToastUtils.toast(activity, msg);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle override forwards to the MapView after the superclass call, as the map
        // view needs to keep its state in step.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Only the city-list request is tracked here; the other callbacks check whether the
        // activity is alive instead.
        if (cityListSubscription != null && !cityListSubscription.isUnsubscribed()) {
            cityListSubscription.unsubscribe();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state into the same bundle that initData later passes to
        // mapView.onCreate.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

}
