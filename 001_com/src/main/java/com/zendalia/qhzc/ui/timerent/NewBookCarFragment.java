/*
 * Shows the booking sheet for one car at one park and lets the user pick a time-share, hourly or
 * daily package before ordering. It reads the car, park and return-location beans from its
 * arguments. The lazy loadData hook first resolves the city's default tab once, then loads package
 * pricing. Self-operated cars use a cached endpoint plus a discount lookup, and other cars use a
 * separate endpoint. The response decides which tabs initTab builds, and each tab shows one of
 * three RecyclerView adapters. Booking runs a user check, and for daily packages a date check,
 * before opening a confirmation screen. Two static fields, the per-model cache and the default tab
 * value, are shared by every instance and cleared in onDestroy.
 */
package com.zendalia.qhzc.ui.timerent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.bean.SelectCarListLocal;
import cn.com.gallelia.fszl.constants.HttpConstant;
import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.globle.InteractiveUtils;
import cn.com.gallelia.fszl.globle.OnInteractiveListener;
import cn.com.gallelia.fszl.utils.FszlUtils;
import cn.com.gallelia.fszl.widget.LimitLineDialog;
import cn.com.gallelia.fszl.widget.ParkCarListItemView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.DZSetMealAdapter;
import com.zendalia.qhzc.adapter.FSSetMealAdapter;
import com.zendalia.qhzc.adapter.HourSetMealAdapter;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.FSNowConfirmOrderActivity;
import com.zendalia.qhzc.ui.activity.OrderConfirmedActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.fragment.LazyLoadFragment;
import com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity;
import com.zendalia.qhzc.ui.wallet.ViolationDepositInputActivity;
import com.zendalia.qhzc.utils.RentCarUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.bean.RentMoneyBean;
import qhzc.zendalia.com.itemdecoration.VerticalItemDecoration;
import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.CheckPrDatePayReq;
import qhzc.zendalia.com.model.CheckPrDatePayResp;
import qhzc.zendalia.com.model.CheckUserBeforeRentCarReq;
import qhzc.zendalia.com.model.CheckUserBeforeRentCarResp;
import qhzc.zendalia.com.model.CityStatusReq;
import qhzc.zendalia.com.model.CityStatusResp;
import qhzc.zendalia.com.model.CustomedNowUseLeaseAmountInfoResp;
import qhzc.zendalia.com.model.CustomizedNowUseLeaseAmountInfoReq;
import qhzc.zendalia.com.model.EnterpriseBenefitsBean;
import qhzc.zendalia.com.model.HourPackageRuleBean;
import qhzc.zendalia.com.model.MaxDiscountMopActivityListReq;
import qhzc.zendalia.com.model.MaxDiscountMopActivityListResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import qhzc.zendalia.com.model.SharePriceRuleBean;
import qhzc.zendalia.com.model.ShortPackageListBean;
import qhzc.zendalia.com.model.TPCustomedNowUseLeaseAmountInfoReq;
import qhzc.zendalia.com.model.hourRent.HourRentAmountVoBean;
import qhzc.zendalia.com.util.DensityUtils;
import qhzc.zendalia.com.util.DialogUtil;
import qhzc.zendalia.com.util.NetUtils;
import qhzc.zendalia.com.util.PubUtil;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import app.util.HtmlTextUtils;
import qhzc.zendalia.com.util.SubscriptionUtils;
import qhzc.zendalia.com.util.UrlUtil;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action2;

public class NewBookCarFragment extends LazyLoadFragment implements View.OnClickListener {
    /**
     * Request code for FSNowConfirmOrderActivity. onActivityResult finishes the host activity only
     * when a result with this code comes back as RESULT_OK.
     */
    private static final int REQUEST_CODE_CONFIRM_ORDER = 0x79;
    private View vBarrier;
    private ConstraintLayout clNonSelfCarParkDesc;
    private ParkCarListItemView parkCarListItemView;
    private TabLayout tabLayout;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    private ConstraintLayout clContent;
    private NestedScrollView scrollView;
    private RecyclerView rvFsList;
    private RecyclerView rvHourList;
    private RecyclerView rvDzList;
    private TextView tvRedPacketTip;
    private Button btnBookingCar;
    private ConstraintLayout llProtocol;
    private TextView tvProtocol;
    private TextView tvUseCarRule;
    private ConstraintLayout clLimitLine;
    private TextView tvLimitLine;
    private ImageView ivDisinfection;
    private TextView tvDisinfection;
    private FSSetMealAdapter fsSetMealAdapter;
    private HourSetMealAdapter hourSetMealAdapter;
    private DZSetMealAdapter dzSetMealAdapter;
    private TextView tvNoBusiness;
    /**
     * Car being booked, read from the arguments. When it is null, initDatas returns before the
     * adapters exist, and most later steps dereference it without a check.
     */
    private SearchCarByParkNoResp.CarListBean carListBean;
    /**
     * Park and city details: the ad code, park number, coordinates and names. They fill every
     * request and the extras of the confirmation screens.
     */
    private SelectCarListLocal.BookcarBaseInfoBean bookcarBaseInfoBean;
    /**
     * Enterprise benefits from the latest package response. They go to the time-share confirmation
     * screen, and to the daily one when the chosen package has a discounted average price.
     */
    private EnterpriseBenefitsBean enterpriseBenefitsBean;
    /**
     * 还车城市
     **/
    private OpenedCityBean returnCarCityBean;
    /**
     * 还车网点
     **/
    private ParkBean returnCarParkBean;

    /**
     * Default tab value from the city configuration. It is static, so all instances share it. Once
     * it is non-empty, querySelectedTab skips the network. onDestroy resets it to null.
     */
    private static String selectedTab;
    /**
     * 缓存使用
     */
    private static Map<String, CustomedNowUseLeaseAmountInfoResp> setMealMap = new HashMap<>();
    /**
     * 当前业务类型 分时3 时租5 日租4
     */
    private String businessType = "";
    /**
     * Built on the first tap of the limit-line row and reused after that. onDestroyView dismisses
     * it if it is still showing.
     */
    private LimitLineDialog limitLineDialog;

    /**
     * Empties the shared package cache and clears dataLoaded, so the next load fetches fresh
     * prices instead of the cached response. With autoLoad true it reloads right away. With false
     * it only resets the flag and the cache.
     */
    public void refreshRecommendSetMealDatas(boolean autoLoad) {
        dataLoaded = false;
        if (setMealMap != null && setMealMap.size() > 0) {
            setMealMap.clear();
        }
        if (autoLoad) {
            startLoadDatas();
        }
    }

    /**
     * Scroll offset saved at the previous tab switch. setTabStatus swaps it with the current
     * offset, so toggling between two tabs restores each one's position. For example: switch A to
     * B at y=300 and the page goes to the old value 0. Switch back at y=50 and the page goes to
     * 300.
     */
    private int lastTabScrollY;

    /**
     * Opens the pricing rules web page. Self-operated cars get a fixed page, and other cars get
     * HttpConstant.FREE_RENT_RULE. It returns quietly when no car is set. Any exception from
     * building or starting the intent is swallowed, which also skips the statistics event.
     */
    public void jump2priceRule() {
        try {
            if (carListBean == null){
                return;
            }
            Intent intent = new Intent(getContext(), WebviewActivity.class);
            intent.putExtra(Constans.HTMLURL, carListBean.isSelfCar() ? "https://m.rental.example/app/helpCenter/cost/charge-rules.html" : HttpConstant.FREE_RENT_RULE);
            startActivity(intent);
            Statistics.INSTANCE.fszlOrderEvent(getContext(), "rentmin_meter");
        } catch (Exception e) {
        }
    }

    /**
     * Packs the four beans into the arguments. The keys must match the ones onCreate reads. The
     * city bean is stored as a Parcelable and the other three as Serializable, so each getter in
     * onCreate has to use the matching type.
     */
    public static NewBookCarFragment newInstance(SelectCarListLocal.BookcarBaseInfoBean bookcarBaseInfoBean, SearchCarByParkNoResp.CarListBean carListBean, OpenedCityBean bookcarCityBean, ParkBean bookcarParkBean) {
        Bundle args = new Bundle();
        args.putSerializable("bookcarBaseInfoBean", bookcarBaseInfoBean);
        args.putSerializable("carListBean", carListBean);
        args.putParcelable("return_car_city", bookcarCityBean);
        args.putSerializable("return_car_park", bookcarParkBean);
        NewBookCarFragment newBookCarFragment = new NewBookCarFragment();
        newBookCarFragment.setArguments(args);
        return newBookCarFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Restores the beans from the arguments, which the framework keeps across recreation.
            // Any of them may be null if the fragment was built without newInstance.
            carListBean = (SearchCarByParkNoResp.CarListBean) getArguments().getSerializable("carListBean");
            bookcarBaseInfoBean = (SelectCarListLocal.BookcarBaseInfoBean) getArguments().getSerializable("bookcarBaseInfoBean");
            returnCarCityBean = getArguments().getParcelable("return_car_city");
            returnCarParkBean = (ParkBean) getArguments().getSerializable("return_car_park");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_car_new;
    }

    /**
     * The order matters. initViews must fill the view fields before initListeners attaches to
     * them, and initDatas writes into them.
     */
    @Override
    protected void bindViews(View rootView, Bundle savedInstanceState) {
        initViews(rootView);
        initListeners();
        initDatas(savedInstanceState);
    }

    private void initViews(View rootView) {
        clNonSelfCarParkDesc = (ConstraintLayout) rootView.findViewById(R.id.cl_non_self_car_park_desc);
        vBarrier = rootView.findViewById(R.id.v_barrier);
        parkCarListItemView = (ParkCarListItemView) rootView.findViewById(R.id.parkCarListItemView);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        clContent = (ConstraintLayout) rootView.findViewById(R.id.cl_content);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView);
        rvFsList = (RecyclerView) rootView.findViewById(R.id.rvFsList);
        rvHourList = (RecyclerView) rootView.findViewById(R.id.rvHourList);
        rvDzList = (RecyclerView) rootView.findViewById(R.id.rvDzList);
        tvRedPacketTip = (TextView) rootView.findViewById(R.id.tv_red_packet_tip);
        btnBookingCar = (Button) rootView.findViewById(R.id.btn_booking_car);
        llProtocol = (ConstraintLayout) rootView.findViewById(R.id.ll_protocol);
        tvProtocol = (TextView) rootView.findViewById(R.id.tv_protocol);
        tvUseCarRule = (TextView) rootView.findViewById(R.id.tv_use_car_rule);
        clLimitLine = (ConstraintLayout) rootView.findViewById(R.id.cl_limit_line);
        tvLimitLine = (TextView) rootView.findViewById(R.id.tv_limit_line_content);
        tvNoBusiness = (TextView) rootView.findViewById(R.id.tv_no_business);
        ivDisinfection = (ImageView) rootView.findViewById(R.id.iv_disinfection);
        tvDisinfection = (TextView) rootView.findViewById(R.id.tv_disinfection);
    }

    /**
     * Routes the four clickable views to onClick. The park description opens a park page through
     * the global interactive listener. The page gets a current-time value, the park number and a
     * navigation type as query parameters. If no listener is registered, the tap does nothing.
     */
    private void initListeners() {
        btnBookingCar.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvUseCarRule.setOnClickListener(this);
        clLimitLine.setOnClickListener(this);
        clNonSelfCarParkDesc.setOnClickListener(v -> {
            OnInteractiveListener onInteractiveListener = InteractiveUtils.getListener();
            if (onInteractiveListener != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("r", System.currentTimeMillis() + "");
                params.put("parkNo", bookcarBaseInfoBean.getParkNo());
                params.put("naviType", "1");
                onInteractiveListener.go2h5(activity, UrlUtil.urlAppendParams("https://m.rental.example/app/siteDetail/siteDetail.html", params));
            }
        });
        // Each tab's tag holds the business type string ("3", "5" or "4"). Selecting a tab stores
        // that type, shows its list and restores the content, button and protocol row that
        // setNoBusiness may have hidden. A tag matching none of the three leaves visibility
        // unchanged.
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // getTag must not be null here. Every tab that initTab adds gets a tag, including
                // the empty filler tab.
                businessType = tab.getTag().toString();
                setTabStatus(businessType);
                if (businessType.equals("3")) {
                    tab.getCustomView().setBackgroundResource(R.drawable.pub_bg_gray_top_corner);
                    clContent.setVisibility(View.VISIBLE);
                    btnBookingCar.setVisibility(View.VISIBLE);
                    llProtocol.setVisibility(View.VISIBLE);
                } else if (businessType.equals("5")) {
                    tab.getCustomView().setBackgroundResource(R.drawable.pub_bg_gray_top_corner);
                    clContent.setVisibility(View.VISIBLE);
                    btnBookingCar.setVisibility(View.VISIBLE);
                    llProtocol.setVisibility(View.VISIBLE);
                } else if (businessType.equals("4")) {
                    tab.getCustomView().setBackgroundResource(R.drawable.pub_bg_gray_top_corner);
                    clContent.setVisibility(View.VISIBLE);
                    btnBookingCar.setVisibility(View.VISIBLE);
                    llProtocol.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Puts back the transparent background on the tab being left. The selected-tab
                // look is only this background, because initTab sets the indicator height to 0.
                if (tab.getTag().equals("3")) {
                    tab.getCustomView().setBackgroundResource(R.drawable.trans_bg);
                } else if (tab.getTag().equals("5")) {
                    tab.getCustomView().setBackgroundResource(R.drawable.trans_bg);
                } else if (tab.getTag().equals("4")) {
                    tab.getCustomView().setBackgroundResource(R.drawable.trans_bg);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * Sets up each list only while its adapter field is null. The default business type is "3",
     * and the tab listener overwrites it once tabs are added. After that it fills the header from
     * the car. It returns early without a car, so later adapter calls would have no adapters to
     * use.
     */
    private void initDatas(Bundle savedInstanceState) {
        if (carListBean == null) {
            return;
        }
        businessType = "3";
        if (fsSetMealAdapter == null) {
            // With nested scrolling off, the lists scroll as part of the outer NestedScrollView.
            // Making them unfocusable in touch mode keeps a list from taking focus and jumping the
            // page. Items are spaced 14dp apart.
            rvFsList.setNestedScrollingEnabled(false);
            rvFsList.setFocusableInTouchMode(false);
            rvFsList.addItemDecoration(new VerticalItemDecoration(DensityUtils.dip2px(activity, 14f)));
            rvFsList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            rvFsList.setAdapter(fsSetMealAdapter = new FSSetMealAdapter());
        }

        if (hourSetMealAdapter == null) {
            rvHourList.setNestedScrollingEnabled(false);
            rvHourList.setFocusableInTouchMode(false);
            rvHourList.addItemDecoration(new VerticalItemDecoration(DensityUtils.dip2px(activity, 14f)));
            rvHourList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            rvHourList.setAdapter(hourSetMealAdapter = new HourSetMealAdapter());
        }

        if (dzSetMealAdapter == null) {
            rvDzList.setNestedScrollingEnabled(false);
            rvDzList.setFocusableInTouchMode(false);
            rvDzList.addItemDecoration(new VerticalItemDecoration(DensityUtils.dip2px(activity, 14f)));
            rvDzList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            rvDzList.setAdapter(dzSetMealAdapter = new DZSetMealAdapter());
            // Choosing a custom day count requests prices for that many days through
            // getCustomSetMealInfo. Tapping the custom package entry scrolls the page to the top.
            dzSetMealAdapter.setOnDayCustomSetMealListener(new DZSetMealAdapter.OnDayCustomSetMealListener() {
                @Override
                public void onCustomDaySelected(View v, int dayNum) {
                    getCustomSetMealInfo(dayNum);
                }

                @Override
                public void onCustomMealClick(View v) {
                    scrollerToTop(0);
                }
            });
        }
        parkCarListItemView.drivingGuide(carListBean.getDrivingGuideUrl());
        clNonSelfCarParkDesc.setVisibility(carListBean.isSelfCar() ? View.GONE : View.VISIBLE);
        parkCarListItemView.setData(carListBean);
        // The limit-line row appears only when the restriction text is non-empty and the rule has
        // at least one future entry. Otherwise its text is cleared.
        if (TextUtils.isEmpty(carListBean.getCarSeparateRestrict()) ||
                carListBean.getCarBanSeparateRuleVo() == null ||
                carListBean.getCarBanSeparateRuleVo().getFutureList() == null ||
                carListBean.getCarBanSeparateRuleVo().getFutureList().size() <= 0) {
            clLimitLine.setVisibility(View.GONE);
            tvLimitLine.setText("");
        } else {
            clLimitLine.setVisibility(View.VISIBLE);
            tvLimitLine.setText(carListBean.getCarSeparateRestrict());
        }
        //拉新任务禁用长租、分时
        isRedPacketTask = !TextUtils.isEmpty(carListBean.getRedEnvelopeTaskId());
        if (isRedPacketTask) {
            tvRedPacketTip.setVisibility(View.VISIBLE);
        }
        if (!tvLimitLine.isFocused() && tvLimitLine.isFocusable()) {
            tvLimitLine.requestFocus();
        }
        if (!TextUtils.isEmpty(carListBean.getReconditionStr())){
            ivDisinfection.setVisibility(View.VISIBLE);
            tvDisinfection.setVisibility(View.VISIBLE);
            tvDisinfection.setText(carListBean.getReconditionStr());
        } else {
            ivDisinfection.setVisibility(View.GONE);
            tvDisinfection.setVisibility(View.GONE);
        }
        // The spacer shows whenever either top banner (the limit line or the non-self park
        // description) is visible.
        if (clLimitLine.getVisibility() == View.VISIBLE || clNonSelfCarParkDesc.getVisibility() == View.VISIBLE) {
            vBarrier.setVisibility(View.VISIBLE);
        } else {
            vBarrier.setVisibility(View.GONE);
        }

        // Self-operated and other cars get different agreement and rule labels. onClick opens the
        // matching documents for the same car type.
        if (carListBean.isSelfCar()) {
            tvProtocol.setText("《畅行汽车租赁服务协议》");
            tvUseCarRule.setText("《畅行自营用车规则》");
        } else {
            tvProtocol.setText("《聚合租车服务协议》");
            tvUseCarRule.setText("《聚合租车用车规则》");

        }
    }

    /**
     * Called from initTab when the response offers none of the three business types. It hides the
     * tabs, lists, button and agreements and shows only the no-business text.
     */
    private void setNoBusiness() {
        tabLayout.setVisibility(View.GONE);
        clContent.setVisibility(View.GONE);
        btnBookingCar.setVisibility(View.GONE);
        llProtocol.setVisibility(View.GONE);
        tvNoBusiness.setVisibility(View.VISIBLE);
    }


    /**
     * Shows only the list that matches the type and hides the other two. It then scrolls to the
     * offset saved at the previous switch, as described for lastTabScrollY.
     */
    private void setTabStatus(String businessType) {
        int tempTabScrollY = lastTabScrollY;
        lastTabScrollY = scrollView.getScrollY();
        if (businessType.equals("3")) {
            rvFsList.setVisibility(View.VISIBLE);
            rvHourList.setVisibility(View.GONE);
            rvDzList.setVisibility(View.GONE);
        } else if (businessType.equals("5")) {
            rvFsList.setVisibility(View.GONE);
            rvHourList.setVisibility(View.VISIBLE);
            rvDzList.setVisibility(View.GONE);
        } else if (businessType.equals("4")) {
            rvFsList.setVisibility(View.GONE);
            rvHourList.setVisibility(View.GONE);
            rvDzList.setVisibility(View.VISIBLE);
        }
        scrollerToTop(tempTabScrollY);
    }

    /**
     * Lazy-load hook from the base fragment. All fetching starts here or from
     * refreshRecommendSetMealDatas.
     */
    @Override
    protected void loadData() {
        startLoadDatas();
    }

    /**
     * Resolves the default tab first, then picks the loader by car type. querySelectedTab runs the
     * callback on success, on error and when it skips the query, so loading goes ahead in each of
     * those cases. carListBean must be non-null here.
     */
    private void startLoadDatas() {
        querySelectedTab(() -> {
            if (carListBean.isSelfCar()) {
                startLoadSelfData();
            } else {
                startLoadNonSelfData();
            }
        });
    }

    /**
     * 查询tab选中的默认值，一次生命周期请求一次即可
     */
    private void querySelectedTab(Action0 callback) {
        if (!FszlUtils.isOk4context(getContext()) || !NetUtils.hasNetwork(getContext())
                || !TextUtils.isEmpty(selectedTab)) {
            //已查询过或网络不通时跳过查询
            if (callback != null) {
                callback.call();
            }
            return;
        }
        ShowDialogUtil.showDialog(activity, false);
        CityStatusReq cityStatusReq = new CityStatusReq();
        cityStatusReq.setCityId(bookcarBaseInfoBean.getAdCode());
        cityStatusReq.setConfKey("default_business");
        Network.api().queryCityStatus(new OutMessage<>(cityStatusReq))
                .compose(new RxResultHelper(getContext(), 111).handleResult())
                .subscribe(new RxSubscriber<CityStatusResp>(getContext(), false) {
                    @Override
                    public void _onNext(CityStatusResp cityStatusResp) {
                        if (!FszlUtils.isOk4context(getContext())) {
                            return;
                        }
                        // On error this field stays empty, so the next load asks the server again.
                        selectedTab = cityStatusResp.getConfValue();
                        if (callback != null) {
                            callback.call();
                        }
                    }

                    @Override
                    public void _onError(String error, String message) {
                        if (!FszlUtils.isOk4context(getContext())) {
                            return;
                        }
                        if (callback != null) {
                            callback.call();
                        }
                    }
                });
    }

    /**
     * 默认选中的tab是否为短租
     */
    private boolean isSelectedShortRentTab() {
        // True only for the exact value "0". A null or empty selectedTab gives false.
        return TextUtils.equals(selectedTab, "0");
    }

    /**
     * 加载自营车推荐套餐数据
     */
    private void startLoadSelfData() {
        getRecommendSetMealInfo((fromCache, setMealInfoBean) -> {
            if (isRedPacketTask || setMealInfoBean.isRecommendDiscountActivitysSuccess()) {
                if (!fromCache) {
                    saveRecommendSetMealDatas(setMealInfoBean);
                }
                setRecommendSetMealDatas(setMealInfoBean);
                ShowDialogUtil.dismiss();
                dataLoaded = true;
            } else {
                recommendDiscountMopActivityList(setMealInfoBean, (isSuccess1, discountActivityListResp) -> {
                    setMealInfoBean.setRecommendDiscountActivitysSuccess(isSuccess1);
                    if (isSuccess1 && discountActivityListResp != null) {
                        matchDiscountMopActivitys(setMealInfoBean, discountActivityListResp);
                    }
                    saveRecommendSetMealDatas(setMealInfoBean);
                    setRecommendSetMealDatas(setMealInfoBean);
                    ShowDialogUtil.dismiss();
                    dataLoaded = isSuccess1;
                });
            }
        }, (errorCode, errorMsg) -> {
            dataLoaded = false;
            ShowDialogUtil.dismiss();
            DialogUtil.showDoubleBtnCancelable(getContext(), errorMsg, "取消", "确定", null, (v1, v2) -> {
                startLoadDatas();
            });
        });
    }

    /**
     * Looks up the shared cache by car model id. A hit calls onSuccess synchronously with
     * fromCache true, without a dialog or a request. A miss shows the loading dialog and fetches,
     * then reports fromCache false. The caller must dismiss the dialog. Both callbacks are dropped
     * if the context is no longer usable when the reply arrives.
     */
    public void getRecommendSetMealInfo(@NonNull Action2<Boolean, CustomedNowUseLeaseAmountInfoResp> onSuccess, @NonNull Action2<String, String> onError) {
        CustomedNowUseLeaseAmountInfoResp customedRspVarCache = null;
        if (setMealMap != null && setMealMap.size() > 0 && !TextUtils.isEmpty(carListBean.getCarModelId())) {
            customedRspVarCache = setMealMap.get(carListBean.getCarModelId());
        }
        if (customedRspVarCache != null) {
            onSuccess.call(true, customedRspVarCache);
            return;
        }
        ShowDialogUtil.showDialog(getContext(), false);
        CustomizedNowUseLeaseAmountInfoReq customizedNowUseLeaseAmountInfoReq = new CustomizedNowUseLeaseAmountInfoReq();
        customizedNowUseLeaseAmountInfoReq.setCarModelNo(carListBean.getCarModelId());
        customizedNowUseLeaseAmountInfoReq.setCityNo(bookcarBaseInfoBean.getAdCode());
        customizedNowUseLeaseAmountInfoReq.setParkNo(bookcarBaseInfoBean.getParkNo());
        Network.api().getNowUseLeaseAmountInfo(new OutMessage<>(customizedNowUseLeaseAmountInfoReq))
                .compose(new RxResultHelper(getContext(), 111).handleResult())
                .subscribe(new RxSubscriber<CustomedNowUseLeaseAmountInfoResp>(getContext(), false) {
                    @Override
                    public void _onNext(CustomedNowUseLeaseAmountInfoResp nowUseLeaseAmountInfoResp) {
                        if (!FszlUtils.isOk4context(getContext())) {
                            return;
                        }
                        onSuccess.call(false, nowUseLeaseAmountInfoResp);
                    }

                    @Override
                    public void _onError(String error, String message) {
                        if (!FszlUtils.isOk4context(getContext())) {
                            return;
                        }
                        onError.call(error, message);
                    }
                });
    }

    /**
     * Asks for the best discount activity for each priced package. With no priced packages it
     * reports success with a null response at once, so the response is marked successful and is
     * not looked up again. Scene, product and channel are fixed codes. Unlike the other requests,
     * its callbacks do not check the context first.
     */
    private void recommendDiscountMopActivityList(CustomedNowUseLeaseAmountInfoResp shortRentInfoBean, @NonNull Action2<Boolean, MaxDiscountMopActivityListResp> callBack) {
        List<RentMoneyBean> rentMoneyBeans = getDiscountActivityMoneys(shortRentInfoBean);
        if (rentMoneyBeans == null || rentMoneyBeans.size() == 0) {
            callBack.call(true, null);
            return;
        }
        ShowDialogUtil.showDialog(getContext(), false);
        MaxDiscountMopActivityListReq req = new MaxDiscountMopActivityListReq();
        req.setCityId(bookcarBaseInfoBean.getAdCode());
        req.setCarModel(carListBean.getCarModelId());
        req.setActivityScence("12");
        req.setBizProduct("2");
        req.setChannel("02");
        req.setRentMoneyList(rentMoneyBeans);
        Network.api().hitMaxDiscountMopActivityList(new OutMessage<>(req))
                .compose(new RxResultHelper(getContext(), 111).handleResult())
                .subscribe(new RxSubscriber<MaxDiscountMopActivityListResp>(getContext(), false) {
                    @Override
                    public void _onNext(MaxDiscountMopActivityListResp response) {
                        callBack.call(true, response);
                    }

                    @Override
                    public void _onError(String error, String message) {
                        callBack.call(false, null);
                    }
                });
    }

    /**
     * For each package, scans the conditions for the first one whose non-empty rent product id
     * equals the package's match id. If that condition's activity has a name, it becomes the
     * package's reduce description. The scan stops at that first match even when it has no name.
     * The package objects are changed in place, so a cached response keeps the descriptions.
     */
    private void matchDiscountMopActivitys(CustomedNowUseLeaseAmountInfoResp shortRentInfoBean, MaxDiscountMopActivityListResp maxDiscountActivityListResp) {
        if (maxDiscountActivityListResp == null || maxDiscountActivityListResp.getMopActivityBiuConditionList() == null || maxDiscountActivityListResp.getMopActivityBiuConditionList().size() == 0) {
            return;
        }
        List<ShortPackageListBean> shortPackageListBeans = null;
        if (shortRentInfoBean.getShortPackageRule() != null) {
            shortPackageListBeans = shortRentInfoBean.getShortPackageRule().getPackageList();
        }
        if (shortPackageListBeans == null || shortPackageListBeans.size() == 0) {
            return;
        }
        for (int i = 0; i < shortPackageListBeans.size(); i++) {
            ShortPackageListBean shortPackageListBean = shortPackageListBeans.get(i);
            for (int j = 0; j < maxDiscountActivityListResp.getMopActivityBiuConditionList().size(); j++) {
                MaxDiscountMopActivityListResp.MopActivityBiuConditionBean conditionBean = maxDiscountActivityListResp.getMopActivityBiuConditionList().get(j);
                // Example: a package with match id P2 and conditions [P1, P2 named X] gets
                // description X after the second comparison. A later P2 entry would never be read.
                if (!TextUtils.isEmpty(conditionBean.getRentProductId()) && TextUtils.equals(conditionBean.getRentProductId(), shortPackageListBean.getMopActivityMatchId())) {
                    if (conditionBean.getMaxDiscountMopActivity() != null && !TextUtils.isEmpty(conditionBean.getMaxDiscountMopActivity().getActivityName())) {
                        shortPackageListBean.setReduceDesc(conditionBean.getMaxDiscountMopActivity().getActivityName());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Builds one money entry per package that has a non-empty average price, carrying that price,
     * the day count as text and the match id. It returns null when there are no packages. If
     * packages exist but none is priced, it returns an empty list.
     */
    private List<RentMoneyBean> getDiscountActivityMoneys(CustomedNowUseLeaseAmountInfoResp shortRentInfoBean) {
        List<ShortPackageListBean> shortPackageListBeans = null;
        if (shortRentInfoBean.getShortPackageRule() != null) {
            shortPackageListBeans = shortRentInfoBean.getShortPackageRule().getPackageList();
        }
        if (shortPackageListBeans == null || shortPackageListBeans.size() == 0) {
            return null;
        }
        List<RentMoneyBean> rentMoneyBeans = new ArrayList<>();
        for (int i = 0; i < shortPackageListBeans.size(); i++) {
            ShortPackageListBean shortPackageListBean = shortPackageListBeans.get(i);
            if (!TextUtils.isEmpty(shortPackageListBean.getAvgPrice(false))) {
                RentMoneyBean rentMoneyBean = new RentMoneyBean();
                rentMoneyBean.setRentMoney(shortPackageListBean.getAvgPrice(false));
                rentMoneyBean.setRentDays(shortPackageListBean.getRentDay() + "");
                rentMoneyBean.setRentProductId(shortPackageListBean.getMopActivityMatchId());
                rentMoneyBeans.add(rentMoneyBean);
            }
        }
        return rentMoneyBeans;
    }

    /**
     * Stores the response under the car model id. With an empty model id nothing is cached, so
     * every load for that car goes to the network. The map is recreated if it was nulled.
     */
    private void saveRecommendSetMealDatas(CustomedNowUseLeaseAmountInfoResp shortRentInfoBean) {
        if (!TextUtils.isEmpty(carListBean.getCarModelId())) {
            if (setMealMap == null) {
                setMealMap = new HashMap<>();
            }
            setMealMap.put(carListBean.getCarModelId(), shortRentInfoBean);
        }
    }

    /**
     * In task mode the daily packages and the hour packages are nulled on the response itself. The
     * cache holds the same object, so the cached entry loses them too. The tabs then follow which
     * parts are present: price rule for time-share, hour amount for hourly, package rule for
     * daily.
     */
    private void setRecommendSetMealDatas(CustomedNowUseLeaseAmountInfoResp setMealInfoBean) {
        if (isRedPacketTask) {
            setMealInfoBean.setShortPackageRule(null);
            if (setMealInfoBean.getSharePriceRule() != null) {
                setMealInfoBean.getSharePriceRule().setHourPackageList(null);
            }
        }
        initTab(setMealInfoBean.getSharePriceRule() != null, setMealInfoBean.getHourRentAmountVo() != null, setMealInfoBean.getShortPackageRule() != null);
        this.enterpriseBenefitsBean = setMealInfoBean.getUmEnterpriseBenefits();
        List<ShortPackageListBean> shortDatas = setMealInfoBean.getShortPackageRule() != null ? setMealInfoBean.getShortPackageRule().getPackageList() : null;
        fsSetMealAdapter.setPriceRule(setMealInfoBean.getSharePriceRule());
        hourSetMealAdapter.setListDatas(setMealInfoBean.getSharePriceRule(), setMealInfoBean.getHourRentAmountVo());
        dzSetMealAdapter.setPackages(shortDatas);
    }

    /**
     * 展示需要展示的Tab
     */
    private void initTab(boolean fenshi, boolean dangTian, boolean zuche) {
        TabLayout.Tab tab;
        TextView tv_label;
        View view = null;
        View view1 = null;
        View views = null;
        int count = 0;
        tabLayout.removeAllTabs();
        String fenShiStr = "<font><strong>分时</strong></font>(油/电费免费)";
        String shiZuStr = "<font><strong>时租</strong></font>(油/电费自理)";
        String zhouZuStr = "<font><strong>日租</strong></font>(油/电费自理)";
        if (fenshi && dangTian && zuche) {
            fenShiStr = "<font><middle><strong>分时</strong></middle></font><br><font><small>(油/电费免费)</small></font>";
            shiZuStr = "<font><middle><strong>时租</strong></middle></font><br><font><small>(油/电费自理)</small></font>";
            zhouZuStr = "<font><middle><strong>日租</strong></middle></font><br><font><small>(油/电费自理)</small></font>";
        }
        // Removing and then adding the listener keeps exactly one registration. It also turns the
        // listener back on after an earlier single-tab build removed it.
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
            tabLayout.addOnTabSelectedListener(tabSelectedListener);
        }
        // With no type at all, no tabs are added and businessType keeps its previous value, which
        // is "3" after initDatas.
        if (!fenshi && !dangTian && !zuche) {
            setNoBusiness();
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tvNoBusiness.setVisibility(View.GONE);
        }
        if (fenshi) {
            count += 1;
            tab = tabLayout.newTab();
            view = LayoutInflater.from(activity).inflate(R.layout.book_car_child_tab_layout, null);
            tv_label = view.findViewById(R.id.tv_label);
            tab.setTag("3");
            HtmlTextUtils.setHtmlText(tv_label, fenShiStr);
            tab.setText(fenShiStr);
            // Only this first tab gets the selected background here. Other tabs get it from
            // onTabSelected when they become selected.
            view.setBackgroundResource(R.drawable.pub_bg_gray_top_corner);
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }

        if (dangTian) {
            count += 1;
            tab = tabLayout.newTab();
            view1 = LayoutInflater.from(activity).inflate(R.layout.book_car_child_tab_layout, null);
            tv_label = view1.findViewById(R.id.tv_label);
            tab.setTag("5");
            HtmlTextUtils.setHtmlText(tv_label, shiZuStr);
            tab.setText(shiZuStr);
            tab.setCustomView(view1);
            tabLayout.addTab(tab, true);
        }

        if (zuche) {
            count += 1;
            tab = tabLayout.newTab();
            views = LayoutInflater.from(activity).inflate(R.layout.book_car_child_tab_layout, null);
            tv_label = views.findViewById(R.id.tv_label);
            tab.setTag("4");
            HtmlTextUtils.setHtmlText(tv_label, zhouZuStr);
            tab.setText(zhouZuStr);
            tab.setCustomView(views);
            tabLayout.addTab(tab);
        }
        // With a single real tab, an empty filler tab is added unselected, tapping the tabs is
        // disabled and the listener is removed. This happens after the real tab was selected and
        // businessType set, so the filler cannot change the type. For example, a daily-only
        // response gives tabs "4" and "", with "4" active.
        if (count == 1) {
            tab = tabLayout.newTab();
            View view2 = LayoutInflater.from(activity).inflate(R.layout.book_car_child_tab_layout, null);
            TextView textViews = view2.findViewById(R.id.tv_label);
            tab.setTag("");
            textViews.setText("");
            tab.setText("");
            tab.setCustomView(view2);
            tabLayout.addTab(tab, false);
            tabLayout.setClickable(false);
            if (tabSelectedListener != null) {
                tabLayout.removeOnTabSelectedListener(tabSelectedListener);
            }
        }
        // With the indicator height at 0, selection is shown only by the tab backgrounds swapped
        // in the listener.
        tabLayout.setSelectedTabIndicatorHeight(0);
    }

    /**
     * 获取自定义套餐信息
     */
    public void getCustomSetMealInfo(int rentDay) {
        if (carListBean.isSelfCar()) {
            getSelfCustomSetMealInfo(rentDay);
        } else {
            getNonSelfCustomSetMealInfo(rentDay);
        }
    }

    /**
     * Fetches daily packages for the chosen number of days. The result is not cached. On success
     * the discount step takes over and dismisses the dialog. On failure a dialog offers a retry
     * with the same day count.
     */
    public void getSelfCustomSetMealInfo(int rentDay) {
        ShowDialogUtil.showDialog(getContext(), false);
        CustomizedNowUseLeaseAmountInfoReq customizedNowUseLeaseAmountInfoReq = new CustomizedNowUseLeaseAmountInfoReq();
        customizedNowUseLeaseAmountInfoReq.setCarModelNo(carListBean.getCarModelId());
        customizedNowUseLeaseAmountInfoReq.setCityNo(bookcarBaseInfoBean.getAdCode());
        customizedNowUseLeaseAmountInfoReq.setParkNo(bookcarBaseInfoBean.getParkNo());
        customizedNowUseLeaseAmountInfoReq.setRentDay(rentDay);
        Network.api().getCustomedNowUseLeaseAmountInfo(new OutMessage<>(customizedNowUseLeaseAmountInfoReq))
                .compose(new RxResultHelper(getContext(), 111).handleResult())
                .subscribe(new RxSubscriber<CustomedNowUseLeaseAmountInfoResp>(getContext(), false) {
                    @Override
                    public void _onNext(CustomedNowUseLeaseAmountInfoResp nowUseLeaseAmountInfoResp) {
                        if (!FszlUtils.isOk4context(getContext())) {
                            return;
                        }
                        customDiscountMopActivityList(nowUseLeaseAmountInfoResp, rentDay);
                    }

                    @Override
                    public void _onError(String error, String message) {
                        if (!FszlUtils.isOk4context(getContext())) {
                            return;
                        }
                        ShowDialogUtil.dismiss();
                        DialogUtil.showDoubleBtnCancelable(getContext(), message, "取消", "确定", null, (v1, v2) -> {
                            getCustomSetMealInfo(rentDay);
                        });
                    }
                });
    }

    /**
     * Runs the same discount lookup as for the recommended packages. The custom packages are shown
     * whether the lookup succeeds, fails or is skipped for lack of priced packages; failure only
     * means no reduce descriptions. The dialog is shown again here, and each path dismisses it.
     */
    void customDiscountMopActivityList(CustomedNowUseLeaseAmountInfoResp shortRentInfoBean, int rentDay) {
        List<RentMoneyBean> rentMoneyBeans = getDiscountActivityMoneys(shortRentInfoBean);
        if (rentMoneyBeans == null || rentMoneyBeans.size() == 0) {
            loadCustomDiscountActivitys(shortRentInfoBean, rentDay);
            ShowDialogUtil.dismiss();
            return;
        }
        ShowDialogUtil.showDialog(getContext(), false);
        MaxDiscountMopActivityListReq req = new MaxDiscountMopActivityListReq();
        req.setCityId(bookcarBaseInfoBean.getAdCode());
        req.setCarModel(carListBean.getCarModelId());
        req.setActivityScence("12");
        req.setBizProduct("2");
        req.setChannel("02");
        req.setRentMoneyList(rentMoneyBeans);
        Network.api().hitMaxDiscountMopActivityList(new OutMessage<>(req))
                .compose(new RxResultHelper(getContext(), 111).handleResult())
                .subscribe(new RxSubscriber<MaxDiscountMopActivityListResp>(getContext(), false) {
                    @Override
                    public void _onNext(MaxDiscountMopActivityListResp response) {
                        matchDiscountMopActivitys(shortRentInfoBean, response);
                        loadCustomDiscountActivitys(shortRentInfoBean, rentDay);
                        ShowDialogUtil.dismiss();
                    }

                    @Override
                    public void _onError(String error, String message) {
                        loadCustomDiscountActivitys(shortRentInfoBean, rentDay);
                        ShowDialogUtil.dismiss();
                    }
                });
    }

    /**
     * Hands the packages and the day count, as text, to the daily adapter, then scrolls to the top
     * so the refreshed list is in view. A missing package rule passes null.
     */
    void loadCustomDiscountActivitys(CustomedNowUseLeaseAmountInfoResp nowUseLeaseAmountInfoResp, int rentDay) {
        List<ShortPackageListBean> shortPackageListBeans = nowUseLeaseAmountInfoResp.getShortPackageRule() != null ? nowUseLeaseAmountInfoResp.getShortPackageRule().getPackageList() : null;
        dzSetMealAdapter.setCustomDayPackages(shortPackageListBeans, rentDay + "");
        scrollerToTop(0);
    }

    /**
     * Target offset read by scrollRunnable when it runs. Negative values are clamped to 0, and the
     * horizontal offset is kept.
     */
    public int scrollRunnableY = 0;
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollTo(scrollView.getScrollX(), Math.max(scrollRunnableY, 0));
        }
    };

    /**
     * Cancels any pending scroll, so only the latest target is applied when several calls come in
     * one pass. Posting with no delay defers the scroll to the view's message queue, so it runs
     * after the current UI work, such as the visibility and data changes made just before. It does
     * nothing before initViews.
     */
    private void scrollerToTop(int y) {
        if (scrollView != null) {
            scrollRunnableY = y;
            scrollView.removeCallbacks(scrollRunnable);
            scrollView.postDelayed(scrollRunnable, 0);
        }
    }

    /**
     * Handles the four click targets registered in initListeners. The limit row opens the rule
     * dialog. The agreement and rule links open documents chosen by car type. The button starts
     * the booking.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_limit_line:
                Statistics.INSTANCE.orderEvent(getContext(), "ksts_limit");
                showLimitLineDialog();
                break;
            case R.id.tv_protocol:
                OnInteractiveListener interactiveListener = InteractiveUtils.getListener();
                if (interactiveListener != null && carListBean != null) {
                    // Self-operated cars get a fixed agreement page. Other cars get the latest
                    // document that HttpConstant looks up by name.
                    interactiveListener.go2h5(getActivity(), carListBean.isSelfCar() ? "https://m.rental.example/app/agreement/rentalService.html" : HttpConstant.getLastPdfUrl("聚合租车服务协议"));
                }
                break;
            case R.id.tv_use_car_rule:
                OnInteractiveListener listener = InteractiveUtils.getListener();
                if (listener != null && carListBean != null) {
                    listener.go2h5(getActivity(), HttpConstant.getLastPdfUrl(carListBean.isSelfCar() ? "联动云自营用车规则" : "聚合租车用车规则"));
                }
                break;
            case R.id.btn_booking_car:
                startBookCar();
                break;
        }
    }

    /**
     * Does nothing without a car. The dialog is built once from the car's ban rule and re-shown on
     * later taps, so it keeps the rule it was first built with. Its button handler is empty.
     */
    private void showLimitLineDialog() {
        if (carListBean == null)
            return;
        if (limitLineDialog != null) {
            if (!limitLineDialog.isShowing()) {
                limitLineDialog.show();
            }
            return;
        }
        limitLineDialog = new LimitLineDialog.Builder(getContext(), carListBean.getCarBanSeparateRuleVo())
                .setBtn("确定", v -> {

                })
                .build();
        limitLineDialog.show();
    }

    /**
     * 提交订单
     */
    private void startBookCar() {
        if (businessType.equals("3")) {//分时
            if (fsSetMealAdapter == null || fsSetMealAdapter.getSelectedData() == null || fsSetMealAdapter.getPriceRule() == null) {
                ToastUtils.makeToast(activity, "数据异常，请稍候重试");
                return;
            }
        } else if (businessType.equals("5")) {
            if (hourSetMealAdapter == null || hourSetMealAdapter.getSelectedData() == null || hourSetMealAdapter.getHourRentAmountBean() == null) {
                ToastUtils.makeToast(activity, "数据异常，请稍候重试");
                return;
            }
        } else {
            if (dzSetMealAdapter == null || dzSetMealAdapter.getSelectedData() == null) {
                ToastUtils.makeToast(activity, "请先选择套餐");
                return;
            }
        }
        checkUserBeforeRentCar(() -> {
            if (businessType.equals("3")) {
                ShowDialogUtil.dismiss();
                // Time-share passes either a price rule or an hour package, depending on what the
                // adapter holds. Enterprise benefits go only with the price rule. For any other
                // object nothing is opened, although the dialog is dismissed and the statistics
                // event is still sent.
                MyLocation currentCity = new MyLocation.Builder(bookcarBaseInfoBean.getLat(), bookcarBaseInfoBean.getLon()).city(bookcarBaseInfoBean.getCityName()).citycode(bookcarBaseInfoBean.getAdCode()).build();
                Object object = fsSetMealAdapter.getSelectedData();
                if (object instanceof SharePriceRuleBean) {
                    FSNowConfirmOrderActivity.startForResult(NewBookCarFragment.this, currentCity, bookcarBaseInfoBean.getParkBean(), carListBean, (SharePriceRuleBean) object, null, enterpriseBenefitsBean, REQUEST_CODE_CONFIRM_ORDER);
                } else if (object instanceof HourPackageRuleBean) {
                    FSNowConfirmOrderActivity.startForResult(NewBookCarFragment.this, currentCity, bookcarBaseInfoBean.getParkBean(), carListBean, fsSetMealAdapter.getPriceRule(), (HourPackageRuleBean) object, null, REQUEST_CODE_CONFIRM_ORDER);
                }
                HashMap<String, String> map = new HashMap<>(1);
                map.put("cityName", CacheData.INSTANCE.getLastLocation().getCity());
                Statistics.INSTANCE.fszlOrderEvent(activity, "Hourly_Confirm_order_load", map);
            } else if (businessType.equals("5")) {
                ShowDialogUtil.dismiss();
                Object object = hourSetMealAdapter.getSelectedData();
                // Hourly booking needs the selection to be an hour amount bean. The confirmation
                // screen gets the park, city, coordinates, a fixed package id and the bean's
                // rent-hour and price fields.
                if (!(object instanceof HourRentAmountVoBean)) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>(1);
                map.put("cityName", CacheData.INSTANCE.getLastLocation().getCity());
                Statistics.INSTANCE.fszlOrderEvent(activity, "Hour_Rent_Confirm_order_load", map);
                final Intent intent = new Intent(activity, HourRentOrderConfirmedActivity.class);
                intent.putExtra("businessType", "5");
                intent.putExtra("carModel", carListBean.getCarModelId());
                intent.putExtra("parkNo", bookcarBaseInfoBean.getParkNo());
                intent.putExtra("adCode", bookcarBaseInfoBean.getAdCode());
                intent.putExtra("cityName", bookcarBaseInfoBean.getCityName());
                intent.putExtra("startDetailAddressName", bookcarBaseInfoBean.getParkName());
                intent.putExtra("lat", bookcarBaseInfoBean.getLat() + "");
                intent.putExtra("lon", bookcarBaseInfoBean.getLon() + "");
                intent.putExtra("citylat", bookcarBaseInfoBean.getCurrentCityLat() + "");
                intent.putExtra("citylon", bookcarBaseInfoBean.getCurrentCityLon() + "");
                intent.putExtra("customPackageId", "PK11");
                HourRentAmountVoBean varCache = (HourRentAmountVoBean) object;
                intent.putExtra("minRentHour", varCache.getMinRentHour());
                intent.putExtra("turnDayRentHour", varCache.getTurnDayRentHour());
                intent.putExtra("hourPrice", varCache.getHourPrice());
                intent.putExtra("dateCreated", varCache.getDateCreated());
                // Management type 0 marks a self-operated car and 1 any other car. The daily
                // branch uses the same mapping.
                if (carListBean.isSelfCar()) {
                    intent.putExtra("orderManageType", 0);
                } else {
                    intent.putExtra("orderManageType", 1);
                }
                intent.putExtra("carListBean", carListBean);

                intent.putExtra("return_car_city", returnCarCityBean);
                intent.putExtra("return_car_park", returnCarParkBean);

                startActivity(intent);
            } else {//短租
                // A daily booking also needs checkPrDatePay to accept the package's date range. If
                // it fails, that method dismisses the dialog and shows a toast, and no screen
                // opens.
                Object object = dzSetMealAdapter.getSelectedData();
                if (!(object instanceof ShortPackageListBean)) {
                    ShowDialogUtil.dismiss();
                    return;
                }
                ShortPackageListBean selectedItem = (ShortPackageListBean) object;
                checkPrDatePay(selectedItem, () -> {
                    ShowDialogUtil.dismiss();

                    final Intent intent = new Intent(activity, OrderConfirmedActivity.class);
                    HashMap<String, String> rentDayMap = new HashMap<>(1);
                    rentDayMap.put("rentDay", selectedItem.getRentDay() + "");
                    Statistics.INSTANCE.shortRentOrderEvent(getContext(), "instatntmin_custom_rentday_sel", rentDayMap);

                    Statistics.INSTANCE.putEvent(getContext(), "Daily_Confirm_order_load", new HashMap<>());
                    intent.putExtra("businessType", "4");
                    intent.putExtra("carModel", carListBean.getCarModelId());
                    intent.putExtra("parkNo", bookcarBaseInfoBean.getParkNo());
                    intent.putExtra("adCode", bookcarBaseInfoBean.getAdCode());
                    intent.putExtra("cityName", bookcarBaseInfoBean.getCityName());
                    intent.putExtra("startDetailAddressName", bookcarBaseInfoBean.getParkName());
                    // Enterprise discount details are sent only when the package has a discounted
                    // average price.
                    if (!TextUtils.isEmpty(selectedItem.getAvgPriceDisPrice())) {
                        intent.putExtra("enterprise_discount", enterpriseBenefitsBean);
                    }
                    intent.putExtra("lat", bookcarBaseInfoBean.getLat() + "");
                    intent.putExtra("lon", bookcarBaseInfoBean.getLon() + "");
                    intent.putExtra("citylat", bookcarBaseInfoBean.getCurrentCityLat() + "");
                    intent.putExtra("citylon", bookcarBaseInfoBean.getCurrentCityLon() + "");
                    intent.putExtra("rentDay", selectedItem.getRentDay() + "");
                    intent.putExtra("customPackageId", selectedItem.getCustomPackageId());
                    intent.putExtra("rentProductID", selectedItem.getRentProductID());
                    intent.putExtra("MealText", selectedItem.getProductDesc());
                    if (carListBean.isSelfCar()) {
                        intent.putExtra("orderManageType", 0);
                    } else {
                        intent.putExtra("orderManageType", 1);
                    }
                    // The day info is replaced only when the package has both start and end times.
                    // Otherwise the field keeps its value from an earlier booking, or null, and
                    // that is what gets sent.
                    if (selectedItem != null && selectedItem.getStartDateTime() != null && selectedItem.getEndDateTime() != null) {
                        mDayInfo = new SelectCarBean();
                        mDayInfo.setFromTime(selectedItem.getStartDateTime());
                        mDayInfo.setToTime(selectedItem.getEndDateTime());
                    }
                    if (mDayInfo != null && bookcarBaseInfoBean != null && bookcarBaseInfoBean.getAdCode() != null) {
                        mDayInfo.setFromCityId(bookcarBaseInfoBean.getAdCode());
                    }
                    if (carListBean != null && carListBean.getCarModelId() != null) {
                        mCarInfo = new CarList.ModelListBean();
                        mCarInfo.setCarModel(carListBean.getCarModelId());
                    }
                    intent.putExtra("carInfo", mCarInfo);
                    intent.putExtra("dayInfo", mDayInfo);
                    intent.putExtra("carListBean", carListBean);

                    intent.putExtra("return_car_city", returnCarCityBean);
                    intent.putExtra("return_car_park", returnCarParkBean);
                    startActivity(intent);
                });
            }
        });
    }

    /**
     * Asks the server whether the package's start and end dates are allowed for the city. Only a
     * successful reply runs the callback, and only if the context is still usable.
     */
    private void checkPrDatePay(ShortPackageListBean selectedItem, @NonNull Action0 callback) {
        CheckPrDatePayReq req = new CheckPrDatePayReq();
        req.setCityNo(bookcarBaseInfoBean.getAdCode());
        req.setRentFromDate(selectedItem.getStartDateTime());
        req.setRentToDate(selectedItem.getEndDateTime());
        Network.api().checkPrDatePay(new OutMessage<>(req))
                .compose(new RxResultHelper(getContext(), 111).handleResult())
                .subscribe(new RxSubscriber<CheckPrDatePayResp>(getContext(), false) {
                    @Override
                    public void _onNext(CheckPrDatePayResp resp) {
                        if (!FszlUtils.isOk4context(getContext())) {
                            return;
                        }
                        callback.call();
                    }

                    @Override
                    public void _onError(String error, String message) {
                        if (!FszlUtils.isOk4context(getContext())) {
                            return;
                        }
                        ShowDialogUtil.dismiss();
                        ToastUtils.toast(activity, message);
                    }
                });
    }

    /**
     * Kept so that a repeated booking tap, or onDestroyView, can cancel a user check that is still
     * running.
     */
    private Subscription checkUserBeforeRentCarSub;

    /**
     * 校验用户车辆
     */
    private void checkUserBeforeRentCar(Action0 action) {
        SubscriptionUtils.unSubscription(checkUserBeforeRentCarSub);
        if (!PubUtil.isOk4context(activity))
            return;
        if (!FszlUtils.isLogin(activity)) {
            activity.startActivity(new Intent(activity, LoginPreActivity.class));
            return;
        }
        ShowDialogUtil.showDialog(activity, false);
        CheckUserBeforeRentCarReq checkUserBeforeRentCarReq = new CheckUserBeforeRentCarReq();
        checkUserBeforeRentCarReq.setBussinessType("1");
        checkUserBeforeRentCarReq.setCaroutCityId(bookcarBaseInfoBean.getAdCode());
        checkUserBeforeRentCarSub = Network.api().checkUserBeforeRentCar(new OutMessage<>(checkUserBeforeRentCarReq))
                .compose(new RxResultHelper(activity, 119).handleResult())
                .subscribe(new RxSubscriber<CheckUserBeforeRentCarResp>(activity, false) {
                    @Override
                    public void _onNext(CheckUserBeforeRentCarResp result) {
                        if (!FszlUtils.isOk4context(activity)) {
                            return;
                        }
                        switch (result.getCode()) {
                            case "0":
                            case "1":
                            case "2":
                            case "3":
                            case "4":
                            case "6":
                                ShowDialogUtil.dismiss();
                                RentCarUtils.checkCode(activity, result);
                                break;
                            case "7":// 缴纳罚金
                                ShowDialogUtil.dismiss();
                                try {
                                    // The pay dialog appears only for a positive amount with at
                                    // least one violation number. A missing or non-numeric amount
                                    // makes parseDouble throw, which ends in the same error toast.
                                    if (result.getAddition() != null && Double.parseDouble(result.getAddition().getIllegalDebtAmount()) > 0 && result.getAddition().getIllegalNoList() != null && result.getAddition().getIllegalNoList().size() > 0) {
                                        DialogUtil.showSingleBtnCancelable(activity, result.getMsg(), "立即缴纳", (v1, v2) -> {
                                            Intent intent = new Intent(activity, ViolationDepositInputActivity.class);
                                            intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, result.getAddition().getIllegalDebtAmount());
                                            intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, result.getAddition().getIllegalNoList());
                                            startActivity(intent);
                                        });
                                    } else {
                                        ToastUtils.makeToast(activity, "数据异常");
                                    }
                                } catch (Exception e) {
                                    ToastUtils.makeToast(activity, "数据异常");
                                }
                                break;
                            default://执行action
                                if (action != null) {
                                    action.call();
                                }
                                break;
                        }
                    }

                    @Override
                    public void _onError(String error, String message) {
                        // A failed check shows the server message in a single-button dialog, and
                        // the action never runs.
                        ShowDialogUtil.dismiss();
                        DialogUtil.showSingleBtnCancelable(activity, null, message, "确定", null);
                    }
                });
    }


    /**
     * 加载非自营车推荐套餐数据
     */
    private void startLoadNonSelfData() {
        getTPRecommendSetMealInfo((fromCache, result) -> {//非自营
            setRecommendSetMealDatas(result);
            ShowDialogUtil.dismiss();
            dataLoaded = true;
        }, (errorCode, errorMsg) -> {
            dataLoaded = false;
            ShowDialogUtil.dismiss();
            DialogUtil.showDoubleBtnCancelable(getContext(), errorMsg, "取消", "确定", null, (v1, v2) -> {
                startLoadDatas();
            });
        });
    }

    /**
     * Fetches recommended packages for another operator's car by car number, model and city. It
     * always reports fromCache false, and the result is never written to the shared cache.
     */
    public void getTPRecommendSetMealInfo(@NonNull Action2<Boolean, CustomedNowUseLeaseAmountInfoResp> onSuccess, @NonNull Action2<String, String> onError) {
        ShowDialogUtil.showDialog(getContext(), false);
        TPCustomedNowUseLeaseAmountInfoReq req = new TPCustomedNowUseLeaseAmountInfoReq();
        req.setCarId(carListBean.getCarNo());
        req.setCarModelNo(carListBean.getCarModelId());
        req.setCityNo(bookcarBaseInfoBean.getAdCode());
        Network.api().getThirdCarNowUseLeaseAmountInfo(new OutMessage<>(req))
                .compose(new RxResultHelper(getContext(), 111).handleResult())
                .subscribe(new RxSubscriber<CustomedNowUseLeaseAmountInfoResp>(getContext(), false) {
                    @Override
                    public void _onNext(CustomedNowUseLeaseAmountInfoResp resp) {
                        if (!FszlUtils.isOk4context(getContext())) {
                            return;
                        }
                        onSuccess.call(false, resp);
                    }

                    @Override
                    public void _onError(String error, String message) {
                        if (!FszlUtils.isOk4context(getContext())) {
                            return;
                        }
                        onError.call(error, message);
                    }

                });
    }

    /**
     * Same endpoint as getTPRecommendSetMealInfo, with the chosen day count added. The packages go
     * straight to the daily list without discount matching. On error the user can retry with the
     * same day count.
     */
    public void getNonSelfCustomSetMealInfo(int rentDay) {
        ShowDialogUtil.showDialog(getContext(), false);
        TPCustomedNowUseLeaseAmountInfoReq customizedNowUseLeaseAmountInfoReq = new TPCustomedNowUseLeaseAmountInfoReq();
        customizedNowUseLeaseAmountInfoReq.setRentDay(rentDay);
        customizedNowUseLeaseAmountInfoReq.setCarId(carListBean.getCarNo());
        customizedNowUseLeaseAmountInfoReq.setCarModelNo(carListBean.getCarModelId());
        customizedNowUseLeaseAmountInfoReq.setCityNo(bookcarBaseInfoBean.getAdCode());
        customizedNowUseLeaseAmountInfoReq.setRentDay(rentDay);
        Network.api().getThirdCarNowUseLeaseAmountInfo(new OutMessage<>(customizedNowUseLeaseAmountInfoReq))
                .compose(new RxResultHelper(getContext(), 111).handleResult())
                .subscribe(new RxSubscriber<CustomedNowUseLeaseAmountInfoResp>(getContext(), false) {
                    @Override
                    public void _onNext(CustomedNowUseLeaseAmountInfoResp resp) {
                        if (!FszlUtils.isOk4context(getContext())) {
                            return;
                        }
                        loadCustomDiscountActivitys(resp, rentDay);
                        ShowDialogUtil.dismiss();
                    }

                    @Override
                    public void _onError(String error, String message) {
                        if (!FszlUtils.isOk4context(getContext())) {
                            return;
                        }
                        ShowDialogUtil.dismiss();
                        DialogUtil.showDoubleBtnCancelable(getContext(), message, "取消", "确定", null, (v1, v2) -> {
                            getCustomSetMealInfo(rentDay);
                        });
                    }
                });
    }

    /**
     * Dismisses the limit dialog while its window still has a host, and cancels the pending user
     * check so its callbacks do not touch a view that is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (limitLineDialog != null && limitLineDialog.isShowing()) {
            limitLineDialog.dismiss();
        }
        SubscriptionUtils.unSubscription(checkUserBeforeRentCarSub);
    }

    /**
     * Clears the static cache and the default tab, so the next fragment starts with fresh prices
     * and a new tab query. Because both are static, any other live instance loses them too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (setMealMap != null && setMealMap.size() > 0) {
            setMealMap.clear();
        }
        selectedTab = null;
    }

    /**
     * Car info for the daily confirmation screen. It holds only the model id and is rebuilt on
     * each daily booking when the model id is known.
     */
    private CarList.ModelListBean mCarInfo;
    /**
     * Daily date range and departure city for the daily confirmation screen. It persists between
     * bookings.
     */
    private SelectCarBean mDayInfo;
    /**
     * Set in initDatas from the car's red-envelope task id. It controls package stripping and the
     * discount-lookup skip.
     */
    private boolean isRedPacketTask;

    /**
     * Only an OK result from the time-share confirmation closes the host activity, and only if it
     * is not already finishing. Other results are ignored, and any exception from finishing is
     * swallowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CONFIRM_ORDER) {
            try {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            } catch (Exception e) {
            }
        }
    }
}
