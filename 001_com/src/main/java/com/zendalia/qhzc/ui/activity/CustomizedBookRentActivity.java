/*
 * Runs the customized rental booking screen. It collects a pickup address, a rental window, a car
 * model level, a seat count and an optional brand, then opens the order confirmation screen with
 * them. initData seeds a default window, and the calendar and address screens replace the window
 * or the address through onActivityResult. Both of those changes clear the chosen model level,
 * because its price belongs to the old window or city. Model levels are fetched again each time
 * the picker opens: resolveCityId supplies a city id, and the guide price request follows it.
 * Brands are fetched once and cached. Picked model level and brand objects are stored as view
 * tags, and submitBooking reads them back before passing an auth check.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.TimeReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.order.CustomizedConfirmedOrderActivity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.BrandCarModelResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.GuidePriceListReq;
import qhzc.zendalia.com.model.GuidePriceListResp;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import app.util.DateUtils;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.SubscriptionUtils;
import qhzc.zendalia.com.widget.StringWheelDialog;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.observables.SyncOnSubscribe;

public class CustomizedBookRentActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell the address result from the calendar
     * result.
     */
    private static final int REQUEST_CALENDAR = 2005;
    private static final int REQUEST_SELECT_ADDRESS = 2003;

    private TextView addressText;
    private ConstraintLayout rentDayLayout;
    private TextView rentDayText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView carModelLevelText;
    private TextView seaTingText;
    private TextView seaTingLabelText;
    private TextView carBrandText;
    private Button startDayButton;

    /**
     * Times are kept in DateUtils.FORMAT_DATE_TIME and the day count is kept as a string. These
     * exact values go into the guide price request and the order screen extras.
     */
    private String startTime;
    private String endTime;
    private String rentDay;
    /**
     * locCity is read only to prefill the address selector. currentCity is the chosen address, and
     * its ext data also caches the resolved city id written by requestGuidePrices.
     */
    private MyLocation locCity;
    private MyLocation currentCity;
    /**
     * Cancelled before each new guide price load and when the window changes, so a late reply for
     * old inputs does not open a picker.
     */
    private Subscription guidePriceSubscription;
    private Subscription brandSubscription;
    /**
     * Stays null until a non-empty brand list arrives, then is handed to every later brand picker
     * without a request.
     */
    private List<BrandCarModelResp.CarBrandBean> brandList;
    /**
     * The seat and brand dialogs are built once and reused. The guide price dialog is rebuilt on
     * every load because its rows change.
     */
    private StringWheelDialog seatDialog, guidePriceDialog, brandDialog;

    /**
     * When no current city has been passed yet, shows a "locating" toast instead of opening the
     * screen.
     */
    public static void start(Activity context, MyLocation locCity, MyLocation currentCity) {

        try {
            if (currentCity == null) {
                ToastHelper.showToast(context, "正在定位中...请稍后再试");
                return;
            }

            // These extra keys must match the ones read in initData.
            context.startActivity(new Intent(context, CustomizedBookRentActivity.class)
                    .putExtra("loc_city", locCity)
                    .putExtra("current_city", currentCity));
        } catch (Exception e) {

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customized_book_rent;
    }

    @Override
    protected void initView() {
        addressText = (TextView) findViewById(R.id.tv_address_info);
        rentDayLayout = (ConstraintLayout) findViewById(R.id.cl_rent_day);
        rentDayText = (TextView) findViewById(R.id.tv_rent_day);
        startTimeText = (TextView) findViewById(R.id.tv_rent_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_rent_end_time);
        carModelLevelText = (TextView) findViewById(R.id.tv_car_model_level);
        seaTingText = (TextView) findViewById(R.id.tv_sea_ting);
        seaTingLabelText = (TextView) findViewById(R.id.tv_sea_ting_label);
        carBrandText = (TextView) findViewById(R.id.tv_car_brand);
        startDayButton = (Button) findViewById(R.id.btn_start_day);
    }

    @Override
    protected void initListener() {
        addressText.setOnClickListener(this::onAddressClick);
        rentDayLayout.setOnClickListener(this::onRentDayClick);
        carModelLevelText.setOnClickListener(this::onCarModelClick);
        // The seat picker opens from the label view, while the picked value is written to
        // seaTingText.
        seaTingLabelText.setOnClickListener(this::onSeaTingClick);
        carBrandText.setOnClickListener(this::onCarBrandClick);
        startDayButton.setOnClickListener(this::onBookClick);
    }

    private void onAddressClick(View view) {
        openAddressSelector();
    }

    private void onRentDayClick(View view) {
        openCalendar();
    }

    private void onCarModelClick(View view) {
        openCarModelPicker();
    }

    private void onSeaTingClick(View view) {
        openSeatPicker();
    }

    private void onCarBrandClick(View view) {
        openBrandPicker();
    }

    private void onBookClick(View view) {
        submitBooking();
    }

    /**
     * Every click is wired separately in initListener, so this base hook has nothing to handle.
     */
    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        locCity = getIntent().getParcelableExtra("loc_city");
        currentCity = getIntent().getParcelableExtra("current_city");
        // When no current city arrives, the address view keeps its layout text.
        if (currentCity != null) {
            addressText.setText(currentCity.getFormatAddress());
        }
        // Example: opened on a Monday, the start becomes Tuesday 10:00:00 and the end becomes
        // Thursday 10:00:00. rentDay is "2", matching the two days added below. Seconds and
        // milliseconds are zeroed so the formatted strings end on whole minutes.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        startTime = DateUtils.formatMillis(calendar.getTimeInMillis(), DateUtils.FORMAT_DATE_TIME);
        calendar.add(Calendar.DAY_OF_MONTH, 2);
        endTime = DateUtils.formatMillis(calendar.getTimeInMillis(), DateUtils.FORMAT_DATE_TIME);
        rentDay = "2";
        showRentTimes();
    }

    /**
     * Parses with the literal pattern "yyyy-MM-dd HH:mm:ss", so stored times only get a weekday if
     * they match it. A parse failure returns "UNKOWN", which is then shown on screen. The default
     * branch is not reached, because DAY_OF_WEEK is always 1 to 7.
     */
    private String weekdayOf(String time) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            switch (week) {
                case Calendar.SUNDAY:
                    return "周日";
                case Calendar.MONDAY:
                    return "周一";
                case Calendar.TUESDAY:
                    return "周二";
                case Calendar.WEDNESDAY:
                    return "周三";
                case Calendar.THURSDAY:
                    return "周四";
                case Calendar.FRIDAY:
                    return "周五";
                case Calendar.SATURDAY:
                    return "周六";
                default:
                    return "UNKOWN";
            }
        } catch (Exception e) {
            return "UNKOWN";
        }
    }

    /**
     * Each time view gets two lines of HTML: the display date, enlarged and bold, and then the
     * weekday followed by the time of day.
     */
    private void showRentTimes() {
        String text = "<big><big><strong>" + DateUtils.convertFormat(startTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_DISPLAY_DATE) + "</strong></big></big><br />"
                + weekdayOf(startTime) + " "
                + DateUtils.convertFormat(startTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_TIME);
        HtmlTextUtils.setHtmlText(startTimeText, text);
        text = "<big><big><strong>" + DateUtils.convertFormat(endTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_DISPLAY_DATE) + "</strong></big></big><br />"
                + weekdayOf(endTime) + " "
                + DateUtils.convertFormat(endTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_TIME);
        HtmlTextUtils.setHtmlText(endTimeText, text);
        rentDayText.setText(rentDay);
    }

    /**
     * Does nothing when the calendar returns the same window, so an already chosen model level
     * survives. Otherwise it replaces the window and clears the model level tag and text, since
     * that price was quoted for the old dates. It also cancels any guide price load still running
     * for the old dates.
     */
    public void onCarSelected(@NonNull SelectCarBean selectCar) {
        if (TextUtils.equals(rentDay, selectCar.rentDay)
                && TextUtils.equals(startTime, selectCar.fromTime)
                && TextUtils.equals(endTime, selectCar.toTime)) {
            return;
        }

        rentDay = selectCar.rentDay;
        startTime = selectCar.fromTime;
        endTime = selectCar.toTime;
        showRentTimes();

        carModelLevelText.setText("");
        carModelLevelText.setTag(null);
        SubscriptionUtils.unsubscribe(guidePriceSubscription);
    }

    /**
     * Not cached, because prices depend on the city and the window, and either can change between
     * openings.
     */
    private void openCarModelPicker() {
        loadGuidePrices(this::showGuidePriceDialog, this::showErrorToast);
    }

    /**
     * An open previous dialog is dismissed first. The wheel starts on the row whose guide price id
     * equals the currently tagged bean, or on row 0 when nothing is tagged or nothing matches.
     */
    private void showGuidePriceDialog(List<GuidePriceListResp.TpGuidePriceBean> guidePrices) {
        if (guidePriceDialog != null) {
            if (guidePriceDialog.isShowing())
                guidePriceDialog.dismiss();
        }
        int selectedIndex = 0;
        List<String> names = new ArrayList<>();
        GuidePriceListResp.TpGuidePriceBean selectedPriceBean = (GuidePriceListResp.TpGuidePriceBean) carModelLevelText.getTag();
        for (int i = 0; i < guidePrices.size(); i++) {
            GuidePriceListResp.TpGuidePriceBean bean = guidePrices.get(i);
            // Each row is "level name, full-width space, average daily amount 元/天".
            names.add(bean.getCarModelLevelName() + "　" + bean.getAvgDayAmount() + "元/天");
            if (selectedPriceBean != null && TextUtils.equals(selectedPriceBean.getGuidePriceId(), bean.getGuidePriceId())) {
                selectedIndex = i;
            }
        }

        // show() is used here rather than create() and then show(), so every load produces a fresh
        // dialog bound to this guidePrices list.
        guidePriceDialog = new StringWheelDialog.StringWheelDialogBuilder(activity)
                .setItems(names)
                .setDefaultIndex(selectedIndex)
                .setListener((index, text) -> onGuidePriceSelected(guidePrices, index, text))
                .show();
    }

    /**
     * The tag set here is the object submitBooking later requires. The wheel's text argument is
     * replaced with HTML that colors the price part.
     */
    private void onGuidePriceSelected(List<GuidePriceListResp.TpGuidePriceBean> guidePrices, int index, String text) {
        GuidePriceListResp.TpGuidePriceBean selectedGuidePrice = guidePrices.get(index);
        carModelLevelText.setTag(selectedGuidePrice);
        text = selectedGuidePrice.getCarModelLevelName() + "　<font color=#0692fe>" + selectedGuidePrice.getAvgDayAmount() + "元/天</font>";
        HtmlTextUtils.setHtmlText(carModelLevelText, text);
    }

    private void showErrorToast(String code, String message) {
        ToastUtils.makeToast(activity, message);
    }

    /**
     * The seat list is built on first use, and default index 2 selects "5座". seaTingText keeps its
     * layout text until a seat is picked, and submitBooking sends that text verbatim.
     */
    private void openSeatPicker() {
        if (seatDialog == null) {
            List<String> data = new ArrayList<>();
            data.add("2座");
            data.add("4座");
            data.add("5座");
            data.add("6座");
            data.add("7座");
            data.add("8座");

            seatDialog = new StringWheelDialog.StringWheelDialogBuilder(activity)
                    .setItems(data)
                    .setDefaultIndex(2)
                    .setListener(this::onSeatSelected).create();
        }

        seatDialog.show();
    }

    private void onSeatSelected(int index, String text) {
        seaTingText.setText(text);
    }

    private void openBrandPicker() {
        loadBrandList(this::showBrandDialog, this::showToast);

    }

    /**
     * The dialog is created only on the first call and captures that call's list. Later calls
     * receive the cached brandList anyway. Row 0 is the "不限" (any) entry, so wheel row i maps to
     * brands.get(i - 1).
     */
    private void showBrandDialog(List<BrandCarModelResp.CarBrandBean> brands) {
        if (brandDialog == null) {
            List<String> items = new ArrayList<>();
            items.add("不限");
            for (int i = 0; i < brands.size(); i++) {
                items.add(brands.get(i).getBrand());
            }
            brandDialog = new StringWheelDialog.StringWheelDialogBuilder(activity)
                    .setItems(items)
                    .setDefaultIndex(0)
                    .setListener((index, text) -> onBrandSelected(brands, index, text)).create();
        }

        brandDialog.show();
    }

    /**
     * Example: row 3 tags brands.get(2). Row 0 clears the tag, so submitBooking passes a null
     * brand.
     */
    private void onBrandSelected(List<BrandCarModelResp.CarBrandBean> brands, int index, String text) {
        if (index == 0) {
            carBrandText.setTag(null);
            carBrandText.setText("");
        } else {
            carBrandText.setTag(brands.get(index - 1));
            carBrandText.setText(text);
        }
    }

    private void showToast(String code, String message) {
        ToastUtils.makeToast(activity, message);
    }

    /**
     * The previous load is cancelled first. The city id observable is then chained into the price
     * request, so the price call waits for the id lookup when one is needed.
     */
    private void loadGuidePrices(
            @NonNull Action1<List<GuidePriceListResp.TpGuidePriceBean>> onSuccess,
            @NonNull Action2<String, String> onFailure) {
        SubscriptionUtils.unsubscribe(guidePriceSubscription);
        guidePriceSubscription = resolveCityId()
                .flatMap(this::requestGuidePrices)
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object result) {
                        onGuidePriceLoaded((GuidePriceListResp) result);
                    }

                    private void onGuidePriceLoaded(GuidePriceListResp result) {
                        // Replies that arrive after the activity is gone are dropped, so no dialog
                        // or toast is shown on a dead screen.
                        if (!AppUtils2.isActivityAlive(activity))
                            return;

                        if (result.getList() != null && result.getList().size() > 0) {
                            onSuccess.call(result.getList());
                        } else {
                            // An empty or missing list is reported through onFailure with an empty
                            // code and a "no data" message.
                            onFailure.call("", "未查询到数据");
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        if (!AppUtils2.isActivityAlive(activity))
                            return;

                        onFailure.call(code, message);
                    }
                });
    }

    /**
     * Writes the resolved id into both citycode and extData of currentCity. The non-empty extData
     * lets the next resolveCityId skip the server lookup, and openAddressSelector later reads this
     * citycode. The request carries the current window and day count.
     */
    private Observable requestGuidePrices(String cityId) {
        currentCity.setCitycode(cityId);
        currentCity.setExtData(cityId);
        GuidePriceListReq req = new GuidePriceListReq();
        req.setCityNo(cityId);
        req.setStartTimeStr(startTime);
        req.setEndTimeStr(endTime);
        req.setRentDay(rentDay);
        return Network.getBNApi().calcGuidePriceListForApp(new OutMessage<>(req));
    }

    private void loadBrandList(
            @NonNull Action1<List<BrandCarModelResp.CarBrandBean>> onSuccess,
            @NonNull Action2<String, String> onFailure) {

        // Only a non-empty reply is cached, so an empty or failed load is requested again on the
        // next opening.
        if (brandList != null) {
            onSuccess.call(brandList);
            return;
        }

        SubscriptionUtils.unsubscribe(brandSubscription);
        brandSubscription = Network.getBNApi()
                .queryBrandSimpleInfo(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object result) {
                        onBrandListLoaded((BrandCarModelResp) result);
                    }

                    private void onBrandListLoaded(BrandCarModelResp result) {
                        if (!AppUtils2.isActivityAlive(activity))
                            return;

                        if (result.getBrandCarModelBaseDtos() != null && result.getBrandCarModelBaseDtos().size() > 0) {
                            brandList = result.getBrandCarModelBaseDtos();
                            onSuccess.call(result.getBrandCarModelBaseDtos());
                        } else {
                            onFailure.call("", "未查询到数据");
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        if (!AppUtils2.isActivityAlive(activity))
                            return;

                        onFailure.call(code, message);
                    }
                });
    }

    private void submitBooking() {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("type", "开始预约");
        // The analytics event fires before validation, so it is counted even when booking is
        // blocked below.
        Statistics.INSTANCE.appExperienceEvent(activity, "RentCar_CustomerBook", map);

        GuidePriceListResp.TpGuidePriceBean carModel = (GuidePriceListResp.TpGuidePriceBean) carModelLevelText.getTag();
        // A model level is mandatory, while the brand may stay null, which means any brand.
        if (carModel == null) {
            ToastUtils.makeToast(activity, "请先选择车型等级");
            return;
        }

        BrandCarModelResp.CarBrandBean carBrand = (BrandCarModelResp.CarBrandBean) carBrandText.getTag();
        // The order screen opens only after the asynchronous auth check passes.
        requireLoginThen(() -> proceedToOrder(carModel, carBrand));
    }

    private void proceedToOrder(GuidePriceListResp.TpGuidePriceBean carModel, BrandCarModelResp.CarBrandBean carBrand) {
        startConfirmOrder(carModel, carBrand);
    }

    private void requireLoginThen(final Action0 onLoggedIn) {
        // The loading dialog stays up until onAuthResult dismisses it.
        LoadingDialog.showLoadingCancelable(activity, false);
        UserAuthHelper.checkAuthAsync(
                activity,
                119,
                (UserAuthStepBean authStepBean) ->
                        onAuthResult(onLoggedIn, authStepBean));
    }

    /**
     * The same 119 passed to checkAuthAsync is passed to isAuthPassed. The callback runs only when
     * that check returns true, and on failure nothing else happens here.
     */
    private void onAuthResult(Action0 onLoggedIn, UserAuthStepBean authStepBean) {
        LoadingDialog.dismissLoading();
        if (UserAuthHelper.isAuthPassed(
                activity, 119, authStepBean)) {

            onLoggedIn.call();
        }
    }

    /**
     * Passes the raw window strings, the seat text, the current address and both picked beans.
     * carBrand may be null.
     */
    private void startConfirmOrder(GuidePriceListResp.TpGuidePriceBean carModel, BrandCarModelResp.CarBrandBean carBrand) {
        Intent intent = new Intent(activity, CustomizedConfirmedOrderActivity.class);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("rentDay", rentDay);
        intent.putExtra("seaTing", seaTingText.getText().toString());
        intent.putExtra("addressInfo", this.currentCity);
        intent.putExtra("tpGuidePriceBean", carModel);
        intent.putExtra("carBrandBean", carBrand);
        activity.startActivity(intent);
    }

    /**
     * 解析城市cityid
     */
    private Observable<String> resolveCityId() {
        // With no cached id, the current citycode is sent as the adcode with serviceType "2", and
        // the reply is mapped to its city id. With a cached id, that id is emitted once and the
        // stream completes, with no request.
        Observable<String> cityId;
        if (TextUtils.isEmpty(currentCity.getExtData())) {
            QueryOpenCityReq req = new QueryOpenCityReq();
            req.adcode = currentCity.getCitycode();
            req.serviceType = "2";
            cityId = Network.getBNApi()
                    .queryOpenCity(new OutMessage<>(req))
                    .compose(new ResponseTransformer(activity, -1).transformer())
                    .map(OpenedCityBean::getCityId);

        } else {
            // generateState reads extData at each subscription. next emits that value and
            // completes at once, so each subscriber sees exactly one id.
            cityId = Observable.create(new SyncOnSubscribe<String, String>() {
                @Override
                protected String generateState() {
                    return getCityExtData();
                }

                protected String getCityExtData() {
                    return currentCity.getExtData();
                }

                @Override
                protected String next(String state, Observer<? super String> observer) {
                    return emitCachedCity(state, observer);
                }

                protected String emitCachedCity(String cityId, Observer<? super String> observer) {
                    observer.onNext(cityId);
                    observer.onCompleted();
                    return cityId;
                }
            });
        }
        return cityId;
    }

    private void openAddressSelector() {
        OpenedCityBean locBean = new OpenedCityBean();
        // When no location city was passed, locBean stays as constructed, with nothing set.
        if (locCity != null) {
            locBean.setCityId(locCity.getCitycode());
            locBean.setCityName(locCity.getCity());
            locBean.setLatitude(locCity.getLat() + "");
            locBean.setLongitude(locCity.getLon() + "");
        }

        OpenedCityBean currentBean = new OpenedCityBean();
        // currentCity must be non-null here. After a guide price load, its citycode holds the
        // resolved city id.
        currentBean.setCityId(currentCity.getCitycode());
        currentBean.setCityName(currentCity.getCity());
        currentBean.setLatitude(currentCity.getLat() + "");
        currentBean.setLongitude(currentCity.getLon() + "");

        UpdateAddressActivity.start(this, locBean, currentBean, REQUEST_SELECT_ADDRESS);
    }

    private void openCalendar() {
        MyLocation location = currentCity;
        TimeReq selectTime = new TimeReq();

        Intent intent = new Intent(activity, CalendarActivity.class);

        // The calendar receives the start and end split into separate date and time strings, plus
        // the day count.
        selectTime.pick_date = DateUtils.convertFormat(startTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_DATE);
        selectTime.pick_time = DateUtils.convertFormat(startTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_TIME);
        selectTime.return_date = DateUtils.convertFormat(endTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_DATE);
        selectTime.return_time = DateUtils.convertFormat(endTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_TIME);
        selectTime.rent_days = rentDay;

        intent.putExtra("query_Type", "1");
        intent.putExtra("city", location);
        intent.putExtra("selectTime", selectTime);
        startActivityForResult(intent, REQUEST_CALENDAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the current address and window
        // untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_ADDRESS) {
                if (data == null)
                    return;

                OpenedCityBean city = data.getParcelableExtra("city_bean");
                MyLocation location = data.getParcelableExtra("select_addr");
                // Both extras must be present. Only the returned location is kept, and the city
                // bean is just checked.
                if (city == null || location == null) {
                    return;
                }

                // The new location replaces the old one, including its ext data. If that ext data
                // is empty, the next model level load queries the city id again. The model level
                // is cleared because its price was for the old city.
                currentCity = location;
                addressText.setText(currentCity.getFormatAddress());
                carModelLevelText.setText("");
                carModelLevelText.setTag(null);

            } else if (requestCode == REQUEST_CALENDAR) {
                if (data == null)
                    return;

                // The key "selecgt_car" must match the key the calendar screen uses.
                SelectCarBean seletCar = (SelectCarBean) data.getSerializableExtra("selecgt_car");
                if (seletCar != null) {
                    onCarSelected(seletCar);
                }
            }
        }
    }
}
