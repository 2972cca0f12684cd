/*
 * Shows a car-rental booking panel and loads the list of self-operated car models for the current
 * location, rental times and optional park. The panel keeps pick and return locations, start and
 * end times, rent days, a cached city id and the selected park as shared state. Every request
 * reads this state through getCurrentLoc. refresh first resolves the city id through an open-city
 * query, then requests the car list. It sorts the list by price, asks for discount labels per
 * model, maps each model to a CarInfoBean and reports the result to OnLoadDataFinishListener.
 * setDatas or setAddress must supply a location before refresh, and the load listener must be set,
 * because the callbacks call it without a null check.
 */
package com.zendalia.qhzc.selfSupport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.TimeReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.CalendarActivity;
import com.zendalia.qhzc.ui.home.book.BookSetMealDialog;
import com.zendalia.qhzc.ui.home.book.BookTabView;
import com.zendalia.qhzc.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.CarListReq;
import qhzc.zendalia.com.model.DiscountListReq;
import qhzc.zendalia.com.model.DiscountListResp;
import qhzc.zendalia.com.model.EnterpriseBenefitsBean;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import app.util.NetworkUtils;
import app.util.MiscUtils;
import app.util.HtmlTextUtils;
import app.util.DateUtils;
import app.util.NumberFormatUtils;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * 自营自助预订视图
 *
 */

public class SelfSupportBookView extends ConstraintLayout {
    /**
     * 取车位置与还车位置，还车位置不为空时作为当前位置
     */
    private MyLocation pickLocation, returnLocation;
    // 选车时间、日租时长
    private long bookStartMillis;
    /**
     * Both times are kept in DateUtils.FORMAT_FULL form, because every conversion in this class
     * reads them with that pattern. rentDay is a string that goes unchanged into the car and
     * discount requests.
     */
    private String bookStartTime, bookEndTime, rentDay;
    /**
     * City id cached from the open-city query. While it is non-empty, ensureCity skips the query.
     * updateLocations clears it when the current location's city code no longer matches.
     */
    private String openedCityId;
    public static final int DEFAULT_TAB = 1;
    private Context hostContext;
    private TextView rentStartTimeText;
    private TextView rentEndTimeText;
    private TextView simpleTimeText;
    private BookTabView tabView;
    private TextView addressText;
    private ConstraintLayout rentDayLayout;
    private View dividerLine;
    private TextView rentDayText;

    // 场站数据封装
    private ParkBean bookPark;

    /**
     * Invoked directly by the load callbacks, so it must be set before refresh is called.
     */
    private OnLoadDataFinishListener loadFinishListener;
    private BookSetMealDialog setMealDialog;
    private OnBookClickListener bookClickListener;
    /**
     * Results collected so far. A refresh replaces them and a non-refresh load appends to them.
     * Time changes, address changes and dismissDialog clear them.
     */
    List<CarInfoBean> carList = new ArrayList<>();
    List<CarInfoBean> selectedCars = new ArrayList<>();
    /**
     * Reset to null at the start of each car request. It is shown as a toast only when it is
     * non-empty.
     */
    private String toastMessage;

    public void setOnLoadDataFinishListener(OnLoadDataFinishListener listener) {
        this.loadFinishListener = listener;
    }
    public void setOnBookClickListener(OnBookClickListener listener) {
        this.bookClickListener = listener;
    }

    /**
     * Resets the tab and drops the park before the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        reset();
        super.onDetachedFromWindow();
    }
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            // 不可见的时候重置成默认
            reset();
        }
    }

    public SelfSupportBookView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor passes null attrs here, so both paths inflate the layout and
     * set the default times.
     */
    public SelfSupportBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflating must come first, because bindViews looks up the inflated children and
     * bindListeners needs them to be non-null. initDefaultTimes only sets the fields; the time
     * labels are filled later by setDatas or setDayTime.
     */
    private void initView(Context context) {
        hostContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_book_new, this);
        bindViews();
        bindListeners();
        initDefaultTimes();
    }

    private void bindViews() {
        tabView = findViewById(R.id.bookTabView);
        addressText = findViewById(R.id.tv_address_info);
        dividerLine = findViewById(R.id.v_divider_line);
        rentDayLayout = findViewById(R.id.cl_rent_day);
        rentDayText = findViewById(R.id.tv_rent_day);
        rentStartTimeText = findViewById(R.id.tv_rent_start_time);
        rentEndTimeText = findViewById(R.id.tv_rent_end_time);
        simpleTimeText = findViewById(R.id.tv_simple_time);
    }

    private void bindListeners() {
        // Tab positions other than 0 and 1 are ignored by onTabSelected.
        tabView.setOnBookTabClickListener((tab, position) -> onTabSelected(tab, position));
        addressText.setOnClickListener(v -> onAddressClick(v));
        rentDayLayout.setOnClickListener(v -> onDayClick(v));
    }

    private void onTabSelected(BookTabView tab, int position) {
        if (position == 0) {
            setTab(0);
        } else if (position == 1) {
            setTab(1);
        }
    }

    /**
     * Hands the listener the pick location and the current location, which is the return location
     * when set, otherwise the pick location.
     */
    private void onAddressClick(View view) {
        if (bookClickListener != null) {
            bookClickListener.onBookRequested(this, pickLocation, getCurrentLoc());
        }
    }

    private void onDayClick(View view) {
        if (bookClickListener != null) {
            bookClickListener.onSelectTime(this, getSelectTimeDatas());
        }
    }

    /**
     * 重置View会显示的状态
     */
    public void reset() {
        // Exceptions from setTab are swallowed. Because bookPark is cleared after setTab, a
        // failure there leaves the park in place.
        try {
            setTab(0);
            bookPark = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds tomorrow at 10:00:00.000 as the start and two days later as the end. For example, on
     * Monday 15:30 the start becomes Tuesday 10:00 and the end Thursday 10:00, which matches the
     * rentDay of "2".
     */
    private void initDefaultTimes() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        bookStartMillis = calendar.getTimeInMillis();
        bookStartTime = DateUtils.formatMillis(bookStartMillis, DateUtils.FORMAT_FULL);
        calendar.add(Calendar.DATE, 2);
        bookEndTime = DateUtils.formatMillis(calendar.getTimeInMillis(), DateUtils.FORMAT_FULL);
        rentDay = "2";
    }

    /**
     * 跳转选择时间日曆
     */
    private Intent getSelectTimeDatas() {
        // Splits each full timestamp into separate date and time parts and adds the rent days and
        // the current location as the "city" extra. The intent is not started here; it is handed
        // to the listener.
        MyLocation myLocation = getCurrentLoc();
        TimeReq timeReq = new TimeReq();
        Intent intentCalendar = new Intent(getContext(), CalendarActivity.class);
        timeReq.pick_date = DateUtils.convertDateTime(bookStartTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_DATE);
        timeReq.pick_time = DateUtils.convertDateTime(bookStartTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_TIME);
        timeReq.return_date = DateUtils.convertDateTime(bookEndTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_DATE);
        timeReq.return_time = DateUtils.convertDateTime(bookEndTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_TIME);
        timeReq.rent_days = rentDay;
        intentCalendar.putExtra("city", myLocation);
        intentCalendar.putExtra("selectTime", timeReq);
        return intentCalendar;
    }

    /**
     * 设置地址和时间
     */
    public void setDatas(MyLocation pick, MyLocation returnLoc) {
        // Locations must be stored first, because updateAddress reads getCurrentLoc. Unlike
        // setAddress, this method keeps the loaded cars and the park.
        updateLocations(pick, returnLoc);
        setTab(0);
        updateAddress();
        updateTimeText();
        updateSimpleTime();
    }

    /**
     * After ensureCity runs, the location's city code is overwritten with the resolved city id, so
     * the same location still matches. A new location carrying a raw code forces a new query. Once
     * a city id is cached, at least one of the two locations must be non-null.
     */
    private void updateLocations(MyLocation pick, MyLocation returnLoc) {
        pickLocation = pick;
        returnLocation = returnLoc;
        if (!TextUtils.isEmpty(openedCityId) && !TextUtils.equals(getCurrentLoc().getCitycode(), openedCityId)) {
            openedCityId = null;
        }
    }

    /**
     * Tab 0 shows the rent-day row and tab 1 hides it, while the divider stays visible in both.
     * Any other position only selects the tab and refreshes the short time text.
     */
    private void setTab(int position) {
        tabView.setSelectedTab(position);
        updateSimpleTime();
        if (position == 0) {
            rentDayLayout.setVisibility(VISIBLE);
            dividerLine.setVisibility(VISIBLE);
        } else if (position == 1) {
            rentDayLayout.setVisibility(GONE);
            dividerLine.setVisibility(VISIBLE);
        }
    }

    private void updateAddress() {
        final String address = getCurrentLoc().getFormatAddress();
        addressText.setText(address);
    }

    /**
     * 更新地址并清空车辆列表
     */
    public void setAddress(MyLocation pick, MyLocation returnLoc) {
        updateLocations(pick, returnLoc);
        updateAddress();
        clearCarList();
        bookPark = null;
    }

    /**
     * Each label shows the day enlarged and bold, then the weekday and the time on the next line.
     */
    private void updateTimeText() {
        //提车时间
        String html = "<big><big><strong>" + DateUtils.convertDateTime(bookStartTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_DAY) + "</strong></big></big><br />" + getWeekday(bookStartTime) + " " + DateUtils.convertDateTime(bookStartTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_TIME);

        HtmlTextUtils.setHtmlText(rentStartTimeText, html);
        //还车时间
        String htmlReturn = "<big><big><strong>" + DateUtils.convertDateTime(bookEndTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_DAY) + "</strong></big></big><br />" + getWeekday(bookEndTime) + " " + DateUtils.convertDateTime(bookEndTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_TIME);
        HtmlTextUtils.setHtmlText(rentEndTimeText, htmlReturn);
        //租天
        rentDayText.setText(rentDay);
    }

    /**
     * 日历选时间SelectCarBean用作封装
     */
    public void setDayTime(@NonNull SelectCarBean car) {
        // Acts only when rent days or either time differs. Picking the same range again is a no-op
        // and keeps the loaded cars.
        if (!TextUtils.equals(rentDay, car.rentDay)
                || !TextUtils.equals(bookStartTime, car.fromTime)
                || !TextUtils.equals(bookEndTime, car.toTime)) {
            rentDay = car.rentDay;
            bookStartTime = car.fromTime;
            bookEndTime = car.toTime;

            updateTimeText();
            clearCarList(); //清除车辆信息
            updateSimpleTime();
            bookStartMillis = DateUtils.parseToMillis(bookStartTime);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateSimpleTime() {
        // Produces " | " followed by the start month-day, a dash, and the end month-day, both read
        // from the full-format times.
        String simpleTime = DateUtils.convertDateTime(bookStartTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_MONTH_DAY) + "-" + DateUtils.convertDateTime(bookEndTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_MONTH_DAY);
        simpleTimeText.setText(" | " + simpleTime);
    }

    /**
     * Closes the package dialog if it is showing. The cached cars are cleared only while the panel
     * is visible; a hidden panel returns before that step.
     */
    public void dismissDialog() {
        if (setMealDialog != null && setMealDialog.isShowing()) {
            setMealDialog.dismiss();
        }
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        clearCarList();
    }

    private void clearCarList() {
        carList.clear();
    }

    public MyLocation getCurrentLoc() {
        // The return location takes precedence. The result is null only when both locations are
        // null.
        return returnLocation == null ? pickLocation : returnLocation;
    }

    /**
     * 根据日期返回星期几
     *
     * @param time yyyy-MM-dd HH:mm:ss
     */
    private String getWeekday(String time) {
        // Parses with a fixed pattern and maps Calendar.DAY_OF_WEEK to a short Chinese weekday
        // name. A parse failure or an unmatched day falls through to the literal "UNKOWN".
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            calendar.setTime(sdf.parse(time));
            switch (calendar.get(Calendar.DAY_OF_WEEK)) { //获取指定日期转换成星期几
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
            }
        } catch (Exception e) {
        }
        return "UNKOWN";
    }

    /**
     * 加载自营车型列表
     *
     * @param isRefresh 为true时先清空已有列表
     */
    private void loadCars(boolean isRefresh) {
        requestCars(isRefresh,
                carInfos -> onCarsLoaded(isRefresh, carInfos),
                (errorCode, errorMsg) -> onCarsError(errorCode, errorMsg));
    }

    /**
     * With isRefresh true the list is replaced; otherwise the new cars are appended. An empty or
     * null result reaches the listener as null rather than as an empty list.
     */
    private void onCarsLoaded(boolean isRefresh, List carInfos) {
        if (isRefresh) {
            carList.clear();
        }
        if (carInfos == null || carInfos.size() == 0) {
            loadFinishListener.onLoadSuccess(null);
        } else {
            carList.addAll(carInfos);
            loadFinishListener.onLoadSuccess(carInfos);
        }

        if (!TextUtils.isEmpty(toastMessage)) {
            ToastUtils.makeToast(hostContext, toastMessage);
        }
    }

    /**
     * The error always goes to the listener, but a toast appears only when a park is selected. The
     * toast prefers toastMessage and otherwise shows the server message.
     */
    private void onCarsError(String errorCode, String errorMsg) {
        loadFinishListener.onLoadError(errorCode, errorMsg);
        if (bookPark != null) {
            ToastUtils.makeToast(hostContext, !TextUtils.isEmpty(toastMessage) ? toastMessage : errorMsg);
        }
    }

    private void requestCars(boolean isRefresh,
                             @NonNull Action1<List<CarInfoBean>> onSuccess,
                             @NonNull Action2<String, String> onError) {

        // Cleared so that a message from a previous load is not shown again.
        toastMessage = null;
        final MyLocation myLocation = getCurrentLoc();
        CarListReq carListReq = new CarListReq();
        carListReq.carOutCityId = myLocation.getCitycode();
        // Pick and return use the same city, and below the same park. Rentals handled here
        // therefore start and end at one place.
        carListReq.carInCityId = carListReq.carOutCityId;
        carListReq.carOutDateTimeOrder = bookStartTime;
        carListReq.carInDateTimeOrder = bookEndTime;
        carListReq.rentDay = rentDay;
        carListReq.carOutFlag = "1";
        carListReq.carInFlag = "1";
        carListReq.orderType = "0";
        // An empty park number is sent when no park is selected.
        carListReq.carOutDeptId = bookPark != null ? bookPark.getParkNo() : "";
        carListReq.carInDeptId = carListReq.carOutDeptId;
        carListReq.needRecommend = "0";

        Network.getBNApi()
                .queryCarList(new OutMessage<>(carListReq))
                .compose(new ResponseTransformer(hostContext, 112).transformer())
                .subscribe(new ProgressSubscriber(hostContext, true) {
                    @Override
                    public void _onNext(Object o) {
                        CarList carList = (CarList) o;
                        handleCarList(carList);
                    }

                    public void handleCarList(CarList carList) {
                        // Sorts models by their lowest average price, then sorts each model's
                        // packages by price. The cars are built only after the discount lookup
                        // finishes, whether it succeeds or fails.
                        List<CarList.ModelListBean> modelList = carList.getModelList();
                        // With no models in the response, an empty list is passed to the success
                        // callback.
                        if (modelList == null || modelList.size() <= 0) {
                            // Goes through onCarsLoaded, which then reports null to the listener.
                            onSuccess.call(new ArrayList<>());
                            return;
                        }

                        Collections.sort(modelList, this::compareModelPrice);

                        for (CarList.ModelListBean modelListBean : modelList) {
                            if (modelListBean.getPackageList() != null &&
                                    modelListBean.getPackageList().size() > 0) {
                                Collections.sort(modelListBean.getPackageList(),
                                        this::comparePackagePrice);
                            }
                        }

                        loadDiscounts(modelList, () -> buildCarInfos(carList, modelList, onSuccess));
                    }

                    // Compares the parsed prices in ascending order, so "88.5" sorts before "120".
                    // If either price fails to parse, the pair is treated as equal.
                    private int compareModelPrice(CarList.ModelListBean fatherModel,
                                          CarList.ModelListBean sonModel) {
                        //车型价格排序
                        double price1;
                        double price2;
                        try {
                            price1 = Double.parseDouble(fatherModel.getAvgLowestPrice());
                            price2 = Double.parseDouble(sonModel.getAvgLowestPrice());
                        } catch (Exception e) {
                            return 0;
                        }
                        return Double.compare(price1, price2);
                    }

                    // Same rule as the model comparison, applied to each package's average price.
                    private int comparePackagePrice(CarList.PackageListBean fatherPackage, CarList.PackageListBean sonPackage) {
                        double price1;
                        double price2;
                        //套餐价格排序
                        try {
                            price1 = Double.parseDouble(fatherPackage.getAvgPrice());
                            price2 = Double.parseDouble(sonPackage.getAvgPrice());
                        } catch (Exception e) {
                            return 0;
                        }
                        return Double.compare(price1, price2);
                    }

                    // The enterprise benefit is attached only when it carries a non-empty
                    // enterprise id, and one benefit object is shared by every car. Output order
                    // follows the sorted model list.
                    private void buildCarInfos(CarList carList, List<CarList.ModelListBean> modelList, Action1<List<CarInfoBean>> callback) {
                        EnterpriseBenefitsBean benefit = null;
                        if (carList.umEnterpriseBenefits
                                != null && !TextUtils.isEmpty(carList.umEnterpriseBenefits.getEnterpriseId())) {
                            benefit = carList.umEnterpriseBenefits;
                        }

                        List<CarInfoBean> carInfos = new ArrayList<>();
                        for (CarList.ModelListBean modelListBean : modelList) {
                            carInfos.add(toCarInfo(modelListBean, benefit));
                        }
                        callback.call(carInfos);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        onError.call(code, msg);
                    }
                });
    }

    /**
     * Copies the model's id, type, packages, picture, name, feature text and discount label, then
     * adds the distance text, the price HTML and the self-operated tag.
     */
    private CarInfoBean toCarInfo(CarList.ModelListBean carBean, EnterpriseBenefitsBean benefit) {
        CarInfoBean carInfoBean = new CarInfoBean();
        carInfoBean.setEnterpriseBenefitsBean(benefit);
        carInfoBean.setModelListBean(carBean);

        carInfoBean.setCarTypeId(carBean.getCarTypeId());
        carInfoBean.setCarTypeText(carBean.getCarTypeText());
        carInfoBean.setPackageList(carBean.getPackageList());

        carInfoBean.setCarPic(carBean.getModelPic());

        if (bookPark != null) {
            // Relies on updateDistanceAndLoad having filled the park's distance text before this
            // runs.
            carInfoBean.setDistanceHandled(bookPark.getDistanceHandled());
            carInfoBean.setParkBean(bookPark);
        } else {
            carInfoBean.setDistanceHandled("距您0km");
        }
        final MyLocation currentLoc = getCurrentLoc();

        //设置提车地址距离
        String address = "";
        // Uses the first non-empty of building, road and street as the place name.
        if (!TextUtils.isEmpty(currentLoc.getBuilding())) {
            address = currentLoc.getBuilding();
        } else if (!TextUtils.isEmpty(currentLoc.getRoad())) {
            address = currentLoc.getRoad();
        } else if (!TextUtils.isEmpty(currentLoc.getStreet())) {
            address = currentLoc.getStreet();
        }
        // Replaces "您" ("you") in the distance text with the place name. For example, "距您1.5km"
        // with building "X" becomes "距X1.5km". When all three place fields are empty, the word is
        // simply removed.
        carInfoBean.setSelectPark2TakeCarAddressDistanceHandled(carInfoBean.getDistanceHandled().replace("您", address));

        carInfoBean.setCarModel(carBean.getModelName());
        carInfoBean.setCarModelDetail(carBean.getFeatureName());

        // Holds the label set by loadDiscounts on the same model object. If the lookup failed or
        // the counts differed, it keeps the value from the server.
        carInfoBean.setReduce(carBean.getMaxDiscountLabel());

        // The average lowest price is shown large, bold and in blue, followed by a per-day suffix.
        String handledPrice = "<font color=#0692fe><big><big><strong>" + carBean.getAvgLowestPrice() + "</strong></big></big>元</font> 起/天";
        carInfoBean.setPriceHandled(handledPrice);

        //自营标签
        carInfoBean.setProprietary(true);
        carInfoBean.setProprietaryName("自营");

        return carInfoBean;
    }

    private void loadDiscounts(List<CarList.ModelListBean> modelList, @NonNull Action0 onDone) {
        // Sends one entry per model, in sorted order, holding the model and its lowest price. The
        // response is matched back to the models by position.
        DiscountListReq req = new DiscountListReq();
        req.setCityId(getCurrentLoc().getCitycode());
        req.setActivityScence("11");
        req.setBizProduct("2");
        req.setRentDays(rentDay);

        List<DiscountListReq.CarMode> models = new ArrayList<>();
        for (int i = 0; i < modelList.size(); i++) {
            CarList.ModelListBean source = modelList.get(i);
            DiscountListReq.CarMode carMode = new DiscountListReq.CarMode();
            carMode.setCarModel(source.getCarModel());
            carMode.setRentMoney(source.getAvgLowestPrice());
            models.add(carMode);
        }
        req.setList(models);

        Network.getBNApi()
                .findMaxDiscountMopActivityLabelList(new OutMessage<>(req))
                .compose(new ResponseTransformer(hostContext, 112).transformer())
                .subscribe(new ProgressSubscriber(hostContext, false) {
                    @Override
                    public void _onNext(Object o) {
                        DiscountListResp respBean = (DiscountListResp) o;
                        handleDiscounts(respBean);
                    }

                    public void handleDiscounts(DiscountListResp respBean) {
                        List<DiscountListResp.ConditionListBean> conditionList =
                                respBean.getConditionList();
                        // Labels are applied only when the response has exactly one entry per
                        // model; otherwise all models keep their existing labels.
                        if (conditionList != null && conditionList.size() == modelList.size()) {
                            for (int i = 0; i < conditionList.size(); i++) {
                                DiscountListResp.ConditionListBean conditionListBean =
                                        conditionList.get(i);
                                modelList.get(i).setMaxDiscountLabel(conditionListBean.getMaxDiscountLabel());
                            }
                        }

                        // onDone runs on both success and error, so a failed discount lookup still
                        // delivers the car list.
                        onDone.call();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        onDone.call();
                    }
                });
    }

    /**
     * Does nothing when the context is no longer valid. Otherwise it resolves the city, recomputes
     * the park distance and loads cars. A city failure is reported with the code "-1".
     */
    public void refresh(boolean isRefresh) {

        if (!MiscUtils.isContextValid(getContext())) return;
        ensureCity(
                () -> updateDistanceAndLoad(isRefresh),
                () -> onCityFailed());
    }

    private void updateDistanceAndLoad(boolean isRefresh) {
        // Divides the park's distance count by 1000 and formats it with at most two decimals as
        // the "km" text that toCarInfo reads.
        if (bookPark != null) {
            //站点距离
            String distance = "距您" + NumberFormatUtils.formatAtMostTwoDecimals(bookPark.getDistanceCount() / 1000) + "km";
            bookPark.setDistanceHandled(distance);
        }
        loadCars(isRefresh);
    }

    private void onCityFailed() {
        loadFinishListener.onLoadError("-1", "adCode转换cityId失败");
    }

    private void ensureCity(@NonNull Action0 onReady, @NonNull Action0 onFailed) {
        // A cached city id means the city was already resolved, so loading proceeds without a
        // request.
        if (!TextUtils.isEmpty(openedCityId)) {
            onReady.call();
            return;
        }

        // Without a network connection, the method shows a toast and fails immediately without
        // sending a query.
        if (!NetworkUtils.isNetworkConnected(hostContext)) {
            ToastUtils.makeToast(hostContext, "未连接到互联网,请检查网络。");
            onFailed.call();
            return;
        }

        QueryOpenCityReq openCityReq = new QueryOpenCityReq();
        // The current location's city code is sent as the adcode field.
        openCityReq.adcode = getCurrentLoc().getCitycode();
        openCityReq.serviceType = "2";

        Network.getBNApi()
                .queryOpenCity(new OutMessage<>(openCityReq))
                .compose(new ResponseTransformer(hostContext, -1).transformer())
                .subscribe(new ProgressSubscriber(hostContext, false) {
                    @Override
                    public void _onNext(Object o) {
                        OpenedCityBean openedCityBean = (OpenedCityBean) o;
                        handleCity(openedCityBean);
                    }

                    public void handleCity(OpenedCityBean openedCityBean) {
                        // If the activity is gone, neither onReady nor onFailed runs, so the load
                        // simply stops.
                        if (!AppUtils2.isActivityAlive(hostContext)) {
                            return;
                        }
                        // The resolved id is written to the cache and to the location in one step.
                        // This keeps updateLocations' later comparison matching for the same
                        // location.
                        getCurrentLoc().setCitycode(
                                openedCityId = openedCityBean.getCityId());
                        getCurrentLoc().setCity(openedCityBean.getCityName());
                        onReady.call();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (!AppUtils2.isActivityAlive(hostContext)) {
                            return;
                        }
                        ToastUtils.makeToast(hostContext, msg);
                        onFailed.call();
                    }
                });
    }

    public String getBookStartTime() {
        return bookStartTime;
    }

    public String getBookEndTime() {
        return bookEndTime;
    }

    public String getRentDay() {
        return rentDay;
    }

    /**
     * Only stores the park; it does not clear cars or reload. refresh then sends its number in the
     * request and recomputes its distance text.
     */
    public void setBookDayParkBean(ParkBean parkBean) {
        bookPark = parkBean;
    }

    /**
     * onLoadSuccess receives null when no cars were found. onLoadError receives the server code,
     * or "-1" when the city lookup failed.
     */
    public interface OnLoadDataFinishListener {
        void onLoadSuccess(List<CarInfoBean> carInfoResult);

        void onLoadError(String errorCode, String errorMsg);
    }


    /**
     * onSelectTime receives an intent for CalendarActivity that has not been started.
     * onBookRequested receives the pick location and the current location.
     */
    public interface OnBookClickListener {
        void onSelectTime(SelfSupportBookView selfSupportBookView, Intent intent);

        void onBookRequested(SelfSupportBookView view, MyLocation fromLoc, MyLocation toLoc);
    }
}
