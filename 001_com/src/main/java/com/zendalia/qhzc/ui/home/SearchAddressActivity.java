/*
 * Lets the user pick an address inside a city and hands it back to the caller as a city bean.
 * Typing starts an asynchronous POI search limited to the current city's name, while empty input
 * shows that city's saved history instead; both fill the same list that backs the adapter.
 * Choosing a row may first ask the backend for the row's city when it differs from the current
 * one. It then writes the coordinates and address into currentCity, sets the result, stores the
 * row at the front of that city's history and finishes. The city label opens a picker whose result
 * replaces the current city and resets the search.
 */
package com.zendalia.qhzc.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ListViewHelper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.SearchAddressAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.SearchAddressBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.home.util.CacheOpenCity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.bean.QueryOpenCityListResp;
import qhzc.zendalia.com.model.PriceCommentListReq;
import qhzc.zendalia.com.model.PriceCommentListResp;
import qhzc.zendalia.com.model.QueryOpenCityListReq;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;

public class SearchAddressActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, PoiSearch.OnPoiSearchListener {

	/**
	 * Both city pickers use this code, so onActivityResult handles their results the same way.
	 */
	private static final int REQUEST_CODE_CITY = 1001;

	private ImageView backIcon;
	private TextView cityText;
	private EditText searchInput;
	private ImageView clearIcon;

	private TextView cancelText;
	private ListView resultList;

	private SearchAddressAdapter adapter;
	// shows either the POI search results or the saved history of the current city
	private List<SearchAddressBean> addressList;

	// latest POI query; results of older queries are ignored
	private PoiSearch.Query searchQuery;

	/**
	 * Holds only the latest city-list request, which onDestroy and loadPriceCommentCities cancel.
	 * The lookup in onAddressChosen is not kept here, so its callbacks check instead whether the
	 * activity is still alive.
	 */
	private Subscription requestSubscription;

	/**
	 * City being searched in: its name limits POI queries, its id keys the history, and it is
	 * changed in place and returned as "city_bean".
	 */
	private OpenedCityBean currentCity;
	/**
	 * Location passed in by the caller. It stands in for a missing currentCity, is sent as adcode
	 * for the open-city list, and marks the matching entry in the return-city list.
	 */
	private OpenedCityBean locationCity;

	// when set, the city picker offers the cities where the car can be returned
	private String carOutCityId;

	/**
	 * Filled by the first open-city response; later taps reuse it for the life of this activity.
	 */
	private List<OpenedCityBean> cachedCities;

	private Gson gson = new Gson();

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling keeps a pending city-list response from showing a picker after the activity
		// is gone.
		if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
			requestSubscription.unsubscribe();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_address;
	}

	@Override
	protected void initView() {
		backIcon = findViewById(R.id.iv_back);
		cityText = findViewById(R.id.tv_city);
		searchInput = findViewById(R.id.et_search);
		searchInput.requestFocus();

		clearIcon = findViewById(R.id.iv_close);

		cancelText = findViewById(R.id.tv_cancel);
		resultList = findViewById(R.id.listView);
	}

	@Override
	protected void initListener() {
		searchInput.addTextChangedListener(this);
		clearIcon.setOnClickListener(this);

		backIcon.setOnClickListener(this);
		cityText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		resultList.setOnItemClickListener(this);
		resultList.setOnItemLongClickListener(this);
	}

	/**
	 * Clicks registered in initListener arrive in onClick below, so nothing is done here.
	 */
	@Override
	protected void processClick(View view) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Trimming makes whitespace-only input count as empty, which shows history instead of
		// searching.
		String key = s.toString().trim();

		if (!TextUtils.isEmpty(key)) {
			// Every change starts a new search. onPoiSearched drops any result whose query is not
			// the latest one.
			searchPoi(key);

			if (clearIcon.getVisibility() != View.VISIBLE) {
				clearIcon.setVisibility(View.VISIBLE);
			}
		} else {
			// With no current query, a POI result still in flight matches nothing and cannot
			// overwrite the history shown next.
			searchQuery = null;
			refreshHistoryList();

			if (clearIcon.getVisibility() == View.VISIBLE){
				clearIcon.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			locationCity = intent.getParcelableExtra("location_city_bean");
			currentCity = intent.getParcelableExtra("current_city_bean");

			carOutCityId = intent.getStringExtra("car_out_city_id");

			// With no current-city extra the search starts in the location city. If both are null,
			// searchPoi does nothing and the history list stays empty.
			if (currentCity == null){
				currentCity = locationCity;
			}
		}

		if (currentCity != null){
			cityText.setText(currentCity.getCityName());
		}

		if (addressList == null){
			addressList = new ArrayList<>();
		}

		ListViewHelper.attachEmptyViewWithText(this, resultList, "\u65e0\u76f8\u5173\u5730\u5740\u4fe1\u606f");

		if (adapter == null) {
			// The adapter wraps addressList itself, so clearing or filling that list and then
			// calling notifyDataSetChanged redraws the rows.
			adapter = new SearchAddressAdapter(activity, addressList);
			resultList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// The input starts empty, so the first content is the current city's history.
		refreshHistoryList();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			if (!isFinishing()) {
				finish();
			}
			break;
		case R.id.tv_cancel:
			AppUtils2.hideKeyboard(activity, v);

			if (!isFinishing()) {
				finish();
			}
			break;
		case R.id.tv_city:
			loadCities();
			break;

		case R.id.iv_close:
			// Setting empty text runs onTextChanged, which hides this icon and reloads the
			// history.
			searchInput.setText("");
			break;

		default:

		}
	}

	private void loadCities() {
		// Without a pickup city id the general open-city list is offered; otherwise only the
		// return cities for that pickup city.
		if (TextUtils.isEmpty(carOutCityId)) {
			loadOpenCityList();
		} else {
			loadPriceCommentCities();
		}
	}

	/**
	 * Loads the pickup city and the cities where the car may be returned.
	 */
	private void loadPriceCommentCities(){
		// Any earlier city request is cancelled, so only one response opens a picker.
		if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
			requestSubscription.unsubscribe();
		}

		LoadingDialog.showLoadingCancelable(this, false);
		PriceCommentListReq request = new PriceCommentListReq();
		request.setCarOutCityNo(carOutCityId);
		requestSubscription = Network.getBNApi()
				.getPriceCommentList(new OutMessage(request))
				.compose(new ResponseTransformer(this, 111).transformer())
				.subscribe(new ProgressSubscriber(this, false) {
					@Override
					public void _onNext(Object data) {
						showPriceCommentCities((PriceCommentListResp)data);
					}

					@Override
					public void _onError(String code, String message) {
						LoadingDialog.dismissLoading();
						ToastUtils.makeToast(activity, message);
					}
				});
	}

	/**
	 * Builds the picker list with the pickup city first, then each return city with its total cost
	 * and plate prefix. Any entry whose id matches the location city gets "1" as its selected
	 * flag; for example, a location id equal to the second return city flags the third entry. The
	 * picker is told to show no history.
	 */
	private void showPriceCommentCities(PriceCommentListResp resp){
		LoadingDialog.dismissLoading();

		List<OpenedCityBean> cities = new ArrayList<>();

		PriceCommentListResp.TakeCarCityVoBean outCity = resp.getTakeCarCityVo();
		if (outCity != null){
			OpenedCityBean outCityBean = new OpenedCityBean();
			outCityBean.setLatitude(outCity.getOutLatitude());
			outCityBean.setLongitude(outCity.getOutLongitude());
			outCityBean.setCityId(outCity.getCarOutCityNo());
			outCityBean.setCityName(outCity.getCarOutCityName());
			outCityBean.setHome(outCity.getHome());
			outCityBean.setHumpPinyins(outCity.getOutHumpPinyins());
			outCityBean.setHumpPinyinsFull(outCity.getOutHumpPinyinsFull());

			if (locationCity != null && TextUtils.equals(locationCity.getCityId(), outCityBean.getCityId())){
				outCityBean.setIsSelected("1");
			}

			cities.add(outCityBean);
		}

		List<PriceCommentListResp.PriceElsewhereCostListBean> inCities = resp.getPriceElsewhereCostList();
		if (inCities != null && inCities.size() > 0){
			for (int i = 0;i < inCities.size(); i++){
				OpenedCityBean inCityBean = new OpenedCityBean();

				PriceCommentListResp.PriceElsewhereCostListBean inCity = inCities.get(i);

				inCityBean.setLatitude(inCity.getInLatitude());
				inCityBean.setLongitude(inCity.getInLongitude());
				inCityBean.setCityId(inCity.getCarInCityNo());
				inCityBean.setCityName(inCity.getCarInCityName());
				inCityBean.setHome(inCity.getHome());
				inCityBean.setHumpPinyins(inCity.getInHumpPinyins());
				inCityBean.setHumpPinyinsFull(inCity.getInHumpPinyinsFull());
				inCityBean.setTotalCost(inCity.getTotalCost());
				inCityBean.setPlatePrefix(inCity.getPlatePrefix());

				if (locationCity != null && TextUtils.equals(locationCity.getCityId(), inCityBean.getCityId())){
					inCityBean.setIsSelected("1");
				}
				cities.add(inCityBean);
			}
		}

		Intent intent = new Intent(activity, BackCarChooseCityActivity.class);
		intent.putParcelableArrayListExtra("query_open_city_list",(ArrayList)cities);
		intent.putExtra("need_history", false);
		startActivityForResult(intent, REQUEST_CODE_CITY);
	}

	/**
	 * Loads the opened cities, using the cached list when available.
	 */
	private void loadOpenCityList(){
		// A second tap opens the picker straight from the cache, with no request and no loading
		// dialog.
		if (cachedCities != null){
			openCityChooser(cachedCities);
			return;
		}

		QueryOpenCityListReq request = new QueryOpenCityListReq();
		if (locationCity != null){
			// With no location city, adcode is left unset in the request.
			request.adcode = locationCity.getCityId();
		}

		LoadingDialog.showLoadingCancelable(this, false);
		requestSubscription = Network.getBNApi()
				.queryOpenCityList(new OutMessage(request))
				.compose(new ResponseTransformer(this, 111).transformer())
				.subscribe(new ProgressSubscriber(this, false) {
					@Override
					public void _onNext(Object data) {
						handleOpenCityList((QueryOpenCityListResp)data);
					}

					@Override
					public void _onError(String code, String message) {
						LoadingDialog.dismissLoading();
						ToastUtils.makeToast(activity, message);
					}
				});
	}

	private void handleOpenCityList(QueryOpenCityListResp resp){
		LoadingDialog.dismissLoading();

		// The whole response is also kept in the CacheOpenCity singleton.
		CacheOpenCity.getInstance().cacheOpenCity(resp);

		List<QueryOpenCityListResp.ClassifiedCityListBean> classifiedCityListBeans = resp.getClassifiedCityList();
		if (classifiedCityListBeans != null) {
			// Takes the city list of the group whose service type string equals the
			// ServiceType.FSZL value; if several groups match, the last one wins.
			for (QueryOpenCityListResp.ClassifiedCityListBean classifiedCityListBean : classifiedCityListBeans) {
				if (classifiedCityListBean != null && classifiedCityListBean.getServiceType() != null)
					if (classifiedCityListBean.getServiceType().equals(ServiceType.FSZL.getValue() + "")) {
						cachedCities = classifiedCityListBean.getCityList();
					}
			}
		}
		// A non-null empty list is cached when nothing matched, so later taps open an empty picker
		// without a request.
		if (cachedCities == null){
			cachedCities = new ArrayList<>();
		}

		openCityChooser(cachedCities);
	}

	private void openCityChooser(List<OpenedCityBean> cities) {
		Intent intent = new Intent(activity, ChooseCityActivity.class);
		// The picker receives type "2"; onAddressChosen sends the same value as serviceType.
		intent.putExtra("query_open_city_type", "2");
		intent.putParcelableArrayListExtra("query_open_city_list", (ArrayList) cities);
		startActivityForResult(intent, REQUEST_CODE_CITY);
	}

	/**
	 * Returns null without a current city, which makes searchPoi return early.
	 */
	private String getCurrentCityName() {
		return currentCity != null ? currentCity.getCityName() : null;
	}

	/**
	 * Returns null without a current city; loadHistory then returns null, so the history shown is
	 * empty.
	 */
	private String getCurrentCityId() {
		return currentCity != null ? currentCity.getCityId() : null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any exception from the lookup or cast is swallowed, so the tap then does nothing.
		try {
			SearchAddressBean item = (SearchAddressBean) parent.getAdapter().getItem(position);
			if (item == null) {
				return;
			}

			onAddressChosen(item);
		} catch (Exception e) {

		}

	}

	/**
	 * Returns the row at once when it has no city id, comes from history, or lies in the current
	 * city. Otherwise it asks the backend for the opened city matching the row's adcode, and on
	 * success the row takes that city's id and name before being returned.
	 */
	private void onAddressChosen(final SearchAddressBean item) {
		if (TextUtils.isEmpty(item.getCityId())
				|| item.isHistory()
				|| (currentCity != null && TextUtils.equals(item.getCityId(), currentCity.getCityId()))
				){
			finishWithAddress(item, false);
			return;
		}

		// the address lies in another city: look up that city before returning it
		LoadingDialog.showLoadingCancelable(activity, false);
		QueryOpenCityReq request = new QueryOpenCityReq();
		request.adcode = item.getCityId();
		request.serviceType = "2";
		Network.getBNApi()
				.queryOpenCity(new OutMessage(request))
				.compose(new ResponseTransformer(activity, 111).transformer())
				.subscribe(new ProgressSubscriber(activity, false) {
					@Override
					public void _onNext(Object data) {
						handleOpenedCity(item, (OpenedCityBean)data);
					}

					@Override
					public void _onError(String code, String message) {
						// The request is not tied to the activity, so a late error after it is
						// gone is ignored.
						if (!AppUtils2.isActivityAlive(activity)){
							return;
						}

						LoadingDialog.dismissLoading();
						ToastUtils.makeToast(activity, message);
					}
				});
	}

	private void handleOpenedCity(SearchAddressBean item, OpenedCityBean city){
		// A late success after the activity is gone is dropped, so no result is set.
		if (!AppUtils2.isActivityAlive(activity)){
			return;
		}

		LoadingDialog.dismissLoading();

		item.setCityId(city.getCityId());
		item.setCityName(city.getCityName());

		finishWithAddress(item, true);
	}

	/**
	 * Changes currentCity in place; with hasChangedCity true its id and name are replaced as well.
	 * Without a current city no result is set, yet the history is still saved and the activity
	 * finishes.
	 */
	private void finishWithAddress(SearchAddressBean item, boolean hasChangedCity) {
		if (!AppUtils2.isActivityAlive(activity)){
			return;
		}

		if (currentCity != null) {
			Intent intent = new Intent();
			if (hasChangedCity){
				currentCity.setCityId(item.getCityId());
				currentCity.setCityName(item.getCityName());
			}

			// Coordinates become strings by concatenation; for example, a latitude of 31.23
			// becomes "31.23".
			currentCity.setLatitude(item.getLat() + "");
			currentCity.setLongitude(item.getLon() + "");
			currentCity.setAddress(item.getAddress());
			currentCity.setDetailAddress(item.getDetailAddress());

			intent.putExtra("city_bean", currentCity);
			setResult(Activity.RESULT_OK, intent);

			HashMap<String,String> maps = new HashMap<>(1);
			// The statistics label depends on whether a pickup city id was passed in.
			if (TextUtils.isEmpty(carOutCityId)){
				maps.put("location","\u9996\u9875");
			}else{
				maps.put("location","\u63a7\u8f66");
			}
			Statistics.INSTANCE.appExperienceEvent(activity, "search_address_success", maps);
		}

		// saveHistory also flags the row as a history item.
		saveHistory(item);

		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			final SearchAddressBean item = (SearchAddressBean) parent.getAdapter().getItem(position);
			if (item == null) {
				return false;
			}

			if (!item.isHistory()) {
				return false;
			}

			String msg = "\u786e\u8ba4\u5220\u9664\u8be5\u5386\u53f2\u8bb0\u5f55\uff1f";
			DialogUtils.showWarningDialogWithButtons(activity, msg, "\u53d6\u6d88", "\u786e\u5b9a", null, new CustomAlertDialog.OnButtonClickListener() {
				@Override
				public void onClick(CustomAlertDialog dialog, View view) {
					// The list is reloaded from preferences only when the new list was written.
					if (removeHistory(item)) {
						refreshHistoryList();
					}
				}
			});
		} catch (Exception e) {

		}

		return true;
	}

	/**
	 * Searches with an empty type string, restricted to the city by setCityLimit(true), taking the
	 * first page of up to 10 results. Nothing is searched without a current city name. Results
	 * arrive asynchronously in onPoiSearched.
	 */
	protected void searchPoi(String key) {
		String cityName = getCurrentCityName();
		if (TextUtils.isEmpty(cityName)) {
			return;
		}

		searchQuery = new PoiSearch.Query(key, "", cityName);
		searchQuery.setPageSize(10);
		searchQuery.setPageNum(0);
		searchQuery.setCityLimit(true);

		PoiSearch poiSearch = new PoiSearch(this, searchQuery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Results that arrive after the activity is gone are ignored.
		if (!AppUtils2.isActivityAlive(this)
				) {
			return;
		}

		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getQuery() != null) {
				// Results for an older query are dropped. For example, typing "ab" and then "abc"
				// quickly means a late result for "ab" no longer equals searchQuery.
				if (result.getQuery().equals(searchQuery)) {

					// The list is cleared only for the latest successful result, so a result with
					// no items leaves the empty view showing.
					addressList.clear();

					List<PoiItem> poiItems = result.getPois();
					if (poiItems != null && poiItems.size() > 0){
						for (int i = 0; i < poiItems.size(); i++) {
							PoiItem item = poiItems.get(i);
							SearchAddressBean bean = new SearchAddressBean();
							// The POI adcode becomes the city id, which onAddressChosen compares
							// with the current city and saveHistory uses as the storage key.
							bean.setCityId(item.getAdCode());
							bean.setCityName(item.getCityName());
							bean.setLat(item.getLatLonPoint().getLatitude());
							bean.setLon(item.getLatLonPoint().getLongitude());
							bean.setPoiId(item.getPoiId());
							bean.setAddress(item.getTitle());
							bean.setDetailAddress(item.getSnippet());

							addressList.add(bean);
						}
					}

					adapter.notifyDataSetChanged();
				}
			}
		} else {
			MapHelper.showPoiError(this, rCode);
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int i) {

	}

	/**
	 * A null city id or nothing stored for it leaves the list empty.
	 */
	private void refreshHistoryList() {
		List<SearchAddressBean> history = loadHistory(getCurrentCityId());

		addressList.clear();
		if (history != null && history.size() > 0) {
			addressList.addAll(history);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * History is stored per city under "key_city_id_" plus the city id, newest first, with
	 * duplicates removed by poiId. Ten entries remain the limit: if the new POI is not among the
	 * ten, the entry at index 9 is dropped before the new one goes to index 0. If it is already
	 * there, it simply moves to the front. Failures are swallowed.
	 */
	private void saveHistory(SearchAddressBean bean) {
		try {
			if (bean == null || TextUtils.isEmpty(bean.getCityId())) {
				return;
			}

			List<SearchAddressBean> list = loadHistory(bean.getCityId());
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					SearchAddressBean addr = list.get(i);
					if (TextUtils.equals(addr.getPoiId(), bean.getPoiId())) {
						list.remove(addr);
						break;
					}
				}
			} else {
				list = new ArrayList<SearchAddressBean>();
			}

			if (list.size() == 10) {
				list.remove(9);
			} else if (list.size() > 10) {
				list.subList(0, 9);
			}

			list.add(0, bean);

			// The flag is set before serialising, so stored entries load back as history rows.
			bean.setHistory(true);

			String json = gson.toJson(list);

			SharedPreferences preferences = getSharedPreferences("qhzc_search_addr_from_poi", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("key_city_id_" + bean.getCityId(), json);
			// apply writes to disk in the background, but a later read in this process already
			// sees the new value.
			editor.apply();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true whenever the list was written back, even if no entry had a matching poiId.
	 */
	private boolean removeHistory(SearchAddressBean bean) {
		try {
			if (bean == null || TextUtils.isEmpty(bean.getCityId())) {
				return false;
			}

			List<SearchAddressBean> list = loadHistory(bean.getCityId());
			if (list == null) {
				return false;
			}

			for (int i = 0; i < list.size(); i++) {
				SearchAddressBean addr = list.get(i);
				if (TextUtils.equals(addr.getPoiId(), bean.getPoiId())) {
					list.remove(addr);
					break;
				}
			}

			String json = gson.toJson(list);

			SharedPreferences preferences = getSharedPreferences("qhzc_search_addr_from_poi", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("key_city_id_" + bean.getCityId(), json);
			editor.apply();

			return true;
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Returns null for an empty city id, a missing key or JSON that fails to parse.
	 */
	private List<SearchAddressBean> loadHistory(String cityId) {
		try {
			if (TextUtils.isEmpty(cityId)) {
				return null;
			}

			SharedPreferences prefer = getSharedPreferences("qhzc_search_addr_from_poi", Context.MODE_PRIVATE);
			String json = prefer.getString("key_city_id_" + cityId, null);
			if (!TextUtils.isEmpty(json)) {
				// The TypeToken keeps the element type, so Gson builds SearchAddressBean objects
				// rather than maps.
				TypeToken<?> typeToken = new TypeToken<List<SearchAddressBean>>() {
				};
				Type type = typeToken.getType();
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
		if (requestCode == REQUEST_CODE_CITY && resultCode == Activity.RESULT_OK) {
			OpenedCityBean newCity = data.getParcelableExtra("OpenedCityBean");
			if (newCity != null){
				// Choosing the same city again changes nothing. currentCity is replaced before the
				// text is cleared, so the onTextChanged triggered by that reloads the new city's
				// history.
				if (currentCity == null || !TextUtils.equals(currentCity.getCityId(), newCity.getCityId())){
					currentCity = newCity;
					searchQuery = null;
					searchInput.setText("");

					cityText.setText(newCity.getCityName());
				}
			}
		}
	}

}
