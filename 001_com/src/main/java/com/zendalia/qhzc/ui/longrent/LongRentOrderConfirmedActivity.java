/*
 * Runs the booking confirmation screen for business type "0" or "4", for self-operated cars
 * (orderManageType 0) and partner cars (any other value). Loading is a chain of network calls: a
 * global carefree-service setting, then the deposit-way status, then both deposit checks, then the
 * price trial. The trial's RentTrialResp fills the fields that initData later renders. Every
 * change to an optional service, promotion, coupon, enterprise discount, return city or pickup
 * park edits the shared argument lists and reruns the trial through updateDataFromServer, which
 * only refreshes prices and lists. Submitting checks the agreement box, builds a RentSubmitReq
 * from the latest trial and passes a qualification check and a face-detect check. It then either
 * submits or first sends the user through the chosen deposit or deposit-free flow, whose success
 * calls back into submission.
 */
package com.zendalia.qhzc.ui.longrent;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.constants.HttpConstant;
import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.utils.CheckIsNeedFaceDetectUtils;
import cn.com.gallelia.fszl.utils.FszlUtils;
import cn.com.gallelia.fszl.utils.SPUtil;

import com.google.android.flexbox.FlexboxLayout;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.CostDetailsAdapter2;
import com.zendalia.qhzc.adapter.OptionalDiscountListAdapter;
import com.zendalia.qhzc.adapter.OptionalServiceListAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.CostDetailsBean;
import com.zendalia.qhzc.bean.DiscountListBean;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.changyouzu.CYZCarPriceGatherResp;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.LongRentDepositPaidCheckReq;
import com.zendalia.qhzc.model.LongRentDepositPaidCheckResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.RentSubmitResp;
import com.zendalia.qhzc.model.ProtocolsReq;
import com.zendalia.qhzc.model.ProtocolsResp;
import com.zendalia.qhzc.model.ProvisionListReq;
import com.zendalia.qhzc.model.ProvisionListResp;
import com.zendalia.qhzc.model.RentCarReq;
import com.zendalia.qhzc.model.RentSubmitReq;
import com.zendalia.qhzc.model.RentTrialResp;
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.netClass.TakeCarQualificationAuth;
import com.zendalia.qhzc.netInterface.BaseSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.GetReturnAddressActivity;
import com.zendalia.qhzc.ui.activity.LookParksActivity;
import com.zendalia.qhzc.ui.activity.SelectCouponNewActivity;
import com.zendalia.qhzc.ui.activity.SelectDiscountActivity;
import com.zendalia.qhzc.ui.activity.TakeCarParksActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.dialog.SimpleTextDialog;
import com.zendalia.qhzc.ui.home.BackCarChooseCityActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import com.zendalia.qhzc.ui.wallet.NewViolationDepositInputActivity;
import com.zendalia.qhzc.ui.wallet.ViolationDepositInputActivity;
import com.zendalia.qhzc.utils.AndroidUtils;
import com.zendalia.qhzc.utils.CarModelPicsHelper;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.TelephonyUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.utils.ZXregisterUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.NoScrollListView;
import com.sunfusheng.marqueeview.MarqueeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.AliFrozenAssetsReq;
import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.DepositWzPaidCheckResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.EnterpriseBenefitsBean;
import qhzc.zendalia.com.model.GetConfirmPageParamResp;
import qhzc.zendalia.com.model.NonselfCarDepositReq;
import qhzc.zendalia.com.model.NonselfCarDepositResp;
import qhzc.zendalia.com.model.OptionalFeeListBean;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.PreCheckUserReq;
import qhzc.zendalia.com.model.PreCheckUserResp;
import qhzc.zendalia.com.model.PriceCommentListReq;
import qhzc.zendalia.com.model.PriceCommentListResp;
import qhzc.zendalia.com.model.PromotionListBean;
import qhzc.zendalia.com.model.QueryCarBanDescribeReq;
import qhzc.zendalia.com.model.QueryCarBanDescribeResp;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import qhzc.zendalia.com.model.CustomMadeCalcResp.SimulaFeeListBean;
import qhzc.zendalia.com.model.UnOperTimeListReq;
import qhzc.zendalia.com.model.UnOperTimeListResp;
import qhzc.zendalia.com.model.WxDepositWayStatusReq;
import qhzc.zendalia.com.model.WxDepositWayStatusResp;
import qhzc.zendalia.com.util.DataUtils;
import qhzc.zendalia.com.util.DialogUtil;
import qhzc.zendalia.com.util.PayUtil;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import qhzc.zendalia.com.util.UrlUtil;
import qhzc.zendalia.com.widget.TitleBar;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * The screen is driven by AsynBaseLoadDataActivity: getDataFromServer starts the loading chain,
 * and getStateView().setCurState reports SUCCESS or ERROR. getSuccessView builds and fills the
 * content. The class also implements View.OnClickListener for the agreement links and the
 * cancel-notice text.
 */
public class LongRentOrderConfirmedActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {


    /**
     * Marker searched for, as a substring, in the "switch_conf" shared-preference string; when it
     * is present, initTitle shows the customer-service icon in the title bar.
     */
    private static final String LONG_NOW_TAG = "longConfirmOrder";

    /**
     * Request codes for startActivityForResult. On RESULT_OK, onActivityResult marks the matching
     * deposit as paid. The REQUEST_DEPOISIT_CODE and REQUEST_LIVENESS_CODE results also resume the
     * submission flow.
     */
    public static final int REQUEST_DEPOISIT_CODE = 500;
    public static final int REQUEST_LIVENESS_CODE = 600;
    public static final int REQUEST_TACK_STORE = 700;
    public static final int REQUEST_WZ_DEPOSIT_RECHARGE = 800;
    public static final int REQUEST_DEPOSIT_RECHARGE = 900;
    // 是否人工取还
    public static final String ISMANMADE = "isManMade";
    // 自驾人工取还电话
    public static final String MANMADEPHONE = "ManMadePhone";
    // 自驾人工取还文字
    public static final String MANMADETEXT = "ManMadeText";
    // 套餐说明
    public static final String SETMEALTEXT = "MealText";
    //企业优惠
    public static final String ENTERPRISE_DISCOUNT = "enterprise_discount";
    // 业务类型
    public static final String BUSINESSTYPE = "businessType";
    //订单经营类型
    public static final String ORDERMANAGETYPE = "orderManageType";
    /**
     * RESULT_COUPON and RESULT_DISCOUNT serve two purposes. They are request codes for the coupon
     * and promotion pickers. They are also the type tags of the matching DiscountListBean rows,
     * which is how goToSelectedDiscount and setDiscountItemChange tell the two rows apart.
     */
    public static final int RESULT_COUPON = 200;
    /**
     * Value of getIsPaid/setIsPaid that means a deposit is already paid; it is compared with
     * String.equals, so a null isPaid on the left side would throw.
     */
    private static final String PAID = "1";
    /**
     * Request code for BackCarChooseCityActivity; its result is read as the "OpenedCityBean" extra
     * in onActivityResult.
     */
    private static final int RESULT_DIFFRENT_CITY = 400;
    private static final int RESULT_DISCOUNT = 100;
    private FrameLayout mFlManMade;
    private FrameLayout mflEnterprise;
    private TitleBar mTitleBar;
    private ImageView mCarPic;
    private TextView mCarName;
    private TextView mCarPlate;
    private TextView mCarInfo;
    private TextView mRentDays;
    private TextView mTakeCarDateTime;
    private TextView mTakeCarStore;
    private LinearLayout mLlBackStore;
    private NoScrollListView mOptionalListView;
    private NoScrollListView mOptionalBaseListView;
    private NoScrollListView mDiscountListView;
    private TextView mRentalContract;
    private TextView tvUseCarRule;
    private TextView tvSafeDriveCommitment;
    private TextView mTotalCostAll;
    private TextView mTvCompanyDiscount;//企业优惠减免金额
    private TextView mGoToPay;
    private LinearLayout mSpringHint;
    private TextView mHintText;
    private ConstraintLayout clWarning;
    private MarqueeView mvWarning;
    private TextView mTvTackCity;
    private TextView mTvBackCity;
    private TextView mTvMealText;
    private TextView mTvManMadeText;
    /**
     * Latest trial response, replaced by every successful trial. It is read without null checks by
     * initData, goStore, submission and the cancel-notice click, so those must not run before the
     * first trial succeeds.
     */
    RentTrialResp mCostInfoModel;

    private ArrayList<DiscountListBean> mDiscountListData;
    private OptionalDiscountListAdapter mOptionalDiscountListAdapter;
    private OptionalServiceListAdapter mOptionalServiceListAdapter;
    private CostDetailsAdapter2 optionalBaseServiceListAdapter;
    /**
     * All optional services from the trial. The service adapter shows them, and their isSelect
     * flags are set by selectedOptionalFee and by the adapter callbacks in
     * mUpdateTotalPriceListener.
     */
    private List<OptionalFeeListBean> mOptionalAllFeeList;
    /**
     * Fee lines of the trial. getCostDetailsList shows them minus promotion lines and selected
     * optional services. submitOrderToService copies every line into actualFeeList.
     */
    private List<SimulaFeeListBean> mSimulaFeeList;

    /**
     * Display total and real total from the latest trial; both are copied into the submit request
     * as they stand.
     */
    private String mTotalPrice;
    String mTotalPriceReal;
    /**
     * Summed reduction text such as "-15.5元", built by getCouponText and written into the coupon
     * row's description after each refresh.
     */
    private String mUseMopCXAmountText;
    /**
     * Positions of the promotion row and the coupon row in mDiscountListData, or -1 when that row
     * was not created. updateDescStr and updateCouponInvalid ignore -1.
     */
    private int mDiscountIndex = -1;
    private int mCouponIndex = -1;
    /**
     * Position of the chosen promotion in mPromotionList as returned by SelectDiscountActivity, or
     * -1 for none; it is passed back to that picker as "selected_id".
     */
    private int mDiscountSelectedId = -1;
    /**
     * Chosen promotion. A non-null value means a promotion is active: this blocks direct coupon
     * picking in goToSelectedDiscount and adds a Promotion entry to the submit request.
     */
    private PromotionListBean mPromotionBean;
    /**
     * Argument lists sent with every trial request. initServerList creates them only before the
     * first update, so later trials keep the user's selections. These lists are edited in place by
     * the pickers, the service adapter callback and restoreStatus.
     */
    private List<String> mArgOptionalCodeList;
    private List<RentCarReq.Promotion> mArgPromotionList;
    private List<RentCarReq.ReduceCode> mArgReduceCodeList;
    private List<String> mArgNewCouponList;
    private final CarModelPicsHelper carModelPicsHelper = new CarModelPicsHelper(this);

    private List<PromotionListBean> mPromotionList;
    private List<RentTrialResp.CxCouponListBean> mCxCouponList;
    /**
     * Coupons picked in SelectCouponNewActivity. The list is final and emptied in place by
     * clearConpon and restoreStatus. A non-empty list means coupons are active, which blocks the
     * promotion picker.
     */
    private final ArrayList<RentTrialResp.CxCouponListBean> mSelectCxNewItem = new ArrayList<>();
    /**
     * Cash coupons; created empty in getSuccessView. Each entry becomes a reduce code with fee
     * code "O1905" when the order is submitted.
     */
    private List<RentTrialResp.CouponListBean> mSelectCashCouponItem;
    private final int mCashCouponAll = 0;

    /**
     * Protocol ids gathered by loadProtocolList and sent with the new order number in
     * submitProtocolConfirm; null until that response arrives.
     */
    private List<ProtocolsReq.Protocol> protocols;
    //是否已经更新过数据
    private boolean mIsUpdateData = false;
    /**
     * Car and booking data. For business type "0" both come from the intent extras; for "4",
     * getNowCarRentCarReq builds them once from extras. The pickup park, return city and partner
     * store data are written into them later.
     */
    private CarList.ModelListBean mCarListBean;
    private SelectCarBean mDayInfo;
    private CYZCarPriceGatherResp.StoreListBean mStoreListBean;
    private MyLocation choseLocation;
    /**
     * Request kept by checkPhoneDeviceChange, so a RESULT_OK for REQUEST_LIVENESS_CODE can resume
     * bookCar with the same request.
     */
    private RentSubmitReq mRentSubmitReq;

    /**
     * Subscription of the most recent trial call, replaced on each trial and unsubscribed in
     * onDestroy.
     */
    private Subscription mSubscription;
    private String businessType;
    /**
     * Park picked in TakeCarParksActivity. getRentCarReq copies it into both the pickup and the
     * return fields of mDayInfo.
     */
    private ParkBean tackCarStore;
    /**
     * Return city, from the "return_car_city" extra or the city chooser. setSourceChange applies
     * it to mDayInfo when its id differs from toCityId.
     */
    private OpenedCityBean openedCityBean;
    private OpenedCityBean newOpenedCityBean;
    private ParkBean newParkBean;
    private String carPlateNo;
    /**
     * Results of the deposit-free flows. A non-empty authRequestNo or outOrderNo lets bookCar
     * submit directly, and submitOrderToService copies it into the request when the matching mode
     * is selected.
     */
    private String authRequestNo;
    private String outOrderNo;
    private CheckBox mCheckBox;
    /**
     * Static, so it is shared by all instances. initData creates it lazily for the delayed marquee
     * start, and onDestroy clears its callbacks and resets it to null.
     */
    private static Handler mHandler;
    private TextView mTvBackText;
    private LinearLayout mLlTackCarOwner;
    private TextView mTvOwnerId;
    private TextView mTvOwnerDriver;
    private TextView mTvOwnerBank;
    private String backStoreName;
    private String mNeedRecommend;
    /**
     * Pickup address shown in mTakeCarStore; initData chooses its source by business type and
     * manage type.
     */
    private String mAddress;

    /**
     * Stays null if the status call fails or no city id is known. In that case initData skips the
     * self-operated deposit-view setup, and onActivityResult skips the deposit status refresh.
     */
    private WxDepositWayStatusResp depositWayStatusResp;
    private EnterpriseBenefitsBean enterpriseBenefitsBean;
    private TextView mTvEnterprise;
    CheckBox mCheckBoxEnterprise;
    private RelativeLayout relativeEnterprise;
    CommonDepositWayView mCommonDepositWayView;
    private ImageView mIvTakeStoreArrRight;
    private LinearLayout mLlTackStore;
    private TextView mTvTackDesc;
    private ImageView mIvTackIcon;
    private TextView mTvReimburseDesc;
    private TextView mTvChargeDesc;
    /**
     * HTML description filled asynchronously by getConfigText. initData shows it only if the
     * response has already arrived by then.
     */
    private String reimburseTxt;
    private TextView mTvCarType;
    private TextView mTvOwnerName;

    private TextView tvReimburse;
    LongRentDepositPaidCheckResp longRentDepositPaidCheckResp;
    /**
     * Opening-hours text such as "营业时间 08:30~20:00", built in ownerFlaMap from the
     * unavailable-time response.
     */
    private String mOwnerTime;
    NonselfCarDepositResp nonselfCarDepositResp;
    private FlexboxLayout mFbLayout;
    /**
     * Underscore-separated text from the "Global_carout_information" setting; setOwnerInfo puts
     * its first three parts into the owner views.
     */
    private String mOwnerTakeCarInfoText;
    DepositWzPaidCheckResp wzDepositPaidCheckResp;
    private RelativeLayout mRlNotify;
    private TextView mTvNotify;
    /**
     * Return-city list cached after the first fetch in getDifferentCity, so later taps open the
     * chooser without another request.
     */
    private ArrayList<OpenedCityBean> cityList;
    private TextView mTvOrderManageType;
    private TextView mTvOwnerTime;
    /**
     * "1" while the enterprise-discount checkbox is checked, "0" otherwise. It is sent with every
     * trial and with the submit request, and it gates the promotion and coupon rows.
     */
    public String orderRelationType = "0";
    //允许同时使用企业优惠和优惠活动
    public boolean enterpriseAndActivity = false;
    //允许同时使用企业优惠和优惠券
    public boolean enterpriseAndCoupon = false;
    /**
     * Defaults to "Y" and is overwritten by the first entry of the "Global_carefree_service"
     * setting before the first trial. When it equals "Y", initServerList preselects code "I1310".
     */
    private String carefreeService ="Y";
    /**
     * Read from the ORDERMANAGETYPE extra inside the request builders, so it stays 0 until the
     * first trial request has been built. Every other branch on it runs after that point.
     */
    int orderManageType = 0;

    /**
     * Binds views, then listeners, then data. initData reads mCostInfoModel, mCarListBean and
     * mDayInfo without null checks, so this must only run after the trial chain has filled them.
     * mSelectCashCouponItem is created here because submission iterates over it.
     */
    @Override
    protected View getSuccessView() {
        View successView = View.inflate(this, R.layout.activity_long_rent_order_confirm, null);
        mSelectCashCouponItem = new ArrayList<>();
        initView(successView);
        initTitle();
        initListener();
        initData();
        return successView;
    }

    private void initTitle() {
        // A substring test: any preference value containing the tag enables the icon.
        if (SPUtil.getString(mContext, "switch_conf", "").contains(LONG_NOW_TAG)) {
            mTitleBar.setRightPic(R.drawable.pub_ic_server_phone);
        } else {
            // Resource id 0 clears the right-side icon.
            mTitleBar.setRightPic(0);
        }
    }

    /**
     * Only looks up views. The one text set here is the fixed red note on the return-store line,
     * rendered from HTML with Html.fromHtml.
     */
    private void initView(View view) {
        mCheckBox = view.findViewById(R.id.read_and_agree);
        mTitleBar = view.findViewById(R.id.title_bar);
        mCarPic = view.findViewById(R.id.car_pic);
        mCarName = view.findViewById(R.id.car_name);
        mCarPlate = view.findViewById(R.id.plate_no);
        mCarInfo = view.findViewById(R.id.car_info);
        mRentDays = view.findViewById(R.id.rent_days);
        mTakeCarDateTime = view.findViewById(R.id.take_car_date_time);
        mTakeCarStore = view.findViewById(R.id.take_car_store);
        mLlBackStore = view.findViewById(R.id.ll_back_car_store);
        mOptionalListView = view.findViewById(R.id.optional_service_list);
        mOptionalBaseListView = view.findViewById(R.id.optional_base_list);
        mDiscountListView = view.findViewById(R.id.optional_discount_list);
        mRentalContract = view.findViewById(R.id.rental_contract);
        tvUseCarRule = view.findViewById(R.id.tv_use_car_rule);
        tvSafeDriveCommitment = view.findViewById(R.id.tv_safe_drive_commitment);
        mTotalCostAll = view.findViewById(R.id.total_cost_all);
        mTvCompanyDiscount = view.findViewById(R.id.tv_companyDiscountAmount);
        mGoToPay = view.findViewById(R.id.go_to_pay);
        mSpringHint = view.findViewById(R.id.spring_hint);
        mHintText = view.findViewById(R.id.tv_text);
        clWarning = view.findViewById(R.id.cl_warning);
        mvWarning = view.findViewById(R.id.marquee_view);
        mTvTackCity = view.findViewById(R.id.tv_tack_city);
        mTvBackCity = view.findViewById(R.id.tv_back_city);
        mTvMealText = view.findViewById(R.id.tv_mealtext);
        mTvManMadeText = view.findViewById(R.id.tv_man_made_text);
        mFlManMade = view.findViewById(R.id.rl_manmade);
        tvReimburse = view.findViewById(R.id.tv_reinurse);
        mTvEnterprise = view.findViewById(R.id.tv_enterprise);
        relativeEnterprise = view.findViewById(R.id.rl_enterprise);
        mCheckBoxEnterprise = view.findViewById(R.id.check_enterprise);
        mflEnterprise = view.findViewById(R.id.fl_enterprise);
        mCommonDepositWayView = view.findViewById(R.id.depositWayView);
        mTvOrderManageType = view.findViewById(R.id.tv_orderManageType);
        mIvTakeStoreArrRight = view.findViewById(R.id.iv_take_store);
        mLlTackStore = view.findViewById(R.id.ll_tack_store);
        mTvTackDesc = view.findViewById(R.id.tv_take_desc);
        mIvTackIcon = view.findViewById(R.id.iv_tack);
        mTvReimburseDesc = view.findViewById(R.id.tv_reinurse_desc);
        mTvChargeDesc = view.findViewById(R.id.tv_chargin_desc);
        mTvCarType = view.findViewById(R.id.tv_car_type);
        mTvBackText = view.findViewById(R.id.tv_back_text);
        mTvBackText.setText(Html.fromHtml("可还至有剩余车位的任意网点<font color=#FF0000>(异地还车会收取费用)</font>"));
        mLlTackCarOwner = view.findViewById(R.id.ll_tack_car_owner);
        mTvOwnerId = view.findViewById(R.id.tv_owner_id);
        mTvOwnerDriver = view.findViewById(R.id.tv_owner_driver);
        mTvOwnerBank = view.findViewById(R.id.tv_woner_bank);
        mTvOwnerName = view.findViewById(R.id.tv_car_owner_name);
        mTvOwnerTime = view.findViewById(R.id.tv_owner_time);
        mFbLayout = view.findViewById(R.id.fb_layout);
        mRlNotify = view.findViewById(R.id.rl_nofity);
        mTvNotify = view.findViewById(R.id.tv_notify);
    }

    private void initListener() {
        mTitleBar.setOnClickListener(v -> {

            // Back in the title bar returns RESULT_OK and finishes, the same as the hardware back
            // key in onKeyDown.
            if (v.getId() == R.id.title_bar_back) {
                setResult(RESULT_OK);
                finish();
            }
            // The right icon is shown only when initTitle found the switch; a tap opens the
            // customer-service web page and logs an experience event.
            if (v.getId() == R.id.title_bar_right_pic) {
                // 客服
                WebviewActivity.startWebView(LongRentOrderConfirmedActivity.this, HttpConstant.getCuntomerServiceUrl(LongRentOrderConfirmedActivity.this));
                Statistics.INSTANCE.appExperienceEvent(LongRentOrderConfirmedActivity.this, "confirmOrder");
            }

        });
        mRentalContract.setOnClickListener(this);
        tvUseCarRule.setOnClickListener(this);
        tvSafeDriveCommitment.setOnClickListener(this);
        mHintText.setOnClickListener(this);

        // Submit handling is delegated to a listener class constructed with this activity.
        // submitOrderToService, submitProtocolConfirm, goOrderDetail and reportBookEvent are
        // package-private final methods, so code in this package can call them.
        mGoToPay.setOnClickListener(new LongRentOrderConfirmedActivity$ConfirmSubmitClickListener(this));
        // Opens LookParksActivity centred on the return city and coordinates stored in mDayInfo;
        // it is view-only and started without a result.
        mLlBackStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                     Intent backIntent = new Intent(mContext, LookParksActivity.class);
                    OpenedCityBean currentCity = new OpenedCityBean();
                    currentCity.setCityName(mDayInfo.toCityName);
                    currentCity.setCityId(mDayInfo.toCityId);
                    currentCity.setLongitude(mDayInfo.endlongtitue);
                    currentCity.setLatitude(mDayInfo.endLating);
                    backIntent.putExtra("current_city", currentCity);
                    startActivity(backIntent);

            }
        });
        // For business type "4" or self-operated cars, a tap opens the park picker through
        // goStore. Other partner cars show the car's own location and address, which for manage
        // type 1 were overwritten from the store extra in initData. For type "4" the row is set
        // non-clickable in initData.
        mLlTackStore.setOnClickListener(v -> {

            if (TextUtils.equals(getIntent().getStringExtra(BUSINESSTYPE), "4")) {
                goStore();
            } else {
                if (orderManageType == 0) {
                    goStore();
                } else {
                    Log.d("mCarListBean--->>", mCarListBean.toString());
                    GetReturnAddressActivity.start(mContext, mCarListBean.getLatitude(),
                            mCarListBean.getLongitude(), mCarListBean.getModelPic(), mCarListBean.getAddressSimple(), mCarListBean.getAddressDetail(), true);
                }
            }
        });
        mTvBackCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDifferentCity();
            }
        });

        // Opens the cancellation-rule page with the business type and manage type appended as
        // query parameters, so the page can pick the matching rule.
        tvReimburse.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebviewActivity.class);
            HashMap<String, String> params = new HashMap<>();
            params.put(BUSINESSTYPE, getIntent().getStringExtra(BUSINESSTYPE));
            params.put(ORDERMANAGETYPE, orderManageType + "");
            intent.putExtra(Constans.HTMLURL, UrlUtil.urlAppendParams(HttpConstant.cancleRule, params));
            startActivity(intent);
        });
        // Every checked-state change, whether from a tap or from setChecked, resets promotions and
        // coupons and reruns the trial through setActivityAndCoupon.
        mCheckBoxEnterprise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setActivityAndCoupon("1");
                } else {
                    setActivityAndCoupon("0");
                }
            }
        });

        // When the box is unchecked and a discount description exists, a confirmation dialog must
        // be accepted before checking it. Otherwise the tap toggles the box directly, and the
        // change listener above does the rest.
        mflEnterprise.setOnClickListener(v -> {
            if (!mCheckBoxEnterprise.isChecked()) {
                if (!TextUtils.isEmpty(enterpriseBenefitsBean.getDiscountDesc(false))) {
                    DialogUtil.showDoubleBtnNotCancelled(mContext, "温馨提示", enterpriseBenefitsBean.getDiscountDesc(false), "取消", "选择", null, (dialog1, view) -> {
                        mCheckBoxEnterprise.setChecked(true);
                    });
                } else {
                    mCheckBoxEnterprise.setChecked(true);
                }
            } else {
                mCheckBoxEnterprise.setChecked(false);
            }
        });

        mTvChargeDesc.setOnClickListener(v -> WebviewActivity.startWebView(mContext, HttpConstant.car_guide_pay_items));

        // mCarListBean is null only before the first trial request is built, so early taps do
        // nothing.
        mCarPic.setOnClickListener(v -> {
            if (mCarListBean != null) {
                carModelPicsHelper.queryCarModelPics(mCarListBean.getCarModel(), true);
            }
        });
        mTvNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a pickup city id the restriction page cannot be addressed, so the tap is
                // ignored.
                if (TextUtils.isEmpty(mDayInfo.fromCityId)) {
                    return;
                }
                String url = UrlUtil.urlAppendParam("https://m.rental.example/app/limitDriving/index.html", "cityId", mDayInfo.fromCityId);
                WebviewActivity.startWebView(mContext, url);
            }
        });
    }

    /**
     * Single-button notice that closes itself on confirm.
     */
    public void tipDialog(String message) {
        DialogUtil.showSingleBtnNotCancelled(mContext, "温馨提示", message, "确认", (dialog1, view) -> {
            dialog1.dismiss();
        });
    }

    /**
     * Opens the park picker for the current pickup city and park taken from mDayInfo. It also
     * passes the trial's pickup and return times, so mCostInfoModel must already be set. The
     * picked park comes back under REQUEST_TACK_STORE.
     */
    private void goStore() {
        newOpenedCityBean = new OpenedCityBean();
        newOpenedCityBean.setCityId(mDayInfo.fromCityId);
        newOpenedCityBean.setCityName(mDayInfo.fromCityName);
        newOpenedCityBean.setLatitude(mDayInfo.selectCityLat);
        newOpenedCityBean.setLongitude(mDayInfo.selectCityLon);
        newParkBean = new ParkBean();
        newParkBean.setParkNo(mDayInfo.fromDeptNo);
        newParkBean.setParkName(mDayInfo.fromDeptName);
        newParkBean.setLatitude(mDayInfo.startLating);
        newParkBean.setLongitude(mDayInfo.startlongtitue);
        String carDropOffTime = mCostInfoModel.getCarOutDateTimeOrder();
        String carReturnTime = mCostInfoModel.getCarInDateTimeOrder();
        TakeCarParksActivity.startWithoutCityChange(mContext, newOpenedCityBean, newParkBean, carDropOffTime, carReturnTime, REQUEST_TACK_STORE);
    }

    /**
     * The selections are cleared before the relation type changes and the trial reruns, so the new
     * trial never carries a promotion or coupon chosen under the old setting. Any exception is
     * swallowed, which leaves the screen and orderRelationType as they were at the point of
     * failure.
     */
    private void setActivityAndCoupon(String enter) {
        try {
            clearActivity();
            clearConpon();
            setDiscountItemChange(enter);
            orderRelationType = enter;
            updateDataFromServer();
        } catch (Exception e) {
        }
    }

    /**
     * Example: with enterpriseAndActivity false and Enter "1", the promotion row gets the "not
     * supported for enterprise discount orders" text and becomes unclickable. With Enter "0", both
     * rows are re-enabled and their text cleared. It does not notify the adapter itself; the trial
     * response that follows does that.
     */
    private void setDiscountItemChange(String Enter) {
        if (mDiscountListData != null && mDiscountListData.size() > 0) {
            for (int i = 0; i < mDiscountListData.size(); i++) {
                DiscountListBean bean = mDiscountListData.get(i);
                if (bean.getType() == RESULT_DISCOUNT) {
                    if (!enterpriseAndActivity && TextUtils.equals("1", Enter)) {
                        bean.setDesc("不支持企业折扣订单");
                        bean.setCanClick(false);
                    } else {
                        bean.setDesc("");
                        bean.setCanClick(true);
                    }
                }
                if (bean.getType() == RESULT_COUPON) {
                    if (!enterpriseAndCoupon && TextUtils.equals("1", Enter)) {
                        bean.setDesc("不支持企业折扣订单");
                        bean.setCanClick(false);
                    } else {
                        bean.setDesc("");
                        bean.setCanClick(true);
                    }
                }
            }
        }
    }

    /**
     * Runs only when coupons were selected. It empties the whole reduce-code list along with the
     * new-coupon list, so the next trial carries no coupon at all.
     */
    private void clearConpon() {
        if (mSelectCxNewItem.size() > 0) {
            mSelectCxNewItem.clear();
            mArgReduceCodeList.clear();
            mArgNewCouponList.clear();
        }
    }

    /**
     * Drops the promotion and resets the picker position. The promotion row's text is left
     * unchanged here.
     */
    private void clearActivity() {
        if (mPromotionBean != null) {
            mPromotionBean = null;
            mArgPromotionList.clear();
            mDiscountSelectedId = -1;

        }
    }

    /**
     * Deposit-free authorization through PayUtil.onAlipayZhima3. Partner cars also send the car
     * number. On success the returned order number is stored and submitOrderToService runs again;
     * on that pass bookCar finds authRequestNo set and submits. On error the progress dialog is
     * closed and a toast asks for a deposit.
     */
    private void goZmxyAuth() {
        AliFrozenAssetsReq req = new AliFrozenAssetsReq();
        req.setBusinessType(getIntent().getStringExtra(BUSINESSTYPE));
        if (orderManageType != 0) {
            req.setCarId(mCarListBean.carNo);
        }
        PayUtil.onAlipayZhima3(mContext, req, true, false, new PayUtil.OnThirdPartyPayCallback() {

            @Override
            public void onSuccess(int payChannel, String outOrderNo) {
                authRequestNo = outOrderNo;
                submitOrderToService();
            }

            @Override
            public void onError(int payChannel, String errMsg) {
                ShowDialogUtil.dismiss();
                ToastUtils.makeToast(mContext, "芝麻免押失败，请充值押金用车");
            }
        });
    }


    /**
     * The first tap fetches return cities priced for the pickup city; later taps reuse cityList.
     * The pickup city comes first, followed by every return city with its total cost and plate
     * prefix. Any entry whose id equals the last location's city code is flagged selected "1".
     */
    private void getDifferentCity() {

        MyLocation myLocation = CacheData.INSTANCE.getLastLocation();
        if (cityList != null && cityList.size() != 0) {
            Intent intent = new Intent(mContext, BackCarChooseCityActivity.class);

            intent.putParcelableArrayListExtra("query_open_city_list", cityList);
            intent.putExtra("need_history", false);
            startActivityForResult(intent, RESULT_DIFFRENT_CITY);
        } else {

            PriceCommentListReq req = new PriceCommentListReq();
            req.setCarOutCityNo(mDayInfo.fromCityId);
            Network.api().priceCommentListForApp(new OutMessage<>(req)).compose(new RxResultHelper(this, 111).handleResult()).subscribe(new RxSubscriber<PriceCommentListResp>(LongRentOrderConfirmedActivity.this, true) {
                @Override
                public void _onNext(PriceCommentListResp resp) {
                    cityList = new ArrayList<>();
                    PriceCommentListResp.TakeCarCityVoBean carCityVoBean = resp.getTakeCarCityVo();
                    // 取车城市在前，当前定位城市标记为选中
                    if (carCityVoBean != null) {
                        OpenedCityBean takeCity = new OpenedCityBean();
                        takeCity.setLatitude(carCityVoBean.getOutLatitude());
                        takeCity.setLongitude(carCityVoBean.getOutLongitude());
                        takeCity.setCityId(carCityVoBean.getCarOutCityNo());
                        takeCity.setCityName(carCityVoBean.getCarOutCityName());
                        takeCity.setHome(carCityVoBean.getHome());
                        takeCity.setHumpPinyins(carCityVoBean.getOutHumpPinyins());
                        takeCity.setHumpPinyinsFull(carCityVoBean.getOutHumpPinyinsFull());
                        if (TextUtils.equals(myLocation.getCitycode(), takeCity.getCityId()))
                            takeCity.setIsSelected("1");
                        cityList.add(takeCity);
                    }

                    List<PriceCommentListResp.PriceElsewhereCostListBean> elsewhereCostListBeans = resp.getPriceElsewhereCostList();
                    if (elsewhereCostListBeans != null && elsewhereCostListBeans.size() > 0) {
                        for (int i = 0; i < elsewhereCostListBeans.size(); i++) {
                            OpenedCityBean takeCity = new OpenedCityBean();
                            PriceCommentListResp.PriceElsewhereCostListBean elsewhereCostListBean = elsewhereCostListBeans.get(i);
                            takeCity.setLatitude(elsewhereCostListBean.getInLatitude());
                            takeCity.setLongitude(elsewhereCostListBean.getInLongitude());
                            takeCity.setCityId(elsewhereCostListBean.getCarInCityNo());
                            takeCity.setCityName(elsewhereCostListBean.getCarInCityName());
                            takeCity.setHome(elsewhereCostListBean.getHome());
                            takeCity.setHumpPinyins(elsewhereCostListBean.getInHumpPinyins());
                            takeCity.setHumpPinyinsFull(elsewhereCostListBean.getInHumpPinyinsFull());
                            takeCity.setTotalCost(elsewhereCostListBean.getTotalCost());
                            takeCity.setPlatePrefix(elsewhereCostListBean.getPlatePrefix());
                            if (TextUtils.equals(myLocation.getCitycode(), takeCity.getCityId()))
                                takeCity.setIsSelected("1");
                            cityList.add(takeCity);
                        }
                    }

                    Intent intent = new Intent(mContext, BackCarChooseCityActivity.class);

                    intent.putParcelableArrayListExtra("query_open_city_list", cityList);
                    intent.putExtra("need_history", false);
                    startActivityForResult(intent, RESULT_DIFFRENT_CITY);
                }

                @Override
                public void _onError(String type, String s) {
                    ToastUtils.makeToast(LongRentOrderConfirmedActivity.this, s);
                }
            });

        }


    }

    /**
     * Fills the screen from fields set during the loading chain: the deposit responses,
     * mCostInfoModel, mCarListBean, mDayInfo and the intent extras. It must run after the first
     * trial. Several texts depend on whether orderManageType is 0 or a partner value.
     */
    private void initData() {
        if (orderManageType == 0) {
            // The self-operated deposit view is configured only when both the deposit check and
            // the way-status response exist. Otherwise it keeps its layout state and no click
            // handlers are attached.
            if (longRentDepositPaidCheckResp != null && depositWayStatusResp != null) {
                mCommonDepositWayView.setStatusDatas(longRentDepositPaidCheckResp, wzDepositPaidCheckResp, depositWayStatusResp.isShowWxDepositWay());
                mCommonDepositWayView.setOnZcPayClickListener(v -> {
                    ZXregisterUtils.newInstance().citicMemberSignApply(mContext, o -> {
                        // Already-paid deposits do nothing on tap; otherwise the deposit input
                        // screen opens after the sign-apply step, and its result arrives under
                        // REQUEST_DEPOSIT_RECHARGE.
                        if (!longRentDepositPaidCheckResp.getIsPaid().equals(PAID)) {
                            Intent intent = new Intent(mContext, LongRentGuaranteeDepositInputActivity.class);
                            intent.putExtra("dayInfo", mDayInfo);
                            intent.putExtra("carInfo", mCarListBean);
                            intent.putExtra(LongRentGuaranteeDepositInputActivity.is_ThirdCar, (orderManageType != 0));
                            intent.putExtra(LongRentGuaranteeDepositInputActivity.is_Hight10W, mCarListBean.isNonSelfCarOver10w());
                            startActivityForResult(intent, REQUEST_DEPOSIT_RECHARGE);
                        }
                    });
                });

                mCommonDepositWayView.setOnPayWZClickListener(view -> {
                    try {
                        // The violation-deposit screen opens only for an amount that parses above
                        // zero. Null, "0" or a negative value shows a data-error toast. A
                        // non-numeric value throws, and the exception is only logged.
                        if (wzDepositPaidCheckResp.getNeedDepositAmt() != null && Double.parseDouble(wzDepositPaidCheckResp.getNeedDepositAmt()) > 0) {

                            ZXregisterUtils.newInstance().citicMemberSignApply(mContext, o -> {
                                Intent intent = new Intent(mContext, NewViolationDepositInputActivity.class);
                                intent.putExtra(NewViolationDepositInputActivity.INPUTMONEY, wzDepositPaidCheckResp.getNeedDepositAmt());
                                startActivityForResult(intent, REQUEST_WZ_DEPOSIT_RECHARGE);
                            });

                        } else {
                            ToastUtils.toast(this, "数据异常");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } else {

            // Partner cars use the non-self deposit response that ownerFlaMap loaded before
            // SUCCESS was set.
            if (nonselfCarDepositResp != null) {
                mCommonDepositWayView.setNonSelfStatusDatas(nonselfCarDepositResp);
            }
        }

        if (orderManageType == 0) {
            mTvOrderManageType.setText("自营");
            mIvTackIcon.setImageDrawable(mContext.getDrawable(R.drawable.pub_icon_order_take));
            mTvTackDesc.setText("取车网点");
            mLlBackStore.setVisibility(View.VISIBLE);
            mTvChargeDesc.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(carPlateNo)) {
                mCarPlate.setText(carPlateNo);
            }
        } else {
            if (TextUtils.equals(getIntent().getStringExtra(BUSINESSTYPE), "4")) {
                mTvTackDesc.setText("取/还车网点");
            } else {
                mTvTackDesc.setText("取/还车地址");
            }
            mIvTackIcon.setImageDrawable(mContext.getDrawable(R.drawable.pub_ic_mark_big));
            // New layout params are copied from the icon's current ones so that only the end
            // margin changes; the value 14 is in pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mIvTackIcon.getLayoutParams());
            params.setMarginEnd(14);
            mIvTackIcon.setLayoutParams(params);
            mTvOrderManageType.setText("合作");
            mLlBackStore.setVisibility(View.GONE);
            mTvChargeDesc.setVisibility(View.GONE);
            setOwnerInfo();
        }

        // For business type "4" the pickup row is fixed: the arrow is hidden and the row ignores
        // taps.
        if (TextUtils.equals(businessType, "4")) {
            mIvTakeStoreArrRight.setVisibility(View.GONE);
            mLlTackStore.setClickable(false);
        } else {
            mIvTakeStoreArrRight.setVisibility(View.VISIBLE);
            mLlTackStore.setClickable(true);
        }

        if (TextUtils.isEmpty(mCarListBean.getCarTypeText())) {
            mTvCarType.setVisibility(View.GONE);
        } else {
            mTvCarType.setVisibility(View.VISIBLE);
            mTvCarType.setText(mCarListBean.getCarTypeText());
            mTvCarType.setSelected(mCarListBean.isElectricCar());
        }

        // Loads the car picture from the model picture URL into mCarPic.
        FszlUtils.handleCarPic(mCarListBean.getModelPic(), mCarPic, this);


        mCarName.setText(mCarListBean.getModelName());
        mCarInfo.setText(mCarListBean.getFeatureName());
        // Rent days come from the trial response, not from the intent.
        mRentDays.setText("租期 【共" + mCostInfoModel.getRentDay() + "天】");

        // The address source depends on the case. Business type "4" and self-operated cars use
        // mDayInfo. Manage type 1 uses the store extra and also copies its coordinates and
        // addresses into mCarListBean, which the pickup tap and submitOrderToService read later.
        // Other partner types use the car's own short address.
        if (TextUtils.equals(businessType, "4")) {
            mTvTackCity.setText(mDayInfo.fromCityName);
            mTvBackCity.setText(mDayInfo.toCityName);
            mAddress = mDayInfo.startDetailAddressName;
        } else {
            if (orderManageType == 0) {
                mTvTackCity.setText(mDayInfo.fromCityName);
                mTvBackCity.setText(mDayInfo.toCityName);
                mAddress = mDayInfo.startDetailAddressName;
            } else if (orderManageType == 1) {
                mStoreListBean = (CYZCarPriceGatherResp.StoreListBean) getIntent().getSerializableExtra("storeCarInfo");
                choseLocation = getIntent().getParcelableExtra("choseLocation");
                mTvTackCity.setText(mStoreListBean.getCityName());
                mCarListBean.setLatitude(mStoreListBean.getLatitude());
                mCarListBean.setLongitude(mStoreListBean.getLongitude());
                mCarListBean.setAddressSimple(mStoreListBean.getAbridgeAddress());
                mCarListBean.setAddressDetail(mStoreListBean.getAddress());
                mAddress = mStoreListBean.getAbridgeAddress();
            } else {
                mAddress = mCarListBean.getAddressSimple();
            }
        }

        mTakeCarStore.setText(mAddress);

        // The pickup and return times shown are the trial's order times, both formatted with
        // DataUtils.getDateTimeStr2.
        mTakeCarDateTime.setText(DataUtils.getDateTimeStr2(mCostInfoModel.getCarOutDateTimeOrder()) + " - " + DataUtils.getDateTimeStr2(mCostInfoModel.getCarInDateTimeOrder()));
        mTotalPrice = mCostInfoModel.getTotalPrice();
        mTotalPriceReal = mCostInfoModel.getTotalPriceReal();

        mTotalCostAll.setText(mTotalPrice);
        // Marks the optional services already in the argument list, such as a preselected "I1310",
        // before the adapter is built from mOptionalAllFeeList below.
        selectedOptionalFee(mArgOptionalCodeList);

        //企业优惠
        enterpriseBenefitsBean = (EnterpriseBenefitsBean) getIntent().getSerializableExtra(ENTERPRISE_DISCOUNT);
        // The two combination flags are copied from the enterprise bean and stay false when no
        // bean was passed. They decide whether promotions and coupons remain usable while
        // orderRelationType is "1".
        if (enterpriseBenefitsBean != null) {
            enterpriseAndActivity = enterpriseBenefitsBean.isEnterPriseAndActivity();
            enterpriseAndCoupon = enterpriseBenefitsBean.isEnterpriseAndConpon();
            String str = enterpriseBenefitsBean.getDiscountStr();
            if (!TextUtils.isEmpty(str)) {
                relativeEnterprise.setVisibility(View.VISIBLE);
                try {
                    // The discount value is highlighted inside the label; if colouring throws, the
                    // plain label is used.
                    mTvEnterprise.setText(StringUtils.colorText(mContext, "企业用车" + str + "折", str, R.color.color_base));
                } catch (Exception e) {
                    mTvEnterprise.setText("企业用车" + str + "折");
                }
            } else {
                relativeEnterprise.setVisibility(View.GONE);
            }
        }
        // 企业优惠
        try {
            // The company-discount line is shown only for an amount that parses above zero. For
            // example, "15.00" shows "企业用车优惠15.00元". An empty, zero or unparsable amount hides it.
            // The same rule is repeated on each trial refresh.
            if (!TextUtils.isEmpty(mCostInfoModel.getCompanyDiscountAmount()) && Double.parseDouble(mCostInfoModel.getCompanyDiscountAmount()) > 0.0) {
                mTvCompanyDiscount.setVisibility(View.VISIBLE);
                mTvCompanyDiscount.setText("企业用车优惠" + mCostInfoModel.getCompanyDiscountAmount() + "元");
            } else {
                mTvCompanyDiscount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            mTvCompanyDiscount.setVisibility(View.GONE);
        }
        // Base cost lines come from getCostDetailsList; optional services get their own adapter,
        // whose callbacks rerun the trial.
        optionalBaseServiceListAdapter = new CostDetailsAdapter2(mContext, getCostDetailsList());
        mOptionalBaseListView.setAdapter(optionalBaseServiceListAdapter);
        mOptionalServiceListAdapter = new OptionalServiceListAdapter(this, mOptionalAllFeeList, mUpdateTotalPriceListener);
        mOptionalListView.setAdapter(mOptionalServiceListAdapter);

        // The rows are rebuilt in a fixed order: the promotion row if promotions exist, then the
        // coupon row if coupons exist. Their indexes are recorded. For example, with no promotions
        // but two coupons, mCouponIndex becomes 0 and mDiscountIndex stays -1.
        mDiscountListData = new ArrayList<>();
        if (mPromotionList != null && mPromotionList.size() > 0) {
            DiscountListBean item = new DiscountListBean();
            item.setName("参与优惠活动");
            item.setType(RESULT_DISCOUNT);
            mDiscountListData.add(item);
            mDiscountIndex = mDiscountListData.indexOf(item);
        }
        if (mCxCouponList != null && mCxCouponList.size() > 0) {
            DiscountListBean item1 = new DiscountListBean();
            item1.setName("优惠券");
            item1.setType(RESULT_COUPON);
            // The number stored is the count of coupons whose getValid() equals "1", as computed
            // by getCxCouponListInvalidCount.
            item1.setInvalid(getCxCouponListInvalidCount());
            mDiscountListData.add(item1);
            mCouponIndex = mDiscountListData.indexOf(item1);
        }

        mOptionalDiscountListAdapter = new OptionalDiscountListAdapter(this, mDiscountListData);
        mDiscountListView.setAdapter(mOptionalDiscountListAdapter);
        mDiscountListView.setOnItemClickListener(mOnItemClickListener);
        if (mDiscountListData != null && mDiscountListData.size() > 0) {

            mDiscountListView.setVisibility(View.VISIBLE);

        } else {
            mDiscountListView.setVisibility(View.GONE);
        }
        // The cancel notice is shown only when the trial supplies one. Its TextView is set
        // selected after 500 ms through the shared static handler, which onDestroy clears.
        if (!TextUtils.isEmpty(mCostInfoModel.getActivityOrderCancelNotice())) {
            mSpringHint.setVisibility(View.VISIBLE);
            mHintText.setText(mCostInfoModel.getActivityOrderCancelNotice());
            try {
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHintText.setSelected(true);
                    }
                }, 500);
            } catch (Exception e) {
            }

        } else {
            mSpringHint.setVisibility(View.GONE);
        }
        // Manual pickup adds an icon after the car name and shows the text. The phone number
        // inside the text is coloured and made tappable to dial; if that fails, plain text is
        // used.
        if (getIntent().getBooleanExtra(ISMANMADE, false)) {
            Drawable draw = mContext.getResources().getDrawable(R.drawable.icon_manmade);
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            mCarName.setCompoundDrawables(null, null, draw, null);
            mCarName.setCompoundDrawablePadding(10);
            mFlManMade.setVisibility(View.VISIBLE);
            String manMadeText = "人工取还: " + getIntent().getStringExtra(MANMADETEXT);
            String manMadePhone = getIntent().getStringExtra(MANMADEPHONE);
            if (!TextUtils.isEmpty(manMadeText)) {
                try {
                    StringUtils.colorTextOnclick(mTvManMadeText, mContext, manMadeText, manMadePhone, R.color.color_base, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TelephonyUtils.callSysDial(mContext, manMadePhone);
                        }
                    });
                } catch (Exception e) {
                    mTvManMadeText.setText(manMadeText);
                    e.printStackTrace();
                }
            }
        }
        String meal = getIntent().getStringExtra(SETMEALTEXT);
        if (!TextUtils.isEmpty(meal)) {
            mTvMealText.setVisibility(View.VISIBLE);
            mTvMealText.setText("套餐说明: " + meal);
        } else {
            mTvMealText.setVisibility(View.GONE);
        }

        // The reimbursement link appears only for business type "0".
        if (TextUtils.equals("0", getIntent().getStringExtra(BUSINESSTYPE))) {
            tvReimburse.setVisibility(View.VISIBLE);
        } else {
            tvReimburse.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(reimburseTxt)) {
            mTvReimburseDesc.setVisibility(View.VISIBLE);
            mTvReimburseDesc.setText(Html.fromHtml(reimburseTxt));
        } else {
            mTvReimburseDesc.setVisibility(View.GONE);
        }

        // The agreement titles depend on manage type; the links behind them are chosen the same
        // way in onClick.
        if (orderManageType == 0) {
            mRentalContract.setText("《星程汽车租赁服务协议》");
            tvUseCarRule.setText("《星程自营用车规则》");
        } else {
            mRentalContract.setText("《聚合租车服务协议》");
            tvUseCarRule.setText("《聚合租车用车规则》");
        }
        tvSafeDriveCommitment.setText("《安全驾驶承诺函》");
        // The traffic-restriction notice is requested only for business type "0", keyed by the
        // pickup city.
        if (TextUtils.equals(businessType, "0")) {
            getLimitText(mDayInfo.getFromCityId(), new Action1<String>() {
                @Override
                public void call(String s) {
                    if (!TextUtils.isEmpty(s)) {
                        mRlNotify.setVisibility(View.VISIBLE);
                        mTvNotify.setText(s);
                    } else {
                        mRlNotify.setVisibility(View.GONE);
                    }
                }
            });
        }
        //获取确认订单页警告信息
        loadWarningText();
    }

    /**
     * Fetches the confirmation-page settings and runs the drunk-driving tips in the marquee. An
     * empty list or an error hides the warning block.
     */
    private void loadWarningText() {
        Network.api().getConfirmPageParam(new OutMessage<>(new Empty())).compose(new RxResultHelper(this, -1).handleResult()).subscribe(new RxSubscriber<GetConfirmPageParamResp>(this, false) {
            @Override
            public void _onNext(GetConfirmPageParamResp getConfirmPageParamResp) {
                List<String> drunkDriveAlarmText = getConfirmPageParamResp.getDrunkDrivingTips();
                if (drunkDriveAlarmText != null && drunkDriveAlarmText.size() > 0) {
                    clWarning.setVisibility(View.VISIBLE);
                    mvWarning.startWithList(drunkDriveAlarmText);
                } else clWarning.setVisibility(View.GONE);
            }

            @Override
            public void _onError(String s, String s1) {
                clWarning.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A valid restriction description makes the callback receive a fixed notice text; otherwise it
     * receives an empty string. Errors never call the callback, so the notice keeps its previous
     * visibility.
     */
    private void getLimitText(String cityId, Action1<String> action1) {
        QueryCarBanDescribeReq req = new QueryCarBanDescribeReq();
        req.setCityId(cityId);
        subs.add(Network.api()
                .queryCarBanDescribe(new OutMessage<>(req))
                .compose(new RxResultHelper(this, -1).handleResult())
                .subscribe(new RxSubscriber<QueryCarBanDescribeResp>(mContext, false) {
                    @Override
                    public void _onNext(QueryCarBanDescribeResp queryCarBanDescribeResp) {
                        if (queryCarBanDescribeResp.getCarBanDescribe() != null && queryCarBanDescribeResp.getCarBanDescribe().isValid()) {
                            action1.call("本城市有限行，请避免违章");
                        } else {
                            action1.call("");
                        }
                    }

                    @Override
                    public void _onError(String type, String message) {

                    }
                }));
    }

    /**
     * Example: "A_B_C_D" fills the three owner views with "A", "B" and "C". Text with fewer than
     * three parts, or with no underscore, leaves them untouched, and empty parts are skipped. Any
     * exception is swallowed, leaving the rest of the block as it was.
     */
    private void setOwnerInfo() {
        try {
            mLlTackCarOwner.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mOwnerTakeCarInfoText) && mOwnerTakeCarInfoText.contains("_")) {
                String[] strs = mOwnerTakeCarInfoText.split("_");
                if (strs.length >= 3) {
                    if (!TextUtils.isEmpty(strs[0]))
                        mTvOwnerId.setText(strs[0]);
                    if (!TextUtils.isEmpty(strs[1]))
                        mTvOwnerDriver.setText(strs[1]);
                    if (!TextUtils.isEmpty(strs[2]))
                        mTvOwnerBank.setText(strs[2]);
                }
            }
            mTvOwnerName.setVisibility(View.VISIBLE);
            mTvOwnerTime.setVisibility(View.VISIBLE);
            mTvOwnerTime.setText(mOwnerTime);
            if (mCarListBean != null)
                mTvOwnerName.setText(mCarListBean.getUmOwnerName());

            if (mCarListBean != null)
                setOwnerCarText(mCarListBean.getLabelNameList());
        } catch (Exception e) {
        }
    }

    /**
     * Adds one label per name to the flexbox: 20dp high, 6dp top and end margins, 10px side
     * padding, white text on a green rounded background. An empty or null list hides the flexbox.
     */
    private void setOwnerCarText(List<String> labelNameList) {
        if (labelNameList != null && labelNameList.size() > 0) {
            mFbLayout.setVisibility(View.VISIBLE);
            for (String item : labelNameList) {
                TextView tv = new TextView(mContext);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.height = AndroidUtils.dip2px(mContext, 20);
                params.setMargins(0, AndroidUtils.dip2px(mContext, 6), AndroidUtils.dip2px(mContext, 6), 0);
                tv.setPadding(10, 0, 10, 0);
                tv.setText(item);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(getResources().getColor(R.color.white));
                Drawable bgDrawable = getDrawable(R.drawable.ldy_shape_rect_corner_green_4);
                tv.setBackground(bgDrawable);
                tv.setLayoutParams(params);
                mFbLayout.addView(tv);
            }
        } else {
            mFbLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Row click on the promotion/coupon list; the position indexes mDiscountListData.
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            goToSelectedDiscount(position);
        }
    };

    /**
     * Rows blocked by the enterprise discount return silently. If the other kind of reduction is
     * already active, a dialog explains that the two cannot be combined. Confirming it
     * (mEventListener) opens the picker for the kind not currently active, and a pick there clears
     * the other kind through restoreStatus.
     */
    private void goToSelectedDiscount(int position) {
        DiscountListBean itemDic = mDiscountListData.get(position);
        int itemType = itemDic.getType();
        if (itemType == RESULT_DISCOUNT) {
            if (TextUtils.equals(orderRelationType, "1") && !enterpriseAndActivity) {
                return;
            }
            if (mSelectCxNewItem.size() == 0) {
                goToSelectDiscountActivity();
            } else {

                showSelectedDiscountDialog("优惠活动和优惠券不能同时使用", "使用优惠券", "使用优惠活动");
            }
        } else if (itemType == RESULT_COUPON) {
            if (TextUtils.equals(orderRelationType, "1") && !enterpriseAndCoupon) {
                return;
            }
            if (mPromotionBean == null) {
                goToSelectCouponActivity();
            } else {
                showSelectedDiscountDialog("优惠活动和优惠券不能同时使用", "使用优惠活动", "使用优惠券");
            }


        }


    }

    /**
     * The current promotion position is passed so the picker can show it; the result comes back
     * under RESULT_DISCOUNT.
     */
    private void goToSelectDiscountActivity() {
        Intent intentHome = new Intent(this, SelectDiscountActivity.class);
        intentHome.putExtra("discount_list", (Serializable) mPromotionList);
        intentHome.putExtra("selected_id", mDiscountSelectedId);
        startActivityForResult(intentHome, RESULT_DISCOUNT);
    }

    /**
     * The current coupon picks are passed in and the new selection comes back as
     * "select_nc_coupon" under RESULT_COUPON.
     */
    private void goToSelectCouponActivity() {
        Intent intentHome = new Intent(this, SelectCouponNewActivity.class);
        intentHome.putExtra("cx_coupon_list", (Serializable) mCxCouponList);
        intentHome.putExtra("selected_new_cx_item_list", mSelectCxNewItem);
        startActivityForResult(intentHome, RESULT_COUPON);
    }

    /**
     * Counts coupons whose getValid() equals "1"; it returns 0 for a null or empty list.
     */
    private int getCxCouponListInvalidCount() {
        int validCount = 0;
        if (mCxCouponList != null && mCxCouponList.size() > 0) {
            for (int index = 0; index < mCxCouponList.size(); index++) {
                RentTrialResp.CxCouponListBean bean = mCxCouponList.get(index);
                if (TextUtils.equals(bean.getValid(), "1")) {
                    validCount++;
                }
            }
        }
        return validCount;
    }

    /**
     * Four independent starts. Only getCarefreeService continues into the chain that ends in the
     * first trial; the other three only fill fields used by initData and submission.
     */
    @Override
    protected void getDataFromServer() {
        getBackCityAndStore();
        getCarefreeService();
        getReimburse();
        loadProtocolList();
    }

    /**
     * Asks for the provision records by name: two names chosen by manage type plus the
     * safe-driving letter. Each returned record's id becomes a protocol sent after the order is
     * created. A failure shows an error dialog.
     */
    private void loadProtocolList() {
        ProvisionListReq req = new ProvisionListReq();
        List<String> provisionNames = new ArrayList<>();
        if (orderManageType == 0) {
            provisionNames.add("联动云汽车租赁服务协议");
            provisionNames.add("联动云自营用车规则");
        } else {
            provisionNames.add("聚合租车服务协议");
            provisionNames.add("聚合租车用车规则");
        }
        provisionNames.add("安全驾驶承诺函");
        req.provisionNameList = provisionNames;
        Network.api().findProvisionListByProvisionNameList(new OutMessage<>(req))
                .compose(new RxResultHelper(this, 111).handleResult())
                .subscribe(new BaseSubscriber<ProvisionListResp>(this, false) {
                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showErrordialog(e.getMessage(), true);
                    }

                    @Override
                    public void onNext(ProvisionListResp provisionListResp) {
                        protocols = new ArrayList<>();
                        List<ProvisionListResp.Provision> provisionList = provisionListResp.getProvisionList();
                        for (int i = 0; i < provisionList.size(); i++) {
                            ProtocolsReq.Protocol protocol = new ProtocolsReq.Protocol();
                            protocol.protocolId = provisionList.get(i).getId();
                            protocols.add(protocol);
                        }
                    }
                });
    }

    /**
     * Copies the return city and return park name from the extras, if present, before the first
     * trial request is built.
     */
    private void getBackCityAndStore() {
        OpenedCityBean returnCity = getIntent().getParcelableExtra("return_car_city");
        if (returnCity != null) {
            openedCityBean = returnCity;
        }
        ParkBean returnPark = (ParkBean) getIntent().getSerializableExtra("return_car_park");
        if (returnPark != null && !TextUtils.isEmpty(returnPark.getParkName())) {
            backStoreName = returnPark.getParkName();
        }
    }

    /**
     * Success and failure both continue to queryWxDepositWayStatus, so a failed call only leaves
     * carefreeService at its default "Y".
     */
    private void getCarefreeService() {
        ReinurseInfoReq reinurseInfoReq = new ReinurseInfoReq();
        reinurseInfoReq.dictId = "Global_carefree_service";
        subs.add(Network.api().findGlobalAttr(new OutMessage<>(reinurseInfoReq))
                .compose(new RxResultHelper(this, 111).handleResult())
                .subscribe(new RxSubscriber<ReinurseInfoResp>(this, false) {

                    @Override
                    public void _onNext(ReinurseInfoResp reinurseInfoResp) {
                        if(reinurseInfoResp.getList()!=null&&reinurseInfoResp.getList().size()>0){
                            ReinurseInfoResp.ListBean listBean = (ReinurseInfoResp.ListBean) reinurseInfoResp.getList().get(0);
                            carefreeService = listBean.getDesc();
                        }
                        queryWxDepositWayStatus();
                    }

                    @Override
                    public void _onError(String type, String message) {
                        queryWxDepositWayStatus();
                    }
                }));
    }

    /**
     * The city id comes from dayInfo for business type "0" and from "adCode" for "4". Without a
     * city id, the status request is skipped. A failed request is tolerated as well, and in both
     * cases depositWayStatusResp stays null.
     */
    private void queryWxDepositWayStatus() {
        String cityId = "";
        if (TextUtils.equals(getIntent().getStringExtra(BUSINESSTYPE), "0")) {
            mDayInfo = (SelectCarBean) getIntent().getSerializableExtra("dayInfo");
            if (mDayInfo != null && !TextUtils.isEmpty(mDayInfo.fromCityId)) {
                cityId = mDayInfo.fromCityId;
            }
        } else if (TextUtils.equals(getIntent().getStringExtra(BUSINESSTYPE), "4")) {
            cityId = getIntent().getStringExtra("adCode");
        }
        if (TextUtils.isEmpty(cityId)) {
            longRentDepositPaidCheck();
            return;
        }
        WxDepositWayStatusReq req = new WxDepositWayStatusReq();
        req.setCityId(cityId);
        subs.add(Network.api().checkUnneedDepsoit(new OutMessage<>(req))
                .compose(new RxResultHelper(this, -1).handleResult())
                .subscribe(new RxSubscriber<WxDepositWayStatusResp>(this, false) {

                    @Override
                    public void _onNext(WxDepositWayStatusResp wxDepositWayStatusResp) {
                        depositWayStatusResp = wxDepositWayStatusResp;
                        longRentDepositPaidCheck();
                    }

                    @Override
                    public void _onError(String type, String message) {
                        longRentDepositPaidCheck();

                    }
                }));
    }

    /**
     * Picks the settings key for the reimbursement text. Electric cars in type "0" or "4" use the
     * order message key. Other type "0" orders use a self-operated or owner text key by manage
     * type. Other cases request nothing. Any exception, such as a missing car extra, is swallowed
     * and no text is requested.
     */
    private void getReimburse() {
        try {
            if (TextUtils.equals("0", getIntent().getStringExtra(BUSINESSTYPE)) && ((CarList.ModelListBean) getIntent().getSerializableExtra("carInfo")).isElectricCar()) {
                ReinurseInfoReq reinurseInfoReq = new ReinurseInfoReq();
                reinurseInfoReq.dictId = "Global_configOrder_message";
                getConfigText(reinurseInfoReq);
            } else if (TextUtils.equals("4", getIntent().getStringExtra(BUSINESSTYPE)) && ((SearchCarByParkNoResp.CarListBean) getIntent().getSerializableExtra("carListBean")).isElectricCar()) {
                ReinurseInfoReq reinurseInfoReq = new ReinurseInfoReq();
                reinurseInfoReq.dictId = "Global_configOrder_message";
                getConfigText(reinurseInfoReq);
            } else if (TextUtils.equals(getIntent().getStringExtra(BUSINESSTYPE), "0")) {
                ReinurseInfoReq reinurseInfoReq = new ReinurseInfoReq();
                if (getIntent().getIntExtra(ORDERMANAGETYPE, 0) == 0) {
                    reinurseInfoReq.dictId = "self_order_confirm_text_rreservation_short";
                } else {
                    reinurseInfoReq.dictId = "CarOwner_order_calc_text";
                }
                getConfigText(reinurseInfoReq);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores the first entry's description in reimburseTxt; errors leave it unchanged.
     */
    private void getConfigText(ReinurseInfoReq reinurseInfoReq) {
        subs.add(Network.api().findGlobalAttr(new OutMessage<>(reinurseInfoReq))
                .compose(new RxResultHelper(this, 111).handleResult())
                .subscribe(new RxSubscriber<ReinurseInfoResp>(this, false) {

                    @Override
                    public void _onNext(ReinurseInfoResp reinurseInfoResp) {
                        if (reinurseInfoResp != null && reinurseInfoResp.getList() != null && reinurseInfoResp.getList().size() > 0) {
                            reimburseTxt = ((ReinurseInfoResp.ListBean) reinurseInfoResp.getList().get(0)).getDesc();
                        }
                    }

                    @Override
                    public void _onError(String type, String message) {
                    }
                }));
    }
    /**
     * Starts the violation-deposit check without waiting for it, then runs the rental-deposit
     * check. Only a successful rental-deposit check goes on to getConfirmedData; a failure just
     * toasts and ends the chain. Only business type "0" fills the request with dates, city and car
     * model.
     */
    private void longRentDepositPaidCheck() {
        depositWzPaidCheck();
        LongRentDepositPaidCheckReq longRentDepositPaidCheckReq = new LongRentDepositPaidCheckReq();
        if (TextUtils.equals(("0"), getIntent().getStringExtra(BUSINESSTYPE))) {
            mCarListBean = (CarList.ModelListBean) getIntent().getSerializableExtra("carInfo");
            mDayInfo = (SelectCarBean) getIntent().getSerializableExtra("dayInfo");
            if (mCarListBean != null && mDayInfo != null) {
                longRentDepositPaidCheckReq.rentFromDate = mDayInfo.getFromTime();
                longRentDepositPaidCheckReq.rentToDate = mDayInfo.getToTime();
                longRentDepositPaidCheckReq.cityNo = mDayInfo.getFromCityId();
                longRentDepositPaidCheckReq.carModelNo = mCarListBean.getCarModel();
            }
        }
        subs.add(Network.api().longRentDepositPaidCheck(new OutMessage<>(longRentDepositPaidCheckReq))
                .compose(new RxResultHelper(this, 111).handleResult())
                .subscribe(new RxSubscriber<LongRentDepositPaidCheckResp>(this, false) {

                    @Override
                    public void _onNext(LongRentDepositPaidCheckResp longRentDepositPaidCheckResp) {
                        LongRentOrderConfirmedActivity.this.longRentDepositPaidCheckResp = longRentDepositPaidCheckResp;
                        getConfirmedData();
                    }

                    @Override
                    public void _onError(String type, String message) {
                        ToastUtils.toast(mContext, message);
                    }
                }));
    }


    /**
     * Stores the violation-deposit status for the deposit view; a failure toasts and switches the
     * screen to the error state.
     */
    private void depositWzPaidCheck() {
        subs.add(Network.api()
                .depositPaidWZCheck(new OutMessage<>())
                .compose(new RxResultHelper(this, 111).handleResult())
                .subscribe(new RxSubscriber<DepositWzPaidCheckResp>(this, false) {

                    @Override
                    public void _onNext(DepositWzPaidCheckResp depositWzPaidCheckResp) {
                        wzDepositPaidCheckResp = depositWzPaidCheckResp;
                    }

                    @Override
                    public void _onError(String type, String message) {
                        ToastUtils.toast(mContext, message);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                }));
    }

    /**
     * Sends three partner-car requests at once: the non-self deposit, the
     * "Global_carout_information" setting and the car's unavailable times. Observable.merge
     * delivers each response to onNext as it arrives. The screen turns to SUCCESS only once the
     * deposit, the setting and the opening-hours text are all set. Any error toasts and shows the
     * error state.
     */
    private void ownerFlaMap() {
        NonselfCarDepositReq req = new NonselfCarDepositReq();
        req.setCarId(mCarListBean.carNo);
        Observable depositObservable = Network.api().queryNonselfCarDeposit(new OutMessage<>(req)).compose(new RxResultHelper(this, 111).handleResult());
        ReinurseInfoReq reinurseInfoReq = new ReinurseInfoReq();
        reinurseInfoReq.dictId = "Global_carout_information";
        Observable reinurseInfoObservable = Network.api().findGlobalAttr(new OutMessage<>(reinurseInfoReq)).compose(new RxResultHelper(this, 111).handleResult());

        UnOperTimeListReq req1 = new UnOperTimeListReq();
        req1.setCarId(mCarListBean.carNo);
        Observable unOperTimeListObservable = Network.api().queryUnOperTimeList(new OutMessage<>(req1)).compose(new RxResultHelper(this, 111).handleResult());
        subs.add(Observable.merge(depositObservable, reinurseInfoObservable, unOperTimeListObservable).subscribe(new RxSubscriber(mContext, false) {
            // Kept in the subscriber so the check after each onNext can see whether the settings
            // response has already arrived.
            private ReinurseInfoResp resp;

            @Override
            public void _onNext(Object o) {
                if (o instanceof NonselfCarDepositResp) {
                    nonselfCarDepositResp = (NonselfCarDepositResp) o;
                } else if (o instanceof ReinurseInfoResp) {
                    resp = (ReinurseInfoResp) o;
                    if (resp != null && resp.getList() != null && resp.getList().size() > 0) {
                        ReinurseInfoResp.ListBean listBean = (ReinurseInfoResp.ListBean) resp.getList().get(0);
                        mOwnerTakeCarInfoText = listBean.getDesc();
                    }
                } else if (o instanceof UnOperTimeListResp) {
                    UnOperTimeListResp timeListResp = (UnOperTimeListResp) o;
                    String startTime = timeListResp.getStartTimeText();
                    String endTime = timeListResp.getEndTimeText();
                    if (TextUtils.isEmpty(startTime)) {
                        startTime = "00:00:00";
                    }
                    if (TextUtils.isEmpty(endTime)) {
                        endTime = "23:59:00";
                    }
                    try {
                        // Seconds are cut at the last colon: "08:30:00" becomes "08:30". With both
                        // times empty the text is "营业时间 00:00~23:59". A time with no colon makes
                        // substring throw, and the uncut times are used instead.
                        mOwnerTime = "营业时间 " + startTime.substring(0, startTime.lastIndexOf(":")) + "~" + endTime.substring(0, endTime.lastIndexOf(":"));
                    } catch (Exception e) {
                        mOwnerTime = "营业时间 " + startTime + "~" + endTime;
                    }
                }
                if (nonselfCarDepositResp != null && resp != null && !TextUtils.isEmpty(mOwnerTime)) {
                    getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                }
            }

            @Override
            public void _onError(String type, String message) {
                ToastUtils.toast(mContext, message);
                getStateView().setCurState(MyStateView.ResultState.ERROR);
            }
        }));
    }

    /**
     * Builds the trial request by business type. Type "0" uses getRentCarReq and type "4" uses
     * getNowCarRentCarReq, each logging its own statistics event. Any other type sets the error
     * state.
     */
    private void getConfirmedData() {
        RentCarReq req;
        businessType = getIntent().getStringExtra(BUSINESSTYPE);
        if (TextUtils.equals("0", businessType)) {
            req = getRentCarReq();
            boolean carefreeServiceIsDefault = false;
            // Checks whether code "I1310" is among the selected optional services; the
            // selected/unselected label is built into a one-entry map.
            if(mArgOptionalCodeList != null && mArgOptionalCodeList.size() > 0 && mArgOptionalCodeList.contains("I1310")){
                carefreeServiceIsDefault = true;
            }
            HashMap<String,String> carefreeServiceIsDefaultState = new HashMap<>(1);
            carefreeServiceIsDefaultState.put("status",carefreeServiceIsDefault?"选中":"未选中");
            Statistics.INSTANCE.shortRentOrderEvent(mContext, "wyfw_bookday");
        } else if (TextUtils.equals("4", businessType)) {
            req = getNowCarRentCarReq();
            boolean carefreeServiceIsDefault = false;
            if(mArgOptionalCodeList != null && mArgOptionalCodeList.size() > 0 && mArgOptionalCodeList.contains("I1310")){
                carefreeServiceIsDefault = true;
            }
            HashMap<String,String> carefreeServiceIsDefaultState = new HashMap<>(1);
            carefreeServiceIsDefaultState.put("status",carefreeServiceIsDefault?"选中":"未选中");

            Statistics.INSTANCE.shortRentOrderEvent(mContext, "wyfw_instantday");
        } else {
            getStateView().setCurState(MyStateView.ResultState.ERROR);
            req = null;
        }
        mSubscription = Network.api().rentTrial(new OutMessage<>(req))
                .compose(new RxResultHelper(this, 111).handleResult())
                .subscribe(new BaseSubscriber<RentTrialResp>(LongRentOrderConfirmedActivity.this, false) {
                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showErrordialog(e.getMessage(), false);
                        if (!mIsUpdateData) {
                            getStateView().setCurState(MyStateView.ResultState.ERROR);
                        }

                    }

                    @Override
                    public void onNext(RentTrialResp costInfoModel) {
                        mCostInfoModel = costInfoModel;
                        mOptionalAllFeeList = mCostInfoModel.getOptionalAllFeeList();
                        mSimulaFeeList = mCostInfoModel.getSimulaFeeList();
                        mUseMopCXAmountText = getCouponText(mCostInfoModel);
                        mPromotionList = mCostInfoModel.getPromotionList();
                        mCxCouponList = mCostInfoModel.getCxCouponList();
                        // 合并优惠券数据
                        mergeCoupon();

                        if (!mIsUpdateData) {
                            //首次进入页面
                            if (orderManageType == 0) {
                                getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                            } else {
                                ownerFlaMap();
                            }
                        } else {
                            //优惠活动价格刷新
                            dismissProgressDialog();
                            mTotalPrice = mCostInfoModel.getTotalPrice();
                            mTotalPriceReal = mCostInfoModel.getTotalPriceReal();
                            mTotalCostAll.setText(mTotalPrice);

                            //企业优惠
                            try {
                                if (!TextUtils.isEmpty(mCostInfoModel.getCompanyDiscountAmount()) && Double.parseDouble(mCostInfoModel.getCompanyDiscountAmount()) > 0.0) {
                                    mTvCompanyDiscount.setVisibility(View.VISIBLE);
                                    mTvCompanyDiscount.setText("企业用车优惠" + mCostInfoModel.getCompanyDiscountAmount() + "元");
                                } else {
                                    mTvCompanyDiscount.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                mTvCompanyDiscount.setVisibility(View.GONE);
                            }

                            if (TextUtils.equals("4", businessType)) {
                                mTakeCarDateTime.setText(DataUtils.getDateTimeStr2(mCostInfoModel.getCarOutDateTimeOrder()) + " - " + DataUtils.getDateTimeStr2(mCostInfoModel.getCarInDateTimeOrder()));
                            }
                            if (optionalBaseServiceListAdapter != null) {
                                optionalBaseServiceListAdapter.updateData(getCostDetailsList());
                            }
                            updateCouponInvalid(getCxCouponListInvalidCount());
                            // The summed reduction text is written to the coupon row only when
                            // there is one; an empty text leaves the row's previous description.
                            if (!TextUtils.isEmpty(mUseMopCXAmountText)) {
                                updateDescStr(mCouponIndex, mUseMopCXAmountText);
                            }
                            if (mOptionalDiscountListAdapter != null) {
                                mOptionalDiscountListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Turns each new-style coupon into a CxCouponListBean and appends it to mCxCouponList, so the
     * picker and counts work from one list. The coupon type is kept as is, and submission later
     * routes "CX" and "NC" types differently. The illustrate text serves as both desc and remark,
     * and couponId becomes couponSeq.
     */
    private void mergeCoupon() {
        if(mCostInfoModel == null || mCostInfoModel.getNewCouponList() == null || mCostInfoModel.getNewCouponList().size() == 0){
             return;
        }
            //优惠券列表变更
            List<RentTrialResp.NewCouponListBean> newCouponListBeans = mCostInfoModel.getNewCouponList();
            if(newCouponListBeans!=null&&newCouponListBeans.size()>0){
                for (int i = 0; i < newCouponListBeans.size(); i++) {
                    RentTrialResp.NewCouponListBean newCouponListBean = newCouponListBeans.get(i);
                    RentTrialResp.CxCouponListBean cxCouponListBean = new RentTrialResp.CxCouponListBean();
                    cxCouponListBean.setCouponMoney(newCouponListBean.getCouponAmount());
                    cxCouponListBean.setName(newCouponListBean.getCouponName());
                    cxCouponListBean.setDesc(newCouponListBean.getIllustrate());
                    cxCouponListBean.isShare= newCouponListBean.getIsShare();
                    cxCouponListBean.setCouponType(newCouponListBean.getCouponType());
                    cxCouponListBean.setCouponCode(newCouponListBean.getCouponCode());
                    cxCouponListBean.setStaValidityDate(newCouponListBean.getStaValidityDate());
                    cxCouponListBean.setEndValidityDate(newCouponListBean.getEndValidityDate());
                    cxCouponListBean.setRemark(newCouponListBean.getIllustrate());
                    cxCouponListBean.setValid(newCouponListBean.getValid());
                    cxCouponListBean.setCouponSeq(newCouponListBean.getCouponId());
                    cxCouponListBean.setLimitMessage(newCouponListBean.getLimitMessage());
                    mCxCouponList.add(cxCouponListBean);
                }
            }
    }

    /**
     * Sums the totals of the reduce fee lines and formats them as a negative amount. For example,
     * "10" and "5.5" give 15.5, so the text is "-15.5元", and a single "20" gives "-20.0元". A
     * non-numeric total throws before anything is appended, so the result is empty.
     */
    private String getCouponText(RentTrialResp rentTrialResp) {
        StringBuilder sb = new StringBuilder();
        if (rentTrialResp == null) return sb.toString();
        if (rentTrialResp.getReduceFeeList() != null && rentTrialResp.getReduceFeeList().size() > 0) {
            try {
                List<RentTrialResp.ReduceFeeListBean> listBean = rentTrialResp.getReduceFeeList();
                double couponMoney = 0;
                for (RentTrialResp.ReduceFeeListBean itemBean : listBean) {
                    couponMoney += Double.parseDouble(itemBean.getTotalPrice());
                }
                sb.append("-").append(couponMoney).append("元");
            } catch (Exception e) {
            }
        }
        return sb.toString();
    }

    /**
     * Ignored when the row is absent (position -1) or the list is empty. The bean is removed and
     * re-added at the same position, so the row order is unchanged, and the adapter is notified.
     */
    private void updateDescStr(int position, String str) {
        try {
            if (mDiscountListData == null || mDiscountListData.size() <= 0 || position < 0) {
                return;
            }
            DiscountListBean bean = mDiscountListData.get(position);
            bean.setDesc(str);
            mDiscountListData.remove(position);
            mDiscountListData.add(position, bean);
            mOptionalDiscountListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Same in-place replacement as updateDescStr, without notifying the adapter; the refresh in
     * the trial response notifies afterwards.
     */
    private void updateCouponInvalid(int num) {
        try {
            if (mDiscountListData == null || mDiscountListData.size() <= 0 || mCouponIndex < 0) {
                return;
            }
            DiscountListBean bean = mDiscountListData.get(mCouponIndex);
            bean.setInvalid(num);
            mDiscountListData.remove(mCouponIndex);
            mDiscountListData.add(mCouponIndex, bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adding or removing an optional service updates the bean's flag and the code list
     * immediately, then reruns the trial for new prices. Only the first matching code is removed.
     */
    private final OptionalServiceListAdapter.UpdateTotalPriceListener mUpdateTotalPriceListener = new OptionalServiceListAdapter.UpdateTotalPriceListener() {

        @Override
        public void onIncreaseCost(int position, String code) {
            try {
                OptionalFeeListBean model = mOptionalAllFeeList.get(position);
                model.isSelect = true;
                mArgOptionalCodeList.add(code);
                updateDataFromServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReduceCost(int position, String code) {
            try {
                OptionalFeeListBean model = mOptionalAllFeeList.get(position);
                model.isSelect = false;
                mArgOptionalCodeList.remove(code);
                updateDataFromServer();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * mIsUpdateData is set to true here and never reset. From then on, initServerList keeps the
     * argument lists and the trial response takes the refresh branch. The progress dialog is
     * closed by the trial's onNext or onError.
     */
    private void updateDataFromServer() {
        showProgressDialog("更新数据中...");
        mIsUpdateData = true;
        getConfirmedData();
    }

    /**
     * Reads the car, day info and package ids from the intent and applies the picked park to both
     * pickup and return. setSourceChange then applies a chosen return city. The request is filled
     * from the argument lists. Manage type 1 uses the store's host city for both city ids. Partner
     * cars add the car number, plate and store id, which is parsed as an int.
     */
    private RentCarReq getRentCarReq() {
        initServerList();
        Intent intent = getIntent();
        mCarListBean = (CarList.ModelListBean) intent.getSerializableExtra("carInfo");
        mDayInfo = (SelectCarBean) intent.getSerializableExtra("dayInfo");

        String packageId = intent.getStringExtra("packageId");
        String customPackageId = intent.getStringExtra("customPackageId");
        mNeedRecommend = intent.getStringExtra("needRecommend");
        orderManageType = getIntent().getIntExtra(ORDERMANAGETYPE, 0);
        // A park picked in goStore replaces both pickup and return park and coordinates, but only
        // when it has both a number and a name.
        if (tackCarStore != null) {
            if (!TextUtils.isEmpty(tackCarStore.getParkNo()) && !TextUtils.isEmpty(tackCarStore.getParkName())) {
                mDayInfo.fromDeptNo = tackCarStore.getParkNo();
                mDayInfo.fromDeptName = tackCarStore.getParkName();
                mDayInfo.toDeptNo = tackCarStore.getParkNo();
                mDayInfo.toDeptName = tackCarStore.getParkName();
                mDayInfo.startLating = tackCarStore.getLatitude();
                mDayInfo.startlongtitue = tackCarStore.getLongitude();
                mDayInfo.endLating = tackCarStore.getLatitude();
                mDayInfo.endlongtitue = tackCarStore.getLongitude();
            }
        }
        // Runs after the park copy, so a different return city still overrides the return side and
        // clears the return park number.
        setSourceChange();

        RentCarReq req = new RentCarReq();
        req.orderManageType = orderManageType + "";
        if (mCarListBean != null) {
            req.carModel = mCarListBean.getCarModel();
            req.carOutFlag = mCarListBean.getType();
        }
        req.rentProduct = packageId;
        if (mDayInfo != null && !TextUtils.isEmpty(mDayInfo.fromTime)) {
            req.carOutDateTimeOrder = mDayInfo.fromTime;
            req.carInDateTimeOrder = mDayInfo.toTime;
        }
        req.needRecommend = mNeedRecommend;
        req.optionalCodeList = mArgOptionalCodeList;
        req.promotionList = mArgPromotionList;
        req.reduceCodeList = mArgReduceCodeList;
        req.customPackageId = customPackageId;
        req.newCouponList = mArgNewCouponList;
        req.orderRelationType = orderRelationType;
        req.setBusinessTypeAfterRent();
        if (orderManageType == 1) {
            mStoreListBean = (CYZCarPriceGatherResp.StoreListBean) getIntent().getSerializableExtra("storeCarInfo");
            choseLocation = getIntent().getParcelableExtra("choseLocation");
            if (mStoreListBean != null || choseLocation != null) {
                req.carOutCityId = mStoreListBean.getHostCity();
                req.carInCityId = mStoreListBean.getHostCity();
            }
        } else {
            if (mDayInfo != null) {
                req.carOutCityId = mDayInfo.fromCityId;
                req.carInCityId = mDayInfo.toCityId;
                // Only self-operated cars send pickup and return park numbers; other manage types
                // send cities only.
                if (orderManageType == 0) {
                    req.carOutPointId = mDayInfo.fromDeptNo;
                    req.carInPointId = mDayInfo.toDeptNo;
                }
            }
        }

        if (orderManageType != 0) {
            req.carNo = mCarListBean.carNo;
            carPlateNo = mCarListBean.getPlateNo();
            req.plateNo = carPlateNo;
            req.storeId = Integer.parseInt(mCarListBean.getStoreId());
        }
        return req;
    }

    /**
     * The car and day info are built from intent extras only while still null, so later refreshes
     * reuse the same objects along with any edits such as a chosen return city. The extra "parkNo"
     * is used as both pickup and return point. The package, product and rent-day ids are set only
     * when present.
     */
    private RentCarReq getNowCarRentCarReq() {
        initServerList();
        Intent intent = getIntent();
        SearchCarByParkNoResp.CarListBean carListBean = (SearchCarByParkNoResp.CarListBean) intent.getSerializableExtra("carListBean");
        orderManageType = intent.getIntExtra(ORDERMANAGETYPE, 0);
        if (mCarListBean == null) {
            mCarListBean = new CarList.ModelListBean();
            mCarListBean.setModelPic(carListBean.getCarPhotoUrl1());
            mCarListBean.setModelName(carListBean.getCarModelName());
            mCarListBean.setFeatureName(carListBean.getFeatureName());
            mCarListBean.setType("0");
            mCarListBean.carNo = carListBean.getCarNo();
            mCarListBean.setCarTypeId(carListBean.getCarTypeId());
            mCarListBean.setCarTypeText(carListBean.getCarTypeText());
            mCarListBean.setCarModel(carListBean.getCarModelId());
        }
        if (mDayInfo == null) {
            mDayInfo = new SelectCarBean();
            mDayInfo.setRentDay(intent.getStringExtra("rentDay"));
            mDayInfo.setFromCityId(intent.getStringExtra("adCode"));
            mDayInfo.setToCityId(intent.getStringExtra("adCode"));
            mDayInfo.fromCityName = intent.getStringExtra("cityName");
            mDayInfo.toCityName = intent.getStringExtra("cityName");
            mDayInfo.startDetailAddressName = intent.getStringExtra("startDetailAddressName");
            mDayInfo.endLating = intent.getStringExtra("lat");
            mDayInfo.endlongtitue = intent.getStringExtra("lon");
            mDayInfo.startLating = intent.getStringExtra("lat");
            mDayInfo.startlongtitue = intent.getStringExtra("lon");
            mDayInfo.fromCityId = intent.getStringExtra("adCode");
            mDayInfo.toCityId = intent.getStringExtra("adCode");
            mDayInfo.selectCityLat = intent.getStringExtra("citylat");
            mDayInfo.selectCityLon = intent.getStringExtra("citylon");
        }
        setSourceChange();
        carPlateNo = carListBean.getCarPlateNo();
        RentCarReq req = new RentCarReq();
        req.orderManageType = orderManageType + "";
        req.carModel = intent.getStringExtra("carModel");
        req.plateNo = carPlateNo;
        req.carNo = mCarListBean.carNo;
        String parkNo = intent.getStringExtra("parkNo");
        if (!TextUtils.isEmpty(parkNo)) {
            req.carInPointId = parkNo;
            req.carOutPointId = parkNo;
        }
        req.carOutCityId = mDayInfo.fromCityId;
        req.carInCityId = mDayInfo.toCityId;
        String customPackageId = intent.getStringExtra("customPackageId");
        if (!TextUtils.isEmpty(customPackageId)) {
            req.customPackageId = customPackageId;
        }
        String rentProductID = intent.getStringExtra("rentProductID");
        if (!TextUtils.isEmpty(rentProductID)) {
            req.rentProduct = rentProductID;
        }
        String rentDay = intent.getStringExtra("rentDay");
        if (!TextUtils.isEmpty(rentDay)) {
            req.rentDay = rentDay;
        }
        req.orderRelationType = orderRelationType;
        req.optionalCodeList = mArgOptionalCodeList;
        req.promotionList = mArgPromotionList;
        req.reduceCodeList = mArgReduceCodeList;
        req.newCouponList = mArgNewCouponList;
        req.setBusinessTypeNowRent();
        return req;

    }

    /**
     * Example: if the chosen return city id is "B" and toCityId is "A", the return city name, id
     * and coordinates are replaced and toDeptNo becomes null. Self-operated requests then send no
     * return park. The same id leaves everything untouched.
     */
    private void setSourceChange() {
        if (openedCityBean != null && !TextUtils.equals(openedCityBean.getCityId(), mDayInfo.toCityId)) {
            mDayInfo.toCityId = openedCityBean.getCityId();
            mDayInfo.toCityName = openedCityBean.getCityName();
            mDayInfo.endlongtitue = openedCityBean.getLongitude();
            mDayInfo.endLating = openedCityBean.getLatitude();
            mDayInfo.toDeptNo = null;
        }
    }

    /**
     * Creates the argument lists only before the first update. Code "I1310" is preselected when
     * carefreeService is "Y", which is why getCarefreeService must finish first.
     */
    private void initServerList() {
        if (!mIsUpdateData) {
            mArgOptionalCodeList = new ArrayList<>();
            if(TextUtils.equals("Y",carefreeService)){
                mArgOptionalCodeList.add("I1310");
            }
            mArgPromotionList = new ArrayList<>();
            mArgReduceCodeList = new ArrayList<>();
            mArgNewCouponList = new ArrayList<>();
        }
    }

    /**
     * This is the single entry point for submission; each deposit-free success and each paid
     * deposit calls it again. It requires the agreement box to be checked and the latest trial to
     * be loaded. It builds the full request and sends a pre-check to TakeCarQualificationAuth.
     * Only the pass branch reaches face detection and then bookCar.
     */
    final void submitOrderToService() {

        if (!mCheckBox.isChecked()) {
            ToastUtils.makeToast(this, "请阅读并勾选同意相关协议");
            return;
        }
        ShowDialogUtil.showDialog(mContext);
        RentSubmitReq req = new RentSubmitReq();
        req.orderManageType = orderManageType + "";
        // Partner cars send the car's own position and address as both pickup and return, plus the
        // store id parsed as an int.
        if (orderManageType != 0) {
            req.carOutLatitude = mCarListBean.getLatitude() + "";
            req.carOutLongitude = mCarListBean.getLongitude() + "";
            req.carInLatitude = mCarListBean.getLatitude() + "";
            req.carInLongitude = mCarListBean.getLongitude() + "";
            req.carOutAddress = mCarListBean.getAddressDetail();
            req.carOutAddressShort = mCarListBean.getAddressSimple();
            req.carInAddress = mCarListBean.getAddressDetail();
            req.carInAddressShort = mCarListBean.getAddressSimple();
            req.storeId = Integer.parseInt(mCarListBean.getStoreId());
        }
        Log.d("RentSubmitReq---->>", req.toString());
        List<RentSubmitReq.ActualFee> actualFee = new ArrayList<>();
        // Authorization numbers are attached only when the matching deposit-free mode is selected,
        // so a number left over from another mode is not sent.
        if ((mCommonDepositWayView.isSelectPayZm() || mCommonDepositWayView.isSelectNonSelfZm()) && !TextUtils.isEmpty(authRequestNo)) {
            req.authRequestNo = authRequestNo;
        }
        if (mCommonDepositWayView.isSelectPayWx() && !TextUtils.isEmpty(outOrderNo)) {
            req.outOrderNo = outOrderNo;
        }

        // If the free-day or rent-day text does not parse, paraMap stays unset, but the promotion
        // code and record id are still sent.
        if (mPromotionBean != null) {
            List<RentSubmitReq.Promotion> submitPromotions = new ArrayList<>();
            RentSubmitReq.Promotion promotion = new RentSubmitReq.Promotion();
            promotion.code = mPromotionBean.getCode();
            promotion.recordID = mPromotionBean.getRecordID();
            try {
                RentSubmitReq.ParaMap paraMapBean = new RentSubmitReq.ParaMap();
                paraMapBean.freeDay = Integer.parseInt(mPromotionBean.getFreeDay().trim());
                paraMapBean.rentDay = Integer.parseInt(mPromotionBean.getRentDay().trim());
                promotion.paraMap = paraMapBean;
            } catch (Exception e) {
                e.printStackTrace();
            }
            submitPromotions.add(promotion);
            req.promotionList = submitPromotions;
        }

        // Every fee line of the latest trial is sent as an actual fee, with its code, total and
        // count.
        for (int i = 0; i < mSimulaFeeList.size(); i++) {
            SimulaFeeListBean bean = mSimulaFeeList.get(i);
            RentSubmitReq.ActualFee fee = new RentSubmitReq.ActualFee();
            fee.code = bean.getCode();
            fee.totalPrice = bean.getTotalPrice();
            fee.count = bean.getCount();
            actualFee.add(fee);
        }

        req.prePayPrice = mCostInfoModel.getPrePayPrice();
        req.actualFeeList = actualFee;
        req.needRecommend = mNeedRecommend;
        if (!TextUtils.isEmpty(carPlateNo)) {
            req.plateNo = carPlateNo;
        }
        req.orderRelationType = orderRelationType;
        List<RentSubmitReq.ReduceCode> reduceCodes = new ArrayList<>();
        List<String> newCoupons = new ArrayList<>();
        //现金券
        if (mSelectCashCouponItem != null && mSelectCashCouponItem.size() > 0) {
            // Each cash coupon becomes a reduce code with fee code "O1905", its integer amount and
            // its sequence as record id.
            List<RentTrialResp.CouponListBean> couponList = mSelectCashCouponItem;
            if (couponList != null && couponList.size() > 0) {
                for (RentTrialResp.CouponListBean item : mSelectCashCouponItem) {
                    RentSubmitReq.ReduceCode reduceCode = new RentSubmitReq.ReduceCode();
                    reduceCode.amount = Integer.parseInt(item.getCouponMoney().trim());
                    reduceCode.feeCode = "O1905";
                    reduceCode.recordID = item.getCouponSeq();
                    reduceCodes.add(reduceCode);
                }
            }
        }
        //新优惠券
        if (mSelectCxNewItem.size() > 0) {
            // "CX" coupons are sent as reduce codes carrying their own fee code and sequence. "NC"
            // coupons are sent by sequence in newCouponList. Any other type is left out.
            List<RentTrialResp.CxCouponListBean> selectCxNewItem = mSelectCxNewItem;
            for (RentTrialResp.CxCouponListBean item : selectCxNewItem) {
                if (TextUtils.equals(item.getCouponType(), "CX")) {
                    RentSubmitReq.ReduceCode reduceCode = new RentSubmitReq.ReduceCode();
                    reduceCode.amount = Integer.parseInt(item.getCouponMoney().trim());
                    reduceCode.feeCode = item.getCouponCode();
                    reduceCode.recordID = item.getCouponSeq();
                    reduceCodes.add(reduceCode);
                } else if (TextUtils.equals(item.getCouponType(), "NC")) {
                    newCoupons.add(item.getCouponSeq());
                }
            }
        }
        req.reduceCodeList = reduceCodes;
        req.newCouponList = newCoupons;
        req.totalPrice = mTotalPrice;
        req.totalPriceReal = mTotalPriceReal;
        req.businessType = getIntent().getStringExtra(BUSINESSTYPE);
        PreCheckUserReq req2 = new PreCheckUserReq();
        // Manage type 1 describes the store's location in extendMsg and checks qualification
        // against its host city. Other orders use the last cached location, when it is not the
        // default, and the pickup city from mDayInfo. The message has the form
        // "cityName:X,adCode:Y,longitude:L,latitude:M".
        if (orderManageType == 1) {
            if (mStoreListBean != null) {
                if (mStoreListBean.getTakeCarWay().equals("3") && mStoreListBean.getBeyondRange().equals("0")) {
                    req.extendMsg = "cityName:" + mStoreListBean.getCityName() + "," +
                            "adCode:" + mStoreListBean.getHostCity() + "," +
                            "longitude:" + mStoreListBean.getLongitude() + "," +
                            "latitude:" + mStoreListBean.getLatitude();
                    req2.setCaroutCityId(mStoreListBean.getHostCity());
                } else {
                    req.extendMsg = "cityName:" + mStoreListBean.getCityName() + "," +
                            "adCode:" + mStoreListBean.getHostCity() + "," +
                            "longitude:" + mStoreListBean.getLongitude() + "," +
                            "latitude:" + mStoreListBean.getLatitude();
                    req2.setCaroutCityId(mStoreListBean.getHostCity());
                }
            }
        } else {
            try {
                MyLocation myLocation = CacheData.INSTANCE.getLastLocation();
                if (myLocation != null && myLocation.notDefault()) {
                    String cityName = myLocation.getCity();
                    String adCode = myLocation.getCitycode();
                    String longitude = myLocation.getLon() + "";
                    String latitude = myLocation.getLat() + "";
                    req.extendMsg = "cityName:" + cityName + "," +
                            "adCode:" + adCode + "," +
                            "longitude:" + longitude + "," +
                            "latitude:" + latitude;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mDayInfo != null) {
                req2.setCaroutCityId(mDayInfo.fromCityId);
            }
        }
        req.carOutFlag = mCarListBean.getType();
        req.carNo = mCarListBean.carNo;
        // The pass callback tries three cases in order. An outstanding debt above zero shows the
        // pay-debt dialog. An unpaid violation deposit with an amount, numbers and a message shows
        // the violation dialog. Anything else continues to face detection. The outcome is logged
        // to statistics per business type; a failure closes the dialog and shows the message.
        TakeCarQualificationAuth.getInstance().checkQualification(mContext, req2, new TakeCarQualificationAuth.CheckQualificationLisense() {
            @Override
            public void checkPass(PreCheckUserResp resp) {
                ShowDialogUtil.dismiss();
                HashMap<String, String> map = new HashMap<>(1);
                try {
                    if (resp.umDebtVO != null && Float.parseFloat(resp.umDebtVO.getDebtAmount()) > 0) {
                        showPayDebtDialog(resp.umDebtVO.getDebtAmount());
                        map.put("result", "有欠款");
                    } else if (resp.illegalDebtVO != null && Float.parseFloat(resp.illegalDebtVO.getIllegalDebtAmount()) > 0 && resp.illegalDebtVO.getIllegalNoList().size() > 0 && !TextUtils.isEmpty(resp.illegalDebtVO.getMsg())) {
                        //违章押金
                        showIllegalDialog(resp.illegalDebtVO);
                        map.put("result", "未缴纳违章押金");
                    } else {
                        //订单正常提交
                        checkPhoneDeviceChange(req);
                        map.put("result", "订车通过");
                    }
                    Statistics.INSTANCE.shortRentOrderEvent(mContext, TextUtils.equals(businessType,"0")?"rentday_gopay":"instantmin_gopay", map);
                } catch (Exception e) {
                    // Any exception in the checks above, including a failed amount parse, stops
                    // the booking with a toast; nothing is submitted.
                    e.printStackTrace();
                    ToastUtils.toast(mContext, "用车资格校验失败，请稍后重试");
                }
            }

            @Override
            public void checkFail(String message) {
                ShowDialogUtil.dismiss();
                DialogUtil.showSingleBtnCancelable(mContext, null, message, "确定", null);
            }
        }, false);
    }

    /**
     * Submits directly when the selected deposit way is already satisfied: non-self deposit, an
     * authorization number for either deposit-free mode, a paid rental deposit, or an outOrderNo
     * for the second deposit-free mode. Otherwise it starts the flow for that mode; each flow's
     * success calls submitOrderToService again, and the next pass lands in the submit branch.
     */
    private void bookCar(RentSubmitReq req) {
        if ((mCommonDepositWayView.isSelectNonSelfDeposit()) ||
                (mCommonDepositWayView.isSelectNonSelfZm() && !TextUtils.isEmpty(authRequestNo)) ||
                (mCommonDepositWayView.isSelectPayDeposit() && longRentDepositPaidCheckResp.getIsPaid().equals(PAID)) ||
                (mCommonDepositWayView.isSelectPayZm() && !TextUtils.isEmpty(authRequestNo)) ||
                (mCommonDepositWayView.isSelectPayWx() && !TextUtils.isEmpty(outOrderNo))
        ) {
            subToServer(req);
        } else if (mCommonDepositWayView.isSelectPayDeposit() || mCommonDepositWayView.isSelectNonSelfDeposit()) {
            // After sign-apply, the deposit input screen opens; a RESULT_OK under
            // REQUEST_DEPOISIT_CODE marks the deposit paid and resubmits.
            ZXregisterUtils.newInstance().citicMemberSignApply(mContext, o -> {
                Intent intent = new Intent(mContext, LongRentGuaranteeDepositInputActivity.class);
                intent.putExtra("dayInfo", mDayInfo);
                intent.putExtra("carInfo", mCarListBean);
                intent.putExtra(LongRentGuaranteeDepositInputActivity.is_ThirdCar, (orderManageType != 0));
                intent.putExtra(LongRentGuaranteeDepositInputActivity.is_Hight10W, mCarListBean.isNonSelfCarOver10w());
                startActivityForResult(intent, REQUEST_DEPOISIT_CODE);
            });

        } else if (mCommonDepositWayView.isSelectNonSelfZm() || mCommonDepositWayView.isSelectPayZm()) {

            // Both deposit-free authorization modes go through goZmxyAuth.
            goZmxyAuth();
        } else if (mCommonDepositWayView.isSelectPayWx()) {
            // Deposit-free flow through PayUtil.toWXOpenBusinessPay. Only a non-empty order number
            // is stored and followed by a new submission; an empty one toasts a failure, and an
            // error shows its message if it has one.
            ShowDialogUtil.showDialog(mContext);
            PayUtil.getInstance().toWXOpenBusinessPay(mContext, 1, new PayUtil.OnThirdPartyPayCallback() {
                @Override
                public void onSuccess(int payChannel, String outOrderNum) {
                    if (!TextUtils.isEmpty(outOrderNum)) {
                        outOrderNo = outOrderNum;
                        submitOrderToService();
                    } else {
                        ShowDialogUtil.dismiss();
                        ToastUtils.toast(mContext, "微信免押失败");
                    }
                }

                @Override
                public void onError(int payChannel, String errMsg) {
                    ShowDialogUtil.dismiss();
                    if (!TextUtils.isEmpty(errMsg)) {
                        DialogUtil.showSingleBtnCancelable(mContext, errMsg, "我知道了", null);
                    }
                }
            });

        }
    }

    /**
     * The request is stored before the face-detect check, which is given REQUEST_LIVENESS_CODE.
     * When the callback reports true, bookCar runs at once. A later RESULT_OK for that request
     * code in onActivityResult resumes bookCar with the stored request.
     */
    private void checkPhoneDeviceChange(RentSubmitReq req) {
        mRentSubmitReq = req;
        CheckIsNeedFaceDetectReq req2 = new CheckIsNeedFaceDetectReq();
        req2.setType("0");
        req2.setCityId(mDayInfo.fromCityId);
        CheckIsNeedFaceDetectUtils.newInstance().checkIsNeedFaceDetect(mContext, null, req2, REQUEST_LIVENESS_CODE, "短租", null, null, null, isNeedFaceDetect -> {
            if (isNeedFaceDetect) {
                bookCar(req);
            }
        });

    }

    /**
     * The submit result goes to a callback class given this activity, which can use the
     * package-private methods below.
     */
    private void subToServer(RentSubmitReq req) {
        subs.add(Network.api().rentSubmit(new OutMessage<>(req)).compose(new RxResultHelper(this, 111).<RentSubmitResp>handleResult())
                .subscribe(new LongRentOrderConfirmedActivity$SubmitOrderCallback(this, this, true)));
    }


    /**
     * Records which protocols were accepted for the new order; both success and error are ignored,
     * so this never blocks the flow.
     */
    final void submitProtocolConfirm(String orderNo) {
        ProtocolsReq req = new ProtocolsReq();
        req.orderNo = orderNo;
        req.protocols = protocols;
        Network.api().saveConfirmOrderProtocols(new OutMessage<ProtocolsReq>(req)).compose(
                new RxResultHelper(this, 111).handleResult())
                .subscribe(new BaseSubscriber<ProtocolsResp>(this, false) {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ProtocolsResp protocolsResp) {

                    }
                });
    }

    /**
     * Opens the order details through HomeActivity.startWithActivityName with the order id and the
     * reserve-success flag.
     */
    final void goOrderDetail(String orderId, boolean reserveSuccess) {
        Intent intent = new Intent(mContext, OrderDetailsMixActivity.class);
        intent.putExtra("orderinfoid", orderId);
        intent.putExtra("reserve_success", reserveSuccess);
        HomeActivity.startWithActivityName(mContext, OrderDetailsMixActivity.class, intent);
    }


    /**
     * Cancelled results are ignored. On RESULT_OK, the deposit results first update the deposit
     * view, and REQUEST_DEPOISIT_CODE also resubmits. The liveness result resumes bookCar. Results
     * that carry data then go through the picker switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CANCELED) return;

        if (resultCode == RESULT_OK) {

            // The deposit status is refreshed only when both the deposit check and the way-status
            // response exist, matching how initData set up the view.
            if (requestCode == REQUEST_DEPOSIT_RECHARGE) {
                if (longRentDepositPaidCheckResp != null && depositWayStatusResp != null) {
                    longRentDepositPaidCheckResp.setIsPaid(PAID);
                    mCommonDepositWayView.setStatusDatas(longRentDepositPaidCheckResp, wzDepositPaidCheckResp, depositWayStatusResp.isShowWxDepositWay());
                }
            } else if (requestCode == REQUEST_WZ_DEPOSIT_RECHARGE) {
                if (wzDepositPaidCheckResp != null && depositWayStatusResp != null) {
                    wzDepositPaidCheckResp.setIsPaid(PAID);
                    mCommonDepositWayView.setStatusDatas(longRentDepositPaidCheckResp, wzDepositPaidCheckResp, depositWayStatusResp.isShowWxDepositWay());
                }
            } else if (requestCode == REQUEST_DEPOISIT_CODE) {
                if (longRentDepositPaidCheckResp != null && depositWayStatusResp != null) {
                    longRentDepositPaidCheckResp.setIsPaid(PAID);
                    mCommonDepositWayView.setStatusDatas(longRentDepositPaidCheckResp, wzDepositPaidCheckResp, depositWayStatusResp.isShowWxDepositWay());
                    submitOrderToService();
                }

            } else if (requestCode == REQUEST_LIVENESS_CODE) {
                if (mRentSubmitReq != null) {
                    bookCar(mRentSubmitReq);
                }
            }
            // The picker results below all need their data intent; the deposit and liveness codes
            // fall to default.
            if (data == null) return;
            switch (requestCode) {
                // Position -1 means the promotion was cleared, and the trial reruns only if one
                // was active. Otherwise restoreStatus drops the old promotion and any coupons, and
                // the new promotion is added. Code "01" also sends its free days and rent days.
                // The trial reruns and the row shows the promotion's description.
                case RESULT_DISCOUNT:
                    mDiscountSelectedId = data.getIntExtra("position", -1);
                    if (mDiscountSelectedId < 0) {
                        if (mPromotionBean != null) {
                            restoreStatus();
                            updateDataFromServer();
                        }
                    } else {
                        restoreStatus();
                        mPromotionBean = mPromotionList.get(mDiscountSelectedId);
                        RentCarReq.Promotion promotion = new RentCarReq.Promotion();
                        promotion.code = mPromotionBean.getCode();
                        promotion.recordID = mPromotionBean.getRecordID();
                        if (mPromotionBean.getCode().equals("01")) {
                            RentCarReq.ParaMap paraMap = new RentCarReq.ParaMap();
                            paraMap.freeDay = Integer.parseInt(mPromotionBean.getFreeDay().trim());
                            paraMap.rentDay = Integer.parseInt(mPromotionBean.getRentDay().trim());
                            promotion.paraMap = paraMap;
                        }
                        mArgPromotionList.add(promotion);
                        updateDataFromServer();
                        updateDescStr(mDiscountIndex, mPromotionBean.getDesc());
                    }
                    break;
                // An empty selection clears coupons only if some were active. Otherwise the
                // promotion is dropped and the new picks are copied, then rebuilt into the
                // argument lists: "CX" types become reduce codes and "NC" types coupon sequences.
                // An unparsable amount leaves the reduce code's amount at its default. The trial
                // then reruns.
                case RESULT_COUPON:
                    List<RentTrialResp.CxCouponListBean> selectCxNewList = (List<RentTrialResp.CxCouponListBean>) data.getSerializableExtra("select_nc_coupon");
                    if (selectCxNewList.size() == 0) {
                        if (mSelectCxNewItem.size() != 0) {
                            restoreStatus();
                            updateDataFromServer();
                        }
                    } else {
                        mDiscountSelectedId = -1;
                        restoreStatus();
                        mSelectCxNewItem.clear();
                        mSelectCxNewItem.addAll(selectCxNewList);
                        for (int index = 0; index < mSelectCxNewItem.size(); index++) {
                            RentTrialResp.CxCouponListBean bean = mSelectCxNewItem.get(index);
                            if (TextUtils.equals(bean.getCouponType(), "CX")) {
                                RentCarReq.ReduceCode reduceCode = new RentCarReq.ReduceCode();
                                try {
                                    reduceCode.amount = Integer.parseInt(bean.getCouponMoney().trim());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                reduceCode.feeCode = bean.getCouponCode();
                                mArgReduceCodeList.add(reduceCode);
                            } else if (TextUtils.equals(bean.getCouponType(), "NC")) {
                                mArgNewCouponList.add(bean.getCouponSeq());
                            }
                        }
                        updateDataFromServer();
                    }
                    break;
                // Only a city different from the current return city shows and triggers a rerun;
                // setSourceChange applies it when the next request is built. Any exception is only
                // logged.
                case RESULT_DIFFRENT_CITY:
                    openedCityBean = data.getParcelableExtra("OpenedCityBean");
                    try {
                        if (openedCityBean != null && !TextUtils.equals(openedCityBean.getCityId(), mDayInfo.toCityId)) {
                            mTvBackCity.setText(openedCityBean.getCityName());
                            updateDataFromServer();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A park with a name is shown at once and applied to both pickup and return by
                // getRentCarReq on the rerun.
                case REQUEST_TACK_STORE:
                    tackCarStore = (ParkBean) data.getSerializableExtra("park_info");
                    if (tackCarStore != null && !TextUtils.isEmpty(tackCarStore.getParkName())) {
                        mTakeCarStore.setText(tackCarStore.getParkName());
                        updateDataFromServer();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears an active promotion and blanks its row text. For active coupons, it removes only
     * reduce codes with fee codes "O1906", "O1907" and "O1908", keeping any other reduce codes. It
     * then empties the new-coupon list and blanks the coupon row text.
     */
    private void restoreStatus() {
        if (mPromotionBean != null) {
            mPromotionBean = null;
            mArgPromotionList.clear();

            updateDescStr(mDiscountIndex, "");
        }
        if (mSelectCxNewItem.size() > 0) {
            mSelectCxNewItem.clear();
            // 倒序遍历，删除时不会跳过相邻元素
            for (int i = mArgReduceCodeList.size() - 1; i >= 0; i--) {
                RentCarReq.ReduceCode reduceCode = mArgReduceCodeList.get(i);
                if (reduceCode.feeCode.equals("O1906") || reduceCode.feeCode.equals("O1907") || reduceCode.feeCode.equals("O1908")) {
                    mArgReduceCodeList.remove(i);
                }
            }
            mArgNewCouponList.clear();

            updateDescStr(mCouponIndex, "");
        }
    }

    /**
     * Builds the base cost lines. Codes starting with "O19" are skipped, except that "O1905" is
     * never reached, and so are selected optional services. A fee with a formula shows as, for
     * example, "120元". A fee without a formula is shown negated, so "30" becomes "-30元".
     */
    public ArrayList<CostDetailsBean> getCostDetailsList() {
        ArrayList<CostDetailsBean> dataList = new ArrayList<>();
        //费用明细=包含的费用-已选项加值费用
        if (mSimulaFeeList != null && mSimulaFeeList.size() > 0) {
            for (int i = 0; i < mSimulaFeeList.size(); i++) {
                SimulaFeeListBean simulaFeeListBean = mSimulaFeeList.get(i);
                //去除优惠活动以及加值服务
                if (simulaFeeListBean.getCode() != null && simulaFeeListBean.getCode().startsWith("O19")) {
                    continue;
                }
                // getSelectOptionCodes rebuilds its list on each call, here up to twice per fee
                // line.
                if (getSelectOptionCodes().size() > 0) {
                    if (getSelectOptionCodes().contains(simulaFeeListBean.getCode())) {
                        continue;
                    }
                }
                if (TextUtils.equals("O1905", simulaFeeListBean.getCode())) {
                    CostDetailsBean costDetailsBean = new CostDetailsBean();
                    costDetailsBean.setCostCode(simulaFeeListBean.getCode());
                    costDetailsBean.setCostDesc(simulaFeeListBean.getName());
                    costDetailsBean.setCostCalcFomula("");
                    costDetailsBean.setCostTotal("-0元");
                    costDetailsBean.setColor("#0692fe");
                    dataList.add(costDetailsBean);
                    continue;
                }

                CostDetailsBean costDetailsBean = new CostDetailsBean();
                costDetailsBean.setCostCode(simulaFeeListBean.getCode());
                costDetailsBean.setCostDesc(simulaFeeListBean.getName());
                costDetailsBean.setCostCalcFomula(TextUtils.isEmpty(simulaFeeListBean.getPriceCalcFomula()) ? "" : simulaFeeListBean.getPriceCalcFomula());
                costDetailsBean.setCostTotal(TextUtils.isEmpty(simulaFeeListBean.getPriceCalcFomula()) ? "-" + simulaFeeListBean.getTotalPrice() + "元" : simulaFeeListBean.getTotalPrice() + "元");
                dataList.add(costDetailsBean);
            }
        }
        return dataList;
    }


    //获取已经选择的加值服务的list  哪些不计入费用明细
    public List<String> getSelectOptionCodes() {
        // Collects the codes of the trial's selected optional fees; it is empty until a trial has
        // loaded.
        List<String> costProjectList = new ArrayList<>();
        if (mCostInfoModel != null && mCostInfoModel.getOptionalFeeList() != null && mCostInfoModel.getOptionalFeeList().size() > 0) {
            for (int i = 0; i < mCostInfoModel.getOptionalFeeList().size(); i++) {
                costProjectList.add(((OptionalFeeListBean) mCostInfoModel.getOptionalFeeList().get(i)).getCode());
            }
        }
        return costProjectList;
    }

    /**
     * Needs mOptionalAllFeeList and strList to be non-null; each bean's flag becomes true exactly
     * when its code is in the list.
     */
    public void selectedOptionalFee(List<String> strList) {
        for (int i = 0; i < mOptionalAllFeeList.size(); i++) {
            OptionalFeeListBean bean = mOptionalAllFeeList.get(i);
            bean.isSelect = strList.contains(bean.getCode());
        }
    }

    /**
     * The dialog's confirm button goes to mEventListener; the other button has no listener here.
     */
    private void showSelectedDiscountDialog(String cancelMessage, String noBtnMessage, String yesBtnMessage) {
        SimpleTextDialog dialog = new SimpleTextDialog(this, mEventListener);
        dialog.showWithButtons(cancelMessage, noBtnMessage, yesBtnMessage);
    }

    /**
     * Opens the picker for the kind not currently active; a pick there then clears the active kind
     * through restoreStatus.
     */
    private final SimpleTextDialog.EventListener mEventListener = new SimpleTextDialog.EventListener() {

        @Override
        public void onConfirm() {
            if (mPromotionBean != null) {
                goToSelectCouponActivity();
            } else {
                goToSelectDiscountActivity();
            }
        }
    };

    /**
     * Opens the agreement chosen by manage type, the safe-driving letter, or, when the trial has a
     * cancel notice, the cancellation rules for the pickup city.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rental_contract: {
                if (orderManageType == 0) {
                    WebviewActivity.startWebView(LongRentOrderConfirmedActivity.this, "https://m.rental.example/app/agreement/rentalService.html");

                } else {
                    WebviewActivity.startWebView(LongRentOrderConfirmedActivity.this, HttpConstant.getLastPdfUrl("聚合租车服务协议"));

                }

            }
            break;
            case R.id.tv_use_car_rule: {
                if (orderManageType == 0) {
                    WebviewActivity.startWebView(LongRentOrderConfirmedActivity.this, HttpConstant.getLastPdfUrl("联动云自营用车规则"));
                } else {
                    WebviewActivity.startWebView(LongRentOrderConfirmedActivity.this, HttpConstant.getLastPdfUrl("聚合租车用车规则"));
                }
            }
            break;
            case R.id.tv_safe_drive_commitment: {
                WebviewActivity.startWebView(LongRentOrderConfirmedActivity.this, HttpConstant.getLastPdfUrl("安全驾驶承诺函"));
            }
            break;
            case R.id.tv_text: {
                if (!TextUtils.isEmpty(mCostInfoModel.getActivityOrderCancelNotice())) {
                    Intent intent = new Intent(this, WebviewActivity.class);
                    // The current time is added as a query parameter, so each open gets a distinct
                    // URL.
                    intent.putExtra(Constans.HTMLURL, "https://m.rental.example/modules/carSharing/pages/orderCancelRule.html?r=" + System.currentTimeMillis() + "&cityId=" + mDayInfo.fromCityId);
                    startActivity(intent);
                }
            }
            break;
            default:
                break;
        }

    }


    /**
     * Shows the debt notice from a string resource; "go pay" opens the order list and logs an
     * event. The dialog cannot be cancelled.
     */
    private void showPayDebtDialog(String debtAmount) {
        new AlertDialog(mContext).builder()
                .setTitle("温馨提示")
                .setMsg(getResources().getString(R.string.debt_prompt_warn))
                .setPositiveButton("去支付", v -> {
                    startActivity(new Intent(mContext, OrderListActivity.class));
                    Statistics.INSTANCE.orderEvent(mContext, "order_arrears_dz");
                }).setMessageGravity(Gravity.START).setCancelable(false).show();
    }

    /**
     * Shows the violation message and opens the violation-deposit input with the owed amount and
     * violation numbers.
     */
    private void showIllegalDialog(PreCheckUserResp.IllegalDebtVO illegalDebtVO) {
        DialogUtil.showSingleBtnCancelable(mContext, illegalDebtVO.getMsg(), "立即缴纳", (dialog, view) -> {
            Intent intent = new Intent(mContext, ViolationDepositInputActivity.class);
            intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, illegalDebtVO.getIllegalDebtAmount());
            intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, (ArrayList<String>) illegalDebtVO.getIllegalNoList());
            startActivityForResult(intent, RESULT_DISCOUNT);
        });
    }


    /**
     * Stops the trial subscription and the picture helper. The static handler is cleared and
     * reset, so the next initData creates a fresh one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        carModelPicsHelper.destroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns RESULT_OK and finishes, the same as the title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the pay-click event. Partner orders include the car, owner and offline deposit amount;
     * self-operated orders include the chosen deposit way. Any exception, such as from a missing
     * deposit response, is logged and the event is not sent.
     */
    final void reportBookEvent() {
        try {
            HashMap<String, String> property = new HashMap<>(5);
            if (mDayInfo != null)
                property.put("cityName", mDayInfo.fromCityName);
            if (orderManageType != 0) {
                if (mCarListBean != null) {
                    property.put("carTypeName", mCarListBean.getModelName());
                    property.put("ownerName", mCarListBean.getUmOwnerName());
                }
                property.put("depositAmount", nonselfCarDepositResp.getOfflineDeposit());
                Statistics.INSTANCE.appExperienceEvent(mContext, "rentCar_cooperation_clickPayOrder", property);
            } else {
                property.put("ownership", "自营");
                if (mCommonDepositWayView != null && mCommonDepositWayView.isSelectedDepositWay()) {
                    if (mCommonDepositWayView.isSelectPayZm()) {
                        property.put("deposit", "芝麻免押");
                    } else if (mCommonDepositWayView.isSelectPayWx()) {
                        property.put("deposit", "微信支付分免押");
                    } else if (mCommonDepositWayView.isGo2PayDeposit()) {
                        property.put("deposit", "去缴纳押金");
                    } else {
                        property.put("deposit", "已缴纳押金");
                    }
                }
                Statistics.INSTANCE.appExperienceEvent(mContext, "rentCar_clickPayOrder", property);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
