/*
 * Lists bookable cars and turns a tap on one into an order confirmation screen. The booking type,
 * location, times, parks and cars come from the newInstance arguments read in onCreate, or later
 * from reload, which refreshes the header and refills the same list. A tap branches on the type:
 * type 1 opens a package dialog for proprietary cars or books a third-party car directly, both
 * behind an async auth check, and type 2 opens the minute-booking confirm screen. A scroll
 * listener and a delayed Runnable dispatch a synthetic cancel event to the list when a settling
 * scroll pauses for 20 ms.
 */
package com.zendalia.qhzc.ui.home2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.ui.activity.FSBookConfirmOrderActivity;
import com.zendalia.qhzc.ui.activity.OrderConfirmedActivity;
import com.zendalia.qhzc.ui.home.bean.BookInfoBean;
import com.zendalia.qhzc.ui.home.book.BookCarListAdapter;
import com.zendalia.qhzc.ui.home.book.BookDaySetMealView;
import com.zendalia.qhzc.ui.home.book.BookSetMealDialog;
import com.zendalia.qhzc.view.AlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.NonSelfCarPriceGatherNewResp;
import qhzc.zendalia.com.model.NonSelfCarPriceGatherResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.util.DateUtil;
import app.util.LoadingDialog;

import rx.functions.Action0;

/**
 * <p>Description : 预约车辆列表界面。<br>
 * <p>
 */
public class BookCarListFragment extends BaseFragment {

    private TextView addressView;
    private TextView timeView;
    private RecyclerView recyclerView;

    private BookCarListAdapter carListAdapter;
    private List<CarInfoBean> carList = new ArrayList<>();

    private BookSetMealDialog setMealDialog; //选择套餐弹框

    /**
     * Value 1 shows a start–end day range and books through the package or third-party flows.
     * Value 2 shows a single minute time and opens the minute confirm screen. Any other value
     * leaves the time text unchanged and makes item taps do nothing.
     */
    private int bookType = 1;
    private MyLocation currentLocation;
    private String minTime;
    private String startTime;
    private String endTime;
    private String rentDay;
    /**
     * bookDayPark is used as both the pickup and return park for type-1 orders. bookMinPark is
     * only passed to the type-2 confirm screen.
     */
    private ParkBean bookDayPark;
    private ParkBean bookMinPark;


    /**
     * The list is stored as a Serializable, so the caller's List must be a serializable
     * implementation such as ArrayList, or the cast throws.
     */
    public static BookCarListFragment newInstance(int bookType, MyLocation currentLocation,
                                                  BookInfoBean bookInfoBean,
                                                  List<CarInfoBean> carListBean) {

        Bundle bundle=new Bundle();
        bundle.putSerializable("bookType", bookType);
        bundle.putParcelable("currentLoc", currentLocation);
        bundle.putSerializable("bookInfoBean", bookInfoBean);
        bundle.putSerializable("carListBean", (Serializable) carListBean);
        BookCarListFragment fragment=new BookCarListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private BookInfoBean bookInfo;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // bookType was boxed by putSerializable, so it is read back the same way and unboxed.
            bookType=(int) getArguments().getSerializable("bookType");
            currentLocation=getArguments().getParcelable("currentLoc");
            bookInfo=(BookInfoBean) getArguments().getSerializable("bookInfoBean");

            List<CarInfoBean> data =(List)getArguments().getSerializable("carListBean");
            // A null or empty argument leaves carList empty. Otherwise the items are copied into
            // the same list that initView hands to the adapter.
            carList.clear();
            if (data != null && data.size() > 0) {
                carList.addAll(data);
            }
            // Without a BookInfoBean, the times, rent days and parks stay null.
            if (bookInfo != null) {
                minTime = bookInfo.getBookMinTime();
                startTime = bookInfo.getBookStartTime();
                endTime = bookInfo.getBookEndTime();
                rentDay = bookInfo.getRentDay();
                bookDayPark = bookInfo.getBookDayParkBean();
                bookMinPark = bookInfo.getBookMinParkBean();

            }
        }
    }

    @Override
    protected void initData() {
        refreshAddress();
        refreshTime();
    }

    private void refreshAddress(){
        // currentLocation must be non-null here; only its formatted address is shown.
        String simpleAddress = currentLocation.getFormatAddress();
        addressView.setText(simpleAddress);
    }

    @SuppressLint("SetTextI18n")
    private void refreshTime() {
        if (1 == bookType) {
            // Type 1 shows the start and end joined by a dash, each converted from the server
            // pattern to the day display pattern. The whole text is prefixed with a bar separator.
            String timeShow = DateUtil.formatTime(startTime, DateUtil.PATTERN_SERVER, DateUtil.PATTERN_DAY_SHOW);
            timeShow += "-";
            timeShow += DateUtil.formatTime(endTime, DateUtil.PATTERN_SERVER, DateUtil.PATTERN_DAY_SHOW);
            timeView.setText(" | " + timeShow);
        } else if (2 == bookType) {
            String timeShow = DateUtil.formatTime(minTime, DateUtil.PATTERN_SERVER, DateUtil.PATTERN_MINUTE_SHOW);
            timeView.setText(" | " + timeShow);
        }
    }

    @Override
    protected void initListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // scrollState mirrors the latest state. Leaving SETTLING removes any pending stop,
                // so a list that is being dragged or is idle is not sent the cancel event.
                scrollState = newState;
                if (RecyclerView.SCROLL_STATE_SETTLING != newState) {
                    handler.removeCallbacks(stopScrollRunnable);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Each scroll step pushes the stop back, so the runnable fires only after 20 ms in
                // SETTLING with no onScrolled call. For example, steps every 16 ms keep delaying
                // it, while a 25 ms gap lets it run.
                handler.removeCallbacks(stopScrollRunnable);

                if (RecyclerView.SCROLL_STATE_SETTLING == scrollState) {
                    handler.postDelayed(stopScrollRunnable, 20);
                }
            }
        });
        if (carListAdapter != null) {
            // The item click handler is attached only if initView has already created the adapter.
            carListAdapter.setOnItemClickListener(this::onCarItemClick);
        }
    }

    /**
     * -1 is not one of RecyclerView's scroll states. It marks that no state has been seen yet, or
     * that the stop runnable has just run.
     */
    private int scrollState = -1;
    /**
     * new Handler() binds to the Looper of the constructing thread. That thread must be the UI
     * thread, because the runnable touches recyclerView.
     */
    private Handler handler = new Handler();
    private Runnable stopScrollRunnable = new Runnable() {
        @Override
        public void run() {
            //取消惯性滑动
            scrollState = -1;
            // Down time and event time are both set to now, and a single ACTION_CANCEL at (0,0) is
            // dispatched straight to the list.
            MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
            recyclerView.dispatchTouchEvent(ev);
        }
    };

    private void onCarItemClick(View view, int position) {

        CarInfoBean carInfoBean = carListAdapter.getCarInfo(position);
        if (1 == bookType) {

            // Proprietary cars first pick a package in a dialog. Other cars book with the price
            // package the bean already holds, which may be null; openThirdCarConfirm handles that
            // case.
            if (carInfoBean.isProprietary()) {
                showSetMealDialog(carInfoBean, position);
            } else {
                bookThirdCar(carInfoBean, carInfoBean.getThirdCarPriceOkgBean());
            }
        } else if (2 == bookType) {
            openFsBookConfirm(carInfoBean);
        }

    }

    @Override
    protected void initView() {
        addressView = findView(R.id.tv_address_info);
        timeView = findView(R.id.tv_simple_time);
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The adapter is built over the carList field itself, which onCreate and reload fill.
        carListAdapter = new BookCarListAdapter(getContext(), carList);
        recyclerView.setAdapter(carListAdapter);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_car_list, parent, false);
    }


    /**
     * Replaces the whole booking context in place. A null temBookInfo keeps the previous times and
     * parks, while carListBean must be non-null because it is added straight to carList. The views
     * must already exist, since the header and adapter are used directly.
     */
    public void reload(int bookType, MyLocation temLocation, BookInfoBean temBookInfo, List<CarInfoBean> carListBean) {
        this.bookType = bookType;
        this.currentLocation = temLocation;
        this.bookInfo = temBookInfo;
        if (bookInfo != null) {
            minTime = bookInfo.getBookMinTime();
            startTime = bookInfo.getBookStartTime();
            endTime = bookInfo.getBookEndTime();
            rentDay = bookInfo.getRentDay();
            bookDayPark = bookInfo.getBookDayParkBean();
            bookMinPark = bookInfo.getBookMinParkBean();

        }
        refreshAddress();
        refreshTime();
        carList.clear();
        carList.addAll(carListBean);
        carListAdapter.notifyDataSetChanged();
    }


    //选择套餐弹框
    private void showSetMealDialog(final CarInfoBean carInfoBean, final int position) {

        // Only one package dialog is kept: if one is showing, it is dismissed before the field is
        // replaced by a fresh dialog for this car.
        if (setMealDialog != null && setMealDialog.isShowing()) {
            setMealDialog.dismiss();
        }

        setMealDialog = new BookSetMealDialog(getContext());
        BookDaySetMealView bookDaySetMealView = new BookDaySetMealView(getContext());
        bookDaySetMealView.setDatas(carInfoBean);
        setMealDialog.setContentView(bookDaySetMealView);
        setMealDialog.show();

        bookDaySetMealView.setOnBookSetMealListener(new BookDaySetMealView.OnBookSetMealListener() {
            @Override
            public void onCloseRequested(BookDaySetMealView bookDaySetMealView) {
                setMealDialog.dismiss();
            }

            @Override
            public void onSetMealConfirmed(BookDaySetMealView bookDaySetMealView, CarList.PackageListBean packageListBean) {
                // Confirming a package goes through the auth check. confirmPackage runs only if
                // the check passes, using the package and car captured here.
                checkAuthThen(() -> confirmPackage(packageListBean, carInfoBean));
            }

            private void confirmPackage(CarList.PackageListBean packageListBean, CarInfoBean carInfoBean) {
                // An isRecommend of "0" first shows a notice dialog and opens the order only from
                // its positive button; any other value opens the order directly.
                // openOrderConfirmed uses the same "0" test to choose the package's own dates.
                if (packageListBean.getIsRecommend().equals("0")) {//是推荐套餐
                    new AlertDialog(getContext()).builder().setTitle("温馨提示")
                            .setMsg("您选择的推荐套餐可能会改变还车时间，提前还车不退还租金")
                            .setPositiveButton("我知道了", (v) -> {
                                openOrderConfirmed(carInfoBean, packageListBean);
                            })
                            .show();
                } else {
                    openOrderConfirmed(carInfoBean, packageListBean);
                }
            }
        });
    }

    /**
     * The same code 119 goes to checkAuthAsync and isAuthPassed, so both must change together. The
     * loading is dismissed in the callback whatever the result.
     */
    private void checkAuthThen(Action0 action) {
        LoadingDialog.showLoadingCancelable(getContext(), false);
        UserAuthHelper.checkAuthAsync(getActivity(), 119, s -> onAuthResult(action, s));
    }

    private void onAuthResult(Action0 action, UserAuthStepBean authBean) {
        LoadingDialog.dismissLoading();
        boolean authPassed = UserAuthHelper.isAuthPassed(getContext(), 119, authBean);
        if (authPassed) {
            // When the check fails, nothing runs here; the loading dialog has already been
            // dismissed above.
            action.call();
        }
    }

    //跳转订单确认页
    private void openOrderConfirmed(CarInfoBean carInfoBean, CarList.PackageListBean packageListBean) {
        // The package dialog is closed before leaving, whether the order came straight from
        // confirm or through the notice dialog.
        if (setMealDialog != null && setMealDialog.isShowing()) {
            setMealDialog.dismiss();
        }
        SelectCarBean orderSelectCarBean = new SelectCarBean();
        // Times come from the package when isRecommend is "0", and otherwise from the booked
        // values. For example, a package with "1" keeps the startTime, endTime and rentDay read
        // from BookInfoBean.
        if (packageListBean.getIsRecommend().equals("0")) {//是推荐套餐
            orderSelectCarBean.fromTime = packageListBean.getStartDateTime();
            orderSelectCarBean.toTime = packageListBean.getEndDateTime();
            orderSelectCarBean.rentDay = packageListBean.getRentDay();
        } else {
            orderSelectCarBean.fromTime = startTime;
            orderSelectCarBean.toTime = endTime;
            orderSelectCarBean.rentDay = rentDay;
        }
        orderSelectCarBean.fromCityId = currentLocation.getCitycode();
        orderSelectCarBean.fromCityName = currentLocation.getCity();
        // Without a day park, the dept number and name are not set, and the copies below carry
        // those unset values to the return side too.
        if (bookDayPark != null) {
            orderSelectCarBean.fromDeptNo = bookDayPark.getParkNo();
            orderSelectCarBean.fromDeptName = bookDayPark.getParkName();
        }
        // Return city, park, coordinates and address name all mirror the pickup values, so pickup
        // and return point at the same place.
        orderSelectCarBean.toCityId = orderSelectCarBean.fromCityId;
        orderSelectCarBean.toCityName = orderSelectCarBean.fromCityName;
        orderSelectCarBean.toDeptNo = orderSelectCarBean.fromDeptNo;
        orderSelectCarBean.toDeptName = orderSelectCarBean.fromDeptName;
        if (bookDayPark != null) {
            orderSelectCarBean.startLating = bookDayPark.getLatitude();
            orderSelectCarBean.startlongtitue = bookDayPark.getLongitude();
        }
        orderSelectCarBean.startDetailAddressName = orderSelectCarBean.fromDeptName;
        orderSelectCarBean.endLating = orderSelectCarBean.startLating;
        orderSelectCarBean.endlongtitue = orderSelectCarBean.startlongtitue;
        orderSelectCarBean.endDetailAddressName = orderSelectCarBean.startDetailAddressName;
        orderSelectCarBean.selectCityLat = currentLocation.getLat() + "";
        orderSelectCarBean.selectCityLon = currentLocation.getLon() + "";
        orderSelectCarBean.pickType = "1";
        orderSelectCarBean.returnType = "1";

        Intent intent = new Intent(getContext(), OrderConfirmedActivity.class);
        intent.putExtra("dayInfo", orderSelectCarBean);
        intent.putExtra("carInfo", carInfoBean.getModelListBean());
        intent.putExtra("packageId", packageListBean.getRentProductID());
        intent.putExtra("needRecommend", packageListBean.getIsRecommend());
        intent.putExtra("businessType",  "0");
        intent.putExtra("customPackageId", packageListBean.getCustomPackageId());
        // The enterprise discount is passed only when the car has benefits and the chosen package
        // has a non-empty discount description.
        if (carInfoBean.getEnterpriseBenefitsBean() != null && !TextUtils.isEmpty(packageListBean.getCoDisdountDesc())) {
            intent.putExtra("enterprise_discount", carInfoBean.getEnterpriseBenefitsBean());
        }
        // Man-made cars add a flag plus the pickup description and phone from the model bean.
        // Other cars send none of these three extras.
        if (carInfoBean.getModelListBean().isManMade()) {
            intent.putExtra("isManMade", true);
            intent.putExtra("ManMadeText", carInfoBean.getModelListBean().getTakeCarDesc());
            intent.putExtra("ManMadePhone", carInfoBean.getModelListBean().getTakePhone());
        }
        intent.putExtra("MealText", packageListBean.getRemark());
        // This path always sends orderManageType 0, while the third-party path takes the value
        // from the chosen car.
        intent.putExtra("orderManageType", 0);
        getContext().startActivity(intent);
    }


    /**
     * Third-party cars skip the package dialog and only pass the auth check before the confirm
     * screen opens.
     */
    private void bookThirdCar(final CarInfoBean carInfoBean, NonSelfCarPriceGatherResp.ThirdCarPriceOkgBean selectPkPriceInfo) {
        checkAuthThen(() -> startThirdCarBooking(carInfoBean, selectPkPriceInfo));
    }

    private void startThirdCarBooking(CarInfoBean carInfoBean, NonSelfCarPriceGatherResp.ThirdCarPriceOkgBean selectPkPriceInfo) {
        openThirdCarConfirm(carInfoBean, selectPkPriceInfo);
    }

    private void openFsBookConfirm(CarInfoBean carInfoBean) {
        // Minute bookings use minTime and bookMinPark rather than the day times or bookDayPark,
        // and they open without the auth check used by the type-1 paths.
        FSBookConfirmOrderActivity.start(getContext(), minTime, currentLocation, bookMinPark, carInfoBean.getCarModelBean(), carInfoBean.getEnterpriseBenefitsBean());

    }

    //跳转订单确认页
    private void openThirdCarConfirm(CarInfoBean carInfoBean, NonSelfCarPriceGatherResp.ThirdCarPriceOkgBean priceOkgBean) {
        SelectCarBean orderSelectCarBean = new SelectCarBean();
        String needRecommend = "";
        // needRecommend falls back to "1" when the car has no price package.
        if (priceOkgBean != null) {
            needRecommend = priceOkgBean.getIsRecommend();
        } else {
            needRecommend = "1";
        }

        // Package dates are used only when the package exists and isRecommend() returns true. A
        // null package uses the booked start, end and rent days.
        if (priceOkgBean != null && priceOkgBean.isRecommend()) {
            orderSelectCarBean.fromTime = priceOkgBean.getStartDateTime();
            orderSelectCarBean.toTime = priceOkgBean.getEndDateTime();
            orderSelectCarBean.rentDay = priceOkgBean.getRentDay();
        } else {
            orderSelectCarBean.fromTime = startTime;
            orderSelectCarBean.toTime = endTime;
            orderSelectCarBean.rentDay = rentDay;
        }
        // From here, the location and park fields are filled exactly as in openOrderConfirmed,
        // with the return side mirroring pickup.
        orderSelectCarBean.fromCityId = currentLocation.getCitycode();
        orderSelectCarBean.fromCityName = currentLocation.getCity();
        if (bookDayPark != null) {
            orderSelectCarBean.fromDeptNo = bookDayPark.getParkNo();
            orderSelectCarBean.fromDeptName = bookDayPark.getParkName();
        }
        orderSelectCarBean.toCityId = orderSelectCarBean.fromCityId;
        orderSelectCarBean.toCityName = orderSelectCarBean.fromCityName;
        orderSelectCarBean.toDeptNo = orderSelectCarBean.fromDeptNo;
        orderSelectCarBean.toDeptName = orderSelectCarBean.fromDeptName;
        if (bookDayPark != null) {
            orderSelectCarBean.startLating = bookDayPark.getLatitude();
            orderSelectCarBean.startlongtitue = bookDayPark.getLongitude();
        }
        orderSelectCarBean.startDetailAddressName = orderSelectCarBean.fromDeptName;
        orderSelectCarBean.endLating = orderSelectCarBean.startLating;
        orderSelectCarBean.endlongtitue = orderSelectCarBean.startlongtitue;
        orderSelectCarBean.endDetailAddressName = orderSelectCarBean.startDetailAddressName;
        orderSelectCarBean.selectCityLat = currentLocation.getLat() + "";
        orderSelectCarBean.selectCityLon = currentLocation.getLon() + "";
        orderSelectCarBean.pickType = "1";
        orderSelectCarBean.returnType = "1";

        Intent intent = new Intent(getContext(), OrderConfirmedActivity.class);
        intent.putExtra("dayInfo", orderSelectCarBean);

        NonSelfCarPriceGatherNewResp.NonSelfCarBean carBean = carInfoBean.getNonSelfCarBean();
        // The model's cars are listed per owner; this list offers no choice, so it takes the first.
        NonSelfCarPriceGatherNewResp.UmListBean.DtoListBean car = carInfoBean.getUmList().get(0).getDtoList().get(0);
        // Model-level fields (model, name, picture, feature, deposit limit) come from carBean. Car
        // number, plate, position, addresses and price come from the chosen car.
        CarList.ModelListBean modelListBean = new CarList.ModelListBean();
        modelListBean.setCarModel(carBean.getCarModel());
        modelListBean.setType("0");
        modelListBean.setCarNo(car.getCarNo());
        modelListBean.setPlateNo(car.getPlateNo());
        modelListBean.setModelPic(carBean.getFileUrl());
        modelListBean.setModelName(carBean.getModelName());
        modelListBean.setFeatureName(carBean.getFeatureName());
        modelListBean.setLatitude(car.getLatitude());
        modelListBean.setLongitude(car.getLongitude());
        modelListBean.setAddressSimple(car.getAddressSimple());
        modelListBean.setAddressDetail(car.getAddressDetail());
        modelListBean.setCarPrice(car.getCarPrice());
        modelListBean.setDepositLimitPrice(carBean.getDepositLimitPrice());

        intent.putExtra("carInfo", modelListBean);
        // Without a price package, packageId, customPackageId and MealText are sent as null.
        intent.putExtra("packageId", priceOkgBean != null ? priceOkgBean.getPkPriceFlag() : null);
        intent.putExtra("needRecommend", needRecommend);
        intent.putExtra("businessType",  "0");
        intent.putExtra("customPackageId", priceOkgBean != null ? priceOkgBean.getCustomPackageId() : null);
        intent.putExtra("MealText", priceOkgBean != null ? priceOkgBean.getPkPriceDesc() : null);
        intent.putExtra("orderManageType", car.getOrderManageType());
        getContext().startActivity(intent);
    }


}
