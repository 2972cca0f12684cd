/*
 * Shows the car models that can be booked at a chosen rental site, with model levels in a left
 * list and the models for the picked level in a right list. initData reads the site, location,
 * time range, rent length and booking type from the launch intent. queryCarList loads the levels,
 * and changeCarType then requests models for a level. Its callback sorts the models by price
 * before display. Tapping a model opens one of two booking screens, chosen by booking type, and
 * closes this one. queryCarList is started before initData sets the fields that its callbacks
 * later read.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.globle.InteractiveUtils;
import cn.com.gallelia.fszl.globle.OnInteractiveListener;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.LeftCarTypeAdapter;
import com.zendalia.qhzc.adapter.RightCarTypeAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.NewCarListTypeResp;
import com.zendalia.qhzc.longrent.LongRentBookSelectCarActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.selfSupport.SelfSupportBookSelectCarActivity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.CarListReq;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.util.UrlUtil;

/**
 * 预订新车列表
 */
public class NewCarListActivity extends BaseActivity{

	/**
	 * Intent extra keys for the site and location; the other extras use literal keys that must
	 * match between the launchers and initData.
	 */
	private static final String SELECTED_PARK = "book_selected_park";
	private static final String CURRENT_LOCATION_PARAM = "current_location";
	//当前城市定位,带定位信息
	private MyLocation currentLocation;
	//用户选中的的网点信息
	ParkBean selectParkBean;
	/**
	 * Location built from the selected site; getCurrentLoc falls back to it when no current
	 * location was passed in.
	 */
	private MyLocation selectParkLoc;
	private ImageView ivBack;
	private TextView tvDetailAddress;
	private TextView tvDetail;
	RecyclerView rvLeftCarType;
	RecyclerView rightRecyclerView;
	TextView tvListEmpty;

	LeftCarTypeAdapter leftAdapter;
	RightCarTypeAdapter rightAdapter;
	/**
	 * Level id of the last tapped left item; empty means no level filter.
	 */
	String mLevel = "";
	String startTime;//开始时间
	String enndTime;//结束时间
	String rentDay;//租车时长
	String appointType;
	/**
	 * Filled from the intent only when appointType is "5", then passed on to the long-rent booking
	 * screen.
	 */
	ArrayList<String> rentList = new ArrayList<>();  //包月的时间段选择
	List<String> timeList = new ArrayList<>();//各种时长
	/**
	 * Models shown on the right; replaced by each successful response and sorted in place.
	 */
	List<CarList.ModelListBean> carInfoList = new ArrayList<>();


	/**
	 * Launcher that passes no period lists, for bookings that do not use them.
	 */
	public static void startActivity(Activity activity,ParkBean parkBean,String startTime,String enndTime,String rentDay,MyLocation currentLocation,String appointType){
		Intent intent = new Intent(activity, NewCarListActivity.class);
		intent.putExtra(SELECTED_PARK, parkBean);
		intent.putExtra(CURRENT_LOCATION_PARAM,currentLocation);
		intent.putExtra("startTime",startTime);
		intent.putExtra("endTime",enndTime);
		intent.putExtra("rentDay",rentDay);
		intent.putExtra("appointType",appointType);
		activity.startActivity(intent);
	}
	/**
	 * timeList is cast to a raw ArrayList so it can be stored as an extra; a List of another type
	 * would throw ClassCastException here.
	 */
	public static void startActivity(Activity activity, ParkBean parkBean, String startTime, String enndTime, String rentDay, MyLocation currentLocation, String appointType,ArrayList<String> rentList,List<String> timeList){
		Intent intent = new Intent(activity, NewCarListActivity.class);
		intent.putExtra(SELECTED_PARK, parkBean);
		intent.putExtra(CURRENT_LOCATION_PARAM,currentLocation);
		intent.putExtra("startTime",startTime);
		intent.putExtra("endTime",enndTime);
		intent.putExtra("rentDay",rentDay);
		intent.putExtra("appointType",appointType);
		intent.putExtra("rentList",rentList);
		intent.putExtra("timeList",(ArrayList)timeList);
		activity.startActivity(intent);
	}

	/**
	 * Prefers the location passed by the caller and uses the site's own location only when that is
	 * null.
	 */
	public  MyLocation getCurrentLoc() {

		return currentLocation == null ? selectParkLoc : currentLocation;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_new_car_list;
	}

	@Override
	protected void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvDetailAddress = (TextView) findViewById(R.id.tv_detail_address);
		tvDetail = (TextView) findViewById(R.id.tv_detail);
		rvLeftCarType = (RecyclerView) findViewById(R.id.rv_car_type);
		rightRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
		tvListEmpty = (TextView) findViewById(R.id.textViewListEmpty);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The request is asynchronous, so its result is handled after the intent fields below have
		// been read.
		queryCarList();
		if(intent != null){
			//预订类型 5 包月
			appointType = getIntent().getStringExtra("appointType");
			selectParkBean = (ParkBean) getIntent().getSerializableExtra(
					SELECTED_PARK);
			currentLocation = getIntent().getParcelableExtra(
					CURRENT_LOCATION_PARAM);
			// For the monthly type the two lists from the intent replace the empty defaults.
			if(appointType.equals("5")){  //包月
				timeList = intent.getStringArrayListExtra("timeList");   //各种时长
				rentList = intent.getStringArrayListExtra("rentList");
			}
			startTime = getIntent().getStringExtra("startTime");
			enndTime = getIntent().getStringExtra("endTime");
			rentDay = getIntent().getStringExtra("rentDay");
			tvDetailAddress.setText(this.selectParkBean.getParkName());

			// Built from the site's longitude and latitude; the city id is stored as the citycode
			// that changeCarType sends as the city of the request.
			selectParkLoc = new MyLocation.Builder(this.selectParkBean.getLng(),this.selectParkBean.getLat())
					.citycode(this.selectParkBean.getCityId()).build();
			selectParkLoc.setExtData(this.selectParkBean.getCityId());
			selectParkLoc.setCity(this.selectParkBean.getCityName());
			if(selectParkBean != null){
				if (!TextUtils.isEmpty(selectParkBean.getParkName())) {
					tvDetail.setVisibility(View.VISIBLE);
				} else {
					tvDetail.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void initListener() {
		ivBack.setOnClickListener(view -> NewCarListActivity.this.finish());

		tvDetail.setOnClickListener(view -> getDetailInfo());
	}

	/**
	 * Clicks are handled by the lambdas set in initListener, so this stays empty.
	 */
	@Override
	public void onClick(View v) {

	}


	/**
	 * Loads model levels and fills the left list. In every outcome that reaches a callback,
	 * changeCarType("") loads the unfiltered list: after the list is built, when no levels arrive,
	 * or on error.
	 */
	private void queryCarList() {
		Network.api()
				.queryCarModelLevel(new OutMessage<>())
				.compose(new RxResultHelper(this, -1).handleResult())
				.subscribe(new RxSubscriber<NewCarListTypeResp>(this, true) {

					@Override
					public void _onNext(NewCarListTypeResp t) {
						if (t != null) {
							List<NewCarListTypeResp.CarModelLevel> modelLevels = t.getLevelList();
							if(modelLevels != null && modelLevels.size() > 0){
								// A "全部" (all) entry is put at index 0, so position 0 is the one
								// selected before any tap.
								modelLevels.add(0, new NewCarListTypeResp().getCon("全部"));
								rvLeftCarType.setVisibility(View.VISIBLE);
								leftAdapter = new LeftCarTypeAdapter(modelLevels);
								rvLeftCarType.setLayoutManager(new LinearLayoutManager(mActivity));
								rvLeftCarType.setAdapter(leftAdapter);
								changeCarType("");
								leftAdapter.setSelection(0);
								// A tap stores the level id, moves the highlight and reloads the
								// right list with that filter.
								leftAdapter.setOnItemClickListener((modelLevel,position) -> {
									mLevel = modelLevel.getModelLevel();
									leftAdapter.setSelection(position);
									changeCarType(mLevel);
								});
							}else {
								rvLeftCarType.setVisibility(View.GONE);
								changeCarType("");
							}
						}
					}

					@Override
					public void _onError(String code, String msg) {
						ToastUtils.toast(mActivity, msg);
						changeCarType("");
					}

				});
	}


	/**
	 * Builds a model query for pickup and return at the same city and site over startTime to
	 * enndTime. An empty id leaves modelLevel unset, which means all levels.
	 */
	public void changeCarType(String id) {
		final MyLocation currentLoc = getCurrentLoc();
		CarListReq req = new CarListReq();
		req.carOutCityId = currentLoc.getCitycode();
		req.carInCityId = req.carOutCityId;
		req.carOutFlag = "1";
		req.carInFlag = "1";
		req.orderType = "0";
		// With no selected site the site id is sent as an empty string.
		req.carOutDeptId = null != selectParkBean ? selectParkBean.getParkNo() : "";
		req.carInDeptId = req.carOutDeptId;
		req.carOutDateTimeOrder = startTime;
		req.carInDateTimeOrder = enndTime;
		req.needRecommend = "0";
		if (!TextUtils.isEmpty(id)){
			req.modelLevel = id;
		}
		// For the monthly type rentDay is sent as the number of months with the long-rent flag;
		// otherwise it is sent as the rent length.
		if(appointType.equals("5")){ //包月
			req.longRentFlag = "1";
			req.longRentMonth = rentDay;
		}else{
			req.rentDay = rentDay;
		}
		Network.api()
				.queryCarList(new OutMessage<CarListReq>(req))
				.compose(new RxResultHelper(mActivity, 112).handleResult())
				.subscribe(new RxSubscriber<CarList>(mActivity, true) {
					@Override
					public void _onNext(CarList carList) {
						carInfoList = carList.getModelList();
						if(carInfoList != null && carInfoList.size() > 0){
							// Sorts models by avgLowestPrice, lowest first. If either price does
							// not parse as a number, the pair compares as equal. For example, "99.50"
							// and "120" compare as 99.5 < 120, so "99.50" comes first.
							Collections.sort(carInfoList, (o1, o2) -> {
								try {
									double price1 = Double.parseDouble(o1.getAvgLowestPrice());
									double price2 = Double.parseDouble(o2.getAvgLowestPrice());
									return Double.compare(price1, price2);
								} catch (Exception e) {
									return 0;
								}
							});
							for (CarList.ModelListBean modelListBean: carInfoList) {
								if (modelListBean.getPackageList() != null && modelListBean.getPackageList().size() > 0){
									// Each model's packages are sorted by avgPrice the same way,
									// cheapest first, with unparsable prices treated as equal.
									Collections.sort(modelListBean.getPackageList(),(o1, o2) -> {
										try {
											double price1 = Double.parseDouble(o1.getAvgPrice());
											double price2 = Double.parseDouble(o2.getAvgPrice());
											return Double.compare(price1, price2);
										} catch (Exception e) {
											return 0;
										}
									});
								}
							}
							tvListEmpty.setVisibility(View.GONE);
							// A new adapter is made on every successful response, so the click
							// listener below always captures the current booking type.
							rightAdapter = new RightCarTypeAdapter(carInfoList,appointType);
							rightRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
							rightRecyclerView.setAdapter(rightAdapter);
							rightAdapter.notifyDataSetChanged();
							rightAdapter.setOnItemClickListener(modelListBean -> {
								// Type "4" opens the self-support booking; any other type opens
								// the long-rent booking with the period lists.
								if(appointType.equals("4")){
									SelfSupportBookSelectCarActivity.launch(mActivity, currentLoc, selectParkBean, startTime, enndTime,rentDay);
								}else {
									LongRentBookSelectCarActivity.startActivity(mActivity,currentLoc,selectParkBean,startTime,enndTime,rentDay,rentList,timeList);
								}
								NewCarListActivity.this.finish();
							});
						}else {
							// An empty or missing list detaches the adapter and shows the
							// empty-text view.
							carInfoList = new ArrayList<>();
							rightRecyclerView.setAdapter(null);
							tvListEmpty.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void _onError(String s, String s1) {
						// Clears the current list in place; after a successful load this is the
						// same list the adapter holds, so the refresh empties the right pane.
						carInfoList.clear();
						if(rightAdapter != null){
							rightAdapter.notifyDataSetChanged();
						}
						tvListEmpty.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * Opens the site's detail page. Without a park number it only shows a toast. Otherwise it logs
	 * a statistics event with the city of the last cached location and, if a listener is
	 * registered, opens the page through it. With no listener the event is still logged, but
	 * nothing opens.
	 */
	public void getDetailInfo(){
		if(TextUtils.isEmpty(selectParkBean.getParkNo())){
			ToastUtils.makeToast(mActivity,"暂无网点数据");
			return;
		}
		HashMap<String, String> map = new HashMap<>(1);
		map.put("cityName", CacheData.INSTANCE.getLastLocation().getCity());
		Statistics.INSTANCE.orderEvent(mActivity, "Park_detail", map);
		OnInteractiveListener onInteractiveListener = InteractiveUtils.getListener();
		if (onInteractiveListener != null) {
			HashMap<String, String> map1 = new HashMap<>();
			// The current time is added as a parameter, so every generated URL differs.
			map1.put("r", "" + System.currentTimeMillis());
			map1.put("parkNo", selectParkBean.getParkNo());
			map1.put("naviType", "1");
			String url = UrlUtil.urlAppendParams("https://m.carrental.example/app/siteDetail/siteDetail.html", map1);
			onInteractiveListener.go2h5(mActivity, url);
		}
	}
}
