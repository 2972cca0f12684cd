/*
 * Shows one car's details and pricing and lets a logged-in member book it. The car fields arrive
 * as intent extras and are rendered at once, while the price rule is fetched from the server and
 * drawn into the fee views when it returns. Tapping the book button first asks the server for the
 * member's status. Only when the blacklist, certification, refund and deposit checks all pass does
 * it send the rent request; otherwise it shows a toast or a dialog that leads to authentication,
 * deposit or refund screens. The activity is registered with EventBus from onCreate to onDestroy
 * so that a StatusEvent of type 2111 can close it.
 */
package cn.com.gallelia.fszl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.bean.PriceRule;
import cn.com.gallelia.fszl.config.AppConfig;
import cn.com.gallelia.fszl.event.OrderStateEvent;
import cn.com.gallelia.fszl.event.StatusEvent;
import cn.com.gallelia.fszl.net.ErrorResponseListener;
import cn.com.gallelia.fszl.net.ResponseListener;
import cn.com.gallelia.fszl.net.api.ApiRequest;
import cn.com.gallelia.fszl.net.request.GetStatusRequest;
import cn.com.gallelia.fszl.net.request.PriceRuleRequest;
import cn.com.gallelia.fszl.net.request.RentCarRequest;
import cn.com.gallelia.fszl.net.response.GetStatusResponse;
import cn.com.gallelia.fszl.net.response.PriceRuleResponse;
import cn.com.gallelia.fszl.net.response.RentCarResponse;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.utils.DialogUtils;
import cn.com.gallelia.fszl.utils.LogUtil;
import app.util.NumberFormatUtils;
import cn.com.gallelia.fszl.util.ToastHelper;
import cn.com.gallelia.fszl.widget.BleUseCarGuideDialog;
import com.zendalia.qhzc.ui.wallet.GuaranteeDepositActivity;

import com.android.volley.VolleyError;
import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;

import java.util.ArrayList;

import app.umeng.Statistics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.ocrlibrary.OcrManager;
import qhzc.zendalia.com.ocrlibrary.bean.OcrSourceEnum;
import qhzc.zendalia.com.ocrlibrary.callback.OcrCallback;

public class BookCarActivity extends BaseActivity implements View.OnClickListener {

    private ImageView closeIcon;
    private ImageView helpIcon;
    private ImageView carPicView;
    private ImageView bjmpIcon;
    private TextView carNameText;
    private TextView plateText;
    private TextView distanceText;
    private TextView addressText;
    private TextView bjmpText;
    private ImageView bjmpDetailIcon;
    private TextView protocolText;
    private TextView bookText;

    private TextView baseFeeText;
    private TextView priceKmText;
    private LinearLayout timeFeesLayout;
    private TextView freeTimeText;
    private ImageView baseFeeDetailIcon;

    private String carName;
    private String carPlateNumber;
    private String carPic;
    private String fee;
    private String distance;
    private String address;
    private String carNo;//车辆编号
    private String parkNo;//停车场编号
    /**
     * Set from the price rule response in showPriceRule and shown by the base-fee detail dialog in
     * onClick; null until that response arrives.
     */
    private String baseFeeMemo;//基础费用备注
    /**
     * Set together with baseFeeMemo in showPriceRule and shown by the waiver detail dialog; null
     * until the price rule arrives.
     */
    private String franchiseDesc;//无免赔描述
    /**
     * Falls back to 2 when the extra is absent; a value of exactly 0 makes showCarInfo print a
     * placeholder instead of a price.
     */
    private double regardlessFranchise;//无免赔单价
    private String restrictTrafRule;//限行规则
    private String seating;//座位数
    /**
     * Kept so showGuideDialog does not open a second guide while one is showing, and so onDestroy
     * can dismiss it before the window is torn down.
     */
    private BleUseCarGuideDialog guideDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_book_car);
        // Extras must be read before showCarInfo, which renders them, and before loadPriceRule,
        // which sends carNo and parkNo.
        loadIntentExtras();
        bindViews();
        setListeners();
        showCarInfo();
        loadPriceRule();
        // Registering an already registered subscriber makes EventBus throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed and the reference dropped.
        if (guideDialog != null) {
            if (guideDialog.isShowing()) {
                guideDialog.dismiss();
            }
            guideDialog = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StatusEvent event) {
        // Only type 2111 closes this screen; every other StatusEvent type is ignored. The
        // isFinishing check skips a second finish when the activity is already closing.
        if (event.getType() == 2111) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        carName = intent.getStringExtra("carName");
        carPlateNumber = intent.getStringExtra("carPlateNumber");
        carPic = intent.getStringExtra("carPic");
        fee = intent.getStringExtra("fee");
        distance = intent.getStringExtra("distance");
        address = intent.getStringExtra("address");
        carNo = intent.getStringExtra("carNo");
        parkNo = intent.getStringExtra("parkNo");
        // Unlike the string extras, which become null when absent, this extra falls back to the
        // literal 2.
        regardlessFranchise = intent.getDoubleExtra("regardlessFranchise", 2);
        restrictTrafRule = intent.getStringExtra("restricTrafRule");
        seating = intent.getStringExtra("seaTing");
    }

    private void bindViews() {
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        helpIcon = (ImageView) findViewById(R.id.iv_help);
        carPicView = (ImageView) findViewById(R.id.iv_car_pic);
        bjmpIcon = (ImageView) findViewById(R.id.iv_bjmp);
        carNameText = (TextView) findViewById(R.id.tv_car_name);
        plateText = (TextView) findViewById(R.id.tv_car_plate_number);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        addressText = (TextView) findViewById(R.id.tv_address);
        protocolText = (TextView) findViewById(R.id.tv_protocol);
        bookText = (TextView) findViewById(R.id.tv_now_booking_car);
        bjmpText = (TextView) findViewById(R.id.tv_bjmp);

        baseFeeText = (TextView) findViewById(R.id.tv_base_fee);
        priceKmText = (TextView) findViewById(R.id.tv_price_km);
        timeFeesLayout = (LinearLayout) findViewById(R.id.ll_time_fees);
        freeTimeText = (TextView) findViewById(R.id.tv_free_time);
        bjmpDetailIcon = (ImageView) findViewById(R.id.iv_bjmp_detail);
        baseFeeDetailIcon = (ImageView) findViewById(R.id.iv_base_fee_detail);
    }

    private void setListeners() {
        closeIcon.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        bjmpIcon.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        bookText.setOnClickListener(this);
        bjmpDetailIcon.setOnClickListener(this);
        baseFeeDetailIcon.setOnClickListener(this);
    }

    private void showCarInfo() {
        carNameText.setText(carName);
        String seaTingStr = "";
        // Example: plate "A12345" with seating "5" gives "A12345  (5座)" followed by
        // restrictTrafRule; an empty seating leaves just two spaces between plate and rule.
        if (!TextUtils.isEmpty(seating)) {
            seaTingStr = "  (" + seating + "座)";
        } else {
            seaTingStr = "  ";
        }
        String plateTextStr = carPlateNumber + seaTingStr + restrictTrafRule;


        plateText.setText(plateTextStr);
        distanceText.setText(distance);
        addressText.setText(address);
        AppUtils2.loadImage(carPic, carPicView, this);
        String bjmpTextStr = "";
        // An exact 0 shows the "-.-" placeholder; any other value, including the default 2, is
        // shown as a per-hour price through formatTwoDecimals.
        if (regardlessFranchise == 0) {
            bjmpTextStr = "  (-.-/小时)";
        } else {
            bjmpTextStr = "  (" + AppConfig.CURRENCY_SYMBOL + NumberFormatUtils.formatTwoDecimals(regardlessFranchise) + "/小时)";
        }
        bjmpText.setText(bjmpTextStr);
        // The waiver starts selected, so rentCar sends "1" unless the member taps the icon to
        // clear it.
        bjmpIcon.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.iv_help) {
            showGuideDialog();
        } else if (id == R.id.tv_now_booking_car) {
            // Members who are not logged in go to login instead of the status check; the
            // statistics event fires in both cases.
            if (!AppUtils2.isLogin(this)) {
                toLogin();
            } else {
                checkBookStatus();
            }
            Statistics.INSTANCE.fszlOrderEvent(mContext, "rentmin_reserver");//订车点击
        } else if (id == R.id.iv_bjmp) {
            // Only the selected state changes here; rentCar reads it when the order is sent.
            boolean isSelected = !bjmpIcon.isSelected();
            bjmpIcon.setSelected(isSelected);
            LogUtil.d("不计免赔是否选中：" + isSelected);
        } else if (id == R.id.tv_protocol) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", "http://m.carshare.example/modules/carSharing/pages/agreement.html");
            intent.putExtra("title", "示例租车共享用车用户协议");
            startActivity(intent);
        } else if (id == R.id.iv_bjmp_detail) {
            // Shows the franchiseDesc text cached by showPriceRule; the button listener does
            // nothing beyond closing the tip.
            DialogUtils.showTipDialog(this, "不计免赔说明", franchiseDesc, "我知道了", new DialogUtils.DialogClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (id == R.id.iv_base_fee_detail) {
            DialogUtils.showTipDialog(this, "起步价说明", baseFeeMemo, "我知道了", new DialogUtils.DialogClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    private void showGuideDialog() {
        // A new guide is built only when there is none or the previous one is no longer showing,
        // and it replaces the stored reference.
        if ((guideDialog == null) || (!guideDialog.isShowing())) {
            guideDialog = new BleUseCarGuideDialog.Builder(this)
                    .setUrl("http://m.carshare.example/modules/carSharing/operation/operationPoint.html")
                    .create();
            guideDialog.show();
        }
    }

    //获取用户状态
    public void checkBookStatus() {
        // This loading indicator stays up on the path into rentCar and is hidden by each other
        // branch here or by rentCar's own handlers.
        showLoading();
        GetStatusRequest request = new GetStatusRequest();
        request.setMemberNo(AppUtils2.getMemberNo(this));
        addRequest(new ApiRequest(request, new ResponseListener(this) {

            @Override
            public void onResponse(Object response) {
                super.onResponse(response);

                // Responses that arrive after the activity starts finishing are dropped, so no
                // dialog is shown on a closing screen.
                if (!isFinishing()) {
                    GetStatusResponse statusResponse = (GetStatusResponse) response;
                    if (statusResponse.isSuccess()) {
                        GetStatusResponse.Status status = statusResponse.getData();
                        int blacklistStatus = status.getBlackListStatus();
                        int certStatus = status.getCensorStatus();
                        int depositStatus = status.getDepositStatus();
                        int depositStopStatus = status.getRefundStatus();
                        status.getDepositAmount();
                        String msg = statusResponse.getMsg();
                        // All four checks must hold, for example blacklist 0, certification 1,
                        // refund 0 and deposit 1; then the rent request is sent while the loading
                        // indicator is still showing.
                        if (blacklistStatus != 1 && certStatus == 1 && depositStopStatus != 1 && depositStatus == 1) {
                            rentCar();
                        } else {
                            hideLoading();
                            // The branches are tried in this order: blacklist, certification 0,
                            // certification 2, refund pending, then unpaid deposit. A status
                            // matching none of them, such as certification 1 with deposit 2, only
                            // hides the loading indicator.
                            if (blacklistStatus == 1) {
                                ToastHelper.showToast(mContext, msg);
                            } else if (certStatus == 0) {
                                showAuthDialog(msg);
                            } else if (certStatus == 2) {
                                showLicenseAuthDialog(msg);
                            } else if (depositStopStatus == 1) {  //申请退押，去退押页面取消退押：
                                DialogUtils.showConfirmDialog(mContext, msg, "立即取消", "暂不取消", new DialogUtils.DialogClickListener2() {
                                    @Override
                                    public void onConfirm(View v) {
                                        startActivity(new Intent(mContext, GuaranteeDepositActivity.class));
                                    }

                                    @Override
                                    public void onCancel(View v) {
                                    }
                                });
                            } else if (depositStatus == 0 && depositStopStatus == 0) {
                                DialogUtils.showConfirmDialog(mContext, msg, "立即支付", "暂不支付", new DialogUtils.DialogClickListener2() {
                                    @Override
                                    public void onConfirm(View v) {
                                        startActivity(new Intent(mContext, PaymentDepositActivity.class));
                                    }

                                    @Override
                                    public void onCancel(View v) {
                                    }
                                });
                            }
                        }
                    } else {
                        // A failed status with code 0 opens the complete-info dialog, which starts
                        // the OCR flow; any other code shows the server message as a toast.
                        if (statusResponse.getCode() == 0) {
                            hideLoading();
                            showCompleteInfoDialog(statusResponse.getMsg());
                        } else {//其他原因
                            hideLoading();
                            ToastHelper.showToast(mContext, statusResponse.getMsg());
                        }
                    }
                }
            }
        }, new ErrorResponseListener(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                hideLoading();
                // Network or parse failures reach this listener instead of onResponse, so loading
                // is hidden here too.
                ToastHelper.showToast(mContext, "订车失败");
            }
        }));
    }

    /**
     * Reached when certification is 0; confirming starts the OCR flow with the USER_FSZL source,
     * and cancelling does nothing.
     */
    private void showAuthDialog(String msg) {
        DialogUtils.showConfirmDialog(mContext, msg, "立即认证", "暂不认证", new DialogUtils.DialogClickListener2() {
            @Override
            public void onConfirm(View v) {
                OcrManager.getInstance().startOcr(mContext, OcrSourceEnum.USER_FSZL);
            }

            @Override
            public void onCancel(View v) {
            }
        });
    }

    /**
     * Opens the same OCR entry as showAuthDialog, with different button text; reached from a
     * failed status response with code 0.
     */
    private void showCompleteInfoDialog(String msg) {
        DialogUtils.showConfirmDialog(mContext, msg, "立即完善", "暂不完善", new DialogUtils.DialogClickListener2() {
            @Override
            public void onConfirm(View v) {
                OcrManager.getInstance().startOcr(mContext, OcrSourceEnum.USER_FSZL);
            }

            @Override
            public void onCancel(View v) {
            }
        });
    }

    /**
     * Reached when certification is 2; confirming fetches the stored driving-licence profile
     * before the licence authentication can start.
     */
    private void showLicenseAuthDialog(String msg) {
        DialogUtils.showConfirmDialog(mContext, msg, "立即认证", "暂不认证", new DialogUtils.DialogClickListener2() {
            @Override
            public void onConfirm(View v) {
                queryDrivingLicense();
            }

            @Override
            public void onCancel(View v) {
            }
        });
    }

    /**
     * The fetched DrivingLicenseBean is passed straight to startDrivingLicenseAuth; onFailure and
     * onError show the same retry toast. The catch covers only exceptions thrown while the query
     * is being started.
     */
    private void queryDrivingLicense() {
        try {
            OcrManager.getInstance().getProfileService().queryDrivingLicenseProfile(this, new OcrCallback<DrivingLicenseBean>() {
                @Override
                public void onSuccess(DrivingLicenseBean obj) {
                    OcrManager.getInstance().startDrivingLicenseAuth(mContext, obj);
                }

                @Override
                public void onFailure(String msg) {
                    ToastHelper.showToast(mContext, "获取个人信息失败，请稍后重试");
                }

                @Override
                public void onError() {
                    ToastHelper.showToast(mContext, "获取个人信息失败，请稍后重试");
                }
            });
        } catch (Exception e) {
            ToastHelper.showLongToast(mContext, "数据异常");
        }
    }

    /**
     * It shows no loading of its own and relies on the indicator that checkBookStatus left on
     * screen.
     */
    private void rentCar() {
        RentCarRequest rentCarRequest = new RentCarRequest();
        rentCarRequest.setMemberNo(AppUtils2.getMemberNo(this));
        rentCarRequest.setCarNo(carNo);
        rentCarRequest.setParkNo(parkNo);
        // The waiver choice is sent as the string "1" or "0" taken from the icon's selected state.
        if (bjmpIcon.isSelected()) {
            rentCarRequest.setRegardlessFranchise("1");
        } else {
            rentCarRequest.setRegardlessFranchise("0");
        }
        addRequest(new ApiRequest(rentCarRequest, new ResponseListener(mContext) {

            @Override
            public void onResponse(Object response) {
                super.onResponse(response);

                if (!isFinishing()) {
                    RentCarResponse rentCarResponse = (RentCarResponse) response;
                    // Success needs both a success flag and non-null data. OrderStateEvent(true,
                    // false) is posted before finishing so that subscribers can react to the new
                    // order; loading is not hidden because the screen closes.
                    if (rentCarResponse.isSuccess() && rentCarResponse.getData() != null) {
                        ToastHelper.showLongToast(mContext, "恭喜您，订车成功");
                        startActivity(new Intent(mContext, TakeCarActivity.class));
                        EventBus.getDefault().post(new OrderStateEvent(true, false));
                        finish();
                    } else if (rentCarResponse.getCode() == 4) {
                        hideLoading();
                        DialogUtils.showConfirmDialog(mContext, "您的余额为负，请先充值，将余额填平后进行订车", "现在充值", "晚点充值", new DialogUtils.DialogClickListener2() {
                            @Override
                            public void onConfirm(View v) {
                                startActivity(new Intent(mContext, WalletActivity.class));
                            }

                            @Override
                            public void onCancel(View v) {
                            }
                        });
                    } else if (rentCarResponse.getCode() == 3) {
                        EventBus.getDefault().post(new OrderStateEvent(false, true));
                        String msg = TextUtils.isEmpty(rentCarResponse.getMsg()) ? "您当前有正在进行中的订单" : rentCarResponse.getMsg();
                        ToastHelper.showLongToast(mContext, msg);
                        finish();
                    } else {
                        hideLoading();
                        ToastHelper.showToast(mContext, rentCarResponse.getMsg());
                    }
                }
            }
        }, new ErrorResponseListener(mContext) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                ToastHelper.showToast(mContext, "订车失败");
                hideLoading();
            }
        }));
    }

    /**
     * Called once from onCreate; the response handler does not check isFinishing before drawing
     * the price views.
     */
    private void loadPriceRule() {
        PriceRuleRequest request = new PriceRuleRequest();
        request.setCarNo(carNo);
        request.setParkNo(parkNo);
        showLoading();
        addRequest(new ApiRequest(request, new ResponseListener(this) {

            @Override
            public void onResponse(Object response) {
                super.onResponse(response);
                hideLoading();
                PriceRuleResponse response2 = (PriceRuleResponse) response;
                // The rule is drawn only when the call succeeded and carried data; otherwise the
                // server message, or a default text when it is empty, is shown.
                if (response2.isSuccess() && response2.getData() != null) {
                    PriceRule priceRule = response2.getData();
                    showPriceRule(priceRule);
                } else {
                    String msg = response2.getMsg();
                    msg = TextUtils.isEmpty(msg) ? "获取信息失败" : msg;
                    ToastHelper.showToast(mContext, msg);
                }
            }
        }, new ErrorResponseListener(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                hideLoading();
                ToastHelper.showToast(mContext, "获取信息失败");
            }
        }), false);
    }

    /**
     * Each call appends rows to timeFeesLayout without clearing it, so the views match the rule
     * only while this runs once per screen, as loadPriceRule arranges.
     */
    private void showPriceRule(PriceRule priceRule) {
        setColoredText(AppConfig.CURRENCY_SYMBOL + NumberFormatUtils.formatTwoDecimals(priceRule.getBaseFee()), "", baseFeeText);
        setColoredText(AppConfig.CURRENCY_SYMBOL + NumberFormatUtils.formatTwoDecimals(priceRule.getPriceOfKm()), "/公里", priceKmText);
        String idleTimeP = "/分钟";
        // Example: an idle period "22:00-06:00" gives the unit "/分钟(22:00-06:00)"; an empty period
        // leaves just "/分钟".
        if (!TextUtils.isEmpty(priceRule.getIdleTimePeriod())) {
            idleTimeP = "/分钟(" + priceRule.getIdleTimePeriod() + ")";
        }
        addFeeRow(AppConfig.CURRENCY_SYMBOL + NumberFormatUtils.formatTwoDecimals(priceRule.getPriceOfMinute()), idleTimeP);
        // Each peak rule adds one more row after the base per-minute row; a null or empty list
        // adds none.
        ArrayList<PriceRule.PeakHourPricingRule> peakRules = priceRule.getPeakHourPricingRule();
        if (peakRules != null && peakRules.size() > 0) {
            for (int i = 0; i < peakRules.size(); i++) {
                PriceRule.PeakHourPricingRule rule = peakRules.get(i);
                addFeeRow(AppConfig.CURRENCY_SYMBOL + NumberFormatUtils.formatTwoDecimals(rule.getPriceOfMinute()), "/分钟(" + rule.getPeriod() + ")");
            }
        }
        // Zero free minutes hides the label; for example, 10 shows "(免费10分钟)".
        if (priceRule.getFreeMinutes() == 0) {
            freeTimeText.setVisibility(View.GONE);
        } else {
            freeTimeText.setVisibility(View.VISIBLE);
            freeTimeText.setText("(免费" + priceRule.getFreeMinutes() + "分钟)");
        }

        // Cached for the base-fee detail dialog; its icon is hidden when there is no memo to show.
        baseFeeMemo = priceRule.getBaseFeeMemo();
        if (TextUtils.isEmpty(baseFeeMemo)) {
            baseFeeDetailIcon.setVisibility(View.GONE);
        } else {
            baseFeeDetailIcon.setVisibility(View.VISIBLE);
        }

        // Cached for the waiver detail dialog, with the same hide-when-empty rule for its icon.
        franchiseDesc = priceRule.getRegardlessFranchiseDesc();
        if (TextUtils.isEmpty(franchiseDesc)) {
            bjmpDetailIcon.setVisibility(View.GONE);
        } else {
            bjmpDetailIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a right-aligned 14sp grey TextView, lets setColoredText recolour the price part, and
     * appends it below any rows already in timeFeesLayout.
     */
    private void addFeeRow(String price, String fee) {
        TextView tv = new TextView(this);
        tv.setTextSize(14);
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey_dark));
        tv.setGravity(Gravity.RIGHT);
        setColoredText(price, fee, tv);
        timeFeesLayout.addView(tv);
    }

    /**
     * priceStr is joined with the unit, the price part is coloured blue and the unit grey, and the
     * result replaces the view's text.
     */
    private void setColoredText(String priceStr, String priceUnit, TextView textView) {
        priceStr += priceUnit;
        SpannableStringBuilder builder = new SpannableStringBuilder(priceStr);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_blue_medium));
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_grey_dark));

        // Example: a 5-character price and the unit "/公里" (3 characters) give 8 characters, blue
        // over [0,5) and grey over [5,8); an empty unit makes the grey span zero-length.
        builder.setSpan(blueSpan, 0, priceStr.length() - priceUnit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blackSpan, priceStr.length() - priceUnit.length(), priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(builder);
    }
}
