/*
 * Confirms a car rental order: it prices the chosen car with a trial request, lets the user switch
 * door delivery, optional services, coupons and an enterprise discount, then submits the order.
 * The first load is a chain: getDataFromServer reads the carefree attribute, then the deposit way
 * status and the paid check, then getConfirmedData, whose first result starts ownerFlaMap; once
 * its three replies are in, the page turns to SUCCESS and initData fills the views from cached
 * fields. Later changes call updateDataFromServer, which reruns the trial with the kept argument
 * lists. Submitting passes a qualification check, a face check and a deposit step before
 * subToServer sends the order.
 */
package com.zendalia.qhzc.changyouzu.orderconfirm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.event.EmptyModelP;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.FaceAuthHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zendalia.live.common.utils.GlideRoundTransform;
import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.adapter.OptionalServiceListAdapter;
import com.zendalia.qhzc.adapter.CostDetailsAdapter2;
import com.zendalia.qhzc.adapter.OptionalDiscountListAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.CostDetailsBean;
import com.zendalia.qhzc.bean.DiscountListBean;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.changyouzu.CYZCarPriceGatherResp;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.RentCarReq;
import com.zendalia.qhzc.model.RentSubmitReq;
import com.zendalia.qhzc.model.RentSubmitResp;
import com.zendalia.qhzc.model.RentTrialResp;
import com.zendalia.qhzc.model.ThirdRentSubmitReq;
import com.zendalia.qhzc.model.ThirdRentTrialResp;
import com.zendalia.qhzc.netClass.TakeCarQualificationAuth;
import com.zendalia.qhzc.netInterface.LoadingSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.AsynPayRihtNowActivity;
import com.zendalia.qhzc.ui.activity.GetReturnAddressActivity;
import com.zendalia.qhzc.ui.activity.PictureLookActivity;
import com.zendalia.qhzc.ui.activity.SelectCouponNewActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import com.zendalia.qhzc.ui.validatecar.PhotoLookActivity;
import com.zendalia.qhzc.ui.wallet.GuaranteeDepositInputActivity;
import com.zendalia.qhzc.ui.wallet.ViolationDepositInputActivity;
import com.zendalia.qhzc.utils.AndroidUtils;
import com.zendalia.qhzc.utils.CarModelPicsHelper;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.utils.ZXregisterUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.DepositWayView;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.NoScrollListView;
import com.zendalia.qhzc.view.TitleView;
import com.sunfusheng.marqueeview.MarqueeView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.AliFrozenAssetsReq;
import qhzc.zendalia.com.model.CarImageByCarModelResp;
import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.DepositPaidCheckResp;
import qhzc.zendalia.com.model.DetailCarImageByCarModelReq;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.EnterpriseBenefitsBean;
import qhzc.zendalia.com.model.GetConfirmPageParamResp;
import qhzc.zendalia.com.model.NonselfCarDepositReq;
import qhzc.zendalia.com.model.NonselfCarDepositResp;
import qhzc.zendalia.com.model.OptionalFeeListBean;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.PreCheckUserReq;
import qhzc.zendalia.com.model.PreCheckUserResp;
import qhzc.zendalia.com.model.QueryCarBanDescribeReq;
import qhzc.zendalia.com.model.QueryCarBanDescribeResp;
import qhzc.zendalia.com.model.QueryTpcCarOwnerInfoReq;
import qhzc.zendalia.com.model.QueryTpcCarOwnerInfoResp;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import qhzc.zendalia.com.model.CustomMadeCalcResp.SimulaFeeListBean;
import qhzc.zendalia.com.model.TocRefundRuleResp;
import qhzc.zendalia.com.model.UnOperTimeListReq;
import qhzc.zendalia.com.model.UnOperTimeListResp;
import qhzc.zendalia.com.model.WxDepositWayStatusReq;
import qhzc.zendalia.com.model.WxDepositWayStatusResp;
import app.util.PayUtil;
import app.util.LoadingDialog;
import app.util.UrlUtils;
import app.util.DateUtils2;
import app.util.DialogUtils;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 订单确认
 */
public class ChangyouzuOrderConfirmedActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {
    public static final String SETMEALTEXT = "MealText";
    /**
     * Intent extra key under which initData reads an EnterpriseBenefitsBean; without that bean the
     * enterprise flags stay false and the enterprise row keeps its layout visibility.
     */
    public static final String ENTERPRISE_DISCOUNT = "enterprise_discount";
    /**
     * Request code for a return-city result; onActivityResult stores the returned OpenedCityBean
     * and reruns the trial when its city id differs from mDayInfo.toCityId, and setSourceChange
     * then copies that city into the request.
     */
    private final static int RESULT_DIFFRENT_CITY = 400;
    /**
     * Has three roles at once: request code of the platform coupon picker, type of the platform
     * row in mDiscountListData, and the couponType value that makes getConponText sum reduce fees
     * of coupon type "0".
     */
    public static final int RESULT_COUPON = 200;
    /**
     * Same three roles for the merchant coupon list, matching reduce fees of coupon type "1".
     */
    public static final int RESULT_COUPON2 = 201;
    /**
     * Request code of the deposit input page started from bookCar; a RESULT_OK return marks the
     * deposit paid and reruns submitOrderToService.
     */
    public static final int REQUEST_DEPOISIT_CODE = 500;
    /**
     * Passed to checkFaceDetect; a RESULT_OK return under this code calls bookCar with the request
     * saved in mRentSubmitReq.
     */
    public static final int REQUEST_LIVENESS_CODE = 600;
    /**
     * Request code for a pickup store result; the returned ParkBean becomes tackCarStore and
     * getRentCarReq applies it to both ends of the rental.
     */
    public static final int REQUEST_TACK_STORE = 700;
    /**
     * Static, so it is shared beyond one instance; initData creates it on demand and onDestroy
     * removes its pending callbacks and drops it.
     */
    private static Handler mHandler;
    private TitleView mTitleBar;
    private ImageView mHeadBack;
    private Banner bannerCarPic;
    private TextView mCarName;
    private TextView mCarInfo;
    private TextView mRentDays;
    private TextView mTakeCarDateTime;
    private TextView mTakeCarStore;
    private TextView serviceName;
    private TextView serviceCharge;
    private TextView tvCostSummary;
    private TextView mPtionalPrice;
    private NoScrollListView mOptionalListView;
    private NoScrollListView mOptionalBottomListView;
    private OptionalServiceListAdapter mOptionalServiceListAdapter;
    private OptionalServiceBottomListAdapter mOptionalServiceBottomListAdapter;
    private NoScrollListView optional_service_list_yh;
    private LinearLayout layout_yh;

    private TextView bottomOpTv;
    private TextView carDoorTxt;
    private TextView carDoorTxtBottom;
    private LinearLayout carDoorLl;
    private LinearLayout carDoorLlBottom;
    private CheckBox mCheckBox;
    private FrameLayout mRlCheck;
    LinearLayout llFeeDetail;
    View viewTransBg;
    private ImageView closeIv;
    DepositWayView mDepositWayView;

    NonselfCarDepositResp nonselfCarDepositResp;
    private DepositPaidCheckResp depositPaidCheckResp;
    private WxDepositWayStatusResp depositWayStatusResp;

    private CostDetailsAdapter2 optionalBaseServiceListAdapter;
    private NoScrollListView mOptionalBaseListView;
    private OptionalDiscountListAdapter mOptionalDiscountListAdapter;
    private NoScrollListView mDiscountListView;
    private NoScrollListView mVehicleListView;

    private CostDetailsAdapter2 mYhListAdapter;

    private String mAddress;

    /**
     * Rows of the discount list: at most one platform coupon row and one merchant coupon row,
     * built in initData; mCouponIndex1 and mCouponIndex2 point into it.
     */
    private ArrayList<DiscountListBean> mDiscountListData;
    private ArrayList<CostDetailsBean> mVehicleListListData;
    private ArrayList<OpenedCityBean> datas;

    private TextView mRentalContract;
    private TextView mTotalCostAll;
    private List<OptionalFeeListBean> mOptionalAllFeeList;

    /**
     * Latest trial response, replaced by each successful trial; initData, the refresh path in
     * getConfirmedData, submitOrderToService and subToServer read prices, dates and fee lines from
     * it.
     */
    private ThirdRentTrialResp mCostInfoModel;
    private CheckBox mCheckBoxEnterprise;
    private FrameLayout mflEnterprise;
    private TextView mTvEnterprise;
    private RelativeLayout mRlenterprise;
    private EnterpriseBenefitsBean enterpriseBenefitsBean;
    /**
     * Fee lines of the latest trial; getCostDetailsList and getYhList split them into service rows
     * and rows whose code starts with O19, and submitOrderToService copies each one into
     * actualFeeList.
     */
    private List<SimulaFeeListBean> mSimulaFeeList;
    /**
     * Platform and merchant coupons of the latest trial, converted by changeNew2Old; after the
     * first trial they are not null, because that converter returns an empty list instead.
     */
    private List<RentTrialResp.CxCouponListBean> mPtCouponList;
    private List<RentTrialResp.CxCouponListBean> mShCouponList;

    /**
     * Coupons chosen in the platform picker; handed back to the picker as its preselection and
     * expanded into reduce codes and coupon ids for both the trial and the submission. Being
     * final, clearing and refilling keeps the same list object.
     */
    private final ArrayList<RentTrialResp.CxCouponListBean> mSelectCxNewItem1 = new ArrayList<>();
    /**
     * Merchant counterpart of mSelectCxNewItem1.
     */
    private final ArrayList<RentTrialResp.CxCouponListBean> mSelectCxNewItem2 = new ArrayList<>();

    /**
     * Position of the platform and merchant rows in mDiscountListData, or -1 when that row was not
     * added; the row updaters do nothing while the index is negative.
     */
    private int mCouponIndex1 = -1;
    private int mCouponIndex2 = -1;
    /**
     * Reduction text such as "-15.5元" for the coupon type opened last, built by getConponText
     * after each refresh.
     */
    private String mUseMopCXAmountText;

    /**
     * Pickup store picked through REQUEST_TACK_STORE; null until then, and getRentCarReq ignores
     * it unless both its park number and name are non-empty.
     */
    private ParkBean tackCarStore;

    /**
     * 选中企业折扣时为1，否则为0
     */
    public String orderRelationType = "0";
    private final int mCashCouponAll = 0;
    public boolean enterpriseAndActivity = false;
    public boolean enterpriseAndConpon = false;
    private final String businessType = "0";
    private SelectCarBean mDayInfo;
    private TextView mHintText;
    private LinearLayout mSpringHint;

    private RelativeLayout mRlNotify;
    private TextView mTvNotify;

    //请求接口需要的参数
    private CarList.ModelListBean mCarListBean;
    /**
     * Arguments of the trial request. initServerList creates them on the first load only;
     * afterwards the option listener and the coupon handlers change them in place, so each retrial
     * resends the choices made so far. The lists ending in 2 hold merchant coupon data, the others
     * platform data.
     */
    private List<String> mArgOptionalCodeList;
    private List<RentCarReq.Promotion> mArgPromotionList;
    private List<RentCarReq.ReduceCode> mArgReduceCodeList;
    private List<RentCarReq.ReduceCode> mArgReduceCodeList2;
    private List<String> mArgNewCouponList;
    private List<String> mArgNewCouponList2;
    private String mPackageId;
    /**
     * False during the first load and set to true by updateDataFromServer; it keeps initServerList
     * from resetting the argument lists and makes the trial handlers refresh the page instead of
     * continuing the load chain.
     */
    private boolean mIsUpdateData = false;
    /**
     * Business hours text built in ownerFlaMap, for example "营业时间 08:30~20:00"; its presence is
     * one of the three conditions for the SUCCESS state.
     */
    private String mOnerTime;
    /**
     * First desc of the Global_carout_information attribute; setOwnerInfo splits it on underscores
     * into three owner info lines.
     */
    private String mOWnerTackCarInfoText;

    private ImageView mIvTakcStoreArrRight;
    private LinearLayout mLlTackStore;
    private ImageView mIvTackIcon;
    private TextView mTvTackDesc;
    /**
     * mTotalPrice is shown as the total and sent as totalPrice; mTotalPriceReal is sent as
     * totalPriceReal and, when zero or less together with a prepay of zero or less, leads straight
     * to order details after submission.
     */
    private String mTotalPrice;
    private String mTotalPriceReal;
    /**
     * Plate number taken from the car in getRentCarReq and sent with both the trial and the submit
     * request.
     */
    private String carPlateNo;
    private TextView mTvTackCity;
    private String mNeedRecommend;
    private TextView mTvReinurseDesc;
    private LinearLayout mLlTackCarOwner;
    private TextView mTvOwnerId;
    private TextView mTvOwnerDriver;
    private TextView mTvOwnerBank;
    private TextView mTvOwnerName;
    private TextView mTvOwnerTime;

    private FlexboxLayout mFbLayout;
    private TextView mTvCarType;
    private ConstraintLayout clWarning;
    private MarqueeView mvWarning;
    private TextView tvTitleQxsj, tvTitleKfbz, tvLcxz, tvYfxq, tvDfxq,tvRuleOther;
    /**
     * Whether the fee detail panel and its dimmed background are showing; tvFeeDetail toggles it
     * and closeIv resets it.
     */
    boolean isFeeDetailShow = false;
    /**
     * Refund rule from loadCancelPolicy, which runs beside the load chain; it can still be null
     * when initData runs, and initData tolerates that.
     */
    private TocRefundRuleResp.Rule cancelRule;
    private RecyclerView recyclerViewQxzc;
    private final CarModelPicsHelper carModelPicsHelper = new CarModelPicsHelper(this);
    private TextView tvFeeDetail;
    private TextView mGoToPay;

    private OpenedCityBean openedCityBean;

    /**
     * Authorization number returned by goZmxyAuth; once set, submitOrderToService sends it and
     * bookCar treats the Zm deposit ways as satisfied.
     */
    private String authRequestNo;

    /**
     * Number returned by the Wx auth check in bookCar; once set, submitOrderToService sends it and
     * bookCar submits directly while the Wx way is selected.
     */
    private String outOrderNo;

    private String backStoreName;

    private String ownerLicense;

    /**
     * Starts as "Y" and is overwritten by the first desc of the Global_carefree_service attribute;
     * initServerList adds the code I1310 to the optional list only while it equals "Y".
     */
    private String carefreeService = "Y";

    /**
     * The trial subscription, kept outside subs and replaced by each getConfirmedData call;
     * onDestroy unsubscribes it if it is still active.
     */
    private Subscription mSubscription;

    private OpenedCityBean newOpenedCityBean;
    private ParkBean newParkBean;
    /**
     * Store and pickup-mode data from the storeCarInfo extra; its takeCarWay and beyondRange
     * decide whether door delivery is offered, and its host city and address are used whenever
     * door delivery is off.
     */
    private CYZCarPriceGatherResp.StoreListBean mStoreListBean;
    private TextView mTvCompanyDiscount;

    /**
     * Resumes banner rotation; the null check covers the time before initView has created the
     * banner.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (bannerCarPic != null) {
            bannerCarPic.startAutoPlay();
        }
    }

    /**
     * Pauses rotation while the page is hidden, mirroring onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (bannerCarPic != null) {
            bannerCarPic.stopAutoPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The trial subscription lives outside subs, so it is released here; removing the handler
        // callbacks keeps the delayed marquee start from reaching the view after destruction.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        carModelPicsHelper.destroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * The back key ends the page with RESULT_OK, as the head_back button does in onClick, instead
     * of the default result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the trial request from the intent extras and the current argument lists. As a side
     * effect it refreshes mCarListBean, mDayInfo, mPackageId, mNeedRecommend, mStoreListBean,
     * choseLocation and isDoor, the last one reread from the isDoor extra, so later code sees the
     * values of the last trial.
     */
    @NonNull
    private RentCarReq getRentCarReq() {
        // Must come first: on the first load it creates the argument lists that the addAll calls
        // below read.
        initServerList();

        Intent intent = getIntent();
        mCarListBean = (CarList.ModelListBean) intent.getSerializableExtra("carInfo");
        mDayInfo = (SelectCarBean) intent.getSerializableExtra("dayInfo");
        mPackageId = intent.getStringExtra("packageId");
        String customPackageId = intent.getStringExtra("customPackageId");
        mNeedRecommend = intent.getStringExtra("needRecommend");

        // A store chosen through REQUEST_TACK_STORE becomes both pickup and return point, with the
        // same coordinates for start and end.
        if (tackCarStore != null && !TextUtils.isEmpty(tackCarStore.getParkNo()) &&
                !TextUtils.isEmpty(tackCarStore.getParkName())) {
            mDayInfo.fromDeptNo = tackCarStore.getParkNo();
            mDayInfo.fromDeptName = tackCarStore.getParkName();

            mDayInfo.toDeptNo = tackCarStore.getParkNo();
            mDayInfo.toDeptName = tackCarStore.getParkName();

            mDayInfo.startLating = tackCarStore.getLatitude();
            mDayInfo.startlongtitue = tackCarStore.getLongitude();

            mDayInfo.endLating = tackCarStore.getLatitude();
            mDayInfo.endlongtitue = tackCarStore.getLongitude();
        }
        // Runs after the store override, so a different return city from openedCityBean replaces
        // the return city and coordinates and clears the return store number set just above.
        setSourceChange();
        RentCarReq rentCarReq = new RentCarReq();
        rentCarReq.orderManageType = orderManageType + "";
        if (mCarListBean != null) {
            rentCarReq.carModel = mCarListBean.getCarModel();
            rentCarReq.carOutFlag = mCarListBean.getType();
        }
        rentCarReq.rentProduct = mPackageId;
        if (mDayInfo != null) {
            if (!TextUtils.isEmpty(mDayInfo.fromTime)) {
                rentCarReq.carOutDateTimeOrder = mDayInfo.fromTime;
                rentCarReq.carInDateTimeOrder = mDayInfo.toTime;
            }
        }
        rentCarReq.needRecommend = mNeedRecommend;
        rentCarReq.optionalCodeList = mArgOptionalCodeList;
        rentCarReq.promotionList = mArgPromotionList;
        // Platform reduce codes come first, then merchant ones; a fresh list is built each time,
        // so the stored argument lists are not extended by the request.
        List<RentCarReq.ReduceCode> reduceCodes = new ArrayList<>();
        reduceCodes.addAll(mArgReduceCodeList);
        reduceCodes.addAll(mArgReduceCodeList2);
        rentCarReq.reduceCodeList = reduceCodes;
        rentCarReq.customPackageId = customPackageId;
        List<String> couponList = new ArrayList<>();
        couponList.addAll(mArgNewCouponList);
        couponList.addAll(mArgNewCouponList2);
        rentCarReq.newCouponList = couponList;
        rentCarReq.orderRelationType = orderRelationType;
        rentCarReq.setBusinessTypeAfterRent();

        // These extras are reread on every trial, so the door-mode and store data come from the
        // intent at the time of the request.
        mStoreListBean = (CYZCarPriceGatherResp.StoreListBean) getIntent().getSerializableExtra("storeCarInfo");
        choseLocation = getIntent().getParcelableExtra("choseLocation");
        isDoor = getIntent().getBooleanExtra("isDoor", false);
        // City rule: with takeCarWay "3", beyondRange "0" and door delivery on, both city ids come
        // from the chosen location's city code; in every other branch both take the store's host
        // city. Pickup and return city are always equal here.
        if (mStoreListBean != null || choseLocation != null) {
            if (mStoreListBean.getTakeCarWay().equals("3") && mStoreListBean.getBeyondRange().equals("0")) {
                if (isDoor) {
                    rentCarReq.carOutCityId = choseLocation.getCitycode();
                    rentCarReq.carInCityId = choseLocation.getCitycode();
                } else {
                    rentCarReq.carOutCityId = mStoreListBean.getHostCity();
                    rentCarReq.carInCityId = mStoreListBean.getHostCity();
                }
            } else {
                rentCarReq.carOutCityId = mStoreListBean.getHostCity();
                rentCarReq.carInCityId = mStoreListBean.getHostCity();
            }
        }
        rentCarReq.carNo = mCarListBean.carNo;
        carPlateNo = mCarListBean.getPlateNo();
        rentCarReq.plateNo = carPlateNo;
        // The store id is parsed as an int, so a non-numeric id throws NumberFormatException out
        // of this method.
        rentCarReq.storeId = Integer.parseInt(mCarListBean.getStoreId());
        return rentCarReq;
    }

    /**
     * When the return city from openedCityBean differs from the planned one, it replaces the
     * return city name, id and coordinates and clears the return store number; the same city
     * leaves mDayInfo untouched.
     */
    private void setSourceChange() {
        if (openedCityBean != null && !TextUtils.equals(openedCityBean.getCityId(), mDayInfo.toCityId)) {
            mDayInfo.toCityId = openedCityBean.getCityId();//还车城市id
            mDayInfo.toCityName = openedCityBean.getCityName();//还车城市name
            mDayInfo.endlongtitue = openedCityBean.getLongitude();
            mDayInfo.endLating = openedCityBean.getLatitude();
            mDayInfo.toDeptNo = null;//还车门店Id
        }
    }

    /**
     * Creates the argument lists on the first load only. Example: with carefreeService "Y" the
     * optional list starts as [I1310]; with any other value it starts empty. Later loads keep the
     * lists and their contents.
     */
    private void initServerList() {
        if (!mIsUpdateData) {
            mArgOptionalCodeList = new ArrayList<>();
            if (TextUtils.equals("Y", carefreeService)) {
                mArgOptionalCodeList.add("I1310");
            }
            mArgPromotionList = new ArrayList<>();
            mArgReduceCodeList = new ArrayList<>();
            mArgReduceCodeList2 = new ArrayList<>();
            mArgNewCouponList = new ArrayList<>();
            mArgNewCouponList2 = new ArrayList<>();
        }
    }

    /**
     * Entry point for every change on the page: shows a progress dialog and reruns the trial in
     * refresh mode, so the response updates prices and lists in place instead of advancing the
     * load chain.
     */
    private void updateDataFromServer() {
        showProgressDialog("更新数据中...");
        mIsUpdateData = true;
        getConfirmedData();
    }

    /**
     * Starts loading: the return city and store are read from the intent, the carefree attribute
     * request begins the chain that ends in the trial, and the refund rule loads beside it.
     */
    @Override
    protected void getDataFromServer() {
        getBackCityAndStore();
        getCarefreeService();
        loadCancelPolicy();
    }

    /**
     * Both extras are optional; a null city leaves openedCityBean as it is, and a park without a
     * name leaves backStoreName unset.
     */
    private void getBackCityAndStore() {
        OpenedCityBean cityInfo = getIntent().getParcelableExtra("return_car_city");
        if (cityInfo != null) {
            openedCityBean = cityInfo;
        }
        ParkBean parkBean = (ParkBean) getIntent().getSerializableExtra("return_car_park");
        if (parkBean != null && !TextUtils.isEmpty(parkBean.getParkName())) {
            backStoreName = parkBean.getParkName();
        }
    }

    /**
     * Sends the price trial. The response is cached in fields before any view work, because both
     * the first load and later refreshes read from those fields.
     */
    private void getConfirmedData() {
        RentCarReq rentCarReq = getRentCarReq();
        boolean isCarefreeSelect = false;
        //已选中无忧服务
        if (mArgOptionalCodeList != null && mArgOptionalCodeList.size() > 0 && mArgOptionalCodeList.contains("I1310")) {
            isCarefreeSelect = true;
        }
        Map<String, String> insuranceMap = new HashMap<>(1);
        insuranceMap.put("status", isCarefreeSelect ? "选中" : "未选中");
        Statistics.INSTANCE.shortRentOrderEvent(mContext, "wyfw_bookday");

        // ResponseTransformer unwraps the response, and onNext receives the parsed trial result.
        mSubscription = Network.getBNApi().thirdRentTrial(new OutMessage<>(rentCarReq)).compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new LoadingSubscriber<ThirdRentTrialResp>(this, false) {
                    @Override
                    public void onError(Throwable e) {
                        // A failed first load turns the page into the ERROR state; a failed
                        // refresh only shows the error dialog and keeps the page as it was.
                        ChangyouzuOrderConfirmedActivity.this.dismissProgressDialog();
                        showErrordialog(e.getMessage(), false);
                        if (!mIsUpdateData) {
                            getStateView().setCurState(MyStateView.ResultState.ERROR);
                        }
                    }

                    @Override
                    public void onNext(ThirdRentTrialResp rentTrialResp) {
                        // Each successful trial replaces the fee lists and the converted coupon
                        // lists, so the counts and descriptions below match the latest prices.
                        mCostInfoModel = rentTrialResp;
                        mOptionalAllFeeList = mCostInfoModel.getOptionalAllFeeList();
                        mSimulaFeeList = mCostInfoModel.getSimulaFeeList();
                        mPtCouponList = changeNew2Old(mCostInfoModel.getThirdPingTaiCouponList());
                        mShCouponList = changeNew2Old(mCostInfoModel.getThirdShangHuCouponList());

                        // On the first load the views are not built yet, so this branch continues
                        // the chain with ownerFlaMap and initData renders later.
                        if (!mIsUpdateData) {
                            //首次加载时继续请求车主信息
                            ownerFlaMap();
                        } else {
                            // Refresh path: totals, company discount, cost rows, O19 rows and
                            // coupon rows are updated on views that already exist.
                            ChangyouzuOrderConfirmedActivity.this.dismissProgressDialog();
                            mTotalPrice = mCostInfoModel.getTotalPrice();
                            mTotalPriceReal = mCostInfoModel.getTotalPriceReal();
                            mTotalCostAll.setText(mTotalPrice);
                            try {
                                // Example: "12.5" shows "企业用车优惠12.5元"; "0", an empty value or a
                                // value that does not parse hides the line.
                                if (!TextUtils.isEmpty(mCostInfoModel.getCompanyDiscountAmount()) && Double.parseDouble(mCostInfoModel.getCompanyDiscountAmount()) > 0) {
                                    mTvCompanyDiscount.setVisibility(View.VISIBLE);
                                    mTvCompanyDiscount.setText("企业用车优惠" + mCostInfoModel.getCompanyDiscountAmount() + "元");
                                } else {
                                    mTvCompanyDiscount.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                mTvCompanyDiscount.setVisibility(View.GONE);
                            }

                            // The adapter checks allow for adapters not created yet; each update
                            // rebuilds the rows from the new fee lines.
                            if (optionalBaseServiceListAdapter != null) {
                                optionalBaseServiceListAdapter.updateData(getCostDetailsList());
                            }
                            // The section for O19 rows shows only while getYhList returns rows.
                            if (getYhList().size() > 0) {
                                layout_yh.setVisibility(View.VISIBLE);
                            } else {
                                layout_yh.setVisibility(View.GONE);
                            }
                            if (mYhListAdapter != null) {
                                mYhListAdapter.updateData(getYhList());
                            }
                            // Each coupon row keeps its position in mDiscountListData; only its
                            // count is replaced.
                            updateConponInvalide1(getCxCouponListInvalidCount1());
                            updateConponInvalide2(getCxCouponListInvalidCount2());
                            // The reduction text goes to the row of the picker opened last, chosen
                            // by couponType; an empty text leaves the row description as it was.
                            mUseMopCXAmountText = getConponText(mCostInfoModel);
                            if (!TextUtils.isEmpty(mUseMopCXAmountText)) {
                                switch (couponType) {
                                    case RESULT_COUPON:
                                        updateDescStr(mCouponIndex1, mUseMopCXAmountText);
                                        break;
                                    case RESULT_COUPON2:
                                        updateDescStr(mCouponIndex2, mUseMopCXAmountText);
                                        break;
                                }
                            }
                            if (mOptionalDiscountListAdapter != null) {
                                mOptionalDiscountListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Sums the reduce fees of the coupon type opened last: coupon type "0" for RESULT_COUPON, "1"
     * for RESULT_COUPON2. Example: type "0" fees with totals "10" and "5.5" give "-15.5元". A zero
     * sum, no reduce fees or an unparsable total give an empty string. The sum is appended as a
     * double, so a total of 15 appears as "-15.0元".
     */
    private String getConponText(ThirdRentTrialResp costInfoModel) {
        if (costInfoModel != null && costInfoModel.getReduceFeeList() != null && costInfoModel.getReduceFeeList().size() > 0) {
            try {
                List<ThirdRentTrialResp.ReduceFeeListBean> reduceFeeListBeans = costInfoModel.getReduceFeeList();
                double totalPrice = 0;

                for (ThirdRentTrialResp.ReduceFeeListBean feeListBean : reduceFeeListBeans) {
                    if (couponType == RESULT_COUPON) {
                        if (TextUtils.equals("0", feeListBean.getCouponType())) {
                            totalPrice += Double.parseDouble(feeListBean.getTotalPrice());
                        }
                    } else {
                        if (couponType == RESULT_COUPON2) {
                            if (TextUtils.equals("1", feeListBean.getCouponType())) {
                                totalPrice += Double.parseDouble(feeListBean.getTotalPrice());
                            }
                        }
                    }
                }
                if (TextUtils.equals(StringUtils.delMoreZero(totalPrice), "0")) {
                    return "";
                }
                return "-" + totalPrice + "元";
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Reads the carefree service switch, then moves on to queryWxDepositWayStatus whether the read
     * succeeds or fails, so a failure only keeps the default "Y".
     */
    private void getCarefreeService() {
        ReinurseInfoReq reinurseInfoReq = new ReinurseInfoReq();
        reinurseInfoReq.dictId = "Global_carefree_service";
        Subscription subscribe = Network.getBNApi().findGlobalAttr(new OutMessage<>(reinurseInfoReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<ReinurseInfoResp>(this, false) {
                    @Override
                    public void _onNext(ReinurseInfoResp reinurseInfoResp) {
                        if (reinurseInfoResp.getList() != null && reinurseInfoResp.getList().size() > 0) {
                            ReinurseInfoResp.ListBean listBean = reinurseInfoResp.getList().get(0);
                            carefreeService = listBean.getDesc();
                        }
                        queryWxDepositWayStatus();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        queryWxDepositWayStatus();
                    }
                });
        subs.add(subscribe);
    }

    /**
     * Looks up the deposit way status for the pickup city. Without a city id the lookup is
     * skipped, and on failure the response stays null; either way the chain moves on to
     * depositPaidCheck.
     */
    private void queryWxDepositWayStatus() {
        String cityId = "";
        // mDayInfo is read from the intent here because getRentCarReq has not run yet at this
        // stage of the first load.
        mDayInfo = (SelectCarBean) getIntent().getSerializableExtra("dayInfo");
        if (mDayInfo != null && !TextUtils.isEmpty(mDayInfo.fromCityId)) {
            cityId = mDayInfo.fromCityId;
        }
        if (TextUtils.isEmpty(cityId)) {
            depositPaidCheck();
        } else {
            WxDepositWayStatusReq req = new WxDepositWayStatusReq();
            req.setCityId(cityId);
            Subscription s = Network
                    .getBNApi()
                    .checkUnneedDepsoit(new OutMessage<>(req))
                    .compose(new ResponseTransformer(this, -1).transformer())
                    .subscribe(new ProgressSubscriber<WxDepositWayStatusResp>(this, false) {
                        @Override
                        public void _onNext(WxDepositWayStatusResp wxDepositWayStatusResp) {
                            depositWayStatusResp = wxDepositWayStatusResp;
                            depositPaidCheck();
                        }

                        @Override
                        public void _onError(String code, String msg) {
                            depositPaidCheck();
                        }
                    });
            subs.add(s);
        }
    }

    /**
     * Runs beside the chain; an error is dropped, leaving cancelRule null.
     */
    private void loadCancelPolicy() {
        subs.add(Network.getBNApi()
                .queryTocRefundRule(new OutMessage<>())
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<TocRefundRuleResp>(this, false) {

                    @Override
                    public void _onNext(TocRefundRuleResp tocRefundRuleResp) {
                        cancelRule = tocRefundRuleResp.getRule();
                    }

                    @Override
                    public void _onError(String code, String msg) {

                    }
                }));
    }

    /**
     * Last step before the trial: stores whether the deposit is paid, which bookCar reads. Failure
     * shows the message and switches to ERROR, so the trial is not sent.
     */
    private void depositPaidCheck() {
        subs.add(Network.getBNApi()
                .depositPaidCheck(new OutMessage<>())
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<DepositPaidCheckResp>(this, false) {
                    @Override
                    public void _onNext(DepositPaidCheckResp depositPaidCheckResp1) {
                        depositPaidCheckResp = depositPaidCheckResp1;
                        getConfirmedData();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.toast(mContext, msg);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                }));
    }

    /**
     * Fetches three things for the car at once: its deposit rules, the owner info attribute and
     * the owner's non-operating time. Observable.merge delivers the replies in arrival order and
     * each is recognized by its type. The page switches to SUCCESS only when all three are held;
     * an error from any of them switches it to ERROR.
     */
    private void ownerFlaMap() {
        Observable mk1 = null;
        NonselfCarDepositReq nonselfCarDepositReq = new NonselfCarDepositReq();
        nonselfCarDepositReq.setCarId(mCarListBean.carNo);
        mk1 = Network.getBNApi()
                .queryNonselfCarDeposit(new OutMessage<>(nonselfCarDepositReq))
                .compose(new ResponseTransformer(this, 111).transformer());

        ReinurseInfoReq reinurseInfoReqa1 = new ReinurseInfoReq();
        reinurseInfoReqa1.dictId = "Global_carout_information";
        Observable mk2 = Network.getBNApi()
                .findGlobalAttr(new OutMessage<>(reinurseInfoReqa1))
                .compose(new ResponseTransformer(this, 111).transformer());

        UnOperTimeListReq reqb = new UnOperTimeListReq();
        reqb.setCarId(mCarListBean.carNo);
        Observable mk3 = Network.getBNApi()
                .queryUnOperTimeList(new OutMessage<>(reqb))
                .compose(new ResponseTransformer(this, 111).transformer());


        subs.add(Observable.merge(mk1, mk2, mk3).
                subscribe(new ProgressSubscriber(mContext, false) {
                    // Held by this subscriber, so only a reply of this run counts toward the
                    // SUCCESS check.
                    private ReinurseInfoResp reinurseInfoResp;

                    @Override
                    public void _onNext(Object o) {
                        if (o instanceof NonselfCarDepositResp) {
                            nonselfCarDepositResp = (NonselfCarDepositResp) o;
                        } else if (o instanceof ReinurseInfoResp) {

                            reinurseInfoResp = (ReinurseInfoResp) o;
                            if (reinurseInfoResp != null && reinurseInfoResp.getList() != null && reinurseInfoResp.getList().size() > 0) {
                                ReinurseInfoResp.ListBean listBean = reinurseInfoResp.getList().get(0);
                                mOWnerTackCarInfoText = listBean.getDesc();
                            }

                        } else if (o instanceof UnOperTimeListResp) {
                            UnOperTimeListResp resp = (UnOperTimeListResp) o;
                            String startTime = resp.getStartTimeText();
                            String endTime = resp.getEndTimeText();

                            // Missing times fall back to the whole day.
                            if (TextUtils.isEmpty(startTime)) {
                                startTime = "00:00:00";
                            }

                            if (TextUtils.isEmpty(endTime)) {
                                endTime = "23:59:00";
                            }

                            try {
                                // Seconds are cut at the last colon. Example: "08:30:00" and
                                // "20:00:00" give "营业时间 08:30~20:00"; the defaults give
                                // "00:00~23:59". A time with no colon makes substring throw, and
                                // the raw times are used instead.
                                mOnerTime = "营业时间 " + startTime.substring(0, startTime.lastIndexOf(":")) + "~" + endTime.substring(0, endTime.lastIndexOf(":"));

                            } catch (Exception e) {
                                mOnerTime = "营业时间 " + startTime + "~" + endTime;
                            }
                        }
                        // Checked after each reply, so whichever reply arrives third completes the
                        // load.
                        if (nonselfCarDepositResp != null && reinurseInfoResp != null && !TextUtils.isEmpty(mOnerTime)) {
                            getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.toast(mContext, msg);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                }));
    }

    /**
     * Views must be found before listeners are attached and before initData writes into them, so
     * the calls keep this order.
     */
    @Override
    protected View getSuccessView() {
        View root = View.inflate(this, R.layout.activity_changyouzu_order_confirm, null);
        initView(root);
        initTitle();
        initListener();
        initData();
        return root;
    }

    private void initTitle() {
        mTitleBar.setTitle("确认订单");
        mTitleBar.setTitleRightGone();
    }

    private void initView(View rootView) {
        mTitleBar = (TitleView) rootView.findViewById(R.id.title_bar);
        mHeadBack = (ImageView) rootView.findViewById(R.id.head_back);
        bannerCarPic = (Banner) rootView.findViewById(R.id.banner_car_pic);
        bannerCarPic.setBannerStyle(1);
        // Banner items are the FileBean objects of fileBeans, so the loader casts each path back
        // to FileBean and loads its URL with center crop and rounded corners.
        bannerCarPic.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context)
                        .load(((CarImageByCarModelResp.FileBean)path).getFileUrl())
                        .transform(new CenterCrop(context),new GlideRoundTransform(context, 14))
                        .into(imageView);
            }
        });
        //设置轮播视图动画效果
        bannerCarPic.setBannerAnimation(Transformer.Default);
        //设置是否为自动轮播
        bannerCarPic.isAutoPlay(true);
        //设置轮播间隔时间
        bannerCarPic.setDelayTime(3000);
        bannerCarPic.setIndicatorGravity(6);

        mCarName = (TextView) rootView.findViewById(R.id.car_name);
        mCarInfo = (TextView) rootView.findViewById(R.id.car_info);
        mRentDays = (TextView) rootView.findViewById(R.id.rent_days);
        mTakeCarDateTime = (TextView) rootView.findViewById(R.id.take_car_date_time);
        mTakeCarStore = (TextView) rootView.findViewById(R.id.take_car_store);
        serviceName = (TextView) rootView.findViewById(R.id.service_name);
        serviceCharge = (TextView) rootView.findViewById(R.id.service_charge);
        mPtionalPrice = (TextView) rootView.findViewById(R.id.tv_optional_price);
        mOptionalListView = (NoScrollListView) rootView.findViewById(R.id.optional_service_list);
        mOptionalBottomListView = (NoScrollListView) rootView.findViewById(R.id.optional_service_list_bottom);
        layout_yh = (LinearLayout) rootView.findViewById(R.id.layout_yh);
        optional_service_list_yh = (NoScrollListView) rootView.findViewById(R.id.optional_service_list_yh);
        carDoorTxtBottom = (TextView) rootView.findViewById(R.id.car_door_txt_bottom);
        carDoorLl = rootView.findViewById(R.id.car_door_ll);
        carDoorLlBottom = rootView.findViewById(R.id.car_door_ll_bottom);
        mCheckBox = rootView.findViewById(R.id.check_box);
        mRlCheck = rootView.findViewById(R.id.rl_check);

        mOptionalBaseListView = (NoScrollListView) rootView.findViewById(R.id.optional_base_list);
        mDiscountListView = (NoScrollListView) rootView.findViewById(R.id.optional_discount_list);
        mRentalContract = (TextView) rootView.findViewById(R.id.rental_contract);
        mTotalCostAll = (TextView) rootView.findViewById(R.id.total_cost_all);
        tvCostSummary = (TextView) rootView.findViewById(R.id.tv_cost_summary);
        viewTransBg = rootView.findViewById(R.id.view_trans_bg);
        closeIv = (ImageView) rootView.findViewById(R.id.tv_close);
        bottomOpTv = (TextView) rootView.findViewById(R.id.bottom_op_service_tv);

        llFeeDetail = (LinearLayout) rootView.findViewById(R.id.ll_fee_detail);
        tvFeeDetail = (TextView) rootView.findViewById(R.id.tv_fee_detail);
        mTvCompanyDiscount = (TextView) rootView.findViewById(R.id.tv_companyDiscountAmount);
        mGoToPay = (TextView) rootView.findViewById(R.id.go_to_pay);
        mSpringHint = (LinearLayout) rootView.findViewById(R.id.spring_hint);
        mHintText = (TextView) rootView.findViewById(R.id.tv_text);
        clWarning = rootView.findViewById(R.id.cl_warning);
        mvWarning = rootView.findViewById(R.id.marquee_view);

        mTvTackCity = (TextView) rootView.findViewById(R.id.tv_tack_city);
        tvTitleQxsj = (TextView) rootView.findViewById(R.id.tv_qxsj_title);
        tvTitleKfbz = (TextView) rootView.findViewById(R.id.tv_kfbz_title);
        recyclerViewQxzc = (RecyclerView) rootView.findViewById(R.id.recyclerViewQxzc);
        tvLcxz = (TextView) rootView.findViewById(R.id.tv_lcxz_info);
        tvYfxq = (TextView) rootView.findViewById(R.id.tv_yfxq_info);
        tvDfxq = (TextView) rootView.findViewById(R.id.tv_dfxq_info);
        tvRuleOther = (TextView) rootView.findViewById(R.id.tv_rule_other);
        clServiceProvider = (ConstraintLayout) rootView.findViewById(R.id.cl_service_provider);
        tvServiceProvider = (TextView) rootView.findViewById(R.id.tv_service_provider);
        mTvEnterprise = (TextView) rootView.findViewById(R.id.tv_enterprise);

        mRlenterprise = (RelativeLayout) rootView.findViewById(R.id.rl_enterprise);
        mCheckBoxEnterprise = (CheckBox) rootView.findViewById(R.id.check_enterprise);
        mflEnterprise = (FrameLayout) rootView.findViewById(R.id.fl_enterprise);

        mDepositWayView = (DepositWayView) rootView.findViewById(R.id.depositWayView);

        mIvTakcStoreArrRight = (ImageView) rootView.findViewById(R.id.iv_take_store);
        mLlTackStore = (LinearLayout) rootView.findViewById(R.id.ll_tack_store);
        mTvTackDesc = (TextView) rootView.findViewById(R.id.tv_take_desc);
        mIvTackIcon = (ImageView) rootView.findViewById(R.id.iv_tack);

        mTvCarType = rootView.findViewById(R.id.tv_car_type);
        mLlTackCarOwner = (LinearLayout) rootView.findViewById(R.id.ll_tack_car_owner);
        mTvOwnerId = (TextView) rootView.findViewById(R.id.tv_owner_id);
        mTvOwnerDriver = (TextView) rootView.findViewById(R.id.tv_owner_driver);
        mTvOwnerBank = (TextView) rootView.findViewById(R.id.tv_woner_bank);
        mTvOwnerName = (TextView) rootView.findViewById(R.id.tv_car_owner_name);
        mTvOwnerTime = (TextView) rootView.findViewById(R.id.tv_owner_time);

        mFbLayout = (FlexboxLayout) rootView.findViewById(R.id.fb_layout);

        mRlNotify = rootView.findViewById(R.id.rl_nofity);
        mTvNotify = rootView.findViewById(R.id.tv_notify);
    }

    private void initListener() {
        mHeadBack.setOnClickListener(this);
        // One button opens and closes the fee panel, tracking the state in isFeeDetailShow;
        // closeIv below only closes it.
        tvFeeDetail.setOnClickListener(view -> {
            if (!isFeeDetailShow) {
                viewTransBg.setVisibility(View.VISIBLE);
                llFeeDetail.setVisibility(View.VISIBLE);
                isFeeDetailShow = true;
            } else {
                viewTransBg.setVisibility(View.GONE);
                llFeeDetail.setVisibility(View.GONE);
                isFeeDetailShow = false;
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFeeDetail.setVisibility(View.GONE);
                viewTransBg.setVisibility(View.GONE);
                isFeeDetailShow = false;
            }
        });
        mHintText.setOnClickListener(this);
        // Paying first reports the analytics event, then runs the full submit flow in
        // submitOrderToService.
        mGoToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportBookEvent();
                submitOrderToService();
            }
        });

        // Opens the address page with the car's current coordinates and addresses, which initData
        // and the door toggle keep in step with the pickup mode.
        mLlTackStore.setOnClickListener(view -> {
            Log.d("mCarListBean--->>",mCarListBean.toString());
            GetReturnAddressActivity.start(mContext, mCarListBean.getLatitude(), mCarListBean.getLongitude(), mCarListBean.getModelPic(), mCarListBean.getAddressSimple(), mCarListBean.getAddressDetail(),true);
        });
        tvRuleOther.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, WebviewActivity.class);
            HashMap<String, String> params = new HashMap<>();
            params.put("businessType", businessType + "");
            params.put("orderManageType", orderManageType + "");
            intent.putExtra(Constans.htmlUrlKey, UrlUtils.appendParams(WebUrls.refundRulesUrl, params));
            startActivity(intent);
        });
        // Does nothing until loadCarOwnerInfo has stored a non-empty license.
        tvServiceProvider.setOnClickListener(view -> {
            if (ownerLicense != null && ownerLicense.length() > 0) {
                Intent intent = new Intent(this, PictureLookActivity.class);
                intent.putExtra("imagepath_param", ownerLicense);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        serviceName.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, WebviewActivity.class);
            HashMap<String, String> params = new HashMap<>();
            intent.putExtra(Constans.htmlUrlKey, UrlUtils.appendParams(WebUrls.baseFeeDetailUrl, params));
            startActivity(intent);
        });
        // Every check change, whether from the dialog or a direct toggle, clears coupons, switches
        // orderRelationType and reruns the trial.
        mCheckBoxEnterprise.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setActivityAndCoupon("1");
            } else {
                setActivityAndCoupon("0");
            }
        });
        // Turning the discount on asks first when a discount description exists and checks the box
        // only from the dialog's select button; turning it off needs no confirmation.
        mflEnterprise.setOnClickListener(view -> {
            if (!mCheckBoxEnterprise.isChecked()) {
                //使用
                if (!TextUtils.isEmpty(enterpriseBenefitsBean.getDiscountDesc(false))) {
                    DialogUtils.showNonCancelableTitledDialog(
                            mContext,
                            "温馨提示",
                            enterpriseBenefitsBean.getDiscountDesc(false),
                            "取消",
                            "选择",
                            null,
                            (dialog, view1) -> {
                                mCheckBoxEnterprise.setChecked(true);
                            });
                } else {
                    mCheckBoxEnterprise.setChecked(true);
                }
            } else {
                mCheckBoxEnterprise.setChecked(false);
            }
        });

        // A banner tap opens the full-screen viewer at that image.
        bannerCarPic.setOnBannerListener(position -> go2lookPicsActivity(position));
        isDoor = getIntent().getBooleanExtra("isDoor", false);
        // Toggles door delivery. Each branch rewrites the shown city and address and the car's
        // coordinates and addresses, which submitOrderToService later sends, then reruns the
        // trial.
        mRlCheck.setOnClickListener(view -> {
            if (mCheckBox.isChecked()) {
                isDoor = false;
                mCheckBox.setChecked(false);
                carDoorTxtBottom.setVisibility(View.GONE);
                carDoorLlBottom.setVisibility(View.GONE);
                mTvTackCity.setText(mStoreListBean.getCityName());
                mTakeCarStore.setText(mStoreListBean.getAbridgeAddress());
                mCarListBean.setLatitude(mStoreListBean.getLatitude());
                mCarListBean.setLongitude(mStoreListBean.getLongitude());
                mCarListBean.setAddressSimple(mStoreListBean.getAbridgeAddress());
                mCarListBean.setAddressDetail(mStoreListBean.getAddress());

            } else {
                isDoor = true;
                mCheckBox.setChecked(true);
                carDoorTxtBottom.setVisibility(View.VISIBLE);
                carDoorLlBottom.setVisibility(View.VISIBLE);
                mTvTackCity.setText(choseLocation.getCity());
                mTakeCarStore.setText(choseLocation.getBuilding());
                mCarListBean.setLatitude(choseLocation.getLat());
                mCarListBean.setLongitude(choseLocation.getLon());
                mCarListBean.setAddressSimple(choseLocation.getBuilding());
                mCarListBean.setAddressDetail(choseLocation.getFormatAddress());
            }
            updateDataFromServer();
        });

        mTvNotify.setOnClickListener(view -> {
            // The restriction page needs the pickup city id, so taps are ignored without one.
            if (TextUtils.isEmpty(mDayInfo.fromCityId)) return;
            String url = UrlUtils.appendParams("https://m.carrental.example/app/limitDriving/index.html", "cityId", mDayInfo.fromCityId);
            WebviewActivity.start(mContext, url);
        });
    }

    /**
     * Loads the car's images and appends them to fileBeans before rebuilding the banner. An empty
     * model or car id skips the request; errors are ignored and leave the banner as it is.
     */
    public void queryCarModelPics(String carModel, String carId) {
        if (TextUtils.isEmpty(carModel) || TextUtils.isEmpty(carId)) {
            return;
        }
        DetailCarImageByCarModelReq carInfoReq = new DetailCarImageByCarModelReq();
        carInfoReq.setCarId(carId);
        carInfoReq.setCarModel(carModel);
        OutMessage<DetailCarImageByCarModelReq> outMsg = new OutMessage<>(carInfoReq);

        subs.add(Network.getBNApi().queryCarModelTypeImageList(outMsg)
                .compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(new ProgressSubscriber<CarImageByCarModelResp>(this, false) {
                    @Override
                    public void _onNext(CarImageByCarModelResp carImageByCarModelResp) {
                        if (carImageByCarModelResp.getFileList() != null) {
                            fileBeans.addAll(carImageByCarModelResp.getFileList());
                        }

                        updateCarPic();
                    }

                    @Override
                    public void _onError(String code, String msg) {

                    }
                }));
    }

    private void updateCarPic() {
        // With no images the banner is hidden instead of shown empty.
        if (fileBeans.size() > 0) {
            bannerCarPic.setVisibility(View.VISIBLE);
            bannerCarPic.setImages(fileBeans);
            bannerCarPic.start();
        } else {
            bannerCarPic.setVisibility(View.GONE);
        }
    }

    private void go2lookPicsActivity(int index) {
        try {
            // Passes every image URL and the tapped index; an index above the list size becomes 0.
            // Exceptions are swallowed.
            if (fileBeans != null && fileBeans.size() > 0) {
                ArrayList<String> imagePaths = new ArrayList<String>(fileBeans.size());
                for (int i = 0; i < fileBeans.size(); i++) {
                    imagePaths.add(fileBeans.get(i).getFileUrl());
                }
                Intent intent = new Intent(this, PhotoLookActivity.class);
                intent.putStringArrayListExtra("image_path_list_param", imagePaths);
                intent.putExtra("image_list_index_param", index > imagePaths.size() ? 0 : index);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 选择或取消企业优惠，并清除已选优惠券
     *
     * @param discountType 0:没有选择 1 :企业优惠
     */
    private void setActivityAndCoupon(String discountType) {
        try {
            // Coupons are dropped before orderRelationType changes, so the retrial does not carry
            // coupons chosen under the other discount mode.
            clearActivity();//清除活动；
            clearConpon();//清除优惠券；
            setDiscountItemChange(discountType);
            orderRelationType = discountType;
            updateDataFromServer();
        } catch (Exception e) {

        }
    }

    /**
     * Locks or unlocks the coupon rows. Example: with type "1" and enterpriseAndConpon false, both
     * coupon rows get the text 不支持企业折扣订单 and cannot be clicked; with type "0", or when coupons may
     * combine with the enterprise discount, the text is cleared and the rows are clickable.
     */
    private void setDiscountItemChange(String type) {
        if (mDiscountListData != null && mDiscountListData.size() > 0) {
            for (int i = 0; i < mDiscountListData.size(); i++) {
                DiscountListBean bean = mDiscountListData.get(i);
                switch (bean.getType()) {
                    case RESULT_COUPON:
                    case RESULT_COUPON2:
                        if (enterpriseAndConpon || !TextUtils.equals("1", type)) {
                            bean.setDesc("");
                            bean.setCanClick(true);
                        } else {
                            bean.setDesc("不支持企业折扣订单");
                            bean.setCanClick(false);
                        }
                        break;
                }
            }
        }
    }

    private void clearActivity() {
    }

    /**
     * Empties the selection and both argument lists of a coupon source, and only for a source that
     * has a selection.
     */
    private void clearConpon() {
        if (mSelectCxNewItem1.size() > 0) {
            mSelectCxNewItem1.clear();
            mArgReduceCodeList.clear();
            mArgNewCouponList.clear();
        }
        if (mSelectCxNewItem2.size() > 0) {
            mSelectCxNewItem2.clear();
            mArgReduceCodeList2.clear();
            mArgNewCouponList2.clear();
        }
    }

    /**
     * Requests a freeze authorization for this car. On success the number is stored and the whole
     * submit flow runs again, which now lets bookCar submit; on failure the loading dialog closes
     * and a toast asks for a paid deposit.
     */
    private void goZmxyAuth() {
        AliFrozenAssetsReq freezeReq = new AliFrozenAssetsReq();
        freezeReq.setBusinessType(businessType);
        freezeReq.setCarId(mCarListBean.carNo);
        PayUtil.aliFreezeAuth(mContext, freezeReq, true, false, new PayUtil.ResultCallback() {
            @Override
            public void onSuccess(int responseCode, String authNo) {
                authRequestNo = authNo;
                submitOrderToService();
            }

            @Override
            public void onError(int responseCode, String msg) {
                LoadingDialog.dismissLoading();
                ToastUtils.makeToast(mContext, "芝麻免押失败，请充值押金用车");
            }
        });
    }

    /**
     * Fills the success view from data the chain has cached: mCostInfoModel,
     * nonselfCarDepositResp, mOWnerTackCarInfoText and mOnerTime. It also starts the image,
     * restriction, warning and owner requests, whose results arrive later.
     */
    private void initData() {

        if (nonselfCarDepositResp != null) {
            mDepositWayView.setNonSelfStatusDatas(nonselfCarDepositResp);
        }
        mTvTackDesc.setText("取/还车地址");
        mIvTackIcon.setImageDrawable(mContext.getDrawable(R.drawable.pub_ic_mark_big));
        // Copies the icon's layout params so only the end margin of 14 pixels changes.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mIvTackIcon.getLayoutParams());
        layoutParams.setMarginEnd(14);
        mIvTackIcon.setLayoutParams(layoutParams);
        setOwnerInfo();
        mIvTakcStoreArrRight.setVisibility(View.VISIBLE);
        mLlTackStore.setClickable(true);
        if(TextUtils.isEmpty(mCarListBean.getCarTypeText())){
            mTvCarType.setVisibility(View.GONE);
        } else {
            mTvCarType.setVisibility(View.VISIBLE);
            mTvCarType.setText(mCarListBean.getCarTypeText());
            mTvCarType.setSelected(mCarListBean.isElectricCar());
        }
        // Images load asynchronously and reach the banner through updateCarPic.
        queryCarModelPics(mCarListBean.getCarModel(), mCarListBean.getCarNo());
        mCarName.setText(mCarListBean.getModelName());
        mCarInfo.setText(mCarListBean.getFeatureName());
        // Example: a rent day value of 3 shows "租期 【共3天】".
        mRentDays.setText("租期 【共" + mCostInfoModel.getRentDay() + "天】");
        // Both extras are reread here; mStoreListBean must be present, since its pickup way is
        // read right away.
        mStoreListBean = (CYZCarPriceGatherResp.StoreListBean) getIntent().getSerializableExtra("storeCarInfo");
        choseLocation = getIntent().getParcelableExtra("choseLocation");
        //取车方式为3且距离在标准范围内时，可选上门取送
        if (mStoreListBean.getTakeCarWay().equals("3") && mStoreListBean.getBeyondRange().equals("0")) {
            //展示上门取送选项
            carDoorLl.setVisibility(View.VISIBLE);
            //判断取车方式
            if (isDoor) {
                isDoor = true;
                mCheckBox.setChecked(true);
                carDoorTxtBottom.setVisibility(View.VISIBLE);
                carDoorLlBottom.setVisibility(View.VISIBLE);
                mTvTackCity.setText(choseLocation.getCity());
                mCarListBean.setLatitude(choseLocation.getLat());
                mCarListBean.setLongitude(choseLocation.getLon());
                mCarListBean.setAddressSimple(choseLocation.getBuilding());
                mCarListBean.setAddressDetail(choseLocation.getFormatAddress());
                mAddress = choseLocation.getBuilding();
            } else {
                isDoor = false;
                mCheckBox.setChecked(false);
                carDoorTxtBottom.setVisibility(View.GONE);
                carDoorLlBottom.setVisibility(View.GONE);
                mTvTackCity.setText(mStoreListBean.getCityName());
                mCarListBean.setLatitude(mStoreListBean.getLatitude());
                mCarListBean.setLongitude(mStoreListBean.getLongitude());
                mCarListBean.setAddressSimple(mStoreListBean.getAbridgeAddress());
                mCarListBean.setAddressDetail(mStoreListBean.getAddress());
                mAddress = mStoreListBean.getAbridgeAddress();
            }
        } else {
            //只展示到店
            carDoorLl.setVisibility(View.GONE);
            mTvTackCity.setText(mStoreListBean.getCityName());
            mCarListBean.setLatitude(mStoreListBean.getLatitude());
            mCarListBean.setLongitude(mStoreListBean.getLongitude());
            mCarListBean.setAddressSimple(mStoreListBean.getAbridgeAddress());
            mCarListBean.setAddressDetail(mStoreListBean.getAddress());
            mAddress = mStoreListBean.getAbridgeAddress();
        }
        // mAddress holds the short address of the mode chosen above.
        mTakeCarStore.setText(mAddress);
        // Pickup and return times come from the trial response, formatted by DateUtils2.
        mTakeCarDateTime.setText(DateUtils2.formatChineseDateTime(mCostInfoModel.getCarOutDateTimeOrder()) + " - " + DateUtils2.formatChineseDateTime(mCostInfoModel.getCarInDateTimeOrder()));

        mTotalPrice = mCostInfoModel.getTotalPrice();
        mTotalPriceReal = mCostInfoModel.getTotalPriceReal();

        mTotalCostAll.setText(mTotalPrice);

        // Marks the options whose codes are in the argument list, so the adapters below start with
        // I1310 ticked when initServerList added it.
        selectedOptionalFee(mArgOptionalCodeList);

        // The enterprise flags set here drive setDiscountItemChange and the coupon guard in
        // goToSelectedDiscount; without the bean both stay false.
        enterpriseBenefitsBean = (EnterpriseBenefitsBean) getIntent().getSerializableExtra(ENTERPRISE_DISCOUNT);
        if (enterpriseBenefitsBean != null) {
            enterpriseAndActivity = enterpriseBenefitsBean.isEnterPriseAndActivity();
            enterpriseAndConpon = enterpriseBenefitsBean.isEnterpriseAndConpon();
            String enter = enterpriseBenefitsBean.getDiscountStr();
            if (!TextUtils.isEmpty(enter)) {
                mRlenterprise.setVisibility(View.VISIBLE);
                try {
                    // colorText highlights the discount value; if it throws, the same text appears
                    // without colour.
                    mTvEnterprise.setText(StringUtils.colorText(mContext, "企业用车" + enter + "折", enter, R.color.color_base));
                } catch (Exception e) {
                    mTvEnterprise.setText("企业用车" + enter + "折");
                }
            } else {
                mRlenterprise.setVisibility(View.GONE);
            }
        }
        try {
            if (!TextUtils.isEmpty(mCostInfoModel.getCompanyDiscountAmount()) && Double.parseDouble(mCostInfoModel.getCompanyDiscountAmount()) > 0) {
                mTvCompanyDiscount.setVisibility(View.VISIBLE);
                mTvCompanyDiscount.setText("企业用车优惠" + mCostInfoModel.getCompanyDiscountAmount() + "元");
            } else {
                mTvCompanyDiscount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            mTvCompanyDiscount.setVisibility(View.GONE);
        }
        optionalBaseServiceListAdapter = new CostDetailsAdapter2(mContext, getCostDetailsList());
        mOptionalBaseListView.setAdapter(optionalBaseServiceListAdapter);

        mVehicleListListData = getCostDetailsList();
        // Scans the cost rows for the service fee and handling fee by name. Example: rows 基本服务费
        // with total "100元" and 手续费 with "20元" give "含服务费100元,手续费20元"; the service fee row also
        // fills serviceCharge and mPtionalPrice.
        if (getCostDetailsList() != null && getCostDetailsList().size() > 0) {
            String basic_price = null;
            String hand_price = null;

            for (int i = 0; i < mVehicleListListData.size(); i++) {
                if (mVehicleListListData.get(i).getCostDesc().equals("基本服务费")) {
                    serviceCharge.setText(mVehicleListListData.get(i).getCostCalcFomula());
                    mPtionalPrice.setText(mVehicleListListData.get(i).getCostTotal());
                    basic_price = mVehicleListListData.get(i).getCostTotal();
                }
                if (mVehicleListListData.get(i).getCostDesc().equals("手续费")) {
                    hand_price = mVehicleListListData.get(i).getCostTotal();
                }
            }

            tvCostSummary.setText("含服务费" + basic_price + ",手续费" + hand_price);
        }
        // Both option adapters share mOptionalAllFeeList, so the isSelect flags set by
        // mUpdateTotalPriceListener are seen by both.
        mOptionalServiceListAdapter = new OptionalServiceListAdapter(this, mOptionalAllFeeList, mUpdateTotalPriceListener);
        mOptionalListView.setAdapter(mOptionalServiceListAdapter);
        mOptionalServiceBottomListAdapter = new OptionalServiceBottomListAdapter(this, mOptionalAllFeeList);
        mOptionalBottomListView.setAdapter(mOptionalServiceBottomListAdapter);

        if (getYhList().size() > 0) {
            layout_yh.setVisibility(View.VISIBLE);
        } else {
            layout_yh.setVisibility(View.GONE);
        }
        mYhListAdapter = new CostDetailsAdapter2(this, getYhList());
        optional_service_list_yh.setAdapter(mYhListAdapter);
        // Rows are added in a fixed order, platform first. Example: both lists non-empty give
        // mCouponIndex1 0 and mCouponIndex2 1; only merchant coupons give mCouponIndex2 0 while
        // mCouponIndex1 stays -1.
        mDiscountListData = new ArrayList<>();
        if (mPtCouponList != null && mPtCouponList.size() > 0) {
            DiscountListBean discountListBean_CouponAll = new DiscountListBean();
            discountListBean_CouponAll.setName("平台优惠券");
            discountListBean_CouponAll.setType(RESULT_COUPON);
            discountListBean_CouponAll.setInvalid(getCxCouponListInvalidCount1());
            mDiscountListData.add(discountListBean_CouponAll);
            mCouponIndex1 = mDiscountListData.indexOf(discountListBean_CouponAll);
        }

        if (mShCouponList != null && mShCouponList.size() > 0) {
            DiscountListBean discountListBean_CouponAll2 = new DiscountListBean();
            discountListBean_CouponAll2.setName("商户优惠券");
            discountListBean_CouponAll2.setType(RESULT_COUPON2);
            discountListBean_CouponAll2.setInvalid(getCxCouponListInvalidCount2());
            mDiscountListData.add(discountListBean_CouponAll2);
            mCouponIndex2 = mDiscountListData.indexOf(discountListBean_CouponAll2);
        }

        mOptionalDiscountListAdapter = new OptionalDiscountListAdapter(this, mDiscountListData);
        mDiscountListView.setAdapter(mOptionalDiscountListAdapter);
        mDiscountListView.setOnItemClickListener(mOnItemClickListener);

        // The list is hidden when neither coupon source has coupons.
        mDiscountListView.setVisibility(mDiscountListData != null && mDiscountListData.size() > 0 ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(mCostInfoModel.getActivityOrderCancelNotice())) {
            mSpringHint.setVisibility(View.VISIBLE);
            mHintText.setText(mCostInfoModel.getActivityOrderCancelNotice());
            try {
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                // A TextView runs its marquee only while selected, so selecting it after 500 ms
                // starts the scrolling notice.
                mHandler.postDelayed(() -> mHintText.setSelected(true), 500);
            } catch (Exception ignored) {

            }
        } else {
            mSpringHint.setVisibility(View.GONE);
        }
        try {
            // Only the first entry of the title object is used: its key becomes one title and its
            // value the other. A null rule or empty policy throws into the catch and leaves these
            // views as laid out.
            for (Map.Entry<String, JsonElement> entry : cancelRule.getCancelPolicy().get(0).getTitle().entrySet()) {
                tvTitleQxsj.setText(entry.getKey());
                tvTitleKfbz.setText(entry.getValue().getAsString());
                break;
            }

            JsonObject descObj = cancelRule.getCancelPolicy().get(0).getDesc();
            recyclerViewQxzc.setLayoutManager(new LinearLayoutManager(this));

            // Each key and value pair of the description object becomes one row of the policy
            // list.
            QuXiaoZhengCeListAdapter personAdapter = new QuXiaoZhengCeListAdapter(new ArrayList<>(descObj.entrySet()));
            recyclerViewQxzc.setAdapter(personAdapter);
        }catch (Exception e){

        }
        if (cancelRule != null) {
            // These rule texts carry HTML markup, which Html.fromHtml renders.
            tvLcxz.setText(Html.fromHtml(cancelRule.getMileageLimit()));
            tvYfxq.setText(Html.fromHtml(cancelRule.getOilFees()));
            tvDfxq.setText(Html.fromHtml(cancelRule.getPowerFees()));
        }

        SpannableString spanString = new SpannableString("我已阅读并同意《聚合租车服务协议》《聚合租车用车规则》");
        // Offsets count characters of the fixed text: the first 7 are plain, 7 to 17 is the first
        // bracketed title and 17 to the end the second, each opening its own provision page. The
        // colour span covers both titles.
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_base)), 7, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                WebviewActivity.start(ChangyouzuOrderConfirmedActivity.this, WebUrls.getLegalProvisionUrl("聚合租车服务协议"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Uses the link colour and removes the underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 7, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                WebviewActivity.start(ChangyouzuOrderConfirmedActivity.this, WebUrls.getLegalProvisionUrl("聚合租车用车规则"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 17, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod lets the clickable spans receive taps.
        mRentalContract.setMovementMethod(LinkMovementMethod.getInstance());
        mRentalContract.setText(spanString);

        // A non-empty message shows the restriction notice; an empty one hides it.
        getLimitText(mDayInfo.getFromCityId(),value -> {
            if(!TextUtils.isEmpty(value)){
                mRlNotify.setVisibility(View.VISIBLE);
                mTvNotify.setText(value);
            }else {
                mRlNotify.setVisibility(View.GONE);
            }
        });
        loadWarningText();
        loadCarOwnerInfo();
    }

    /**
     * Looks up the owner by the store's owner number. A non-empty license shows the provider row
     * with the company name and enables the license viewer; no license or an error hides the row.
     */
    private void loadCarOwnerInfo() {
        QueryTpcCarOwnerInfoReq req = new QueryTpcCarOwnerInfoReq();
        req.setCarOwnerNo(mStoreListBean.getCarOwnerNo());
        subs.add(Network.getBNApi()
                .queryTpcCarOwnerInfo(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(new ProgressSubscriber<QueryTpcCarOwnerInfoResp>(this, false) {
                    @Override
                    public void _onNext(QueryTpcCarOwnerInfoResp queryTpcCarOwnerInfoResp) {
                        ownerLicense = queryTpcCarOwnerInfoResp.getLicense();
                        if (ownerLicense != null && !ownerLicense.isEmpty()) {
                            clServiceProvider.setVisibility(View.VISIBLE);
                            tvServiceProvider.setText(queryTpcCarOwnerInfoResp.getEntName());
                        } else {
                            clServiceProvider.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void _onError(String code, String msg) {
                        clServiceProvider.setVisibility(View.GONE);
                    }
                }));
    }

    private void loadWarningText() {
        subs.add(Network.getBNApi()
                .getConfirmPageParam(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(new ProgressSubscriber<GetConfirmPageParamResp>(this, false) {

                    @Override
                    public void _onNext(GetConfirmPageParamResp getConfirmPageParamResp) {
                        // Shows the returned tips in the marquee; an empty list or an error hides
                        // the warning block.
                        List<String> drunkDrivingTips = getConfirmPageParamResp.getDrunkDrivingTips();
                        if (drunkDrivingTips != null && drunkDrivingTips.size() > 0) {
                            clWarning.setVisibility(View.VISIBLE);
                            mvWarning.startWithList(drunkDrivingTips);
                        } else {
                            clWarning.setVisibility(View.GONE);
                        }
                    }


                    @Override
                    public void _onError(String code, String msg) {
                        clWarning.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * Passes "本城市有限行，请避免违章" to the callback when the city has a valid restriction, and an empty
     * string otherwise. On error the callback is not called, so the notice keeps its layout
     * visibility.
     */
    private void getLimitText(String cityId, Action1<String> action1) {
        QueryCarBanDescribeReq req = new QueryCarBanDescribeReq();
        req.setCityId(cityId);
        Subscription subscribe = Network.getBNApi().queryCarBanDescribe(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(new ProgressSubscriber<QueryCarBanDescribeResp>(mContext, false) {
                    @Override
                    public void _onNext(QueryCarBanDescribeResp resp) {
                        if(resp.getCarBanDescribe() != null && resp.getCarBanDescribe().isValid()){
                            action1.call("本城市有限行，请避免违章");
                        }else {
                            action1.call("");
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {

                    }
                });
        subs.add(subscribe);
    }

    /**
     * Example: "a_b_c" fills the id, driver and bank lines with a, b and c; text without an
     * underscore, fewer than three parts or empty parts leave those lines as laid out. Name, hours
     * and labels follow. An exception is swallowed and can leave the block partly filled.
     */
    private void setOwnerInfo() {
        try {
            mLlTackCarOwner.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mOWnerTackCarInfoText)) {
                if (mOWnerTackCarInfoText.contains("_")) {
                    String[] arrayOwnerInfo = mOWnerTackCarInfoText.split("_");
                    if (arrayOwnerInfo.length >= 3) {
                        if (!TextUtils.isEmpty(arrayOwnerInfo[0])) {
                            mTvOwnerId.setText(arrayOwnerInfo[0]);
                        }
                        if (!TextUtils.isEmpty(arrayOwnerInfo[1])) {
                            mTvOwnerDriver.setText(arrayOwnerInfo[1]);
                        }
                        if (!TextUtils.isEmpty(arrayOwnerInfo[2])) {
                            mTvOwnerBank.setText(arrayOwnerInfo[2]);
                        }

                    }
                }
            }

            mTvOwnerName.setVisibility(View.VISIBLE);
            mTvOwnerTime.setVisibility(View.VISIBLE);
            mTvOwnerTime.setText(mOnerTime);
            if(mCarListBean!=null){
                mTvOwnerName.setText(mCarListBean.getUmOwnerName());
            }
            if(mCarListBean!=null){
                setOwnerCarText(mCarListBean.getLabelNameList());
            }
        } catch (Exception e) {

        }
    }

    //add badge
    private void setOwnerCarText(List<String> labelNameList) {
        // Builds one badge per label, 20 dp high with 6 dp top and end margins; the padding of 10
        // is in pixels. Badges are appended to what the layout already holds.
        if(labelNameList!=null && labelNameList.size()>0){
            mFbLayout.setVisibility(View.VISIBLE);
            for (String label:labelNameList){
                TextView textView = new TextView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.height= AndroidUtils.dip2px(mContext,20);
                params.setMargins(0,AndroidUtils.dip2px(mContext,6),AndroidUtils.dip2px(mContext,6),0);
                textView.setPadding(10, 0, 10, 0);
                textView.setText(label);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setBackground(getDrawable(R.drawable.ldy_shape_rect_corner_green_4));
                textView.setLayoutParams(params);
                mFbLayout.addView(textView);
            }

        }else {
            mFbLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called by OptionalServiceListAdapter when an option is added or removed; the argument list
     * change is what the retrial sends.
     */
    private final OptionalServiceListAdapter.UpdateTotalPriceListener mUpdateTotalPriceListener = new OptionalServiceListAdapter.UpdateTotalPriceListener() {
        @Override
        public void onIncreaseCost(int position, String code) {
            // Adding an option shows the bottom list, marks the item selected and adds its code
            // before the retrial.
            try {

                bottomOpTv.setVisibility(View.VISIBLE);
                mOptionalBottomListView.setVisibility(View.VISIBLE);

                mOptionalAllFeeList.get(position).isSelect = true;
                mArgOptionalCodeList.add(code);
                updateDataFromServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReduceCost(int position, String code) {
            try {

                mOptionalAllFeeList.get(position).isSelect = false;
                // The bottom list is hidden once no optional service is selected.
                boolean anySelected = false;
                for (OptionalFeeListBean fee : mOptionalAllFeeList) {
                    if (fee.isSelect) {
                        anySelected = true;
                    }
                }
                if (!anySelected) {
                    bottomOpTv.setVisibility(View.GONE);
                    mOptionalBottomListView.setVisibility(View.GONE);
                }
                // List.remove(Object) drops only the first matching code.
                mArgOptionalCodeList.remove(code);
                updateDataFromServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Discount row taps go through goToSelectedDiscount with the row position.
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = (parent, view, position, id) -> goToSelectedDiscount(position);

    private void goToSelectedDiscount(int position) {
        // couponType is set before the guard, so getConponText uses the tapped row's type even
        // when the picker does not open. With the enterprise discount on and coupons not allowed
        // with it, taps are ignored.
        DiscountListBean bean = mDiscountListData.get(position);
        couponType = bean.getType();
        switch (bean.getType()) {
            case RESULT_COUPON:
                if (TextUtils.equals(orderRelationType, "1") && !enterpriseAndConpon) {
                    return;
                }
                goToSelectCouponActivity1();
                break;
            case RESULT_COUPON2:
                if (TextUtils.equals(orderRelationType, "1") && !enterpriseAndConpon) {
                    return;
                }
                goToSelectCouponActivity2();
                break;
        }
    }

    /**
     * 当前选择的优惠券类型：200 平台优惠券，201 商户优惠券
     */
    private int couponType = RESULT_COUPON;

    /**
     * 选择租车优惠券
     */
    private void goToSelectCouponActivity1() {
        // Opens the picker with the platform coupons and the current platform selection; its
        // result returns under RESULT_COUPON.
        int type = RESULT_COUPON;
        Intent intent = new Intent(this, SelectCouponNewActivity.class);
        intent.putExtra("cx_coupon_list", (Serializable) mPtCouponList);
        intent.putExtra("selected_new_cx_item_list", mSelectCxNewItem1);
        intent.putExtra("couponType", type);
        intent.putExtra("mTitle", "选择优惠券");
        startActivityForResult(intent, RESULT_COUPON);
    }

    /**
     * 选择租车优惠券
     */
    private void goToSelectCouponActivity2() {
        // Merchant version; the result returns under RESULT_COUPON2.
        int type = RESULT_COUPON2;
        Intent intent = new Intent(this, SelectCouponNewActivity.class);
        intent.putExtra("cx_coupon_list", (Serializable) mShCouponList);
        intent.putExtra("selected_new_cx_item_list", mSelectCxNewItem2);
        intent.putExtra("couponType", type);
        intent.putExtra("mTitle", "选择优惠券");
        startActivityForResult(intent, RESULT_COUPON2);
    }

    /**
     * Counts platform coupons whose valid flag equals "1"; the count is stored on the row through
     * setInvalid. Example: flags "1", "0", "1" give 2.
     */
    private int getCxCouponListInvalidCount1() {
        int cxCoupAll = 0;
        if (mPtCouponList != null && mPtCouponList.size() > 0) {
            for (int i = 0; i < mPtCouponList.size(); i++) {
                RentTrialResp.CxCouponListBean cxbean = mPtCouponList.get(i);
                if (TextUtils.equals(cxbean.getValid(), "1")) {
                    ++cxCoupAll;
                }
            }
        }
        return cxCoupAll;
    }

    /**
     * Same count for merchant coupons.
     */
    private int getCxCouponListInvalidCount2() {
        int cxCoupAll = 0;
        if (mShCouponList != null && mShCouponList.size() > 0) {
            for (int i = 0; i < mShCouponList.size(); i++) {
                RentTrialResp.CxCouponListBean cxbean = mShCouponList.get(i);
                if (TextUtils.equals(cxbean.getValid(), "1")) {
                    ++cxCoupAll;
                }
            }
        }
        return cxCoupAll;
    }

    /**
     * head_back closes with RESULT_OK; tv_text opens the cancellation rule page only when the
     * trial carried a cancel notice.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_text:
                if (!TextUtils.isEmpty(mCostInfoModel.getActivityOrderCancelNotice())) {
                    Intent intent = new Intent(this, WebviewActivity.class);
                    // The current time in the r parameter makes each opened URL different; cityId
                    // is the pickup city.
                    intent.putExtra(Constans.htmlUrlKey, "https://m.carrental.example/modules/carSharing/pages/orderCancelRule.html?r=" + System.currentTimeMillis() + "&cityId=" + mDayInfo.fromCityId);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Not cancelable; its button opens the order list and reports order_arrears_dz.
     */
    private void showPayDebtDialog(String overdraftAmount) {
        AlertDialog alertDialog = new AlertDialog(mContext).build();
        alertDialog.setTitle("温馨提示")
                .setMessage(getResources().getString(R.string.debt_prompt_warn))
                .setPositiveButton("去支付", (view) -> {
                    startActivity(new Intent(mContext, OrderListActivity.class));
                    Statistics.INSTANCE.orderEvent(mContext, "order_arrears_dz");
                })
                .setMessageGravity(Gravity.START)
                .setCancelable(false)
                .show();
    }

    private void showIllgalDialog(PreCheckUserResp.IllegalDebtVO illegalDebtVO) {
        // Offers to pay the violation deposit, passing the amount and violation numbers; the
        // result comes back under request code 100.
        DialogUtils.showCancelableWarningDialog(
                mContext,
                illegalDebtVO.getMsg(),
                "立即缴纳",
                (dialog, view) -> {
                    Intent intent = new Intent(mContext, ViolationDepositInputActivity.class);
                    intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, illegalDebtVO.getIllegalDebtAmount());
                    intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, (ArrayList<String>) illegalDebtVO.getIllegalNoList());
                    startActivityForResult(intent, 100);
                }
        );
    }

    /**
     * 提交订单前检查用车资格
     */
    final void submitOrderToService() {

        // The loading dialog stays up until the qualification check answers.
        LoadingDialog.showLoading(mContext);

        ThirdRentSubmitReq req = new ThirdRentSubmitReq();
        req.orderManageType = orderManageType + "";

        // Pickup and return share the car's current coordinates and addresses, which follow the
        // pickup mode chosen on the page.
        req.carOutLatitude = mCarListBean.getLatitude() + "";
        req.carOutLongitude = mCarListBean.getLongitude() + "";
        req.carInLatitude = mCarListBean.getLatitude() + "";
        req.carInLongitude = mCarListBean.getLongitude() + "";

        req.carOutAddress = mCarListBean.getAddressDetail();
        req.carOutAddressShort = mCarListBean.getAddressSimple();
        req.carInAddress = mCarListBean.getAddressDetail();
        req.carInAddressShort = mCarListBean.getAddressSimple();
        // A non-numeric store id throws NumberFormatException here, before any request is sent.
        req.storeId = Integer.parseInt(mCarListBean.getStoreId());
        req.carModel = mCarListBean.getCarModel();
        req.rentProduct = mPackageId;
        // Same city rule as getRentCarReq: door delivery within range uses the chosen location's
        // city code, otherwise the store's host city.
        if (mStoreListBean != null || choseLocation != null) {
            if (mStoreListBean.getTakeCarWay().equals("3") && mStoreListBean.getBeyondRange().equals("0")) {
                if (isDoor) {
                    req.carOutCityId = choseLocation.getCitycode();
                    req.carInCityId = choseLocation.getCitycode();
                } else {
                    req.carOutCityId = mStoreListBean.getHostCity();
                    req.carInCityId = mStoreListBean.getHostCity();
                }
            } else {
                req.carOutCityId = mStoreListBean.getHostCity();
                req.carInCityId = mStoreListBean.getHostCity();
            }
        }
        // Dates and the price without coupons come from the trial response, so the order matches
        // what was priced.
        req.carOutDateTimeOrder = mCostInfoModel.getCarOutDateTimeOrder();
        req.carInDateTimeOrder = mCostInfoModel.getCarInDateTimeOrder();
        req.totalPriceNoMop = mCostInfoModel.getTotalPriceNoMop();
        Log.d("RentSubmitReq---->>", req.toString());
        List<RentSubmitReq.ActualFee> actualFees = new ArrayList<>();
        //判断是否有authRequestNo
        if ((mDepositWayView.isZmPaySelected() || mDepositWayView.isZmPayNonSelfSelected()) && !TextUtils.isEmpty(authRequestNo)) {
            // Each auth number is attached only when its deposit way is selected and the number
            // exists.
            req.authRequestNo = authRequestNo;
        }
        if (mDepositWayView.isWxPaySelected() && !TextUtils.isEmpty(outOrderNo)) {
            req.outOrderNo = outOrderNo;
        }
        // Every trial fee line goes into actualFeeList with its code, total and count.
        for (int i = 0; i < mSimulaFeeList.size(); i++) {
            SimulaFeeListBean simulaFeeListBean = mSimulaFeeList.get(i);
            RentSubmitReq.ActualFee actualFee = new RentSubmitReq.ActualFee();
            actualFee.code = simulaFeeListBean.getCode();
            actualFee.totalPrice = simulaFeeListBean.getTotalPrice();
            actualFee.count = simulaFeeListBean.getCount();
            actualFees.add(actualFee);
        }
        req.prePayPrice = mCostInfoModel.getPrePayPrice();
        req.actualFeeList = actualFees;
        req.needRecommend = mNeedRecommend;

        if (!TextUtils.isEmpty(carPlateNo)) {
            req.plateNo = carPlateNo;
        }
        req.orderRelationType = orderRelationType;

        // These locals shadow the trial argument fields. They are rebuilt from the current
        // selections and also carry recordID, which the trial lists built in onActivityResult do
        // not set.
        List<RentSubmitReq.ReduceCode> mArgReduceCodeList = new ArrayList<>();
        List<String> mArgNewCouponList = new ArrayList<>();
        if (mSelectCxNewItem1.size() > 0) {
            for (RentTrialResp.CxCouponListBean itemBean : mSelectCxNewItem1) {
                if (TextUtils.equals(itemBean.getCouponType(), "CX")) {
                    RentSubmitReq.ReduceCode ReduceCode = new RentSubmitReq.ReduceCode();
                    try {
                        // An amount that is no whole number, such as "20.5", leaves amount at 0;
                        // recordID still names the coupon.
                        ReduceCode.amount = Integer.parseInt(itemBean.getCouponMoney().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ReduceCode.feeCode = itemBean.getCouponCode();
                    ReduceCode.recordID = itemBean.getCouponSeq();
                    mArgReduceCodeList.add(ReduceCode);
                } else {
                    mArgNewCouponList.add(itemBean.getCouponSeq());
                }
            }
        }

        if (mSelectCxNewItem2.size() > 0) {
            for (RentTrialResp.CxCouponListBean itemBean : mSelectCxNewItem2) {
                if (TextUtils.equals(itemBean.getCouponType(), "CX")) {
                    RentSubmitReq.ReduceCode ReduceCode = new RentSubmitReq.ReduceCode();
                    try {
                        ReduceCode.amount = Integer.parseInt(itemBean.getCouponMoney().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ReduceCode.feeCode = itemBean.getCouponCode();
                    ReduceCode.recordID = itemBean.getCouponSeq();
                    mArgReduceCodeList.add(ReduceCode);
                } else {
                    mArgNewCouponList.add(itemBean.getCouponSeq());
                }
            }
        }
        req.reduceCodeList = mArgReduceCodeList;
        req.newCouponList = mArgNewCouponList;

        req.totalPrice = mTotalPrice;
        req.totalPriceReal = mTotalPriceReal;

        req.businessType = businessType;
        // The qualification request gets the pickup city id by the same rule; extendMsg carries
        // the pickup point as text in the form
        // cityName:<name>,adCode:<code>,longitude:<lon>,latitude:<lat>.
        PreCheckUserReq PreCheckUserReq = new PreCheckUserReq();
        if (mStoreListBean != null) {
            if (mStoreListBean.getTakeCarWay().equals("3") && mStoreListBean.getBeyondRange().equals("0")) {
                if (isDoor) {
                    req.extendMsg = "cityName:"+choseLocation.getCity()+",adCode:"+choseLocation.getCitycode()+",longitude:"+choseLocation.getLon()+",latitude:"+choseLocation.getLat();
                    PreCheckUserReq.setCaroutCityId(choseLocation.getCitycode());
                } else {
                    req.extendMsg = "cityName:"+mStoreListBean.getCityName()+",adCode:"+mStoreListBean.getHostCity()+",longitude:"+mStoreListBean.getLongitude()+",latitude:"+mStoreListBean.getLatitude();
                    PreCheckUserReq.setCaroutCityId(mStoreListBean.getHostCity());
                }
            } else {
                req.extendMsg = "cityName:"+mStoreListBean.getCityName()+",adCode:"+mStoreListBean.getHostCity()+",longitude:"+mStoreListBean.getLongitude()+",latitude:"+mStoreListBean.getLatitude();
                PreCheckUserReq.setCaroutCityId(mStoreListBean.getHostCity());
            }
        }
        req.carOutFlag = mCarListBean.getType();
        req.carNo = mCarListBean.carNo;

        // checkPass picks one outcome in order: a debt above zero, then a violation deposit with
        // an amount, numbers and a message, then the face check; checkFail only shows the message.
        TakeCarQualificationAuth.getInstance().checkQualification(mContext, PreCheckUserReq, new TakeCarQualificationAuth.CheckQualificationLisense() {
            @Override
            public void checkPass(PreCheckUserResp preCheckUserResp) {
                LoadingDialog.dismissLoading();
                HashMap<String, String> map = new HashMap<>(1);
                try {
                    // Amounts are strings parsed as floats; a parse failure lands in the catch and
                    // shows the retry toast.
                    if (preCheckUserResp.umDebtVO != null && Float.parseFloat(preCheckUserResp.umDebtVO.getDebtAmount()) > 0) {
                        showPayDebtDialog(preCheckUserResp.umDebtVO.getDebtAmount());
                        map.put("result", "有欠款");
                    } else if (preCheckUserResp.illegalDebtVO != null && Float.parseFloat(preCheckUserResp.illegalDebtVO.getIllegalDebtAmount()) > 0 && preCheckUserResp.illegalDebtVO.getIllegalNoList().size() > 0 && !TextUtils.isEmpty(preCheckUserResp.illegalDebtVO.getMsg())) {
                        showIllgalDialog(preCheckUserResp.illegalDebtVO);
                        map.put("result", "未缴纳违章押金");
                    } else {
                        checkPhoneDeviceChange(req);
                        map.put("result", "订车通过");
                    }
                    // The result label of the chosen branch is reported under rentday_gopay.
                    Statistics.INSTANCE.shortRentOrderEvent(mContext, "rentday_gopay", map);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.toast(mContext, "用车资格校验失败，请稍后重试");
                }
            }

            @Override
            public void checkFail(String msg) {
                LoadingDialog.dismissLoading();
                DialogUtils.showPositiveDialog(mContext, null, msg, "确定", null);
            }
        }, false);
    }

    /**
     * Decides whether the deposit condition is met. isPayAction holds for the non-self deposit
     * way, a Zm way with an authorization number, a paid regular deposit, or the Wx way with an
     * order number, and then the order is sent. Otherwise the selected way is completed first and
     * the flow comes back through submitOrderToService or onActivityResult. Example: regular
     * deposit selected but unpaid opens the deposit input page.
     */
    private void bookCar(ThirdRentSubmitReq req) {
        boolean isPayAction = mDepositWayView.isNonSelfDepositSelected() || (mDepositWayView.isZmPayNonSelfSelected() && !TextUtils.isEmpty(authRequestNo)) || (mDepositWayView.isPayDepositSelected() && depositPaidCheckResp.isPaid()) || (mDepositWayView.isZmPaySelected() && !TextUtils.isEmpty(authRequestNo)) || (mDepositWayView.isWxPaySelected() && !TextUtils.isEmpty(outOrderNo));
        if (isPayAction) {
            subToServer(req);
        } else if (mDepositWayView.isPayDepositSelected() || mDepositWayView.isNonSelfDepositSelected()) {
            // The deposit is not yet satisfied, so the user pays it first. That page returns under
            // REQUEST_DEPOISIT_CODE, and onActivityResult then resubmits.
            ZXregisterUtils.newInstance().citicMemberSignApply(mContext, isFlag -> {
                Intent intent = new Intent(mContext, GuaranteeDepositInputActivity.class);
                intent.putExtra(GuaranteeDepositInputActivity.THIRD_CAR_EXTRA, true);
                //车辆是否超过10W
                intent.putExtra(GuaranteeDepositInputActivity.HIGH_10W_EXTRA, mCarListBean.isNonSelfCarOver10w());
                startActivityForResult(intent, REQUEST_DEPOISIT_CODE);
            });
        } else if (mDepositWayView.isZmPayNonSelfSelected() || mDepositWayView.isZmPaySelected()) {
            goZmxyAuth();
        } else if (mDepositWayView.isWxPaySelected()) {
            // Wx path: a non-empty number is stored in outOrderNo and the submit flow reruns,
            // after which bookCar sends the order; an empty number ends with a toast.
            LoadingDialog.showLoading(mContext);
            PayUtil.getInstance().checkWechatAuth(mContext, 1, new PayUtil.ResultCallback() {
                @Override
                public void onSuccess(int responseCode, String authNo) {
                    if (!TextUtils.isEmpty(authNo)) {
                        outOrderNo = authNo;
                        submitOrderToService();
                    } else {
                        LoadingDialog.dismissLoading();
                        ToastUtils.toast(mContext, "微信免押失败");
                    }
                }

                @Override
                public void onError(int responseCode, String msg) {
                    LoadingDialog.dismissLoading();
                    if (!TextUtils.isEmpty(msg)) {
                        DialogUtils.showCancelableWarningDialog(mContext, msg, "我知道了", null);
                    }
                }
            });
        }
    }

    /**
     * Request held across the face check, so a RESULT_OK under REQUEST_LIVENESS_CODE can resume
     * bookCar with it.
     */
    private ThirdRentSubmitReq mRentSubmitReq;

    /**
     * Stores the request, then asks FaceAuthHelper about a face check for the pickup city with
     * type "0"; a true result continues straight to bookCar.
     */
    private void checkPhoneDeviceChange(ThirdRentSubmitReq mRentSubmitReq) {
        this.mRentSubmitReq = mRentSubmitReq;
        CheckIsNeedFaceDetectReq req = new CheckIsNeedFaceDetectReq();
        req.setType("0");
        req.setCityId(mDayInfo.fromCityId);
        FaceAuthHelper.getInstance().checkFaceDetect(mContext, null, req, REQUEST_LIVENESS_CODE, "短租", null, null, null, isFlag -> {
            if (isFlag) {
                bookCar(mRentSubmitReq);
            }
        });
    }

    /**
     * Sends the order. On success the deposit view opens its pay page, an EmptyModelP event is
     * posted, the user goes to order details or the payment page, and need_updata is sent through
     * RxBus.
     */
    private void subToServer(ThirdRentSubmitReq req) {
        Subscription childSub = Network.getBNApi().thirdRentSubmit(new OutMessage<>(req)).compose(new ResponseTransformer(this, 111).transformer()).subscribe(new ProgressSubscriber<RentSubmitResp>(this, true) {
            @Override
            public void _onNext(RentSubmitResp rentSubmitResp) {
                if (rentSubmitResp != null) {
                    mDepositWayView.openPayPage();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EmptyModelP());
                    // Example: prepay "0" with online pay not enabled, or prepay "0" with a real
                    // total of "0", goes to order details; a prepay of "200" opens the payment
                    // page and closes this one. Amounts are parsed as doubles, so a non-numeric
                    // value throws inside the subscriber.
                    if ((Double.parseDouble(mCostInfoModel.getPrePayPrice()) <= 0 && !TextUtils.equals(mCostInfoModel.onlinePay.getEnableOnlinePay(), "1")) || (Double.parseDouble(mCostInfoModel.getPrePayPrice()) <= 0 && Double.parseDouble(mTotalPriceReal) <= 0)) {
                        goOrderDetail(rentSubmitResp.orderNo, true);
                    } else {
                        Intent intent = new Intent(ChangyouzuOrderConfirmedActivity.this, AsynPayRihtNowActivity.class);
                        intent.putExtra("orderInfoNumber", rentSubmitResp.orderNo);
                        intent.putExtra("orderType", "0");
                        intent.putExtra("assoAppName", "order");
                        intent.putExtra("paymentType", "0");
                        intent.putExtra("toDetail", true);
                        intent.putExtra("jump", 10);
                        startActivity(intent);
                        finish();
                    }
                    RxBus.getInstance().send("need_updata", "hello RxBus!");
                }
            }

            @Override
            public void _onError(String code, String msg) {
                DialogUtils.showPositiveDialog(mContext, null, msg, "确定", null);
            }
        });
        subs.add(childSub);
    }

    /**
     * Opens order details through HomeActivity, passing the order number and the success flag.
     */
    private void goOrderDetail(String orderNo, boolean reserve_success) {
        Intent intent = new Intent(mContext, OrderDetailsMixActivity.class);

        intent.putExtra("orderinfoid", orderNo);
        intent.putExtra("reserve_success", reserve_success);
        HomeActivity.startWithActivityName(mContext, OrderDetailsMixActivity.class, intent);

    }

    /**
     * A cancel returns at once. With RESULT_OK the deposit and liveness codes resume the submit
     * flow; then, when data is present, coupon, city and store results update the arguments and
     * rerun the trial.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_DEPOISIT_CODE) {
                // Needs both earlier responses: the paid check is marked paid locally and the
                // deposit view redrawn before the submit flow reruns. If either is missing,
                // nothing is resubmitted.
                if (depositPaidCheckResp != null && depositWayStatusResp != null) {
                    depositPaidCheckResp.setPaied();
                    mDepositWayView.setStatusDatas(depositPaidCheckResp, depositWayStatusResp.isShowWxDepositWay());
                    submitOrderToService();
                }
            } else if (requestCode == REQUEST_LIVENESS_CODE && this.mRentSubmitReq != null) {
                bookCar(mRentSubmitReq);
            }
            if (data != null) {
                switch (requestCode) {
                    case RESULT_COUPON:
                        List<RentTrialResp.CxCouponListBean> list1 = (List<RentTrialResp.CxCouponListBean>) data.getSerializableExtra("select_nc_coupon");
                        // An empty pick clears a previous selection and refreshes; an empty pick
                        // with nothing selected before changes nothing.
                        if (list1.size() == 0) {
                            if (mSelectCxNewItem1.size() != 0) {//说明之前有选中，进行刷新
                                restoreStatus1();
                                updateDataFromServer();
                            }
                        } else {
                            // restoreStatus1 removes the old entries before the new ones are
                            // added, so picks do not pile up across visits to the picker.
                            restoreStatus1();
                            mSelectCxNewItem1.clear();
                            mSelectCxNewItem1.addAll(list1);
                            for (int i = 0; i < mSelectCxNewItem1.size(); i++) {
                                RentTrialResp.CxCouponListBean itemBean = mSelectCxNewItem1.get(i);
                                // CX coupons become reduce codes with an integer amount; other
                                // coupons go by their sequence into the new coupon list.
                                if (TextUtils.equals(itemBean.getCouponType(), "CX")) {
                                    RentCarReq.ReduceCode ReduceCode = new RentCarReq.ReduceCode();
                                    try {
                                        ReduceCode.amount = Integer.parseInt(itemBean.getCouponMoney().trim());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    ReduceCode.feeCode = itemBean.getCouponCode();
                                    mArgReduceCodeList.add(ReduceCode);
                                } else {
                                    mArgNewCouponList.add(itemBean.getCouponSeq());
                                }
                            }
                            updateDataFromServer();
                        }
                        break;
                    case RESULT_COUPON2:
                        List<RentTrialResp.CxCouponListBean> list2 = (List<RentTrialResp.CxCouponListBean>) data.getSerializableExtra("select_nc_coupon");
                        if (list2.size() == 0) {
                            if (mSelectCxNewItem2.size() != 0) {//说明之前有选中，进行刷新
                                restoreStatus2();
                                updateDataFromServer();
                            }
                        } else {
                            restoreStatus2();
                            mSelectCxNewItem2.clear();
                            mSelectCxNewItem2.addAll(list2);
                            for (int i = 0; i < mSelectCxNewItem2.size(); i++) {
                                RentTrialResp.CxCouponListBean itemBean = mSelectCxNewItem2.get(i);
                                if (TextUtils.equals(itemBean.getCouponType(), "CX")) {
                                    RentCarReq.ReduceCode ReduceCode = new RentCarReq.ReduceCode();
                                    try {
                                        ReduceCode.amount = Integer.parseInt(itemBean.getCouponMoney().trim());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    ReduceCode.feeCode = itemBean.getCouponCode();
                                    mArgReduceCodeList2.add(ReduceCode);
                                } else {
                                    mArgNewCouponList2.add(itemBean.getCouponSeq());
                                }
                            }
                            updateDataFromServer();
                        }
                        break;
                    case RESULT_DIFFRENT_CITY:
                        // A city equal to the planned return city is stored without a retrial;
                        // getRentCarReq applies it at the next trial through setSourceChange.
                        openedCityBean = data.getParcelableExtra("OpenedCityBean");

                        try {
                            if (openedCityBean != null && !TextUtils.equals(openedCityBean.getCityId(), mDayInfo.toCityId)) {
                                updateDataFromServer();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case REQUEST_TACK_STORE:
                        // A store with a name is shown at once and applied by getRentCarReq on the
                        // retrial.
                        tackCarStore = (ParkBean) data.getSerializableExtra("park_info");
                        if (tackCarStore != null && !TextUtils.isEmpty(tackCarStore.getParkName())) {
                            mTakeCarStore.setText(tackCarStore.getParkName());
                            updateDataFromServer();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Sets a row's description and puts the same object back at its index, keeping the row order,
     * then redraws the list; a negative index or an empty list changes nothing.
     */
    private void updateDescStr(int index, String str) {
        try {
            if (mDiscountListData != null && mDiscountListData.size() > 0 && index >= 0) {
                DiscountListBean bean = mDiscountListData.get(index);
                bean.setDesc(str);
                mDiscountListData.remove(index);
                mDiscountListData.add(index, bean);
                mOptionalDiscountListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the platform row's count at its index; the refresh path redraws the list
     * afterwards.
     */
    private void updateConponInvalide1(int cxCouponListInvalidCount) {
        try {
            if (mDiscountListData != null && mDiscountListData.size() > 0 && mCouponIndex1 >= 0) {
                DiscountListBean bean = mDiscountListData.get(mCouponIndex1);
                bean.setInvalid(cxCouponListInvalidCount);
                mDiscountListData.remove(mCouponIndex1);
                mDiscountListData.add(mCouponIndex1, bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merchant counterpart of updateConponInvalide1.
     */
    private void updateConponInvalide2(int cxCouponListInvalidCount) {
        try {
            if (mDiscountListData != null && mDiscountListData.size() > 0 && mCouponIndex2 >= 0) {
                DiscountListBean bean = mDiscountListData.get(mCouponIndex2);
                bean.setInvalid(cxCouponListInvalidCount);
                mDiscountListData.remove(mCouponIndex2);
                mDiscountListData.add(mCouponIndex2, bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes the platform selection. The reduce list is walked from the end so removing an entry
     * does not shift those not yet visited; only entries with fee codes O1906, O1907 or O1908 are
     * removed. The coupon id list is cleared and the row text emptied. Without a current selection
     * nothing happens.
     */
    private void restoreStatus1() {
        if (mSelectCxNewItem1.size() > 0) {
            mSelectCxNewItem1.clear();
            for (int i = mArgReduceCodeList.size() - 1; i >= 0; i--) {
                RentCarReq.ReduceCode reduceCode = mArgReduceCodeList.get(i);
                if (reduceCode.feeCode.equals("O1906") || reduceCode.feeCode.equals("O1907") || reduceCode.feeCode.equals("O1908")) {
                    mArgReduceCodeList.remove(i);
                }
            }
            mArgNewCouponList.clear();
            updateDescStr(mCouponIndex1, "");
        }
    }

    /**
     * Merchant counterpart of restoreStatus1.
     */
    private void restoreStatus2() {
        if (mSelectCxNewItem2.size() > 0) {
            mSelectCxNewItem2.clear();
            for (int i = mArgReduceCodeList2.size() - 1; i >= 0; i--) {
                RentCarReq.ReduceCode reduceCode = mArgReduceCodeList2.get(i);
                if (reduceCode.feeCode.equals("O1906") || reduceCode.feeCode.equals("O1907") || reduceCode.feeCode.equals("O1908")) {
                    mArgReduceCodeList2.remove(i);
                }
            }
            mArgNewCouponList2.clear();
            updateDescStr(mCouponIndex2, "");
        }
    }

    /**
     * Builds the price rows: O19 codes go to getYhList instead, and options listed in the trial's
     * optional fee list are left to the option lists.
     */
    public ArrayList<CostDetailsBean> getCostDetailsList() {
        ArrayList<CostDetailsBean> alist = new ArrayList<>();
        if (mSimulaFeeList != null && mSimulaFeeList.size() > 0) {
            for (int i = 0; i < mSimulaFeeList.size(); i++) {
                SimulaFeeListBean bean = mSimulaFeeList.get(i);
                if (bean.getCode() != null && bean.getCode().startsWith("O19")) {
                    continue;
                }
                List<String> codeList = getSelectOptionCodes();
                if (codeList.size() > 0) {//已选的可选服务不在这里显示
                    if (codeList.contains(bean.getCode())) {
                        continue;
                    }
                }

                if (TextUtils.equals("O1905", bean.getCode())) {

                    CostDetailsBean mBean = new CostDetailsBean();
                    mBean.setCostCode(bean.getCode());
                    mBean.setCostDesc(bean.getName());
                    mBean.setCostCalcFomula("");
                    mBean.setCostTotal("-0元");
                    mBean.setColor("#0692fe");
                    alist.add(mBean);

                } else {

                    CostDetailsBean mBean = new CostDetailsBean();
                    mBean.setCostCode(bean.getCode());
                    mBean.setCostDesc(bean.getName());

                    mBean.setCostCalcFomula(TextUtils.isEmpty(bean.getPriceCalcFomula()) ? "" : bean.getPriceCalcFomula());
                    // A line without a formula is shown as a reduction. Example: total "30" with a
                    // formula shows "30元"; without one, "-30元".
                    String totalPrice = TextUtils.isEmpty(bean.getPriceCalcFomula()) ? ("-" + bean.getTotalPrice() + "元") : (bean.getTotalPrice() + "元");
                    mBean.setCostTotal(totalPrice);
                    alist.add(mBean);
                }
            }

        }

        return alist;
    }

    /**
     * Collects the O19 fee lines as red reduction rows named by their full name; example: total
     * "15" shows "-15元".
     */
    public ArrayList<CostDetailsBean> getYhList() {
        ArrayList<CostDetailsBean> alist = new ArrayList<>();
        if (mSimulaFeeList != null && mSimulaFeeList.size() > 0) {
            for (int i = 0; i < mSimulaFeeList.size(); i++) {
                SimulaFeeListBean bean = mSimulaFeeList.get(i);

                if (bean.getCode() != null && bean.getCode().startsWith("O19")) {
                    CostDetailsBean mBean = new CostDetailsBean();
                    mBean.setCostCode(bean.getCode());
                    mBean.setCostDesc(bean.getFullName());
                    mBean.setCostCalcFomula("");
                    mBean.setCostTotal("-" + bean.getTotalPrice() + "元");
                    mBean.setColor("#FF0000");
                    alist.add(mBean);
                }
            }

        }

        return alist;
    }

    //获取已选的
    public List<String> getSelectOptionCodes() {
        // Codes come from the latest trial's optional fee list, not from mArgOptionalCodeList; the
        // list is empty before the first trial.
        List<String> list = new ArrayList<>();
        if (mCostInfoModel != null && mCostInfoModel.getOptionalFeeList() != null && mCostInfoModel.getOptionalFeeList().size() > 0) {
            for (int j = 0; j < mCostInfoModel.getOptionalFeeList().size(); j++) {
                list.add(mCostInfoModel.getOptionalFeeList().get(j).getCode());
            }
        }
        return list;
    }

    /**
     * Marks each option selected exactly when its code is in codes; both lists must be non-null.
     */
    public void selectedOptionalFee(List<String> codes) {
        for (int i = 0, size = mOptionalAllFeeList.size(); i < size; i++) {
            OptionalFeeListBean feeItem = mOptionalAllFeeList.get(i);
            feeItem.isSelect = codes.contains(feeItem.getCode());
        }
    }

    /**
     * Sent as the string "1" in the trial, submit and rule page requests.
     */
    private final int orderManageType = 1;
    /**
     * 是否上门取送车
     */
    private boolean isDoor;
    /**
     * Location chosen for door delivery, read from the choseLocation extra; its city, building,
     * address and coordinates are used whenever isDoor is true.
     */
    private MyLocation choseLocation;
    private List<CarImageByCarModelResp.FileBean> fileBeans = new ArrayList<>();//车辆图片列表

    /**
     * Reports the city, car, owner and offline deposit with the pay click. A missing deposit
     * response throws inside the try and drops the event without stopping the submit.
     */
    final void reportBookEvent() {
        try {
            HashMap<String, String> map = new HashMap<>(5);
            if (mDayInfo != null) {
                map.put("cityName", mDayInfo.fromCityName);
            }
            if (mCarListBean != null) {
                map.put("carTypeName", mCarListBean.getModelName());
                map.put("ownerName", mCarListBean.getUmOwnerName());
            }
            map.put("depositAmount", nonselfCarDepositResp.getOfflineDeposit());
            Statistics.INSTANCE.appExperienceEvent(mContext, "rentCar_cooperation_clickPayOrder", map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts trial coupons into the bean type used by the picker and the count methods. The
     * coupon id fills both rulesId and couponSeq, and the illustrate text fills both desc and
     * remark. Null or empty input gives an empty list, never null.
     */
    private List<RentTrialResp.CxCouponListBean> changeNew2Old(List<ThirdRentTrialResp.NewCouponListBean> newList) {

        if ((newList != null && newList.size() > 0)) {
            List<RentTrialResp.CxCouponListBean> mCxCouponList = new ArrayList<>();
            for (ThirdRentTrialResp.NewCouponListBean bean : newList) {
                RentTrialResp.CxCouponListBean cxbean = new RentTrialResp.CxCouponListBean();
                cxbean.setCouponMoney(bean.getCouponAmount());
                cxbean.setCouponCondition(bean.getCouponCondition());
                cxbean.setStoreName(bean.getStoreName());
                cxbean.setRulesId(bean.getCouponId());
                cxbean.setName(bean.getCouponName());
                cxbean.setDesc(bean.getIllustrate());
                cxbean.isShare = bean.getIsShare();
                cxbean.setCouponType(bean.getCouponType());
                cxbean.setCouponCode(bean.getCouponCode());
                cxbean.setStaValidityDate(bean.getStaValidityDate());
                cxbean.setEndValidityDate(bean.getEndValidityDate());
                cxbean.setRemark(bean.getIllustrate());
                cxbean.setValid(bean.getValid());
                cxbean.setCouponSeq(bean.getCouponId());
                cxbean.setLimitMessage(bean.getLimitMessage());
                mCxCouponList.add(cxbean);
            }
            return mCxCouponList;
        }

        return new ArrayList<>();
    }

    /**
     * Provider row and name, filled by loadCarOwnerInfo; a tap on the name opens the owner's
     * license image.
     */
    private TextView tvServiceProvider;
    private ConstraintLayout clServiceProvider;
}
