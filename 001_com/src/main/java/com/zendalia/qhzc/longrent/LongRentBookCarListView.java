/*
 * Shows a bottom sheet that lists bookable cars for a long-term rental, with the pickup address,
 * start time and lease length above the list. A host fills it through setCarList, which stores the
 * booking times, month count and park that later steps read. The host receives address and time
 * taps through HomeCarListClickListener. Tapping a proprietary car opens a package dialog. On
 * confirm, the user's auth step is checked, an optional tips alert is shown, and a SelectCarBean
 * plus extras is sent to LongRentOrderConfirmedActivity. Selection events are reported to the
 * statistics service along the way.
 */
package com.zendalia.qhzc.longrent;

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

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.model.TimeReq;
import com.zendalia.qhzc.ui.home.bean.BookInfoBean;
import com.zendalia.qhzc.ui.home.book.BookSetMealDialog;
import com.zendalia.qhzc.ui.home3.HomeCarListAdapter;
import com.zendalia.qhzc.ui.longrent.LongRentOrderConfirmedActivity;
import com.zendalia.qhzc.view.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.UserAuth;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.util.DensityUtils;
import app.util.ItemType;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import app.util.HtmlTextUtils;
import qhzc.zendalia.com.util.TimeUtil;

import rx.functions.Action0;

/**
 * The view is itself the CoordinatorLayout that hosts the inflated sheet, which lets
 * BottomSheetBehavior attach to that child.
 */
public class LongRentBookCarListView extends CoordinatorLayout {

    private Context mContext;
    /**
     * The same list instance the adapter was built with. It is cleared and refilled in place so
     * the adapter sees changes, and click positions index into it.
     */
    private List<ItemType> mDataList = new ArrayList<>();
    private RecyclerView mCarListRv;
    private HomeCarListAdapter mCarListAdapter;
    private HomeCarListClickListener mClickListener;
    private ConstraintLayout mClBookAddressAndTime;
    private TextView mAddressTv;
    private TextView mStartTimeTv;
    private TextView mTvTenancy;
    private ImageView mCloseCarListIv;
    private RelativeLayout mRlBookEmptyView;
    /**
     * Location from the last setCarList call, null included. go2dayProprietaryOrderConfirm reads
     * its city and coordinates. mCurrentSelectLoc instead keeps only the last non-null location,
     * for reportBookEvent.
     */
    private MyLocation mCurrentLoc;
    private MyLocation mCurrentSelectLoc;
    private BottomSheetBehavior<ConstraintLayout> mBehavior;
    /** 长租开始时间 */
    private String bookStartTime;
    /** 长租结束时间 */
    private String bookEndTime;
    /** 长租的租期，单位月 */
    private String rentMonth;
    /**
     * Park from the last non-null BookInfoBean. It goes to the time picker callback and, when
     * present, fills the order's pickup and return park and coordinates.
     */
    private ParkBean bookDayParkBean;
    /**
     * Copied onto each clicked car and into the adapter; reset to false when the empty view is
     * shown.
     */
    private boolean mHighPriority = false;

    public LongRentBookCarListView(@NonNull Context context) {
        this(context, null);
    }

    public LongRentBookCarListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs once from the two-argument constructor, which the one-argument constructor delegates
     * to. It inflates the sheet, configures the behavior and list, then wires the click handlers.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.view_long_rent_book_car_list, this);
        // BottomSheetBehavior.from throws unless R.id.root is a direct child of this
        // CoordinatorLayout whose layout params carry a BottomSheetBehavior.
        mBehavior = BottomSheetBehavior.from(findViewById(R.id.root));

        //初始设置折叠时的高度
        mBehavior.setPeekHeight(DensityUtils.dip2px(getContext(), 310));
        //设置支持隐藏为true
        mBehavior.setHideable(true);
        // Starts hidden. Callers reveal it through setBehaviorState, and the 310 dp peek height
        // applies once it is collapsed.
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);


        mCarListRv = (RecyclerView) findViewById(R.id.recycler_view);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.car_list_recyclerview_divider));
        mCarListRv.addItemDecoration(dividerItemDecoration);
        mCarListRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        if (mCarListAdapter == null) {
            mCarListAdapter = new HomeCarListAdapter(getContext(), mDataList);
            mCarListRv.setAdapter(mCarListAdapter);
        }
        // Only items of type 102 that are proprietary cars are handled; any other click is
        // ignored. The item is cast from mDataList by position, so type 102 items must be
        // CarInfoBean.
        mCarListAdapter.setOnItemClickListener((type,v, position) -> {
            if (type == 102) {
                CarInfoBean carInfo = (CarInfoBean) mDataList.get(position);
                // Stamps the current high-priority flag on the car before it is passed to the
                // package dialog.
                carInfo.setHighPriority(mHighPriority);
                if (carInfo.isProprietary()) {
                    //自营
                    clickDayProprietary(carInfo, position);
                    reportBookEvent("rentCar_selectCarModel", "自营", carInfo.getCarModel(), "", position);
                }
            }
        });
        mCloseCarListIv = (ImageView) findViewById(R.id.iv_close);
        mRlBookEmptyView = (RelativeLayout) findViewById(R.id.rl_empty_view_book);
        mClBookAddressAndTime = (ConstraintLayout) findViewById(R.id.address_layout);
        mAddressTv = (TextView) findViewById(R.id.tv_address_info);
        mStartTimeTv = (TextView) findViewById(R.id.tv_start_time);
        mTvTenancy = (TextView) findViewById(R.id.tv_tenancy);
        mCloseCarListIv.setOnClickListener(v -> {
            if (mBehavior != null) {
                mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        // mClickListener is used without a null check, so setClickListener must be called before
        // these views can be tapped.
        mAddressTv.setOnClickListener(v -> mClickListener.onAddressClick());
        // The time and lease views open the same picker. It is built at tap time from the stored
        // start and end times and the month count.
        mStartTimeTv.setOnClickListener(v -> mClickListener.onDayTypeTimeClick(getSelectTimeDatas(), bookDayParkBean));
        mTvTenancy.setOnClickListener(v -> mClickListener.onDayTypeTimeClick(getSelectTimeDatas(), bookDayParkBean));
    }

    /*设置底部弹层状态回调*/
    public void setBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback bottomSheetCallback) {
        if (mBehavior != null) {
            mBehavior.setBottomSheetCallback(bottomSheetCallback);
        }
    }

    /**
     * 显示，隐藏用
     */
    public void setBehaviorState(@BottomSheetBehavior.State int state) {
        if (mBehavior != null) {
            mBehavior.setState(state);
        }
    }

    /*
     * 刷新车列表
     */
    public void setCarList(MyLocation location, BookInfoBean bookInfoBean, List<CarInfoBean> datas, boolean isHighPriority) {
        mClBookAddressAndTime.setVisibility(VISIBLE);
        mCurrentLoc = location;
        if (bookInfoBean != null) {
            bookStartTime = bookInfoBean.getBookStartTime();
            bookEndTime = bookInfoBean.getBookEndTime();
            rentMonth = bookInfoBean.getRentDay();
            bookDayParkBean = bookInfoBean.getBookDayParkBean();
        }
        setAddress(location);
        setTakeCarTimeData();
        if (datas != null && datas.size() > 0) {
            mDataList.clear();
            mDataList.addAll(datas);
            mRlBookEmptyView.setVisibility(View.GONE);
            mCarListRv.setVisibility(View.VISIBLE);
            mHighPriority = isHighPriority;
            if (mCarListAdapter == null) {
                mCarListAdapter = new HomeCarListAdapter(getContext(), mDataList);
                mCarListAdapter.setHighPriorityStatus(mHighPriority);
                mCarListRv.setAdapter(mCarListAdapter);
            } else {
                // The flag is passed before notifyDataSetChanged so rebinding uses the new value.
                mCarListAdapter.setHighPriorityStatus(mHighPriority);
                mCarListAdapter.notifyDataSetChanged();
            }
        } else {
            mRlBookEmptyView.setVisibility(View.VISIBLE);
            mCarListRv.setVisibility(View.GONE);
            mHighPriority = false;
        }
    }

    /**
     * 更新取车地址显示
     */
    private void setAddress(MyLocation location) {
        if (location != null) {
            String addressText = "取车地点" + " <big><font color=#0692fe><strong>" + location.getFormatAddress() + "</strong></font></big> ";
            HtmlTextUtils.setHtmlText(mAddressTv, addressText);
            mCurrentSelectLoc = location;
        }
    }

    /**
     * Re-parses the stored start and end strings from FORMAT5 into separate date (FORMAT3) and
     * time (FORMAT4) parts. The month count goes into rent_days as is.
     */
    private TimeReq getSelectTimeDatas() {
        TimeReq timeReq = new TimeReq();
        timeReq.pick_date = TimeUtil.getStringTime(bookStartTime, TimeUtil.FORMAT5, TimeUtil.FORMAT3);
        timeReq.pick_time = TimeUtil.getStringTime(bookStartTime, TimeUtil.FORMAT5, TimeUtil.FORMAT4);
        timeReq.return_date = TimeUtil.getStringTime(bookEndTime, TimeUtil.FORMAT5, TimeUtil.FORMAT3);
        timeReq.return_time = TimeUtil.getStringTime(bookEndTime, TimeUtil.FORMAT5, TimeUtil.FORMAT4);
        timeReq.rent_days = rentMonth;
        return timeReq;
    }

    /*设置取车时间和租期*/
    private void setTakeCarTimeData() {
        String addressText = "取车时间" + " <big><font color=#0692fe><strong>" + TimeUtil.getStringTime(bookStartTime, TimeUtil.FORMAT5, TimeUtil.FORMAT10) + "</strong></font></big> ";
        HtmlTextUtils.setHtmlText(mStartTimeTv, addressText);
        String tenancy = "租期" + " <big><font color=#0692fe><strong>" + rentMonth + "个月</strong></font></big> ";
        HtmlTextUtils.setHtmlText(mTvTenancy, tenancy);
    }

    /**
     * 点击自营车，弹出套餐选择，后续跳转
     */
    private void clickDayProprietary(final CarInfoBean bean, final int i) {
        if (mBookSetMealDialog != null && mBookSetMealDialog.isShowing()) {
            mBookSetMealDialog.dismiss();
        }
        mBookSetMealDialog = new BookSetMealDialog(getContext());
        LongRentBookSetMealView bookSetMealView = new LongRentBookSetMealView(getContext());
        bookSetMealView.setDatas(bean);
        mBookSetMealDialog.setContentView(bookSetMealView);
        mBookSetMealDialog.show();
        bookSetMealView.setOnBookSetMealListener(new LongRentBookSetMealView.OnBookSetMealListener() {
            @Override
            public void onClose(LongRentBookSetMealView view) {
                mBookSetMealDialog.dismiss();
            }

            @Override
            public void onOk(LongRentBookSetMealView view, final CarList.PackageListBean setMealBean) {
                // The order flow runs only if the auth check passes. A package whose isRecommend
                // is "0" first shows a tips alert and continues only when its button is pressed;
                // any other value goes straight on.
                checkUseCarCondition(() -> {
                    if (setMealBean.getIsRecommend().equals("0")) {
                        AlertDialog dialog = new AlertDialog(getContext()).builder().setTitle("温馨提示").setMsg(getContext().getString(R.string.set_meal_tips));
                        dialog.setPositiveButton("我知道了", view1 -> {
                            go2dayProprietaryOrderConfirm(bean, setMealBean);
                        });
                        dialog.show();
                    } else {
                        go2dayProprietaryOrderConfirm(bean, setMealBean);
                    }
                });
                // Called outside the auth callback, so this event is sent whether or not the check
                // passes.
                reportBookEvent("rentCar_selectSelfSupport", "", bean.getCarModel(), "", i);
            }
        });
    }

    /**
     * The last package dialog created, kept so later taps and the confirm step can dismiss it.
     */
    BookSetMealDialog mBookSetMealDialog;

    /**
     * Shows a loading dialog and asks UserAuth for the user's step with code 119. It then hides
     * the loading dialog and runs ok only when handleAuthStepWithDialog, given the same code,
     * returns true. mContext is cast to Activity, so this view must be created with an Activity
     * context.
     */
    final void checkUseCarCondition(Action0 ok) {
        ShowDialogUtil.showDialog(getContext(), false);
        UserAuth.getStep((Activity) mContext, 119, stepBean -> {
                ShowDialogUtil.dismiss();
                if (UserAuth.handleAuthStepWithDialog(getContext(), 119, stepBean)) {
                    ok.call();
                }
        });
    }

    /**
     * 选择套餐后跳转长租订单确认页
     */
    final void go2dayProprietaryOrderConfirm(CarInfoBean bean, CarList.PackageListBean setMealBean) {
        HashMap map = new HashMap();
        Statistics.INSTANCE.putEvent(getContext(), "Daily_Confirm_order_load", map);
        if (mBookSetMealDialog != null && mBookSetMealDialog.isShowing()) {
            mBookSetMealDialog.dismiss();
        }
        SelectCarBean selectCarBean = new SelectCarBean();

        if (setMealBean.getIsRecommend().equals("0")){
            selectCarBean.fromTime = setMealBean.getStartDateTime();
            selectCarBean.toTime = setMealBean.getEndDateTime();
            selectCarBean.rentDay = setMealBean.getRentDay();
        } else {
            selectCarBean.fromTime = bookStartTime;
            selectCarBean.toTime = bookEndTime;
            selectCarBean.rentDay = rentMonth;
        }
        selectCarBean.fromCityId = mCurrentLoc.getCitycode();
        selectCarBean.fromCityName = mCurrentLoc.getCity();
        // Without a park, the department and coordinates keep their defaults, and the return
        // fields copied below get those same defaults.
        if (bookDayParkBean != null) {
            selectCarBean.fromDeptNo = bookDayParkBean.getParkNo();
            selectCarBean.fromDeptName = bookDayParkBean.getParkName();
        }
        // Return city and park mirror the pickup ones, so the car is returned where it was taken.
        // These copies must come after the pickup assignments above.
        selectCarBean.toCityId = selectCarBean.fromCityId;
        selectCarBean.toCityName = selectCarBean.fromCityName;
        selectCarBean.toDeptNo = selectCarBean.fromDeptNo;
        selectCarBean.toDeptName = selectCarBean.fromDeptName;
        if (bookDayParkBean != null) {
            selectCarBean.startLating = bookDayParkBean.getLatitude();
            selectCarBean.startlongtitue = bookDayParkBean.getLongitude();
        }
        selectCarBean.startDetailAddressName = selectCarBean.fromDeptName;
        selectCarBean.endLating = selectCarBean.startLating;
        selectCarBean.endlongtitue = selectCarBean.startlongtitue;
        selectCarBean.endDetailAddressName = selectCarBean.startDetailAddressName;
        selectCarBean.selectCityLat = "" + mCurrentLoc.getLat();
        selectCarBean.selectCityLon = "" + mCurrentLoc.getLon();
        selectCarBean.pickType = "1";
        selectCarBean.returnType = "1";
        Intent intent = new Intent(getContext(), LongRentOrderConfirmedActivity.class);
        intent.putExtra("dayInfo", selectCarBean);
        intent.putExtra("carInfo", bean.getModelListBean());
        intent.putExtra("packageId", setMealBean.getRentProductID());
        intent.putExtra("needRecommend", setMealBean.getIsRecommend());
        intent.putExtra("businessType", "0");
        intent.putExtra("customPackageId", setMealBean.getCustomPackageId());
        if (bean.getEnterpriseBenefitsBean() != null && !TextUtils.isEmpty(setMealBean.getCoDisdountDesc())) {
            //如果用户有共享企业优惠，且车有共享企业优惠，需要传递这个值到订单确认界面
            intent.putExtra("enterprise_discount", bean.getEnterpriseBenefitsBean());
        }
        if (bean.getModelListBean().isManMade()) {
            //人工车需要传参数
            intent.putExtra("isManMade", true);
            intent.putExtra("ManMadeText", bean.getModelListBean().getTakeCarDesc());
            intent.putExtra("ManMadePhone", bean.getModelListBean().getTakePhone());
        }
        intent.putExtra("MealText", setMealBean.getRemark());
        intent.putExtra("orderManageType", 0);
        getContext().startActivity(intent);
    }

    /*地址、时间点击监听*/
    public interface HomeCarListClickListener {
        void onAddressClick();

        void onDayTypeTimeClick(TimeReq timeReq, ParkBean parkBean);
    }

    /*设置地址、时间点击监听*/
    public void setClickListener(HomeCarListClickListener listener) {
        mClickListener = listener;
    }

    /*上报预约选车埋点*/
    final void reportBookEvent(String eventName, String carType, String modeName, String brandName, int i) {
        try {
            HashMap map = new HashMap<>(4);
            // 地市名称
            map.put("cityName", mCurrentSelectLoc.getCity());
            // 车辆归属
            if (!TextUtils.isEmpty(carType)) {
                map.put("ownership", carType);
            }
            // 车型名称
            map.put("carName", modeName);

            if (!TextUtils.isEmpty(brandName)) {
                // 车辆品牌名称
                map.put("companyName", brandName);
            }

            // The position is sent as a string; for example, position 3 becomes "3".
            map.put("carSection", i + "");

            Statistics.INSTANCE.appExperienceEvent(mContext, eventName, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
