/*
 * Holds the state for booking a long-term rental car (start and end time, month count, selected
 * pick-up park, cached city id) and loads the list of cars for it. A load goes through
 * `loadDayDatas`, then `dayAdCodeTransCityId` (resolves and caches the city id), then
 * `queryDayCarList` and `queryDayProprietaryCarList`. The last one requests the car list, sorts
 * it, fetches discount labels and converts each model into a `CarInfoBean`. Results and failures
 * go to the `OnLoadDataFinishListener`, which must be set before any load. Hiding, detaching or
 * changing the address clears the selected park, and a city change drops the cached city id.
 */
package com.zendalia.qhzc.longrent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import cn.com.gallelia.fszl.utils.FszlUtils;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.utils.ToastUtils;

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
import qhzc.zendalia.com.util.DecimalUtil;
import qhzc.zendalia.com.util.NetUtils;
import qhzc.zendalia.com.util.PubUtil;
import qhzc.zendalia.com.util.TimeUtil;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * 长租租车操作界面
 */
public class LongRentBookView extends ConstraintLayout {
    private Context mContext;
    /**
     * `getCurrentLoc` prefers `currentLoc` and falls back to `loc`, so every request reads its
     * city code from `currentLoc` whenever it is set.
     */
    private MyLocation loc, currentLoc;
    /**
     * Cached city id returned by `getCityByAdCode`; while it is non-empty the lookup is skipped,
     * and `setLocation` clears it when the location's city code no longer matches.
     */
    private String cityId;
    //用车开始时间
    private String bookStartTime;
    //用车结束时间
    private String bookEndTime;
    //用车的月数
    private String rentMonth;
    /**
     * Accumulated result of `queryDayCarList`; a load with `showLoading` true replaces it, a load
     * with false appends to it, and `clearDayListView` empties it.
     */
    List<CarInfoBean> dayCarList = new ArrayList<>();

    /**
     * Park chosen for pick-up and return; null means no park, which sends an empty dept id and the
     * default "0km" distance text.
     */
    private ParkBean bookDayParkBean;
    /**
     * Called without a null check in every completion path, so it must be set before
     * `loadDayDatas` runs.
     */
    private LongRentBookView.OnLoadDataFinishListener mOnLoadDataFinishListener;

    public LongRentBookView(Context context) {
        this(context, null);
    }

    public LongRentBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view itself, and `initDatas` then fills in the default
        // booking period.
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_book_new, this);

        initDatas();
    }

    /**
     * 重置已选网点
     */
    public void resetAllDatas() {
        // Only the selected park is reset; the times, month count, city id and car list are kept.
        try {
            bookDayParkBean = null;
        } catch (Exception e) {
        }
    }

    /**
     * Example: called at any time on March 14, this gives a start of March 15 10:00:00.000 and an
     * end of June 15 10:00. A start of November 30 gives an end of February 28 or 29, because
     * `Calendar.add` clamps the day of the month. The month count is fixed at "3" to match.
     */
    private void initDatas() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        bookStartTime = TimeUtil.getStringTime(calendar.getTimeInMillis(),
                TimeUtil.FORMAT5);
        calendar.add(Calendar.MONTH, 3);
        bookEndTime = TimeUtil.getStringTime(calendar.getTimeInMillis(),
                TimeUtil.FORMAT5);
        rentMonth = "3";
    }

    @Override
    protected void onDetachedFromWindow() {
        // The park is cleared before the view is detached.
        resetAllDatas();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both `INVISIBLE` and `GONE` clear the selected park, while showing the view again keeps
        // it.
        if (VISIBLE != visibility) {
            resetAllDatas();
        }
    }

    /**
     * Only stores the locations; unlike `setAddress`, it keeps the car list and the selected park.
     */
    public void setDatas(MyLocation loc, MyLocation currentLoc) {
        setLocation(loc, currentLoc);
    }

    /**
     * 更新地址，城市变化时清空已缓存的cityId
     */
    private void setLocation(MyLocation loc, MyLocation currentLoc) {
        this.loc = loc;
        this.currentLoc = currentLoc;
        // A successful lookup writes `cityId` back into the current location's city code, so an
        // unchanged location compares equal and keeps the cache. A location from another city
        // differs, and the next load resolves the id again.
        if (!TextUtils.isEmpty(cityId)) {
            if (!TextUtils.equals(getCurrentLoc().getCitycode(), cityId)) {
                cityId = null;
            }
        }
    }

    /**
     * A new address makes the previous cars and park meaningless, so both are dropped after the
     * location is stored.
     */
    public void setAddress(MyLocation loc, MyLocation currentLoc) {
        setLocation(loc, currentLoc);
        clearDayListView();
        bookDayParkBean = null;
    }

    public void setDayTime(@NonNull SelectCarBean carBean) {
        // The period is replaced and the list cleared only when at least one of month count, start
        // or end differs. Passing the same selection again leaves the loaded cars in place.
        if (!(TextUtils.equals(rentMonth, carBean.rentDay) && TextUtils.equals(bookStartTime, carBean.fromTime)
                && TextUtils.equals(bookEndTime, carBean.toTime))) {
            rentMonth = carBean.rentDay;
            bookStartTime = carBean.fromTime;
            bookEndTime = carBean.toTime;
            clearDayListView();
        }
    }

    public void loginSuccess() {
        //界面可见时才清空
        if (VISIBLE != getVisibility()) {
            return;
        }

        clearDayListView();
    }

    private void clearDayListView() {
        dayCarList.clear();
    }

    /**
     * Returns null if neither location was ever set, and callers use the result directly, so
     * `setDatas` or `setAddress` must come first.
     */
    public MyLocation getCurrentLoc() {
        return currentLoc == null ? loc : currentLoc;
    }

    private void queryDayCarList(boolean showLoading) {
        queryDayProprietaryCarList(carInfos -> {
            // With `showLoading` false the new cars are appended to what is already held rather
            // than replacing it.
            if (showLoading) {
                dayCarList.clear();
            }
            // A null or empty result reaches the listener as null, while the car list keeps only
            // whatever it held before.
            if (carInfos == null || carInfos.size() == 0) {
                mOnLoadDataFinishListener.onLoadDataFinish(null);
            } else {
                dayCarList.addAll(carInfos);
                mOnLoadDataFinishListener.onLoadDataFinish(carInfos);
            }

            if (!TextUtils.isEmpty(mSelfCarListErrorMsg)) {
                ToastUtils.makeToast(mContext, mSelfCarListErrorMsg);
            }
        }, (errorCode, errorMsg) -> {
            mOnLoadDataFinishListener.onLoadDataFail(errorCode, errorMsg);
            // A failure is toasted only when a park is selected; otherwise only the listener is
            // told.
            if (bookDayParkBean != null) {
                ToastUtils.makeToast(mContext, !TextUtils.isEmpty(mSelfCarListErrorMsg) ? mSelfCarListErrorMsg : errorMsg);
            }
        });
    }

    private String mSelfCarListErrorMsg;

    private void queryDayProprietaryCarList(@NonNull Action1<List<CarInfoBean>> success, @NonNull Action2<String, String> fail) {
        // Reset on every query, before the request is built.
        mSelfCarListErrorMsg = null;
        MyLocation currentLoc = getCurrentLoc();
        CarListReq carListReq = new CarListReq();
        // By now the current location's city code holds the resolved city id, and pick-up and
        // return use the same city.
        carListReq.carOutCityId = currentLoc.getCitycode();
        carListReq.carInCityId = carListReq.carOutCityId;
        carListReq.carOutDateTimeOrder = bookStartTime;
        carListReq.carInDateTimeOrder = bookEndTime;
        carListReq.carOutFlag = "1";
        carListReq.carInFlag = "1";
        carListReq.orderType = "0";
        // Pick-up and return also share the same park; an empty dept id is sent when none is
        // selected.
        carListReq.carOutDeptId = bookDayParkBean != null ? bookDayParkBean.getParkNo() : "";
        carListReq.carInDeptId = carListReq.carOutDeptId;
        carListReq.needRecommend = "0";
        carListReq.longRentFlag = "1";
        // The month count selected through `setDayTime` (default "3") travels as the long-rent
        // month field.
        carListReq.longRentMonth = rentMonth;

        Network.api()
                .queryCarList(new OutMessage<>(carListReq))
                .compose(new RxResultHelper(mContext, 112).handleResult())
                .subscribe(new RxSubscriber<CarList>(mContext, true) {
                    @Override
                    public void _onNext(CarList list) {
                        List<CarList.ModelListBean> modelList = list.getModelList();
                        if (modelList != null && modelList.size() > 0) {
                            // Example: monthly prices "2800" and "3100" compare as 2800 − 3100 =
                            // −300, so the 2800 model comes first. A price that fails to parse
                            // compares as equal to anything.
                            Collections.sort(modelList, (o1, o2) -> {
                                //按最低价从低到高排序
                                try {
                                    int o1i = Integer.parseInt(o1.getAvgLowestPriceOfMonth());
                                    int o2i = Integer.parseInt(o2.getAvgLowestPriceOfMonth());
                                    return o1i - o2i;
                                } catch (Exception e) {
                                    return 0;
                                }
                            });
                            for (CarList.ModelListBean modelListBean : modelList) {
                                // Models without packages are not sorted, but they are still
                                // converted and returned below.
                                if (modelListBean.getPackageList() == null || modelListBean.getPackageList().size() <= 0)
                                    continue;

                                // Each model's packages are ordered by their own monthly average
                                // price with the same parse-or-equal rule.
                                Collections.sort(modelListBean.getPackageList(), (o1, o2) -> {
                                    //按套餐最低价从低到高排序
                                    try {
                                        int o1i = Integer.parseInt(o1.getAvgPriceOfMonth());
                                        int o2i = Integer.parseInt(o2.getAvgPriceOfMonth());
                                        return o1i - o2i;
                                    } catch (Exception e) {
                                        return 0;
                                    }
                                });
                            }
                            // Discount labels are fetched before conversion so that `setReduce` in
                            // `dayProprietaryDataTrans` can read them; the callback runs on both
                            // success and failure.
                            dayProprietaryDiscountMopActivityList(modelList, () -> {
                                EnterpriseBenefitsBean umEnterpriseBenefits = list.umEnterpriseBenefits;
                                // Enterprise benefits are passed on only when they carry a
                                // non-empty enterprise id, otherwise every car gets null.
                                umEnterpriseBenefits = umEnterpriseBenefits != null && !TextUtils.isEmpty(umEnterpriseBenefits.getEnterpriseId()) ? umEnterpriseBenefits : null;

                                // This local list shadows the field; the field is filled later in
                                // `queryDayCarList`.
                                List<CarInfoBean> dayCarList = new ArrayList<>();
                                for (CarList.ModelListBean modelListBean : modelList) {
                                    dayCarList.add(dayProprietaryDataTrans(modelListBean, umEnterpriseBenefits));
                                }
                                success.call(dayCarList);
                            });
                        } else {
                            // An empty model list skips the discount request and reports null.
                            success.call(null);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        fail.call(code, msg);
                    }
                });
    }

    /**
     * Builds one display bean per model, including the distance text, the price text and the fixed
     * self-operated flag and name.
     */
    final CarInfoBean dayProprietaryDataTrans(CarList.ModelListBean modelListBean, EnterpriseBenefitsBean umEnterpriseBenefits) {
        CarInfoBean carInfoBean = new CarInfoBean();
        carInfoBean.setEnterpriseBenefitsBean(umEnterpriseBenefits);
        carInfoBean.setModelListBean(modelListBean);
        carInfoBean.setCarTypeId(modelListBean.getCarTypeId());
        carInfoBean.setCarTypeText(modelListBean.getCarTypeText());
        carInfoBean.setPackageList(modelListBean.getPackageList());//车子套餐带过去
        carInfoBean.setCarPic(modelListBean.getModelPic());
        if (bookDayParkBean != null) {
            carInfoBean.setDistanceHandled(bookDayParkBean.getDistanceHandled());
            carInfoBean.setParkBean(bookDayParkBean);
        } else {
            carInfoBean.setDistanceHandled("距您0km");
        }
        {
            //把距离文案中的“您”换成用户所在的楼宇、道路或街道
            MyLocation currentLoc = getCurrentLoc();
            // Example: with the text "距您1.5km" and a building "Tower A", the address variant
            // becomes "距Tower A1.5km". With no building, road or street the "您" is simply removed.
            String userAddr = "";
            if (!TextUtils.isEmpty(currentLoc.getBuilding())) {
                userAddr = currentLoc.getBuilding();
            } else if (!TextUtils.isEmpty(currentLoc.getRoad())) {
                userAddr = currentLoc.getRoad();
            } else if (!TextUtils.isEmpty(currentLoc.getStreet())) {
                userAddr = currentLoc.getStreet();
            }
            carInfoBean.setSelectPark2TakeCarAddressDistanceHandled(carInfoBean.getDistanceHandled().replace("您", userAddr));
        }
        carInfoBean.setCarModel(modelListBean.getModelName());
        carInfoBean.setCarModelDetail(modelListBean.getFeatureName());
        carInfoBean.setReduce(modelListBean.getMaxDiscountLabel());
        // The price is wrapped in HTML markup, and the average lowest monthly price is inserted
        // unformatted.
        carInfoBean.setPriceHandled("最低 <font color=#0692fe>￥<big><big><strong>" + modelListBean.getAvgLowestPriceOfMonth() + "</strong></big></big></font> /月起");
        carInfoBean.setProprietary(true);
        carInfoBean.setProprietaryName("自营");
        return carInfoBean;
    }

    final void dayProprietaryDiscountMopActivityList(List<CarList.ModelListBean> modelList, @NonNull Action0 call) {
        // Sends one entry per model, in list order, with its car model and lowest monthly price,
        // plus the rent period from `rentMonth`.
        DiscountListReq findMaxDiscountReq = new DiscountListReq();
        findMaxDiscountReq.setCityId(getCurrentLoc().getCitycode());
        findMaxDiscountReq.setActivityScence("11");
        findMaxDiscountReq.setBizProduct("2");
        findMaxDiscountReq.setRentDays(rentMonth);
        List<DiscountListReq.CarMode> list = new ArrayList<>();
        for (int i = 0; i < modelList.size(); i++) {
            CarList.ModelListBean priceTableListBean = modelList.get(i);
            DiscountListReq.CarMode carMode = new DiscountListReq.CarMode();
            carMode.setCarModel(priceTableListBean.getCarModel());
            carMode.setRentMoney(priceTableListBean.getAvgLowestPriceOfMonth());
            list.add(carMode);
        }
        findMaxDiscountReq.setList(list);
        Network.api().findMaxDiscountMopActivityLabelList(new OutMessage<>(findMaxDiscountReq))
                .compose(new RxResultHelper(mContext, 112).handleResult())
                .subscribe(new RxSubscriber<DiscountListResp>(mContext, false) {
                    @Override
                    public void _onNext(DiscountListResp discountListResp) {
                        List<DiscountListResp.ConditionListBean> conditionList = discountListResp.getConditionList();
                        // Labels are matched to models by position, and only when the counts
                        // match. Example: 3 models and 2 conditions leave every label unchanged.
                        if (conditionList != null && conditionList.size() == modelList.size()) {
                            for (int i = 0; i < conditionList.size(); i++) {
                                modelList.get(i).setMaxDiscountLabel(conditionList.get(i).getMaxDiscountLabel());
                            }
                        }
                        call.call();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // A failed discount lookup still lets the list load, just without new
                        // labels.
                        call.call();
                    }
                });
    }

    /**
     * 加载列表数据
     */
    public void loadDayDatas(boolean showLoading) {
        // When the context is no longer usable, the method returns silently and the listener is
        // not called.
        if (!PubUtil.isOk4context(getContext())) {
            return;
        }

        dayAdCodeTransCityId(() -> {
            if (bookDayParkBean != null) {
                // The park's distance count is divided by 1000 for the km text, so a count of 1500
                // becomes 1.5 before formatting; this runs on every load, after the city id is
                // known.
                bookDayParkBean.setDistanceHandled("距您" + DecimalUtil.keepMostTwoDecimalPlaces(bookDayParkBean.getDistanceCount() / 1000d) + "km");
            }
            queryDayCarList(showLoading);
        }, () -> {
            // City resolution failures reach the listener with code "-1".
            mOnLoadDataFinishListener.onLoadDataFail("-1", "adCode转换cityId失败");
        });
    }

    private void dayAdCodeTransCityId(@NonNull Action0 success, @NonNull Action0 fail) {
        //若已经存在不执行获取操作
        if (!TextUtils.isEmpty(cityId)) {
            success.call();
            return;
        }

        // Without a network the lookup is not attempted: the user gets a toast and the failure
        // callback runs at once.
        if (!NetUtils.hasNetwork(mContext)) {
            ToastUtils.makeToast(mContext, "未连接到互联网,请检查网络。");
            fail.call();
            return;
        }
        QueryOpenCityReq openCityReq = new QueryOpenCityReq();
        openCityReq.adcode = getCurrentLoc().getCitycode();
        openCityReq.serviceType = "2";
        Network.api().getCityByAdCode(new OutMessage<>(openCityReq))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<OpenedCityBean>(mContext, false) {
                    @Override
                    public void _onNext(OpenedCityBean openedCityBean) {
                        // If the context went away before the response, neither callback runs, so
                        // the listener never hears about this load.
                        if (!FszlUtils.isOk4context(LongRentBookView.this.mContext)) {
                            return;
                        }

                        cityId = openedCityBean.getCityId();
                        // The city code and name of the current location are overwritten with the
                        // resolved values, which is what `setLocation` later compares against
                        // `cityId`.
                        getCurrentLoc().setCitycode(cityId);
                        getCurrentLoc().setCity(openedCityBean.getCityName());

                        success.call();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (!FszlUtils.isOk4context(LongRentBookView.this.mContext)) {
                            return;
                        }

                        // The server message is shown before the failure is passed on.
                        ToastUtils.makeToast(LongRentBookView.this.mContext, msg);
                        fail.call();
                    }
                });
    }

    public String getBookStartTime() {
        return bookStartTime;
    }

    public String getBookEndTime() {
        return bookEndTime;
    }

    public String getRentMonth() {
        return rentMonth;
    }

    /**
     * Does not clear the list; the park takes effect on the next `loadDayDatas`.
     */
    public void setBookDayParkBean(ParkBean park) {
        this.bookDayParkBean = park;
    }

    public void setOnLoadDataFinishListener(OnLoadDataFinishListener onLoadDataFinishListener) {
        this.mOnLoadDataFinishListener = onLoadDataFinishListener;
    }

    /**
     * `onLoadDataFinish` receives null when no cars came back, and `onLoadDataFail` receives
     * either the server's code and message or "-1" for a failed city lookup.
     */
    public interface OnLoadDataFinishListener {
        void onLoadDataFinish(List<CarInfoBean> carInfoBeans);

        void onLoadDataFail(String errorCode, String errorMsg);
    }

}
