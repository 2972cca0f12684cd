/*
 * Shows the car list for a rental activity at a chosen location and time range, with a car-level
 * menu beside it and a checkbox that is passed to the presenter as isSendCar. The screen reads its
 * location, times and rent days from launch extras and asks the presenter for data; the presenter
 * replies through showCarList and showMenuTxt, which refill lists held by reference in the two
 * adapters. Tapping a car opens a store dialog. Confirming a store runs an auth check, then
 * queries one usable car, then opens order confirmation with the chosen car, store and times.
 * Changing the address, the dates or the checkbox reloads the list and resets the selected level.
 */
package com.zendalia.qhzc.changyouzu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.changyouzu.orderconfirm.ChangyouzuOrderConfirmedActivity;
import com.zendalia.qhzc.changyouzu.store.ChangyouzuStoreListView;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.TimeReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.CalendarActivity;
import com.zendalia.qhzc.ui.activity.UpdateAddressActivity;
import com.zendalia.qhzc.ui.home.book.BookSetMealDialog;
import com.zendalia.qhzc.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.UserAuthHelper;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.CarList;
import app.util.LoadingDialog;
import app.util.StatusBarUtils;
import app.util.DateUtils;

import rx.functions.Action0;

/**
 * 长悠租活动-车辆列表页面
 */
public class ChangyouzuCarListActivity extends AppCompatActivity implements ChangyouzuCarListContract.View {
    /**
     * Extra keys shared by startActivity, which writes them, and onCreate, which reads them back.
     */
    private static final String CURRENT_LOCATION_PARAM = "current_location";
    private static final String CHOSE_LOCATION_PARAM = "chose_location";
    private static final String START_TIME_PARAM = "start_time";
    private static final String END_TIME_PARAM = "end_time";
    private static final String RENT_DAY_PARAM = "rent_day";
    /**
     * The two request codes must differ so that onActivityResult can tell an address result from a
     * time result.
     */
    private static final int REQUEST_CODE_UPDATE_ADDRESS = 2003;
    private static final int REQUEST_CODE_BOOK_DAY_SELECT_TIME = 2004;

    private ChangyouzuCarListContract.Presenter mPresenter;
    private CYZBookCarListAdapter adapter;
    /**
     * Owned here and handed to the list adapter by reference. showCarList changes it in place
     * rather than replacing it.
     */
    private final List<CYZCarPriceGatherResp.NonSelfCarBean> carList = new ArrayList<>();
    private TextView tvListEmpty, tvAddress, tvDate;
    private CheckBox checkBox;
    private RecyclerView recyclerView;
    private RecyclerView rv_cardype;

    private String startTime, endTime, rentDay;
    private MyLocation choseLocation;
    /**
     * Filled by queryCyzCar just before go2dayNonProprietary runs, which reads the car id and
     * plate number from it.
     */
    private CYZUsableCarResp carResp;
    /**
     * Row 0 is always the synthetic entry added in showMenuTxt, followed by the levels returned by
     * the presenter.
     */
    private final List<CYZCarPriceGatherResp.CarModelLevel> carTypeList = new ArrayList<>();  //菜单list
    private CYZCarTypeAdapter mCarTypeAdapter;
    /**
     * Holds an empty string when no level filter applies. It is reset by loadCarListisScsm and set
     * when a level row is tapped.
     */
    private String mLevel = "";  //选中的车型级别

    /**
     * 预订弹窗
     */
    BookSetMealDialog mBookSetMealDialog;

    /**
     * Puts every parameter into the intent. A null currentLocation makes onCreate close the
     * screen, and a null choseLocation falls back to the current location.
     */
    public static void startActivity(Activity activity, MyLocation currentLocation, MyLocation choseLocation
            , String startTime, String endTime, String rentDay) {
        Intent intent = new Intent(activity, ChangyouzuCarListActivity.class);
        intent.putExtra(CURRENT_LOCATION_PARAM, currentLocation);
        intent.putExtra(CHOSE_LOCATION_PARAM, choseLocation);
        intent.putExtra(START_TIME_PARAM, startTime);
        intent.putExtra(END_TIME_PARAM, endTime);
        intent.putExtra(RENT_DAY_PARAM, rentDay);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the layout is inflated, but every call to it in onCreate
        // happens after the views exist.
        mPresenter = new ChangyouzuCarListPresenter(this, this);
        setContentView(R.layout.activity_changyouzu_car_list);

        final MyLocation currentLocation = getIntent().getParcelableExtra(CURRENT_LOCATION_PARAM);
        // Without a current location the address page cannot be built, so the screen shows a toast
        // and finishes. The return skips all view setup.
        if (currentLocation == null) {
            ToastUtils.toast(this, "数据异常，请定位成功后重新尝试");
            finish();
            return;
        }

        choseLocation = getIntent().getParcelableExtra(CHOSE_LOCATION_PARAM);
        if (choseLocation == null) {
            choseLocation = currentLocation;
        }
        startTime = getIntent().getStringExtra(START_TIME_PARAM);
        endTime = getIntent().getStringExtra(END_TIME_PARAM);
        rentDay = getIntent().getStringExtra(RENT_DAY_PARAM);

        // Statistics failures are caught and printed so that they never stop the screen from
        // opening.
        try {
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("cityName", choseLocation.getCity());
            Statistics.INSTANCE.appExperienceEvent(this, "rentCar_cooperation_carList", eventMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        tvAddress = findViewById(R.id.tv_address_info);
        updateTvAddress();
        // The anonymous listener reads the choseLocation field each time it is clicked, so after
        // an address change it passes the new location.
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2UpdateAddress(currentLocation, choseLocation);
            }
        });

        tvDate = findViewById(R.id.tv_simple_time);
        updateTvDate();
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2UpdateTime();
            }
        });

        checkBox = findViewById(R.id.checkBox);
        // Any toggle triggers a full reload with the level reset, using the new checked state.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> loadCarListisScsm());

        recyclerView = findViewById(R.id.recycler_view);
        adapter = new CYZBookCarListAdapter(carList);
        adapter.setOnItemClickListener(carInfo -> showStoreListDialog(carInfo));
        recyclerView.setLayoutManager(new LinearLayoutManager(ChangyouzuCarListActivity.this));
        recyclerView.setAdapter(adapter);
        tvListEmpty = findViewById(R.id.textViewListEmpty);

        mCarTypeAdapter = new CYZCarTypeAdapter(carTypeList);
        rv_cardype = findViewById(R.id.rv_cardype);
        rv_cardype.setLayoutManager(new LinearLayoutManager(ChangyouzuCarListActivity.this));
        rv_cardype.setAdapter(mCarTypeAdapter);
        // A level tap stores the level, moves the menu highlight and asks the presenter to switch
        // type. No loading dialog is shown on this path.
        mCarTypeAdapter.setOnItemClickListener(new CYZCarTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CYZCarPriceGatherResp.CarModelLevel carModelLevel, int position) {
                mLevel = carModelLevel.getCarModelLevel();
                mCarTypeAdapter.setSelection(position);
                mPresenter.changeCarType(carModelLevel.getCarModelLevel());
            }
        });

        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#F4F4F4"));
        StatusBarUtils.setStatusBarDarkMode(this, false);

        // The first load shows no loading dialog and applies no level filter.
        loadCarList(false);
    }

    private void updateTvAddress() {
        if (choseLocation != null) {
            tvAddress.setText(choseLocation.getBuilding());
        }
    }

    private void updateTvDate() {
        // Converts both times from the date-time format to a dotted month-day format and joins
        // them with a hyphen.
        tvDate.setText(DateUtils.convertDateFormat(startTime, DateUtils.DATE_TIME_FORMAT, DateUtils.DOT_MONTH_DAY_FORMAT)
                + "-" + DateUtils.convertDateFormat(endTime, DateUtils.DATE_TIME_FORMAT, DateUtils.DOT_MONTH_DAY_FORMAT));
    }

    /**
     * 跳到修改地址页面
     * @param currentLocation 当前定位
     * @param choseLocation 选择的定位
     */
    private void go2UpdateAddress(MyLocation currentLocation, MyLocation choseLocation) {
        // Latitude and longitude are turned into strings by concatenating them with an empty
        // string, because the bean stores them as text.
        OpenedCityBean currentCity = new OpenedCityBean();
        currentCity.setCityId(currentLocation.getCitycode());
        currentCity.setCityName(currentLocation.getCity());
        currentCity.setLatitude(currentLocation.getLat() + "");
        currentCity.setLongitude(currentLocation.getLon() + "");

        OpenedCityBean chooseCity = new OpenedCityBean();
        chooseCity.setCityId(choseLocation.getCitycode());
        chooseCity.setCityName(choseLocation.getCity());
        chooseCity.setLatitude(choseLocation.getLat() + "");
        chooseCity.setLongitude(choseLocation.getLon() + "");

        UpdateAddressActivity.start(this, currentCity, chooseCity, REQUEST_CODE_UPDATE_ADDRESS);
    }

    /**
     * 跳到修改时间页面
     */
    private void go2UpdateTime() {
        // Splits each stored date-time into separate date and time parts for the calendar page.
        // The result returns under REQUEST_CODE_BOOK_DAY_SELECT_TIME.
        Intent intent = new Intent(this, CalendarActivity.class);
        TimeReq timeReq = new TimeReq();
        timeReq.pick_date = DateUtils.convertDateFormat(startTime, DateUtils.DATE_TIME_FORMAT, DateUtils.DATE_FORMAT);
        timeReq.pick_time = DateUtils.convertDateFormat(startTime, DateUtils.DATE_TIME_FORMAT, DateUtils.TIME_FORMAT);
        timeReq.return_date = DateUtils.convertDateFormat(endTime, DateUtils.DATE_TIME_FORMAT, DateUtils.DATE_FORMAT);
        timeReq.return_time = DateUtils.convertDateFormat(endTime, DateUtils.DATE_TIME_FORMAT, DateUtils.TIME_FORMAT);
        timeReq.rent_days = rentDay;
        intent.putExtra("city", choseLocation);
        intent.putExtra("selectTime", timeReq);
        startActivityForResult(intent, REQUEST_CODE_BOOK_DAY_SELECT_TIME);
    }

    /**
     * 加载车辆列表
     * @param showDialog 显示弹窗
     */
    private void loadCarList(boolean showDialog) {
        if(showDialog){
            LoadingDialog.showLoading(this);
        }
        // Passes an empty level, so the list is not filtered by level.
        mPresenter.loadCarList(choseLocation, startTime, endTime, rentDay, checkBox.isChecked(),"");
    }

    /**
     * 加载车辆列表
     */
    private void loadCarListisScsm() {
        // Clears the level filter and selects row 0, which is the synthetic entry, so the menu and
        // the request agree before the reload. dismissProgressDialog closes the loading dialog.
        mLevel = "";
        mCarTypeAdapter.setSelection(0);
        LoadingDialog.showLoading(this);
        mPresenter.loadCarList(choseLocation, startTime, endTime, rentDay, checkBox.isChecked(),mLevel);
    }

    /**
     * 展示门店列表
     * @param carInfo 车辆信息
     */
    private void showStoreListDialog(final CYZCarPriceGatherResp.NonSelfCarBean carInfo) {
        //门店列表
        if (mBookSetMealDialog != null && mBookSetMealDialog.isShowing()) {
            mBookSetMealDialog.dismiss();
        }
        mBookSetMealDialog = new BookSetMealDialog(ChangyouzuCarListActivity.this);
        final ChangyouzuStoreListView addView = new ChangyouzuStoreListView(ChangyouzuCarListActivity.this);
        addView.setDatas(carInfo, choseLocation);
        mBookSetMealDialog.setContentView(addView);
        mBookSetMealDialog.show();
        addView.setOnBookSetMealListener(new ChangyouzuStoreListView.OnBookSetMealListener() {
            @Override
            public void onClose(ChangyouzuStoreListView view) {
                mBookSetMealDialog.dismiss();
            }

            @Override
            public void onOk(ChangyouzuStoreListView view, CYZCarPriceGatherResp.StoreListBean bean, int pos) {
                // The booking chain runs only if the auth check passes. The statistics report
                // below is sent immediately, whether or not booking goes ahead.
                checkUseCarCondition(() -> queryCyzCar(carInfo, bean));
                if (bean != null && pos >= 0) {
                    reportBookEvent(carInfo.getCarModelAcronym(), bean.getUmOwnerName(), pos);
                }
            }
        });
    }

    /**
     * 检测用车条件
     *
     * @param action
     */
    final void checkUseCarCondition(Action0 action) {
        // The callback passed to checkAuthAsync calls the action only when isAuthPassed accepts
        // the returned step bean for code 119.
        LoadingDialog.showLoadingCancelable(this,false);
        UserAuthHelper.checkAuthAsync(this, 119, userAuthStepBean -> {
            if (UserAuthHelper.isAuthPassed(this, 119, userAuthStepBean)) {
                action.call();
            }
        });
        LoadingDialog.dismissLoading();
    }


    /**
     * 查询长悠租唯一车辆
     *
     * @param carInfo 车辆信息
     * @param storeBean 门店信息
     */
    final void queryCyzCar(final CYZCarPriceGatherResp.NonSelfCarBean carInfo,
                          final CYZCarPriceGatherResp.StoreListBean storeBean) {
        // Asks for one usable car of this model at the chosen host store for the current time
        // range.
        CYZUsableCarReq req = new CYZUsableCarReq();
        req.setStartTime(startTime);
        req.setEndTime(endTime);
        req.setCarModel(carInfo.getCarModel());
        req.setHostStore(storeBean.getHostStore());

        Network.getBNApi()
                .queryCyzUsableCar(new OutMessage<>(req))
                .compose(new ResponseTransformer(ChangyouzuCarListActivity.this, -1).transformer())
                .subscribe(new ProgressSubscriber<CYZUsableCarResp>(ChangyouzuCarListActivity.this, true) {
                    @Override
                    public void _onNext(CYZUsableCarResp cyzUsableCarResp) {
                        // The response is saved to the field before navigation because
                        // go2dayNonProprietary reads carResp rather than taking it as a parameter.
                        carResp = cyzUsableCarResp;
                        go2dayNonProprietary(carInfo, storeBean);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.toast(ChangyouzuCarListActivity.this, msg);
                    }
                });
    }

    /**
     * 跳转长悠租下单页面
     * @param carInfo 车辆信息
     * @param storeBean 门店信息
     */
    private void go2dayNonProprietary(final CYZCarPriceGatherResp.NonSelfCarBean carInfo,
                                      final CYZCarPriceGatherResp.StoreListBean storeBean) {
        SelectCarBean selectCarBean = new SelectCarBean();
        selectCarBean.fromTime = startTime;
        selectCarBean.toTime = endTime;
        selectCarBean.rentDay = rentDay;

        selectCarBean.fromCityId = choseLocation.getCitycode();
        selectCarBean.fromCityName = choseLocation.getCity();
        // Return city, department and address are copied from the pickup values, so pickup and
        // return share one place.
        selectCarBean.toCityId = selectCarBean.fromCityId;
        selectCarBean.toCityName = selectCarBean.fromCityName;
        selectCarBean.fromDeptName = storeBean.getAbridgeAddress();
        selectCarBean.toDeptNo = selectCarBean.fromDeptNo;
        selectCarBean.toDeptName = selectCarBean.fromDeptName;
        selectCarBean.startDetailAddressName = selectCarBean.fromDeptName;

        selectCarBean.endLating = selectCarBean.startLating;
        selectCarBean.endlongtitue = selectCarBean.startlongtitue;
        selectCarBean.endDetailAddressName = selectCarBean.startDetailAddressName;
        selectCarBean.selectCityLat = choseLocation.getLat() + "";
        selectCarBean.selectCityLon = choseLocation.getLon() + "";

        selectCarBean.pickType = "1";
        selectCarBean.returnType = "1";

        Intent intent = new Intent(ChangyouzuCarListActivity.this, ChangyouzuOrderConfirmedActivity.class);
        intent.putExtra("dayInfo", selectCarBean);
        CarList.ModelListBean carBean = new CarList.ModelListBean();
        carBean.setCarModel(carInfo.getCarModel());
        carBean.setType("0");
        carBean.setCarNo(carResp.getCarId());
        carBean.setPlateNo(carResp.getPlateNo());
        carBean.setModelPic(carInfo.getFileUrl());
        carBean.setModelName(carInfo.getModelName());
        carBean.setFeatureName(carInfo.getFeatureName());
        carBean.setStoreId(storeBean.getHostStore());

        // When the checkbox is checked, the car's address is the user's chosen location and isDoor
        // is true. Otherwise the store's coordinates and addresses are used.
        if (checkBox.isChecked()) {
            intent.putExtra("isDoor", true);
            carBean.setLatitude(choseLocation.getLat());
            carBean.setLongitude(choseLocation.getLon());
            carBean.setAddressSimple(choseLocation.getBuilding());
            carBean.setAddressDetail(choseLocation.getFormatAddress());
        } else {
            intent.putExtra("isDoor", false);
            carBean.setLatitude(storeBean.getLatitude());
            carBean.setLongitude(storeBean.getLongitude());
            carBean.setAddressSimple(storeBean.getAbridgeAddress());
            carBean.setAddressDetail(storeBean.getAddress());
        }

        carBean.setCarTypeId(carInfo.getCarTypeId());
        carBean.setCarTypeText(carInfo.getCarTypeText());
        carBean.setUmOwnerName(storeBean.getUmOwnerName());
        carBean.setLabelNameList(storeBean.getLabelNameList());

        intent.putExtra("carInfo", carBean);
        // The store bean is sent whole as a Serializable, and its package flag and description
        // also go as separate extras.
        intent.putExtra("storeCarInfo", (Serializable) storeBean);
        intent.putExtra("choseLocation", choseLocation);
        intent.putExtra("packageId", storeBean.getPkPriceFlag());
        intent.putExtra("MealText", storeBean.getPkPriceDesc());
        startActivity(intent);
    }

    /**
     * 预订事件上报
     * @param carType 车辆类型
     * @param umOwnerName 门店名称
     * @param pos 门店序号
     */
    final void reportBookEvent(String carType, String umOwnerName, int pos) {
        try {
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("cityName", choseLocation.getCity());
            eventMap.put("carTypeName", carType);
            // ownerName is left out when empty. carSection is the store's position as a string,
            // for example pos 2 is sent as "2".
            if (!TextUtils.isEmpty(umOwnerName)) {
                eventMap.put("ownerName", umOwnerName);
            }
            eventMap.put("carSection", pos + "");
            Statistics.INSTANCE.appExperienceEvent(this, "rentCar_cooperation_ShopSelect", eventMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCarList(List<CYZCarPriceGatherResp.NonSelfCarBean> carList) {
        // Refills the shared list in place so the adapter sees the new rows. A null list clears
        // it, which shows the empty-state text.
        this.carList.clear();
        if (carList != null) {
            this.carList.addAll(carList);
        }
        adapter.notifyDataSetChanged();
        tvListEmpty.setVisibility(this.carList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMenuTxt(List<CYZCarPriceGatherResp.CarModelLevel> list) {
        // The menu is hidden only for a non-null empty list. A null list keeps it visible with
        // just the synthetic first entry.
        rv_cardype.setVisibility(list != null && list.isEmpty() ? View.GONE : View.VISIBLE);
        carTypeList.clear();
        // The synthetic entry is always row 0. For example, three returned levels produce four
        // menu rows.
        carTypeList.add(new CYZCarPriceGatherResp().getCon("全部"));
        if (list != null) {
            carTypeList.addAll(list);
        }
        mCarTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void showProgressDialog(String msg) {

    }

    @Override
    public void dismissProgressDialog() {
        // Closes the loading dialog shown by loadCarList(true), loadCarListisScsm or
        // checkUseCarCondition.
        LoadingDialog.dismissLoading();
    }

    @Override
    public void showError(String msg) {
        // The Snackbar is anchored to the car list, and any exception it throws is printed instead
        // of crashing the screen.
        try {
            Snackbar.make(recyclerView, msg, Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(int resId) {
        try {
            Snackbar.make(recyclerView, getResources().getString(resId), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPresenter(ChangyouzuCarListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so the current address and times
        // stay in place.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_UPDATE_ADDRESS:
                OpenedCityBean cityBean = data.getParcelableExtra("city_bean");
                MyLocation location = data.getParcelableExtra("select_addr");
                // Both extras must be present, but only the selected address replaces
                // choseLocation. A reload then applies the new location with the level reset.
                if (cityBean != null && location != null) {
                    choseLocation = location;
                    updateTvAddress();
                    loadCarListisScsm();
                }
                break;
            case REQUEST_CODE_BOOK_DAY_SELECT_TIME: {
                // The extra is read under the key "selecgt_car". A missing result leaves the times
                // unchanged, and any result received replaces start time, end time and rent days
                // together before the reload.
                SelectCarBean result = (SelectCarBean) data.getSerializableExtra("selecgt_car");
                if (result != null) {
                    startTime = result.fromTime;
                    endTime = result.toTime;
                    rentDay = result.rentDay;
                    updateTvDate();
                    loadCarListisScsm();
                }
                break;
            }
        }
    }
}
