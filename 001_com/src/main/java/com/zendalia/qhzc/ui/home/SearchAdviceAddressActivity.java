/*
 * Lets the user pick an address on an AMap map, either by typing a keyword that runs an
 * asynchronous POI search or by dragging the map, whose new center is reverse-geocoded into
 * cityBean and shown in a bubble. The list under the search box shows either POI results or the
 * current city's history, stored per city as Gson JSON in SharedPreferences. Tapping an item saves
 * it to history, fills cityBean and moves the camera, and a long press deletes a history entry.
 * The skipGeocode flag couples onItemClick with the camera listener so that a move made in code
 * does not overwrite the address just chosen.
 */
package com.zendalia.qhzc.ui.home;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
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

import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ListViewHelper;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.SearchAddressAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.SearchAddressBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;

import app.util.DialogUtils;
import app.util.UserSession;

import rx.Subscription;

public class SearchAdviceAddressActivity extends BaseActivity
implements TextWatcher, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PoiSearch.OnPoiSearchListener {

    private final static String TAG = "SearchAdviceAddressActivity";

    private ImageView backView, clearView;
    private TextView cancelText, buildingText, detailText;
    private EditText searchEdit;
    private Button searchButton;

    private ListView searchListView;
    private SearchAddressAdapter adapter;

    /**
     * This is the same list instance handed to the adapter, so every refresh clears and refills it
     * in place and then notifies the adapter; assigning a new list would leave the adapter showing
     * the old one.
     */
    private List<SearchAddressBean> addressList; // 历史记录或搜索结果

    private MapView mapView;
    private AMap aMap;
    /**
     * Set just before a camera move caused by tapping a list item. During that move the listener
     * keeps the bubble and circle, and when the move finishes it skips reverse geocoding once and
     * clears the flag.
     */
    private boolean skipGeocode = false;
    private LinearLayout adviceLayout;
    /**
     * Holds the currently chosen address, coordinates and city. It starts from the last cached
     * location and is then updated by map drags, geocoding and list taps; it is also what
     * ParkOptionsPopup receives.
     */
    private OpenedCityBean cityBean;
    private ConstraintLayout bgLayout;

    /**
     * The latest POI query. Results whose query does not equal this one are dropped, so an older
     * search that finishes late cannot overwrite newer results. It is set to null when the text is
     * cleared, so pending results no longer match.
     */
    private PoiSearch.Query query;
    /**
     * Once drawCircle has run this is never set back to null, so onCameraChangeFinish redraws the
     * circle after every move even though onCameraChange removed it.
     */
    private Circle circle;

    private Subscription subscription;
    private Gson gson = new Gson();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_advice_address;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is only assigned in initView, so this call relies on initView having run before
        // this line.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
        mapView.onDestroy();
    }

    @Override
    protected void initView() {
        backView = findViewById(R.id.iv_back);
        searchEdit = findViewById(R.id.et_search);
        clearView = findViewById(R.id.iv_close);
        searchListView = findViewById(R.id.listView);
        mapView = findViewById(R.id.mapview_search_advice_address);
        adviceLayout = findViewById(R.id.ll_search_advice_address);
        buildingText = findViewById(R.id.tv_building);
        detailText = findViewById(R.id.tv_address_detail);
        searchButton = findViewById(R.id.btn_search_advice_address);
        cancelText = findViewById(R.id.tv_cancel);
        bgLayout = findViewById(R.id.cl_search_advice_address_bg);

        // initMap reads mapView, so it has to come after the view lookups above.
        initMap();
    }

    @Override
    protected void onViewClick(View view) {}

    @Override
    protected void initListener() {
        searchEdit.addTextChangedListener(this);
        clearView.setOnClickListener(this);
        backView.setOnClickListener(this);
        searchListView.setOnItemClickListener(this);
        searchListView.setOnItemLongClickListener(this);
        searchButton.setOnClickListener(this::onRecommendClick);
        cancelText.setOnClickListener(this::onCancelClick);
    }

    /** 推荐地址点击响应 */
    private void onRecommendClick(View view){
        // 判断是否登录
        if(!UserSession.isLoggedIn(activity)){
            // A user who is not logged in only gets the login screen. No popup opens and no
            // statistics event is sent.
            UserSession.startLoginActivity(activity);
            return;
        }

        // 弹出推荐地址窗口
        new ParkOptionsPopup(activity, cityBean).show();

        // 添加点击统计
        HashMap<String, String> map = new HashMap<>();
        // The click event is tagged with from=map.
        map.put("from", "map");
        Statistics.INSTANCE.appExperienceEvent(activity, "recommend_address_click", map);
    }

    private void onCancelClick(View view){
        // Clearing the text below also fires onTextChanged with an empty keyword, which drops the
        // query and reloads history into the list.
        bgLayout.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        searchEdit.setText("");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // An existing list is kept, so the adapter built over it stays valid if this runs again.
        addressList = addressList == null ? new ArrayList<>() : addressList;
        ListViewHelper.attachEmptyViewWithText(this, searchListView, "无相关地址信息");

        // The adapter is created only once over addressList. Later calls just refresh it.
        if(adapter == null) {
            adapter = new SearchAddressAdapter(activity, this.addressList);
            searchListView.setAdapter(adapter);
        }
        else{
            adapter.notifyDataSetChanged();
        }

        // 默认加载历史记录
        reloadHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:// 删除关键词
                // Setting empty text goes through onTextChanged, which shows history and hides
                // this clear icon.
                searchEdit.setText("");
                break;
            case R.id.iv_back:// 确定返回
                if(!isFinishing()) finish();
                break;
            case R.id.tv_cancel:// 确定取消
                AppUtils2.hideKeyboard(activity, v);
                if(!isFinishing()) finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed, so input made only of spaces counts as empty.
        String keyword = s.toString().trim();

        // Every change of a non-empty keyword starts a new search. For example, typing "a" and
        // then "ab" starts two searches, and only the results for "ab" match query.
        if(!TextUtils.isEmpty(keyword)){
            cancelText.setVisibility(View.VISIBLE);
            bgLayout.setVisibility(View.VISIBLE);
            searchPoi(keyword);
            if(clearView.getVisibility() != View.VISIBLE) clearView.setVisibility(View.VISIBLE);
        }
        else{
            // With the box empty, query is dropped so late results are ignored, and the list shows
            // history for cityBean's city.
            query = null;
            reloadHistory();
            if(clearView.getVisibility() == View.VISIBLE) clearView.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /** onItemClick / onItemLongClick */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The item comes from the adapter, so it can be either a history entry or a POI
            // result.
            SearchAddressBean clickedItem = (SearchAddressBean) parent.getAdapter().getItem(position);

            if(clickedItem == null) return;
            // The item is saved to history before the list is hidden and the camera moves.
            saveHistory(clickedItem);

            // 隐藏搜索列表
            bgLayout.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
            // Clearing the text also reloads the history list through onTextChanged.
            searchEdit.setText("");

            // 点击地址地图移动到查询点的中心
            LatLng latLng = new LatLng(clickedItem.getLat(), clickedItem.getLon());
            // cityBean is filled from the item itself, so the bubble shows the item's name and
            // detail instead of a geocoded address.
            cityBean.setLatitude("" + clickedItem.getLat());
            cityBean.setLongitude("" + clickedItem.getLon());
            cityBean.setAddress(clickedItem.getAddress());
            cityBean.setDetailAddress(clickedItem.getDetailAddress());
            cityBean.setCityId(clickedItem.getCityId());
            showSelectedAddress();

            // The flag must be set before moveCamera so the listener sees it for this move.
            // onCameraChangeFinish then stores the camera target and returns before geocoding.
            skipGeocode = true;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));
        }
        catch (Exception ignore){}
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            SearchAddressBean clickedItem = (SearchAddressBean) parent.getAdapter().getItem(position);

            // Only history entries can be deleted. Returning false leaves the long press
            // unconsumed.
            if(clickedItem == null || !clickedItem.isHistory()) return false;

            DialogUtils.showWarningDialogWithButtons(activity, "确认删除该历史记录？",
                    "取消", "确定", null, (dialog, clickedView) -> {
                        // The list is reloaded only when removeHistory reports that the updated
                        // history was written.
                        if(removeHistory(clickedItem)) reloadHistory();
                    }
            );
        } catch (Exception ignore){}

        // Returns true even when an exception was swallowed above.
        return true;
    }

    /** 查询POI接口 */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) { }

    protected void searchPoi(String keyword) {
        // The query uses the keyword, an empty category and no city, and asks for page 0 with 10
        // items.
        query = new PoiSearch.Query(keyword, "", null);
        query.setPageSize(10);// 设置每页条数
        query.setPageNum(0);// 设置查询页码
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // The search runs asynchronously and reports to onPoiSearched on this listener.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The callback can arrive after the activity has gone, so it stops here in that case.
        if(!AppUtils2.isActivityAlive(this)) return;

        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {
                // Compared with the latest query to discard results from searches that have been
                // superseded.
                if (result.getQuery().equals(query)) {  // 是否是同一条
                    // The list is cleared even when no POIs come back, so the empty view appears
                    // instead of old rows.
                    addressList.clear();
                    if (result.getPois() != null && result.getPois().size() > 0) {
                        List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                        for(int i=0; i<poiItems.size(); i++){
                            PoiItem poiItem = poiItems.get(i);

                            SearchAddressBean addrItem = new SearchAddressBean();
                            // The POI's adCode becomes the item's cityId, which later keys its
                            // history entry. The detail line joins city name and snippet with a
                            // space, so city "A" with snippet "B" gives "A B".
                            addrItem.setCityId(poiItem.getAdCode());
                            addrItem.setCityName(poiItem.getCityName());
                            addrItem.setLat(poiItem.getLatLonPoint().getLatitude());
                            addrItem.setLon(poiItem.getLatLonPoint().getLongitude());
                            addrItem.setPoiId(poiItem.getPoiId());
                            addrItem.setAddress(poiItem.getTitle());
                            addrItem.setDetailAddress(poiItem.getCityName() + " " + poiItem.getSnippet());

                            addressList.add(addrItem);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // Any result code other than 1000 goes to MapHelper.handlePoiError and leaves the list
            // unchanged.
            MapHelper.handlePoiError(this, rCode);
        }
    }

    /** 初始化地图 */
    private void initMap(){
        // The last cached location seeds both cityBean and the initial camera position.
        MyLocation locationBean = CacheData.INSTANCE.getLastLocation();
        cityBean = fillCityBean(locationBean, cityBean);
        if(aMap == null) aMap = mapView.getMap();

        MapUtil.setMapStyles(activity, aMap);
        // Zoom is clamped to the range 11 to 18.8. The initial zoom of 16 and the list-tap zoom of
        // 14 both fall inside it.
        aMap.setMaxZoomLevel(18.8f);
        aMap.setMinZoomLevel(11.0f);

        // 移动到当前定位点
        LatLng curLatLng = new LatLng(locationBean.getLat(), locationBean.getLon());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curLatLng, 16f));

        // 把指定半径范围局域展示出来
        drawCircle(curLatLng);

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                // 移动地图时隐藏气泡
                if(!skipGeocode){
                    // A user drag hides the bubble and the circle. A move that started from a list
                    // tap keeps both, because skipGeocode is set.
                    adviceLayout.setVisibility(View.GONE);
                    if(circle != null) circle.remove();
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if(cameraPosition != null){
                    Log.e(TAG, "onCameraChangeFinish cameraPosition.zoom = " + cameraPosition.zoom + " ,");
                    LatLng latLng = cameraPosition.target;

                    // 绘制新的范围, 地图缩放可不改变半径
                    if (circle != null) drawCircle(latLng);

                    // 获取新的地址信息
                    cityBean.setLatitude("" + latLng.latitude);
                    cityBean.setLongitude("" + latLng.longitude);

                    if(skipGeocode){
                        skipGeocode = false;
                        return;
                    }

                    // 根据经纬度转换成地址信息列表
                    MyLocation geoParam = new MyLocation.Builder(latLng.longitude, latLng.latitude).build();
                    MapUtil.INSTANCE.geocodeSearch(geoParam, new MapUtil.GeocodeCallback() {
                        @Override
                        public void success(MyLocation myLocation) {
                            // cityBean is not null here, so fillCityBean updates it in place and
                            // the returned value is not needed.
                            fillCityBean(myLocation, cityBean);
                            showSelectedAddress();
                        }

                        @Override
                        public void fail(String msg) {
                            ToastHelper.showToast(activity, msg);
                        }
                    });
                }
            }
        });
    }

    /** 显示选中的地址 */
    private void showSelectedAddress(){
        searchEdit.clearFocus();
        adviceLayout.setVisibility(View.VISIBLE);
        buildingText.setText(cityBean.getAddress());
        detailText.setText(cityBean.getDetailAddress());
    }

    /**
     * A new bean is created only when none is passed in. Otherwise the given bean is changed and
     * returned. The address falls back from building to township to "", so an empty building with
     * township "T" gives "T".
     */
    private OpenedCityBean fillCityBean(MyLocation myLocation, OpenedCityBean cityBean){
        if(cityBean == null) cityBean = new OpenedCityBean();
        cityBean.setCityId(myLocation.getCitycode());
        cityBean.setCityName(myLocation.getCity());
        cityBean.setLatitude("" + myLocation.getLat());
        cityBean.setLongitude("" + myLocation.getLon());

        String address = myLocation.getBuilding();
        if(TextUtils.isEmpty(address)) address = myLocation.getTownship();
        cityBean.setAddress(address == null ? "" : address);

        cityBean.setDetailAddress(myLocation.getFormatAddress());
        return cityBean;
    }

    /** 绘制范围阴影 */
    private void drawCircle(LatLng latLng){
        // The previous circle is removed first, so at most one circle is on the map.
        if(circle != null) circle.remove();
        circle = aMap.addCircle(new CircleOptions().center(latLng) // 中心位置
                .radius(500.0) // 半径
                .fillColor(Color.parseColor("#331974F9"))
                .strokeColor(Color.parseColor("#B0D1FF"))
                .strokeWidth(3.0f));
    }

    private String getCityName(){
        return cityBean != null ? cityBean.getCityName() : null;
    }

    /* 获取之前搜索的地址 */
    private void reloadHistory(){
        // If there is no city id, loadHistory returns null and the list ends up empty.
        List<SearchAddressBean> historyList = loadHistory(cityBean != null ? cityBean.getCityId() : null);

        addressList.clear();
        if(historyList != null && historyList.size() > 0){
            addressList.addAll(historyList);
        }
        adapter.notifyDataSetChanged();
    }

    /** 保存历史数据 */
    private void saveHistory(SearchAddressBean addrItem){
        try {
            // The city id is part of the storage key, so items without one are not saved.
            if (addrItem == null || TextUtils.isEmpty(addrItem.getCityId())) return;

            List<SearchAddressBean> searchStringList = loadHistory(addrItem.getCityId());
            if (searchStringList != null) {
                for (int i = 0; i < searchStringList.size(); i++) {
                    SearchAddressBean item = searchStringList.get(i);
                    // Any earlier entry with the same poiId is removed so the item moves to the
                    // front instead of appearing twice. TextUtils.equals treats two null poiIds as
                    // equal.
                    if (TextUtils.equals(item.getPoiId(), addrItem.getPoiId())) {
                        searchStringList.remove(item);
                        break;
                    }
                }
            } else {
                // There is no saved history for this city yet, so a new list is started.
                searchStringList = new ArrayList<>();
            }

            // 里面最多放10个值
            if (searchStringList.size() == 10) {
                // 利用FIFO算法把最后一条数据移除掉
                searchStringList.remove(9);
            } else if (searchStringList.size() > 10) {
                searchStringList.subList(0, 9);
            }

            // 把最新的历史数据放到集合的最前面
            searchStringList.add(0, addrItem);
            // The newest entry goes to index 0. With 10 stored entries and a new poiId, index 9
            // was dropped above, so 10 remain. The history flag is set after insertion but before
            // serialization, so the stored copy carries it. The caller's item object is marked as
            // well.
            addrItem.setHistory(true);

            String jsonData = gson.toJson(searchStringList);

            //使用SharedPreferences实现存储操作
            SharedPreferences.Editor editor = getSharedPreferences("qhzc_advice_addr_from_poi",MODE_PRIVATE).edit();
            // Each city has its own key, "key_city_id_" followed by the city id, in one private
            // preferences file. apply() writes asynchronously.
            editor.putString("key_city_id_" + addrItem.getCityId(), jsonData);
            editor.apply();
        }
        catch (Exception ignore){}
    }

    /**
     * 移除保存的历史数据
     * @param addrItem 需要删除的数据
     * @return 移除成功/失败
     */
    private boolean removeHistory(SearchAddressBean addrItem) {
        try {
            // Without a city id there is no key to update, so it reports failure.
            if (addrItem == null || TextUtils.isEmpty(addrItem.getCityId())) return false;

            List<SearchAddressBean> searchStringList = loadHistory(addrItem.getCityId());
            if (searchStringList == null) return false;

            for (int i = 0; i < searchStringList.size(); i++) {
                SearchAddressBean item = searchStringList.get(i);
                if (TextUtils.equals(item.getPoiId(), addrItem.getPoiId())) {
                    // Only the first entry with a matching poiId is removed.
                    searchStringList.remove(item);
                    break;
                }
            }

            String jsonData = gson.toJson(searchStringList);
            //使用SharedPreferences实现存储操作
            SharedPreferences.Editor editor = getSharedPreferences("qhzc_advice_addr_from_poi",MODE_PRIVATE).edit();
            editor.putString("key_city_id_" + addrItem.getCityId(), jsonData);
            editor.apply();
            // Returns true whenever the list was rewritten, even if no entry matched.
            return true;
        }
        catch (Exception ignore){  }
        return false;
    }

    /**
     * 读取历史搜索
     */
    private List<SearchAddressBean> loadHistory(String cityId) {
        try {
            // Returns null for an empty id, a missing or empty stored value, or a parse failure.
            // Callers treat null as having no history.
            if(TextUtils.isEmpty(cityId)) return null;
            SharedPreferences sharedPreferences = getSharedPreferences("qhzc_advice_addr_from_poi",
                    MODE_PRIVATE);
            String jsonData = sharedPreferences.getString("key_city_id_" + cityId, null);
            if (TextUtils.isEmpty(jsonData)) return null;
            Type type = new TypeToken<List<SearchAddressBean>>() {}.getType();
            return gson.fromJson(jsonData, type);
        } catch (Exception ignore) {}
        return null;
    }
}
