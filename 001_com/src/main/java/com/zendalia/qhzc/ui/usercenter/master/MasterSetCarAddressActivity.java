/*
 * Lets a car owner pick the car's parking address on a map inside a set city and submit it. The
 * caller passes a car id and a city location. initData centres the map on that city and asks the
 * server for the open city's id, name and centre. Typing a keyword runs a POI search limited to
 * the city, and tapping a result moves the camera there. Each time the camera stops, its centre is
 * reverse-geocoded into selectedLocation and marked with a circle, and any camera move clears that
 * selection. Submitting copies the selection, checks with the server that its city matches the set
 * city, sends the update and returns the location to the caller.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.util.AppUtils2;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.SearchAddressAdapter2;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.SearchAddressBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.CarExtendLocationReq;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import app.util.LoadingDialog;

/**
 * @Klass: MasterSetCarAddressActivity
 * @Descrip: 车主停车地址设置
 */
public class MasterSetCarAddressActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, AMap.OnCameraChangeListener, PoiSearch.OnPoiSearchListener {

    private static final String TAG = MasterSetCarAddressActivity.class.getSimpleName();
    private MapView mapView;
    private AMap aMap;
    private ImageView backButton;
    //搜索输入框
    private EditText searchEditText;
    private TextView cancelText;
    private ListView resultListView;
    // 地图中心区域
    private Circle centerCircle;
    // 地址信息控件
    private LinearLayout addressLayout;
    private TextView addressText;
    private TextView detailAddressText;
    private Button selectButton;
    /**
     * Last reverse-geocoded map centre. It is null while the camera moves or when no usable
     * address was resolved, and the select button stays disabled while it is null.
     */
    private MyLocation selectedLocation;

    //搜索地址列表
    private List<SearchAddressBean> searchResults;
    /**
     * searchResults is cleared and refilled in place before each notifyDataSetChanged, so the list
     * object handed to this adapter is never replaced.
     */
    private SearchAddressAdapter2 searchAdapter;
    /**
     * Query of the latest search. onPoiSearched drops results for any other query, and this is set
     * to null when the search box is emptied, so late replies are ignored.
     */
    private PoiSearch.Query poiQuery;
    /**
     * City chosen by the caller. queryOpenCity overwrites its code, name and coordinates with the
     * server's values, and both searchPoi and the city check read it.
     */
    private MyLocation cityLocation;
    /**
     * Car id from the intent, sent unchanged in the location update.
     */
    private String carId;

    /**
     * Opens this screen for a result; the result Intent carries the submitted MyLocation under
     * "cityLoc". If starting throws, the exception is caught and nothing else happens.
     */
    public static void start(Activity activity, String carId, MyLocation cityMyLocation, int reqCode) {
        Intent starter;
        try {
            starter = new Intent(activity, MasterSetCarAddressActivity.class);
            starter.putExtra("carId", carId);
            starter.putExtra("cityInfo", cityMyLocation);
            activity.startActivityForResult(starter, reqCode);
        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_set_car_address;
    }

    @Override
    protected void initView() {
        mapView = (MapView) findViewById(R.id.mapView);
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchEditText = (EditText) findViewById(R.id.et_search);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        resultListView = (ListView) findViewById(R.id.listView);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        addressText = (TextView) findViewById(R.id.tv_address);
        detailAddressText = (TextView) findViewById(R.id.tv_detail_address);
        selectButton = (Button) findViewById(R.id.btn_select_address);
    }

    @Override
    protected void initListener() {
        searchEditText.addTextChangedListener(this);
        backButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        resultListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The MapView must receive onCreate with the saved state before getMap and the other map
        // calls below.
        mapView.onCreate(savedInstanceState);
        carId = getIntent().getStringExtra("carId");
        cityLocation = getIntent().getParcelableExtra("cityInfo");
        // The null checks let a repeat call reuse the existing list, adapter and map instead of
        // building new ones.
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        resultListView.setVisibility(View.GONE);
        if (searchAdapter == null) {
            searchAdapter = new SearchAddressAdapter2(activity, searchResults);
            resultListView.setAdapter(searchAdapter);
        } else {
            searchAdapter.notifyDataSetChanged();
        }
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        MapUtil.setMapStyles(activity, aMap);
        aMap.setOnCameraChangeListener(this);
        // 定位到城市中心
        LatLng cityCenterLatLng;
        // Coordinates below 1 are treated as unset. For example, lat 0 and lon 0 fall back to the
        // cached last location. Every camera move on this screen uses zoom level 15.
        if (cityLocation.getLat() >= 1 && cityLocation.getLon() >= 1) {
            cityCenterLatLng = new LatLng(cityLocation.getLat(), cityLocation.getLon());
        } else {
            MyLocation myLocation = CacheData.INSTANCE.getLastLocation();
            cityCenterLatLng = new LatLng(myLocation.getLat(), myLocation.getLon());
        }
        MapHelper.moveCamera(aMap, cityCenterLatLng, 15);

        // This runs after the camera move, so the server reply re-centres the map only when the
        // passed coordinates were unset.
        queryOpenCity(cityLocation.getCitycode());
    }

    /**
     * Asks the server for the open city matching adCode and copies its id and name into
     * cityLocation. An empty code skips the request and leaves the city as the caller passed it.
     */
    private void queryOpenCity(String adCode) {
        if (TextUtils.isEmpty(adCode)) {
            return;
        }
        QueryOpenCityReq param = new QueryOpenCityReq();
        param.adcode = adCode;
        param.serviceType = "2";
        Network.getBNApi().queryOpenCity(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new com.zendalia.qhzc.rx.ProgressSubscriber<OpenedCityBean>(activity, false) {
                    @Override
                    public void _onNext(OpenedCityBean responseData) {
                        onCityResult(responseData);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // Replies can arrive after the activity is gone, so each callback checks
                        // that it is alive before touching views.
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        ToastUtils.makeToast(activity, msg);
                    }

                    private void onCityResult(OpenedCityBean openedCityBean) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        cityLocation.setCitycode(openedCityBean.getCityId());
                        cityLocation.setCity(openedCityBean.getCityName());
                        // This check must run before lat and lon are overwritten below. Otherwise
                        // the server centre would always count as set and the camera would never
                        // move here.
                        if (cityLocation.getLat()<1 || cityLocation.getLon()<1){
                            LatLng cityCenterLatLng = new LatLng(openedCityBean.getLat(), openedCityBean.getLon());
                            MapHelper.moveCamera(aMap, cityCenterLatLng, 15);
                        }
                        cityLocation.setLat(openedCityBean.getLat());
                        cityLocation.setLon(openedCityBean.getLon());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and cancel both close the screen without setting a result; cancel hides the
            // keyboard first.
            case R.id.iv_back:
                //返回按钮
                if (!isFinishing()) {
                    finish();
                }
                break;
            case R.id.tv_cancel:
                //取消
                AppUtils2.hideKeyboard(activity, v);
                if (!isFinishing()) {
                    finish();
                }
                break;
            case R.id.btn_select_address:
                submitSelectedAddress();
                break;
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Requires a resolved map-centre address. The copy lets the city check change its code and
     * name without altering selectedLocation.
     */
    private void submitSelectedAddress() {
        if (selectedLocation == null) {
            ToastUtils.makeToast(activity, "请先设置地址");
            return;
        }
        // 检查是否在设置的城市内
        MyLocation pickedCity = copyLocation(selectedLocation);
        checkCityAndSubmit(pickedCity);
    }

    /**
     * Returns a separate MyLocation by writing source to a Parcel and reading it back. The
     * position reset to 0 makes reading start at the written data, and recycle in finally returns
     * the Parcel even if reading throws.
     */
    private MyLocation copyLocation(MyLocation source) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(source, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(MyLocation.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    /**
     * 画圆覆盖物
     *
     * @param latLng 坐标
     */
    private void drawCircle(LatLng latLng) {
        //经纬度不能为空，aMap已实例化
        if (aMap != null && latLng != null) {
            // 移除覆盖物
            if (centerCircle != null) {
                centerCircle.remove();
            }
            // Only one circle exists at a time, because the previous one is removed just above.
            centerCircle = aMap.addCircle(new CircleOptions()
                    // 圆心
                    .center(latLng)
                    // 半径
                    .radius(500)
                    // 填充颜色
                    .fillColor(Color.parseColor("#331974F9"))
                    // 边框颜色
                    .strokeColor(Color.parseColor("#B0D1FF"))
                    // 边框宽度
                    .strokeWidth(3));
        }
    }

    /**
     * 清除覆盖物
     */
    private void clearCircle() {
        // Setting the field to null matters, because onCameraChange treats centerCircle != null as
        // the sign that a selection is showing.
        if (centerCircle != null) {
            centerCircle.remove();
            centerCircle = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The item is read from the clicked list's adapter. Any exception ends the click
            // without effect.
            Adapter adapter = parent.getAdapter();
            SearchAddressBean searchAddressBean = (SearchAddressBean) adapter.getItem(position);
            if (searchAddressBean == null) {
                return;
            }
            // Clearing the text fires onTextChanged with an empty keyword, which hides the list,
            // empties the results and drops poiQuery. The camera move then leads to a new
            // reverse-geocoded selection.
            searchEditText.setText("");
            LatLng latLng = new LatLng(searchAddressBean.getLat(), searchAddressBean.getLon());
            MapHelper.moveCamera(aMap, latLng, 15);
        } catch (Exception e) {
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every change that leaves a non-blank trimmed keyword starts a new search, so replies can
        // come back out of order. The poiQuery match in onPoiSearched keeps only the latest one.
        String keyword = s.toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            //开始搜索
            searchPoi(keyword);
            if (resultListView.getVisibility() != View.VISIBLE) {
                resultListView.setVisibility(View.VISIBLE);
            }
        } else {
            poiQuery = null;
            if (resultListView.getVisibility() == View.VISIBLE) {
                resultListView.setVisibility(View.GONE);
            }
            searchResults.clear();
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据关键字搜索POI
     *
     * @param keyword 关键字
     */
    protected void searchPoi(String keyword) {

        // The city name comes from the caller or from queryOpenCity. Without it no search runs,
        // and poiQuery keeps its previous value.
        String city = cityLocation.getCity();
        if (TextUtils.isEmpty(city)) {
            return;
        }
        poiQuery = new PoiSearch.Query(keyword, "", city);
        // 每页10条数据
        poiQuery.setPageSize(10);
        poiQuery.setPageNum(0);
        // Only page 0 is requested, and the city limit keeps hits inside the named city, so at
        // most 10 results appear.
        poiQuery.setCityLimit(true);

        // The search runs asynchronously and reports back to onPoiSearched on this activity.
        PoiSearch poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        if (!AppUtils2.isActivityAlive(this)) {
            return;
        }
        // 1000 表示搜索成功
        if (i == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {
                // Results whose query differs from the current poiQuery are dropped, such as an
                // older keyword's reply that arrives after a newer search started.
                if (poiResult.getQuery().equals(poiQuery)) {

                    // The list is cleared even when the result has no POIs, so an empty search
                    // empties the list.
                    searchResults.clear();
                    if (poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                        List<PoiItem> poiItems = poiResult.getPois();
                        for (int j = 0; j < poiItems.size(); j++) {
                            PoiItem poiItem = poiItems.get(j);
                            SearchAddressBean searchAddressBean = new SearchAddressBean();
                            // Each POI is mapped to a bean: its ad code becomes the city id, its
                            // title the short address, and its snippet the detail address.
                            searchAddressBean.setCityId(poiItem.getAdCode());
                            searchAddressBean.setCityName(poiItem.getCityName());
                            searchAddressBean.setLat(poiItem.getLatLonPoint().getLatitude());
                            searchAddressBean.setLon(poiItem.getLatLonPoint().getLongitude());
                            searchAddressBean.setPoiId(poiItem.getPoiId());
                            searchAddressBean.setAddress(poiItem.getTitle());
                            searchAddressBean.setDetailAddress(poiItem.getSnippet());
                            searchResults.add(searchAddressBean);

                        }
                    }
                    searchAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Any other code is passed to MapHelper for display, and the list keeps its previous
            // contents.
            MapHelper.showSearchError(this, i);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // This fires repeatedly while the map moves. The circle check makes the selection reset
        // run once per move, and submit stays disabled until onCameraChangeFinish resolves a new
        // address.
        if (centerCircle != null) {
            clearCircle();
            addressLayout.setVisibility(View.GONE);
            selectedLocation = null;
            selectButton.setEnabled(false);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The address at the camera target becomes the selection only when both its building and
        // formatted address are non-empty.
        if (cameraPosition != null) {
            // 移动地图后调用
            LatLng latLng = cameraPosition.target;
            // 请求高德逆地理解析固定的地点
            MyLocation reverseMyLocation = new MyLocation.Builder(latLng.longitude, latLng.latitude).build();
            MapUtil.INSTANCE.geocodeSearch(reverseMyLocation, new MapUtil.GeocodeCallback() {
                @Override
                public void success(MyLocation myLocation) {
                    // Returning here sets no circle and no selection, so the select button is not
                    // enabled.
                    if (TextUtils.isEmpty(myLocation.getBuilding()) || TextUtils.isEmpty(myLocation.getFormatAddress())) {
                        return;
                    }
                    drawCircle(new LatLng(myLocation.getLat(), myLocation.getLon()));
                    addressLayout.setVisibility(View.VISIBLE);
                    addressText.setText(myLocation.getBuilding());
                    detailAddressText.setText(myLocation.getFormatAddress());
                    selectedLocation = myLocation;
                    selectButton.setEnabled(true);
                }

                @Override
                public void fail(String msg) {
                    // A failed lookup only shows the message and sets no selection.
                    ToastUtils.toast(activity, msg);
                }
            });
        }
    }

    /**
     * The map view's lifecycle follows the activity: onResume, onPause, onDestroy and
     * onSaveInstanceState are each forwarded to the MapView.
     */
    @Override
    public void onResume() {
        super.onResume();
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
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Shows a blocking loading dialog and asks the server for the open city of the picked point's
     * code. The reply's city id replaces pickedCity's code and is compared with cityLocation's
     * code, which queryOpenCity set from the same server field when it ran. A match submits the
     * location; a mismatch or an error dismisses the dialog and shows a message.
     */
    private void checkCityAndSubmit(MyLocation pickedCity) {
        LoadingDialog.showLoadingCancelable(activity, false);
        // 先判断不在城市范围内，提示用户在城市范围内选址
        QueryOpenCityReq param = new QueryOpenCityReq();
        param.adcode = pickedCity.getCitycode();
        param.serviceType = "2";
        Network.getBNApi().queryOpenCity(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new com.zendalia.qhzc.rx.ProgressSubscriber<OpenedCityBean>(activity, false) {
                    @Override
                    public void _onNext(OpenedCityBean responseData) {
                        onCityResult(responseData);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(activity, msg);
                    }

                    private void onCityResult(OpenedCityBean openedCityBean) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        pickedCity.setCitycode(openedCityBean.getCityId());
                        pickedCity.setCity(openedCityBean.getCityName());
                        // For example, if the returned id equals the set city's code, the update
                        // is sent. Different ids show the city error instead.
                        if (TextUtils.equals(openedCityBean.getCityId(), cityLocation.getCitycode())) {
                            // 请求接口更新停车位置
                            submitCarLocation(pickedCity);
                        } else {
                            LoadingDialog.dismissLoading();
                            ToastUtils.makeToast(activity, "交车地点需要在您设置的交车城市内");
                        }
                    }
                });
    }

    /**
     * Sends the car id, the city id, the coordinates converted to strings by concatenation, the
     * building and the formatted address. On success the dialog is dismissed and the location is
     * returned to the caller.
     */
    private void submitCarLocation(MyLocation pickedCity) {
        LoadingDialog.showLoadingCancelable(this, false);
        CarExtendLocationReq param = new CarExtendLocationReq();
        param.setCarId(carId);
        param.setCityId(pickedCity.getCitycode());
        param.setLatitude(pickedCity.getLat() + "");
        param.setLongitude(pickedCity.getLon() + "");
        param.setAddressSimple(pickedCity.getBuilding());
        param.setAddressDetail(pickedCity.getFormatAddress());
        Network.getBNApi().updateCarExtendLocation(new OutMessage<>(param))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new com.zendalia.qhzc.rx.ProgressSubscriber<Empty>(activity, false) {
                    @Override
                    public void _onNext(Empty responseData) {
                        onSubmitted(responseData);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(activity, msg);
                    }

                    private void onSubmitted(Empty o) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        LoadingDialog.dismissLoading();
                        returnResult(pickedCity);
                    }
                });
    }

    /**
     * The result is set only while the activity is alive. The caller reads the MyLocation under
     * "cityLoc".
     */
    private void returnResult(MyLocation pickedCity) {
        if (AppUtils2.isActivityAlive(activity)){
            setResult(Activity.RESULT_OK, new Intent().putExtra("cityLoc", pickedCity));
            finish();
        }
    }
}
