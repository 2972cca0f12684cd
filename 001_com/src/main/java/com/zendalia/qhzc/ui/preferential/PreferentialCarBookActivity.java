/*
 * Shows the booking page for one discounted cross-city car and hands the chosen times, cities and
 * benefits to an order confirmation screen. initData reads the car and an optional return city
 * from the launching Intent and fills the views. It also starts a park query, which stores the
 * park name on carBean, and an open-city query, which fills openedCity. Clicks wired in
 * initListener open a calendar (new times come back through onActivityResult), a return-city sheet
 * that re-runs the open-city query, and a next step that fetches benefits, checks the pickup time
 * and builds a SelectCarBean for the next activity. Each query kind keeps its own Subscription and
 * cancels it before starting again, so only the latest request of that kind reaches its callback.
 */
package com.zendalia.qhzc.ui.preferential;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.TimeReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.LookParksActivity;
import com.zendalia.qhzc.ui.activity.PreferentialCalendarActivity;
import com.zendalia.qhzc.ui.activity.PreferentilOrderConfirmedActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.EnterpriseBenefitsBean;
import qhzc.zendalia.com.model.FindUmEnterpriseBenefitsReq;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.QueryParkReq;
import qhzc.zendalia.com.model.QueryPreferenceCarListResp;
import app.util.DateUtils;
import app.util.DateUtils2;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.NetworkUtils;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.MBottomSheetDialog;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 还车立减特惠车预订页
 */
public class PreferentialCarBookActivity extends BaseActivity {
    /**
     * Ties the startActivityForResult call in openCalendar to the matching branch in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CALENDAR = 2004;
    /**
     * The car extra must be present for the page to fill. The return-city extra is optional;
     * without it, initData falls back to the car's first in-city entry.
     */
    public static final String BEAN_EXTRA_KEY = "preferential_bean";
    public static final String BACK_CITY_EXTRA_KEY = "preferential_back_city";

    /**
     * Car being booked. Its fields fill the views and the order, and its location park name is
     * overwritten when the park query succeeds.
     */
    private QueryPreferenceCarListResp.PreferenceCarBean carBean;

    private ImageView carPicView;
    private TextView carModelView;
    private TextView carInfoView;
    private TextView discountView;
    private TextView deptInfoView;

    private ConstraintLayout rentDayLayout;
    private TextView rentDayView;
    private TextView rentStartTimeView;
    private TextView rentEndTimeView;
    private TextView lastTakeTimeView;

    private TextView ruleContentView;

    private TextView takeAddressView;
    private LinearLayout takeParkLayout;

    private TextView backAddressView;

    private TextView nextStepView;

    // 取车时间
    private String pickTime;
    // 还车时间
    private String returnTime;
    // 租车天数字符串
    private String rentDays;

    // 订阅
    private Subscription parkSubscription;
    /**
     * Every query cancels its previous Subscription before it subscribes again, so a late reply
     * from an older request cannot overwrite newer state.
     */
    private Subscription openCitySubscription;
    private Subscription benefitsSubscription;

    /**
     * Selected return city. It comes from the Intent, from the car's first in-city entry, or from
     * the bottom sheet choice. It is read by the order, the park list and the open-city query.
     */
    private QueryPreferenceCarListResp.PreferenceCarBean.InCityVoBean backCity;

    /**
     * Latest successful open-city result. It stays null until a query succeeds, so both consumers
     * treat its coordinates as optional.
     */
    private OpenedCityBean openedCity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preferential_car_book;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Runs before the car is read, so pickTime, returnTime and rentDays always hold values,
        // even when the car extra is missing.
        setDefaultTimes();

        carBean = (QueryPreferenceCarListResp.PreferenceCarBean) getIntent().getSerializableExtra(BEAN_EXTRA_KEY);
        backCity = (QueryPreferenceCarListResp.PreferenceCarBean.InCityVoBean) getIntent().getSerializableExtra(BACK_CITY_EXTRA_KEY);

        if (null != carBean) {
            // 加载车辆图片
            AppUtils2.loadImage(carBean.getCarPictureUrl(), carPicView, activity);
            // 车型
            carModelView.setText(carBean.getCarModelName() + " " + carBean.getPlateNo());
            // 车辆配置信息
            carInfoView.setText(carBean.getFeatureName());

            // 还车立减文本
            String htmlText =
                    "还车立减：<font color=#0692FE><big><strong>" + carBean.getReduceAmount() + "元</strong></big></font>";
            HtmlTextUtils.setHtmlText(discountView, htmlText);

            // 显示规则文本信息
            setRuleContent(carBean.getRuleContent());

            // A null extra falls back to the first in-city option, so the return label and the
            // open-city query always have a city when carBean exists.
            if (null == backCity) {
                backCity = carBean.getInCityVoList().get(0);
            }

            // 查询取车网点信息
            queryParkInfo(carBean.getLocationParkNo(), true);
            // The open-city query is keyed on the return city, not the car's out city. Its
            // coordinates feed both the park list and the order.
            queryOpenCity(backCity.getInCity());

            backAddressView.setText(backCity.getInCityName());
            // 最晚的取车时间
            try {
                // The last take time is expected in FORMAT_DATE_TIME. A failure in any conversion
                // hides the whole row instead of showing partial text.
                String date = DateUtils.convertFormat(carBean.getLastTakeTime(), DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_DISPLAY_DATE);
                String weekday = getWeekday(carBean.getLastTakeTime());
                String time = DateUtils.convertFormat(carBean.getLastTakeTime(), DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_TIME);
                lastTakeTimeView.setText("可选最晚取车时间：" + (date + " " + weekday + " " + time));
            } catch (Exception ex) {
                lastTakeTimeView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Worked example: if it is now Monday 15:20, pickup becomes Tuesday 10:00:00 and return
     * becomes Thursday 10:00:00. That is two days later, matching the hard-coded rentDays "2".
     */
    private void setDefaultTimes() {
        Calendar calendar = Calendar.getInstance();

        // 取车时间
        calendar.add(Calendar.DATE, 1);
        // Minutes, seconds and milliseconds are zeroed, so the formatted pickup time is exactly on
        // the hour.
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        pickTime = DateUtils.formatMillis(calendar.getTimeInMillis(), DateUtils.FORMAT_DATE_TIME);

        // 还车时间
        calendar.add(Calendar.DATE, 2);
        // The same calendar is reused, so this is the pickup time plus the two days just added.
        returnTime = DateUtils.formatMillis(calendar.getTimeInMillis(), DateUtils.FORMAT_DATE_TIME);

        // 租车天数
        rentDays = "2";

        updateDateDisplay();
    }

    /**
     * Renders each time as a large date line plus a weekday and time line. It is called after the
     * defaults are set and after a calendar result changes. It only shows rentDays and never
     * recomputes it from the two times.
     */
    private void updateDateDisplay() {
        String startDay = DateUtils.convertFormat(pickTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_DISPLAY_DATE);
        String startWeekday = getWeekday(pickTime);
        String startTime = DateUtils.convertFormat(pickTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_TIME);

        String startHtmlText =
                "<big><big><strong>" + startDay + "</strong></big></big><br />" + startWeekday + " " + startTime;
        HtmlTextUtils.setHtmlText(rentStartTimeView, startHtmlText);

        String endDay = DateUtils.convertFormat(returnTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_DISPLAY_DATE);
        String endWeekday = getWeekday(returnTime);
        String endTime = DateUtils.convertFormat(returnTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_TIME);

        String endHtmlText =
                "<big><big><strong>" + endDay + "</strong></big></big><br />" + endWeekday + " " + endTime;
        HtmlTextUtils.setHtmlText(rentEndTimeView, endHtmlText);

        // 使用天数
        rentDayView.setText(rentDays);
    }

    /**
     * Opens the web detail of the car's pickup park. The return-side park list is opened from
     * deptInfoView instead.
     */
    private void onTakeParkClick(View view) {
        // 跳转到取车网点详情
        openParkDetail(carBean.getLocationParkNo());
    }

    @Override
    protected void initListener() {
        takeParkLayout.setOnClickListener(this::onTakeParkClick);
        backAddressView.setOnClickListener(this::onBackCityClick);
        rentDayLayout.setOnClickListener(this::onRentDayClick);
        nextStepView.setOnClickListener(this::onNextStepClick);
        // Despite the name, deptInfoView opens the park list for the currently selected return
        // city.
        deptInfoView.setOnClickListener(this::onTakeAddressClick);
    }

    private void onBackCityClick(View view) {
        showBackCityDialog(activity, carBean.getInCityVoList());
    }

    private void onRentDayClick(View view) {
        openCalendar();
    }

    /**
     * Benefits are fetched on every tap. The callback also runs with null after a failure, so
     * ordering continues without an enterprise discount.
     */
    private void onNextStepClick(View view) {
        fetchBenefits(this::validateAndOrder);
    }

    /**
     * Refuses to continue only when pickTime is strictly after the car's last take time. For
     * example, a pickup one hour after the last take time gives a positive difference, so the
     * alert shows and the method returns; equal times pass. If either time is empty or fails to
     * parse, the check is skipped.
     */
    private void validateAndOrder(EnterpriseBenefitsBean bean) {
        // 填写订单信息
        try {
            if (!TextUtils.isEmpty(carBean.getLastTakeTime())
                    && !TextUtils.isEmpty(pickTime)) {
                Date pickDate = DateUtils2.parseDateTime(pickTime);
                Date lastDate = DateUtils2.parseDateTime(carBean.getLastTakeTime());
                if (pickDate.getTime() - lastDate.getTime() > 0) {
                    showAlertDialog("取车日期不能晚于 " + carBean.getLastTakeTime(), false);
                    return;
                }
            }
        } catch (Exception ex) {
        }

        // Copies the car's name, model number, plate, features and picture into the bean that the
        // order screen receives as "carInfo".
        CarList.ModelListBean modelBean = new CarList.ModelListBean();
        modelBean.setModelName(carBean.getCarModelName());
        modelBean.setCarModel(carBean.getCarModelNo());
        modelBean.setPlateNo(carBean.getPlateNo());
        modelBean.setFeatureName(carBean.getFeatureName());
        modelBean.setModelPic(carBean.getCarPictureUrl());

        startOrderConfirm(modelBean, bean);
    }

    /**
     * Passes the return city as "current_city". Latitude and longitude are added only once
     * openedCity has loaded; otherwise the bean carries just the name and id.
     */
    private void onTakeAddressClick(View view) {
        Intent intent = new Intent(activity, LookParksActivity.class);
        OpenedCityBean bean = new OpenedCityBean();
        bean.setCityName(backCity.getInCityName());
        bean.setCityId(backCity.getInCity());
        if (null != openedCity) {
            bean.setLongitude(openedCity.getLongitude());
            bean.setLatitude(openedCity.getLatitude());
        }
        intent.putExtra("current_city", bean);
        startActivity(intent);
    }

    /**
     * The "r" parameter takes the current millis, so each call builds a distinct URL for the same
     * park number.
     */
    private void openParkDetail(String parkNo) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        Map<String, String> params = new HashMap<>();
        params.put("r", System.currentTimeMillis() + "");
        params.put("parkNo", parkNo);
        params.put("naviType", "2");

        intent.putExtra(Constans.htmlUrlKey, UrlUtils.buildUrl("https://m.carrental.example/app/siteDetail/siteDetail.html", params));
        startActivity(intent);
    }

    /**
     * Splits pickTime and returnTime into separate date and time strings on TimeReq, and passes
     * the current rentDays and the car's last take time. The picker's answer arrives in
     * onActivityResult under REQUEST_CODE_CALENDAR.
     */
    private void openCalendar() {
        TimeReq req = new TimeReq();
        Intent intent = new Intent(this, PreferentialCalendarActivity.class);
        req.pick_date = DateUtils.convertFormat(pickTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_DATE);
        req.pick_time = DateUtils.convertFormat(pickTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_TIME);
        req.return_date = DateUtils.convertFormat(returnTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_DATE);
        req.return_time = DateUtils.convertFormat(returnTime, DateUtils.FORMAT_DATE_TIME, DateUtils.FORMAT_TIME);
        req.rent_days = rentDays;
        intent.putExtra("last_tack_time", carBean.getLastTakeTime());
        intent.putExtra("selectTime", req);
        startActivityForResult(intent, REQUEST_CODE_CALENDAR);
    }

    /**
     * Left empty because every click is handled by the method references set in initListener.
     */
    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initView() {
        carPicView = findViewById(R.id.iv_car_pic);
        carModelView = findViewById(R.id.tv_car_model);
        carInfoView = findViewById(R.id.tv_car_info);

        discountView = findViewById(R.id.tv_discount);

        deptInfoView = findViewById(R.id.tv_dept_info);

        rentDayLayout = findViewById(R.id.cl_rent_day);
        rentDayView = findViewById(R.id.tv_rent_day);
        rentStartTimeView = findViewById(R.id.tv_rent_start_time);
        rentEndTimeView = findViewById(R.id.tv_rent_end_time);

        ruleContentView = findViewById(R.id.tv_rule_content);

        takeAddressView = findViewById(R.id.tv_take_address);
        takeParkLayout = findViewById(R.id.ll_take_park);
        backAddressView = findViewById(R.id.tv_back_address);

        nextStepView = findViewById(R.id.tv_next_step);

        lastTakeTimeView = findViewById(R.id.tv_last_tackTime);
    }

    /**
     * Server rule text wins when present. A null or empty value falls back to the built-in HTML
     * rules. Both go through HtmlTextUtils, so the font markup renders instead of showing as text.
     */
    private void setRuleContent(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "1.您在预订跨城车订单时，系统限制取还车城市，还车城市不允许修改，订车还车时如符合系统规定的还车城市，则该订单视为完成特惠要求，可立减规定金额（如订单金额小于立减金额，则订单需<font color=#0692FE><big><strong>支付1元</strong></big></font>）。<br />" +
                    "2.跨城车订单不限制行驶里程和日期，油费自理，可正常续租（续租价格以系统报价为准），用车过程中不支持换车。";
        }
        HtmlTextUtils.setHtmlText(ruleContentView, text);
    }

    /**
     * Parses with its own fixed "yyyy-MM-dd HH:mm:ss" pattern, not the DateUtils constants. A null
     * or unparseable input returns "UNKOWN" instead of throwing, so callers always get a string.
     */
    private String getWeekday(String dateTime) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime));
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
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
        } catch (Exception ex) {
            return "UNKOWN";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the calendar request is handled. The three fields are replaced
        // together, and only when at least one differs, so an unchanged pick skips the redraw.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_CALENDAR == requestCode) {
            SelectCarBean bean = (SelectCarBean) data.getSerializableExtra("selecgt_car");
            if (null != bean) {
                if (!TextUtils.equals(rentDays, bean.rentDay)
                        || !TextUtils.equals(pickTime, bean.fromTime)
                        || !TextUtils.equals(returnTime, bean.toTime)) {
                    rentDays = bean.rentDay;
                    pickTime = bean.fromTime;
                    returnTime = bean.toTime;

                    updateDateDisplay();
                }
            }
        }
    }

    /**
     * Builds a bottom sheet listing the car's in-city options. Picking one updates backCity and
     * its label, then re-queries the open city. openedCity keeps the previous city's value until
     * the new query succeeds. Closing the sheet only dismisses it.
     */
    private void showBackCityDialog(Context context,
            List<QueryPreferenceCarListResp.PreferenceCarBean.InCityVoBean> cityList) {
        MBottomSheetDialog bottomSheetDialog = new MBottomSheetDialog(context);
        SelectBackCarCityView selectBackCarCityView = new SelectBackCarCityView(context);
        selectBackCarCityView.setDataSource(cityList);
        selectBackCarCityView.setOnCarSelectedListener(new SelectBackCarCityView.OnCitySelectedListener() {
            @Override
            public void onCloseRequested(SelectBackCarCityView backCity) {
                bottomSheetDialog.dismiss();
            }

            @Override
            public void onCitySelected(QueryPreferenceCarListResp.PreferenceCarBean.InCityVoBean bean) {
                backCity = bean;
                backAddressView.setText(bean.getInCityName());
                queryOpenCity(bean.getInCity());
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.setContentView(selectBackCarCityView);
        bottomSheetDialog.show();
    }

    /**
     * 查询网点信息
     */
    private void queryParkInfo(@NonNull String parkNo, boolean showHud) {
        // The loading dialog is dismissed in onParkLoaded, which both the success and the error
        // paths reach.
        if (showHud) {
            LoadingDialog.showLoadingCancelable(this, false);
        }

        // Cancels a pending park query so its late reply cannot override this one.
        if (null != parkSubscription && !parkSubscription.isUnsubscribed()) {
            parkSubscription.unsubscribe();
        }
        QueryParkReq req = new QueryParkReq();
        req.setParkNo(parkNo);
        parkSubscription = Network.getBNApi().queryParkWitchCarNumber(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onParkLoaded((ParkBean) o);
                    }

                    @Override
                    public void _onError(String message, String code) {
                        onParkLoaded(null);
                    }

                    // On success, shows the out city plus the park name and stores the name on
                    // carBean; startOrderConfirm later reads it as fromDeptName. On failure, the
                    // label and the stored name stay unchanged.
                    public void onParkLoaded(ParkBean bean) {
                        LoadingDialog.dismissLoading();
                        if (null != bean) {
                            takeAddressView.setText(carBean.getOutCityName() + "  " + bean.getParkName());
                            carBean.setLocationParkName(bean.getParkName());
                        }
                    }
                });
    }

    /**
     * 查询城市服务信息
     */
    private void queryOpenCity(@NonNull String cityId) {
        // Returns silently when the activity is gone or the device is offline, leaving openedCity
        // as it was.
        if (!AppUtils2.isActivityAlive(this)) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }

        if (null != openCitySubscription && !openCitySubscription.isUnsubscribed()) {
            openCitySubscription.unsubscribe();
        }

        QueryOpenCityReq req = new QueryOpenCityReq();
        req.adcode = cityId;
        req.serviceType = "2";
        openCitySubscription = Network.getBNApi().queryOpenCity(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(PreferentialCarBookActivity.this, false) {
                    @Override
                    public void _onNext(Object o) {
                        onOpenCityLoaded((OpenedCityBean) o);
                    }

                    // Errors are ignored, so openedCity keeps its previous value, or null if no
                    // query has succeeded yet.
                    @Override
                    public void _onError(String message, String code) {

                    }

                    public void onOpenCityLoaded(OpenedCityBean bean) {
                        // Drops a reply that arrives after the activity has finished.
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }

                        if (null != bean) {
                            openedCity = bean;
                        }
                    }
                });
    }

    /**
     * @param callback 获取结果的回调，失败时传入 null
     */
    private void fetchBenefits(@NonNull Action1<EnterpriseBenefitsBean> callback) {
        // A second tap cancels the pending benefits request, so only the latest tap's callback
        // runs.
        if (null != benefitsSubscription && !benefitsSubscription.isUnsubscribed()) {
            benefitsSubscription.unsubscribe();
        }

        FindUmEnterpriseBenefitsReq req = new FindUmEnterpriseBenefitsReq();
        req.setBusinessType(0);
        benefitsSubscription = Network.getBNApi().findUmEnterpriseBenefits(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onBenefitsLoaded((EnterpriseBenefitsBean) o);
                    }


                    @Override
                    public void _onError(String message, String code) {
                        onBenefitsLoaded(null);
                    }

                    public void onBenefitsLoaded(EnterpriseBenefitsBean bean) {
                        callback.call(bean);
                    }
                });
    }

    /**
     * Returns without navigating when carBean is null. The time fields are copied as they are,
     * already set by the defaults or the calendar.
     */
    private void startOrderConfirm(CarList.ModelListBean modelListBean, EnterpriseBenefitsBean bean) {

        if (null == carBean) {
            return;
        }
        SelectCarBean params = new SelectCarBean();
        params.fromTime = pickTime;
        params.toTime = returnTime;
        params.rentDay = rentDays;

        // The from side uses the car's out city and location park. fromDeptName holds the park
        // query's name only if that query succeeded.
        params.fromCityId = carBean.getOutCity();
        params.fromCityName = carBean.getOutCityName();
        params.fromDeptNo = carBean.getLocationParkNo();
        params.fromDeptName = carBean.getLocationParkName();

        params.toCityId = backCity.getInCity();
        params.toCityName = backCity.getInCityName();
        // 城市信息可能尚未查询到
        if (null != openedCity) {
            params.startLating = openedCity.getLatitude();
            params.startlongtitue = openedCity.getLongitude();
        }
        // Start and end coordinates and addresses are the same values, taken from the return
        // city's open-city result and the pickup park name.
        params.startDetailAddressName = params.fromDeptName;

        params.endLating = params.startLating;
        params.endlongtitue = params.startlongtitue;
        params.endDetailAddressName = params.startDetailAddressName;
        params.pickType = "1";
        params.returnType = "1";


        // Numeric car fields are joined with "" so they travel as strings. "enterprise_discount"
        // is added only when the benefits query returned a bean.
        Intent intent = new Intent(this, PreferentilOrderConfirmedActivity.class);
        intent.putExtra("dayInfo", params);
        intent.putExtra("carInfo", modelListBean);
        intent.putExtra("packageId", "P00");
        intent.putExtra("businessType", "0");
        intent.putExtra("transCityCode", carBean.getPreferenceCode());
        intent.putExtra("reduceAmount", carBean.getReduceAmount() + "");
        intent.putExtra("pickCarMaxDays", carBean.getLastTakeDay() + "");
        if (null != bean) {
            intent.putExtra("enterprise_discount", bean);
        }
        intent.putExtra("MealText", carBean.getPackageDesc());
        intent.putExtra("orderManageType", 0);

        startActivity(intent);
    }
}
