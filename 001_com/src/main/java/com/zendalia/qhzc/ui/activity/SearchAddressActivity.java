/*
 * Lets the user search for an address by keyword inside one city with AMap POI search, shows that
 * city's saved search history while the box is empty, and returns the chosen address to the caller
 * inside a city bean. Text changes drive the flow: non-empty text starts an async POI search whose
 * results onPoiSearched writes into the shared addressList shown by the adapter, and empty text
 * reloads history into that same list. Picking an item may first ask the open-city service which
 * service city the POI belongs to, then finishWithResult fills currentCity, sets the result, saves
 * the item as JSON history in SharedPreferences keyed by city id, and finishes. The city label
 * opens a chooser built from a price comment list request, and the chosen city replaces
 * currentCity and clears the search.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.Group;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.fszl.map.AMapUtil;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.utils.ViewUtil;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.adapter.SearchAddressAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.SearchAddressBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.home.ChooseCityActivity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.bean.OpenedCityBean;
import app.util.DialogUtils;
import app.util.LoadingDialogHelper;
import qhzc.zendalia.com.model.PriceCommentListReq;
import qhzc.zendalia.com.model.PriceCommentListResp;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;

public class SearchAddressActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PoiSearch.OnPoiSearchListener {

    /**
     * Holds only the city-list request started by openCityChooser; it also acts as a guard so a
     * second tap on the city label while that request is pending is ignored, and onDestroy
     * unsubscribes it.
     */
    private Subscription subscription;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * 返回按钮图标
     */
    private ImageView backIcon;
    /**
     * 当前城市
     */
    private TextView cityText;
    /**
     * 地址输入框
     */
    private EditText searchEdit;
    /**
     * 清空输入按钮
     */
    private ImageView clearIcon;
    /**
     * 取消按钮TextView
     */
    private TextView cancelText;
    /**
     * 城市信息部分(布局里的Group)
     */
    private Group cityInfoGroup;
    /**
     * 结果列表
     */
    private ListView resultList;
    /**
     * 列表适配器
     */
    private SearchAddressAdapter adapter;
    /**
     * 搜索结果或历史记录列表
     */
    private List<SearchAddressBean> addressList;
    /**
     * 当前Poi搜索请求
     */
    private PoiSearch.Query poiQuery;

    /**
     * Request code for the city chooser; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int REQUEST_CITY = 1001;
    /**
     * 当前城市Bean
     */
    private OpenedCityBean currentCity;
    /**
     * 定位城市Bean
     */
    private OpenedCityBean locationCity;
    /**
     * 是否需要显示城市信息部分
     */
    private boolean needShowCityInfo;
    /**
     * 用车城市ID
     */
    private String carOutCityId;

    @Override
    protected void initViews() {
        backIcon = findViewById(R.id.iv_back);
        cityText = findViewById(R.id.tv_city);
        searchEdit = findViewById(R.id.et_search);
        clearIcon = findViewById(R.id.iv_close);
        cancelText = findViewById(R.id.tv_cancel);
        cityInfoGroup = findViewById(R.id.group_header_city_info);
        resultList = findViewById(R.id.listView);
    }

    @Override
    protected void bindListeners() {
        searchEdit.addTextChangedListener(this);
        clearIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        cityText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        resultList.setOnItemClickListener(this);
        resultList.setOnItemLongClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Either city may be absent; when no current city is passed the location city is used,
            // and if both are null searchPoi does nothing and history stays empty because
            // loadHistory returns null for an empty id.
            locationCity = intent.getParcelableExtra("location_city_bean");
            currentCity = intent.getParcelableExtra("current_city_bean");
            needShowCityInfo = intent.getBooleanExtra("need_show_city_info", false);
            carOutCityId = intent.getStringExtra("car_out_city_id");
            if (currentCity == null) {
                currentCity = locationCity;
            }
        }
        if (needShowCityInfo) {
            cityInfoGroup.setVisibility(View.VISIBLE);
            if (currentCity != null) {
                cityText.setText(currentCity.getCityName());
            }
        } else {
            cityInfoGroup.setVisibility(View.GONE);
        }

        // The list and adapter are created once and the same list instance is kept; refreshHistory
        // and onPoiSearched change it in place and then notify, so assigning a new list would
        // leave the adapter showing the old one.
        if (addressList == null) {
            addressList = new ArrayList<>();
        }
        ViewUtil.setEmptyView(this, resultList, "无相关地址信息");
        if (adapter == null) {
            adapter = new SearchAddressAdapter(mContext, addressList);
            resultList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // The search box starts empty, so the list starts as the current city's history.
        refreshHistory();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_address;
    }

    @Override
    protected void onViewClicked(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (!isFinishing()) {
                    this.finish();
                }
                break;
            case R.id.tv_city:
                openCityChooser();
                break;
            case R.id.iv_close:
                // Clearing the text fires onTextChanged with empty text, which drops poiQuery and
                // restores the history list.
                searchEdit.setText("");
                break;
            case R.id.tv_cancel:
                AppUtils2.hideKeyboard(mContext, v);
                if (!isFinishing()) {
                    this.finish();
                }
                break;
        }
    }

    /**
     * 打开城市选择器
     */
    private void openCityChooser() {
        // Without a car-out city id the city label does nothing.
        if (TextUtils.isEmpty(carOutCityId)) {
            return;
        }
        // A request still in flight means the chooser is already on its way, so the tap is
        // ignored.
        if (subscription != null && !subscription.isUnsubscribed()) {
            return;
        }
        LoadingDialogHelper.showLoadingCancelable(this, false);
        PriceCommentListReq params = new PriceCommentListReq();
        params.setCarOutCityNo(carOutCityId);
        subscription = ApiService.getService().priceCommentList(new OutMessage<>(params))
                .compose(new ResponseTransformer(this, 111).<PriceCommentListResp>transformer())
                .subscribe(new ProgressSubscriber<PriceCommentListResp>(this, false) {
                    @Override
                    public void _onNext(PriceCommentListResp result) {
                        handleCityList(result);
                    }

                    public void handleCityList(PriceCommentListResp data) {
                        LoadingDialogHelper.dismissLoading();
                        // The chooser list starts with the pickup city from takeCarCityVo,
                        // followed by each priceElsewhereCostList entry in order; every city whose
                        // id equals locationCity's id is flagged "1". For example pickup A with
                        // entries [B, C] and location city C gives [A, B, C] with only C flagged.
                        ArrayList<OpenedCityBean> cityArray = new ArrayList<>();
                        PriceCommentListResp.TakeCarCityVoBean takeCarCityVo = data.getTakeCarCityVo();
                        if (takeCarCityVo != null) {
                            OpenedCityBean openedCityBean = new OpenedCityBean();
                            openedCityBean.setLatitude(takeCarCityVo.getOutLatitude());
                            openedCityBean.setLongitude(takeCarCityVo.getOutLongitude());
                            openedCityBean.setCityId(takeCarCityVo.getCarOutCityNo());
                            openedCityBean.setCityName(takeCarCityVo.getCarOutCityName());
                            openedCityBean.setHome(takeCarCityVo.getHome());
                            openedCityBean.setHumpPinyins(takeCarCityVo.getOutHumpPinyins());
                            openedCityBean.setHumpPinyinsFull(takeCarCityVo.getOutHumpPinyinsFull());
                            if (locationCity != null && TextUtils.equals(locationCity.getCityId(), openedCityBean.getCityId())) {
                                openedCityBean.setIsSelected("1");
                            }
                            cityArray.add(openedCityBean);
                        }
                        List<PriceCommentListResp.PriceElsewhereCostListBean> priceElsewhereCostList = data.getPriceElsewhereCostList();
                        if (priceElsewhereCostList != null && priceElsewhereCostList.size() > 0) {
                            for (int i = 0; i < priceElsewhereCostList.size(); i++) {
                                OpenedCityBean openedCityBean = new OpenedCityBean();
                                PriceCommentListResp.PriceElsewhereCostListBean cityBean = priceElsewhereCostList.get(i);
                                openedCityBean.setLatitude(cityBean.getInLatitude());
                                openedCityBean.setLongitude(cityBean.getInLongitude());
                                openedCityBean.setCityId(cityBean.getCarInCityNo());
                                openedCityBean.setCityName(cityBean.getCarInCityName());
                                openedCityBean.setHome(cityBean.getHome());
                                openedCityBean.setHumpPinyins(cityBean.getInHumpPinyins());
                                openedCityBean.setHumpPinyinsFull(cityBean.getInHumpPinyinsFull());
                                if (locationCity != null && TextUtils.equals(locationCity.getCityId(), openedCityBean.getCityId())) {
                                    openedCityBean.setIsSelected("1");
                                }
                                cityArray.add(openedCityBean);
                            }
                        }
                        Intent intent = new Intent(mContext, ChooseCityActivity.class);
                        // The chosen city comes back through onActivityResult under the
                        // "OpenedCityBean" extra.
                        intent.putExtra("query_open_city_type", "2");
                        intent.putParcelableArrayListExtra("query_open_city_list", cityArray);
                        startActivityForResult(intent, REQUEST_CITY);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialogHelper.dismissLoading();
                        // On failure the loading dialog is closed and the service message is
                        // shown; the chooser is not opened.
                        ToastUtils.makeToast(mContext, message);
                    }
                });
    }

    private String getCurrentCityName() {
        return currentCity != null ? currentCity.getCityName() : null;
    }

    private String getCurrentCityId() {
        return currentCity != null ? currentCity.getCityId() : null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception from the cast or the selection is swallowed so a tap never crashes the
        // list, and a null item is ignored.
        try {
            SearchAddressBean itemEntity = (SearchAddressBean) parent.getAdapter().getItem(position);
            if (itemEntity == null) {
                return;
            }
            onAddressSelected(itemEntity);
        } catch (Exception ignored) {
        }
    }

    private void onAddressSelected(final SearchAddressBean result) {
        // No service lookup is made when the POI has no adcode, comes from history, or its adcode
        // already equals the current city id; the address then finishes without switching city.
        if (TextUtils.isEmpty(result.getCityId()) || result.isHistory() || (currentCity != null && TextUtils.equals(result.getCityId(), currentCity.getCityId()))) {
            finishWithResult(result, false);
            return;
        }
        LoadingDialogHelper.showLoadingCancelable(mContext, false);
        QueryOpenCityReq params = new QueryOpenCityReq();
        // The POI's adcode is sent with service type "2" to find the open service city for that
        // area.
        params.adcode = result.getCityId();
        params.serviceType = "2";
        ApiService.getService().queryOpenCity(new OutMessage<>(params))
                .compose(new ResponseTransformer(mContext, 111).<OpenedCityBean>transformer())
                .subscribe(new ProgressSubscriber<OpenedCityBean>(mContext, false) {
                    @Override
                    public void _onNext(OpenedCityBean data) {
                        handleCityInfo(data);
                    }

                    public void handleCityInfo(OpenedCityBean data) {
                        // If the activity is gone nothing happens, not even dismissing the loading
                        // dialog.
                        if (!AppUtils2.isActivityAlive(mContext)) {
                            return;
                        }
                        LoadingDialogHelper.dismissLoading();
                        // 使用开通城市接口返回的城市信息
                        result.setCityId(data.getCityId());
                        result.setCityName(data.getCityName());
                        finishWithResult(result, true);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        if (!AppUtils2.isActivityAlive(mContext)) {
                            return;
                        }
                        LoadingDialogHelper.dismissLoading();
                        // A failed lookup still completes the pick, but without switching city, so
                        // the address keeps its POI adcode as city id.
                        finishWithResult(result, false);
                    }
                });
    }

    private void finishWithResult(SearchAddressBean result, boolean switchCity) {
        if (!AppUtils2.isActivityAlive(mContext)) {
            return;
        }

        // With no currentCity nothing is returned to the caller and no statistics event is sent,
        // yet the item is still saved to history and the activity still finishes.
        if (currentCity != null) {
            Intent resultIntent = new Intent();
            if (switchCity) {
                currentCity.setCityId(result.getCityId());
                currentCity.setCityName(result.getCityName());
            }
            // Latitude and longitude become strings by concatenation, and the two pinyin fields
            // are set to the address title and detail text.
            currentCity.setLatitude(result.getLat() + "");
            currentCity.setLongitude(result.getLon() + "");
            currentCity.setHumpPinyins(result.getAddress());
            currentCity.setHumpPinyinsFull(result.getDetailAddress());
            resultIntent.putExtra("city_bean", currentCity);
            setResult(RESULT_OK, resultIntent);

            HashMap<String, String> map = new HashMap<>(1);
            // The event label depends only on whether a car-out city id was passed in.
            if (TextUtils.isEmpty(carOutCityId)) {
                map.put("location", "首页");
            } else {
                map.put("location", "控车");
            }
            Statistics.INSTANCE.appExperienceEvent(mContext, "search_address_entra", map);
        }

        // History is written under result's city id, which after a switch is the service city's
        // id.
        saveHistory(result);
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            final SearchAddressBean itemEntity = (SearchAddressBean) parent.getAdapter().getItem(position);
            // Only history entries can be deleted; for other items false is returned so the
            // long-click is not consumed, while true is returned after the check even if the
            // dialog call throws.
            if (itemEntity == null || !itemEntity.isHistory()) {
                return false;
            }
            DialogUtils.showConfirmDialog(mContext, "确认删除该历史记录？", "取消", "确定", null, new CustomAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(CustomAlertDialog dialog, View v) {
                    // The list is reloaded only when removeHistory rewrote the stored list.
                    boolean result = removeHistory(itemEntity);
                    if (result) {
                        refreshHistory();
                    }
                }
            });
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only input counts as empty, and every change with non-empty trimmed text
        // starts a fresh search.
        String text = s.toString().trim();
        if (!TextUtils.isEmpty(text)) {
            searchPoi(text);
            if (clearIcon.getVisibility() != View.VISIBLE) {
                clearIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // With poiQuery null, any search still in flight no longer equals it and onPoiSearched
            // ignores its result.
            poiQuery = null;
            refreshHistory();
            if (clearIcon.getVisibility() == View.VISIBLE) {
                clearIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 按关键字在当前城市内搜索Poi
     */
    protected void searchPoi(String keyWord) {
        String city = getCurrentCityName();
        // Without a current city name no search runs and the list keeps its current contents.
        if (TextUtils.isEmpty(city)) {
            return;
        }
        // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        poiQuery = new PoiSearch.Query(keyWord, "", city);
        // 设置每页最多返回多少条poiitem
        poiQuery.setPageSize(10);
        // 设置查第一页
        poiQuery.setPageNum(0);
        // 是否强制限制在当前城市
        poiQuery.setCityLimit(true);
        // A new PoiSearch is made for each change; results of older queries are filtered out in
        // onPoiSearched by comparing with the latest poiQuery.
        PoiSearch poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Callbacks arriving after the activity is gone are dropped.
        if (!AppUtils2.isActivityAlive(this)) {
            return;
        }
        // Any code other than 1000 goes to AMapUtil.showerror and leaves the list unchanged.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {
                // Only the result of the latest query replaces the list, so out-of-order replies
                // from earlier keystrokes never overwrite newer ones.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    // The list is cleared even when no POIs come back, so an empty result leaves
                    // an empty list.
                    addressList.clear();
                    if (result.getPois() != null && result.getPois().size() > 0) {
                        List<PoiItem> poiItems = result.getPois();
                        for (int i = 0; i < poiItems.size(); i++) {
                            PoiItem item = poiItems.get(i);
                            SearchAddressBean itemEntity = new SearchAddressBean();
                            // The POI's adcode becomes the bean's city id, which onAddressSelected
                            // compares with the current city and saveHistory uses in its storage
                            // key.
                            itemEntity.setCityId(item.getAdCode());
                            itemEntity.setCityName(item.getCityName());
                            itemEntity.setLat(item.getLatLonPoint().getLatitude());
                            itemEntity.setLon(item.getLatLonPoint().getLongitude());
                            itemEntity.setPoiId(item.getPoiId());
                            itemEntity.setAddress(item.getTitle());
                            itemEntity.setDetailAddress(item.getSnippet());
                            addressList.add(itemEntity);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            AMapUtil.showerror(this, rcode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rcode) {
    }

    private void refreshHistory() {
        // History follows the current city's id; a null id gives an empty list.
        List<SearchAddressBean> addressList = loadHistory(currentCity != null ? currentCity.getCityId() : null);
        this.addressList.clear();
        if (addressList != null && addressList.size() > 0) {
            this.addressList.addAll(addressList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * One Gson instance is shared by saveHistory, removeHistory and loadHistory.
     */
    private Gson gson = new Gson();

    private void saveHistory(SearchAddressBean result) {
        try {
            // Items without a city id are never stored, since the city id forms the storage key.
            if (result == null || TextUtils.isEmpty(result.getCityId())) {
                return;
            }
            // An existing entry with the same poiId is removed first, so choosing it again moves
            // it to the front instead of duplicating it.
            List<SearchAddressBean> list = loadHistory(result.getCityId());
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    SearchAddressBean bean = list.get(i);
                    if (TextUtils.equals(bean.getPoiId(), result.getPoiId())) {
                        list.remove(bean);
                        break;
                    }
                }
            } else {
                list = new ArrayList<>();
            }
            // A list of exactly 10 drops its last entry before the new one goes in front, keeping
            // 10. For example 10 stored entries plus a new POI: index 9 is removed, the new item
            // is inserted at 0, giving 10; re-choosing a stored POI removes it, leaves 9, skips
            // the drop and inserts, again giving 10.
            if (list.size() == 10) {
                list.remove(9);
            } else if (list.size() > 10) {
                list.subList(0, 9);
            }
            list.add(0, result);

            // The flag is set before serialising, so the stored copy is marked as history and
            // later selections of it skip the service lookup in onAddressSelected.
            result.setHistory(true);
            String json = gson.toJson(list);
            SharedPreferences preferences = getSharedPreferences("qhzc_search_addr_from_poi", MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            // Each city has its own key, the prefix followed by the city id, in the private
            // "qhzc_search_addr_from_poi" preferences.
            edit.putString("key_city_id_" + result.getCityId(), json);
            edit.apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true whenever stored history existed and was rewritten, even if no entry matched the
     * poiId; returns false for an empty city id, no stored history, or an exception.
     */
    private boolean removeHistory(SearchAddressBean result) {
        try {
            if (result == null || TextUtils.isEmpty(result.getCityId())) {
                return false;
            }
            List<SearchAddressBean> list = loadHistory(result.getCityId());
            if (list == null) {
                return false;
            }
            for (int i = 0; i < list.size(); i++) {
                SearchAddressBean bean = list.get(i);
                // Entries are matched by poiId only, and just the first match is removed.
                if (TextUtils.equals(bean.getPoiId(), result.getPoiId())) {
                    list.remove(bean);
                    break;
                }
            }

            String json = gson.toJson(list);
            SharedPreferences preferences = getSharedPreferences("qhzc_search_addr_from_poi", MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("key_city_id_" + result.getCityId(), json);
            edit.apply();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    private List<SearchAddressBean> loadHistory(String cityId) {
        try {
            // Null is returned for an empty id, a missing or empty stored string, or a parse
            // failure; callers treat null as no history.
            if (TextUtils.isEmpty(cityId)) {
                return null;
            }
            SharedPreferences preferences = getSharedPreferences("qhzc_search_addr_from_poi", MODE_PRIVATE);
            String json = preferences.getString("key_city_id_" + cityId, null);
            if (!TextUtils.isEmpty(json)) {
                // The TypeToken keeps the generic element type so Gson builds SearchAddressBean
                // objects rather than generic maps.
                Type type = new TypeToken<List<SearchAddressBean>>() {
                }.getType();
                List<SearchAddressBean> list = gson.fromJson(json, type);
                return list;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK) {
            OpenedCityBean city = data.getParcelableExtra("OpenedCityBean");
            // Choosing the city already in use changes nothing; a different city replaces
            // currentCity first, so the following setText, through onTextChanged, loads that new
            // city's history.
            if (city != null && (currentCity == null || !TextUtils.equals(currentCity.getCityId(), city.getCityId()))) {
                currentCity = city;

                // Dropping poiQuery makes onPoiSearched discard any result still pending for the
                // old city.
                poiQuery = null;
                searchEdit.setText("");

                if (needShowCityInfo) {
                    cityText.setText(city.getCityName());
                }
            }
        }
    }

}
