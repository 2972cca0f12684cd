/*
 * Lets the user review and publish a custom-made rental order, and handles how the deposit for it
 * is paid. loadData runs a chain of requests in a fixed order: service description, WeChat deposit
 * switch, deposit-paid status, then the first price calculation, which builds the shared
 * CustomMadeCalcReq from the intent extras. fillViews renders whatever those fields hold. Toggling
 * optional services edits that request and recalculates only the total. Confirming runs a
 * qualification check, then face detection, then one of three deposit paths before publishOrder
 * sends a request built from the calc request, the location and the last calcResult.
 */
package com.zendalia.qhzc.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.FaceAuthHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.CostDetailsAdapter2;
import com.zendalia.qhzc.adapter.OptionalServiceListAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.CostDetailsBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.netClass.TakeCarQualificationAuth;
import com.zendalia.qhzc.netInterface.LoadingSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.GetReturnAddressActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.wallet.GuaranteeDepositInputActivity;
import com.zendalia.qhzc.ui.wallet.ViolationDepositInputActivity;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ZXregisterUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.DepositWayView;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.model.AliFrozenAssetsReq;
import qhzc.zendalia.com.model.BrandCarModelResp;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.CustomMadeCalcReq;
import qhzc.zendalia.com.model.CustomMadeCalcResp;
import qhzc.zendalia.com.model.CustomMadePublishReq;
import qhzc.zendalia.com.model.CustomMadePublishResp;
import qhzc.zendalia.com.model.DepositPaidCheckResp;
import qhzc.zendalia.com.model.GuidePriceListResp;
import qhzc.zendalia.com.model.OptionalFeeListBean;
import qhzc.zendalia.com.model.PreCheckUserReq;
import qhzc.zendalia.com.model.PreCheckUserResp;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import qhzc.zendalia.com.model.WxDepositWayStatusReq;
import qhzc.zendalia.com.model.WxDepositWayStatusResp;

import app.util.DateUtils2;
import app.util.DialogUtils;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.PayUtil;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Screen state is filled by the load chain and reused by the confirm flow, so each field below is
 * null until its request has succeeded.
 */
public class CustomizedConfirmedOrderActivity extends AsynBaseLoadDataActivity {

    private DepositWayView depositWayView;
    private OptionalServiceListAdapter optionalServiceAdapter;
    private CostDetailsAdapter2 costDetailsAdapter;
    /**
     * Latest price calculation; buildPublishRequest copies its totals and fee list, so a
     * recalculation changes what gets published.
     */
    private CustomMadeCalcResp calcResult;
    /**
     * Deposit-paid status; it is marked paid locally after the guarantee deposit screen returns
     * OK.
     */
    private DepositPaidCheckResp depositPaidCheck;
    private TextView tvDesc;

    //费用明细列表
    private NoScrollListView optionalBaseList;
    //增值服务列表
    private NoScrollListView optionalServiceList;

    /**
     * Built once by getCalcRequest and then mutated by the optional service listener, so every
     * recalculation and the publish request share the same values.
     */
    private CustomMadeCalcReq request;
    //无忧服务说明数据
    private String carefreeDesc="Y";
    private TextView rentDaysView;
    private TextView totalCostView;
    private TextView tackCityView;
    private TextView takeCarStoreView;
    private TextView takeCarDateTimeView;
    private TextView carStyleView;
    private TextView moneyDayView;
    private TextView carSeatView;
    private TextView brandView;
    private TextView tvMealText;
    /**
     * Set only inside getCalcRequest from the "addressInfo" extra, so it stays null until the
     * first request is built.
     */
    private MyLocation location;


    //增值点击事件
    private OptionalServiceListAdapter.UpdateTotalPriceListener optionalPriceListener = new OptionalServiceListAdapter.UpdateTotalPriceListener() {

        // Each code is added at most once, and a recalculation is sent only when the list really
        // changed, so repeated taps cause no duplicate codes or extra requests.
        @Override
        public void onIncreaseCost(int position, String optionalCode) {
            if (!getCalcRequest().optionalCodeList.contains(optionalCode)) {
                getCalcRequest().optionalCodeList.add(optionalCode);
                requestCalc(getCalcRequest(),false);
            }
        }

        // Removes the code only if present; an unknown code leaves the list and the total
        // untouched.
        @Override
        public void onReduceCost(int position, String optionalCode) {
            if (getCalcRequest().optionalCodeList.contains(optionalCode)){
                getCalcRequest().optionalCodeList.remove(optionalCode);
                requestCalc(getCalcRequest(),false);
            }
        }
    };


    /**
     * fillViews runs here, so the view shows only the data already loaded; fields still null are
     * skipped rather than shown.
     */
    @Override
    protected View getSuccessView() {
        View view = View.inflate(this, R.layout.activity_customizd_confirm, null);
        bindViews(view);
        bindClickListeners(view);
        fillViews();
        return view;
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.tv_go).setOnClickListener(this::onConfirmClick);
        view.findViewById(R.id.ll_tack_store).setOnClickListener(this::onTakeStoreClick);
        view.findViewById(R.id.tv_rule).setOnClickListener(this::onRuleClick);
        view.findViewById(R.id.rental_contract).setOnClickListener(this::onContractClick);

    }

    /**
     * Records a single analytics event tagged with the confirm type, then starts the
     * qualification, face detection and deposit sequence.
     */
    private void onConfirmClick(View v) {
        HashMap<String, String> map = new HashMap<String, String>(1);
        map.put("type", "确认发布");
        Statistics.INSTANCE.appExperienceEvent(mContext, "RentCar_CustomerBook", map);
        startPreCheck();
    }

    /**
     * Does nothing until getCalcRequest has set location; otherwise opens the address picker at
     * the current point with the last argument set to true.
     */
    private void onTakeStoreClick(View v) {
        if (location != null) {
            GetReturnAddressActivity.start(mContext, location.getLat(), location.getLon(), null, location.getBuilding(), location.getFormatAddress(), true);
        }
    }

    private void onRuleClick(View v) {
        WebviewActivity.start(mContext, WebUrls.thirdOrderModifyUrl);
    }

    private void onContractClick(View v) {
        WebviewActivity.start(mContext, "https://m.carrental.example/app/agreement/rentalService.html");
    }


    /**
     * Both beans are read from the intent inside getCalcRequest and stay null until then;
     * fillViews falls back to defaults for a null brand.
     */
    private GuidePriceListResp.TpGuidePriceBean guidePriceBean;
    private BrandCarModelResp.CarBrandBean carBrandBean;

    /**
     * Lazy builder: the first call reads the intent extras and copies them into the request, and
     * later calls return the same object. It requires the "addressInfo", "tpGuidePriceBean" and
     * "seaTing" extras to be present. The location is also used as both the pickup and the return
     * city.
     */
    private CustomMadeCalcReq getCalcRequest() {
        if (request == null) {
            request = new CustomMadeCalcReq();

            List<String> list=new ArrayList<>();
            // Whether the optional service code is preselected depends on carefreeDesc, which is
            // why the load chain fetches the service description before the first call to this
            // method.
            if(TextUtils.equals("Y",carefreeDesc)) {
                list.add("I1310");
            }
            request.optionalCodeList=list;
            location = getIntent().getParcelableExtra("addressInfo");
            guidePriceBean = getIntent().getParcelableExtra("tpGuidePriceBean");
            carBrandBean = getIntent().getParcelableExtra("carBrandBean");
            String seaTing = getIntent().getStringExtra("seaTing");
            // Drops the last character of the seat text, so a value such as "5座" gives "5" and
            // then seatNum 5. An empty string or a non-numeric rest throws during parsing.
            String seatNum = seaTing.substring(0,seaTing.length()-1);

            request.carOutDateTimeOrder = getIntent().getStringExtra("startTime");
            request.carInDateTimeOrder = getIntent().getStringExtra("endTime");
            request.rentDay = getIntent().getStringExtra("rentDay");
            request.carOutFlag = "0";
            request.carOutCityId = location.getCitycode();
            request.carInCityId = location.getCitycode();
            request.orderRelationType = "0";
            request.businessType = "0";
            request.rentProduct = "P00";
            List<String> carBrandNo = new ArrayList<>();
            // A null brand leaves carBrandNo as an empty list rather than null.
            if (carBrandBean != null) {
                carBrandNo.add(carBrandBean.getBrandId());
            }
            request.carBrandNo = carBrandNo;

            request.seatNum = Integer.parseInt(seatNum);
            request.guidePriceVersion = guidePriceBean.getVersion();
            request.guidePriceId = guidePriceBean.getGuidePriceId();
            request.carModelLevel = guidePriceBean.getCarModelLevel();
        }
        return request;
    }

    /**
     * isFirst separates the initial load from recalculations. A first-load failure puts the page
     * into the ERROR state. A recalc failure only shows a dialog and keeps the previous total.
     */
    private void requestCalc(CustomMadeCalcReq req, final boolean isFirst) {
        OutMessage<CustomMadeCalcReq> message = new OutMessage<>(req);
        Subscription s = Network.getBNApi()
                .customMadeCalc(message)
                .compose(new ResponseTransformer(CustomizedConfirmedOrderActivity.this, 111).transformer())
                .subscribe(new LoadingSubscriber(CustomizedConfirmedOrderActivity.this, !isFirst) {
                    @Override
                    public void onNext(Object o) {
                        showTotalPrice((CustomMadeCalcResp) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if(isFirst) {
                            getStateView().setCurState(MyStateView.ResultState.ERROR);
                            showErrordialog(throwable.getMessage(), true);
                        } else {
                            showErrordialog(throwable.getMessage(), false);
                        }
                    }


                    // On the first load only the state switches to SUCCESS and the total is not
                    // written here; fillViews reads calcResult when the success view is built.
                    // Recalculations update only the total text, not the cost detail list.
                    public void showTotalPrice(CustomMadeCalcResp resp) {
                        calcResult = resp;
                        if(isFirst) {
                            getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                        }else {
                            CustomizedConfirmedOrderActivity.this.showTotalPrice(calcResult);
                        }
                    }

                });
        // Adding the subscription to subs keeps it with the activity's other pending requests.
        subs.add(s);
    }

    /**
     * 只展示总金额
     */
    private void showTotalPrice(CustomMadeCalcResp resp) {
        // Updates only the total; the fee detail list and the service list keep their previous
        // contents.
        totalCostView.setText(resp.getTotalPrice());
    }


    /**
     * The loading dialog opened here is dismissed by each failure or debt branch that stops the
     * flow.
     */
    private void startPreCheck() {
        LoadingDialog.showLoading(mContext);
        checkQualification(s -> {
            handlePreCheckResult(s);
        });
    }

    private void handlePreCheckResult(String s) {
        // "go" is the success marker from checkQualification; any other string is a failure
        // message shown in a dialog.
        if (TextUtils.equals(s, "go")) {
            startFaceDetect(b -> {
                onFaceDetectResult(b);
            });
        } else {
            LoadingDialog.dismissLoading();

            DialogUtils.showPositiveDialog(mContext, null, s, "确定", null);
        }
    }

    /**
     * A false result ends the flow silently, and no deposit step runs.
     */
    private void onFaceDetectResult(Boolean b) {
        if (b) {
            handleDepositPayment();
        }
    }


    /**
     * Chooses a deposit path from the DepositWayView selection. A paid guarantee deposit publishes
     * at once; an unpaid one runs the sign-up and then the deposit input screen. The two
     * deposit-free paths reuse an authorization number they already hold, so a retry after a
     * failed publish skips the authorization step. If none of the three options is selected,
     * nothing happens.
     */
    private void handleDepositPayment() {
        if (depositWayView.isPayDepositSelected()) {
            if (depositPaidCheck.isPaid()) {
                publishOrder(buildPublishRequest());
            } else {
                // Publishing waits for onActivityResult with REQUEST_GUARANTEE_DEPOSIT.
                ZXregisterUtils.newInstance().citicMemberSignApply(mContext, o -> {
                    startGuaranteeDeposit(o);
                });
            }
        } else if (depositWayView.isZmPaySelected()) {
            if (TextUtils.isEmpty(authRequestNo)) {
                requestAliFrozenAuth(s -> {
                    onAliAuthResult(s);
                });
            } else {
                publishOrder(buildPublishRequest().setAuthRequestNo(authRequestNo));
            }
        } else if (depositWayView.isWxPaySelected()) {
            if (TextUtils.isEmpty(outOrderNo)) {
                requestWxAuth(s -> {
                    onWxAuthResult(s);
                });
            } else {
                publishOrder(buildPublishRequest().setOutOrderNo(outOrderNo));

            }
        }
    }


    /**
     * Request codes that onActivityResult uses to route results: 500 for the guarantee deposit
     * screen and 600 for face detection.
     */
    private static final int REQUEST_GUARANTEE_DEPOSIT = 500;

    /**
     * The callback argument is ignored; only the deposit input screen is opened for a result.
     */
    private void startGuaranteeDeposit(Object o1) {
        startActivityForResult(new Intent(mContext, GuaranteeDepositInputActivity.class), REQUEST_GUARANTEE_DEPOSIT);
    }

    /**
     * Kept for the lifetime of this screen so a later confirm tap can publish again with the same
     * authorization.
     */
    private String authRequestNo;
    private String outOrderNo;


    /**
     * An empty or null number, which the authorization callback passes on failure, is not stored
     * and nothing is published.
     */
    private void onAliAuthResult(String s) {
        if (!TextUtils.isEmpty(s)) {
            authRequestNo = s;
            publishOrder(buildPublishRequest().setAuthRequestNo(authRequestNo));
        }
    }

    /**
     * Same rule as for the Alipay path: only a non-empty out order number is cached and published.
     */
    private void onWxAuthResult(String s) {
        if (!TextUtils.isEmpty(s)) {
            outOrderNo = s;
            publishOrder(buildPublishRequest().setOutOrderNo(outOrderNo));
        }
    }

    /**
     * On success the deposit view opens its pay page, the order detail screen opens with the
     * returned custom-made number, and this activity finishes. On failure only a dialog is shown,
     * so the user can tap confirm again.
     */
    private void publishOrder(CustomMadePublishReq req) {
        OutMessage<CustomMadePublishReq> message = new OutMessage<>(req);
        Subscription s = Network.getBNApi()
                .customMadePublish(message)
                .compose(new ResponseTransformer(CustomizedConfirmedOrderActivity.this, 111).transformer())
                .subscribe(new ProgressSubscriber(CustomizedConfirmedOrderActivity.this, true) {
                    @Override
                    public void _onNext(Object o) {
                        showOrderPublished((CustomMadePublishResp) o);
                    }

                    @Override
                    public void _onError(String s, String s1) {
                        showErrordialog(s1, false);
                    }


                    public void showOrderPublished(CustomMadePublishResp resp) {
                        depositWayView.openPayPage();

                        CustomizedOrderDetialActivity.start(mContext, resp.getCustomMadeNo());
                        finish();
                    }

                });
        subs.add(s);
    }

    /**
     * Reads the cached calc request, so it must not run before the load chain has built it. Both
     * the pickup and the return coordinates and addresses come from the one location, and the
     * price fields are copied from calcResult only if it exists.
     */
    private CustomMadePublishReq buildPublishRequest() {
        CustomMadePublishReq req = new CustomMadePublishReq();
        req.setCarModelLevel(getCalcRequest().carModelLevel);
        req.setSeatNum(getCalcRequest().seatNum);
        req.setCarBrandNoList(getCalcRequest().carBrandNo);
        req.setGuidePriceId(getCalcRequest().guidePriceId);
        req.setGuidePriceVersion(getCalcRequest().guidePriceVersion);
        req.setBusinessType(getCalcRequest().businessType);
        if (location != null) {
            req.setCarOutLatitude(location.getLat() + "");
            req.setCarOutLongitude(location.getLon() + "");
            req.setCarInLatitude(location.getLat() + "");
            req.setCarInLongitude(location.getLon() + "");
            req.setCarInAddressShort(location.getBuilding());
            req.setCarInAddress(location.getFormatAddress());
            req.setCarOutAddress(location.getFormatAddress());
            req.setCarOutAddressShort(location.getBuilding());
        }
        if (calcResult != null) {
            req.setTotalPrice(calcResult.getTotalPrice());
            req.setTotalPriceReal(calcResult.getTotalPriceReal());
            req.setSimulaFeeList(calcResult.getSimulaFeeList());
            req.setRentDay(calcResult.getRentDay());
            req.setPrePayPrice(calcResult.getPrePayPrice());
        }
        return req;
    }


    /**
     * Every outcome calls behavior: the auth request number on success, and null on an empty
     * number or an error, after which a warning dialog asks the user to pick another deposit way.
     */
    private void requestAliFrozenAuth(Action1<String> behavior) {
        AliFrozenAssetsReq req = new AliFrozenAssetsReq();
        req.setBusinessType("0");
        PayUtil.aliFreezeAuth(mContext, req, true, false, new PayUtil.ResultCallback() {
            @Override
            public void onSuccess(int payMethod, String authRequestNo) {
                if (!TextUtils.isEmpty(authRequestNo)) {
                    behavior.call(authRequestNo);
                } else {
                    behavior.call(null);
                    DialogUtils.showCancelableWarningDialog(mContext, "芝麻免押失败，请选择其他押金方式", "我知道了", null);
                }
            }

            @Override
            public void onError(int payMethod, String errorCode) {
                behavior.call(null);
                DialogUtils.showCancelableWarningDialog(mContext, "芝麻免押失败，请选择其他押金方式", "我知道了", null);
            }
        });
    }

    /**
     * Same contract as the Alipay path with the out order number. On an error the server message
     * is shown only when it is non-empty.
     */
    private void requestWxAuth(Action1<String> behavior) {
        PayUtil.getInstance().checkWechatAuth(mContext, 1, new PayUtil.ResultCallback() {
            @Override
            public void onSuccess(int payMethod, String outOrderNo) {
                if (!TextUtils.isEmpty(outOrderNo)) {
                    behavior.call(outOrderNo);
                } else {
                    behavior.call(null);
                    DialogUtils.showCancelableWarningDialog(mContext, "微信免押失败，请选择其他押金方式", "我知道了", null);
                }
            }

            @Override
            public void onError(int payMethod, String message) {
                behavior.call(null);
                if (!TextUtils.isEmpty(message))
                    DialogUtils.showCancelableWarningDialog(mContext, message, "我知道了", null);
            }
        });
    }

    /**
     * Decides whether to go on with the order. checkPass reports "go" only when no blocking debt
     * is found; checkFail passes the failure message through. The debt branches show their own
     * dialog and never call behavior, so the flow stops there.
     */
    private void checkQualification(Action1<String> behavior) {
        PreCheckUserReq req = new PreCheckUserReq();


        // The city id is a fixed value here rather than taken from location.
        req.setCaroutCityId("440300");

        TakeCarQualificationAuth.getInstance().checkQualification(mContext
                , req
                , new TakeCarQualificationAuth.CheckQualificationLisense() {
                    @Override
                    public void checkPass(PreCheckUserResp resp) {
                        // Debt amounts are parsed as floats, so the response must carry numeric
                        // strings there. Any positive amount in umDebtVO blocks the order first.
                        if (resp.umDebtVO != null && Float.parseFloat(resp.umDebtVO.getDebtAmount()) > 0) {
                            LoadingDialog.dismissLoading();
                            showDebtDialog(resp.umDebtVO.getDebtAmount());
                        } else if (resp.illegalDebtVO != null && Float.parseFloat(resp.illegalDebtVO.getIllegalDebtAmount()) > 0
                                && resp.illegalDebtVO.getIllegalNoList().size() > 0
                                && !TextUtils.isEmpty(resp.illegalDebtVO.getMsg())) {
                            LoadingDialog.dismissLoading();
                            showIllegalDebtDialog(resp.illegalDebtVO);
                        } else {
                            behavior.call("go");
                        }

                    }

                    @Override
                    public void checkFail(String msg) {
                        behavior.call(msg);
                    }

                }, false);


    }

    /**
     * Holds the face detection callback because the result may arrive either through the helper's
     * lambda or later through onActivityResult.
     */
    private Action1<Boolean> behavior;
    private static final int REQUEST_FACE_DETECT = 600;

    /**
     * Stores the callback before starting the check, so that notifyFaceDetect and onActivityResult
     * both have a callback to call.
     */
    private void startFaceDetect(Action1<Boolean> behavior) {
        this.behavior = behavior;
        CheckIsNeedFaceDetectReq req = new CheckIsNeedFaceDetectReq();
        req.setType("0");
        req.setCityId("440300");


        FaceAuthHelper.getInstance().checkFaceDetect(mContext,
                null, req,
                REQUEST_FACE_DETECT, "短租", null, null,null, passed -> {
                    notifyFaceDetect(passed);
                });

    }

    private void notifyFaceDetect(Boolean passed) {
        behavior.call(passed);
    }

    /**
     * The dialog cannot be dismissed and has only one button, which opens the order list; the
     * amount argument is not put into the text.
     */
    private void showDebtDialog(String debtAmount) {
        new AlertDialog(mContext).build()
                .setTitle("温馨提示")
                .setMessage(getResources().getString(R.string.debt_prompt_warn))
                .setPositiveButton("去支付", this::gotoOrderList)
                .setMessageGravity(Gravity.START)
                .setCancelable(false)
                .show();
    }

    private void gotoOrderList(View view) {
        Intent mIntent = new Intent(mContext, OrderListActivity.class);
        startActivity(mIntent);
    }

    /**
     * The positive button opens the violation deposit input screen with the amount and the list of
     * violation numbers; that list is cast to ArrayList, so it must be one.
     */
    private void showIllegalDebtDialog(PreCheckUserResp.IllegalDebtVO illegalDebtVO) {
        DialogUtils.showCancelableWarningDialog(mContext, illegalDebtVO.getMsg(), "立即缴纳",
                (dialog, which) -> {
                    Intent intent = new Intent(mContext, ViolationDepositInputActivity.class);
                    intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, illegalDebtVO.getIllegalDebtAmount());
                    intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, (ArrayList<String>) illegalDebtVO.getIllegalNoList());
                    startActivity(intent);
                }
        );
    }


    /**
     * Only RESULT_OK results are handled; a cancelled face detection or deposit screen leaves the
     * flow stopped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_FACE_DETECT) {
                if (behavior != null) {
                    behavior.call(true);
                }
            } else if (requestCode == REQUEST_GUARANTEE_DEPOSIT) {
                // Requires both status responses to be loaded. The paid flag is set locally
                // instead of asking the server again, and the order is then published.
                if (depositPaidCheck != null && wxDepositWayStatus != null) {
                    depositPaidCheck.setPaied();
                    depositWayView.setStatusDatas(depositPaidCheck, wxDepositWayStatus.isShowWxDepositWay());
                    publishOrder(buildPublishRequest());
                }

            }
        }
    }

    /**
     * Every block is null-guarded, so the view can be built before the load chain finishes;
     * anything still missing stays at its layout default.
     */
    private void fillViews() {
        if (depositPaidCheck != null && wxDepositWayStatus != null) {
            depositWayView.setStatusDatas(depositPaidCheck, wxDepositWayStatus.isShowWxDepositWay());
        }
        if (calcResult != null) {
            // Cost details leave out any fee whose code also appears in the optional fee list,
            // since those fees are shown in the service list.
            costDetailsAdapter = new CostDetailsAdapter2(mContext,
                    buildCostDetails(calcResult.getSimulaFeeList(),calcResult.getOptionalAllFeeList()));
            optionalBaseList.setAdapter(costDetailsAdapter);
            // The service list gets an adapter only when optional fees exist, and its rows start
            // selected according to the current request.
            if (calcResult.getOptionalAllFeeList() != null && calcResult.getOptionalAllFeeList().size() > 0) {
                optionalServiceAdapter = new OptionalServiceListAdapter(this, markSelectedOptions(calcResult.getOptionalAllFeeList()), optionalPriceListener);
                optionalServiceList.setAdapter(optionalServiceAdapter);
            }

            rentDaysView.setText("租期 【共" + calcResult.getRentDay() + "天】");
            totalCostView.setText(calcResult.getTotalPrice());
        }
        if (location != null) {
            tackCityView.setText(location.getCity());
            takeCarStoreView.setText(location.getBuilding());
        }

        String takeCarDateTime = getIntent().getStringExtra("startTime");
        String returnCarDateTime = getIntent().getStringExtra("endTime");
        // Both times must be present. If the formatter throws, the raw start and end strings are
        // shown joined by " - ".
        if(!TextUtils.isEmpty(takeCarDateTime) && !TextUtils.isEmpty(returnCarDateTime)){
            try {
                takeCarDateTimeView.setText(DateUtils2.formatChineseDateTime(takeCarDateTime)+" - "+ DateUtils2.formatChineseDateTime(returnCarDateTime));
            }catch (Exception e){
                takeCarDateTimeView.setText(takeCarDateTime+" - "+returnCarDateTime);
            }
        }


        if(carBrandBean != null){
            brandView.setText(carBrandBean.getBrand());
        }else{
            brandView.setText("不限");
        }

        // Shows the full seat text, unlike seatNum, which drops its last character.
        carSeatView.setText(getIntent().getStringExtra("seaTing"));

        if (guidePriceBean != null) {
            moneyDayView.setText(guidePriceBean.getAvgDayAmount()+"元/天");
            carStyleView.setText(guidePriceBean.getCarModelLevelName());

            if(!TextUtils.isEmpty(guidePriceBean.getProductDesc())){
                tvMealText.setText("计费说明:"+guidePriceBean.getProductDesc());
            }
        }

        //提示信息
        StringUtils.getStringFromServer(mContext, "third_order_unreceive_cancel_txt", false,new Action1() {
            @Override
            public void call(Object o) {
                String threeOrderModify = (String)o;
                if (!TextUtils.isEmpty(threeOrderModify)) {
                    tvDesc.setVisibility(View.VISIBLE);
                    HtmlTextUtils.setHtmlText(tvDesc, threeOrderModify);
                }else {
                    tvDesc.setVisibility(View.GONE);
                }


            }
        });

    }


    /**
     * 标记选定的增值
     */
    private List<OptionalFeeListBean> markSelectedOptions(List<OptionalFeeListBean> datas) {
        // Sets isSelect on each fee whose code is in the request's optional code list, changing
        // the beans in place. It never clears a flag. For codes ["A"] and fees A and B, only A is
        // flagged.
        if (getCalcRequest().optionalCodeList.size() > 0) {
            for (String code : getCalcRequest().optionalCodeList) {
                for (OptionalFeeListBean data : datas) {
                    if (TextUtils.equals(code, data.getCode())) {
                        data.isSelect = true;
                    }
                }
            }
        }
        return datas;
    }

    /**
     * Must run before fillViews and bindClickListeners use the views; the casts assume the
     * layout's view types.
     */
    private void bindViews(View view) {
        depositWayView = view.findViewById(R.id.depositWayView);
        optionalBaseList = (NoScrollListView) view.findViewById(R.id.optional_base_list);
        optionalServiceList = (NoScrollListView) view.findViewById(R.id.optional_service_list);
        rentDaysView = ((TextView) view.findViewById(R.id.rent_days));
        totalCostView = ((TextView) view.findViewById(R.id.total_cost_all));
        tackCityView = ((TextView) view.findViewById(R.id.tv_tack_city));
        takeCarStoreView = ((TextView) view.findViewById(R.id.take_car_store));
        takeCarDateTimeView = ((TextView) view.findViewById(R.id.take_car_date_time));
        carStyleView = ((TextView) view.findViewById(R.id.tv_car_style));
        moneyDayView = ((TextView) view.findViewById(R.id.tv_money_day));
        carSeatView = ((TextView) view.findViewById(R.id.tv_car_seat));
        brandView = ((TextView) view.findViewById(R.id.tv_brand));
        tvDesc = ((TextView) view.findViewById(R.id.tv_desc));
        tvMealText = ((TextView) view.findViewById(R.id.tv_mealtext));
    }

    @Override
    protected void getDataFromServer() {

    }


    /**
     * Starts the load chain; each step starts the next only when it succeeds.
     */
    @Override protected void loadData() {
        loadCarefreeInfo();
    }

    /**
     * Turns simulated fees into display rows and skips any code found among the optional fees. A
     * fee with no formula gets an empty formula text and a "-" before its price, so price 50 gives
     * "-50元"; with a formula it gives "50元".
     */
    public ArrayList<CostDetailsBean> buildCostDetails(List<CustomMadeCalcResp.SimulaFeeListBean> traditionredBean,
                                                        List<OptionalFeeListBean> optionalRedbean) {
        // 费用详情
        ArrayList<CostDetailsBean> costDetailsBeans = new ArrayList<>();
        if (traditionredBean != null && traditionredBean.size() > 0) {
            for (int i = 0; i < traditionredBean.size(); ++i) {
                CustomMadeCalcResp.SimulaFeeListBean model = traditionredBean.get(i);
                if(getOptionalCodes(optionalRedbean).size()>0&&getOptionalCodes(optionalRedbean).contains(model.getCode()))continue;
                CostDetailsBean detailsBean = new CostDetailsBean();
                detailsBean.setCostCode(model.getCode());
                detailsBean.setCostDesc(model.getName());
                detailsBean.setCostCalcFomula(TextUtils.isEmpty(model.getPriceCalcFomula()) ? "" : model.getPriceCalcFomula());
                detailsBean.setCostTotal((TextUtils.isEmpty(model.getPriceCalcFomula()) ? "-" : "") + model.getTotalPrice() + "元");
                costDetailsBeans.add(detailsBean);
            }
        }

        return costDetailsBeans;
    }

    /**
     * Returns the codes in list order, keeping duplicates; a null or empty input gives an empty
     * list.
     */
    public List<String> getOptionalCodes(List<OptionalFeeListBean> traditionredBean) {
        List<String>optionalCodes=new ArrayList<>();
        if (traditionredBean != null && traditionredBean.size() > 0) {
            for (int i = 0; i < traditionredBean.size(); ++i) {
                optionalCodes.add( traditionredBean.get(i).getCode());
            }
        }
        return optionalCodes;
    }
    /**
     * 获取无忧服务说明统一接口<br/>
     */
    private void loadCarefreeInfo() {
        // First link of the load chain. On success it goes on to the WeChat deposit switch; on
        // failure it shows the message, sets the ERROR state and stops.
        ReinurseInfoReq req=new ReinurseInfoReq();
        req.dictId="Global_carefree_service";

        OutMessage<ReinurseInfoReq> message = new OutMessage<>(req);
        Subscription s = Network.getBNApi()
                .findGlobalAttr(message)
                .compose(new ResponseTransformer(CustomizedConfirmedOrderActivity.this, 111).transformer())
                .subscribe(new ProgressSubscriber<ReinurseInfoResp>(CustomizedConfirmedOrderActivity.this,false) {


                    @Override
                    public void _onNext(ReinurseInfoResp datas) {
                        applyCarefreeInfo(datas);
                    }

                    @Override
                    public void _onError(String code,String message) {
                        showErrordialog(message, false);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }

                    /**
                     * 设置无忧服务内容
                     * @param resp
                     */
                    private void applyCarefreeInfo(ReinurseInfoResp resp){
                        // Only the first list entry is used; an empty list keeps the default "Y".
                        // The chain goes on either way.
                        if(resp.getList()!=null&&resp.getList().size()>0){
                            ReinurseInfoResp.ListBean infoBean = resp.getList().get(0);
                            carefreeDesc=infoBean.getDesc();
                        }
                        // 加载微信押金开关
                        loadWxDepositStatus();
                    }
                });
        subs.add(s);

    }

    private WxDepositWayStatusResp wxDepositWayStatus;
    /**
     * 请求微信押金状态
     */
    private void loadWxDepositStatus() {
        // Second link: stores the WeChat switch response, which fillViews and onActivityResult
        // need, and then checks the deposit status. An error stops the chain in the same way.
        WxDepositWayStatusReq wxStatusReq=new WxDepositWayStatusReq();
        wxStatusReq.setCityId("440300");
        OutMessage<WxDepositWayStatusReq> message = new OutMessage<>(wxStatusReq);
        Subscription s = Network.getBNApi()
                .checkUnneedDepsoit(message)
                .compose(new ResponseTransformer(CustomizedConfirmedOrderActivity.this, -1).transformer())
                .subscribe(new ProgressSubscriber<WxDepositWayStatusResp>(CustomizedConfirmedOrderActivity.this,false) {
                    @Override
                    public void _onNext(WxDepositWayStatusResp datas) {
                        applyWxStatus(datas);
                    }

                    @Override
                    public void _onError(String code,String message) {
                        showErrordialog(message, false);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }

                    private void applyWxStatus(WxDepositWayStatusResp resp){
                        wxDepositWayStatus=resp;
                        loadDepositPaidStatus();
                    }
                });
        subs.add(s);

    }
    /**
     * 加载押金支付状态
     */
    private void loadDepositPaidStatus() {

        // Last link before pricing: it stores the deposit status and then runs the first
        // calculation, which builds the shared request using carefreeDesc as set earlier.
        OutMessage<qhzc.zendalia.com.model.Empty> message = new OutMessage<>();
        Subscription s = Network.getBNApi()
                .depositPaidCheck(message)
                .compose(new ResponseTransformer(CustomizedConfirmedOrderActivity.this, 111).transformer())
                .subscribe(new ProgressSubscriber<DepositPaidCheckResp>(CustomizedConfirmedOrderActivity.this,false) {


                    @Override
                    public void _onNext(DepositPaidCheckResp datas) {
                        applyPaidCheck(datas);
                    }

                    @Override
                    public void _onError(String code,String message) {
                        showErrordialog(message, false);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }

                    private void applyPaidCheck(DepositPaidCheckResp resp){
                        depositPaidCheck=resp;
                        // Only here does the page leave its loading state, through the first
                        // requestCalc with isFirst true.
                        requestCalc(getCalcRequest(),true);
                    }
                });
        subs.add(s);

    }

}
