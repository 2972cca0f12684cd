/*
 * A bottom-sheet panel that lists cars to book, shows the pickup address and time, and leads from
 * a tapped car to the order confirmation screen. The host passes in a mode, location, time
 * settings and cars through setCarList, which fills the list shared with the adapter and caches
 * the time strings and park objects. In mode 1, tapping a proprietary car opens a package dialog;
 * confirming a package runs an async auth check, maybe a tip dialog, and then builds a
 * SelectCarBean and starts OrderConfirmedActivity. Tapping the time hands a prefilled calendar
 * intent to the listener in mode 1, or fetches appointment times and shows a picker in mode 2.
 * setClickListener must be called before the address or time is tapped.
 */
package com.zendalia.qhzc.selfSupport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.TimeReq;
import com.zendalia.qhzc.ui.activity.CalendarActivity;
import com.zendalia.qhzc.ui.activity.OrderConfirmedActivity;
import com.zendalia.qhzc.ui.home.BookTakeCarPicker;
import com.zendalia.qhzc.ui.home.bean.BookInfoBean;
import com.zendalia.qhzc.ui.home.book.BookDaySetMealView;
import com.zendalia.qhzc.ui.home.book.BookSetMealDialog;
import com.zendalia.qhzc.ui.home3.HomeCarListAdapter;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.model.AppointBookFsScheduleReq;
import qhzc.zendalia.com.model.AppointBookFsScheduleResp;
import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.ParkBean;
import app.util.LoadingDialog;
import app.util.SubscriptionUtils;
import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.ItemType;

import rx.Subscription;
import rx.functions.Action0;

/**
 * 预约取车列表页面
 */
public class BookCarListView extends CoordinatorLayout {


    /**
     * Attached to the inflated view with id root; starts hidden and is shown by the host through
     * setBehaviorState.
     */
    private BottomSheetBehavior<ConstraintLayout> bottomSheetBehavior;
    private RecyclerView recyclerView;
    private Context context;
    private HomeCarListAdapter carAdapter;
    /**
     * The same list object the adapter was built with, so setCarList changes it in place and then
     * notifies the adapter; item clicks index into it by adapter position.
     */
    private List<ItemType> carList = new ArrayList<>();
    private ImageView closeButton;
    private RelativeLayout emptyView;
    private ConstraintLayout addressLayout;
    private TextView addressView;
    private TextView timeView;
    private HomeCarListClickListener clickListener;
    /**
     * Set only by setAddress with a non-null location, so it keeps the last non-null location;
     * tracking reads its city.
     */
    private MyLocation currentLocation;
    /**
     * Assigned on every setCarList even when null; openOrderConfirm falls back to currentLocation
     * when it is null, and the calendar intent carries it as is.
     */
    private MyLocation cityLocation;
    /**
     * Only 1 and 2 are acted on by onTimeClick, updateTimeText and onCarItemEvent; any other value
     * makes those do nothing.
     */
    private int bookMode = 1;//默认为日租
    /**
     * Holds the running appointment-time request so a new request can cancel the previous one.
     */
    private Subscription subscription;
    private BookSetMealDialog mealDialog;
    /**
     * Copied onto the tapped car bean; reset to false when an empty list arrives.
     */
    private boolean highPriority = false;
    /**
     * minTime is used in mode 2; startTime, endTime and rentDay in mode 1; all are parsed with
     * DateUtils.FORMAT_FULL.
     */
    private String minTime;
    private String startTime;
    private String endTime;
    private String rentDay;
    /**
     * Both parks come from BookInfoBean and are set to null when the matching time changes,
     * because a store chosen for the old time no longer applies.
     */
    private ParkBean bookMinPark;
    private ParkBean bookDayPark;

    public BookCarListView(@NonNull Context context) {
        this(context, null);
    }

    public BookCarListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor delegates here, so init runs once for either constructor.
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout, so the findViewById calls below find
        // its children.
        LayoutInflater.from(context).inflate(R.layout.view_book_car_list, this);
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.root));
        // 310dp is converted to pixels for the current screen density before being used as the
        // collapsed height.
        bottomSheetBehavior.setPeekHeight(DensityUtil.dp2px(getContext(), 310.0F));
        bottomSheetBehavior.setHideable(true);
        // Hideable must be true before STATE_HIDDEN can be set, so the order of these two calls
        // matters.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.car_list_recyclerview_divider));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        if (carAdapter == null) {
            carAdapter = new HomeCarListAdapter(getContext(), carList);
            recyclerView.setAdapter(carAdapter);
        }

        // The adapter reports an event code, the view and the position; all are forwarded
        // unchanged.
        carAdapter.setOnItemClickListener((eventCode, view, position) -> {
            onCarItemEvent(eventCode, view, position);
        });

        closeButton = (ImageView) findViewById(R.id.iv_close);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty_view_book);
        addressLayout = (ConstraintLayout) findViewById(R.id.address_layout);
        addressView = (TextView) findViewById(R.id.tv_address_info);
        timeView = (TextView) findViewById(R.id.tv_simple_time);
        closeButton.setOnClickListener(this::onCloseClick);
        addressView.setOnClickListener(this::onAddressClick);
        timeView.setOnClickListener(this::onTimeClick);
    }

    private void onCarItemEvent(int eventCode, View view, int position) {
        // Only event 102 is acted on, and only in mode 1 for a proprietary car; for example a
        // non-proprietary car in mode 1 or any car in mode 2 does nothing.
        if (102 == eventCode) {
            // The cast needs the item at this position to be a CarInfoBean; setCarList only adds
            // CarInfoBean items.
            CarInfoBean bean = (CarInfoBean) carList.get(position);
            bean.setHighPriority(highPriority);
            if (1 == bookMode) {
                if (bean.isProprietary()) {
                    showSetMealDialog(bean, position);
                    // The list position is sent as the car section for tracking.
                    trackCarSelect("rentCar_selectCarModel","自营",bean.getCarModel(),"",position);//埋点
                }
            }
        }
    }

    private void onCloseClick(View view) {
        if (bottomSheetBehavior != null) {
            // Any BottomSheetCallback set by the host sees this move to hidden.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

    }

    private void onAddressClick(View view) {
        // Address handling is left entirely to the host listener.
        clickListener.onAddressClick();
    }

    private void onTimeClick(View view) {
        if (1 == bookMode) {
            //日租选择日期
            Intent intent = buildCalendarIntent(false);
            clickListener.onCalendarResult(intent);
        } else if (2 == bookMode) {
            //预约单选择时间
            requestAppointTimes();
        }
    }

    /**
     * 设置bottomSheetBehavior回调
     *
     * @param callback
     */
    public void setBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback callback) {
        if (bottomSheetBehavior != null) {
            // BottomSheetBehavior keeps one callback, so this replaces any set earlier.
            bottomSheetBehavior.setBottomSheetCallback(callback);
        }
    }

    /**
     * 设置底部弹层状态
     *
     * @param state
     */
    public void setBehaviorState(int state) {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(state);
        }
    }

    /**
     * 设置车辆列表数据
     *
     * @param bookType   日租还是预约
     * @param location   位置
     * @param bookInfo   时间设置
     * @param list       车辆列表
     * @param isUseCheck 高优先级状态
     */
    public void setCarList(int bookType, MyLocation location, BookInfoBean bookInfo, List<CarInfoBean> list, boolean isUseCheck) {
        // The address row is shown even when the car list turns out empty.
        addressLayout.setVisibility(View.VISIBLE);
        bookMode = bookType;
        cityLocation = location;
        // With a null bookInfo the earlier times and parks stay, so the time text is redrawn from
        // the old values.
        if (bookInfo != null) {
            minTime = bookInfo.getBookMinTime();
            startTime = bookInfo.getBookStartTime();
            endTime = bookInfo.getBookEndTime();
            rentDay = bookInfo.getRentDay();
            bookDayPark = bookInfo.getBookDayParkBean();
            bookMinPark = bookInfo.getBookMinParkBean();
        }
        setAddress(location);
        updateTimeText();
        // A null or empty list hides the RecyclerView and shows the empty view instead; high
        // priority is only taken from isUseCheck when there are cars.
        if (list != null && list.size() > 0) {
            carList.clear();
            carList.addAll(list);
            emptyView.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            highPriority = isUseCheck;
            if (carAdapter == null) {
                carAdapter = new HomeCarListAdapter(getContext(), carList);
                carAdapter.setHighPriorityStatus(isUseCheck);
                recyclerView.setAdapter(carAdapter);
            } else {
                carAdapter.setHighPriorityStatus(isUseCheck);
                carAdapter.notifyDataSetChanged();
            }
        } else {
            emptyView.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
            highPriority = false;
        }
    }

    private void setAddress(MyLocation location) {
        if (location != null) {
            String formatAddress = location.getFormatAddress();
            addressView.setText(formatAddress);
            currentLocation = location;
        }
    }

    public void setDayTime(@NonNull SelectCarBean selectCarBean) {
        // If day, start and end all match the current values nothing changes, so the chosen day
        // park is kept; any difference updates the text and drops it.
        if (TextUtils.equals(rentDay, selectCarBean.rentDay)
                && TextUtils.equals(startTime, selectCarBean.fromTime)
                && TextUtils.equals(endTime, selectCarBean.toTime))
            return;
        rentDay = selectCarBean.rentDay;
        startTime = selectCarBean.fromTime;
        endTime = selectCarBean.toTime;
        updateTimeText();
        bookDayPark = null;
    }

    public void setMinTime(String time) {
        // Same pattern as setDayTime: an unchanged time keeps bookMinPark, a new one clears it.
        if (TextUtils.equals(time, minTime))
            return;
        minTime = time;
        updateTimeText();
        bookMinPark = null;
    }

    private Intent buildCalendarIntent(boolean isMinBook) {
        Intent intent;

        TimeReq selectTimeBean = new TimeReq();
        intent = new Intent(getContext(), CalendarActivity.class);
        // For mode 1 the FULL-format start and end strings are each split into a date part and a
        // time part for the calendar screen; the other branch only sets a query type.
        if (isMinBook) {
            // 预约单
            intent.putExtra("query_Type", "1");
        } else {
            selectTimeBean.pick_date = DateUtils.formatDate(startTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_DATE);
            selectTimeBean.pick_time = DateUtils.formatDate(startTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_TIME);
            selectTimeBean.return_date = DateUtils.formatDate(endTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_DATE);
            selectTimeBean.return_time = DateUtils.formatDate(endTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_TIME);
            selectTimeBean.rent_days = rentDay;
        }
        intent.putExtra("city", cityLocation);
        intent.putExtra("selectTime", selectTimeBean);

        return intent;
    }

    @SuppressLint("SetTextI18n")
    private void updateTimeText() {
        String timeText;
        if (1 == bookMode) {
            timeText = DateUtils.formatDate(startTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_DAY_RENT_DISPLAY) + "-" + DateUtils.formatDate(endTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_DAY_RENT_DISPLAY);
            timeView.setText(" | " + timeText);
        } else if (2 == bookMode) {
            timeText = DateUtils.formatDate(minTime, DateUtils.FORMAT_FULL, DateUtils.FORMAT_MIN_RENT_DISPLAY);
            timeView.setText(" | " + timeText);
        }
    }

    /**
     * 显示套餐选择
     *
     * @param carInfo 点击的车辆信息
     */
    private void showSetMealDialog(CarInfoBean carInfo, int carSection) {
        // Dismissing the old dialog first keeps one package dialog on screen, since the field is
        // then pointed at the new one.
        if (mealDialog != null && mealDialog.isShowing()) {
            mealDialog.dismiss();
        }
        mealDialog = new BookSetMealDialog(getContext());
        BookDaySetMealView setMealView = new BookDaySetMealView(getContext());
        setMealView.setDatas(carInfo);
        mealDialog.setContentView(setMealView);
        mealDialog.show();
        setMealView.setOnBookSetMealListener(new BookDaySetMealView.OnBookSetMealListener() {
            @Override
            public void onCloseRequested(BookDaySetMealView bookSetMealView) {
                mealDialog.dismiss();
            }

            @Override
            public void onSetMealConfirmed(BookDaySetMealView bookSetMealView, CarList.PackageListBean packageBean) {
                // The package is only handled after auth passes, while tracking fires on every
                // confirm whatever the auth result.
                checkAuth(() -> handleSetMealChoice(packageBean, carInfo));
                trackCarSelect("rentCar_selectSelfSupport","",carInfo.getCarModel(),"",carSection);//埋点
            }

            private void handleSetMealChoice(CarList.PackageListBean packageBean, CarInfoBean carInfo) {
                // A package with isRecommend "0" first shows a tip and opens the order only when
                // the positive button is pressed; any other value opens it at once.
                if (packageBean.getIsRecommend().equals("0")) {
                    AlertDialog mAlertDialog =
                            new AlertDialog(getContext()).build().setTitle("温馨提示").setMessage(getContext().getString(R.string.set_meal_tips)).setPositiveButton("我知道了", view -> {
                                openOrderConfirm(carInfo, packageBean);
                            });
                    mAlertDialog.show();
                } else {
                    openOrderConfirm(carInfo, packageBean);
                }
            }
        });
    }

    private void checkAuth(Action0 next) {
        // The loading dialog cannot be cancelled by the user and stays until onAuthResult
        // dismisses it.
        LoadingDialog.showLoadingCancelable(getContext(), false);
        // The context must be an Activity for this cast; the same code 119 is passed again when
        // judging the result.
        UserAuthHelper.checkAuthAsync((Activity) context, 119, bean -> onAuthResult(next, bean));
    }

    private void onAuthResult(Action0 next, UserAuthStepBean bean) {
        LoadingDialog.dismissLoading();
        // When auth does not pass, next is never run and the flow stops here.
        if (UserAuthHelper.isAuthPassed(getContext(), 119, bean))
            next.call();
    }

    private void openOrderConfirm(CarInfoBean carInfo, CarList.PackageListBean packageBean) {
        // The package dialog is closed before leaving for the order screen.
        if (mealDialog != null && mealDialog.isShowing()) {
            mealDialog.dismiss();
        }
        SelectCarBean selectCarBean = new SelectCarBean();
        // A package marked "0" brings its own start, end and day count; otherwise the panel's
        // current day-rent times are used.
        if (packageBean.getIsRecommend().equals("0")) {
            selectCarBean.fromTime = packageBean.getStartDateTime();
            selectCarBean.toTime = packageBean.getEndDateTime();
            selectCarBean.rentDay = packageBean.getRentDay();
        } else {
            selectCarBean.fromTime = startTime;
            selectCarBean.toTime = endTime;
            selectCarBean.rentDay = rentDay;
        }

        // The city chosen by the host wins over the last non-null address location.
        MyLocation location = cityLocation != null ? cityLocation : currentLocation;
        if (location != null) {
            selectCarBean.fromCityId = location.getCitycode();
            selectCarBean.fromCityName = location.getCity();
        }
        // bookDayPark is null after setDayTime changed the time, and then the pickup store fields
        // stay unset.
        if (bookDayPark != null) {
            selectCarBean.fromDeptNo = bookDayPark.getParkNo();
            selectCarBean.fromDeptName = bookDayPark.getParkName();
        }
        // Return city, store, coordinates and address name are copied from pickup, so the car is
        // returned where it was taken.
        selectCarBean.toCityId = selectCarBean.fromCityId;
        selectCarBean.toCityName = selectCarBean.fromCityName;
        selectCarBean.toDeptNo = selectCarBean.fromDeptNo;
        selectCarBean.toDeptName = selectCarBean.fromDeptName;
        if (bookDayPark != null) {
            selectCarBean.startLating = bookDayPark.getLatitude();
            selectCarBean.startlongtitue = bookDayPark.getLongitude();
        }
        selectCarBean.startDetailAddressName = selectCarBean.fromDeptName;
        selectCarBean.endLating = selectCarBean.startLating;
        selectCarBean.endlongtitue = selectCarBean.startlongtitue;
        selectCarBean.endDetailAddressName = selectCarBean.startDetailAddressName;

        if (location != null) {
            // Coordinates are turned into strings by concatenating with an empty string.
            selectCarBean.selectCityLat = location.getLat() + "";
            selectCarBean.selectCityLon = location.getLon() + "";
        }
        // Pickup and return types are fixed to "1" for this flow.
        selectCarBean.pickType = "1";
        selectCarBean.returnType = "1";

        Intent intent = new Intent(getContext(), OrderConfirmedActivity.class);
        intent.putExtra("dayInfo", selectCarBean);
        intent.putExtra("carInfo", carInfo.getModelListBean());
        intent.putExtra("packageId", packageBean.getRentProductID());
        intent.putExtra("needRecommend", packageBean.getIsRecommend());
        intent.putExtra("businessType", "0");
        intent.putExtra("customPackageId", packageBean.getCustomPackageId());
        // The enterprise discount is passed only when the car has benefits and the package has a
        // discount description.
        if (carInfo.getEnterpriseBenefitsBean() != null && !TextUtils.isEmpty(packageBean.getCoDisdountDesc()))
            intent.putExtra("enterprise_discount", carInfo.getEnterpriseBenefitsBean());

        // Manual-handling cars also pass their pickup description and phone to the order screen.
        if (carInfo.getModelListBean().isManMade()) {
            intent.putExtra("isManMade", true);
            intent.putExtra("ManMadeText", carInfo.getModelListBean().getTakeCarDesc());
            intent.putExtra("ManMadePhone", carInfo.getModelListBean().getTakePhone());
        }
        intent.putExtra("MealText", packageBean.getRemark());
        intent.putExtra("orderManageType", 0);
        getContext().startActivity(intent);
    }

    /**
     * 获取预约单可预约时间点
     */
    public void requestAppointTimes() {
        // Cancelling the earlier request first means only the latest response can open a picker.
        SubscriptionUtils.unsubscribe(subscription);
        AppointBookFsScheduleReq req = new AppointBookFsScheduleReq();
        subscription = Network.getBNApi()
                .queryAppointTimeOfSeven(new OutMessage<>(req))
                .compose(new ResponseTransformer(getContext(), -1).transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {
                    @Override
                    public void _onNext(Object o) {
                        handleAppointTimes((AppointBookFsScheduleResp) o);
                    }

                    public void handleAppointTimes(AppointBookFsScheduleResp res) {
                        // The response is dropped if the hosting activity is no longer alive, so
                        // no picker or toast is shown on a dead screen.
                        if (!AppUtils2.isActivityAlive(BookCarListView.this.getContext())) {
                            return;
                        }
                        // A null response or an empty date list shows a toast and no picker.
                        if (res == null || res.getAppointDate() == null || res.getAppointDate().size() == 0) {
                            ToastUtils.makeToast(BookCarListView.this.context, "该网点暂无可预约时间，请更换其他网点预约车辆");
                            return;
                        }
                        // The picker opens with the current minTime as its starting selection.
                        BookTakeCarPicker mDatePickerView = new BookTakeCarPicker((Activity) BookCarListView.this.getContext(), res, minTime);
                        mDatePickerView.setOnDatePickListener(t -> handleTimeSelected(t));
                        mDatePickerView.show();
                    }

                    private void handleTimeSelected(String time) {
                        // setMinTime redraws the text and clears bookMinPark only when the time
                        // changed, but the host is notified of every pick.
                        setMinTime(time);
                        clickListener.onTimeSelected(time);
                    }

                    @Override
                    public void _onError(String code, String error) {
                        // Server or network errors are shown to the user as a toast with the
                        // returned message.
                        ToastUtils.makeToast(BookCarListView.this.context, error);
                    }
                });
    }

    public void setClickListener(HomeCarListClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Implemented by the host: it handles address selection, starts the calendar intent it is
     * given, and receives each appointment time picked.
     */
    public interface HomeCarListClickListener {
        void onAddressClick();

        void onCalendarResult(Intent intent);

        void onTimeSelected(String time);
    }

    /**
     * 车型选择插桩
     * @param eventName
     * @param ownership
     * @param carName
     * @param companyName
     * @param carSection
     */
    private void trackCarSelect(String eventName, String ownership, String carName, String companyName, int carSection){
        // Any exception, for example when no non-null location has reached setAddress so
        // currentLocation is null, is caught and printed and the event is not sent.
        try {
            HashMap<String, String> tag = new HashMap<>(4);
            tag.put("cityName", currentLocation.getCity());
            // Ownership and company are put into the map only when non-empty, while city, car name
            // and section are always put.
            if (!TextUtils.isEmpty(ownership))
                tag.put("ownership", ownership);
            tag.put("carName", carName);
            if (!TextUtils.isEmpty(companyName))
                tag.put("companyName", companyName);
            tag.put("carSection", carSection + "");
            Statistics.INSTANCE.appExperienceEvent(context, eventName, tag);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
