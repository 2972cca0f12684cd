/*
 * Runs the order confirmation screen for a rental. It prices the chosen car with a trial request
 * and lets the user change optional services, a promotion or coupons, the enterprise discount, the
 * return city and the pick-up park, and then submits the order. Loading is a chain of callbacks:
 * getCarefreeService leads to queryWxDepositWayStatus, depositPaidCheck and getConfirmedData, and
 * for nonzero orderManageType also to ownerFlaMap, before the state view is set to SUCCESS and
 * getSuccessView builds the page from the fields that chain filled. Each later change goes through
 * updateDataFromServer, which reruns the trial with mIsUpdateData set, so the accumulated mArg
 * lists are kept and only totals and rows are refreshed. Submitting runs submitOrderToService, a
 * qualification check, a face check and bookCar, which either sends the order or first collects a
 * deposit or a deposit-free authorization and then calls submitOrderToService again.
 */
package com.zendalia.qhzc.ui.timerent;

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
import android.view.ViewGroup;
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
import com.zendalia.qhzc.adapter.hourRent.HourRentOptionalServiceListAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.CostDetailsBean;
import com.zendalia.qhzc.bean.DiscountListBean;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.changyouzu.CYZCarPriceGatherResp;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.ProtocolsReq;
import com.zendalia.qhzc.model.ProtocolsResp;
import com.zendalia.qhzc.model.ProvisionListReq;
import com.zendalia.qhzc.model.ProvisionListResp;
import com.zendalia.qhzc.model.RentCarReq;
import com.zendalia.qhzc.model.RentSubmitReq;
import com.zendalia.qhzc.model.RentSubmitResp;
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
import com.zendalia.qhzc.ui.wallet.GuaranteeDepositInputActivity;
import com.zendalia.qhzc.ui.wallet.ViolationDepositInputActivity;
import com.zendalia.qhzc.utils.AndroidUtils;
import com.zendalia.qhzc.utils.CarModelPicsHelper;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.TelephonyUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.utils.ZXregisterUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.DepositWayView;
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
import qhzc.zendalia.com.model.DepositPaidCheckResp;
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
import qhzc.zendalia.com.widget.CustomDialog;
import qhzc.zendalia.com.widget.TitleBar;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 确认订单页面
 */
public class HourRentOrderConfirmedActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {

    /**
     * Intent extra keys. BUSINESSTYPE chooses the request builder in getConfirmedData ("0", "4" or
     * "5") and several display branches. ISMANMADE, MANMADETEXT and MANMADEPHONE drive the manual
     * pick-up notice that initData adds next to the car name.
     */
    public static final String BUSINESSTYPE = "businessType";
    public static final String ISMANMADE = "isManMade";
    public static final String MANMADETEXT = "ManMadeText";
    public static final String MANMADEPHONE = "ManMadePhone";
    public static final String SETMEALTEXT = "MealText";
    /**
     * Serves both as the request code for the promotion picker and as the row type of the
     * promotion entry in mDiscountListData, so goToSelectedDiscount switches on row type with
     * these constants. RESULT_COUPON plays the same two roles for the coupon row, and
     * setDiscountItemChange compares against the literal values 100 and 200.
     */
    private static final int RESULT_DISCOUNT = 100;
    public static final int RESULT_COUPON = 200;
    /**
     * Request code for the return-city chooser opened by getDifferentCity. Its result sets
     * openedCityBean, which setSourceChange then writes into every later trial request.
     */
    private static final int RESULT_DIFFRENT_CITY = 400;

    /**
     * Request codes for the deposit input page, the face check and the pick-up park picker.
     * onActivityResult resumes the submit flow for the first two and recalculates the price for
     * the third.
     */
    public static final int REQUEST_DEPOISIT_CODE = 500;
    public static final int REQUEST_LIVENESS_CODE = 600;
    public static final int REQUEST_TACK_STORE = 700;

    /**
     * Used both as the token searched for in the cached "switch_conf" string by initTitle and as
     * the event name logged when the title bar service icon is tapped.
     */
    private final static String FS_NOW_TAG = "confirmOrder";

    /**
     * Extra holding the order management type. Each request builder reads it with a default of 0,
     * and loadProtocolList and getReimburse read it straight from the intent because they run
     * before any builder has set the field.
     */
    public static final String ORDERMANAGETYPE = "orderManageType";//订单管理类型
    /**
     * Extra for the enterprise benefits bean. initData reads it once to copy the two enterprise
     * flags and to show or hide the enterprise row.
     */
    public static final String ENTERPRISE_DISCOUNT = "enterprise_discount";
    private TitleBar mTitleBar;
    private ImageView mCarPic;
    private TextView mCarName;
    private TextView mCarInfo;
    private TextView mRentHours;
    private TextView mTakeCarDateTime;
    private TextView mTakeCarStore;
    private LinearLayout mLlBackStore;
    private TextView mIntroduceService;
    private NoScrollListView mOptionalListView;
    private NoScrollListView mOptionalBaseListView;
    private NoScrollListView mDiscountListView;
    private TextView mRentalContract;
    private TextView mTotalCostAll;
    private TextView mTvCompanyDiscount;
    private TextView mTvOwnerTime;
    private TextView mGoToPay;
    private LinearLayout mSpringHint;
    private TextView mHintText;
    private ConstraintLayout clWarning;
    private MarqueeView mvWarning;

    private TextView mTvTackCity;
    private TextView mTvBackCity;
    private TextView mTvMealText;
    private TextView mTvManMadeText;
    private FrameLayout mFlManMade;
    private TextView tvReinurse;
    private TextView mCarPlate;
    private TextView mTvEnterprise;
    private RelativeLayout mRlenterprise;
    CheckBox mCheckBoxEnterprise;
    private FrameLayout mflEnterprise;
    private TextView mTvCarType;
    private TextView mTvOwnerId;
    private TextView mTvOwnerDriver;
    private TextView mTvOwnerBank;
    /**
     * Request that last passed the qualification check. checkPhoneDeviceChange stores it so that a
     * successful face check result arriving in onActivityResult can still call bookCar with it.
     */
    private RentSubmitReq mRentSubmitReq;
    private LinearLayout mLlTackCarOwner;
    private TextView mTvOwnerName;
    private TextView mTvNotify;
    private RelativeLayout mRlNotify;
    /*付押方式*/
    DepositWayView mDepositWayView;
    private TextView mTvRentHourTips;
    /**
     * Return-city choices, fetched once by getDifferentCity and reused on later taps without a new
     * request.
     */
    private ArrayList<OpenedCityBean> datas;
    private CheckBox mCheckBox;

    /**
     * Both flags are copied from the enterprise benefits extra in initData. setDiscountItemChange
     * and goToSelectedDiscount consult them only while orderRelationType is "1".
     */
    public boolean enterpriseAndActivity = false;//下单时如果开启了企业套餐 判断是否支持同时使用活动 根据结果开启提示
    public boolean enterpriseAndConpon = false;//下单时如果开启了企业套餐 判断是否支持同时使用优惠券 根据结果开启提示
    /**
     * Latest trial pricing response. It is replaced on every getConfirmedData success and read for
     * totals, the order window, fee lines, the cancel notice and the prepay price at submit;
     * initData dereferences it directly, so it must be set before the page is built.
     */
    RentTrialResp mCostInfoModel;

    private EnterpriseBenefitsBean enterpriseBenefitsBean;
    /**
     * Deposit status from depositPaidCheck. onActivityResult marks it paid after the deposit page
     * returns, which lets bookCar take the submit branch on the retry.
     */
    private DepositPaidCheckResp depositPaidCheckResp;
    private OpenedCityBean openedCityBean;
    private ParkBean tackCarStore;
    /**
     * Deposit response for nonzero order types, set by ownerFlaMap. It feeds the non-self deposit
     * view in initData and the deposit amount in reportBookEvent.
     */
    NonselfCarDepositResp nonselfCarDepositResp;
    /**
     * Deposit-free status from queryWxDepositWayStatus. It stays null when no city id was found or
     * the query failed, and initData then leaves the type 0 deposit view unfilled.
     */
    private WxDepositWayStatusResp depositWayStatusResp;

    private TextView mTvReinurseDesc;
    /**
     * Assigned from the intent at the start of each getConfirmedData, before the request builders
     * run, so initServerList already sees the current value when it chooses the preselected
     * service code.
     */
    private String businessType;//类型  如果是0表示日租车 4是即时租车 5：时租
    private String mNeedRecommend;
    /**
     * Start and end strings for businessType "5", built by getHourRentCarReq only when the
     * dateCreated extra is nonzero. initData, goStore and submitOrderToService reuse them because
     * hourly times are computed locally rather than taken from the trial.
     */
    private String carInDateTimeStr;
    private String carOutDateTimeStr;
    /**
     * Hour counts from the minRentHour and turnDayRentHour extras, defaulting to 4 and 8. The
     * first sets the window length and the submitted rentHour; both appear in the header and tip
     * text in initData.
     */
    private int minRentHour;
    private int turnDayHour;
    /**
     * Filled asynchronously by getConfigText. initData shows it as HTML only if it arrived before
     * the page was built.
     */
    private String reimburseTxt;

    private TextView tvUseCarRule;
    private TextView tvSafeDriveCommitment;

    int orderManageType = 0;//订单管理的类型（0-自营1-聚合2-散客）

    /********************************************聚合优化 owner******************************************************/


    private CarList.ModelListBean mCarListBean;
    private SelectCarBean mDayInfo;
    private String mAddress;
    /**
     * Total shown in mTotalCostAll, refreshed on every trial success. The submit request carries
     * it and mTotalPriceReal exactly as the last trial returned them.
     */
    private String mTotalPrice;
    /**
     * 实际支付价格
     */
    String mTotalPriceReal;

    private PromotionListBean mPromotionBean;// 选中的优惠活动
    private List<PromotionListBean> mPromotionList;
    private List<RentTrialResp.CxCouponListBean> mCxCouponList;
    private List<RentTrialResp.CouponListBean> mSelectCashCouponItem;
    /**
     * Selections that feed every trial request. initServerList creates them once on the first
     * load; afterwards they are edited in place by the option adapter callbacks, onActivityResult,
     * clearActivity, clearConpon and restoreStatus.
     */
    private List<String> mArgOptionalCodeList;
    private List<RentCarReq.Promotion> mArgPromotionList;
    private List<RentCarReq.ReduceCode> mArgReduceCodeList;
    private List<String> mArgNewCouponList;

    private List<SimulaFeeListBean> mSimulaFeeList;// 所有计算好的费用
    private List<OptionalFeeListBean> mOptionalFeeList;// 可选增值服务
    private CostDetailsAdapter2 optionalBaseServiceListAdapter;
    /**
     * Stays -1 when no coupon row was added, in which case updateCouponInvalide and updateDescStr
     * skip their work.
     */
    private int mCouponIndex = -1;//点击优惠券位置 用户刷新优惠券不可用数量
    /**
     * Position of the promotion row in mDiscountListData, or -1 when the trial offered no
     * promotions. restoreStatus and the promotion result use it to rewrite that row's description.
     */
    private int mDiscountIndex = -1;

    
    /**确定是哪个优惠活动被选中了,如果没有选中,从接口中请求时,此数值应为-1*/
    private int mDiscountSelectedId = -1;


    /**
     * Loads model pictures when the car image is tapped; destroyed in onDestroy.
     */
    private final CarModelPicsHelper carModelPicsHelper = new CarModelPicsHelper(this);


    //优惠券，组装数据提交用和带回来显示用的活动参与对象
    private final ArrayList<RentTrialResp.CxCouponListBean> mSelectCxNewItem = new ArrayList<>();
    private String mUseMopCXAmountText;//优惠券抵扣金额文案

    /**
     * Protocol ids from loadProtocolList, sent after a successful order by submitProtocolConfirm.
     * The field stays null until that request returns.
     */
    private List<ProtocolsReq.Protocol> protocols;

    /**
     * 如果是更新数据,就不重新设置参数了, 在初始化界面时也不会走费用计算的方法
     */
    private boolean mIsUpdateData = false;
    private final int mCashCouponAll = 0;// 现金券抵扣总金额

    /**
     * "1" while the enterprise checkbox is on and "0" otherwise. Every trial and submit request
     * carries it, and goToSelectedDiscount blocks rows by comparing it with "1".
     */
    public String orderRelationType = "0";

    private OptionalDiscountListAdapter mOptionalDiscountListAdapter;
    private ArrayList<DiscountListBean> mDiscountListData;
    private HourRentOptionalServiceListAdapter mOptionalServiceListAdapter;

    private String carPlateNo;
    private OpenedCityBean newOpenedCityBean;
    private ParkBean newParkBean;
    /**芝麻免押授权的订单编号 */
    private String authRequestNo;
    private String outOrderNo;//微信支付分免押订单号
    /**
     * Static, so all instances share it. onDestroy removes its pending callbacks and nulls it, and
     * initData creates a new one when it needs one.
     */
    private static Handler mHandler;//处理循环播放textview

    private CYZCarPriceGatherResp.StoreListBean mStoreListBean;
    private MyLocation choseLocation;

    //owner信息
    private String mOwnerTackCarInfoText;
    /**
     * Business hours text built by ownerFlaMap. A non-empty value is one of the three conditions
     * for switching a nonzero-type page to SUCCESS.
     */
    private String mOwnerTime;
    private TextView mTvOrderManageType;
    private ImageView mIvTakcStoreArrRight;
    private LinearLayout mLlTackStore;
    private TextView mTvTackDesc;
    private ImageView mIvTackIcon;
    private TextView mTvCharginDesc;
    private TextView mTvBackText;
    private FlexboxLayout mFbLayout;

    /**
     * Builds the trial request for businessType "0" from the carInfo and dayInfo extras. mDayInfo
     * is read again from the intent on every call, so a park picked through REQUEST_TACK_STORE has
     * to be copied again on each recalculation; setSourceChange then overrides the return city if
     * another one was chosen. Type 0 orders carry park ids, type 1 takes its cities from the
     * storeCarInfo extra, and every nonzero type also sends car number, plate and store id.
     */
    private RentCarReq getRentCarReq() {
        // Must run before the mArg lists are read below. On the first load it creates them; on
        // updates it leaves the user's selections intact.
        initServerList();
        Intent intent = getIntent();
        mCarListBean = (CarList.ModelListBean) intent.getSerializableExtra("carInfo");
        mDayInfo = (SelectCarBean) intent.getSerializableExtra("dayInfo");
        String packageId = intent.getStringExtra("packageId");
        String customPackageId = intent.getStringExtra("customPackageId");
        mNeedRecommend = intent.getStringExtra("needRecommend");

        orderManageType = getIntent().getIntExtra(ORDERMANAGETYPE, 0);
        // The picked park becomes both pick-up and return point, with its coordinates copied to
        // both ends, so the order starts and ends at the same park.
        if (tackCarStore != null && !TextUtils.isEmpty(tackCarStore.getParkNo()) && !TextUtils.isEmpty(tackCarStore.getParkName())) {
            mDayInfo.fromDeptNo = tackCarStore.getParkNo();
            mDayInfo.fromDeptName = tackCarStore.getParkName();
            mDayInfo.toDeptNo = tackCarStore.getParkNo();
            mDayInfo.toDeptName = tackCarStore.getParkName();
            mDayInfo.startLating = tackCarStore.getLatitude();
            mDayInfo.startlongtitue = tackCarStore.getLongitude();
            mDayInfo.endLating = tackCarStore.getLatitude();
            mDayInfo.endlongtitue = tackCarStore.getLongitude();
        }

        // Runs after the park copy, so a different return city chosen by the user still replaces
        // the return side and clears the return park just written.
        setSourceChange();

        RentCarReq rentCarReq = new RentCarReq();
        rentCarReq.orderManageType = orderManageType + "";
        if (mCarListBean != null) {
            rentCarReq.carModel = mCarListBean.getCarModel();
            rentCarReq.carOutFlag = mCarListBean.getType();
        }

        rentCarReq.rentProduct = packageId;
        if (mDayInfo != null && !TextUtils.isEmpty(mDayInfo.fromTime)) {
            rentCarReq.carOutDateTimeOrder = mDayInfo.fromTime;
            rentCarReq.carInDateTimeOrder = mDayInfo.toTime;
        }

        rentCarReq.needRecommend = mNeedRecommend;
        rentCarReq.optionalCodeList = mArgOptionalCodeList;//车辆可选费用
        rentCarReq.promotionList = mArgPromotionList;

        rentCarReq.reduceCodeList = mArgReduceCodeList;
        rentCarReq.customPackageId = customPackageId;
        rentCarReq.newCouponList = mArgNewCouponList;

        rentCarReq.orderRelationType = orderRelationType;
        rentCarReq.setBusinessTypeAfterRent();
        // Type 1 takes both cities from the store's host city. Other types use the day info
        // cities, and only type 0 adds park ids, because nonzero types identify the car by number
        // and store instead.
        if (orderManageType == 1) {
            mStoreListBean = (CYZCarPriceGatherResp.StoreListBean) getIntent().getSerializableExtra("storeCarInfo");
            choseLocation = getIntent().getParcelableExtra("choseLocation");

            if (null != mStoreListBean || null != choseLocation) {
                rentCarReq.carOutCityId = mStoreListBean.getHostCity();
                rentCarReq.carInCityId = mStoreListBean.getHostCity();
            }
        }else {
            if (null != mDayInfo) {
                rentCarReq.carOutCityId = mDayInfo.fromCityId;
                rentCarReq.carInCityId = mDayInfo.toCityId;
                //自营需要带上门店
                if (orderManageType == 0){
                    rentCarReq.carOutPointId = mDayInfo.fromDeptNo;
                    rentCarReq.carInPointId = mDayInfo.toDeptNo;
                }
            }
        }
        if (orderManageType != 0) {//聚合和散客需要车辆编号参数
            rentCarReq.carNo = mCarListBean.carNo;
            carPlateNo = mCarListBean.getPlateNo();
            rentCarReq.plateNo = carPlateNo;
            rentCarReq.storeId = Integer.parseInt(mCarListBean.getStoreId());
        }
        return rentCarReq;
    }

    /**
     * Builds the trial request for businessType "4" from the carListBean extra and loose extras.
     * mCarListBean and mDayInfo are only made here when still null, so the first call fixes them
     * and later recalculations reuse them, which keeps a return city written by setSourceChange.
     * Pick-up and return park both take the parkNo extra, and product, custom package and rent day
     * are copied only when present.
     */
    private RentCarReq getNowCarRentCarReq() {
        initServerList();
        Intent intent = getIntent();
        SearchCarByParkNoResp.CarListBean carListBean = (SearchCarByParkNoResp.CarListBean) intent.getSerializableExtra("carListBean");
        orderManageType = getIntent().getIntExtra(ORDERMANAGETYPE, 0);

        if (mCarListBean == null) {
            mCarListBean = new CarList.ModelListBean();
            mCarListBean.setModelPic(carListBean.getCarPhotoUrl1());
            mCarListBean.setModelName(carListBean.getCarModelName());
            mCarListBean.setFeatureName(carListBean.getFeatureName());
            // Type "0" is the value later sent as carOutFlag by submitOrderToService for cars that
            // arrive through this path.
            mCarListBean.setType("0");
            mCarListBean.carNo = carListBean.getCarNo();

            mCarListBean.setCarTypeId(carListBean.getCarTypeId());
            mCarListBean.setCarTypeText(carListBean.getCarTypeText());
            mCarListBean.setCarModel(carListBean.getCarModelId());

        }

        // Pick-up and return start from the same city and coordinates; only setSourceChange can
        // later move the return side.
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

        // The plate comes from the extra on every call, and initData shows it for type 0 pages.
        carPlateNo = carListBean.getCarPlateNo();
        RentCarReq rentCarReq = new RentCarReq();
        rentCarReq.orderManageType = "" + orderManageType;
        rentCarReq.carModel = intent.getStringExtra("carModel");
        rentCarReq.plateNo = carPlateNo;
        rentCarReq.carNo = mCarListBean.carNo;
        String parkNo;
        if (!TextUtils.isEmpty((parkNo = intent.getStringExtra("parkNo")))) {
            rentCarReq.carInPointId = parkNo;
            rentCarReq.carOutPointId = parkNo;
        }
        rentCarReq.carOutCityId = mDayInfo.fromCityId;
        rentCarReq.carInCityId = mDayInfo.toCityId;
        String CustomPackageId = intent.getStringExtra("customPackageId");
        if (!TextUtils.isEmpty(CustomPackageId)) {
            rentCarReq.customPackageId = CustomPackageId;
        }
        String rentProductId = intent.getStringExtra("rentProductID");
        if (!TextUtils.isEmpty(rentProductId)) {
            rentCarReq.rentProduct = rentProductId;
        }
        String rentDay = intent.getStringExtra("rentDay");
        if (!TextUtils.isEmpty(rentDay)) {
            rentCarReq.rentDay = rentDay;
        }

        rentCarReq.orderRelationType = orderRelationType;
        rentCarReq.optionalCodeList = mArgOptionalCodeList;//车辆可选费用
        rentCarReq.promotionList = mArgPromotionList;

        rentCarReq.reduceCodeList = mArgReduceCodeList;
        rentCarReq.newCouponList = mArgNewCouponList;
        rentCarReq.setBusinessTypeNowRent();

        return rentCarReq;
    }

    /**
     * Builds the trial request for businessType "5". It repeats the car and day setup of
     * getNowCarRentCarReq but fixes the product to "P11", reads minRentHour and turnDayHour, and
     * derives the order window from the dateCreated extra. isChoosedSDEW is 1 on the first load,
     * matching the code preselected by initServerList, and after that follows isSelectSDEW.
     */
    private RentCarReq getHourRentCarReq() {
        initServerList();
        Intent intent = getIntent();

        SearchCarByParkNoResp.CarListBean carListBean = (SearchCarByParkNoResp.CarListBean) intent.getSerializableExtra("carListBean");
        orderManageType = getIntent().getIntExtra(ORDERMANAGETYPE, 0);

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
        RentCarReq rentCarReq = new RentCarReq();
        rentCarReq.orderManageType = "" + orderManageType;
        rentCarReq.carModel = intent.getStringExtra("carModel");
        rentCarReq.plateNo = carPlateNo;
        rentCarReq.carNo = mCarListBean.carNo;
        String parkNo;
        if (!TextUtils.isEmpty((parkNo = intent.getStringExtra("parkNo")))) {
            rentCarReq.carInPointId = parkNo;
            rentCarReq.carOutPointId = parkNo;
        }
        rentCarReq.carOutCityId = mDayInfo.fromCityId;
        rentCarReq.carInCityId = mDayInfo.toCityId;
        String CustomPackageId = intent.getStringExtra("customPackageId");
        if (!TextUtils.isEmpty(CustomPackageId)) {
            rentCarReq.customPackageId = CustomPackageId;
        }
        String rentProductId = intent.getStringExtra("rentProductID");
        rentCarReq.rentProduct = "P11";
        String rentDay = intent.getStringExtra("rentDay");
        if (!TextUtils.isEmpty(rentDay)) {
            rentCarReq.rentDay = rentDay;
        }

        // With no minRentHour extra the window passed to DataUtils.getOutDateTime is 4 hours, and
        // initData's header then reads 共4小时.
        minRentHour = intent.getIntExtra("minRentHour", 4);
        turnDayHour = intent.getIntExtra("turnDayRentHour", 8);
        double hourPrice = intent.getDoubleExtra("hourPrice", 0.0D);
        long dateCreated = intent.getLongExtra("dateCreated", 0);
        // The formatted dateCreated goes to the in-time field and the time shifted by minRentHour
        // goes to the out-time field. When dateCreated is 0 neither string is set, so the trial
        // gets no order times and the header shows whatever DataUtils makes of null.
        if (dateCreated != 0) {
            carInDateTimeStr = DataUtils.getStringTime(dateCreated);
            rentCarReq.carInDateTimeOrder = carInDateTimeStr;
            carOutDateTimeStr = DataUtils.getOutDateTime(dateCreated,minRentHour);
            rentCarReq.carOutDateTimeOrder = carOutDateTimeStr;
        }

        rentCarReq.orderRelationType = orderRelationType;
        rentCarReq.optionalCodeList = mArgOptionalCodeList;//车辆可选费用
        rentCarReq.promotionList = mArgPromotionList;
        rentCarReq.reduceCodeList = mArgReduceCodeList;
        rentCarReq.newCouponList = mArgNewCouponList;
        rentCarReq.setBusinessTypeNowSZ();
        // On updates the isSelect flags in mOptionalFeeList, toggled by the adapter callbacks,
        // decide the value, so unticking the only service sends 0.
        if (!mIsUpdateData){
            rentCarReq.isChoosedSDEW = 1;
        }else{
            if (isSelectSDEW()){
                rentCarReq.isChoosedSDEW = 1;
            }else{
                rentCarReq.isChoosedSDEW = 0;
            }
        }
        return rentCarReq;
    }

    /**
     * 是否有选中的可选服务
     * @return
     */
    private boolean isSelectSDEW(){
        // True when any entry of mOptionalFeeList has isSelect set; a null or empty list gives
        // false. Both the hourly trial request and the submit request derive isChoosedSDEW from
        // it.
        boolean result = false;
        if (mOptionalFeeList!=null){
            for (int i = 0; i < mOptionalFeeList.size(); i++) {
                if (mOptionalFeeList.get(i).isSelect) {
                   result = true;
                }
            }
        }
        return result;
    }

    /**
     * Applies a return city picked in the chooser. When openedCityBean differs from
     * mDayInfo.toCityId, the return city id, name and coordinates are replaced and toDeptNo is
     * cleared, since a park from the previous city no longer fits. It reads mDayInfo without a
     * null check, so callers must have set it.
     */
    private void setSourceChange() {
        if (null != openedCityBean && !TextUtils.equals(openedCityBean.getCityId(), mDayInfo.toCityId)) {
            mDayInfo.toCityId = openedCityBean.getCityId();
            mDayInfo.toCityName = openedCityBean.getCityName();
            mDayInfo.endlongtitue = openedCityBean.getLongitude();
            mDayInfo.endLating = openedCityBean.getLatitude();
            mDayInfo.toDeptNo = null;
        }
    }

    /**
     * On the first load only, creates fresh selection lists and preselects one optional service
     * when carefreeService is "Y": "S8003" for businessType "5" and "I1310" otherwise. For
     * example, an hourly rental with the default switch starts with [S8003]. On updates nothing is
     * reset, so the lists keep what the user chose.
     */
    private void initServerList() {
        if (!mIsUpdateData) {
            mArgOptionalCodeList = new ArrayList<>();

            if (TextUtils.equals("Y", carefreeService)){
               if (TextUtils.equals("5", businessType)) {
                   mArgOptionalCodeList.add("S8003");
               }else{
                   mArgOptionalCodeList.add("I1310");
               }
            }

            mArgPromotionList = new ArrayList<>();
            mArgReduceCodeList = new ArrayList<>();
            mArgNewCouponList = new ArrayList<>();
        }
    }

    /**
     * Entry point for every recalculation. Setting mIsUpdateData first makes initServerList keep
     * the selections and makes getConfirmedData's success path refresh views instead of changing
     * the page state.
     */
    private void updateDataFromServer() {
        showProgressDialog("更新数据中...");
        mIsUpdateData = true;
        getConfirmedData();
    }

    /**
     * Starts loading with getBackCityAndStore, which runs synchronously, then three independent
     * requests. Only the getCarefreeService chain eventually calls getConfirmedData; getReimburse
     * and loadProtocolList just fill reimburseTxt and protocols whenever they return.
     */
    @Override
    protected void getDataFromServer() {
        getBackCityAndStore();
        getCarefreeService();
        getReimburse();
        loadProtocolList();
    }

    /**
     * 查询协议列表，下单后提交协议确认用
     */
    private void loadProtocolList() {
        // Requests protocol records by name: two names chosen by the orderManageType extra (one
        // pair for 0, another for any other value) plus a third shared by all types. Each returned
        // provision becomes a ProtocolsReq.Protocol holding only its id, and the list is replaced
        // on each success. On error the progress dialog closes and an error dialog is shown.
        ProvisionListReq req = new ProvisionListReq();
        List<String> provisionNameList = new ArrayList<>();
        if (getIntent().getIntExtra(ORDERMANAGETYPE, 0) == 0) {
            provisionNameList.add("联动云汽车租赁服务协议");
            provisionNameList.add("联动云自营用车规则");
        }else{
            provisionNameList.add("聚合租车服务协议");
            provisionNameList.add("聚合租车用车规则");
        }

        provisionNameList.add("安全驾驶承诺函");

        req.provisionNameList = provisionNameList;
        Network.api().findProvisionListByProvisionNameList(new OutMessage<>(req)).compose(new RxResultHelper(this, 111).<ProvisionListResp>handleResult())
                .subscribe(new BaseSubscriber<ProvisionListResp>(this, false) {
                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showErrordialog(e.getMessage(), true);
                    }

                    @Override
                    public void onNext(ProvisionListResp o) {
                        protocols = new ArrayList<>();
                        List<ProvisionListResp.Provision> provisionList = o.getProvisionList();
                        for (int i = 0; i < provisionList.size(); i++) {
                            ProtocolsReq.Protocol item = new ProtocolsReq.Protocol();
                            item.protocolId = provisionList.get(i).getId();
                            protocols.add(item);
                        }
                    }
                });
    }

    /**
     * Takes the return city and return park name from the return_car_city and return_car_park
     * extras; a park without a name is ignored. A city set here reaches every request through
     * setSourceChange.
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
     * Trial subscription, kept apart from subs so onDestroy can unsubscribe it. Each
     * getConfirmedData call overwrites it with the newest request.
     */
    private Subscription mSubscription;
    private String backStoreName;

    /**
     * Reads businessType, builds the matching trial request and posts it. Any value other than
     * "0", "4" or "5" shows a toast and the error state. On success mCostInfoModel and the fee,
     * promotion and coupon lists are replaced; the first load takes mOptionalFeeList from this
     * response, while updates keep the adapter's list so the user's ticks survive.
     */
    private void getConfirmedData() {
         businessType = getIntent().getStringExtra(BUSINESSTYPE);
        RentCarReq rentCarReq = null;
        if (TextUtils.equals("0", businessType)) {//日租车
            rentCarReq = getRentCarReq();
            boolean isSelected = false;
            if (mArgOptionalCodeList != null && mArgOptionalCodeList.size() > 0 && mArgOptionalCodeList.contains("I1310")) {
                isSelected = true;
            }
            HashMap<String, String> map = new HashMap<>(1);
            map.put("status", isSelected ? "选中" : "未选中");
            // Each branch logs its own event name; the "4" and "5" branches log the same one.
            Statistics.INSTANCE.shortRentOrderEvent(mContext,"wyfw_bookday");
        } else if (TextUtils.equals("4", businessType)) {//立即租车
            rentCarReq = getNowCarRentCarReq();
            boolean isSelected = false;
            if (mArgOptionalCodeList != null && mArgOptionalCodeList.size() > 0 && mArgOptionalCodeList.contains("I1310")) {
                isSelected = true;
            }
            HashMap<String, String> map = new HashMap<>(1);
            map.put("status", isSelected ? "选中" : "未选中");
            Statistics.INSTANCE.shortRentOrderEvent(mContext,"wyfw_instantday");
        } else if (TextUtils.equals("5", businessType)) {//时租车
            rentCarReq = getHourRentCarReq();
            boolean isSelected = false;
            if (mArgOptionalCodeList != null && mArgOptionalCodeList.size() > 0 && mArgOptionalCodeList.contains("S8003")) {
                isSelected = true;
            }
            HashMap<String, String> map = new HashMap<>(1);
            map.put("status", isSelected ? "选中" : "未选中");
            Statistics.INSTANCE.shortRentOrderEvent(mContext,"wyfw_instantday");
        } else {
            ToastUtils.makeToast(mContext, "businessType is empty");
            getStateView().setCurState(MyStateView.ResultState.ERROR);
        }
        mSubscription = Network.api().rentTrial(new OutMessage<>(rentCarReq))
                .compose(new RxResultHelper(this, 111).<RentTrialResp>handleResult())
                .subscribe(new BaseSubscriber<RentTrialResp>(this, false) {
                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showErrordialog(e.getMessage(), false);
                        // During an update the page stays up and only the dialog reports the
                        // failure; on the first load the whole page switches to the error state.
                        if (!mIsUpdateData) {
                            getStateView().setCurState(MyStateView.ResultState.ERROR);
                        }
                    }

                    @Override
                    public void onNext(RentTrialResp o) {
                        mCostInfoModel = o;
                        if (!mIsUpdateData) {
                            // Only the first response sets the option list. Later responses would
                            // bring fresh beans without the isSelect flags the adapter keeps.
                            mOptionalFeeList = mCostInfoModel.getOptionalFeeList();
                        }
                        mSimulaFeeList = mCostInfoModel.getSimulaFeeList();

                        mUseMopCXAmountText = getCouponText(mCostInfoModel);

                        mPromotionList = mCostInfoModel.getPromotionList();
                        mCxCouponList = mCostInfoModel.getCxCouponList();

                        // mCxCouponList was just replaced from this response, so new-style coupons
                        // are appended once per response and do not pile up across updates.
                        mergeCoupon();

                        // On the first load type 0 pages are ready now, while other types still
                        // need ownerFlaMap's three lookups before SUCCESS. On updates the views
                        // built by initData are refreshed in place.
                        if (!mIsUpdateData) {
                            if (orderManageType == 0) {
                                getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                                return;
                            }
                            ownerFlaMap();
                        } else {
                            dismissProgressDialog();
                            mTotalPrice = mCostInfoModel.getTotalPrice();
                            mTotalPriceReal = mCostInfoModel.getTotalPriceReal();
                            mTotalCostAll.setText(mTotalPrice);

                            try {
                                // A value of "12.5" shows the line with 12.5元; "0", empty or
                                // unparsable text hides it.
                                if (!TextUtils.isEmpty(mCostInfoModel.getCompanyDiscountAmount()) && Double.parseDouble(mCostInfoModel.getCompanyDiscountAmount()) > 0) {
                                    mTvCompanyDiscount.setVisibility(View.VISIBLE);
                                    mTvCompanyDiscount.setText("企业用车优惠" + mCostInfoModel.getCompanyDiscountAmount() + "元");
                                } else {
                                    mTvCompanyDiscount.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                mTvCompanyDiscount.setVisibility(View.GONE);
                            }

                            // Only businessType "4" refreshes the time range here, because its
                            // window comes from the trial; hourly times are computed locally and
                            // do not change.
                            if (TextUtils.equals("4", businessType)) {
                                mTakeCarDateTime.setText(DataUtils.getDateTimeStr2(mCostInfoModel.getCarOutDateTimeOrder()) + " - "
                                        + DataUtils.getDateTimeStr2(mCostInfoModel.getCarInDateTimeOrder()));
                            }
                            if (optionalBaseServiceListAdapter != null) {
                                optionalBaseServiceListAdapter.updateData(getCostDetailsList());
                            }
                            // updateCouponInvalide changes the row without notifying the adapter;
                            // the notifyDataSetChanged below publishes the change.
                            updateCouponInvalide(getCxCouponListInvalidCount());
                            // Shows the total reduction from getCouponText on the coupon row; an
                            // empty text leaves the row's previous description in place.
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
     * Converts each new-style coupon from getNewCouponList into a CxCouponListBean and appends it
     * to mCxCouponList. The coupon picker, the invalid count and the CX/NC split at submit then
     * all see both kinds in one list. A null response or an absent or empty new list returns at
     * once.
     */
    private void mergeCoupon() {
        if (mCostInfoModel != null && mCostInfoModel.getNewCouponList() != null && mCostInfoModel.getNewCouponList().size() != 0) {

        } else {
            return;
        }
        List<RentTrialResp.NewCouponListBean> newCouponList = mCostInfoModel.getNewCouponList();
        if (newCouponList != null && newCouponList.size() > 0) {
            for (int i = 0; i < newCouponList.size(); i++) {
                RentTrialResp.NewCouponListBean newCouponListBean = newCouponList.get(i);
                RentTrialResp.CxCouponListBean newCouponBean = new RentTrialResp.CxCouponListBean();
                newCouponBean.setCouponMoney(newCouponListBean.getCouponAmount());
                newCouponBean.setName(newCouponListBean.getCouponName());
                newCouponBean.setDesc(newCouponListBean.getIllustrate());
                newCouponBean.isShare = newCouponListBean.getIsShare();
                newCouponBean.setCouponType(newCouponListBean.getCouponType());
                newCouponBean.setCouponCode(newCouponListBean.getCouponCode());
                newCouponBean.setStaValidityDate(newCouponListBean.getStaValidityDate());
                newCouponBean.setEndValidityDate(newCouponListBean.getEndValidityDate());
                newCouponBean.setRemark(newCouponListBean.getIllustrate());
                newCouponBean.setValid(newCouponListBean.getValid());
                newCouponBean.setCouponSeq(newCouponListBean.getCouponId());
                newCouponBean.setLimitMessage(newCouponListBean.getLimitMessage());

                mCxCouponList.add(newCouponBean);
            }
        }
    }

    /**
     * 根据减免费用列表计算优惠金额文案
     *
     * @param costInfoModel
     * @return
     */
    private String getCouponText(RentTrialResp costInfoModel) {
        // Sums getTotalPrice of every reduce fee line as doubles and formats the result as a
        // negative amount: lines "10" and "5.5" give "-15.5元", and "10" plus "10" give "-20.0元". A
        // missing list or any unparsable amount yields an empty string.
        if (costInfoModel != null && costInfoModel.getReduceFeeList() != null && costInfoModel.getReduceFeeList().size() > 0) {
            try {
                List<RentTrialResp.ReduceFeeListBean> reduceFeeListBeen = costInfoModel.getReduceFeeList();
                double allCoupon = 0;
                for (RentTrialResp.ReduceFeeListBean item : reduceFeeListBeen) {
                    allCoupon = allCoupon + Double.parseDouble(item.getTotalPrice());
                }
                return "-" + allCoupon + "元";
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * 无忧服务开关
     */
    private String carefreeService = "Y";

    /**
     * Reads the Global_carefree_service setting into carefreeService, a field that defaults to "Y"
     * so the optional service stays preselected if nothing is returned. On success or error it
     * then calls queryWxDepositWayStatus, so the load chain never stops here. It has to finish
     * before getConfirmedData, because initServerList reads carefreeService.
     */
    private void getCarefreeService() {
        ReinurseInfoReq reinurseInfoReq = new ReinurseInfoReq();
        reinurseInfoReq.dictId = "Global_carefree_service";
        subs.add(Network.api().findGlobalAttr(new OutMessage<>(reinurseInfoReq))
                .compose(new RxResultHelper(this, 111).<ReinurseInfoResp>handleResult())
                .subscribe(new RxSubscriber<ReinurseInfoResp>(this, false) {
                    @Override
                    public void _onNext(ReinurseInfoResp reinurseInfoResp) {
                        if (null != reinurseInfoResp && reinurseInfoResp.getList() != null && reinurseInfoResp.getList().size() > 0) {
                            ReinurseInfoResp.ListBean bean = reinurseInfoResp.getList().get(0);
                            carefreeService =  bean.getDesc();
                        }
                        queryWxDepositWayStatus();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        queryWxDepositWayStatus();
                    }
                }));
    }
    /**
     * Finds the pick-up city id: dayInfo's fromCityId for "0", the adCode extra for "4" and "5".
     * Without a city id the status query is skipped, and in every case depositPaidCheck follows.
     * For "0" this also assigns mDayInfo before any request builder runs.
     */
    private void queryWxDepositWayStatus(){
        String cityId = "";
        if (TextUtils.equals(getIntent().getStringExtra(BUSINESSTYPE),"0")){
            mDayInfo = (SelectCarBean) getIntent().getSerializableExtra("dayInfo");
            if ( mDayInfo != null && !TextUtils.isEmpty(mDayInfo.fromCityId)){
                cityId = mDayInfo.fromCityId;
            }
        }else if (TextUtils.equals(getIntent().getStringExtra(BUSINESSTYPE),"4")){
            cityId = getIntent().getStringExtra("adCode");
        }else if(TextUtils.equals(getIntent().getStringExtra(BUSINESSTYPE),"5")){
            cityId = getIntent().getStringExtra("adCode");
        }
        if (TextUtils.isEmpty(cityId)){
            depositPaidCheck();
            return;
        }
        WxDepositWayStatusReq req = new WxDepositWayStatusReq();
        req.setCityId(cityId);
        subs.add(Network.api().checkUnneedDepsoit(new OutMessage<>(req))
                .compose(new RxResultHelper(this, -1).<WxDepositWayStatusResp>handleResult())
                .subscribe(new RxSubscriber<WxDepositWayStatusResp>(this, false) {
                    @Override
                    public void _onNext(WxDepositWayStatusResp resp) {
                        depositWayStatusResp = resp;
                        depositPaidCheck();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        //报错时依然继续后续流程
                        depositPaidCheck();
                    }
                }));
    }

    /**
     * Chooses which text setting to fetch. Electric cars under "0" or "4" use
     * Global_configOrder_message; other "0" orders use a setting chosen by orderManageType; "5"
     * and non-electric "4" fetch nothing. Any exception, such as a missing car extra, is swallowed
     * and the text stays empty.
     */
    private void getReimburse() {
        try {
            if (TextUtils.equals("0", getIntent().getStringExtra(BUSINESSTYPE))) {
                CarList.ModelListBean modelListBean = (CarList.ModelListBean) getIntent().getSerializableExtra("carInfo");
                if (modelListBean.isElectricCar()) {
                    ReinurseInfoReq reinurseInfoReq = new ReinurseInfoReq();
                    reinurseInfoReq.dictId = "Global_configOrder_message";
                    getConfigText(reinurseInfoReq);
                    return;
                }
            }
            if (TextUtils.equals("4", getIntent().getStringExtra(BUSINESSTYPE))) {
                SearchCarByParkNoResp.CarListBean modelListBean = (SearchCarByParkNoResp.CarListBean) getIntent().getSerializableExtra("carListBean");
                if (modelListBean.isElectricCar()) {
                    ReinurseInfoReq reinurseInfoReq = new ReinurseInfoReq();
                    reinurseInfoReq.dictId = "Global_configOrder_message";
                    getConfigText(reinurseInfoReq);
                    return;
                }
            }

            if (TextUtils.equals("0", getIntent().getStringExtra(BUSINESSTYPE))) {
                ReinurseInfoReq reinurseInfoReq = new ReinurseInfoReq();
                if (getIntent().getIntExtra(ORDERMANAGETYPE,0) == 0){
                    reinurseInfoReq.dictId = "self_order_confirm_text_rreservation_short";
                }else{
                    reinurseInfoReq.dictId = "CarOwner_order_calc_text";
                }
                getConfigText(reinurseInfoReq);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Stores the first entry's desc in reimburseTxt; empty results and errors leave it unchanged.
     */
    private void getConfigText(ReinurseInfoReq reinurseInfoReq) {
        subs.add(Network.api().findGlobalAttr(new OutMessage<>(reinurseInfoReq))
                .compose(new RxResultHelper(this, 111).<ReinurseInfoResp>handleResult())
                .subscribe(new RxSubscriber<ReinurseInfoResp>(this, false) {
                    @Override
                    public void _onNext(ReinurseInfoResp reinurseInfoResp) {
                        if (null == reinurseInfoResp || reinurseInfoResp.getList() == null || reinurseInfoResp.getList().size() <= 0) {
                            return;
                        }
                        ReinurseInfoResp.ListBean listBean = reinurseInfoResp.getList().get(0);
                        reimburseTxt = listBean.getDesc();
                    }

                    @Override
                    public void _onError(String code, String message) {

                    }
                }));
    }


    /**
     * 查询押金缴纳状态
     */
    private void depositPaidCheck() {
        // Last shared step of the load chain. It stores the deposit status that initData and
        // bookCar read, then starts the trial. On error the page goes to the error state and the
        // trial never runs.
        subs.add(Network.api().depositPaidCheck(new OutMessage<Empty>())
                .compose(new RxResultHelper(this, 111).<DepositPaidCheckResp>handleResult())
                .subscribe(new RxSubscriber<DepositPaidCheckResp>(this, false) {
                    @Override
                    public void _onNext(DepositPaidCheckResp depositPaidCheckResp) {
                        HourRentOrderConfirmedActivity.this.depositPaidCheckResp = depositPaidCheckResp;
                        getConfirmedData();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.toast(mContext, message);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                }));
    }

    /***************************************************聚合优化 owner****************************************************************************/

    private void ownerFlaMap() {
        // Runs three lookups for nonzero order types at once through Observable.merge: the car's
        // deposit, the owner pick-up info text and the car's unavailable hours. Results arrive in
        // any order, so _onNext sorts them by type and sets SUCCESS once the deposit response, the
        // info response and a business hours text are all present. An error from any of them shows
        // the error state.
        NonselfCarDepositReq nonselfCarDepositReq = new NonselfCarDepositReq();
        nonselfCarDepositReq.setCarId(mCarListBean.carNo);
        Observable<NonselfCarDepositResp> Observable1 = Network.api().queryNonselfCarDeposit(new OutMessage<>(nonselfCarDepositReq))
                .compose(new RxResultHelper(this, 111).<NonselfCarDepositResp>handleResult());

        ReinurseInfoReq reinurseInfoReq = new ReinurseInfoReq();
        reinurseInfoReq.dictId = "Global_carout_information";
        Observable<ReinurseInfoResp> Observable3 = Network.api().findGlobalAttr(new OutMessage<>(reinurseInfoReq))
                .compose(new RxResultHelper(this, 111).<ReinurseInfoResp>handleResult());
        UnOperTimeListReq unOperTimeListReq = new UnOperTimeListReq();
        unOperTimeListReq.setCarId(mCarListBean.carNo);
        Observable<UnOperTimeListResp> Observable4 = Network.api().queryUnOperTimeList(new OutMessage<>(unOperTimeListReq))
                .compose(new RxResultHelper(this, 111).<UnOperTimeListResp>handleResult());

        subs.add(Observable.merge(Observable1, Observable3, Observable4).subscribe(new RxSubscriber<Object>(mContext, false) {

            // Kept on the subscriber only as proof that the info response has arrived; the text
            // itself goes to mOwnerTackCarInfoText.
            private ReinurseInfoResp mReinurseInfoResp;

            @Override
            public void _onNext(Object object) {
                if (object instanceof NonselfCarDepositResp) {
                    nonselfCarDepositResp = (NonselfCarDepositResp) object;
                } else if (object instanceof ReinurseInfoResp) {
                    mReinurseInfoResp = (ReinurseInfoResp) object;
                    if (mReinurseInfoResp != null && mReinurseInfoResp.getList() != null && mReinurseInfoResp.getList().size() > 0) {
                        ReinurseInfoResp.ListBean bean = mReinurseInfoResp.getList().get(0);
                        mOwnerTackCarInfoText = bean.getDesc();
                    }
                } else if (object instanceof UnOperTimeListResp) {
                    UnOperTimeListResp resp = (UnOperTimeListResp) object;
                    String start = resp.getStartTimeText();
                    String end = resp.getEndTimeText();
                    // Missing times fall back to a whole day. Cutting at the last colon drops the
                    // seconds: start "08:30:00" with an empty end gives "营业时间 08:30~23:59". A time
                    // without any colon makes substring throw, and the catch then uses both times
                    // unchanged.
                    if (TextUtils.isEmpty(start)) {
                        start = "00:00:00";
                    }
                    if (TextUtils.isEmpty(end)) {
                        end = "23:59:00";
                    }
                    try {
                        mOwnerTime = "营业时间 " + start.substring(0, start.lastIndexOf(":")) + "~" + end.substring(0, end.lastIndexOf(":"));
                    } catch (Exception e) {
                        mOwnerTime = "营业时间 " + start + "~" + end;
                    }
                }
                if (nonselfCarDepositResp != null && mReinurseInfoResp != null && !TextUtils.isEmpty(mOwnerTime)) {
                    getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                }
            }

            @Override
            public void _onError(String code, String message) {
                ToastUtils.toast(mContext, message);
                getStateView().setCurState(MyStateView.ResultState.ERROR);
            }

        }));
    }

    /***************************************************分割线****************************************************************************/

    @Override
    protected View getSuccessView() {
        // Builds the loaded page. The order matters: views must be found before listeners attach,
        // and initData runs last, so its setClickable(false) for businessType "4" overrides the
        // clickable flag that setOnClickListener gives mLlTackStore.
        View view = View.inflate(this, R.layout.activity_hour_rent_order_confirm, null);
        mSelectCashCouponItem = new ArrayList<>();
        initView(view);
        initTitle();
        initListener();
        initData();
        return view;
    }

    private void initTitle() {
        // The service icon appears only when the cached "switch_conf" string contains FS_NOW_TAG;
        // 0 clears the icon.
        String require = SPUtil.getString(mContext, "switch_conf", "");
        if ( require.contains(FS_NOW_TAG)){
            mTitleBar.setRightPic(R.drawable.pub_ic_server_phone);
        }else{
            mTitleBar.setRightPic(0);
        }
    }

    private void initView(View v) {
        mCheckBox = v.findViewById(R.id.read_and_agree);
        mTitleBar = (TitleBar) v.findViewById(R.id.title_bar);
        mCarPic = (ImageView) v.findViewById(R.id.car_pic);
        mCarName = (TextView) v.findViewById(R.id.car_name);
        mCarPlate = v.findViewById(R.id.plate_no);//车牌号
        mCarInfo = (TextView) v.findViewById(R.id.car_info);
        mRentHours = (TextView) v.findViewById(R.id.rent_days);
        mTakeCarDateTime = (TextView) v.findViewById(R.id.take_car_date_time);
        mTakeCarStore = (TextView) v.findViewById(R.id.take_car_store);
        mLlBackStore = (LinearLayout) v.findViewById(R.id.ll_back_car_store);
        mIntroduceService = (TextView) v.findViewById(R.id.tv_introduce_service);
        mOptionalListView = (NoScrollListView) v.findViewById(R.id.optional_service_list);
        mOptionalBaseListView = (NoScrollListView) v.findViewById(R.id.optional_base_list);
        mDiscountListView = (NoScrollListView) v.findViewById(R.id.optional_discount_list);
        mRentalContract = (TextView) v.findViewById(R.id.rental_contract);
        tvUseCarRule = v.findViewById(R.id.tv_use_car_rule);

        tvSafeDriveCommitment = v.findViewById(R.id.tv_safe_drive_commitment);
        mTotalCostAll = (TextView) v.findViewById(R.id.total_cost_all);
        mTvCompanyDiscount = (TextView) v.findViewById(R.id.tv_companyDiscountAmount);
        mGoToPay = (TextView) v.findViewById(R.id.go_to_pay);
        mSpringHint = (LinearLayout) v.findViewById(R.id.spring_hint);
        mHintText = v.findViewById(R.id.tv_text);
        clWarning = v.findViewById(R.id.cl_warning);
        mvWarning = v.findViewById(R.id.marquee_view);

        mTvTackCity = (TextView) v.findViewById(R.id.tv_tack_city);//取车城市
        mTvBackCity = (TextView) v.findViewById(R.id.tv_back_city);//还车城市
        mTvMealText = (TextView) v.findViewById(R.id.tv_mealtext);//套餐
        mTvManMadeText = (TextView) v.findViewById(R.id.tv_man_made_text);

        mFlManMade = (FrameLayout) v.findViewById(R.id.rl_manmade);//特殊单标记
        tvReinurse = v.findViewById(R.id.tv_reinurse);//取消规则

        mTvEnterprise = (TextView) v.findViewById(R.id.tv_enterprise);//企业优惠
        mRlenterprise = (RelativeLayout) v.findViewById(R.id.rl_enterprise);
        mCheckBoxEnterprise = (CheckBox) v.findViewById(R.id.check_enterprise);
        mflEnterprise = (FrameLayout) v.findViewById(R.id.fl_enterprise);

        mDepositWayView = (DepositWayView) v.findViewById(R.id.depositWayView);

        mTvOrderManageType = v.findViewById(R.id.tv_orderManageType);
        mIvTakcStoreArrRight = v.findViewById(R.id.iv_take_store);
        mLlTackStore = v.findViewById(R.id.ll_tack_store);
        mTvTackDesc = v.findViewById(R.id.tv_take_desc);
        mIvTackIcon = v.findViewById(R.id.iv_tack);
        mTvReinurseDesc = v.findViewById(R.id.tv_reinurse_desc);
        mTvRentHourTips = v.findViewById(R.id.take_car_hour_rent_tips);
        mTvCharginDesc = v.findViewById(R.id.tv_chargin_desc);
        mTvCarType = v.findViewById(R.id.tv_car_type);
        mTvBackText = v.findViewById(R.id.tv_back_text);
        // Fixed return hint in which the HTML font tag colors only the bracketed part red.
        mTvBackText.setText(Html.fromHtml("可还至有剩余车位的任意网点<font color=#FF0000>(异地还车会收取费用)</font>"));

        //车队长停车点合作信息
        mLlTackCarOwner = v.findViewById(R.id.ll_tack_car_owner);
        mTvOwnerId = v.findViewById(R.id.tv_owner_id);// 营业执照:
        mTvOwnerDriver = v.findViewById(R.id.tv_owner_driver);// 停车场地:
        mTvOwnerBank = v.findViewById(R.id.tv_woner_bank);//停车点银行:
        mTvOwnerName = v.findViewById(R.id.tv_car_owner_name);//车队长姓名:
        mTvOwnerTime = v.findViewById(R.id.tv_owner_time);//营业时间
        mFbLayout = v.findViewById(R.id.fb_layout);// 标签

        //限行地区提醒
        mRlNotify = v.findViewById(R.id.rl_nofity);
        mTvNotify = v.findViewById(R.id.tv_notify);
    }


    /**
     * Wires every control. Listeners that read mDayInfo, mCarListBean or enterpriseBenefitsBean
     * assume the load chain and initData have set them.
     */
    private void initListener() {
        // Back in the title bar returns RESULT_OK, the same as the hardware back key in onKeyDown.
        mTitleBar.setOnClickListener(v -> {
            if (v.getId() == R.id.title_bar_back) {
                setResult(RESULT_OK);
                finish();
            }
            if (v.getId() == R.id.title_bar_right_pic) {
                WebviewActivity.startWebView(HourRentOrderConfirmedActivity.this, HttpConstant.getCuntomerServiceUrl(HourRentOrderConfirmedActivity.this));
                Statistics.INSTANCE.appExperienceEvent(HourRentOrderConfirmedActivity.this,FS_NOW_TAG);
            }
        });
        mRentalContract.setOnClickListener(this);
        tvUseCarRule.setOnClickListener(this);
        tvSafeDriveCommitment.setOnClickListener(this);
        mHintText.setOnClickListener(this);
        // Requires a deposit way and logs the event before any other check. For a non-self deposit
        // the user must first confirm payment in a dialog, and only its second button's listener
        // submits.
        mGoToPay.setOnClickListener(view -> {
            if (!mDepositWayView.isAnyDepositSelected()) {
                ToastUtils.toast(mContext, "请选择付押方式");
                return;
            }
            reportBookEvent();
            if (mDepositWayView.isNonSelfDepositSelected()){ //非自营拿到车款
                DialogUtil.showDoubleBtnNotCancelled(mContext, "", "确认已支付！",
                        "未支付", "已支付", null, (dialog, v) -> {
                    dialog.dismiss();
                    submitOrderToService();
                });
                return;
            }
            submitOrderToService();
        });

        mLlBackStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the park list for the current return city, built from mDayInfo's return
                // fields, so it follows a city changed through setSourceChange.
                Intent intent3 = new Intent(mContext, LookParksActivity.class);
                OpenedCityBean openedCityBean = new OpenedCityBean();
                openedCityBean.setCityName(mDayInfo.toCityName);
                openedCityBean.setCityId(mDayInfo.toCityId);
                openedCityBean.setLongitude(mDayInfo.endlongtitue);
                openedCityBean.setLatitude(mDayInfo.endLating);
                intent3.putExtra("current_city", openedCityBean);
                startActivity(intent3);
            }
        });

        // businessType "4" and type 0 orders open the park picker through goStore. Other types
        // show the car's location, which initData copies from the store bean for type 1.
        mLlTackStore.setOnClickListener(v -> {
            if (TextUtils.equals(getIntent().getStringExtra("businessType"), "4")) {
                goStore();
            } else {
                if (orderManageType == 0) {
                    goStore();
                } else {
                    Log.d("mCarListBean--->>", mCarListBean.toString());
                    GetReturnAddressActivity.start(mContext, mCarListBean.getLatitude(), mCarListBean.getLongitude(), mCarListBean.getModelPic(), mCarListBean.getAddressSimple(), mCarListBean.getAddressDetail(), true);
                }
            }
        });

        mTvBackCity.setOnClickListener(new View.OnClickListener() {//还车城市
            @Override
            public void onClick(View v) {
                getDifferentCity();
            }
        });

        // The cancel-rule page gets businessType and orderManageType as URL parameters so it can
        // show the matching rules.
        tvReinurse.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebviewActivity.class);
            HashMap<String, String> params = new HashMap<>();
            params.put("businessType", getIntent().getStringExtra("businessType"));
            params.put("orderManageType",orderManageType+"");

            intent.putExtra(Constans.HTMLURL, UrlUtil.urlAppendParams(HttpConstant.cancleRule,params));
            startActivity(intent);
        });

        // Each toggle, whether from a tap or from setChecked in the frame handler below, clears
        // promotion and coupon and recalculates with orderRelationType "1" or "0".
        mCheckBoxEnterprise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//开启企业优惠
                    setActivityAndCoupon("1");
                } else {
                    setActivityAndCoupon("0");
                }
            }
        });

        // Turning the discount on shows its description for confirmation first when there is one;
        // turning it off needs no confirmation.
        mflEnterprise.setOnClickListener(view -> {
            if (!mCheckBoxEnterprise.isChecked()) {
                if (!TextUtils.isEmpty(enterpriseBenefitsBean.getDiscountDesc(false))) {
                    DialogUtil.showDoubleBtnNotCancelled(mContext, "温馨提示", enterpriseBenefitsBean.getDiscountDesc(false), "取消", "选择", null, (dialog, v) -> {
                        dialog.dismiss();
                        mCheckBoxEnterprise.setChecked(true);
                    });
                } else {
                    mCheckBoxEnterprise.setChecked(true);
                }

            } else {
                mCheckBoxEnterprise.setChecked(false);
            }
        });
        //车内费用说明
        mTvCharginDesc.setOnClickListener(v ->
                WebviewActivity.startWebView(mContext, HttpConstant.car_guide_pay_items));
        //车型点击事件
        mCarPic.setOnClickListener(v -> {
            if (mCarListBean != null) {
                carModelPicsHelper.queryCarModelPics(mCarListBean.getCarModel(), true);
            }
        });

        mTvNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a pick-up city id there is no page to open, so the tap is ignored.
                if (TextUtils.isEmpty(mDayInfo.fromCityId)){
                    return;
                }
                String url = UrlUtil.urlAppendParam("https://m.rental.example/app/limitDriving/index.html","cityId",
                        mDayInfo.fromCityId);
                WebviewActivity.startWebView(mContext,url);
            }
        });
    }

    /**
     * Opens the park picker for the pick-up city with the current park preselected and the order
     * window passed along. Trial times are used when present; when the trial has no out time, as
     * for hourly rentals, it falls back to carInDateTimeStr and carOutDateTimeStr. The picked park
     * returns under REQUEST_TACK_STORE.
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
        String carOutDateTimeOrder = mCostInfoModel.getCarOutDateTimeOrder();
        String tackLong = mCostInfoModel.getCarInDateTimeOrder();
        if (carOutDateTimeOrder == null) {
            carOutDateTimeOrder = carInDateTimeStr;
            tackLong = carOutDateTimeStr;
        }
        TakeCarParksActivity.startWithoutCityChange(mContext, newOpenedCityBean, newParkBean, carOutDateTimeOrder, tackLong, REQUEST_TACK_STORE);
    }

    /**
     * 按企业套餐是否支持活动和优惠券修改状态
     *
     * @param s 1 企业用车开启 0 未开启
     */
    private void setActivityAndCoupon(String s) {
        // Clears promotion and coupon first, because the enterprise discount may forbid them and
        // the recalculation reads the mArg lists as they stand. It then relabels the rows, sets
        // orderRelationType and recalculates. Exceptions are swallowed, so a failure leaves the
        // selections cleared.
        try {
            //改变之前先清空之前的数据
            clearActivity();
            clearConpon();
            setDiscountItemChange(s); //设置文字提示
            orderRelationType = s;//赋值字段
            updateDataFromServer();// 重新计算费用
        } catch (Exception e) {

        }
    }

    /**
     * 更改活动和优惠券的文案提醒
     *
     * @param s 1 企业用车开启 0 未开启
     */
    private void setDiscountItemChange(String s) {
        // For s "1", disables the promotion row (type 100) unless enterpriseAndActivity is set and
        // the coupon row (type 200) unless enterpriseAndConpon is set, each with an explanatory
        // desc. For "0" both rows are enabled again with an empty desc. The adapter is not
        // notified here; the update that follows refreshes the list.
        if (mDiscountListData != null && mDiscountListData.size() > 0) {
            for (int i = 0; i < mDiscountListData.size(); i++) {
                DiscountListBean discountListBean = mDiscountListData.get(i);
                if (discountListBean.getType() == 100) {
                    if (!enterpriseAndActivity && TextUtils.equals("1", s)) {
                        discountListBean.setDesc("不支持企业折扣订单");
                        discountListBean.setCanClick(false);
                    } else {
                        discountListBean.setDesc("");
                        discountListBean.setCanClick(true);
                    }
                }
                if (discountListBean.getType() == 200) {
                    if (!enterpriseAndConpon && TextUtils.equals("1", s)) {
                        discountListBean.setDesc("不支持企业折扣订单");
                        discountListBean.setCanClick(false);
                    } else {
                        discountListBean.setDesc("");
                        discountListBean.setCanClick(true);
                    }
                }
            }
        }
    }

    /**
     * Unlike restoreStatus, it empties the whole reduce code list, and it does so only when a
     * coupon was selected.
     */
    private void clearConpon() {
        if (mSelectCxNewItem.size() > 0) {
            mSelectCxNewItem.clear();
            mArgReduceCodeList.clear();
            mArgNewCouponList.clear();
        }
    }

    /**
     * Drops the chosen promotion and its request entry, and resets mDiscountSelectedId so the
     * picker opens with nothing marked.
     */
    private void clearActivity() {
        if (mPromotionBean != null) {
            mPromotionBean = null;
            mArgPromotionList.clear();
            mDiscountSelectedId = -1;
        }
    }

    /**
     * 芝麻免押授权，授权成功后提交订单
     */
    private void goZmxyAuth() {
        // Starts the deposit-free authorization for the current businessType; nonzero types also
        // pass the car id. On success the returned number is stored in authRequestNo and
        // submitOrderToService runs again, which sends it with the order. On failure the dialog
        // closes and the user is told to pay a deposit instead.
        AliFrozenAssetsReq aliFrozenAssetsReq = new AliFrozenAssetsReq();
        aliFrozenAssetsReq.setBusinessType(getIntent().getStringExtra(BUSINESSTYPE));
        if (orderManageType != 0) {//聚合和散客的订单记录carNo
            aliFrozenAssetsReq.setCarId(mCarListBean.carNo);
        }
        PayUtil.onAlipayZhima3(mContext, aliFrozenAssetsReq, true, false, new PayUtil.OnThirdPartyPayCallback() {
            @Override
            public void onSuccess(int bizType, String out_order_no) {
                authRequestNo = out_order_no;
                submitOrderToService();
            }
            @Override
            public void onError(int bizType, String error) {
                ShowDialogUtil.dismiss();
                ToastUtils.makeToast(mContext, "芝麻免押失败，请充值押金用车");
            }
        });
    }

    /**
     * Opens the return-city chooser, first fetching the list once when datas is empty. The pick-up
     * city comes first, followed by each city that accepts returns with its fee and plate prefix;
     * an entry whose id equals the last location's city code is marked selected. The result
     * arrives under RESULT_DIFFRENT_CITY.
     */
    private void getDifferentCity() {
        MyLocation lastLocation = CacheData.INSTANCE.getLastLocation();
        if (datas == null || datas.size() == 0) {
            PriceCommentListReq prcParam = new PriceCommentListReq();
            prcParam.setCarOutCityNo(mDayInfo.fromCityId);
            Network.api().priceCommentListForApp(new OutMessage<>(prcParam))
                    .compose(new RxResultHelper(this, 111).<PriceCommentListResp>handleResult())
                    .subscribe(new RxSubscriber<PriceCommentListResp>(this, true) {
                        @Override
                        public void _onNext(PriceCommentListResp priceCommentListResp) {
                            datas = new ArrayList<>();
                            PriceCommentListResp.TakeCarCityVoBean takeCity = priceCommentListResp.getTakeCarCityVo();
                            if (takeCity != null) {
                                OpenedCityBean out = new OpenedCityBean();
                                out.setLatitude(takeCity.getOutLatitude());
                                out.setLongitude(takeCity.getOutLongitude());
                                out.setCityId(takeCity.getCarOutCityNo());
                                out.setCityName(takeCity.getCarOutCityName());
                                out.setHome(takeCity.getHome());
                                out.setHumpPinyins(takeCity.getOutHumpPinyins());
                                out.setHumpPinyinsFull(takeCity.getOutHumpPinyinsFull());
                                if (TextUtils.equals(lastLocation.getCitycode(), out.getCityId())) {
                                    out.setIsSelected("1");
                                }
                                datas.add(out);
                            }
                            List<PriceCommentListResp.PriceElsewhereCostListBean> list = priceCommentListResp.getPriceElsewhereCostList();

                            if (list != null && list.size() > 0) {

                                for (int i = 0; i < list.size(); i++) {
                                    OpenedCityBean openedCityBean = new OpenedCityBean();
                                    PriceCommentListResp.PriceElsewhereCostListBean e = list.get(i);
                                    openedCityBean.setLatitude(e.getInLatitude());
                                    openedCityBean.setLongitude(e.getInLongitude());
                                    openedCityBean.setCityId(e.getCarInCityNo());
                                    openedCityBean.setCityName(e.getCarInCityName());
                                    openedCityBean.setHome(e.getHome());
                                    openedCityBean.setHumpPinyins(e.getInHumpPinyins());
                                    openedCityBean.setHumpPinyinsFull(e.getInHumpPinyinsFull());
                                    openedCityBean.setTotalCost(e.getTotalCost());
                                    openedCityBean.setPlatePrefix(e.getPlatePrefix());

                                    if (TextUtils.equals(lastLocation.getCitycode(), openedCityBean.getCityId())) {
                                        openedCityBean.setIsSelected("1");
                                    }

                                    datas.add(openedCityBean);
                                }
                            }

                            Intent i = new Intent(mContext, BackCarChooseCityActivity.class);
                            i.putParcelableArrayListExtra("query_open_city_list", datas);
                            i.putExtra("need_history", false);
                            startActivityForResult(i, RESULT_DIFFRENT_CITY);
                        }

                        @Override
                        public void _onError(String code, String message) {
                            ToastUtils.makeToast(HourRentOrderConfirmedActivity.this, message);
                        }
                    });

        } else {
            Intent i = new Intent(mContext, BackCarChooseCityActivity.class);
            i.putParcelableArrayListExtra("query_open_city_list", datas);
            i.putExtra("need_history", false);
            startActivityForResult(i, RESULT_DIFFRENT_CITY);
        }
    }


    /**
     * Fills the page from what the load chain stored: deposit view, ownership labels, car card,
     * time window, total, optional services, discount rows, notices and agreement titles. It
     * dereferences mCarListBean, mDayInfo and mCostInfoModel directly, so it relies on
     * getConfirmedData having succeeded.
     */
    private void initData() {
        if (orderManageType == 0){
            // The type 0 deposit view is filled only when both status responses exist;
            // queryWxDepositWayStatus can skip its request, which leaves the view unfilled.
            if (depositPaidCheckResp!=null && depositWayStatusResp!=null){
                mDepositWayView.setStatusDatas(depositPaidCheckResp,depositWayStatusResp.isShowWxDepositWay());
            }
        }else{
            if (nonselfCarDepositResp!=null){
                mDepositWayView.setNonSelfStatusDatas(nonselfCarDepositResp);
            }
        }

        if (orderManageType == 0) {
            mTvOrderManageType.setText("自营");
            mIvTackIcon.setImageDrawable(mContext.getDrawable(R.drawable.pub_icon_order_take));
            mTvTackDesc.setText("取车网点");
            mLlBackStore.setVisibility(View.VISIBLE);
            mTvCharginDesc.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(carPlateNo)) {
                mCarPlate.setText(carPlateNo);
            }
        } else {
            if (TextUtils.equals(getIntent().getStringExtra("businessType"), "4")) {
                mTvTackDesc.setText("取/还车网点");
            } else {
                mTvTackDesc.setText("取/还车地址");
            }
            mIvTackIcon.setImageDrawable(mContext.getDrawable(R.drawable.pub_ic_mark_big));
            // New params copied from the icon's current ones, so only the end margin of 14
            // changes.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mIvTackIcon.getLayoutParams());
            layoutParams.setMarginEnd(14);
            mIvTackIcon.setLayoutParams(layoutParams);
            mTvOrderManageType.setText("合作");
            mLlBackStore.setVisibility(View.GONE);
            mTvCharginDesc.setVisibility(View.GONE);
            setOwnerInfo();
        }

        // Row taps for "4" are disabled here; because getSuccessView calls initData after
        // initListener, this overrides the listener's clickable flag.
        if (TextUtils.equals(businessType, "4")) {
            mIvTakcStoreArrRight.setVisibility(View.GONE);
            mLlTackStore.setClickable(false);
        } else {
            mIvTakcStoreArrRight.setVisibility(View.VISIBLE);
            mLlTackStore.setClickable(true);
        }

        if (TextUtils.isEmpty(mCarListBean.getCarTypeText())) {
            mTvCarType.setVisibility(View.GONE);
        } else {
            mTvCarType.setVisibility(View.VISIBLE);
            mTvCarType.setText(mCarListBean.getCarTypeText());
            mTvCarType.setSelected(mCarListBean.isElectricCar());
        }

        FszlUtils.handleCarPic(mCarListBean.getModelPic(), mCarPic, this);
        mCarName.setText(mCarListBean.getModelName());
        mCarInfo.setText(mCarListBean.getFeatureName());

        // With the defaults the header reads 租期 【共4小时】 and the tip names 8 hours as the switch
        // point.
        mRentHours.setText("租期 " + "【" + "共" + minRentHour + "小时" + "】");
        mTvRentHourTips.setText("如您实际租车时长超过" + turnDayHour + "小时，订单将会自动切换成日租产品");

        // Hourly rentals always take cities and address from mDayInfo. Other types choose by
        // orderManageType: type 1 uses the store bean, and any other nonzero type uses the car's
        // own short address.
        if (TextUtils.equals(businessType, "5")) {
            mTvTackCity.setText(mDayInfo.fromCityName);
            mTvBackCity.setText(mDayInfo.toCityName);
            mAddress = mDayInfo.startDetailAddressName;
        } else {
            int orderManageType = this.orderManageType;
            if (orderManageType == 0) {// 0自营
                mTvTackCity.setText(mDayInfo.fromCityName);
                mTvBackCity.setText(mDayInfo.toCityName);
                mAddress = mDayInfo.startDetailAddressName;
            } else if (orderManageType == 1) {// 1聚合
                // Type 1 copies the store's coordinates and addresses into mCarListBean, so the
                // address map and the submitted pick-up and return coordinates use the store
                // location.
                mStoreListBean = (CYZCarPriceGatherResp.StoreListBean) getIntent().getSerializableExtra("storeCarInfo");
                choseLocation = getIntent().getParcelableExtra("choseLocation");
                if (null != mStoreListBean) {
                    mTvTackCity.setText(mStoreListBean.getCityName());
                    mCarListBean.setLatitude(mStoreListBean.getLatitude());
                    mCarListBean.setLongitude(mStoreListBean.getLongitude());

                    mCarListBean.setAddressSimple(mStoreListBean.getAbridgeAddress());
                    mCarListBean.setAddressDetail(mStoreListBean.getAddress());

                    mAddress = mStoreListBean.getAbridgeAddress();
                }
            } else {// 2散客
                mAddress = mCarListBean.getAddressSimple();
            }
        }
        mTakeCarStore.setText(mAddress);
        // Hourly rentals show the locally computed window; every other type shows the trial's
        // window.
        if (TextUtils.equals(businessType, "5")) {
            mTakeCarDateTime.setText(DataUtils.getDateTimeStr2(carInDateTimeStr) + " - " + DataUtils.getDateTimeStr2(carOutDateTimeStr));
        } else {
            mTakeCarDateTime.setText(DataUtils.getDateTimeStr2(mCostInfoModel.getCarOutDateTimeOrder()) + " - "
                    + DataUtils.getDateTimeStr2(mCostInfoModel.getCarInDateTimeOrder()));
        }
        //显示总价格
        mTotalPrice = mCostInfoModel.getTotalPrice();
        mTotalPriceReal = mCostInfoModel.getTotalPriceReal();
        mTotalCostAll.setText(mTotalPrice);

        // Marks the beans whose codes are already selected, such as the preselected service,
        // before the adapter is built so its rows start ticked.
        if (mArgOptionalCodeList != null) {
            selectedOptionalFee(mArgOptionalCodeList);
        }

        enterpriseBenefitsBean = (EnterpriseBenefitsBean) getIntent().getSerializableExtra(ENTERPRISE_DISCOUNT);

        if (enterpriseBenefitsBean != null) {

            enterpriseAndActivity = enterpriseBenefitsBean.isEnterPriseAndActivity();
            enterpriseAndConpon = enterpriseBenefitsBean.isEnterpriseAndConpon();

            String discountStr = enterpriseBenefitsBean.getDiscountStr();

            if (!TextUtils.isEmpty(discountStr)) {
                mRlenterprise.setVisibility(View.VISIBLE);
                try {
                    mTvEnterprise.setText(StringUtils.colorText(mContext, "企业用车" + discountStr + "折", discountStr, R.color.color_base));
                } catch (Exception e) {
                    mTvEnterprise.setText("企业用车" + discountStr + "折");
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

        // Fee lines come from getCostDetailsList, which filters out reduction codes and optional
        // services; updates call updateData on this adapter.
        optionalBaseServiceListAdapter = new CostDetailsAdapter2(mContext, getCostDetailsList());
        mOptionalBaseListView.setAdapter(optionalBaseServiceListAdapter);

        //设置可选套餐数据适配器
        if (mOptionalFeeList == null || mOptionalFeeList.size() == 0) {
            mIntroduceService.setVisibility(View.GONE);
        } else {
            mIntroduceService.setVisibility(View.VISIBLE);
        }
        // The adapter reports ticks through mUpdateTotalPriceListener, which edits
        // mArgOptionalCodeList and recalculates.
        mOptionalServiceListAdapter = new HourRentOptionalServiceListAdapter(this, mOptionalFeeList, mUpdateTotalPriceListener);
        mOptionalListView.setAdapter(mOptionalServiceListAdapter);

        //设置优惠信息适配器
        //优惠活动和优惠券信息listview适配器
        mDiscountListData = new ArrayList<>();
        if (mPromotionList != null && mPromotionList.size() > 0) {
            DiscountListBean discountListBean = new DiscountListBean();
            discountListBean.setName("参与优惠活动");
            discountListBean.setType(100);
            mDiscountListData.add(discountListBean);
            mDiscountIndex = mDiscountListData.indexOf(discountListBean);
        }

        if (mCxCouponList != null && mCxCouponList.size() > 0) {
            DiscountListBean discountListBean = new DiscountListBean();
            discountListBean.setName("优惠券");
            discountListBean.setType(200);
            // The count from getCxCouponListInvalidCount goes on the row; updates refresh it
            // through updateCouponInvalide.
            discountListBean.setInvalid(getCxCouponListInvalidCount());
            mDiscountListData.add(discountListBean);
            mCouponIndex = mDiscountListData.indexOf(discountListBean);
        }

        mOptionalDiscountListAdapter = new OptionalDiscountListAdapter(this, mDiscountListData);
        mDiscountListView.setAdapter(mOptionalDiscountListAdapter);
        mDiscountListView.setOnItemClickListener(mOnItemClickListener);
        if (mDiscountListData != null && mDiscountListData.size() > 0) {
            mDiscountListView.setVisibility(View.VISIBLE);
        } else {
            mDiscountListView.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(mCostInfoModel.getActivityOrderCancelNotice())) {
            mSpringHint.setVisibility(View.VISIBLE);
            mHintText.setText(mCostInfoModel.getActivityOrderCancelNotice());
            try {
                // Selecting the notice after 500 ms starts its looping scroll, as the handler
                // field's comment says; onDestroy clears the pending runnable.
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

        //人工取还车时显示提示标记
        if (getIntent().getBooleanExtra(ISMANMADE, false)) {
            // setCompoundDrawables draws nothing without bounds, so they are set from the
            // drawable's minimum size first.
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_manmade);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mCarName.setCompoundDrawables(null, null, drawable, null);
            mCarName.setCompoundDrawablePadding(10);
            mFlManMade.setVisibility(View.VISIBLE);
            String message = "人工取还: " + getIntent().getStringExtra(MANMADETEXT);
            String phoneNum = getIntent().getStringExtra(MANMADEPHONE);
            if (!TextUtils.isEmpty(message)) {
                try {
                    // The phone number inside the message is highlighted and dials when tapped; if
                    // styling throws, the plain message is shown instead.
                    StringUtils.colorTextOnclick(mTvManMadeText, mContext, message, phoneNum, R.color.color_base, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TelephonyUtils.callSysDial(mContext, phoneNum);
                        }
                    });
                } catch (Exception e) {
                    mTvManMadeText.setText(message);
                    e.printStackTrace();
                }
            }
        }

        mTvMealText.setVisibility(View.VISIBLE);

        //费用说明
        String showpay = "计费说明：按小时计算，油费自理";
        mTvMealText.setText(showpay);

        // The cancel-rule link appears only for businessType "0", the only type for which
        // getReimburse also fetches a text for non-electric cars.
        if (TextUtils.equals("0", getIntent().getStringExtra(BUSINESSTYPE))) {
            tvReinurse.setVisibility(View.VISIBLE);
        } else {
            tvReinurse.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(reimburseTxt)) {
            mTvReinurseDesc.setVisibility(View.VISIBLE);
            mTvReinurseDesc.setText(Html.fromHtml(reimburseTxt));
        } else {
            mTvReinurseDesc.setVisibility(View.GONE);
        }

        // The two agreement titles depend on the type, as the pages opened in onClick and the
        // names fetched by loadProtocolList do.
        if (orderManageType == 0){
            mRentalContract.setText("《" + "畅行汽车租赁服务协议" + "》");
            tvUseCarRule.setText("《" + "畅行自营用车规则" + "》");
        }else{
            mRentalContract.setText("《" + "聚合租车服务协议" + "》");
            tvUseCarRule.setText("《" + "聚合租车用车规则" + "》");
        }
        tvSafeDriveCommitment.setText("《安全驾驶承诺函》");


        // Driving restrictions are looked up only for businessType "0", using the pick-up city.
        if (TextUtils.equals(businessType,"0")){
            getLimitText(mDayInfo.getFromCityId(), new Action1<String>() {
                @Override
                public void call(String s) {
                    if (!TextUtils.isEmpty(s)){
                        mRlNotify.setVisibility(View.VISIBLE);
                        mTvNotify.setText(s);
                    }else{
                        mRlNotify.setVisibility(View.GONE);
                    }
                }
            });
        }

        loadWarningText();
    }

    /**
     * Loads the warning tips for the marquee; no tips or an error hide the warning row.
     */
    private void loadWarningText() {
        Network.api().getConfirmPageParam(new OutMessage<>(new Empty()))
                .compose(new RxResultHelper(this, -1).<GetConfirmPageParamResp>handleResult())
                .subscribe(new RxSubscriber<GetConfirmPageParamResp>(this, false){
                    @Override
                    public void _onNext(GetConfirmPageParamResp resp) {
                        List<String> drunkDrivingTips = resp.getDrunkDrivingTips();
                        if (drunkDrivingTips!=null && drunkDrivingTips.size()>0){
                            clWarning.setVisibility(View.VISIBLE);
                            mvWarning.startWithList(drunkDrivingTips);
                        }else{
                            clWarning.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void _onError(String code, String message) {
                        clWarning.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 查询限行信息描述
     * @param cityId  城市id
     * @param callBack 回调
     */
    private void getLimitText(String cityId, Action1<String> callBack) {
        // Posts the city's restriction query and reports a fixed notice text when the description
        // is valid, or an empty string otherwise. Errors call nothing, so the row keeps its
        // current visibility.
        QueryCarBanDescribeReq  queryCarBanDescribeReq = new QueryCarBanDescribeReq();
        queryCarBanDescribeReq.setCityId(cityId);
        subs.add(Network.api().queryCarBanDescribe(new OutMessage<>(queryCarBanDescribeReq))
                .compose(new RxResultHelper(this, -1).<QueryCarBanDescribeResp>handleResult())
                .subscribe(new RxSubscriber<QueryCarBanDescribeResp>(mContext, false) {
                    @Override
                    public void _onNext(QueryCarBanDescribeResp resp) {
                        if (resp.getCarBanDescribe() != null&& resp.getCarBanDescribe().isValid()){
                            callBack.call("本城市有限行，请避免违章");
                        }else{
                            callBack.call("");
                        }

                    }

                    @Override
                    public void _onError(String code, String message) {

                    }
                }));

    }



    /**
     * Shows the owner block for nonzero types. The info text is split on "_" and the first three
     * parts fill the license, parking site and bank views, so "A_B_C" fills all three; fewer than
     * three parts leave them unchanged. Exceptions are swallowed, which can leave the block half
     * filled.
     */
    private void setOwnerInfo() {
        try {
            mLlTackCarOwner.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mOwnerTackCarInfoText) && mOwnerTackCarInfoText.contains("_")) {
                String[] split = mOwnerTackCarInfoText.split("_");
                if (split.length >= 3) {
                    if (!TextUtils.isEmpty(split[0])) {
                        mTvOwnerId.setText(split[0]);
                    }
                    if (!TextUtils.isEmpty(split[1])) {
                        mTvOwnerDriver.setText(split[1]);
                    }
                    if (!TextUtils.isEmpty(split[2])) {
                        mTvOwnerBank.setText(split[2]);
                    }
                }
            }


            mTvOwnerName.setVisibility(View.VISIBLE);
            mTvOwnerTime.setVisibility(View.VISIBLE);
            mTvOwnerTime.setText(mOwnerTime);
            if (mCarListBean != null){
                mTvOwnerName.setText(mCarListBean.getUmOwnerName());
            }
            //标签
            if (mCarListBean!=null){
                setOwnerCarText(mCarListBean.getLabelNameList());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds one green tag view per label, 20 dp high with 6 dp top and end margins. Nothing is
     * removed first, so each call appends to the existing tags; a null or empty list hides the
     * layout.
     */
    private void setOwnerCarText(List<String> list) {
        if (list != null && list.size() > 0) {
            mFbLayout.setVisibility(View.VISIBLE);
            for (String s : list) {
                TextView textView = new TextView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                params.height = AndroidUtils.dip2px(mContext, 20);
                params.setMargins(0, AndroidUtils.dip2px(mContext, 6), AndroidUtils.dip2px(mContext, 6), 0);
                textView.setPadding(10, 0, 10, 0);
                textView.setText(s);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setBackground(getDrawable(R.drawable.ldy_shape_rect_corner_green_4));
                textView.setLayoutParams(params);
                mFbLayout.addView(textView);
            }
        } else {
            mFbLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 折扣列表点击监听处理
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        // Row taps are handed to goToSelectedDiscount, which decides by the row's type rather than
        // by its position.
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            goToSelectedDiscount(position);
        }
    };

    /**
     * 跳转到优惠活动和优惠券信息详情页 和重新选择
     *
     * @param position
     */
    private void goToSelectedDiscount(int position) {
        // Decides by row type. With the enterprise discount on, a row it does not allow is
        // ignored. Promotion and coupon exclude each other: when the other kind is already in use,
        // a dialog asks which to use instead of opening the picker.
        DiscountListBean discountListBean = mDiscountListData.get(position);
        switch (discountListBean.getType()) {
            case RESULT_DISCOUNT:
                //当设置了企业套餐后 如果不支持活动置为不可用
                if (TextUtils.equals(orderRelationType, "1") && !enterpriseAndActivity) {
                    return;
                }

                if (mSelectCxNewItem.size() == 0) {
                    goToSelectDiscountActivity();
                } else {
                    showSelectedDiscountDialog("优惠活动和优惠券不能同时使用", "使用优惠券", "使用优惠活动");
                }
                break;
            case RESULT_COUPON:
                //当设置了企业套餐后 如果不支持优惠券置为不可用
                if (TextUtils.equals(orderRelationType, "1") && !enterpriseAndConpon) {
                    return;
                }
                if (mPromotionBean == null) {
                    goToSelectCouponActivity();
                } else {
                    showSelectedDiscountDialog("优惠活动和优惠券不能同时使用", "使用优惠活动", "使用优惠券");
                }

                break;
        }
    }

    /**
     * Opens the promotion picker with the offered list and the currently chosen position, so the
     * previous choice appears marked.
     */
    private void goToSelectDiscountActivity() {
        Intent intent = new Intent(this, SelectDiscountActivity.class);
        intent.putExtra("discount_list", (Serializable) mPromotionList);
        intent.putExtra("selected_id", mDiscountSelectedId);
        startActivityForResult(intent, RESULT_DISCOUNT);
    }

    /**
     * 跳转到领取/选择优惠券页面
     */
    private void goToSelectCouponActivity() {
        // Opens the coupon picker with the merged coupon list and the current selection; the
        // result comes back as select_nc_coupon.
        Intent intent = new Intent(this, SelectCouponNewActivity.class);
        intent.putExtra("cx_coupon_list", (Serializable) mCxCouponList);
        intent.putExtra("selected_new_cx_item_list", mSelectCxNewItem);
        startActivityForResult(intent, RESULT_COUPON);
    }

    /**
     * Counts coupons whose valid flag equals "1"; flags "1", "0" and "1" give 2. A null or empty
     * list gives 0.
     */
    private int getCxCouponListInvalidCount() {
        if (mCxCouponList != null && mCxCouponList.size() > 0) {
            int invalidCount = 0;
            for (int i = 0; i < mCxCouponList.size(); i++) {
                if (TextUtils.equals(mCxCouponList.get(i).getValid(), "1")) {
                    invalidCount++;
                }
            }
            return invalidCount;
        }
        return 0;
    }

    /**
     * 选择优惠活动或者选择优惠券弹窗
     *
     * @param message
     * @param title1
     * @param title2
     */
    private void showSelectedDiscountDialog(String message, String title1, String title2) {
        // Shows the promotion-or-coupon choice, with mEventListener handling the confirmation.
        SimpleTextDialog eventListener = new SimpleTextDialog(this, mEventListener);
        eventListener.showWithButtons(message, title1, title2);
    }

    /**
     * 弹出框选择结果回调
     */
    private final SimpleTextDialog.EventListener mEventListener = new SimpleTextDialog.EventListener() {
        // Opens the picker for the kind not currently applied: the coupon picker while a promotion
        // is set, the promotion picker otherwise. The picker's result then clears the other kind
        // through restoreStatus.
        @Override
        public void onConfirm() {
            if (mPromotionBean != null) {
                goToSelectCouponActivity();
            } else {
                goToSelectDiscountActivity();
            }

        }
    };


    // 可选服务总价改变监听
    private final HourRentOptionalServiceListAdapter.UpdateTotalPriceListener mUpdateTotalPriceListener = new HourRentOptionalServiceListAdapter.UpdateTotalPriceListener() {
        // Adapter callbacks for ticking or unticking an optional service: adopt the adapter's
        // list, set the entry's isSelect, add or remove its code in mArgOptionalCodeList and
        // recalculate. add does not check for duplicates, and remove drops only the first match.
        @Override
        public void onIncreaseCost(List<OptionalFeeListBean> data, int index, String optionalFeeListCode) {
            try {
                if (data != null && data.size() > 0) {
                    mOptionalFeeList = data;
                    OptionalFeeListBean optionalFeeListBean = mOptionalFeeList.get(index);
                    optionalFeeListBean.isSelect = true;
                    mArgOptionalCodeList.add(optionalFeeListCode);
                    updateDataFromServer();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReduceCost(List<OptionalFeeListBean> data, int index, String optionalFeeListCode) {
            try {
                if (data != null && data.size() > 0) {
                    mOptionalFeeList = data;
                    OptionalFeeListBean optionalFeeListBean = mOptionalFeeList.get(index);
                    optionalFeeListBean.isSelect = false;
                    mArgOptionalCodeList.remove(optionalFeeListCode);
                    updateDataFromServer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the agreement pages matching the order type, and the activity cancel rules for the
     * pick-up city.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rental_contract:// 点击租车协议
                if (orderManageType == 0){
                    WebviewActivity.startWebView(this, "https://m.rental.example/app/agreement/rentalService.html");
                }else{
                    WebviewActivity.startWebView(this, HttpConstant.getLastPdfUrl("聚合租车服务协议"));
                }
                break;
            case R.id.tv_use_car_rule:// 点击用车规则
                if (orderManageType == 0){
                    WebviewActivity.startWebView(this, HttpConstant.getLastPdfUrl("联动云自营用车规则"));
                }else{
                    WebviewActivity.startWebView(this, HttpConstant.getLastPdfUrl("聚合租车用车规则"));
                }
                break;
            case R.id.tv_safe_drive_commitment:// 点击安全驾驶承诺函
                WebviewActivity.startWebView(this, HttpConstant.getLastPdfUrl("安全驾驶承诺函"));
                break;
            case R.id.tv_text:// 点击活动取消提示
                if (!TextUtils.isEmpty(mCostInfoModel.getActivityOrderCancelNotice())){
                    Intent intent = new Intent(this,WebviewActivity.class);
                    // The current time in milliseconds and the pick-up city id are appended as
                    // query parameters.
                    intent.putExtra(Constans.HTMLURL, "https://m.rental.example/modules/carSharing/pages/orderCancelRule.html?r=" + System.currentTimeMillis()+"&cityId="+mDayInfo.fromCityId);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 欠款提示 去支付弹窗
     */
    private void showPayDebtDialog(String debtAmount) {
        // A non-cancelable debt notice whose only button opens the order list, where outstanding
        // orders can be paid; the amount passed in is not shown.
        new AlertDialog(mContext).builder()
                .setTitle("温馨提示")
                .setMsg(getResources().getString(R.string.debt_prompt_warn))
                .setPositiveButton("去支付", v -> {
                    startActivity(new Intent( mContext, OrderListActivity.class));
                    Statistics.INSTANCE.orderEvent(mContext,"order_arrears_dz");
                }).setMessageGravity(Gravity.START).setCancelable(false).show();
    }

    /**
     * 展示违章支付弹窗
     */
    private void showIllegalDialog(PreCheckUserResp.IllegalDebtVO illegalDebtVO) {
        // Offers to pay the violation deposit, passing the amount and the violation numbers to the
        // input page.
        DialogUtil.showSingleBtnCancelable(mContext, illegalDebtVO.getMsg(), "立即缴纳", (dialog, view) -> {
            Intent intent = new Intent(mContext, ViolationDepositInputActivity.class);
            intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, illegalDebtVO.getIllegalDebtAmount());
            intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, (ArrayList<String>) illegalDebtVO.getIllegalNoList());
            HourRentOrderConfirmedActivity.this.startActivityForResult(intent, RESULT_DISCOUNT);
        });
    }

    /**
     * 提交订单
     */
    final void submitOrderToService() {
        // Builds the submit request from the current state and runs the qualification check. It is
        // re-entered after each deposit or authorization step, so every field is rebuilt and
        // authRequestNo and outOrderNo are picked up once set. The agreement box must be ticked
        // first, or nothing happens beyond a toast.
        if (!mCheckBox.isChecked()) {
            ToastUtils.makeToast(this, "请阅读并勾选同意相关协议");
            return;
        }
        ShowDialogUtil.showDialog(mContext);
        RentSubmitReq rentSubmitReq = new RentSubmitReq();
        rentSubmitReq.orderManageType =  "" + orderManageType;
        // Nonzero types use the car's location as both pick-up and return point, so the car is
        // returned where it was collected.
        if (orderManageType != 0){
            rentSubmitReq.carOutLatitude = "" + mCarListBean.getLatitude();
            rentSubmitReq.carOutLongitude = "" + mCarListBean.getLongitude();
            rentSubmitReq.carInLatitude = "" + mCarListBean.getLatitude();
            rentSubmitReq.carInLongitude = "" + mCarListBean.getLongitude();

            rentSubmitReq.carOutAddress = mCarListBean.getAddressDetail();
            rentSubmitReq.carOutAddressShort = mCarListBean.getAddressSimple();
            rentSubmitReq.carInAddress = mCarListBean.getAddressDetail();
            rentSubmitReq.carInAddressShort = mCarListBean.getAddressSimple();

            rentSubmitReq.storeId = Integer.parseInt(mCarListBean.getStoreId());
        }
        Log.d("RentSubmitReq---->>",rentSubmitReq.toString());
        List<RentSubmitReq.ActualFee> actualFeeList = new ArrayList<>();
        // The authorization number is attached only after goZmxyAuth has stored one; on the first
        // pass it is empty and bookCar starts the authorization instead.
        if (mDepositWayView.isZmPaySelected() || mDepositWayView.isZmPayNonSelfSelected()) {//芝麻授权
            if (!TextUtils.isEmpty(authRequestNo)) {
                rentSubmitReq.authRequestNo = authRequestNo;//免押预授权码
            }
        }
        if (mDepositWayView.isWxPaySelected() && !TextUtils.isEmpty(outOrderNo)){//微信免押类型
            rentSubmitReq.outOrderNo = outOrderNo;//微信支付分
        }

        // A chosen promotion is sent with its free and paid day counts; if either fails to parse
        // as an integer the exception is printed and the entry goes out without paraMap.
        if (mPromotionBean != null) {
            // 优惠活动
            List<RentSubmitReq.Promotion> promotionList = new ArrayList<>();
            RentSubmitReq.Promotion item = new RentSubmitReq.Promotion();
            item.code = mPromotionBean.getCode();
            item.recordID = mPromotionBean.getRecordID();
            //活动参数 1 免费天数 2 付费天数
            try {
                RentSubmitReq.ParaMap paraMap = new RentSubmitReq.ParaMap();
                paraMap.freeDay = Integer.parseInt(mPromotionBean.getFreeDay().trim());
                paraMap.rentDay = Integer.parseInt(mPromotionBean.getRentDay().trim());
                item.paraMap = paraMap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            promotionList.add(item);
            rentSubmitReq.promotionList = promotionList;
        }

        // Every fee line of the last trial is sent as an actual fee with its code, total and
        // count, so the order matches the price the user saw.
        for (int i = 0; i < mSimulaFeeList.size(); i++) {
            SimulaFeeListBean simulaFeeListBean = mSimulaFeeList.get(i);
            RentSubmitReq.ActualFee item = new RentSubmitReq.ActualFee();
            item.code = simulaFeeListBean.getCode();
            item.totalPrice = simulaFeeListBean.getTotalPrice();
            item.count = simulaFeeListBean.getCount();
            actualFeeList.add(item);
        }

        rentSubmitReq.prePayPrice = mCostInfoModel.getPrePayPrice();

        rentSubmitReq.actualFeeList = actualFeeList;
        rentSubmitReq.needRecommend = mNeedRecommend;
        if (!TextUtils.isEmpty(carPlateNo)) {
            rentSubmitReq.plateNo = carPlateNo;
        }
        rentSubmitReq.orderRelationType = orderRelationType;
        //优惠券
        List<RentSubmitReq.ReduceCode> reduceCodeList = new ArrayList<>();
        List<String> newCouponList = new ArrayList<>();

        if (mSelectCashCouponItem != null && mSelectCashCouponItem.size() > 0) {
            //现金券
            if (mSelectCashCouponItem != null && mSelectCashCouponItem.size() > 0) {
                for (int i = 0; i < mSelectCashCouponItem.size(); i++) {
                    RentTrialResp.CouponListBean couponListBean = mSelectCashCouponItem.get(i);
                    RentSubmitReq.ReduceCode item = new RentSubmitReq.ReduceCode();
                    item.amount = Integer.parseInt(couponListBean.getCouponMoney().trim());
                    item.feeCode = "O1905";
                    item.recordID = couponListBean.getCouponSeq();
                    reduceCodeList.add(item);
                }
            }
        }

        //商家优惠券
        if (mSelectCxNewItem.size() > 0) {
            for (int i = 0; i < mSelectCxNewItem.size(); i++) {
                RentTrialResp.CxCouponListBean cxCouponListBean = mSelectCxNewItem.get(i);
                if (TextUtils.equals(cxCouponListBean.getCouponType(), "CX")) {
                    RentSubmitReq.ReduceCode item2 = new RentSubmitReq.ReduceCode();
                    item2.amount = Integer.parseInt(cxCouponListBean.getCouponMoney().trim());
                    item2.feeCode = cxCouponListBean.getCouponCode();
                    item2.recordID = cxCouponListBean.getCouponSeq();
                    reduceCodeList.add(item2);
                } else if (TextUtils.equals(cxCouponListBean.getCouponType(), "NC")) {
                    String couponSeq = cxCouponListBean.getCouponSeq();
                    newCouponList.add(couponSeq);
                }
            }
        }
        rentSubmitReq.reduceCodeList = reduceCodeList;
        rentSubmitReq.newCouponList = newCouponList;

        rentSubmitReq.optionalCodeList = mArgOptionalCodeList;
        rentSubmitReq.totalPrice = mTotalPrice;
        rentSubmitReq.totalPriceReal = mTotalPriceReal;
        rentSubmitReq.businessType = getIntent().getStringExtra("businessType");
        // Set from the live option flags, like the hourly trial request.
        if (isSelectSDEW()){
            rentSubmitReq.isChoosedSDEW = 1;
        }else{
            rentSubmitReq.isChoosedSDEW = 0;
        }

        PreCheckUserReq preCheckUserReq = new PreCheckUserReq();

        // Type 1 sends the store's city and coordinates as extendMsg and checks qualification for
        // the store's host city. Other types send the last cached location, when it is not the
        // default, and check the pick-up city.
        if (orderManageType == 1) {
            if (mStoreListBean != null) {
                if (mStoreListBean.getTakeCarWay().equals("3") && mStoreListBean.getBeyondRange().equals("0")) {
                    rentSubmitReq.extendMsg = "cityName:" + mStoreListBean.getCityName() + ",adCode:" + mStoreListBean.getHostCity() + ",longitude:"
                            + mStoreListBean.getLongitude() + ",latitude:" + mStoreListBean.getLatitude();
                    preCheckUserReq.setCaroutCityId(mStoreListBean.getHostCity());
                } else {
                    rentSubmitReq.extendMsg = "cityName:" + mStoreListBean.getCityName() + ",adCode:" + mStoreListBean.getHostCity() + ",longitude:"
                            + mStoreListBean.getLongitude() + ",latitude:" + mStoreListBean.getLatitude();
                    preCheckUserReq.setCaroutCityId(mStoreListBean.getHostCity());
                }
            }
        } else {
            // 上传当前城市ID 经纬度
            try {
                MyLocation location = CacheData.INSTANCE.getLastLocation();
                if (location != null && location.notDefault()) {
                    String cityName = location.getCity();
                    String cityId = location.getCitycode();
                    String longitude = location.getLon() + "";
                    String latitude = location.getLat() + "";

                    rentSubmitReq.extendMsg = "cityName:" + cityName + ",adCode:" + cityId + ",longitude:" + longitude + ",latitude:" + latitude;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mDayInfo != null) {
                preCheckUserReq.setCaroutCityId(mDayInfo.fromCityId);
            }

        }
        rentSubmitReq.carOutFlag = mCarListBean.getType();
        rentSubmitReq.carNo = mCarListBean.carNo;
        // Hourly orders also carry product "P11", the locally computed window, minRentHour as
        // rentHour (4 gives "4") and the cities; only type 0 adds the park from the parkNo extra.
        if (TextUtils.equals(businessType, "5")) {
            rentSubmitReq.rentProduct = "P11";
            rentSubmitReq.carOutDateTimeOrder = carOutDateTimeStr;
            rentSubmitReq.carInDateTimeOrder = carInDateTimeStr;
            rentSubmitReq.rentHour = String.valueOf(minRentHour);
            if (mCarListBean != null){
                rentSubmitReq.carModel = mCarListBean.getCarModel();
            }
            if (mDayInfo != null) {
                rentSubmitReq.rentDay = mDayInfo.getRentDay();
                rentSubmitReq.carOutCityId = mDayInfo.fromCityId;
                rentSubmitReq.carInCityId = mDayInfo.toCityId;

                //自营需要带上门店
                if (orderManageType == 0){
                    String parkNo;
                    if (!TextUtils.isEmpty((parkNo = getIntent().getStringExtra("parkNo")))) {
                        rentSubmitReq.carInPointId = parkNo;
                        rentSubmitReq.carOutPointId = parkNo;
                    }
                }

            }
        }
        // The qualification check gates the order. A positive debt shows the debt dialog;
        // otherwise a positive violation amount with numbers and a message shows the violation
        // dialog; otherwise the flow continues to the face check. Parse errors in these amounts
        // end the flow with a toast.
        TakeCarQualificationAuth.getInstance().checkQualification(mContext, preCheckUserReq, new TakeCarQualificationAuth.CheckQualificationLisense() {
            @Override
            public void checkPass(PreCheckUserResp data) {
                ShowDialogUtil.dismiss();
                HashMap<String, String> map = new HashMap<>(1);
                try {
                    if (data.umDebtVO != null && Float.parseFloat(data.umDebtVO.getDebtAmount()) > 0) {//欠款
                        //欠款弹窗
                        showPayDebtDialog(data.umDebtVO.getDebtAmount());
                        map.put("result","有欠款");
                    } else if (data.illegalDebtVO != null && Float.parseFloat(data.illegalDebtVO.getIllegalDebtAmount()) > 0
                            && data.illegalDebtVO.getIllegalNoList().size() > 0 && !TextUtils.isEmpty(data.illegalDebtVO.getMsg())) {
                        showIllegalDialog(data.illegalDebtVO);//违章缴纳
                        map.put("result","未缴纳违章押金");
                    } else {
                        checkPhoneDeviceChange(rentSubmitReq);
                        map.put("result","订车通过");
                    }
                    Statistics.INSTANCE.shortRentOrderEvent(mContext,TextUtils.equals(businessType,"0")?"rentday_gopay":"instantmin_gopay",map);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.toast(mContext, "用车资格校验失败，请稍后重试");
                }
            }

            @Override
            public void checkFail(String message) {
                ShowDialogUtil.dismiss();
                DialogUtil.showSingleBtnCancelable(mContext, null, message, "确定", null);
            }
        },false);
    }

    /**
     * Sends the order once the chosen deposit way is settled: a non-self deposit, an authorization
     * number or a deposit-free order number present, or a deposit already paid. Otherwise it
     * starts the missing step: the deposit page for a plain deposit, goZmxyAuth for authorization,
     * or the deposit-free service, whose success stores outOrderNo and calls submitOrderToService
     * again.
     */
    private void bookCar(RentSubmitReq mRentSubmitReq) {
        if (mDepositWayView.isNonSelfDepositSelected()
                || (mDepositWayView.isZmPayNonSelfSelected() && !TextUtils.isEmpty(authRequestNo))
                || (mDepositWayView.isPayDepositSelected() && depositPaidCheckResp.isPaid())
                || (mDepositWayView.isZmPaySelected() && !TextUtils.isEmpty(authRequestNo))
                || (mDepositWayView.isWxPaySelected() && !TextUtils.isEmpty(outOrderNo))
        ) {
            //下单
            subToServer(mRentSubmitReq);
        } else if (mDepositWayView.isPayDepositSelected() || mDepositWayView.isNonSelfDepositSelected()) {//缴纳押金
            // The deposit page learns whether the car is a nonzero type and whether it is over the
            // 10w limit; its result under REQUEST_DEPOISIT_CODE marks the deposit paid and
            // retries.
            ZXregisterUtils.newInstance().citicMemberSignApply(mContext,result -> {
                Intent depositInputIntent = new Intent(mContext, GuaranteeDepositInputActivity.class);
                depositInputIntent.putExtra(GuaranteeDepositInputActivity.THIRD_CAR_EXTRA, orderManageType != 0);
                depositInputIntent.putExtra(GuaranteeDepositInputActivity.HIGH_10W_EXTRA, mCarListBean.isNonSelfCarOver10w());
                startActivityForResult(depositInputIntent, REQUEST_DEPOISIT_CODE);
            });
        } else if (mDepositWayView.isZmPayNonSelfSelected() || mDepositWayView.isZmPaySelected()) {//芝麻
            goZmxyAuth();
        } else if (mDepositWayView.isWxPaySelected()) {//微信
            ShowDialogUtil.showDialog(mContext);
            PayUtil.getInstance().toWXOpenBusinessPay(mContext,1,new PayUtil.OnThirdPartyPayCallback() {
                @Override
                public void onSuccess(int bizType, String out_order_no) {
                    if (!TextUtils.isEmpty(out_order_no)){
                        outOrderNo = out_order_no;
                        submitOrderToService();
                    }else{
                        ShowDialogUtil.dismiss();
                        ToastUtils.toast(mContext,"微信免押失败");
                    }
                }
                @Override
                public void onError(int errorCode, String msg) {
                    ShowDialogUtil.dismiss();
                    if (!TextUtils.isEmpty(msg)){
                        DialogUtil.showSingleBtnCancelable(mContext,msg,"我知道了",null);
                    }
                }
            });
        }
    }

    /**
     * 检查是否需要人脸识别
     */
    private void checkPhoneDeviceChange(RentSubmitReq req){
        // Stores the request so a face check that finishes in another activity can resume bookCar
        // from onActivityResult. The callback books at once only when it reports true, and the
        // check uses the pick-up city with type "0".
        mRentSubmitReq = req;
        CheckIsNeedFaceDetectReq isNeedFaceDetectReq = new CheckIsNeedFaceDetectReq();
        isNeedFaceDetectReq.setType("0");
        isNeedFaceDetectReq.setCityId(mDayInfo.fromCityId);
        CheckIsNeedFaceDetectUtils.newInstance().checkIsNeedFaceDetect(mContext, null, isNeedFaceDetectReq, REQUEST_LIVENESS_CODE,
                "短租",
                null,null,null,
                needFaceDetect -> {
                    if(needFaceDetect){
                        bookCar(req);
                    }
        });

    }

    /**
     * 下单
     *
     * @param req
     */
    private void subToServer(RentSubmitReq req) {
        // Posts the order. On success the protocol confirmation is sent without waiting and the
        // order detail opens; on failure the dialog closes and the server message is shown, or a
        // fixed text when it is empty.
        subs.add(Network.api().rentTransCitySubmit(new OutMessage<>(req)).compose(new RxResultHelper(this, 111).<RentSubmitResp>handleResult())
                .subscribe(new BaseSubscriber<RentSubmitResp>(this, true) {
                    @Override
                    public void onError(Throwable e) {
                        ShowDialogUtil.dismiss();
                        DialogUtil.showSingleBtnCancelable(mContext, null, TextUtils.isEmpty(e.getMessage()) ? "初始化下单失败" : e.getMessage(), "确定", null);
                    }

                    @Override
                    public void onNext(RentSubmitResp o) {
                        submitProtocolConfirm(o.orderInfoId);
                        goOrderDetail(o.orderInfoId, true);
                    }
                }));
    }

    /**
     * 提交下单协议确认
     */
    final void  submitProtocolConfirm(String orderNo){
        // Links the agreed protocol ids to the new order. Both callbacks are empty, so the result
        // affects nothing on this screen.
        ProtocolsReq protocolsReq = new ProtocolsReq();
        protocolsReq.orderNo = orderNo;
        protocolsReq.protocols = protocols;
        Network.api().saveConfirmOrderProtocols(new OutMessage<>(protocolsReq))
                .compose(new RxResultHelper(this, 111).<ProtocolsResp>handleResult())
                .subscribe(new BaseSubscriber<ProtocolsResp>(this, false) {
                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onNext(ProtocolsResp data) {}
                });
    }

    /**
     * 跳转详细
     *
     * @param orderInfoId 订单id
     * @param splash      是否预订成功
     */
    final void  goOrderDetail(String orderInfoId, boolean splash) {
        // Opens the order detail through HomeActivity.startWithActivityName, with reserve_success
        // telling it the order was just placed.
        Intent intent = new Intent(mContext, OrderDetailsMixActivity.class);
        intent.putExtra("orderinfoid", orderInfoId);
        intent.putExtra("reserve_success", splash);
        HomeActivity.startWithActivityName(mContext, OrderDetailsMixActivity.class, intent);
    }

    /**
     * Cancelled results are ignored, and only RESULT_OK is handled. The first block resumes the
     * submit flow for the deposit and face check codes; the switch below handles the pickers that
     * return data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_DEPOISIT_CODE) {
                // Marks the deposit paid locally and redraws the deposit view, so the retry passes
                // bookCar's paid-deposit branch without another status query.
                if (depositPaidCheckResp != null && depositWayStatusResp != null) {
                    depositPaidCheckResp.setPaied();
                    mDepositWayView.setStatusDatas(depositPaidCheckResp,depositWayStatusResp.isShowWxDepositWay());
                    submitOrderToService();
                }
            }else if (requestCode == REQUEST_LIVENESS_CODE){
                if(mRentSubmitReq!=null){
                    bookCar(mRentSubmitReq);
                }
            }



            // The switch runs for every RESULT_OK with data; the deposit and face check codes have
            // no case here, so nothing more happens for them.
            if (data != null) {
                int index;
                switch (requestCode) {
                    case RESULT_DISCOUNT:
                        // A position below 0 means no promotion was chosen, and an earlier one is
                        // removed with a recalculation. Otherwise any current selection is cleared
                        // before the new promotion is added, so at most one promotion is ever
                        // sent.
                        index = data.getIntExtra("position", -1);
                        mDiscountSelectedId = index;
                        if (index < 0) {//没有选择优惠活动,取消掉曾经的设置
                            if (mPromotionBean != null) {
                                restoreStatus();
                                updateDataFromServer();
                            }
                            break;
                        }
                        restoreStatus();
                        mPromotionBean = mPromotionList.get(index);
                        RentCarReq.Promotion item = new RentCarReq.Promotion();
                        item.code = mPromotionBean.getCode();
                        item.recordID = mPromotionBean.getRecordID();
                        // Only code "01" carries free and paid day counts; a count that does not
                        // parse throws out of this handler.
                        if (mPromotionBean.getCode().equals("01")) {
                            RentCarReq.ParaMap paraMap = new RentCarReq.ParaMap();
                            paraMap.freeDay = Integer.parseInt(mPromotionBean.getFreeDay().trim());
                            paraMap.rentDay = Integer.parseInt(mPromotionBean.getRentDay().trim());
                            item.paraMap = paraMap;
                        }
                        mArgPromotionList.add(item);
                        updateDataFromServer();
                        updateDescStr(mDiscountIndex, mPromotionBean.getDesc());
                        break;
                    case RESULT_COUPON:
                        // An empty list means no coupon, and any earlier choice is cleared.
                        // Otherwise the promotion and previous coupons are cleared and the new
                        // coupons are split into CX reduce codes and NC sequence ids before the
                        // recalculation.
                        List<RentTrialResp.CxCouponListBean> selectedCoupon = (List<RentTrialResp.CxCouponListBean>) data.getSerializableExtra("select_nc_coupon");
                        if (selectedCoupon.size()==0){//不使用任何优惠券
                            if (mSelectCxNewItem.size() != 0) {
                                restoreStatus();
                                updateDataFromServer();
                            }
                            break;
                        }
                        mDiscountSelectedId = -1;
                        restoreStatus();
                        mSelectCxNewItem.clear();
                        mSelectCxNewItem.addAll(selectedCoupon);
                        //选择后添加到reduce列表
                        for (int i = 0; i < mSelectCxNewItem.size(); i++) {
                            RentTrialResp.CxCouponListBean cxCouponListBean = mSelectCxNewItem.get(i);
                            if (TextUtils.equals(cxCouponListBean.getCouponType(), "CX")) {
                                RentCarReq.ReduceCode item2 = new RentCarReq.ReduceCode();
                                try {
                                    item2.amount = Integer.parseInt(cxCouponListBean.getCouponMoney().trim());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                item2.feeCode = cxCouponListBean.getCouponCode();
                                mArgReduceCodeList.add(item2);
                            } else if (TextUtils.equals(cxCouponListBean.getCouponType(), "NC")) {
                                String couponSeq = cxCouponListBean.getCouponSeq();
                                mArgNewCouponList.add(couponSeq);
                            }
                        }
                        updateDataFromServer();
                        break;
                    case RESULT_DIFFRENT_CITY:
                        // Recalculates only when the chosen city differs from the current return
                        // city; setSourceChange applies the city inside the next request builder.
                        openedCityBean = data.getParcelableExtra("OpenedCityBean");
                        try {
                            if (null != openedCityBean && !TextUtils.equals(openedCityBean.getCityId(), mDayInfo.toCityId)) {
                                mTvBackCity.setText(openedCityBean.getCityName());
                                updateDataFromServer();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case REQUEST_TACK_STORE:
                        // Keeps the park for getRentCarReq, which copies it into both ends on
                        // every later recalculation, and shows its name at once.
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
     * 切换描述样式
     *
     * @param index
     * @param desc
     */
    private void updateDescStr(int index, String desc) {
        // Rewrites the description of one discount row and notifies the adapter. A negative index
        // or an empty list does nothing, and any exception is printed and ignored.
        try {
            if (mDiscountListData != null && mDiscountListData.size() > 0 && index >= 0) {
                DiscountListBean discountListBean = mDiscountListData.get(index);
                discountListBean.setDesc(desc);
                mDiscountListData.remove(index);
                mDiscountListData.add(index, discountListBean);
                mOptionalDiscountListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new invalid count on the coupon row without notifying the adapter; the caller
     * notifies afterwards.
     */
    private void updateCouponInvalide(int conpounCount) {
        try {
            if (mDiscountListData != null && mDiscountListData.size() > 0 && mCouponIndex >= 0) {
                DiscountListBean discountListBean = mDiscountListData.get(mCouponIndex);
                discountListBean.setInvalid(conpounCount);
                mDiscountListData.remove(mCouponIndex);
                mDiscountListData.add(mCouponIndex, discountListBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复初始状态
     */
    private void restoreStatus() {
        // Clears whichever of promotion and coupons is set and blanks the matching row
        // description. For coupons, reduce codes "O1906", "O1907" and "O1908" are removed from
        // mArgReduceCodeList and all NC ids are cleared.
        if (mPromotionBean != null) {
            mPromotionBean = null;
            mArgPromotionList.clear();
            updateDescStr(mDiscountIndex, "");
        }
        if (mSelectCxNewItem.size() > 0) {
            mSelectCxNewItem.clear();
            // Decrementing n after a removal re-checks the same index: for [O1906, O1907, X] both
            // codes are removed and X stays.
            for (int n = 0; n < mArgReduceCodeList.size(); n++) {
                RentCarReq.ReduceCode item = mArgReduceCodeList.get(n);
                if (item.feeCode.equals("O1906") || item.feeCode.equals("O1907") || item.feeCode.equals("O1908")) {
                    mArgReduceCodeList.remove(n);
                    n--;
                }
            }
            mArgNewCouponList.clear();
            updateDescStr(mCouponIndex, "");
        }
    }

    /**
     * Turns the trial fee lines into display rows for the fee list. Codes starting with "O19" and
     * every code offered as an optional service are left out, since those appear in their own
     * lists. A line without a formula gets a minus sign: total "30" with no formula shows "-30元",
     * while with a formula it shows "30元".
     */
    public ArrayList<CostDetailsBean> getCostDetailsList() {
        ArrayList<CostDetailsBean> costDetailsListBeens = new ArrayList<>();
        if (mSimulaFeeList != null && mSimulaFeeList.size() > 0) {
            for (int i = 0; i < mSimulaFeeList.size(); i++) {
                SimulaFeeListBean simulaFeeList = mSimulaFeeList.get(i);
                if (simulaFeeList.getCode() != null && simulaFeeList.getCode().startsWith("O19")) {
                    continue;
                }
                if (getSelectOptionCodes().size() > 0) {
                    if (getSelectOptionCodes().contains(simulaFeeList.getCode())) {//可选服务不在此列表展示
                        continue;
                    }
                }

                if (TextUtils.equals("O1905", simulaFeeList.getCode())) {
                    CostDetailsBean costDetailsListBean = new CostDetailsBean();
                    costDetailsListBean.setCostCode(simulaFeeList.getCode());
                    costDetailsListBean.setCostDesc(simulaFeeList.getName());
                    costDetailsListBean.setCostCalcFomula("");

                    costDetailsListBean.setCostTotal("-0元");
                    costDetailsListBean.setColor("#0692fe");
                    costDetailsListBeens.add(costDetailsListBean);
                    continue;
                }

                CostDetailsBean costDetailsListBean = new CostDetailsBean();
                costDetailsListBean.setCostCode(simulaFeeList.getCode());
                costDetailsListBean.setCostDesc(simulaFeeList.getName());
                costDetailsListBean.setCostCalcFomula(TextUtils.isEmpty(simulaFeeList.getPriceCalcFomula()) ? "" : simulaFeeList.getPriceCalcFomula());
                costDetailsListBean.setCostTotal(TextUtils.isEmpty(simulaFeeList.getPriceCalcFomula()) ? "-" + simulaFeeList.getTotalPrice() + "元"
                        : simulaFeeList.getTotalPrice() + "元");
                costDetailsListBeens.add(costDetailsListBean);
            }
        }
        return costDetailsListBeens;
    }

    /**
     * Returns every code in the trial's optional fee list whether ticked or not, so
     * getCostDetailsList hides all optional services from the fee rows.
     */
    public List<String> getSelectOptionCodes() {
        List<String> codes = new ArrayList<>();
        if (mCostInfoModel != null && mCostInfoModel.getOptionalFeeList() != null && mCostInfoModel.getOptionalFeeList().size() > 0) {
            for (int i = 0; i < mCostInfoModel.getOptionalFeeList().size(); i++) {
                OptionalFeeListBean optionalFeeListBean = mCostInfoModel.getOptionalFeeList().get(i);
                codes.add(optionalFeeListBean.getCode());
            }
        }
        return codes;
    }

    /**
     * 可选服务同步状态
     */
    public void selectedOptionalFee(List<String> mArgOptionalCodeList) {
        // Sets each bean's isSelect to whether its code is in the given list, so the adapter's
        // ticks match the codes that will be sent.
        if (mOptionalFeeList != null) {
            for (int i = 0; i < mOptionalFeeList.size(); i++) {
                OptionalFeeListBean optionalFeeListBean = mOptionalFeeList.get(i);
                boolean isSelect = mArgOptionalCodeList.contains(optionalFeeListBean.getCode());
                optionalFeeListBean.isSelect = isSelect;
            }
        }
    }


    /**
     * The trial subscription is held outside subs and is unsubscribed here. The static handler's
     * pending runnable is removed so it cannot reach the destroyed view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mSubscription && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        carModelPicsHelper.destroy();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Hardware back finishes with RESULT_OK, like the title bar back.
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
     * Logs the pay tap. Nonzero types send the city, car, owner and offline deposit; type 0 sends
     * the city, ownership and a label for the chosen deposit way. Any exception, such as a missing
     * deposit response, is printed and the event is not sent.
     */
    final void reportBookEvent(){
        try {
            HashMap<String,String> param = new HashMap<>(5);
            if (mDayInfo != null){
                param.put("cityName",mDayInfo.fromCityName);
            }
            if (orderManageType != 0) {
                if (mCarListBean!=null) {
                    param.put("carTypeName",mCarListBean.getModelName());
                    param.put("ownerName",mCarListBean.getUmOwnerName());
                }
                param.put("depositAmount",nonselfCarDepositResp.getOfflineDeposit());
                Statistics.INSTANCE.appExperienceEvent(mContext,"rentCar_cooperation_clickPayOrder",param);
                return;
            }
            param.put("ownership","自营");
            if (mDepositWayView != null && mDepositWayView.isAnyDepositSelected()){
                if (mDepositWayView.isZmPaySelected()){
                    param.put("deposit","芝麻免押");
                }else if (mDepositWayView.isWxPaySelected()){
                    param.put("deposit","微信支付分免押");
                }else if (mDepositWayView.isPayDepositText()){
                    param.put("deposit","去缴纳押金");
                }else{
                    param.put("deposit","已缴纳押金");
                }
            }
            Statistics.INSTANCE.appExperienceEvent(mContext,"rentCar_clickPayOrder",param);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
