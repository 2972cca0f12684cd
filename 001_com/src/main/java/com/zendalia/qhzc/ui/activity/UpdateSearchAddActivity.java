/*
 * Lets the user choose a new address within a city and hands it back to the caller as an activity
 * result. The caller launches it with the device-location city, the current city and a hot-word
 * category list. From there the user can type a keyword to run an AMap POI search limited to the
 * selected city, tap a hot word, tap a history entry, take the current location, or open the city
 * picker or the advanced address screen. Each choice that returns a location goes through
 * backLastActivity. That method posts a city-change event when the city differs from the one
 * passed in, puts city_bean and select_addr in the result, records the choice in a per-city
 * history stored as JSON in preferences, and finishes. The history key UPDATE_CITY_HISTORY and the
 * queue limitQueueUtils are static and shared, and each selection path sets the key before saving.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.events.ChoosedCityEvent;
import cn.com.gallelia.fszl.map.AMapUtil;
import cn.com.gallelia.fszl.utils.FszlUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.reflect.TypeToken;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.CategoryHistoryListAdapter;
import com.zendalia.qhzc.adapter.CategoryListAdapter;
import com.zendalia.qhzc.adapter.UpdateAddressAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.SearchAddressBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.home.ChooseCityActivity;
import com.zendalia.qhzc.ui.home.util.CacheOpenCity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import zendalia.com.qhzc.auth.ocr.util.JsonUtils;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.bean.QueryOpenCityListResp;
import qhzc.zendalia.com.model.QueryHotWordResp;
import qhzc.zendalia.com.model.QueryOpenCityListReq;
import qhzc.zendalia.com.model.SearchHotWordQueryReq;
import qhzc.zendalia.com.mylibrary.utils.PreferencesUtils;
import app.util.BoundedQueue;
import qhzc.zendalia.com.util.NetUtils;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import qhzc.zendalia.com.util.SubscriptionUtils;

import rx.Subscription;

/**
 * Description 更改位置，选择地址进入
 */
public class UpdateSearchAddActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener, CategoryHistoryListAdapter.HistoryOnItemClickListener, CategoryListAdapter.OnItemClickListener {
    /**
     * Request code used when starting the city picker; onActivityResult matches on it to read the
     * chosen OpenedCityBean.
     */
    private static final int GET_CITY_CODE_RESULT_CODE = 1001;
    private UpdateAddressAdapter updateAddressAdapter;
    private ListView listView;
    /**
     * Backs the POI result list; onPoiSearched and onTextChanged clear and refill this same
     * instance, which the adapter keeps a reference to.
     */
    private List<SearchAddressBean> dataList;
    /**
     * Open-city list for the picker, null until the first successful fetch; after that, taps on
     * the city label reuse it without a network call.
     */
    private List<OpenedCityBean> openedCityBeans;
    private CategoryListAdapter mCategoryListAdapter;
    private CategoryHistoryListAdapter mHistoryListAdapter;
    private ImageView ivBack;
    /**
     * City that searches and hot words target; a picked city replaces it, and backLastActivity
     * overwrites its fields with the chosen location before returning it.
     */
    private OpenedCityBean cityBean;
    /**
     * City and address from the device location, used by the two current-location actions in
     * onClick.
     */
    private OpenedCityBean locationCityBean;
    private TextView tvCity;
    private RecyclerView categoryRv;
    private EditText etSearch;
    /**
     * Cancelled before each new hot-word request and in onDestroy.
     */
    private Subscription msgSub;
    private Subscription cityListSub;
    /**
     * Latest POI query; onPoiSearched ignores results whose query does not equal it, and it is set
     * to null when the text empties or the city changes.
     */
    private PoiSearch.Query query;
    private RecyclerView historyRv;
    private ImageView ivDel;
    private TextView anewTv;
    private TextView curLocationTv;
    private RelativeLayout historyRl;
    private ImageView rightImg;

    /**
     * City as passed in by the caller; backLastActivity compares the chosen city code against it
     * to decide whether to post a city-change event.
     */
    private OpenedCityBean cityBean2;
    /**
     * Reused for every selection; each handler overwrites its fields before passing it to
     * backLastActivity.
     */
    private MyLocation selectedAddr;
    private static final int REQUEST_CODE_UPDATE_ADDRESS = 2003;
    private List<QueryHotWordResp.SearchCategoryAndHotWordDTOListDTO> mList = new ArrayList<>();
    public static final String MLIST = "list";
    /**
     * Recent locations for the current history key, rebuilt from preferences by getHistoryData;
     * static, so all instances share it, and null after the user clears history.
     */
    public static BoundedQueue<MyLocation> limitQueueUtils;
    /**
     * Preferences key the history is read from and saved under, holding a city id once a city is
     * known.
     */
    private static String UPDATE_CITY_HISTORY = "";

    /**
     * Both launchers put the same three extras that initData reads back; mList must be
     * Serializable at runtime, and any exception is swallowed, so the screen just does not open.
     */
    public static void startActivityForResult(Fragment fragment, OpenedCityBean defaultCityBean, OpenedCityBean cityBean, List<QueryHotWordResp.SearchCategoryAndHotWordDTOListDTO> mList, int requestCode) {
        try {
            Intent intent = new Intent(fragment.getContext(), UpdateSearchAddActivity.class);
            intent.putExtra(MLIST, (Serializable) mList);
            intent.putExtra("location_city_bean", defaultCityBean);
            intent.putExtra("current_city_bean", cityBean);
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    public static void startActivityForResult(Activity activity, OpenedCityBean defaultCityBean, OpenedCityBean cityBean, List<QueryHotWordResp.SearchCategoryAndHotWordDTOListDTO> mList, int requestCode) {
        try {
            Intent intent = new Intent(activity, UpdateSearchAddActivity.class);
            intent.putExtra(MLIST, (Serializable) mList);
            intent.putExtra("location_city_bean", defaultCityBean);
            intent.putExtra("current_city_bean", cityBean);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            SearchAddressBean bean = (SearchAddressBean) parent.getAdapter().getItem(position);
            if (bean == null) {
                return;
            }
            // Clearing the text fires onTextChanged with empty input, which hides and empties the
            // result list.
            etSearch.setText("");
            selectedAddr.setLat(bean.getLat());
            selectedAddr.setLon(bean.getLon());
            selectedAddr.setBuilding(bean.getAddress());
            selectedAddr.setFormatAddress(bean.getDetailAddress());
            // The city code and history key come from the selected city, while the city name comes
            // from the POI.
            selectedAddr.setCitycode(cityBean.getCityId());
            selectedAddr.setCity(bean.getCityName());
            // UPDATE_CITY_HISTORY is the preferences key the history is saved under, so it is set
            // to the selected city before backLastActivity saves. It is static, so every instance of
            // this screen shares it.
            UPDATE_CITY_HISTORY = cityBean.getCityId();
            backLastActivity(selectedAddr, true);
        } catch (Exception e) {

        }
    }

    /**
     * Returns without doing anything when FszlUtils.isOk4context rejects the context; otherwise
     * the screen always finishes, with or without a result.
     */
    private void backLastActivity(MyLocation location, boolean needChangeCity) {
        if (!FszlUtils.isOk4context(context)) {
            return;
        }
        // The comparison runs before cityBean is overwritten below. Example: passed city id "A",
        // location city code "B", so an event carrying B's id, name and coordinates as strings is
        // posted.
        if (cityBean2 != null && !TextUtils.equals(cityBean2.getCityId(), location.getCitycode())) {
            OpenedCityBean bean = new OpenedCityBean();
            bean.setCityId(location.getCitycode());
            bean.setCityName(location.getCity());
            bean.setLatitude(String.valueOf(location.getLat()));
            bean.setLongitude(String.valueOf(location.getLon()));
            EventBus.getDefault().post(new ChoosedCityEvent(bean, null, false));
        }

        if (cityBean != null) {
            Intent intent = new Intent();
            // Every shown call passes true, so the returned city id and name always follow the
            // chosen location.
            if (needChangeCity) {
                cityBean.setCityId(location.getCitycode());
                cityBean.setCityName(location.getCity());
            }
            cityBean.setLatitude(String.valueOf(location.getLat()));
            cityBean.setLongitude(String.valueOf(location.getLon()));
            cityBean.setAddress(location.getBuilding());
            cityBean.setDetailAddress(location.getFormatAddress());
            intent.putExtra("city_bean", cityBean);
            intent.putExtra("select_addr", location);
            // With a null cityBean no result is set, and the caller receives the default
            // RESULT_CANCELED.
            setResult(Activity.RESULT_OK, intent);
        }
        // Saved under whatever history key the calling handler set just before this call.
        insertHistoryData(location);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_CITY_CODE_RESULT_CODE
                && resultCode == Activity.RESULT_OK) {
            OpenedCityBean bean = data.getParcelableExtra("OpenedCityBean");
            if (bean != null) {
                // Picking the same city only resets the history key, keeping the search text and
                // hot words as they are.
                if (cityBean != null && TextUtils.equals(cityBean.getCityId(), bean.getCityId())) {
                    UPDATE_CITY_HISTORY = bean.getCityId();
                } else {
                    cityBean = bean;
                    // Nulling query before clearing the text makes late results for the old city
                    // stop matching; clearing the text also hides the list.
                    query = null;
                    etSearch.setText("");
                    tvCity.setText(cityBean.getCityName());
                    querySearchHotWord(cityBean.getCityId());
                }
            }
        } else if (requestCode == REQUEST_CODE_UPDATE_ADDRESS
                && resultCode == Activity.RESULT_OK) {
            // backLastActivity already finishes; the finish below also closes the screen when no
            // data came back.
            if (data != null) {
                MyLocation location = (MyLocation) data.getParcelableExtra("select_addr");
                UPDATE_CITY_HISTORY = location.getCitycode();
                backLastActivity(location, true);
            }
            finish();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed, so whitespace-only input clears the list; each non-empty change starts a fresh
        // search.
        final String newText = s.toString().trim();
        if (!TextUtils.isEmpty(newText)) {
            searchPoi(newText);
            if (listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
            }
        } else {
            query = null;
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
            }
            dataList.clear();
            updateAddressAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created first because every selection handler writes into this object.
        selectedAddr = new MyLocation();
        Intent intent = getIntent();
        if (null != intent) {
            locationCityBean = intent.getParcelableExtra("location_city_bean");
            cityBean = intent.getParcelableExtra("current_city_bean");
            // Read from the same extra as cityBean and kept for the city comparison in
            // backLastActivity.
            cityBean2 = intent.getParcelableExtra("current_city_bean");
            mList = (List<QueryHotWordResp.SearchCategoryAndHotWordDTOListDTO>) intent.getSerializableExtra(MLIST);
            // The category list starts from the list the caller passed; querySearchHotWord
            // replaces it after a city change.
            categoryRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mCategoryListAdapter = new CategoryListAdapter(this, mList);
            categoryRv.setAdapter(mCategoryListAdapter);
            mCategoryListAdapter.setOnItemClickListener(this);
            if (locationCityBean != null) {
                curLocationTv.setText(locationCityBean.getDetailAddress());
            }
        }

        if (cityBean != null) {
            tvCity.setText(cityBean.getCityName());
            // Sets the history key to the current city so that initHistoryRecycleView at the end
            // loads that city's history.
            UPDATE_CITY_HISTORY = cityBean.getCityId();
        }

        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // The result list stays hidden until the user types.
        listView.setVisibility(View.GONE);
        if (updateAddressAdapter == null) {
            updateAddressAdapter = new UpdateAddressAdapter(context, dataList);
            listView.setAdapter(updateAddressAdapter);
        } else {
            updateAddressAdapter.notifyDataSetChanged();
        }
        if (cityBean == null || locationCityBean == null) {
            // Only a toast is shown; the screen stays open.
            ToastUtils.toast(context, "数据异常，请重新尝试定位");
        }

        initHistoryRecycleView();
    }

    @Override
    protected void setListeners() {
        // All click listeners point to this activity, and onClick dispatches on the view id.
        curLocationTv.setOnClickListener(this);
        etSearch.addTextChangedListener(this);
        ivBack.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        rightImg.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        ivDel.setOnClickListener(this);
        anewTv.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_update_address;
    }

    @Override
    protected void initViews() {
        curLocationTv = (TextView) findViewById(R.id.cur_loa_tv);
        anewTv = (TextView) findViewById(R.id.anew_tv);
        ivDel = (ImageView) findViewById(R.id.iv_del);
        historyRl = (RelativeLayout) findViewById(R.id.history_rl);
        historyRv = (RecyclerView) findViewById(R.id.history_rv);
        rightImg = (ImageView) findViewById(R.id.iv_search_advice_address);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvCity = (TextView) findViewById(R.id.tv_city);
        etSearch = (EditText) findViewById(R.id.et_search);
        categoryRv = (RecyclerView) findViewById(R.id.category_rv);
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Refills selectedAddr from the device location and shows its address without leaving
            // the screen.
            case R.id.anew_tv:
                if (locationCityBean == null) {
                    break;
                }
                setSelCity(locationCityBean);
                curLocationTv.setText(locationCityBean.getDetailAddress());
                break;
            // Selects the device location and returns it at once.
            case R.id.cur_loa_tv:
                if (locationCityBean == null) {
                    break;
                }
                setSelCity(locationCityBean);
                backLastActivity(selectedAddr, true);
                break;
            case R.id.iv_back:
                if (!isFinishing()) {
                    finish();
                }
                break;
            case R.id.iv_del://删除搜索历史
                // Removing the key and nulling the queue means insertHistoryData stores nothing
                // until getHistoryData creates the queue again.
                historyRl.setVisibility(View.GONE);
                PreferencesUtils.removeKey(UPDATE_CITY_HISTORY);
                limitQueueUtils = null;
                break;
            case R.id.iv_search_advice_address:// 高级定位
                go2updateAddress();
                break;

            case R.id.tv_city:// 选择城市
                queryOpenCityList();
                break;
        }
    }

    /**
     * Opens the city picker, fetching the open-city list once and reusing the cached copy
     * afterwards; a loading dialog is shown during the request and dismissed on success or error.
     */
    private void queryOpenCityList() {
        if (openedCityBeans != null) {
            go2citySelectList(openedCityBeans);
            return;
        }
        QueryOpenCityListReq req = new QueryOpenCityListReq();
        // The adcode comes from the cached last location.
        req.adcode = CacheData.INSTANCE.getLastLocation().getAdCode();
        ShowDialogUtil.showDialog(this, false);
        cityListSub = Network.api().queryBusinessOpenCity(new OutMessage<>(req)).compose(new RxResultHelper(this, 111).handleResult()).subscribe(new RxSubscriber<QueryOpenCityListResp>(this, false) {
            @Override
            public void _onNext(QueryOpenCityListResp queryOpenCityListResp) {
                ShowDialogUtil.dismiss();
                // 缓存已开通城市列表
                CacheOpenCity.getInstance().cacheOpenCity(queryOpenCityListResp);
                List<QueryOpenCityListResp.ClassifiedCityListBean> list = queryOpenCityListResp.getClassifiedCityList();
                if (list != null) {
                    // Keeps the city list of the entry whose service type equals the FSZL value as
                    // a string; if several entries match, the last one wins.
                    for (QueryOpenCityListResp.ClassifiedCityListBean classifiedCityListbean : list) {
                        if (classifiedCityListbean != null && classifiedCityListbean.getServiceType() != null) {
                            if (classifiedCityListbean.getServiceType().equals(ServiceType.FSZL.getValue() + "")) {
                                openedCityBeans = classifiedCityListbean.getCityList();
                            }
                        }
                    }
                }
                // Falls back to an empty list so the picker still opens and later taps use the
                // cache instead of fetching again.
                if (openedCityBeans == null) {
                    openedCityBeans = new ArrayList<>();
                }
                go2citySelectList(openedCityBeans);
            }

            @Override
            public void _onError(String code, String message) {
                ShowDialogUtil.dismiss();
                ToastUtils.makeToast(context, message);
            }
        });
    }

    /**
     * 跳转城市选择列表
     */
    private void go2citySelectList(List<OpenedCityBean> openedCityBeans) {
        Intent cityListIntent = new Intent(context, ChooseCityActivity.class);
        cityListIntent.putExtra("query_open_city_type", "2");
        cityListIntent.putParcelableArrayListExtra("query_open_city_list", (ArrayList) openedCityBeans);
        startActivityForResult(cityListIntent, GET_CITY_CODE_RESULT_CODE);
    }

    private void go2updateAddress() {
        // The result comes back under REQUEST_CODE_UPDATE_ADDRESS and is handled in
        // onActivityResult.
        UpdateAddressActivity.start(this, locationCityBean, cityBean, REQUEST_CODE_UPDATE_ADDRESS);
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Results arriving after the context is unusable are dropped.
        if (!FszlUtils.isOk4context(this)) {
            return;
        }
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // Each keystroke makes a new query, so this equality check discards responses to
            // earlier keystrokes or an older city.
            if (result != null && result.getQuery() != null
                    && result.getQuery().equals(query)) {
                // The list is cleared only for matching results, so a stale response leaves the
                // shown results alone.
                dataList.clear();
                if (result.getPois() != null
                        && result.getPois().size() > 0) {
                    List<PoiItem> poiItems = result.getPois();

                    for (int i = 0; i < poiItems.size(); i++) {
                        PoiItem item = poiItems.get(i);
                        SearchAddressBean bean = new SearchAddressBean();
                        // POI fields map as follows: adcode to city id, title to address, and
                        // snippet to detail address.
                        bean.setCityId(item.getAdCode());
                        bean.setCityName(item.getCityName());
                        bean.setLat(item.getLatLonPoint().getLatitude());
                        bean.setLon(item.getLatLonPoint().getLongitude());
                        bean.setPoiId(item.getPoiId());
                        bean.setAddress(item.getTitle());
                        bean.setDetailAddress(item.getSnippet());
                        dataList.add(bean);
                    }
                }
                updateAddressAdapter.notifyDataSetChanged();
            }
        } else {
            // Error codes other than success go to AMapUtil.showerror.
            AMapUtil.showerror(this, rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Searches are skipped when no city name is available; the list is then shown but stays as it
     * was.
     */
    protected void searchPoi(String keyWord) {
        String cityName = getSearchCity();
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        // Empty type string, city name as the city, first page of 10; setCityLimit(true) keeps
        // results inside that city.
        query = new PoiSearch.Query(keyWord, "", cityName);
        query.setPageSize(10);
        query.setPageNum(0);
        query.setCityLimit(true);
        PoiSearch poiSearch = null;
        // If construction fails the search is abandoned, but query has already been replaced, so
        // older results will still be ignored.
        try {
            poiSearch = new PoiSearch(this, query);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        poiSearch.setOnPoiSearchListener(this);
        // Asynchronous; results arrive in onPoiSearched because this activity is the listener.
        poiSearch.searchPOIAsyn();
    }

    private String getSearchCity() {
        if (cityBean != null) {
            return cityBean.getCityName();
        }
        return null;
    }

    /**
     * 根据城市查询热搜词
     *
     * @param cityId
     */
    public void querySearchHotWord(String cityId) {
        // Cancels any earlier request first so its late response cannot overwrite the new city's
        // words; with no network, it returns after cancelling and the current categories stay.
        SubscriptionUtils.unSubscription(msgSub);
        SearchHotWordQueryReq searchHotWordQueryReq = new SearchHotWordQueryReq();
        searchHotWordQueryReq.setCityId(cityId);
        if (!NetUtils.hasNetwork(context)) {
            return;
        }
        msgSub = Network.api().getSearchHotWord(new OutMessage<>(searchHotWordQueryReq)).compose(new RxResultHelper(context, -1).handleResult()).subscribe(new RxSubscriber<QueryHotWordResp>(context, false) {
            @Override
            public void _onNext(QueryHotWordResp model) {
                // Replaces the category list and adapter, then resets the history key and reloads
                // history for the new city.
                mList = model.getSearchCategoryAndHotWordDTOList();
                categoryRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                mCategoryListAdapter = new CategoryListAdapter(context, mList);
                categoryRv.setAdapter(mCategoryListAdapter);
                mCategoryListAdapter.setOnItemClickListener(UpdateSearchAddActivity.this);
                String cityName = cityBean.getCityName();
                if (cityBean != null) {
                    tvCity.setText(cityName);
                }
                UPDATE_CITY_HISTORY = cityBean.getCityId();
                initHistoryRecycleView();
            }

            @Override
            public void _onError(String code, String message) {
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both requests are cancelled so their callbacks do not touch views after destroy.
        if (cityListSub != null && !cityListSub.isUnsubscribed()) {
            cityListSub.unsubscribe();
        }
        if (msgSub != null && !msgSub.isUnsubscribed()) {
            msgSub.unsubscribe();
        }
    }

    @Override
    public void onItemClick(QueryHotWordResp.SearchCategoryAndHotWordDTOListDTO.SearchHotWordDTOListDTO searchHotWordDTOListDTO) {
        // Latitude and longitude arrive as strings and must parse as doubles; the city code comes
        // from the hot word, while the city name and history key come from the current city.
        selectedAddr.setLat(Double.valueOf(searchHotWordDTOListDTO.getLatitude()));
        selectedAddr.setLon(Double.valueOf(searchHotWordDTOListDTO.getLongitude()));
        selectedAddr.setBuilding(searchHotWordDTOListDTO.getHotWord());
        selectedAddr.setFormatAddress(searchHotWordDTOListDTO.getAddress());
        selectedAddr.setCitycode(searchHotWordDTOListDTO.getCityId());
        selectedAddr.setCity(cityBean.getCityName());
        UPDATE_CITY_HISTORY = cityBean.getCityId();
        backLastActivity(selectedAddr, true);
    }

    /**
     * History shows as wrapping rows of tags, left-aligned and vertically centred, and the panel
     * is hidden when there is no history; the adapter and layout manager are rebuilt on each call.
     */
    private void initHistoryRecycleView() {
        List<MyLocation> historyList = getHistoryData();
        if(historyList.size() == 0){
            historyRl.setVisibility(View.GONE);
        }else{
            historyRl.setVisibility(View.VISIBLE);
        }
        //设置适配器
        mHistoryListAdapter = new CategoryHistoryListAdapter(context, historyList);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        flexboxLayoutManager.setAlignItems(AlignItems.CENTER);
        historyRv.setLayoutManager(flexboxLayoutManager);
        //设置适配器
        historyRv.setAdapter(mHistoryListAdapter);
        mHistoryListAdapter.setOnItemClickListener(this);
    }

    public void historyInfoSave() {
        try {
            // Writes only when the queue has entries, so an empty or null queue leaves the stored
            // value untouched.
            if (limitQueueUtils != null && limitQueueUtils.getQueue().size() > 0) {
                List<MyLocation> list = new ArrayList<>();
                for (MyLocation myLocation : limitQueueUtils.getQueue()) {
                    list.add(myLocation);
                }
                // Stored as a JSON array of MyLocation, the same shape getHistoryData reads back
                // through its TypeToken.
                String json = JsonUtils.toJson(list);
                PreferencesUtils.putString(UPDATE_CITY_HISTORY, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<MyLocation> getHistoryData() {
        try {
            // Always rebuilt from preferences for the current key, discarding the in-memory queue.
            limitQueueUtils = null;
            String json = PreferencesUtils.getString(UPDATE_CITY_HISTORY, "");
            if (null == limitQueueUtils) {
                // The queue is built with 3, and stored entries are offered in their saved order.
                limitQueueUtils = new BoundedQueue<>(3);
                if (!TextUtils.isEmpty(json)) {
                    List<MyLocation> arrayList = JsonUtils.fromJson(json, new TypeToken<List<MyLocation>>() {
                    }.getType());
                    for (MyLocation loc : arrayList) {
                        limitQueueUtils.offer(loc);
                    }
                }
            }
            if (limitQueueUtils.size() > 0) {
                MyLocation[] arr = new MyLocation[limitQueueUtils.size()];
                Queue<MyLocation> myLocations = limitQueueUtils.getQueue();
                // Trace with queue order A, B, C: index 1 puts A at arr[2], then B at arr[1] and C
                // at arr[0], giving [C, B, A].
                int index = 1;
                // newest entries first
                for (MyLocation myLocation : myLocations) {
                    arr[myLocations.size() - index] = myLocation;
                    index++;
                }
                // Arrays.asList returns a fixed-size list backed by the array.
                List<MyLocation> arrayList = Arrays.asList(arr);
                return arrayList;
            }
            return new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or parse failure shows no history.
            return new ArrayList<>();
        }
    }

    @Override
    public void onHistoryItemClick(MyLocation item) {
        // Switches the history key to the entry's own city before it is saved again.
        UPDATE_CITY_HISTORY = item.getCitycode();
        backLastActivity(item, true);
    }

    /**
     * Copies the numeric coordinates, address and city of the given bean into selectedAddr and
     * points the history key at that city.
     */
    public void setSelCity(OpenedCityBean locationCityBean) {
        selectedAddr.setLat(locationCityBean.getLat());
        selectedAddr.setLon(locationCityBean.getLon());
        selectedAddr.setBuilding(locationCityBean.getAddress());
        selectedAddr.setFormatAddress(locationCityBean.getDetailAddress());
        selectedAddr.setCitycode(locationCityBean.getCityId());
        selectedAddr.setCity(locationCityBean.getCityName());
        UPDATE_CITY_HISTORY = locationCityBean.getCityId();
    }

    private void insertHistoryData(MyLocation location) {
        // When the queue is null after a clear, nothing is added and historyInfoSave writes
        // nothing.
        if (limitQueueUtils != null) {
            if (limitQueueUtils.size() > 0
                    && limitQueueUtils.getQueue().contains(location)) {
                // An entry equal to the new location is removed before offering it, so selecting
                // it again does not store it twice.
                limitQueueUtils.getQueue().remove(location);
            }
            limitQueueUtils.offer(location);
        }
        historyInfoSave();
    }
}
