/*
 * Shows one parked car on a bottom card (photo, plate, model and seats, a driving-restriction
 * calendar link and its price rules) and runs the order flow for that car. Callers bind a car with
 * setData, then fill prices with setPriceInfo or clear them with resetPriceRule. Tapping order
 * checks the located city, authenticates the user, fetches member status, and then shows a
 * blocking dialog, opens payment, or calls rentCar. A successful rent is reported through
 * OnPardDetailCardListener. The view's context must be an Activity, because several paths cast it.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.activity.WebViewActivity;
import cn.com.gallelia.fszl.navigator.NavigatorProvider;
import cn.com.gallelia.fszl.navigator.PaymentNavigator;
import cn.com.gallelia.fszl.utils.CarImageLoader;
import cn.com.gallelia.fszl.utils.LogUtils;
import cn.com.gallelia.fszl.utils.TextHighlighter;
import cn.com.gallelia.fszl.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.AuthHelper;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.callback.ApiCallback;
import qhzc.zendalia.com.util.ApiManager;
import qhzc.zendalia.com.utils.CreditStatusChecker;
import qhzc.zendalia.com.util.DecimalFormatUtils;
import qhzc.zendalia.com.utils.DialogUtils;
import app.util.LoadingDialog;
import qhzc.zendalia.com.model.GetMemberStatusReq;
import qhzc.zendalia.com.model.GetMemberStatusResp;
import qhzc.zendalia.com.model.GetPricingRuleResp;
import qhzc.zendalia.com.model.RentCarReq;
import qhzc.zendalia.com.model.RentCarResp;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import qhzc.zendalia.com.widget.CustomDialog;
import qhzc.zendalia.com.widget.CustomDialog.CustomDialogListener;

import rx.functions.Action1;

/**
 *
 * 标记详情下半弹框卡片
 */

public class ParkDetailCardView extends FrameLayout implements View.OnClickListener {

    /**
     * View references are bound once in init from the inflated layout and reused for every car
     * bound later.
     */
    private ImageView ivCarPic;
    private TextView tvCarName;
    private RelativeLayout rlLimitLine;
    private TextView tvLimitLine;
    private TextView tvBaseFee;
    private TextView tvPriceKm;
    private TextView tvTimeFees;
    private TextView tvFreeTime;
    private TextView tvBjmp;
    private TextView tvAcrossAreaPrice;
    private ImageView ivBjmp;
    /**
     * Car last passed to setData. The order path and the restriction dialog read it directly, so
     * both assume setData has been called with a non-null car.
     */
    private SearchCarByParkNoResp.CarListBean dataBean;
    private ScrollView scrollView;
    private TextView tvProtocol;
    private TextView tvBookingCar;
    private OnPardDetailCardListener onPardDetailCardListener;
    /**
     * City code used in the member-status request, the rent request and the cross-area price page
     * URL.
     */
    private String adCode;
    private String parkNo;
    /**
     * Set by setPriceInfo and cleared by resetPriceRule. When it is non-empty, unticking the
     * service asks for confirmation first.
     */
    private String regardlessFranchiseDesc;//无忧服务说明（无忧服务文字）
    /**
     * Cached restriction dialog. setUIData clears it so the next tap builds a dialog from the
     * newly bound car's rules.
     */
    private @Nullable
    LimitLineDialog limitLineDialog;

    @Override
    protected void onDetachedFromWindow() {
        // Dismissing here keeps a showing dialog from outliving the window that the card was
        // attached to.
        if (limitLineDialog != null && limitLineDialog.isShowing()) {
            limitLineDialog.dismiss();
        }
        super.onDetachedFromWindow();

    }

    public ParkDetailCardView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * init must run before initListener, because the listeners attach to views that init finds.
     */
    public ParkDetailCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        initListener();
    }

    private void init() {
        // Passing this as the root attaches the inflated layout as the card's children, so the
        // findViewById calls below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.fs_view_park_detail_card, this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ivCarPic = (ImageView) findViewById(R.id.iv_car_pic);
        tvCarName = (TextView) findViewById(R.id.tv_car_name);
        rlLimitLine = (RelativeLayout) findViewById(R.id.rl_limit_line);
        tvLimitLine = (TextView) findViewById(R.id.tv_limit_line);
        tvBaseFee = (TextView) findViewById(R.id.tv_base_fee);
        tvPriceKm = (TextView) findViewById(R.id.tv_price_km);
        tvFreeTime = (TextView) findViewById(R.id.tv_free_time);
        tvTimeFees = (TextView) findViewById(R.id.tv_time_fees);
        tvBjmp = (TextView) findViewById(R.id.tv_bjmp);
        ivBjmp = (ImageView) findViewById(R.id.iv_bjmp);
        tvAcrossAreaPrice = (TextView) findViewById(R.id.tv_across_area_price);
        tvProtocol = (TextView) findViewById(R.id.tv_protocol);
        tvBookingCar = (TextView) findViewById(R.id.tv_now_booking_car);
    }

    private void initListener() {
        tvLimitLine.setOnClickListener(this);
        ivBjmp.setOnClickListener(this);
        tvAcrossAreaPrice.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvBookingCar.setOnClickListener(this);
    }

    /**
     * Returns the same ImageView that setUIData loads the car photo into.
     */
    public ImageView getCarPicView(){
        return ivCarPic;
    }

    /**
     * Leaves isLocCity as it was (false by default), so callers that only use this overload get
     * the cross-city dialog when ordering.
     */
    public void setData(SearchCarByParkNoResp.CarListBean dataBean, String adCode, String parkNo) {
        this.dataBean = dataBean;
        this.adCode = adCode;
        this.parkNo = parkNo;
        setUIData();
    }

    /**
     * Gates ordering: when false, the order tap only shows a dialog that cross-city booking is not
     * supported.
     */
    private boolean isLocCity;
    public void setData(SearchCarByParkNoResp.CarListBean dataBean, String adCode, String parkNo, boolean isLocCity) {
        this.dataBean = dataBean;
        this.adCode = adCode;
        this.parkNo = parkNo;
        this.isLocCity = isLocCity;
        setUIData();
    }

    public boolean isEnableScrollUp(){
        // Direction 1 asks whether the content can still scroll toward its bottom; false if the
        // scroll view was not found.
        return scrollView != null && scrollView.canScrollVertically(1);
    }

    public boolean isEnableScrollDown(){
        return scrollView != null && scrollView.canScrollVertically(-1);
    }

    private void setUIData() {
        // A dialog built for the previous car is closed and dropped so it cannot show stale
        // restriction rules.
        if (limitLineDialog != null && limitLineDialog.isShowing()) {
            limitLineDialog.dismiss();
        }
        limitLineDialog = null;
        // With a null car nothing is redrawn, so the views keep the previous car's content.
        if (dataBean != null) {
            // The cast requires the card to live in an Activity.
            CarImageLoader.loadImage(dataBean.getCarPhotoUrl1(), ivCarPic, (Activity) getContext());
            String carName = dataBean.getCarPlateNo() + "　" + dataBean.getCarModelName();
            if (!TextUtils.isEmpty(dataBean.getSeaTing())){
                carName = carName + "（" + dataBean.getSeaTing() + "座）";
            }
            tvCarName.setText(carName);

            // Each new binding pre-selects the worry-free service, and rentCar sends that
            // selection.
            ivBjmp.setSelected(true);

            //限行
            if (!TextUtils.isEmpty(dataBean.getCarSeparateRestrict()) && dataBean.getCarBanSeparateRuleVo() != null
                    && dataBean.getCarBanSeparateRuleVo().getFutureList() != null
                    && dataBean.getCarBanSeparateRuleVo().getFutureList().size() > 0) {
                // The row appears only when there is restriction text and the rule object has at
                // least one future entry.
                rlLimitLine.setVisibility(View.VISIBLE);
                // Leading full-width spaces indent the text, and the calendar phrase is then
                // tinted with the base colour.
                String text = "　　　" + dataBean.getCarSeparateRestrict() + "限行日历。";

                tvLimitLine.setText(TextHighlighter.highlight(text,"限行日历", ContextCompat.getColor(getContext(),R.color.color_base)));
            } else {
                rlLimitLine.setVisibility(View.GONE);
                tvLimitLine.setText("");
            }
        }

    }

    /**
     * 计价规则
     */
    public void setPriceInfo(GetPricingRuleResp resp) {
        // resp must be non-null, and each amount is formatted through DecimalFormatUtils.
        String baseFee = "¥ "+DecimalFormatUtils.format(resp.getBaseFee());
        tvBaseFee.setText(baseFee);

        String priceOfKm = "¥ "+DecimalFormatUtils.format(resp.getPriceOfKm()) + "/公里";
        tvPriceKm.setText(priceOfKm);

        tvTimeFees.setText("");
        // Starts with the idle per-minute rate and its period; with two peak rules the label ends
        // up with three lines, idle first and then each peak rate in list order.
        String priceOfMinute = "¥ " + DecimalFormatUtils.format(resp.getPriceOfMinute()) + "/分钟(" + resp.getIdleTimePeriod() + ")";

        ArrayList<GetPricingRuleResp.PeakHourPricingRule> peakHourPricingRule = resp.getPeakHourPricingRule();

        if (peakHourPricingRule != null && peakHourPricingRule.size() > 0) {
            for (int i = 0; i < peakHourPricingRule.size(); i++) {
                GetPricingRuleResp.PeakHourPricingRule rule = peakHourPricingRule.get(i);
                String price = "¥ " + DecimalFormatUtils.format(rule.getPriceOfMinute()) + "/分钟(" + rule.getPeriod() + ")";
                priceOfMinute = priceOfMinute + "\n" + price;
            }
            tvTimeFees.setText(priceOfMinute);

        } else {
            tvTimeFees.setText(priceOfMinute);
        }

        // Zero free minutes hides the label; 10 would show "(免费10分钟)".
        if (resp.getFreeMinutes() == 0) {
            tvFreeTime.setVisibility(View.GONE);

        } else {
            tvFreeTime.setVisibility(View.VISIBLE);
            String freeTimeText = "(免费" + resp.getFreeMinutes() + "分钟)";
            tvFreeTime.setText(freeTimeText);
        }

        // Kept for the confirmation dialog shown when the user unticks the service.
        regardlessFranchiseDesc = resp.getRegardlessFranchiseDesc();
        String bjmp = "¥ "+DecimalFormatUtils.format(resp.getRegardlessFranchise());
        // Shown as an hourly price in full-width brackets.
        String bjmpDesc = "（" + bjmp + "/小时）";
        tvBjmp.setText(bjmpDesc);
    }

    /**
     * 恢复默认价格
     */
    public void resetPriceRule() {
        // Placeholder prices stand in until real pricing arrives.
        tvBaseFee.setText("¥ -.-");
        tvPriceKm.setText("¥ -.-/公里");
        tvTimeFees.setText("");
        tvFreeTime.setVisibility(GONE);
        tvFreeTime.setText("");
        regardlessFranchiseDesc = null;
        tvBjmp.setText("（¥ -.-/小时）");
        ivBjmp.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        // One handler serves all five clickable views, dispatching on view id.
        int id = view.getId();
        if (id == R.id.tv_limit_line) {
            showLimitLineDialog();

        } else if (id == R.id.tv_now_booking_car) {
            // 立即下单
            if (isLocCity){
                // Without a payment navigator, authentication and ordering are skipped, but the
                // statistics event below is still recorded.
                PaymentNavigator paymentNavigator = NavigatorProvider.getPaymentNavigator();
                if (paymentNavigator != null){
                    // This loading dialog is dismissed when authentication fails, or later by
                    // getMemberStates or rentCar.
                    LoadingDialog.showLoading(getContext());
                    AuthHelper.authenticate((Activity) getContext(), new Action1<UserAuthStepBean>() {
                        @Override
                        public void call(UserAuthStepBean userAuthStepBean) {
                            // Only a passed verification step continues to the member-status
                            // check.
                            if (AuthHelper.verifyStep((Activity) getContext(), userAuthStepBean)){
                                getMemberStates();
                            }else {
                                LoadingDialog.dismissLoading();
                            }
                        }
                    });
                }
                // The wyfw key records whether the service was selected at order time.
                HashMap<String,String> map = new HashMap<>(2);
                if(ivBjmp.isSelected()){
                    map.put("wyfw","无忧服务");
                }else {
                    map.put("wyfw","未选");
                }
                // Distance is truncated to int for the event, so 1234.9 is sent as 1234.
                int distance = (int) dataBean.getDistance();
                Statistics.INSTANCE.fszlOrderEvent(getContext(),"rentmin_ordering",map,distance);
            } else  {
                DialogUtils.showDialog(getContext(),"根据您的当前定位，暂不支持跨城订车。","我知道了",null);
            }

        } else if (id == R.id.iv_bjmp) {
            //无忧服务
            boolean selected = !ivBjmp.isSelected();
            // Turning the service off when a description exists needs confirmation; the dialog's
            // listener unticks it, otherwise it stays selected. Turning it on, or off with no
            // description, applies at once.
            if (!selected && !TextUtils.isEmpty(regardlessFranchiseDesc)) {
                DialogUtils.showDialog(getContext(), "无忧服务费", regardlessFranchiseDesc, "确认取消", "重新考虑", new CustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog dialog, View v) {
                        ivBjmp.setSelected(false);
                        LogUtils.log("无忧服务是否选中：" + false);
                    }
                }, null);

            } else {
                ivBjmp.setSelected(selected);
                LogUtils.log("无忧服务是否选中：" + selected);
            }

        } else if (id == R.id.tv_protocol) {
            //会员协议
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            // WebViewActivity reads the page from the url extra and the header text from the title
            // extra.
            intent.putExtra("url", "https://m.carshare.example/modules/carSharing/pages/agreement.html");
            intent.putExtra("title", "畅途出行共享用车用户协议");
            getContext().startActivity(intent);

        } else if (id == R.id.tv_across_area_price) {
            //异地还车费说明
            String cityNo = adCode != null ? adCode : "";
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", "https://m.carshare.example/app/priceCalculator/?cityNo=" + cityNo);
            intent.putExtra("title", "异地还车费");
            getContext().startActivity(intent);
        }
    }

    /**
     * 限行日历弹窗
     */
    private void showLimitLineDialog() {
        // A dialog is built on the first tap from the rule data of the car bound at that time.
        // Later taps re-show that same instance until the card is bound to new data.
        if (limitLineDialog != null) {
            if (!limitLineDialog.isShowing()) {
                limitLineDialog.show();
            }
        } else {
            limitLineDialog = new LimitLineDialog.Builder(getContext(), dataBean.getCarBanSeparateRuleVo()).setBtn("确定", new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).build();
            limitLineDialog.show();
        }
    }

    /**
     * 获取会员状态
     */
    public void getMemberStates(){
        // The loading dialog is non-cancelable so the user cannot back out while the status and
        // rent requests are pending.
        LoadingDialog.showLoadingCancelable(getContext(),false);
        GetMemberStatusReq getMemberStatusReq = new GetMemberStatusReq();
        getMemberStatusReq.setMemberNo(CarImageLoader.getMemberNo(getContext()));
        getMemberStatusReq.setCityNo(adCode);
        // Member status is requested for the current member and the bound city with business type
        // 1.
        getMemberStatusReq.setBussinessType(1);
        ApiManager.getInstance().getMemberStatus((Activity) getContext(),getMemberStatusReq, new ApiReqData(112), new ApiCallback<GetMemberStatusResp>() {
            @Override
            public void success(GetMemberStatusResp getMemberStatusResp) {
                super.success(getMemberStatusResp);
                // isHandle marks branches that end the flow here, so loading is dismissed;
                // branches that call rentCar leave it up until the rent response arrives.
                boolean isHandle =false;
                int blackListStatus = getMemberStatusResp.getBlackListStatus();// 0：否、1：是
                int depositStatus=getMemberStatusResp.getDepositStatus();// 押金状态，1 为已缴押金
                String sesameCreditStatus=getMemberStatusResp.getSesameCreditStatus();
                String responseMsg = getMemberStatusResp.getResponseMsg();
                // Checks run in a fixed order: blacklist first, then negative balance, then
                // deposit and credit. Only the first match acts.
                if (blackListStatus == 1) {
                    DialogUtils.showDialog(getContext(), responseMsg, "我知道了", null);
                    isHandle=true;
                } else if (getMemberStatusResp.getMemberBalance() < 0) {
                    DialogUtils.showDialog(getContext(), "您的余额为负，请先充值，将余额填平后进行订车", "晚点充值", "现在充值", null, new CustomDialogListener() {
                        @Override
                        public void onClick(CustomDialog dialog, View v) {
                            PaymentNavigator paymentNavigator = NavigatorProvider.getPaymentNavigator();
                            if (paymentNavigator != null){
                                paymentNavigator.go2payMoney((Activity) getContext(), null);
                            }
                        }
                    });
                    isHandle=true;
                } else if(depositStatus != 1 && !CreditStatusChecker.isSesamePassed(sesameCreditStatus, getMemberStatusResp.getNopayFlag())){
                    // Credit invalidated by an authorization-mode change offers re-authorization
                    // through the deposit payment page.
                    if(CreditStatusChecker.isSesameInvalidByUpdate(sesameCreditStatus)){//用户认证模式变更
                        String desc = getResources().getString(qhzc.zendalia.com.mylibrary.R.string.zmxy_invalid_by_update);
                        DialogUtils.showDialog(getContext(), desc,"取消", "重新授权", null, new CustomDialogListener() {
                            @Override
                            public void onClick(CustomDialog dialog, View v) {
                                PaymentNavigator paymentNavigator = NavigatorProvider.getPaymentNavigator();
                                if (paymentNavigator != null){
                                    paymentNavigator.go2depositPay((Activity) getContext());
                                }
                            }
                        });
                        isHandle=true;
                    } else if(CreditStatusChecker.isSesameInvalid(sesameCreditStatus) || CreditStatusChecker.isSesameInvalid(sesameCreditStatus, getMemberStatusResp.getNopayFlag())){// 芝麻信用授权失效，下单时给予提示
                        String desc = getResources().getString(qhzc.zendalia.com.mylibrary.R.string.zmxy_invalid);
                        DialogUtils.showDialog(getContext(), desc,"取消", "确定", null, new CustomDialogListener() {
                            @Override
                            public void onClick(CustomDialog dialog, View v) {
                                PaymentNavigator paymentNavigator = NavigatorProvider.getPaymentNavigator();
                                if (paymentNavigator != null){
                                    paymentNavigator.go2depositPay((Activity) getContext());
                                }
                            }
                        });
                        isHandle=true;
                    }else if(!CreditStatusChecker.isSesamePassed(sesameCreditStatus, getMemberStatusResp.getNopayFlag())){
                        // Other unpassed credit states go straight to deposit payment without a
                        // dialog.
                        PaymentNavigator paymentNavigator = NavigatorProvider.getPaymentNavigator();
                        if (paymentNavigator != null) {
                            paymentNavigator.go2depositPay((Activity) getContext());
                        }
                        isHandle=true;
                    }else {
                        rentCar();
                    }
                } else {
                    rentCar();
                }
                if(isHandle){
                    LoadingDialog.dismissLoading();
                }
            }
            @Override
            public void failure(String returnCode, String msg) {
                super.failure(returnCode, msg);
                // On failure the loading is closed and the server's message is shown as a toast.
                LoadingDialog.dismissLoading();
                ToastUtils2.showToast(getContext(), msg);
            }
        });
    }

    /**
     * 下单租车
     */
    private void rentCar() {
        RentCarReq rentCarReq = new RentCarReq();
        rentCarReq.setMemberNo(CarImageLoader.getMemberNo(getContext()));
        rentCarReq.setCarNo(dataBean.getCarNo());
        rentCarReq.setParkNo(parkNo);
        // The service choice is sent as "1" when selected and "0" otherwise.
        if (ivBjmp.isSelected()){
            rentCarReq.setIsSdew("1");
        } else {
            rentCarReq.setIsSdew("0");
        }
        rentCarReq.setCityNo(adCode);
        ApiManager.getInstance().rentCar((Activity) getContext(),rentCarReq, new ApiReqData(112), new ApiCallback<RentCarResp>() {
            @Override
            public void success(RentCarResp rentCarResp) {
                super.success(rentCarResp);
                LoadingDialog.dismissLoading();
                // Without a listener a successful order only closes the loading dialog. With one,
                // the listener receives this card, the order number, the city code and the two
                // messages from the response.
                if (onPardDetailCardListener != null){
                    onPardDetailCardListener.orderCar(ParkDetailCardView.this,rentCarResp.getOrderNo(), adCode,rentCarResp.getAutoChargingMsg(),rentCarResp.getDifferentCityMsg());
                }
            }
            @Override
            public void failure(String returnCode, String msg) {
                super.failure(returnCode, msg);
                LoadingDialog.dismissLoading();
                ToastUtils2.showToast(getContext(),msg);
            }
        });
    }
    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnPardDetailCardListener(OnPardDetailCardListener onPardDetailCardListener) {
        this.onPardDetailCardListener = onPardDetailCardListener;
    }

    /**
     * Callback for a created order, with messages about auto charging and cross-city return taken
     * from the rent response.
     */
    public interface OnPardDetailCardListener {
        void orderCar(ParkDetailCardView parkDetailCardView,String orderNo, String adCode, String autoChargingMsg, String differentCityMsg);
    }
}
