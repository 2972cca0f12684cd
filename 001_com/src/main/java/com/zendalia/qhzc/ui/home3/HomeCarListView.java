/*
 * Bottom-sheet panel over the home map that lists rentable cars in one of two modes. The park mode
 * is filled by the AMap overload of setCarList: it shows park details, red-envelope notices or an
 * empty state, and a card tap captures a map screenshot before handing the stored park data to the
 * book-car route. The booking mode is filled by the listType overload: card taps open a set-meal
 * dialog, run an auth check and then start an order confirmation screen, or go straight to the
 * quick-booking confirm screen. Both modes share the booking state fields: pickLocation, the book
 * times, rentDays and the chosen parks. Time and address taps are forwarded to the host through
 * HomeCarListClickListener, and setDayTime or setMinTime write the host's choice back. The same
 * panel also loads an advert banner and offers a free-car reminder built from two chained API
 * calls.
 */
package com.zendalia.qhzc.ui.home3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.bean.SelectCarListLocal;
import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.util.AppUtils2;

import com.amap.api.maps.AMap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.GsonBuilder;
import com.zendalia.live.audience.TCAudienceActivity;
import com.zendalia.live.common.utils.GlideRoundTransform;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.AdvertReq;
import com.zendalia.qhzc.bean.AdvertiResp;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.TimeReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.CalendarActivity;
import com.zendalia.qhzc.ui.activity.FSBookConfirmOrderActivity;
import com.zendalia.qhzc.ui.activity.OrderConfirmedActivity;
import com.zendalia.qhzc.ui.activity.ReturnCarParksActivity;
import com.zendalia.qhzc.ui.home.BookTakeCarPicker;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.home.bean.BookInfoBean;
import com.zendalia.qhzc.ui.home.book.BookDayNonSelfCarSetMealView;
import com.zendalia.qhzc.ui.home.book.BookDaySetMealView;
import com.zendalia.qhzc.ui.home.book.BookSetMealDialog;
import com.zendalia.qhzc.ui.usercenter.CenterActivity;
import com.zendalia.qhzc.ui.wallet.ChargeMoneyActivity;
import com.zendalia.qhzc.ui.wallet.WalletActivity;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.AddParkFreeCarRemindReq;
import qhzc.zendalia.com.model.AddParkFreeCarRemindResp;
import qhzc.zendalia.com.model.AppointBookFsScheduleReq;
import qhzc.zendalia.com.model.AppointBookFsScheduleResp;
import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.CheckUmFreeCarRemindReq;
import qhzc.zendalia.com.model.CheckUmFreeCarRemindResp;
import qhzc.zendalia.com.model.NonSelfCarPriceGatherNewResp;
import qhzc.zendalia.com.model.NonSelfCarPriceGatherResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import qhzc.zendalia.com.model.ThirdCarCustomRecommendRentInfo;
import net.LoggingResultCallback;
import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.ItemType;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import app.util.NumberFormatUtils;
import app.util.PageRouter;
import app.util.SubscriptionUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import qhzc.zendalia.com.util.Constants;

/**
 * Extends CoordinatorLayout because BottomSheetBehavior.from only works on a direct child of a
 * CoordinatorLayout; here that child is the inflated R.id.root.
 */
public class HomeCarListView extends CoordinatorLayout {

    private Context context;
    /**
     * Drives the sheet's hidden, collapsed and expanded states; every public state accessor
     * null-checks it before use.
     */
    private BottomSheetBehavior<ConstraintLayout> behavior;
    private RecyclerView recyclerView;
    /**
     * Built over carItems. Every refresh clears and refills that same list instance and then calls
     * notifyDataSetChanged, so the list object held by the adapter is never replaced.
     */
    private HomeCarListAdapter carAdapter;
    private RelativeLayout emptyView;
    private RelativeLayout emptyViewBook;
    private ConstraintLayout addressLayout;
    private HomeParkDetailView parkDetailView;

    /**
     * Host callback for address and time taps; the tap handlers call it without a null check, so
     * the host registers it through setClickListener.
     */
    private HomeCarListClickListener clickListener;
    private ConstraintLayout queryReturnParkLayout;

    private LinearLayout redPackageLayout;//红包车
    private TextView redPackageText;
    private ImageView redPackageIcon;

    /**
     * Holds at most one open set-meal dialog: each show method dismisses the previous one before
     * creating a new one, and setCarListClose dismisses it too.
     */
    private BookSetMealDialog setMealDialog;

    /**
     * Mixed item list; the click handler casts each entry according to the card type the adapter
     * reports, so an entry's class must match its card type.
     */
    private List<ItemType> carItems = new ArrayList<>();

    /**
     * Pickup city or location used for the calendar intent, the return-park query and both
     * order-confirm screens. Both setCarList overloads overwrite it, and queryOpenCity replaces it
     * asynchronously.
     */
    private MyLocation pickLocation;
    private MyLocation returnCity;
    private ParkBean returnPark;
    private TextView addressText;
    /**
     * Booking times are strings in DateUtils.INPUT_FORMAT. They are converted for labels and for
     * the calendar request, and are copied raw into order requests when a package does not supply
     * its own times.
     */
    private String bookMinTime;
    private String bookStartTime;
    private String bookEndTime;
    private TextView simpleTimeText;
    /**
     * Chosen park for the listType 1 flow; setDayTime resets it to null whenever the day range
     * changes.
     */
    private ParkBean bookDayPark;
    /**
     * Last non-null address shown in the address bar; it supplies the city name for tracking and
     * is passed to the non-self set-meal view.
     */
    private MyLocation currentLocation;
    /**
     * Chosen park for the quick-booking flow; setMinTime resets it to null whenever the minute
     * time changes.
     */
    private ParkBean bookMinPark;
    private String rentDays;
    private ImageView closeView;
    private int listType = 1;//1:自营app,2:快捷短租

    /**
     * Kept so queryAppointTime can unsubscribe the previous request first, which leaves only the
     * newest response able to open a picker.
     */
    private Subscription appointSubscription;
    /**
     * Stamped onto each tapped CarInfoBean; it is set only when a non-empty booking list arrives
     * and is reset to false when that list is empty.
     */
    private boolean highPriority = false;

    /**
     * Code-only constructor; it delegates with null attributes so both paths run the same init.
     */
    public HomeCarListView(@NonNull Context context) {
        this(context, null);
    }

    public HomeCarListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflation must come first: every findViewById below, and BottomSheetBehavior.from, depend on
     * the inflated children existing.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_home_car_list, this);
        behavior = BottomSheetBehavior.from(findViewById(R.id.root));
        // Collapsed height is 310dp converted to pixels for the current density, so setHalfOpen
        // shows a fixed slice of the list.
        behavior.setPeekHeight(DensityUtil.dp2px(getContext(), 310.0F));
        // Hideable is enabled before the state is set, because the sheet starts hidden and can
        // only enter STATE_HIDDEN when it is hideable.
        behavior.setHideable(true);
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Vertical dividers drawn from car_list_recyclerview_divider between car rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.car_list_recyclerview_divider));//给RecyclerView装饰上它
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // carAdapter is still null here on a fresh view, so the adapter is created once and
        // attached; the setCarList overloads reuse it afterwards.
        if (carAdapter == null) {
            carAdapter = new HomeCarListAdapter(getContext(), carItems);
            recyclerView.setAdapter(carAdapter);
        }
        // The adapter reports a card type and a position, and the position is used directly as an
        // index into carItems, so the adapter must not offset positions (for example with
        // headers).
        carAdapter.setOnItemClickListener(new HomeCarListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int cardType, View view, int position) {
                // Card type 102 entries are cast to CarInfoBean and card type 101 entries to
                // SearchCarByParkNoResp.CarListBean; any other card type is ignored.
                if (102 == cardType) {
                    CarInfoBean carBean = (CarInfoBean) carItems.get(position);
                    // Copies the current highPriority flag onto the bean so the dialogs and
                    // confirm screens downstream see the same setting as the list.
                    carBean.setHighPriority(highPriority);
                    if (1 == listType) {
                        // Proprietary cars open the own set-meal dialog; the others open the
                        // partner dialog. Both dialogs receive the list position for tracking.
                        if (carBean.isProprietary()) {
                            //短租
                            showSetMealDialog(carBean, position);
                            trackCarListEvent("rentCar_selectCarModel", "自营", carBean.getCarModel(), "", position);
                        } else {
                            NonSelfCarPriceGatherResp.ThirdCarPriceOkgBean nonSelfCarBean = carBean.getThirdCarPriceOkgBean();
                            showNonSelfSetMeal(carBean, nonSelfCarBean, position);
                            trackCarListEvent("rentCar_selectCarModel", "合作", carBean.getCarModel(), "", position);
                        }
                    } else if (2 == listType) {
                        // The quick-booking mode skips the dialogs and opens the confirm screen
                        // with bookMinTime and bookMinPark.
                        openFsBookConfirm(carBean);
                    }
                } else if (101 == cardType) {
                    //快捷短租
                    SearchCarByParkNoResp.CarListBean carBean = (SearchCarByParkNoResp.CarListBean) carItems.get(position);
                    // Uses parkCarList, which only the park-mode setCarList stores, together with
                    // the tapped car and its row position.
                    openBookCar(parkCarList, carBean, position);
                }
            }
        });

        emptyView = (RelativeLayout) findViewById(R.id.rl_empty_view);

        Button btnNotifyMe = (Button) findViewById(R.id.btn_notify_me);

        parkDetailView = (HomeParkDetailView) findViewById(R.id.parkDetailView);

        queryReturnParkLayout = (ConstraintLayout) findViewById(R.id.cl_query_return_park);


        closeView = (ImageView) findViewById(R.id.iv_close);

        redPackageLayout = (LinearLayout) findViewById(R.id.ll_redpackage);
        redPackageText = (TextView) findViewById(R.id.tv_redpackage);
        redPackageIcon = (ImageView) findViewById(R.id.iv_redpackage);

        emptyViewBook = (RelativeLayout) findViewById(R.id.rl_empty_view_book);
        addressLayout = (ConstraintLayout) findViewById(R.id.address_layout);

        // carBanner must be found before initBanner runs at the end of init, since that method
        // configures it immediately.
        carBanner = (Banner) findViewById(R.id.car_list_banner);
        addressText = (TextView) findViewById(R.id.tv_address_info);
        simpleTimeText = (TextView) findViewById(R.id.tv_simple_time);

        btnNotifyMe.setOnClickListener(v -> onNotifyMeClick(v));

        closeView.setOnClickListener(v -> onCloseClick(v));

        // Opens the return-park picker for a result. The context is cast to Activity, so this view
        // must be inflated with an Activity context, and the result is delivered to that activity.
        queryReturnParkLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ReturnCarParksActivity.launchForResult((Activity) context, pickLocation, null, returnCity, returnPark, -1);
                Statistics.INSTANCE.fszlOrderEvent(HomeCarListView.this.getContext(), "park_returnCarPark_query");
            }
        });

        addressText.setOnClickListener(v -> onAddressClick(v));

        simpleTimeText.setOnClickListener(v -> onTimeClick(v));

        // Configures the banner only; images arrive later through getAdList.
        initBanner();

    }

    /**
     * Delegates to checkFreeCarRemind, which validates the stored park before any request is made.
     */
    private void onNotifyMeClick(View view) {
        checkFreeCarRemind();
    }

    /**
     * The field is read into a local variable and null-checked before hiding the sheet.
     */
    private void onCloseClick(View view) {
        BottomSheetBehavior<ConstraintLayout> behavior = this.behavior;
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * Address editing is owned by the host; this view only forwards the tap.
     */
    private void onAddressClick(View view) {
        clickListener.onAddressClick();
    }

    /**
     * In listType 1 the calendar intent is built here but started by the host through
     * onCalendarIntent, so the host can start it for a result. In listType 2 the available times
     * are fetched and a picker is shown in place. Any other listType does nothing.
     */
    private void onTimeClick(View view) {
        if (1 == listType) {
            //跳自营套餐时间选择器
            Intent intent = buildCalendarIntent(false);
            clickListener.onCalendarIntent(intent);
        } else if (2 == listType) {
            //快捷短租时间选择器
            queryAppointTime();
        }
    }

    private Banner carBanner;
    private List<String> advertUrls;

    /**
     * Auto-plays with a 3000 ms delay and loads each image through GlideImageLoader. advertUrls is
     * created here and refilled by getAdList.
     */
    private void initBanner() {
        advertUrls = new ArrayList<>();
        carBanner.setBannerStyle(1)
                .setImageLoader(new GlideImageLoader())
                .setBannerAnimation(Transformer.Default)
                .isAutoPlay(true)
                .setDelayTime(3000)
                .setIndicatorGravity(6);
    }

    public void setBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback callback) {
        if (behavior != null) {
            behavior.setBottomSheetCallback(callback);
        }
    }

    public void setBehaviorState(int state) {
        if (behavior != null) {
            behavior.setState(state);
        }
    }

    /**
     * Returns -1 when no behavior exists, a value outside the BottomSheetBehavior state constants.
     */
    public int getBehaviorState() {
        if (behavior != null) {
            return behavior.getState();
        }
        return -1;
    }

    public boolean isExpanded() {
        return behavior != null && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    /**
     * Counts both the half-expanded state and the collapsed peek state as half shown, so either
     * one returns true.
     */
    public boolean isHalfShown() {
        return behavior != null && (behavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED || behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Collapses to the 310dp peek height set in init rather than hiding the sheet.
     */
    public void setHalfOpen() {
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Closes the open dialog and hides the sheet; stopping auto play keeps the banner from cycling
     * while the sheet is off-screen.
     */
    public void setCarListClose() {
        if (setMealDialog != null && setMealDialog.isShowing()) {
            setMealDialog.dismiss();
        }
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        if (carBanner != null) {
            carBanner.stopAutoPlay();
        }
    }

    /**
     * Stored only by the park-mode setCarList; openBookCar returns silently until it is set,
     * because the screenshot needs a map.
     */
    private AMap aMap;

    /**
     * A null map or null data returns before any state changes, so the panel keeps showing
     * whatever it showed before.
     */
    public void setCarList(AMap aMap, MyLocation pickLocation, MyLocation returnCity, ParkBean returnPark, SelectCarListLocal datas) {
        if (aMap == null || datas == null) {
            return;
        }
        this.aMap = aMap;
        this.pickLocation = pickLocation;
        this.returnCity = returnCity;
        this.returnPark = returnPark;
        this.parkCarList = datas;

        // Switches the layout to park mode: park details and the return-park query are shown,
        // while the address bar and the booking empty view are hidden.
        parkDetailView.setVisibility(View.VISIBLE);
        queryReturnParkLayout.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.GONE);
        emptyViewBook.setVisibility(View.GONE);
        setParkInfo(datas);
        // Copies the park's cars into a new list so the visibility checks below can test the size
        // before carItems is touched.
        List<ItemType> list = new ArrayList<>();
        list.addAll(datas.getList());

        SelectCarListLocal.BookcarBaseInfoBean baseInfo = datas.getBookcarBaseInfoBean();
        // The red-envelope flag is false when the base info or its park bean is missing, and
        // redEnableNum is 0 whenever the flag is false, so the branches below never read a missing
        // park bean.
        boolean redEnableFlag = (baseInfo != null && baseInfo.getParkBean() != null) ? baseInfo.getParkBean().isOpenedRedEnvelopeTask() : false;
        int redEnableNum = redEnableFlag ? baseInfo.getParkBean().getRedEnvelopeCarNum() : 0;

        // Checks run in priority order: sold-out red-envelope park, then red-envelope receiving
        // park, then empty list, then the normal list. For example, an opened red task at a
        // red-envelope park with 0 red cars shows the sold-out notice even if the park still lists
        // other cars.
        if (redEnableFlag && baseInfo.getParkBean().isRedEnvelopePark() && redEnableNum == 0) {
            //当前红包点内红包车已被抢光
            redPackageText.setText("当前红包点内红包车已被抢光，请尽快前往周边红包网点用车。");
            redPackageIcon.setImageResource(R.drawable.pub_redpackage_nocar);
            redPackageLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The list is made invisible but carItems is not refreshed in the notice branches, so
            // the previous items stay behind the notice.
            recyclerView.setVisibility(View.INVISIBLE);
        } else if (redEnableFlag && baseInfo.getParkBean().isReducePark() && !baseInfo.getParkBean().isRedEnvelopePark()) {
            //该网点为红包车接收点
            redPackageText.setText(Html.fromHtml("该网点为红包车接收点，将红包车还至该网点可减免<b><tt>" + baseInfo.getParkBean().getReducedAmount() + "元</tt></b>用车费用"));
            redPackageIcon.setImageResource(R.drawable.pub_redpackage_breaks);
            redPackageLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else if (list.size() == 0) {
            //没有可租用的车辆
            emptyView.setVisibility(View.VISIBLE);
            redPackageLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            redPackageLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Clear and refill the shared list that the adapter reads, then notify it.
            carItems.clear();
            carItems.addAll(list);
            if (carAdapter == null) {
                carAdapter = new HomeCarListAdapter(getContext(), carItems);
                recyclerView.setAdapter(carAdapter);
            } else {
                carAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Passes the park number, name, type name and pay feature from the base info to the detail
     * view, together with the fixed argument "1".
     */
    private void setParkInfo(SelectCarListLocal datas) {
        if (datas == null) {
            return;
        }
        parkDetailView.setParkInfo(
                datas.getBookcarBaseInfoBean().getParkNo(),
                datas.getBookcarBaseInfoBean().getParkName(),
                datas.getBookcarBaseInfoBean().getParkTypeName(),
                datas.getBookcarBaseInfoBean().getPayFeature(),
                "1");

    }

    /**
     * Requires a stored park with a non-empty name and number, and otherwise only toasts. The
     * first call asks whether a reminder already exists; the second call, addFreeCarRemind, sets
     * the reminder.
     */
    private void checkFreeCarRemind() {
        if (this.parkCarList == null || this.parkCarList.getBookcarBaseInfoBean() == null
                || TextUtils.isEmpty(this.parkCarList.getBookcarBaseInfoBean().getParkName())
                || TextUtils.isEmpty(this.parkCarList.getBookcarBaseInfoBean().getParkNo())) {
            ToastUtils.makeToast(getContext(), "数据异常，请稍后重试");
            return;
        }
        String parkNo = this.parkCarList.getBookcarBaseInfoBean().getParkNo();
        String parkName = this.parkCarList.getBookcarBaseInfoBean().getParkName();

        // Non-cancelable loading stays up across both chained requests, until a dialog or a toast
        // replaces it.
        LoadingDialog.showLoadingCancelable(getContext(), false);
        CheckUmFreeCarRemindReq req = new CheckUmFreeCarRemindReq();
        req.setParkNo(parkNo);
        req.setParkName(parkName);
        MiscUtils.getApiService().checkUmFreeCarRemind((Activity) getContext(), req, new ApiReqData(Constants.DONT_FINISH_WITH_CLOSE_DIALOG), new LoggingResultCallback<CheckUmFreeCarRemindResp>() {
            @Override
            public void onSuccess(CheckUmFreeCarRemindResp bean) {
                super.onSuccess(bean);
                // After the async reply, any UI work is skipped if the hosting context is no
                // longer valid.
                if (!MiscUtils.isContextValid(getContext())) {
                    return;
                }
                // Non-empty content means a reminder is already set. The user must confirm the
                // change, and only the right button goes on to add the reminder.
                String lastRemindSetContent = bean.getLastRemindSetContent();
                if (!TextUtils.isEmpty(lastRemindSetContent)) {
                    // Loading is dismissed before the confirmation dialog so the spinner does not
                    // sit over it.
                    LoadingDialog.dismissLoading();
                    new CustomAlertDialog.CustomAlertDialogBuilder(getContext())
                            .setTitle("有车提醒")
                            .setMessage(lastRemindSetContent)
                            .setCancelable(true)
                            .setLeftButton("取消", null)
                            .setRightButton("确认变更", new CustomAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CustomAlertDialog dialog, View view) {
                                    addFreeCarRemind(parkNo, parkName);
                                }
                            }).show();
                } else {
                    // Here the loading dialog is left showing; addFreeCarRemind shows it again and
                    // dismisses it when its own request completes.
                    addFreeCarRemind(parkNo, parkName);
                }
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                super.onFailure(errorCode, msg);
                if (!MiscUtils.isContextValid(getContext())) {
                    return;
                }
                LoadingDialog.dismissLoading();
                ToastUtils.makeToast(getContext(), msg);
            }
        });

        // Tracked when the request is sent, whatever its outcome.
        Statistics.INSTANCE.appExperienceEvent(getContext(), "networkStockOfCarAlert");
    }

    /**
     * Sends the add request for the same park number and name and shows the server's tips text in
     * a one-button dialog.
     */
    private void addFreeCarRemind(String parkNo, String parkName) {
        LoadingDialog.showLoadingCancelable(getContext(), false);
        AddParkFreeCarRemindReq req = new AddParkFreeCarRemindReq();
        req.setParkNo(parkNo);
        req.setParkName(parkName);
        MiscUtils.getApiService().addParkFreeCarRemind((Activity) getContext(), req, new ApiReqData(Constants.DONT_FINISH_WITH_CLOSE_DIALOG), new LoggingResultCallback<AddParkFreeCarRemindResp>() {
            @Override
            public void onSuccess(AddParkFreeCarRemindResp bean) {
                super.onSuccess(bean);
                if (!MiscUtils.isContextValid(getContext())) {
                    return;
                }
                LoadingDialog.dismissLoading();
                new CustomAlertDialog.CustomAlertDialogBuilder(getContext())
                        .setTitle("有车提醒")
                        .setMessage(bean.getTips())
                        .setCancelable(true)
                        .setRightButton("我知道了", null)
                        .show();
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                super.onFailure(errorCode, msg);
                if (!MiscUtils.isContextValid(getContext())) {
                    return;
                }
                LoadingDialog.dismissLoading();
                ToastUtils.makeToast(getContext(), msg);
            }
        });
    }

    /**
     * Park data stored by the park-mode setCarList; it is read by the free-car reminder and by
     * openBookCar.
     */
    private SelectCarListLocal parkCarList;

    /**
     * Lets the host select a car without a list tap; the car's own index replaces the adapter
     * position.
     */
    public void selectCar(SearchCarByParkNoResp.CarListBean car) {
        openBookCar(parkCarList, car, car.getIndex());
    }

    /**
     * Returns silently when the map is missing, the car is null or the activity is no longer
     * alive.
     */
    private void openBookCar(SelectCarListLocal datas, SearchCarByParkNoResp.CarListBean car, int index) {
        if (aMap == null || car == null || !AppUtils2.isActivityAlive(getContext())) {
            return;
        }

        // Loading is shown for the duration of the screenshot and dismissed first thing in the
        // callback.
        LoadingDialog.showLoadingCancelable(getContext(), false);
        captureMapScreenshot(aMap, new Action1<String>() {
            @Override
            public void call(String path) {
                LoadingDialog.dismissLoading();

                // The screenshot path may be null; it is passed along anyway, so the target screen
                // must accept a missing shot.
                Intent intent = new Intent();
                intent.putExtra("park_datas", datas);
                intent.putExtra("index", index);
                intent.putExtra("map_shot_path", path);
                // The return city is converted to an OpenedCityBean with latitude and longitude as
                // strings, and is attached only when present.
                if (returnCity != null) {
                    OpenedCityBean cityBean = new OpenedCityBean();
                    cityBean.setCityId(returnCity.getCitycode());
                    cityBean.setCityName(returnCity.getCity());
                    cityBean.setLatitude(String.valueOf(returnCity.getLat()));
                    cityBean.setLongitude(String.valueOf(returnCity.getLon()));
                    intent.putExtra("return_car_city", cityBean);
                }
                // returnPark is attached even when null.
                intent.putExtra("return_car_park", returnPark);
                // Navigation happens only if the router service exists, and the activity
                // transition is then disabled.
                if (ActivityRouter.getService() != null) {
                    ActivityRouter.getService().go2bookCar(intent, getContext());
                    ((Activity) getContext()).overridePendingTransition(0, 0);//跳转无过度动画
                }
                // The select-car event is sent whether or not the router was available.
                HashMap<String, String> map = new HashMap<>(1);
                map.put("model", car.getCarModelName());
                Statistics.INSTANCE.fszlOrderEvent(getContext(), "rentmin_select_car", map);
            }
        });
    }

    /**
     * The screenshot is written as an 80-quality JPEG to map_shot.jpg in the app files directory,
     * so each capture overwrites the previous one. The callback receives that path on success, and
     * null when the bitmap is null, compression fails or the file cannot be opened.
     */
    private void captureMapScreenshot(AMap map, @NonNull Action1<String> callback) {
        map.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                if (bitmap == null) {
                    callback.call(null);
                    return;
                }

                try {
                    String fileDir = getContext().getFilesDir().getAbsolutePath();
                    String path = fileDir + File.separator + "map_shot.jpg";

                    File file = new File(path);
                    // Removes the earlier shot first, so a failed write cannot leave a stale image
                    // at the returned path.
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(path);
                    // The compress result decides whether the path or null is reported.
                    boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    // Flush and close failures are only logged, and the callback still runs with
                    // the compress result.
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    callback.call(success ? path : null);
                } catch (FileNotFoundException e) {
                    callback.call(null);
                }

            }

            // Only the single-argument overload acts on the screenshot; this overload does
            // nothing.
            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {

            }
        });
    }

    /**
     * Switches to booking mode: the address bar is shown, while park details, the return-park
     * query and the park-mode notices are hidden. A null bookInfoBean keeps the previous times and
     * parks.
     */
    public void setCarList(int listType, MyLocation pickLocation, BookInfoBean bookInfoBean, List<CarInfoBean> datas, boolean highPriority) {

        parkDetailView.setVisibility(View.GONE);
        queryReturnParkLayout.setVisibility(View.GONE);
        addressLayout.setVisibility(View.VISIBLE);

        // listType is stored before updateTimeLabel runs, so the label uses the new mode's format.
        this.listType = listType;

        this.pickLocation = pickLocation;

        if (bookInfoBean != null) {
            bookMinTime = bookInfoBean.getBookMinTime();
            bookStartTime = bookInfoBean.getBookStartTime();
            bookEndTime = bookInfoBean.getBookEndTime();
            rentDays = bookInfoBean.getRentDay();

            bookDayPark = bookInfoBean.getBookDayParkBean();
            bookMinPark = bookInfoBean.getBookMinParkBean();
        }

        // A null location leaves the previous address text and currentLocation in place.
        setAddress(pickLocation);
        updateTimeLabel();
        emptyView.setVisibility(View.GONE);
        redPackageLayout.setVisibility(View.GONE);
        // A null or empty list shows the booking empty view; carItems is then left unchanged, but
        // the list view is gone.
        if (datas != null && datas.size() > 0) {
            carItems.clear();
            carItems.addAll(datas);
            emptyViewBook.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);


            // highPriority is updated together with the items so the adapter flag and the beans
            // stamped on tap agree.
            this.highPriority = highPriority;
            if (carAdapter == null) {
                carAdapter = new HomeCarListAdapter(getContext(), carItems);
                carAdapter.setHighPriorityStatus(highPriority);
                recyclerView.setAdapter(carAdapter);
            } else {
                carAdapter.setHighPriorityStatus(highPriority);
                carAdapter.notifyDataSetChanged();
            }
        } else {
            //没有可租用的车辆
            emptyViewBook.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            this.highPriority = false;
        }
    }

    /**
     * Only a non-null location updates both the label and currentLocation.
     */
    private void setAddress(MyLocation pickLocation) {
        if (pickLocation != null) {
            String add = pickLocation.getFormatAddress();
            addressText.setText(add);
            this.currentLocation = pickLocation;
        }
    }

    /**
     * Returns early when the rent days, start time and end time all match the stored values.
     * Otherwise the label is refreshed and bookDayPark is cleared, so a later order confirm is
     * sent without park number, name or coordinates.
     */
    public void setDayTime(@NonNull SelectCarBean info) {
        if (TextUtils.equals(rentDays, info.rentDay)
                && TextUtils.equals(bookStartTime, info.fromTime)
                && TextUtils.equals(bookEndTime, info.toTime)) {
            return;
        }
        rentDays = info.rentDay;
        bookStartTime = info.fromTime;
        bookEndTime = info.toTime;
        updateTimeLabel();
        //置空自营选取点
        bookDayPark = null;
    }

    /**
     * An unchanged time is ignored; a new time refreshes the label and clears bookMinPark, so the
     * quick-booking confirm is opened without a park.
     */
    public void setMinTime(String minTime) {
        if (TextUtils.equals(minTime, bookMinTime)) {
            return;
        }
        bookMinTime = minTime;
        updateTimeLabel();
        //置空快捷短租选取点
        bookMinPark = null;
    }

    /**
     * With isQueryType false, the stored start and end are each split into a date part and a time
     * part, and rentDays is added. With true, only the query_Type flag is sent and TimeReq stays
     * empty. This class only calls it with false.
     */
    private Intent buildCalendarIntent(boolean isQueryType) {
        TimeReq timeReq = new TimeReq();
        Intent intent = new Intent(getContext(), CalendarActivity.class);//来选时间
        if (isQueryType) {
            intent.putExtra("query_Type", "1");
        } else {
            timeReq.pick_date = DateUtils.convertFormat(bookStartTime, DateUtils.INPUT_FORMAT, DateUtils.DATE_FORMAT);//开始时间全部直接拆分
            timeReq.pick_time = DateUtils.convertFormat(bookStartTime, DateUtils.INPUT_FORMAT, DateUtils.TIME_FORMAT);
            timeReq.return_date = DateUtils.convertFormat(bookEndTime, DateUtils.INPUT_FORMAT, DateUtils.DATE_FORMAT);
            timeReq.return_time = DateUtils.convertFormat(bookEndTime, DateUtils.INPUT_FORMAT, DateUtils.TIME_FORMAT);
            timeReq.rent_days = rentDays;
        }
        // The pickup location and the TimeReq are attached in both cases as the calendar's initial
        // state.
        intent.putExtra("city", pickLocation);//所选网点的城市
        intent.putExtra("selectTime", timeReq);//默认加载时间
        return intent;
    }

    /**
     * Both labels get the " | " prefix. listType 1 shows "start-end" in short date form, listType
     * 2 shows bookMinTime as hour and minute, and any other value leaves the label unchanged.
     */
    @SuppressLint("SetTextI18n")
    private void updateTimeLabel() {
        if (1 == listType) {
            String simpleStartTime = DateUtils.convertFormat(bookStartTime, DateUtils.INPUT_FORMAT, DateUtils.SHORT_DATE_FORMAT);
            String simpleEndTime = DateUtils.convertFormat(bookEndTime, DateUtils.INPUT_FORMAT, DateUtils.SHORT_DATE_FORMAT);
            String timeText = simpleStartTime + "-" + simpleEndTime;
            simpleTimeText.setText(" | " + timeText);
        } else if (2 == listType) {
            String simpleMinTime = DateUtils.convertFormat(bookMinTime, DateUtils.INPUT_FORMAT, DateUtils.HOUR_MINUTE_FORMAT);
            simpleTimeText.setText(" | " + simpleMinTime);

        }
    }

    /**
     * Replaces any open set-meal dialog with a new one for this car. Confirming a package goes
     * through checkAuth and then confirmPackage.
     */
    private void showSetMealDialog(CarInfoBean carBean, int pos) {
        if (setMealDialog != null && setMealDialog.isShowing()) {
            setMealDialog.dismiss();
        }
        setMealDialog = new BookSetMealDialog(getContext());
        BookDaySetMealView setMealView = new BookDaySetMealView(getContext());
        setMealView.setDatas(carBean);
        setMealDialog.setContentView(setMealView);
        setMealDialog.show();
        setMealView.setOnBookSetMealListener(new BookDaySetMealView.OnBookSetMealListener() {
            @Override
            public void onCloseRequested(BookDaySetMealView view) {
                setMealDialog.dismiss();
            }

            @Override
            public void onSetMealConfirmed(BookDaySetMealView view, CarList.PackageListBean pkg) {
                checkAuth(new Action0() {
                    @Override
                    public void call() {
                        confirmPackage(pkg, carBean);
                    }
                });

                // The selection is tracked on the confirm tap, before the auth result is known.
                trackCarListEvent("rentCar_selectSelfSupport", "", carBean.getCarModel(), "", pos);
            }

            private void confirmPackage(CarList.PackageListBean pkg, CarInfoBean carBean) {
                // A package whose isRecommend is "0" first shows a tip dialog, and its positive
                // button continues to the order screen; any other value goes straight to
                // openOrderConfirm.
                if (pkg.getIsRecommend().equals("0")) {
                    new AlertDialog(context).build()
                            .setTitle("温馨提示")
                            .setMessage(context.getString(R.string.set_meal_tips))
                            .setPositiveButton("我知道了", v -> applyPackage(carBean, pkg, v))
                            .show();
                } else {
                    openOrderConfirm(carBean, pkg);
                }
            }

            private void applyPackage(CarInfoBean carInfoBean, CarList.PackageListBean pkg, View v) {
                openOrderConfirm(carInfoBean, pkg);
            }
        });
    }

    /**
     * 检查用户认证状态
     */
    private void checkAuth(Action0 callback) {
        // Loading stays up until the async auth result arrives; the same code 119 is passed to the
        // check here and to isAuthPassed below.
        LoadingDialog.showLoadingCancelable(getContext(), false);
        UserAuthHelper.checkAuthAsync((Activity) context, 119, authBean -> onAuthResult(callback, authBean));
    }

    private void onAuthResult(Action0 callback, UserAuthStepBean authBean) {
        LoadingDialog.dismissLoading();
        // The callback runs only when auth passes; otherwise only the loading dialog is dismissed.
        if (UserAuthHelper.isAuthPassed(getContext(), 119, authBean)) {
            callback.call();
        }
    }

    /**
     * Dismisses the set-meal dialog, builds a SelectCarBean from the package or the stored
     * booking, and starts OrderConfirmedActivity.
     */
    private void openOrderConfirm(CarInfoBean carInfoBean, CarList.PackageListBean pkg) {
        BookSetMealDialog setmealDialong = this.setMealDialog;
        if (setmealDialong != null && setmealDialong.isShowing()) {
            setmealDialong.dismiss();
        }
        SelectCarBean dayInfo = new SelectCarBean();
        // Packages with isRecommend "0" supply their own start, end and rent days; otherwise the
        // stored booking range is used.
        if (pkg.getIsRecommend().equals("0")) {
            dayInfo.fromTime = pkg.getStartDateTime();
            dayInfo.toTime = pkg.getEndDateTime();
            dayInfo.rentDay = pkg.getRentDay();
        } else {
            dayInfo.fromTime = bookStartTime;
            dayInfo.toTime = bookEndTime;
            dayInfo.rentDay = rentDays;
        }

        MyLocation nowCity = pickLocation;
        dayInfo.fromCityId = nowCity.getCitycode();
        dayInfo.fromCityName = nowCity.getCity();
        // Without a chosen park, the dept number, dept name and coordinates stay unset, and the
        // copies below carry those empty values to the return side.
        if (bookDayPark != null) {
            dayInfo.fromDeptNo = bookDayPark.getParkNo();
            dayInfo.fromDeptName = bookDayPark.getParkName();
        }
        // The return city and park are copied from the pickup values.
        dayInfo.toCityId = dayInfo.fromCityId;
        dayInfo.toCityName = dayInfo.fromCityName;
        dayInfo.toDeptNo = dayInfo.fromDeptNo;
        dayInfo.toDeptName = dayInfo.fromDeptName;
        if (bookDayPark != null) {
            dayInfo.startLating = bookDayPark.getLatitude();
            dayInfo.startlongtitue = bookDayPark.getLongitude();
        }
        dayInfo.startDetailAddressName = dayInfo.fromDeptName;

        // 还车点与取车点相同
        dayInfo.endLating = dayInfo.startLating;
        dayInfo.endlongtitue = dayInfo.startlongtitue;
        dayInfo.endDetailAddressName = dayInfo.startDetailAddressName;
        // Coordinates are turned into strings by concatenation, e.g. 30.5 becomes "30.5".
        dayInfo.selectCityLat = "" + nowCity.getLat();
        dayInfo.selectCityLon = "" + nowCity.getLon();
        dayInfo.pickType = "" + 1;
        dayInfo.returnType = "" + 1;


        Intent intent = new Intent(getContext(), OrderConfirmedActivity.class);
        intent.putExtra("dayInfo", dayInfo);//网点信息
        intent.putExtra("carInfo", carInfoBean.getModelListBean());
        intent.putExtra("packageId", pkg.getRentProductID());//套餐id
        intent.putExtra("needRecommend", pkg.getIsRecommend());
        intent.putExtra("businessType", "0");
        intent.putExtra("customPackageId", pkg.getCustomPackageId());
        // The enterprise discount is attached only when the car has benefits and the package has a
        // non-empty discount description.
        if (carInfoBean.getEnterpriseBenefitsBean() != null && !TextUtils.isEmpty(pkg.getCoDisdountDesc())) {
            intent.putExtra("enterprise_discount", carInfoBean.getEnterpriseBenefitsBean());
        }
        // Manually delivered models also pass their take-car description and phone.
        if (carInfoBean.getModelListBean().isManMade()) {
            intent.putExtra("isManMade", true);
            intent.putExtra("ManMadeText", carInfoBean.getModelListBean().getTakeCarDesc());
            intent.putExtra("ManMadePhone", carInfoBean.getModelListBean().getTakePhone());
        }
        intent.putExtra("MealText", pkg.getRemark());
        intent.putExtra("orderManageType", 0);
        getContext().startActivity(intent);
    }

    //由外界传入数据
    public void setThirdCarData(String carListJson, String rentInfoJson) {
        // Both JSON strings are parsed with a fresh Gson instance, into the partner car and into
        // the recommended rent info.
        NonSelfCarPriceGatherNewResp.NonSelfCarBean carBean =
                new GsonBuilder().create().fromJson(carListJson, NonSelfCarPriceGatherNewResp.NonSelfCarBean.class);
        ThirdCarCustomRecommendRentInfo rentInfo =
                new GsonBuilder().create().fromJson(rentInfoJson, ThirdCarCustomRecommendRentInfo.class);

        //无论如何，先处理rentinfo再处理其他
        if (rentInfo != null) {
            // The rent info overwrites the booking range before the dialog opens, so the order
            // screen later reads these times.
            bookStartTime = rentInfo.getStartTime();
            bookEndTime = rentInfo.getEndTime();
            rentDays = rentInfo.getRentDay();
            //加载城市信息
            queryOpenCity(rentInfo.getCityId());
        }

        // The dialog opens right away with position -1, which skips selection tracking. The city
        // lookup is async, so pickLocation may change after the dialog is already showing.
        showNonSelfSetMeal(toCarInfo(carBean), null, -1);

    }

    /**
     * On success, pickLocation is replaced with a location built from the opened city:
     * coordinates, city code and name, building and detail address. Errors are ignored and the
     * previous pickLocation is kept.
     */
    private void queryOpenCity(@NonNull String cityId) {
        QueryOpenCityReq req = new QueryOpenCityReq();
        // The city id is sent as adcode, and the service type is the short-rent value sent as a
        // string.
        req.setAllService();
        req.adcode = cityId;
        req.serviceType = ServiceType.RENT_SHORT.getValue() + "";
        OutMessage<QueryOpenCityReq> out = new OutMessage<>(req);
        Network.getBNApi().queryOpenCity(out)
                .compose(new ResponseTransformer(context, -1).transformer())
                .subscribe(new ProgressSubscriber<OpenedCityBean>(context, false) {
                    @Override
                    public void _onNext(OpenedCityBean openedCityBean) {
                        MyLocation location = new MyLocation.Builder(openedCityBean.getLon(), openedCityBean.getLat())
                                .citycode(openedCityBean.getCityId())
                                .city(openedCityBean.getCityName())
                                .build();
                        location.setLocationSourceType(10);
                        location.setBuilding(openedCityBean.getAddress());
                        location.setFormatAddress(openedCityBean.getDetailAddress());
                        pickLocation = location;
                    }

                    @Override
                    public void _onError(String code, String rspMsg) {

                    }
                });
    }

    //合作车型简略版转化为自营车型样式升级版
    private CarInfoBean toCarInfo(NonSelfCarPriceGatherNewResp.NonSelfCarBean car) {
        // Maps a partner car onto CarInfoBean so the list card and the non-self dialog can treat
        // it like a proprietary car. It is marked non-proprietary, and the original bean is kept
        // for openNonSelfOrderConfirm.
        CarInfoBean carInfoBean = new CarInfoBean();
        carInfoBean.setNonSelfCarBean(car);
        carInfoBean.setUmList(car.getUmList());
        carInfoBean.setCarTypeId(car.getCarTypeId());
        carInfoBean.setCarTypeText(car.getCarTypeText());
        carInfoBean.setCarPic(car.getFileUrl());
        carInfoBean.setCarModel(car.getModelName());
        carInfoBean.setCarModelDetail(car.getFeatureName());
        // The price is the daily average floor price, formatted with at most six decimals, wrapped
        // in HTML colour and size tags, and followed by the per-day suffix.
        String priceStr = "<font color=#0692fe><big><big><strong>"
                + NumberFormatUtils.formatAtMostSixDecimals(car.getCarDayAvgFloorPrice())
                + "</strong></big></big>元</font> 起/天";
        carInfoBean.setPriceHandled(priceStr);
        carInfoBean.setProprietary(false);
        carInfoBean.setProprietaryName("合作");

        carInfoBean.setTpcLabelNames(car.getTpcLabelNames());
        return carInfoBean;
    }

    /**
     * Replaces any open dialog with the partner set-meal view, which receives currentLocation. A
     * selection runs checkAuth before opening the partner order screen.
     */
    private void showNonSelfSetMeal(CarInfoBean carBean, NonSelfCarPriceGatherResp.ThirdCarPriceOkgBean nonSelfCarBean, int pos) {
        if (setMealDialog != null && setMealDialog.isShowing()) {
            setMealDialog.dismiss();
        }
        setMealDialog = new BookSetMealDialog(getContext());
        BookDayNonSelfCarSetMealView setMealView = new BookDayNonSelfCarSetMealView(getContext());
        setMealView.setDatas(carBean, currentLocation);
        setMealDialog.setContentView(setMealView);
        setMealDialog.show();
        setMealView.setOnBookSetMealListener(new BookDayNonSelfCarSetMealView.OnBookSetMealListener() {
            @Override
            public void onClose(BookDayNonSelfCarSetMealView setMealView) {
                setMealDialog.dismiss();
            }

            @Override
            public void onSetMealSelected(BookDayNonSelfCarSetMealView setMealView, NonSelfCarPriceGatherNewResp.UmListBean umBean) {
                checkAuth(new Action0() {
                    @Override
                    public void call() {
                        confirmNonSelf(carBean, umBean);
                    }
                });

                // Tracked only with a chosen owner and a real list position, so entries opened
                // through setThirdCarData (position -1) are not tracked.
                if (umBean != null && pos >= 0) {
                    trackCarListEvent("rentCar_selectCooperation", "", carBean.getCarModel(), umBean.getUmOwnerName(), pos);
                }
            }

            private void confirmNonSelf(CarInfoBean carInfoBean, NonSelfCarPriceGatherNewResp.UmListBean umBean) {
                openNonSelfOrderConfirm(carInfoBean, umBean);
            }
        });
    }

    /**
     * The quick-booking confirm uses bookMinTime, pickLocation and bookMinPark; bookMinPark is
     * null after setMinTime changes the time.
     */
    private void openFsBookConfirm(CarInfoBean carBean) {
        FSBookConfirmOrderActivity.start(getContext(), bookMinTime, pickLocation, bookMinPark, carBean.getCarModelBean(), carBean.getEnterpriseBenefitsBean());

    }

    /**
     * Builds the order from the first dto entry of the chosen owner, and from that entry's first
     * package when one exists.
     */
    private void openNonSelfOrderConfirm(CarInfoBean carBean, NonSelfCarPriceGatherNewResp.UmListBean umBean) {

        NonSelfCarPriceGatherNewResp.UmListBean.DtoListBean car = umBean.getDtoList().get(0);
        NonSelfCarPriceGatherNewResp.UmListBean.ThirdCarPkgListBean pkg = car.getThirdCarPkgList().isEmpty() ? null : car.getThirdCarPkgList().get(0);
        SelectCarBean dayInfo = new SelectCarBean();
        // With no package, needRecommend falls back to "1" and the stored booking times are used.
        // Package times apply only when the package reports isRecommend().
        String needRecommend = pkg != null ? pkg.getIsRecommend() : "1";
        if (pkg != null && pkg.isRecommend()) {
            dayInfo.fromTime = pkg.getStartDateTime();
            dayInfo.toTime = pkg.getEndDateTime();
            dayInfo.rentDay = pkg.getRentDay();
        } else {
            dayInfo.fromTime = bookStartTime;
            dayInfo.toTime = bookEndTime;
            dayInfo.rentDay = rentDays;
        }

        // The city comes from pickLocation as it is at confirm time, which includes any update
        // from queryOpenCity.
        MyLocation nowCity = pickLocation;
        dayInfo.fromCityId = nowCity.getCitycode();
        dayInfo.fromCityName = nowCity.getCity();
        if (bookDayPark != null) {
            dayInfo.fromDeptNo = bookDayPark.getParkNo();
            dayInfo.fromDeptName = bookDayPark.getParkName();
            dayInfo.startLating = bookDayPark.getLatitude();
            dayInfo.startlongtitue = bookDayPark.getLongitude();
        }
        // The return city and dept mirror the pickup side, as in openOrderConfirm.
        dayInfo.toCityId = dayInfo.fromCityId;
        dayInfo.toCityName = dayInfo.fromCityName;
        dayInfo.toDeptNo = dayInfo.fromDeptNo;
        dayInfo.toDeptName = dayInfo.fromDeptName;

        dayInfo.startDetailAddressName = dayInfo.fromDeptName;

        // 还车点与取车点相同
        dayInfo.endLating = dayInfo.startLating;
        dayInfo.endlongtitue = dayInfo.startlongtitue;
        dayInfo.endDetailAddressName = dayInfo.startDetailAddressName;
        dayInfo.selectCityLat = "" + nowCity.getLat();
        dayInfo.selectCityLon = "" + nowCity.getLon();
        dayInfo.pickType = "" + 1;
        dayInfo.returnType = "" + 1;
        Intent intent = new Intent(getContext(), OrderConfirmedActivity.class);
        intent.putExtra("dayInfo", dayInfo);//网点信息
        NonSelfCarPriceGatherNewResp.NonSelfCarBean carInfo = carBean.getNonSelfCarBean();
        // The model bean is assembled from three sources: the dto car, the partner car's deposit
        // limit and type text, and the owner's name and labels.
        CarList.ModelListBean bean = new CarList.ModelListBean();
        bean.setCarModel(car.getCarModel());
        bean.setType("0");
        bean.setCarNo(car.getCarNo());
        bean.setPlateNo(car.getPlateNo());
        bean.setModelPic(car.getFileUrl());
        bean.setModelName(car.getModelName());
        bean.setFeatureName(car.getFeatureName());
        bean.setLatitude(car.getLatitude());
        bean.setLongitude(car.getLongitude());
        bean.setAddressSimple(car.getAddressSimple());
        bean.setAddressDetail(car.getAddressDetail());
        bean.setCarPrice(car.getCarPrice());
        bean.setDepositLimitPrice(carInfo.getDepositLimitPrice());
        bean.setCarTypeId(car.getCarTypeId());
        bean.setCarTypeText(carInfo.getCarTypeText());
        bean.setUmOwnerName(umBean.getUmOwnerName());
        bean.setLabelNameList(umBean.getLabelNameList());
        intent.putExtra("carInfo", bean);
        // When there is no package, packageId, customPackageId and MealText are sent as null
        // extras.
        intent.putExtra("packageId", pkg != null ? pkg.getPkPriceFlag() : null);//套餐id
        intent.putExtra("needRecommend", needRecommend);
        intent.putExtra("businessType", "0");
        intent.putExtra("customPackageId", pkg != null ? pkg.getCustomPackageId() : null);
        intent.putExtra("MealText", pkg != null ? pkg.getPkPriceDesc() : null);
        // The order manage type comes from the dto car, unlike the fixed 0 used for proprietary
        // orders.
        intent.putExtra("orderManageType", car.getOrderManageType());
        getContext().startActivity(intent);
    }

    /**
     * Called from onTimeClick in quick-booking mode, and public so the host can trigger it too.
     */
    public void queryAppointTime() {

        // Cancels any earlier request so only the latest response can show a picker.
        SubscriptionUtils.unsubscribe(appointSubscription);
        AppointBookFsScheduleReq req = new AppointBookFsScheduleReq();

        appointSubscription = Network.getBNApi().queryAppointTimeOfSeven(new OutMessage<>(req))
                .compose(new ResponseTransformer(getContext(), -1).transformer())
                .subscribe(new ProgressSubscriber<AppointBookFsScheduleResp>(getContext(), false) {
                    @Override
                    public void _onNext(AppointBookFsScheduleResp resp) {
                        onAppointLoaded(resp);
                    }

                    private void onAppointLoaded(AppointBookFsScheduleResp resp) {
                        if (!AppUtils2.isActivityAlive(getContext())) {
                            return;
                        }
                        // A null response or an empty date list only shows a toast; otherwise a
                        // picker opens with bookMinTime preselected.
                        if (resp == null || resp.getAppointDate() == null || resp.getAppointDate().size() == 0) {
                            ToastUtils.makeToast(HomeCarListView.this.context, "该网点暂无可预约时间，请更换其他网点预约车辆");
                        } else {
                            BookTakeCarPicker picker = new BookTakeCarPicker((Activity) getContext(), resp, bookMinTime);
                            picker.setOnDatePickListener(timePicked -> onTimePicked(timePicked));
                            picker.show();
                        }
                    }

                    // setMinTime runs first and clears bookMinPark; the host is then told the new
                    // time.
                    private void onTimePicked(String timePicked) {
                        setMinTime(timePicked);
                        clickListener.onTimePicked(timePicked);
                    }

                    // Request errors are shown as a toast with the server message.
                    @Override
                    public void _onError(String code, String rspMsg) {
                        ToastUtils.makeToast(HomeCarListView.this.context, rspMsg);
                    }
                });
    }

    public void setClickListener(HomeCarListClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Implemented by the host: onCalendarIntent receives a ready intent to start, onTimePicked
     * reports a quick-booking time, and onAddressClick asks the host to edit the address.
     */
    public interface HomeCarListClickListener {
        void onCalendarIntent(Intent intent);

        void onTimePicked(String timePicked);

        void onAddressClick();
    }

    public void getAdList() {
        // Fixed position, type, product and picture codes select the advert set for this panel.
        AdvertReq timeReq = new AdvertReq();
        timeReq.setAdPosition("00");
        timeReq.setAdType("1");
        timeReq.setBizProduct("02");
        timeReq.setPicType("102");

        // The city filter is added only when the cached location exists and is not the default
        // one.
        MyLocation location = CacheData.INSTANCE.getLastLocation();
        if (location != null && location.notDefault()) {
            timeReq.setCityId(location.getCitycode());
        }

        OutMessage<AdvertReq> out = new OutMessage<>(timeReq);
        Network.getBNApi().showAdvertList(out)
                .compose(new ResponseTransformer(context, -1).transformer())
                .subscribe(new ProgressSubscriber<AdvertiResp>(context, false) {
                    @Override
                    public void _onNext(AdvertiResp advertiResp) {
                        onAdvertsLoaded(advertiResp);
                    }

                    public void onAdvertsLoaded(AdvertiResp response) {
                        List<AdvertiResp.AdvertListBean> adverts = response.getAdvertList();
                        // An empty or missing advert list hides the banner and leaves the old URLs
                        // in place.
                        if (adverts == null || adverts.size() == 0) {
                            carBanner.setVisibility(View.GONE);
                            return;
                        } else {
                            carBanner.setVisibility(View.VISIBLE);
                        }
                        // The URL list is cleared and refilled in response order, so banner
                        // position n maps to adverts entry n.
                        advertUrls.clear();
                        for (AdvertiResp.AdvertListBean bean : adverts) {

                            advertUrls.add(bean.getPicUrl());
                        }
                        // The click listener captures this response's adverts list, so a click
                        // always resolves against the adverts currently shown.
                        carBanner.setImages(advertUrls).start()
                                .setOnBannerListener(position -> onBannerItemClick(adverts, position));
                    }

                    private void onBannerItemClick(List<AdvertiResp.AdvertListBean> adverts, int position) {

                        //友盟统计
                        onAdvertClick(adverts.get(position));
                    }

                    // Advert load errors are ignored, and the banner keeps its current visibility.
                    @Override
                    public void _onError(String code, String rspMsg) {

                    }
                });
    }

    /**
     * Adverts without a link URL are ignored. Otherwise a click event is logged and PageRouter
     * dispatches on the link type to one of the overridden page callbacks.
     */
    private void onAdvertClick(AdvertiResp.AdvertListBean bean) {
        if (bean == null) {
            return;
        }
        String url = bean.getLinkUrl();

        if (TextUtils.isEmpty(url)) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        Statistics.INSTANCE.adCollectEvent(context, "gift_home_check", map, bean.getAdvertName(), bean.getKey());
        // The screens opened through LoginUtils require login; the HomeActivity entries switch the
        // home screen to a service type or a marketing action.
        new PageRouter() {
            @Override
            public void watchLiveShow() {
                LoginUtils.go2AppointNeedLoginActivity(context, TCAudienceActivity.class, false);
            }

            @Override
            public void go2useCenter() {
                LoginUtils.go2AppointNeedLoginActivity(context, CenterActivity.class, false);
            }

            @Override
            public void go2accountRecharge() {
                LoginUtils.go2AppointNeedLoginActivity(context, ChargeMoneyActivity.class, false);
            }

            @Override
            public void goBookRentCar() {
                HomeActivity.startWithServiceType(context, ServiceType.RENT_SHORT);
            }

            @Override
            public void go2LdyWallet() {
                LoginUtils.go2AppointNeedLoginActivity(context, WalletActivity.class, false);
            }

            @Override
            public void goSelfServiceRentalHome() {
                HomeActivity.startWithMarketing(context, Constans.selfServiceRentalHomeAction);
            }

            @Override
            public void goPolymericRentalHome() {
                HomeActivity.startWithMarketing(context, Constans.polymericRentalHomeAction);
            }

            @Override
            public void goPolymerRentalList() {
                HomeActivity.startWithMarketing(context, Constans.polymerRentalListAction);
            }
        }.goPage(context, bean.getLinkType(), bean.getLinkUrl(), bean.getAppId(), bean.getAppId());
    }

    /**
     * Each banner image is center-cropped first and then given rounded corners with a radius of
     * 14.
     */
    private static class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context, 14))
                    .into(imageView);
        }
    }

    /**
     * Resumes auto play, paired with stopBannerPlay for host lifecycle events.
     */
    public void startBannerPlay() {
        if (carBanner != null) {
            carBanner.startAutoPlay();
        }
    }

    public void stopBannerPlay() {
        if (carBanner != null) {
            carBanner.stopAutoPlay();
        }
    }

    /**
     * 车辆列表埋点
     *
     * @param eventKey   埋点事件名
     * @param ownership  所有权
     * @param carName    车辆名称
     * @param companyKey 合作方名称
     * @param platKey    车辆板块
     */
    private void trackCarListEvent(String eventKey, String ownership, String carName, String companyKey, int platKey) {
        // The map is built inside try, so any failure, such as currentLocation not yet set, is
        // logged and the caller's flow goes on without the event.
        try {
            HashMap<String, String> map = new HashMap<>(4);
            map.put("cityName", currentLocation.getCity());
            if (!TextUtils.isEmpty(ownership)) {
                map.put("ownership", ownership);
            }
            map.put("carName", carName);
            if (!TextUtils.isEmpty(companyKey)) {
                map.put("companyName", companyKey);
            }
            // The list position is sent as the section string, e.g. position 3 becomes "3";
            // ownership and company are added only when non-empty.
            map.put("carSection", platKey + "");
            Statistics.INSTANCE.appExperienceEvent(context, eventKey, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
