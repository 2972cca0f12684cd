/*
 * Shows the booking options for one car at one park. It reads the car and park from its arguments,
 * fills a car card and its notices, loads rent prices from the backend, and offers them as an hour
 * tab, a day tab, both tabs, or a no-business message. Loading runs loadData →
 * checkDefaultBusiness → the self-car or third-party price request → an optional discount-name
 * lookup → renderLeaseAmount, which picks the tab layout and feeds the two adapters. Booking runs
 * onBookingClicked → checkUserBeforeRent → goToConfirmOrder, which opens the hour or day
 * confirmation screen. The price cache and the city business setting are static, so every instance
 * shares them, and onDestroy of any instance clears them.
 */
package com.zendalia.qhzc.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.constants.HttpConstant;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.bean.SelectCarListLocal;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.widget.LimitLineDialog;
import cn.com.gallelia.fszl.widget.ParkCarListItemView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.adapter.DZSetMealAdapter;
import com.zendalia.qhzc.adapter.FSSetMealAdapter;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.FSNowConfirmOrderActivity;
import com.zendalia.qhzc.ui.activity.OrderConfirmedActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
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
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import app.util.NetworkUtils;
import app.util.SubscriptionUtils;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action2;

public class BookCarFragment extends LazyLoadFragment implements View.OnClickListener {

    /**
     * Self-car price responses keyed by car model id and shared by all instances of this fragment.
     * cacheLeaseAmount fills it, fetchLeaseAmount reads it only when there is no red packet, and
     * reloadLeaseInfo and onDestroy clear it.
     */
    private static Map<String, CustomedNowUseLeaseAmountInfoResp> leaseAmountCache = new HashMap<>();
    /**
     * Holds the city's "default_business" setting, which checkDefaultBusiness fetches while it is
     * empty. When it equals "0" and both rent modes exist, renderLeaseAmount switches to the day
     * tab. It is static, so it is shared, and onDestroy resets it to null.
     */
    private static String defaultBusinessConf;

    /**
     * Request code for the hour-rent confirmation screen; onActivityResult finishes the host
     * activity when that screen returns RESULT_OK with this code.
     */
    private static final int REQUEST_CODE_CONFIRM_ORDER = 0x79;
    private ConstraintLayout nonSelfCarParkDesc;
    private View barrierView;
    private ParkCarListItemView carListItemView;
    private ConstraintLayout contentLayout;
    private NestedScrollView scrollView;
    private View labelBg;
    private View selectedLine;
    private TextView leftLabel;
    private TextView rightLabel;
    private RecyclerView fsList;
    private RecyclerView dzList;

    private FSSetMealAdapter fsAdapter;
    private DZSetMealAdapter dzAdapter;

    private TextView redPacketTip;
    private Button bookingButton;
    private ConstraintLayout protocolLayout;
    private TextView protocolText;
    private TextView useCarRuleText;
    //限行
    private ConstraintLayout limitLineLayout;
    private TextView limitLineContent;
    private LimitLineDialog limitLineDialog;
    private TextView noBusinessText;
    private ImageView disinfectionIcon;
    private TextView disinfectionText;
    /**
     * True when the car carries a red envelope task id. Set in bindCarData, it then makes the load
     * skip the cache, the discount lookup and all packages.
     */
    private boolean hasRedPacket;

    private SearchCarByParkNoResp.CarListBean carListBean;
    private SelectCarListLocal.BookcarBaseInfoBean bookcarBaseInfo;
    /**
     * Taken from the latest rendered price response and passed on to the confirmation screens.
     */
    private EnterpriseBenefitsBean enterpriseBenefits;

    private OpenedCityBean returnCity;
    private ParkBean returnPark;

    /**
     * Holds only the user check run before renting, so a new check and onDestroyView can both hand
     * it to SubscriptionUtils.unsubscribe.
     */
    private Subscription subscription;

    /**
     * Resets the inherited loaded flag and empties the shared price cache, so the next load goes
     * to the network. With needLoad false the reload waits for the next loadData call.
     * defaultBusinessConf is left as it is, so the city setting is not fetched again.
     */
    public void reloadLeaseInfo(boolean needLoad) {
        dataLoaded = false;
        if ((leaseAmountCache != null) && (leaseAmountCache.size() > 0)) {
            leaseAmountCache.clear();
        }
        if (needLoad) {
            loadData();
        }
    }


    /**
     * Opens the charge rules page for the current car, using the free-rent rule address for
     * non-self cars. Nothing happens without a car, and any exception is swallowed; if
     * startActivity throws, the Statistics event is skipped as well.
     */
    public void openChargeRules() {
        try {
            if (carListBean == null) {
                return;
            }
            Intent intent = new Intent(getContext(), WebviewActivity.class);
            String url = "https://m.carshare.example/app/helpCenter/cost/charge-rules.html";
            if(!carListBean.isSelfCar()){
                url = HttpConstant.FREE_RENT_RULE;
            }
            intent.putExtra(Constans.htmlUrlKey, url);
            startActivity(intent);
            Statistics.INSTANCE.fszlOrderEvent(getContext(), "rentmin_meter");
        } catch (Exception e) {

        }
    }

    /**
     * The argument keys written here must match those read in onCreate. The return city goes in as
     * a Parcelable and the other three values as Serializable.
     */
    public static BookCarFragment newInstance(SelectCarListLocal.BookcarBaseInfoBean bookcarBaseInfoBean, SearchCarByParkNoResp.CarListBean carBean, OpenedCityBean returnCity, ParkBean returnPark) {
        Bundle args = new Bundle();
        args.putSerializable("bookcarBaseInfoBean", bookcarBaseInfoBean);
        args.putSerializable("carListBean", carBean);
        args.putParcelable("return_car_city", returnCity);
        args.putSerializable("return_car_park", returnPark);
        BookCarFragment fragment = new BookCarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all four fields stay null, and bindCarData then leaves the views
        // unfilled.
        if (getArguments() != null) {
            this.carListBean = (SearchCarByParkNoResp.CarListBean) getArguments().getSerializable("carListBean");
            this.bookcarBaseInfo = (SelectCarListLocal.BookcarBaseInfoBean) getArguments().getSerializable("bookcarBaseInfoBean");
            this.returnCity = (OpenedCityBean) getArguments().getParcelable("return_car_city");
            this.returnPark = (ParkBean) getArguments().getSerializable("return_car_park");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is only dismissed here; limitLineDialog keeps its reference and is shown
        // again on the next tap of the limit notice.
        if ((limitLineDialog != null) && limitLineDialog.isShowing()) {
            limitLineDialog.dismiss();
        }
        // Hands the pending user-check subscription to SubscriptionUtils.unsubscribe; the other
        // requests in this class are not held in a field.
        SubscriptionUtils.unsubscribe(subscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the cache and the setting are static, destroying this instance also empties them
        // for any other live instance.
        if ((leaseAmountCache != null) && (leaseAmountCache.size() > 0)) {
            leaseAmountCache.clear();
        }
        defaultBusinessConf = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_car;
    }

    @Override
    protected void bindViews(View view, Bundle savedInstanceState) {
        // The order matters: views must be found before listeners are attached and before
        // bindCarData writes into them.
        findViews(view);
        bindClickListeners();
        bindCarData(savedInstanceState);
    }

    private void findViews(View view) {
        this.nonSelfCarParkDesc = (ConstraintLayout) view.findViewById(R.id.cl_non_self_car_park_desc);
        this.barrierView = view.findViewById(R.id.v_barrier);
        this.carListItemView = (ParkCarListItemView) view.findViewById(R.id.parkCarListItemView);
        this.contentLayout = (ConstraintLayout) view.findViewById(R.id.cl_content);
        this.scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
        this.labelBg = view.findViewById(R.id.v_label_bg);
        this.selectedLine = view.findViewById(R.id.v_selected_line);
        this.leftLabel = (TextView) view.findViewById(R.id.tv_left_label);
        this.rightLabel = (TextView) view.findViewById(R.id.tv_right_label);
        this.fsList = (RecyclerView) view.findViewById(R.id.rvFsList);
        this.dzList = (RecyclerView) view.findViewById(R.id.rvDzList);
        this.redPacketTip = (TextView) view.findViewById(R.id.tv_red_packet_tip);
        this.bookingButton = (Button) view.findViewById(R.id.btn_booking_car);
        this.protocolLayout = (ConstraintLayout) view.findViewById(R.id.ll_protocol);
        this.protocolText = (TextView) view.findViewById(R.id.tv_protocol);
        this.useCarRuleText = (TextView) view.findViewById(R.id.tv_use_car_rule);
        this.limitLineLayout = (ConstraintLayout) view.findViewById(R.id.cl_limit_line);
        this.limitLineContent = (TextView) view.findViewById(R.id.tv_limit_line_content);
        this.noBusinessText = (TextView) view.findViewById(R.id.tv_no_business);
        this.disinfectionIcon = (ImageView) view.findViewById(R.id.iv_disinfection);
        this.disinfectionText = (TextView) view.findViewById(R.id.tv_disinfection);
    }

    private void bindClickListeners() {
        this.leftLabel.setOnClickListener(this);
        this.rightLabel.setOnClickListener(this);
        this.bookingButton.setOnClickListener(this);
        this.protocolText.setOnClickListener(this);
        this.useCarRuleText.setOnClickListener(this);
        this.limitLineLayout.setOnClickListener(this);
        // Opens the park detail page through the service gateway. The r parameter is the current
        // time in milliseconds, so each opened address differs, and naviType is fixed to "1".
        // Nothing happens when no gateway is returned.
        this.nonSelfCarParkDesc.setOnClickListener(v -> { // 打开网点详情
            ServiceGateway mServiceGateway = ActivityRouter.getService();
            if (mServiceGateway != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("r", System.currentTimeMillis() + "");
                params.put("parkNo", bookcarBaseInfo.getParkNo());
                params.put("naviType", "1");
                mServiceGateway.go2h5(activity, UrlUtils.appendParams("https://m.carshare.example/app/siteDetail/siteDetail.html", params));
            }
        });
    }

    private void bindCarData(Bundle savedInstanceState) {
        if (this.carListBean == null) {
            return;
        }
        // The adapters are created only once, so a second bind does not add another item
        // decoration or listener to the lists.
        if (fsAdapter == null) {
            this.fsList.setNestedScrollingEnabled(false);//滑动卡顿
            this.fsList.setFocusableInTouchMode(false);
            this.fsList.addItemDecoration(new VerticalItemDecoration(DensityUtil.dp2px(activity, 14.0f)));
            this.fsList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            this.fsList.setAdapter(fsAdapter = new FSSetMealAdapter());
        }
        if (dzAdapter == null) {
            this.dzList.setNestedScrollingEnabled(false);//滑动卡顿
            this.dzList.setFocusableInTouchMode(false);
            this.dzList.addItemDecoration(new VerticalItemDecoration(DensityUtil.dp2px(activity, 14.0f)));
            this.dzList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            this.dzList.setAdapter(dzAdapter = new DZSetMealAdapter());
            // Picking a custom day count loads prices for that count, and tapping the custom meal
            // item scrolls the page back to the top.
            this.dzAdapter.setOnDayCustomSetMealListener(new DZSetMealAdapter.OnDayCustomSetMealListener() {
                @Override
                public void onCustomDaySelected(View dayItemView, int rentDay) {
                    onDaySetMealSelected(rentDay);
                }

                @Override
                public void onCustomMealClick(View meal30Item) {
                    scheduleScroll(0);
                }
            });
        }

        //网点信息
        this.carListItemView.drivingGuide(carListBean.getDrivingGuideUrl());
        this.nonSelfCarParkDesc.setVisibility(carListBean.isSelfCar() ? View.GONE : View.VISIBLE); // 非自营车的网点描述是否显示
        this.carListItemView.setData(carListBean);

        //限行
        if (TextUtils.isEmpty(carListBean.getCarSeparateRestrict()) || carListBean.getCarBanSeparateRuleVo() == null || carListBean.getCarBanSeparateRuleVo().getFutureList() == null || carListBean.getCarBanSeparateRuleVo().getFutureList().size() <= 0) {
            this.limitLineLayout.setVisibility(View.GONE);
            this.limitLineContent.setText("");
        } else {
            this.limitLineLayout.setVisibility(View.VISIBLE);//显示限行提示
            this.limitLineContent.setText(carListBean.getCarSeparateRestrict());
        }
        // With a red packet the right tab is hidden here. renderLeaseAmount then drops the day
        // packages, so showBothRentModes, the only method that makes the right tab VISIBLE again,
        // is never reached.
        hasRedPacket = !TextUtils.isEmpty(carListBean.getRedEnvelopeTaskId());
        if (hasRedPacket) {//如果有红包随机标签
            this.redPacketTip.setVisibility(View.VISIBLE);
            this.rightLabel.setVisibility(View.INVISIBLE);
        }

        //文字流动
        if (!this.limitLineContent.isFocused()) {
            // Focus is requested only when the text can take it and does not already have it; a
            // marquee text view only moves while it is focused or selected.
            if (this.limitLineContent.isFocusable()) {
                this.limitLineContent.requestFocus();
            }
        }
        //消毒标签
        if (!TextUtils.isEmpty(carListBean.getReconditionStr())) {
            this.disinfectionIcon.setVisibility(View.VISIBLE);
            this.disinfectionText.setVisibility(View.VISIBLE);
            this.disinfectionText.setText(carListBean.getReconditionStr());
        } else {
            this.disinfectionIcon.setVisibility(View.GONE);
            this.disinfectionText.setVisibility(View.GONE);
        }

        // The divider shows when at least one of the two notices above it is visible.
        if ((this.limitLineLayout.getVisibility() == View.VISIBLE) || (this.nonSelfCarParkDesc.getVisibility() == View.VISIBLE)) { //显示分割线
            this.barrierView.setVisibility(View.VISIBLE);
        } else {
            this.barrierView.setVisibility(View.GONE);
        }

        // Only the displayed agreement titles change here; onClick chooses the pages they open
        // using the same isSelfCar test.
        if (carListBean.isSelfCar()) {
            this.protocolText.setText("《畅途汽车租赁服务协议》");
            this.useCarRuleText.setText("《畅途自营用车规则》");
        } else {
            this.protocolText.setText("《聚合租车服务协议》");
            this.useCarRuleText.setText("《聚合租车用车规则》");
        }
    }


    /**
     * Hides the tabs, content, booking button and agreements, and shows the no-business text.
     * labelBg keeps its enabled state, so isHourTabSelected still reports the last tab.
     */
    private void showNoBusinessState() {
        this.labelBg.setVisibility(View.GONE);
        this.selectedLine.setVisibility(View.GONE);

        this.leftLabel.setVisibility(View.GONE);
        this.rightLabel.setVisibility(View.GONE);

        this.contentLayout.setVisibility(View.GONE);

        this.bookingButton.setVisibility(View.GONE);
        this.protocolLayout.setVisibility(View.GONE);
        this.noBusinessText.setVisibility(View.VISIBLE);
    }

    /**
     * Only hour rent exists. The left tab shows the hour title, and the right tab stays INVISIBLE
     * and disabled so its space is kept. onClick then ignores both tabs because they are not both
     * VISIBLE.
     */
    private void showHourRentMode() {
        this.labelBg.setVisibility(View.VISIBLE);
        this.selectedLine.setVisibility(View.VISIBLE);

        this.leftLabel.setVisibility(View.VISIBLE);
        this.rightLabel.setVisibility(View.INVISIBLE);

        this.contentLayout.setVisibility(View.VISIBLE);

        this.bookingButton.setVisibility(View.VISIBLE);
        this.protocolLayout.setVisibility(View.VISIBLE);

        this.leftLabel.setText("时租(免油/电费)");
        this.leftLabel.setEnabled(true);
        this.rightLabel.setEnabled(false);

        selectRentTab(true);
    }

    /**
     * Only day rent exists, so the left tab is reused with the day title. selectRentTab(false)
     * shows the day list and disables labelBg, so booking takes the day path even though the left
     * label is the one shown.
     */
    private void showDayRentMode() {
        this.labelBg.setVisibility(View.VISIBLE);
        this.selectedLine.setVisibility(View.VISIBLE);

        this.leftLabel.setVisibility(View.VISIBLE);
        this.rightLabel.setVisibility(View.INVISIBLE);

        this.contentLayout.setVisibility(View.VISIBLE);

        this.bookingButton.setVisibility(View.VISIBLE);
        this.protocolLayout.setVisibility(View.VISIBLE);

        this.leftLabel.setText("日租(油/电费自理)");
        this.leftLabel.setEnabled(true);
        this.rightLabel.setEnabled(false);

        selectRentTab(false);
    }

    /**
     * Both modes exist, so both tabs are visible and enabled and the hour tab is selected first;
     * renderLeaseAmount may then switch to the day tab.
     */
    private void showBothRentModes() {
        this.labelBg.setVisibility(View.VISIBLE);
        this.selectedLine.setVisibility(View.VISIBLE);

        this.leftLabel.setVisibility(View.VISIBLE);
        this.rightLabel.setVisibility(View.VISIBLE);

        this.contentLayout.setVisibility(View.VISIBLE);

        this.bookingButton.setVisibility(View.VISIBLE);
        this.protocolLayout.setVisibility(View.VISIBLE);

        this.leftLabel.setText("时租(免油/电费)");
        this.leftLabel.setEnabled(true);
        this.rightLabel.setText("日租(油/电费自理)");
        this.rightLabel.setEnabled(true);

        selectRentTab(true);
    }

    /**
     * 是否选中的是时长套餐
     *
     * @return
     */
    private boolean isHourTabSelected() {
        // The enabled state of labelBg serves as the tab flag: selectRentTab sets it true for hour
        // and false for day, and a null labelBg counts as day.
        return labelBg != null && labelBg.isEnabled();
    }

    /**
     * Scroll offset of the tab that was shown before the last switch; selectRentTab swaps it with
     * the current offset.
     */
    private int savedScrollY;

    /**
     * Each tab keeps its own scroll offset through a swap. For example, with the hour list
     * scrolled to 300 and savedScrollY at 0, switching to day stores 300 and scrolls to 0.
     * Switching back with the day list at 120 stores 120 and scrolls to 300. The show*Mode methods
     * call this too, so they also take part in the swap.
     */
    private void selectRentTab(boolean isSelectedFS) {
        // 记录当前滚动位置, 切换后恢复上次保存的位置
        int previousScrollY = savedScrollY;
        savedScrollY = scrollView.getScrollY();
        if (isSelectedFS) {
            this.leftLabel.setSelected(true);
            this.rightLabel.setSelected(false);

            this.fsList.setVisibility(View.VISIBLE);
            this.dzList.setVisibility(View.GONE);

            this.labelBg.setEnabled(true);
            updateTabStyle(isSelectedFS);
        } else {
            this.leftLabel.setSelected(false);
            this.rightLabel.setSelected(true);

            this.fsList.setVisibility(View.GONE);
            this.dzList.setVisibility(View.VISIBLE);

            this.labelBg.setEnabled(false);
            updateTabStyle(isSelectedFS);
        }
        scheduleScroll(previousScrollY);
    }

    public void updateTabStyle(boolean isLeft) {
        // getWidth is read at call time, so before layout it is 0 and the marker stays at the left
        // even for the right tab.
        if ((this.leftLabel.getVisibility() == View.VISIBLE) && (this.rightLabel.getVisibility() == View.VISIBLE)) {
            // When both tabs show, the background and underline move by the left label's width for
            // the right tab; a 360 px left label moves them 360 px. With only one tab they stay at
            // 0 and the single label is bold.
            float labelTranslationX = (isLeft) ? 0.0f : this.leftLabel.getWidth();
            this.labelBg.setTranslationX(labelTranslationX);
            this.selectedLine.setTranslationX(labelTranslationX);
            if (isLeft) {
                this.leftLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                this.rightLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                this.leftLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                this.rightLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        } else {
            this.leftLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            this.labelBg.setTranslationX(0);
            this.selectedLine.setTranslationX(0);
        }
    }

    @Override
    protected void loadData() {
        loadCarInfo();
    }

    private void loadCarInfo() {
        // The lambda runs once the setting is known or its request has failed. A failed setting
        // request therefore still loads prices, with the day-tab switch left off.
        checkDefaultBusiness(() -> {
            loadByCarType();
        });
    }

    private void loadByCarType() {
        // Self cars go through the cache and the discount lookup; third-party cars use a separate
        // endpoint and skip both.
        if (this.carListBean.isSelfCar()) {
            loadSelfCarAmount();
        } else {
            loadThirdPartyAmount();
        }
    }

    private void checkDefaultBusiness(final Action0 callback) {
        // A request is made only while the activity is alive, the network is up and the setting is
        // still empty; in every other case the callback runs at once. If the returned value is
        // empty, the next load asks again.
        if (AppUtils2.isActivityAlive(getContext()) && NetworkUtils.isNetworkAvailable(getContext())
                && TextUtils.isEmpty(defaultBusinessConf)) {
            // The loading dialog opened here stays up through the price request that follows; the
            // price handlers dismiss it.
            LoadingDialog.showLoadingCancelable(activity, false);
            CityStatusReq async = new CityStatusReq();
            async.setCityId(this.bookcarBaseInfo.getAdCode());
            async.setConfKey("default_business");
            Network.getBNApi().queryCityStatus(new OutMessage<>(async))
                    .compose(new ResponseTransformer(getContext(), 111).transformer())
                    .subscribe(new ProgressSubscriber(getContext(), false) {

                        @Override
                        public void _onNext(Object obj) {
                            handleCityStatus((CityStatusResp) obj);
                        }

                        public void handleCityStatus(CityStatusResp o) {
                            // If the activity is gone the callback is not called, so no price load
                            // follows.
                            if (!AppUtils2.isActivityAlive(getContext())) {
                                return;
                            }
                            defaultBusinessConf = o.getConfValue();
                            if (null != callback) {
                                callback.call();
                            }
                        }

                        @Override
                        public void _onError(String errorCode, String errorMsg) {
                            if (!AppUtils2.isActivityAlive(getContext())) {
                                return;
                            }
                            if (null != callback) {
                                callback.call();
                            }
                        }
                    });
            return;
        }
        if (null != callback) {
            callback.call();
        }
    }

    private boolean isDefaultBusinessOff() {
        // Only the exact string "0" counts as off; null or any other value leaves the hour tab
        // selected by default.
        return TextUtils.equals(defaultBusinessConf, "0");
    }

    private void loadSelfCarAmount() {
        // The first argument tells whether the response came from the cache (true) or from the
        // network (false).
        fetchLeaseAmount((isCacheData, customedNowUseLeaseAmountInfoResp) -> {
            onSelfCarAmountLoaded(isCacheData, customedNowUseLeaseAmountInfoResp);
        }, (errorCode, errorMsg) -> {
            showLoadError(errorCode, errorMsg);
        });
    }

    private void onSelfCarAmountLoaded(Boolean isCacheData, CustomedNowUseLeaseAmountInfoResp customedInfoResp) {
        // The discount lookup runs only without a red packet and while the response is not marked
        // as having completed a lookup. A cached response whose earlier lookup failed is therefore
        // looked up again. With a red packet the else branch renders without caching.
        if (!this.hasRedPacket && !customedInfoResp.isRecommendDiscountActivitysSuccess()) {
            // 加载最大优惠活动列表;
            fetchDiscountActivities(customedInfoResp, (isSuccess, discountActivitysResp) -> {
                onDiscountLoaded(customedInfoResp, isSuccess, discountActivitysResp);
            });
        } else {
            // Only network responses are cached here; a cache hit is already stored.
            if (!isCacheData && !this.hasRedPacket) {
                cacheLeaseAmount(customedInfoResp);
            }

            renderLeaseAmount(customedInfoResp);
            LoadingDialog.dismissLoading();

            // This branch marks the load as done; onDiscountLoaded instead sets the flag from the
            // lookup result.
            this.dataLoaded = true;
        }
    }

    private void onDiscountLoaded(CustomedNowUseLeaseAmountInfoResp customedInfoResp, Boolean isSuccess, MaxDiscountMopActivityListResp discountActivitysResp) {
        // The flag is stored on the response itself. Since the cache holds this same object, the
        // next cache hit reads it and retries only when it is false.
        customedInfoResp.setRecommendDiscountActivitysSuccess(isSuccess);

        if (isSuccess && (discountActivitysResp != null)) {
            applyDiscountNames(customedInfoResp, discountActivitysResp);
        }

        // The response is cached even after a failed lookup. This keeps its prices for the next
        // visit, while the false flag asks for a new lookup.
        cacheLeaseAmount(customedInfoResp);
        renderLeaseAmount(customedInfoResp);
        LoadingDialog.dismissLoading();

        // A failed lookup leaves dataLoaded false even though prices are shown.
        this.dataLoaded = isSuccess;
    }

    private void showLoadError(String errorCode, String errorMsg) {
        // Clears the loaded flag and offers a retry; the positive button reruns loadData from the
        // setting check, and cancel has no listener.
        this.dataLoaded = false;
        LoadingDialog.dismissLoading();
        DialogUtils.showWarningDialogWithButtons(getContext(), errorMsg, "取消", "确定", null, (ad, view) -> {
            retryLoadSelf(ad, view);
        });
    }

    private void retryLoadSelf(CustomAlertDialog ad, View view) {
        this.loadData();
    }

    public void fetchLeaseAmount(@NonNull Action2<Boolean, CustomedNowUseLeaseAmountInfoResp> onSuccess, @NonNull Action2<String, String> onError) {
        CustomedNowUseLeaseAmountInfoResp result = null;
        // The cache is used only without a red packet and with a non-empty model id; a hit calls
        // onSuccess at once with true and makes no request.
        if (!this.hasRedPacket && (leaseAmountCache != null) && (leaseAmountCache.size() > 0) && !TextUtils.isEmpty(this.carListBean.getCarModelId())) {
            result = leaseAmountCache.get(this.carListBean.getCarModelId());
        }
        if (result != null) { // 缓存中有数据
            onSuccess.call(true, result);
            return;
        }

        // A miss asks for the current prices of this model at this park and city. onSuccess then
        // gets false, and both callbacks are skipped if the activity is gone.
        LoadingDialog.showLoadingCancelable(getContext(), false);
        CustomizedNowUseLeaseAmountInfoReq async = new CustomizedNowUseLeaseAmountInfoReq();
        async.setCarModelNo(this.carListBean.getCarModelId());
        async.setCityNo(this.bookcarBaseInfo.getAdCode());
        async.setParkNo(this.bookcarBaseInfo.getParkNo());
        Network.getBNApi().getCustomedNowUseLeaseAmountInfo(new OutMessage<>(async))
                .compose(new ResponseTransformer(getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {

                    @Override
                    public void _onNext(Object obj) {
                        handleLeaseAmount((CustomedNowUseLeaseAmountInfoResp) obj);
                    }

                    public void handleLeaseAmount(CustomedNowUseLeaseAmountInfoResp o) {
                        if (!AppUtils2.isActivityAlive(getContext())) {
                            return;
                        }
                        onSuccess.call(false, o);
                    }

                    @Override
                    public void _onError(String errorCode, String errorMsg) {
                        if (!AppUtils2.isActivityAlive(getContext())) {
                            return;
                        }
                        onError.call(errorCode, errorMsg);
                    }
                });
    }

    private void fetchDiscountActivities(CustomedNowUseLeaseAmountInfoResp infoResp, @NonNull Action2<Boolean, MaxDiscountMopActivityListResp> onResult) {
        // 加载最大优惠活动列表;
        List<RentMoneyBean> rentMoneyList = buildRentMoneyList(infoResp);
        if ((rentMoneyList == null) || (rentMoneyList.size() == 0)) {
            onResult.call(true, null);
            return;
        }

        LoadingDialog.showLoadingCancelable(getContext(), false);
        MaxDiscountMopActivityListReq async = new MaxDiscountMopActivityListReq();
        async.setCityId(this.bookcarBaseInfo.getAdCode());
        async.setCarModel(this.carListBean.getCarModelId());
        // These fixed request values are sent unchanged for every lookup; fetchDiscountForDay
        // sends the same ones.
        async.setActivityScence("12");
        async.setBizProduct("2");
        async.setChannel("02");
        async.setRentMoneyList(rentMoneyList);

        Network.getBNApi().hitMaxDiscountMopActivityList(new OutMessage<>(async))
                .compose(new ResponseTransformer(getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {

                    @Override
                    public void _onNext(Object obj) {
                        handleDiscountResult((MaxDiscountMopActivityListResp) obj);
                    }

                    public void handleDiscountResult(MaxDiscountMopActivityListResp o) {
                        onResult.call(true, o);
                    }

                    @Override
                    public void _onError(String errorCode, String errorMsg) {
                        // A failed lookup reports false with no response, and onDiscountLoaded
                        // stores that false on the response.
                        onResult.call(false, null);
                    }
                });
    }


    /**
     * For each day package, the first condition whose non-empty product id equals the package's
     * match id is used. Its activity name, when present, replaces the package's reduce text in
     * place. The search stops at that first match even if the name is empty. For example, with
     * packages matched to ids A and B and conditions only for B, only the B package changes.
     */
    private void applyDiscountNames(CustomedNowUseLeaseAmountInfoResp infoResp, MaxDiscountMopActivityListResp discountActivitysResp) {
        if ((discountActivitysResp == null) || (discountActivitysResp.getMopActivityBiuConditionList() == null)
                || (discountActivitysResp.getMopActivityBiuConditionList().size() == 0)) {
            return;
        }
        List<ShortPackageListBean> shortPackList = infoResp.getShortPackageRule() != null ? infoResp.getShortPackageRule().getPackageList() : null;
        if ((shortPackList == null) || (shortPackList.size() == 0)) {
            return;
        }

        for (int sp = 0; sp < shortPackList.size(); sp++) {
            ShortPackageListBean pack = shortPackList.get(sp);
            for (int c = 0; c < discountActivitysResp.getMopActivityBiuConditionList().size(); c++) {
                MaxDiscountMopActivityListResp.MopActivityBiuConditionBean biuCondition = discountActivitysResp.getMopActivityBiuConditionList().get(c);
                if (!TextUtils.isEmpty(biuCondition.getRentProductId()) &&
                        TextUtils.equals(biuCondition.getRentProductId(), pack.getMopActivityMatchId())) { // 匹配成功;
                    // 查找到匹配项
                    if ((biuCondition.getMaxDiscountMopActivity() != null)
                            && (!TextUtils.isEmpty(biuCondition.getMaxDiscountMopActivity().getActivityName()))) { // 此处暂且判定，有名字, 即可以替换名字;
                        pack.setReduceDesc(biuCondition.getMaxDiscountMopActivity().getActivityName());
                    }
                    break;
                }
            }
        }
    }

    private List<RentMoneyBean> buildRentMoneyList(CustomedNowUseLeaseAmountInfoResp customedInfoResp) {
        // Builds one entry per day package that has an average price, with its rent days as text
        // and its match id as the product id. It returns null without packages, and an empty list
        // when no package has a price; callers treat both as nothing to look up.
        List<ShortPackageListBean> shortPackList = (customedInfoResp.getShortPackageRule() != null) ? customedInfoResp.getShortPackageRule().getPackageList() : null;
        if ((shortPackList != null) && (shortPackList.size() > 0)) {
            List<RentMoneyBean> rentMoneyList = new ArrayList<>();
            for (int sp = 0; sp < shortPackList.size(); sp++) {
                ShortPackageListBean pack = shortPackList.get(sp);
                if (!TextUtils.isEmpty(pack.getAvgPrice(false))) {
                    RentMoneyBean rentMoneyBean = new RentMoneyBean();
                    rentMoneyBean.setRentMoney(pack.getAvgPrice(false));
                    rentMoneyBean.setRentDays(pack.getRentDay() + "");
                    rentMoneyBean.setRentProductId(pack.getMopActivityMatchId());
                    rentMoneyList.add(rentMoneyBean);
                }
            }

            return rentMoneyList;
        } else {
            return null;
        }
    }

    /**
     * Because the response object is stored by reference, later in-place changes, such as discount
     * names, are kept in the cache.
     */
    private void cacheLeaseAmount(CustomedNowUseLeaseAmountInfoResp result) {
        // Responses without a model id are not cached, in line with fetchLeaseAmount, whose lookup
        // also needs that id.
        if (!TextUtils.isEmpty(this.carListBean.getCarModelId())) {
            if (leaseAmountCache == null) {
                leaseAmountCache = new HashMap<>();
            }
            leaseAmountCache.put(this.carListBean.getCarModelId(), result);
        }
    }

    private void renderLeaseAmount(final CustomedNowUseLeaseAmountInfoResp infoResp) {
        // This changes infoResp in place. With a red packet the response is neither read from nor
        // put into leaseAmountCache, so the cached entries keep their packages. With a red packet,
        // day rent is never offered, because hasDayRent below tests the now-null short package
        // rule. Hour rent still shows, because only the hour package list is cleared, not the
        // share price rule.
        if (this.hasRedPacket) {
            // 有红包时不展示套餐
            infoResp.setShortPackageRule(null); // 无包天套餐
            if (infoResp.getSharePriceRule() != null) {
                infoResp.getSharePriceRule().setHourPackageList(null); // 无时长套餐包
            }
        }

        // The modes depend only on which rules are present, not on their contents: a share price
        // rule means hour rent, and a short package rule means day rent.
        boolean hasHourRent = (infoResp.getSharePriceRule() != null);
        boolean hasDayRent = (infoResp.getShortPackageRule() != null);

        if (hasHourRent && hasDayRent) {
            showBothRentModes(); // 两种租金方式都存在的情况
        } else if (hasHourRent) {
            showHourRentMode(); // 只有时租
        } else if (hasDayRent) {
            showDayRentMode(); // 只有包天
        } else {
            showNoBusinessState(); // 无业务数据
        }

        // Runs for every outcome, including the no-business state, so the adapters always receive
        // the latest rules, which may be null.
        this.enterpriseBenefits = infoResp.getUmEnterpriseBenefits();
        List<ShortPackageListBean> shortPackList = (infoResp.getShortPackageRule() != null) ? infoResp.getShortPackageRule().getPackageList() : null;
        this.fsAdapter.setPriceRule(infoResp.getSharePriceRule()); // 更新时长套餐
        this.dzAdapter.setPackages(shortPackList); // 更新包天套餐列表

        // callOnClick goes through onClick, which does switch to the day tab here because
        // showBothRentModes has just made both tabs visible and selected the hour tab.
        if (hasHourRent && hasDayRent && isDefaultBusinessOff()) { // 此时必然双业务数据都存在, 此时TAB二选一;
            rightLabel.callOnClick();
        }
    }

    /**
     * Called by the day adapter when a custom day count is chosen, and again by the retry dialogs
     * with the same count.
     */
    public void onDaySetMealSelected(int rentDay) {
        if (this.carListBean.isSelfCar()) {
            loadSelfCarDayAmount(rentDay);
        } else {
            fetchThirdPartyDayAmount(rentDay);
        }
    }

    /**
     * Asks the self-car endpoint for prices with the chosen day count. The result is neither
     * cached nor passed to renderLeaseAmount; only its day packages are used.
     */
    public void loadSelfCarDayAmount(final int rentDay) {
        LoadingDialog.showLoadingCancelable(getContext(), false);
        CustomizedNowUseLeaseAmountInfoReq async = new CustomizedNowUseLeaseAmountInfoReq();
        async.setCarModelNo(this.carListBean.getCarModelId());
        async.setCityNo(this.bookcarBaseInfo.getAdCode());
        async.setParkNo(this.bookcarBaseInfo.getParkNo());
        async.setRentDay(rentDay);

        Network.getBNApi().getCustomedNowUseLeaseAmountInfo(new OutMessage<>(async))
                .compose(new ResponseTransformer(getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {

                    @Override
                    public void _onNext(Object obj) {
                        handleDayAmount((CustomedNowUseLeaseAmountInfoResp) obj);
                    }

                    public void handleDayAmount(CustomedNowUseLeaseAmountInfoResp result) {
                        if (!AppUtils2.isActivityAlive(getContext())) {
                            return;
                        }
                        fetchDiscountForDay(result, rentDay);
                    }

                    @Override
                    public void _onError(String errorCode, String errorMsg) {
                        if (!AppUtils2.isActivityAlive(getContext())) {
                            return;
                        }
                        LoadingDialog.dismissLoading();
                        // Retry calls onDaySetMealSelected again with the same count, while cancel
                        // leaves the previous packages in the list.
                        DialogUtils.showWarningDialogWithButtons(getContext(), errorMsg, "取消", "确定", null, (ad, view) -> {
                            retrySelectDay(rentDay, ad, view);
                        });
                    }

                    private void retrySelectDay(int rentDay, CustomAlertDialog ad, View view) {
                        onDaySetMealSelected(rentDay);
                    }
                });
    }

    /**
     * Runs the same lookup as fetchDiscountActivities, but for the custom day result. The day
     * packages are applied whether the lookup succeeds or fails, and they get names only after a
     * successful reply.
     */
    private void fetchDiscountForDay(CustomedNowUseLeaseAmountInfoResp result, int rentDay) {
        List<RentMoneyBean> rentMoneyList = buildRentMoneyList(result);
        if ((rentMoneyList == null) || (rentMoneyList.size() == 0)) {
            applyDayPackages(result, rentDay);
            LoadingDialog.dismissLoading();
            return;
        }

        // The dialog from loadSelfCarDayAmount is still up at this point; every path below
        // dismisses it.
        LoadingDialog.showLoadingCancelable(getContext(), false);
        MaxDiscountMopActivityListReq async = new MaxDiscountMopActivityListReq();
        async.setCityId(this.bookcarBaseInfo.getAdCode());
        async.setCarModel(this.carListBean.getCarModelId());
        async.setActivityScence("12");
        async.setBizProduct("2");
        async.setChannel("02");
        async.setRentMoneyList(rentMoneyList);

        Network.getBNApi().hitMaxDiscountMopActivityList(new OutMessage<>(async))
                .compose(new ResponseTransformer(getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {

                    @Override
                    public void _onNext(Object obj) {
                        handleDiscountResult((MaxDiscountMopActivityListResp) obj);
                    }

                    public void handleDiscountResult(MaxDiscountMopActivityListResp o) {
                        applyDiscountNames(result, o);
                        applyDayPackages(result, rentDay);
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void _onError(String errorCode, String errorMsg) {
                        applyDayPackages(result, rentDay);
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    private void applyDayPackages(CustomedNowUseLeaseAmountInfoResp result, int rentDay) {
        List<ShortPackageListBean> shortPackList = (result.getShortPackageRule() != null) ? result.getShortPackageRule().getPackageList() : null;
        // The day count goes to the adapter as text together with the new packages, and then the
        // page scrolls to the top.
        this.dzAdapter.setCustomDayPackages(shortPackList, "" + rentDay);
        scheduleScroll(0);
    }

    /**
     * Target offset read by scrollRunnable when it runs; a negative value is clamped to 0 there.
     */
    public int scrollTarget = 0;
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollTo(scrollView.getScrollX(), Math.max(scrollTarget, 0));
        }
    };

    /**
     * Does nothing before scrollView is found. Removing the pending runnable first means several
     * calls before it runs scroll only once, to the last target. postDelayed with 0 runs it on a
     * later turn of the view's message queue.
     */
    private void scheduleScroll(int targetY) {
        if (scrollView != null) {
            this.scrollTarget = targetY;
            scrollView.removeCallbacks(scrollRunnable);
            scrollView.postDelayed(scrollRunnable, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tab taps act only when both tabs are visible and the tapped tab is not already selected,
        // so a repeated tap does not swap the saved scroll offsets.
        if (v.getId() == R.id.tv_left_label) {
            if ((leftLabel.getVisibility() == View.VISIBLE) && (rightLabel.getVisibility() == View.VISIBLE) && !leftLabel.isSelected()) {
                selectRentTab(true);
            }
        } else if (v.getId() == R.id.tv_right_label) {
            if ((leftLabel.getVisibility() == View.VISIBLE) && (rightLabel.getVisibility() == View.VISIBLE) && !rightLabel.isSelected()) {
                selectRentTab(false);
            }
        } else if (id == R.id.cl_limit_line) {
            Statistics.INSTANCE.orderEvent(getContext(), "ksts_limit");
            showLimitLineDialog();
        } else if (id == R.id.tv_protocol) {
            // Agreement pages open through the service gateway; nothing happens without a gateway
            // or a car.
            ServiceGateway mServiceGateway = ActivityRouter.getService();
            if (mServiceGateway == null || carListBean == null) {
                return;
            }
            String url;
            if (carListBean.isSelfCar()) {
                url = "https://m.carshare.example/app/agreement/rentalService.html";
            } else {
                url = WebUrls.getLegalProvisionUrl("聚合租车服务协议");
            }
            mServiceGateway.go2h5(getActivity(), url);
        } else if (id == R.id.tv_use_car_rule) {
            ServiceGateway mServiceGateway = ActivityRouter.getService();
            if (mServiceGateway == null || carListBean == null) {
                return;
            }
            String url;
            if (carListBean.isSelfCar()) {
                url = WebUrls.getLegalProvisionUrl("联动云自营用车规则");
            } else {
                url = WebUrls.getLegalProvisionUrl("聚合租车用车规则");
            }
            mServiceGateway.go2h5(getActivity(), url);
        } else if (id == R.id.btn_booking_car) {
            onBookingClicked();
        }

    }


    /**
     * The dialog is built once from the car's restriction rule and then reused; a tap while it is
     * showing does nothing.
     */
    private void showLimitLineDialog() {
        if (this.carListBean == null) {
            return;
        }
        if (limitLineDialog != null) {
            if (!limitLineDialog.isShowing()) {
                limitLineDialog.show();
            }
            return;
        }
        limitLineDialog = new LimitLineDialog.Builder(getContext(), carListBean.getCarBanSeparateRuleVo())
                .setBtn("确定", (v) -> {
                    onLimitLineConfirmed(v);
                }).build();
        limitLineDialog.show();
    }

    /**
     * Confirm handler of the limit dialog; its body is empty.
     */
    private static void onLimitLineConfirmed(View v) {
    }

    private void onBookingClicked() {

        // Validation follows the selected tab. Hour booking needs a selected entry and a price
        // rule in fsAdapter, and day booking needs a selected package in dzAdapter. Each failure
        // shows a toast and stops before the user check.
        boolean isHour = isHourTabSelected(); // 是否是时长套餐
        if (isHour) {
            if ((this.fsAdapter == null) || (this.fsAdapter.getSelectedData() == null) || (this.fsAdapter.getPriceRule() == null)) {
                ToastUtils.makeToast(activity, "数据异常，请稍候重试");
                return;
            }
        } else {
            if ((this.dzAdapter == null) || (this.dzAdapter.getSelectedData() == null)) {
                ToastUtils.makeToast(activity, "请先选择套餐");
                return;
            }
        }
        // The confirmation screens open only after the user check lets the booking continue.
        checkUserBeforeRent(() -> {
            goToConfirmOrder();
        });
    }

    private void goToConfirmOrder() {
        // On the hour path the loading dialog left by the user check is dismissed at once. The day
        // path keeps it up until the pay date check answers.
        if (isHourTabSelected()) { // 如果是时长套餐
            LoadingDialog.dismissLoading();
            // The start location is built from the park's coordinates, city name and area code in
            // bookcarBaseInfo.
            final MyLocation curLocation = new MyLocation.Builder(bookcarBaseInfo.getLat(), bookcarBaseInfo.getLon())
                    .city(bookcarBaseInfo.getCityName())
                    .citycode(bookcarBaseInfo.getAdCode()).build();

            Object object = this.fsAdapter.getSelectedData();
            // A plain price rule selection passes the enterprise benefits and no package. An hour
            // package selection passes the adapter's price rule with the package and no benefits.
            // Any other selection opens nothing.
            if (object instanceof SharePriceRuleBean) {
                SharePriceRuleBean priceRule = (SharePriceRuleBean) object;
                // The screen is started for a result with REQUEST_CODE_CONFIRM_ORDER, so a
                // RESULT_OK reply finishes the host activity.
                FSNowConfirmOrderActivity.startForResult(this, curLocation, bookcarBaseInfo.getParkBean(), carListBean, priceRule, null, enterpriseBenefits, REQUEST_CODE_CONFIRM_ORDER);
            } else if (object instanceof HourPackageRuleBean) {
                HourPackageRuleBean hourPackageRuleBean = (HourPackageRuleBean) object;
                FSNowConfirmOrderActivity.startForResult(this, curLocation, bookcarBaseInfo.getParkBean(), carListBean, this.fsAdapter.getPriceRule(), hourPackageRuleBean, null, REQUEST_CODE_CONFIRM_ORDER);
            }

            // 跳转时长确认订单;
        } else { // 包天套餐
            Object object = this.dzAdapter.getSelectedData();
            if (!(object instanceof ShortPackageListBean)) { // 无选择的套餐
                LoadingDialog.dismissLoading();
                return;
            }
            ShortPackageListBean shortPackageRule = (ShortPackageListBean) object;

            checkPayDate(shortPackageRule, () -> {
                startOrderConfirmed(shortPackageRule);
            });
        }
    }

    /**
     * Opens the day-rent confirmation with a plain startActivity, so onActivityResult is not
     * involved. Coordinates and the day count travel as text.
     */
    private void startOrderConfirmed(ShortPackageListBean shortPackageRule) {
        LoadingDialog.dismissLoading();

        HashMap<String, String> extra = new HashMap<>(1);
        extra.put("rentDay", shortPackageRule.getRentDay() + "");
        Statistics.INSTANCE.shortRentOrderEvent(getContext(), "instatntmin_custom_rentday_sel", extra);

        Intent intent = new Intent(activity, OrderConfirmedActivity.class);
        intent.putExtra("businessType", "4");
        intent.putExtra("carModel", this.carListBean.getCarModelId());
        intent.putExtra("parkNo", this.bookcarBaseInfo.getParkNo());
        intent.putExtra("adCode", this.bookcarBaseInfo.getAdCode());
        intent.putExtra("cityName", this.bookcarBaseInfo.getCityName());
        intent.putExtra("startDetailAddressName", this.bookcarBaseInfo.getParkName());
        // Enterprise benefits are attached only when the package has a discounted average price.
        if (!TextUtils.isEmpty(shortPackageRule.getAvgPriceDisPrice())) {
            intent.putExtra("enterprise_discount", this.enterpriseBenefits);
        }
        intent.putExtra("lat", this.bookcarBaseInfo.getLat() + "");
        intent.putExtra("lon", this.bookcarBaseInfo.getLon() + "");
        intent.putExtra("citylat", this.bookcarBaseInfo.getCurrentCityLat() + "");
        intent.putExtra("citylon", this.bookcarBaseInfo.getCurrentCityLon() + "");
        intent.putExtra("rentDay", shortPackageRule.getRentDay() + "");
        intent.putExtra("customPackageId", shortPackageRule.getCustomPackageId());
        intent.putExtra("rentProductID", shortPackageRule.getRentProductID());
        intent.putExtra("MealText", shortPackageRule.getProductDesc());
        // orderManageType is 0 for self cars and 1 for all others.
        if (this.carListBean.isSelfCar()) {
            intent.putExtra("orderManageType", 0); // 自营
        } else { // 聚合租车
            intent.putExtra("orderManageType", 1);
        }
        intent.putExtra("carListBean", carListBean);
        intent.putExtra("return_car_city", returnCity);
        intent.putExtra("return_car_park", returnPark);
        startActivity(intent);
    }

    /**
     * Asks the backend to check the package's start and end times for the city. Any reply calls
     * the callback without reading its content, while an error shows its message as a toast and
     * stops.
     */
    private void checkPayDate(ShortPackageListBean shortPackageRule, @NonNull Action0 callback) {
        CheckPrDatePayReq async = new CheckPrDatePayReq();
        async.setCityNo(this.bookcarBaseInfo.getAdCode());
        async.setRentFromDate(shortPackageRule.getStartDateTime());
        async.setRentToDate(shortPackageRule.getEndDateTime());

        Network.getBNApi().checkPrDatePay(new OutMessage<>(async))
                .compose(new ResponseTransformer(getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {
                    @Override
                    public void _onNext(Object obj) {
                        handleCheckPayDate((CheckPrDatePayResp) obj);
                    }

                    public void handleCheckPayDate(CheckPrDatePayResp checkPrDatePayResp) {
                        if (!AppUtils2.isActivityAlive(getContext())) {
                            return;
                        }
                        callback.call();
                    }

                    @Override
                    public void _onError(String errorCode, String errorMsg) {
                        if (!AppUtils2.isActivityAlive(getContext())) {
                            return;
                        }
                        LoadingDialog.dismissLoading();
                        ToastUtils.toast(activity, errorMsg);
                    }
                });
    }

    // 下单前校验用户状态
    private void checkUserBeforeRent(final Action0 callback) {
        // Hands any earlier check to SubscriptionUtils.unsubscribe before starting a new one, so
        // repeated taps do not stack checks.
        SubscriptionUtils.unsubscribe(subscription);

        if (!MiscUtils.isContextValid(activity)) {
            return;
        }

        // A user who is not logged in is sent to the login screen without the callback being
        // called, so booking must be tapped again afterwards.
        if (!AppUtils2.isLogin(activity)) { // 未登陆
            activity.startActivity(new Intent(activity, LoginPreActivity.class));
            return;
        }

        LoadingDialog.showLoadingCancelable(activity, false);
        CheckUserBeforeRentCarReq async = new CheckUserBeforeRentCarReq();
        async.setBussinessType("1");
        async.setCaroutCityId(this.bookcarBaseInfo.getAdCode());

        this.subscription = Network.getBNApi().checkUserBeforeRentCar(new OutMessage<>(async))
                .compose(new ResponseTransformer(activity, 0x77).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {

                    @Override
                    public void _onNext(Object obj) {
                        handleCheckResult((CheckUserBeforeRentCarResp) obj);
                    }

                    public void handleCheckResult(CheckUserBeforeRentCarResp o) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        // Codes 0 to 4 and 6 are handed to RentCarUtils.checkCode, and code 7 is
                        // the outstanding violation case. Every other code, 5 included, lets the
                        // booking continue.
                        switch (o.getCode()) {
                            case "0":
                            case "1":
                            case "2":
                            case "3":
                            case "4":
                            case "6":
                                LoadingDialog.dismissLoading();
                                RentCarUtils.checkCode(activity, o);
                                break;
                            case "7":
                                LoadingDialog.dismissLoading();
                                try {
                                    // The debt amount is parsed as a double. The pay dialog
                                    // appears only when it is above 0 and the ticket list is not
                                    // empty, for example "120.5" with two entries. A value of "0",
                                    // an empty list or a parse failure shows a toast instead.
                                    if ((o.getAddition() != null) && (Double.parseDouble(o.getAddition().getIllegalDebtAmount()) > 0)
                                            && (o.getAddition().getIllegalNoList() != null) && (o.getAddition().getIllegalNoList().size() > 0)) {
                                        DialogUtils.showCancelableWarningDialog(activity, o.getMsg(), "立即缴纳", (ad, view) -> {
                                            openViolationDeposit(o, ad, view);
                                        });
                                    } else {
                                        ToastUtils.makeToast(activity, "数据异常");
                                    }
                                } catch (Exception e) {
                                    ToastUtils.makeToast(activity, "数据异常");
                                }
                                break;
                            default:
                                if (null != callback) {
                                    callback.call();
                                }
                                break;
                        }
                    }

                    // Passes the amount text and the ticket list unchanged to the deposit input
                    // screen.
                    private void openViolationDeposit(CheckUserBeforeRentCarResp o, CustomAlertDialog ad, View view) {
                        Intent intent = new Intent(activity, ViolationDepositInputActivity.class);
                        intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, o.getAddition().getIllegalDebtAmount());
                        intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, o.getAddition().getIllegalNoList());
                        BookCarFragment.this.startActivity(intent);
                    }

                    @Override
                    public void _onError(String errorCode, String errorMsg) {
                        // On error the loading is dismissed and the message shown, and the
                        // callback is not called.
                        LoadingDialog.dismissLoading();
                        DialogUtils.showPositiveDialog(activity, null, errorMsg,
                                "确定", null);
                    }
                });
    }

    private void loadThirdPartyAmount() {
        fetchThirdPartyAmount((isCache, infoResp) -> {
            onThirdPartyAmountLoaded(isCache, infoResp);
        }, (errorCode, errorMsg) -> {
            showThirdPartyError(errorCode, errorMsg);
        });
    }

    /**
     * Third-party responses skip the discount lookup and the cache, but renderLeaseAmount still
     * applies the red packet rule; isCacheData is always false on this path.
     */
    private void onThirdPartyAmountLoaded(Boolean isCacheData, CustomedNowUseLeaseAmountInfoResp customedInfoResp) {
        // 第三方车辆不加载最大优惠
        renderLeaseAmount(customedInfoResp);
        LoadingDialog.dismissLoading();
        this.dataLoaded = true;
    }

    private void showThirdPartyError(String errorCode, String errorMsg) {
        this.dataLoaded = false;
        LoadingDialog.dismissLoading();
        DialogUtils.showWarningDialogWithButtons(getContext(), errorMsg, "取消", "确定", null, (ad, view) -> {
            retryLoadThirdParty(ad, view);
        });
    }

    private void retryLoadThirdParty(CustomAlertDialog ad, View view) {
        this.loadData();
    }


    /**
     * There is no cache here: each call asks the third-party endpoint with the car number, model
     * and city.
     */
    public void fetchThirdPartyAmount(@NonNull Action2<Boolean, CustomedNowUseLeaseAmountInfoResp> onSuccess, @NonNull Action2<String, String> onError) {
        LoadingDialog.showLoadingCancelable(getContext(), false);
        TPCustomedNowUseLeaseAmountInfoReq async = new TPCustomedNowUseLeaseAmountInfoReq();
        async.setCarId(this.carListBean.getCarNo());
        async.setCarModelNo(this.carListBean.getCarModelId());
        async.setCityNo(this.bookcarBaseInfo.getAdCode());
        Network.getBNApi().getThirdCarNowUseLeaseAmountInfo(new OutMessage<>(async))
                .compose(new ResponseTransformer(getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {
                    @Override
                    public void _onNext(Object obj) {
                        handleThirdPartyAmount((CustomedNowUseLeaseAmountInfoResp) obj);
                    }

                    public void handleThirdPartyAmount(CustomedNowUseLeaseAmountInfoResp result) {
                        if (!AppUtils2.isActivityAlive(getContext())) {
                            return;
                        }
                        onSuccess.call(false, result);
                    }

                    @Override
                    public void _onError(String errorCode, String errorMsg) {
                        if (!AppUtils2.isActivityAlive(getContext())) {
                            return;
                        }
                        onError.call(errorCode, errorMsg);
                    }
                });
    }

    /**
     * Day counts for third-party cars skip the discount lookup, and their packages go straight to
     * the adapter.
     */
    public void fetchThirdPartyDayAmount(final int rentDay) {
        LoadingDialog.showLoadingCancelable(getContext(), false);
        TPCustomedNowUseLeaseAmountInfoReq async = new TPCustomedNowUseLeaseAmountInfoReq();
        async.setRentDay(rentDay);
        async.setCarId(this.carListBean.getCarNo());
        async.setCarModelNo(this.carListBean.getCarModelId());
        async.setCityNo(this.bookcarBaseInfo.getAdCode());
        async.setRentDay(rentDay);
        Network.getBNApi().getThirdCarNowUseLeaseAmountInfo(new OutMessage<>(async))
                .compose(new ResponseTransformer(getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {

                    @Override
                    public void _onNext(Object obj) {
                        handleThirdPartyDayAmount((CustomedNowUseLeaseAmountInfoResp) obj);
                    }

                    public void handleThirdPartyDayAmount(CustomedNowUseLeaseAmountInfoResp o) {
                        if (!AppUtils2.isActivityAlive(getContext())) {
                            return;
                        }
                        applyDayPackages(o, rentDay);
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void _onError(String errorCode, String errorMsg) {
                        if (!AppUtils2.isActivityAlive(getContext())) {
                            return;
                        }
                        LoadingDialog.dismissLoading();
                        DialogUtils.showWarningDialogWithButtons(getContext(), errorMsg, "取消", "确定", null, (ad, view) -> {
                            retrySelectDay(rentDay, ad, view);
                        });
                    }

                    private void retrySelectDay(int rentDay, CustomAlertDialog ad, View view) {
                        onDaySetMealSelected(rentDay);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for REQUEST_CODE_CONFIRM_ORDER closes the host activity; other results
        // are ignored, and any exception while finishing is swallowed.
        if ((resultCode == Activity.RESULT_OK)) {
            if(requestCode == REQUEST_CODE_CONFIRM_ORDER){
                try{
                    if(!activity.isFinishing()){
                        activity.finish();
                    }
                }catch (Exception er){}
            }
        }
    }
}
