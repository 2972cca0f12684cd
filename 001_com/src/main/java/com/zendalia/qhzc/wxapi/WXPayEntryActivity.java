/*
 * Receives WeChat Pay results and turns them into callbacks, events or navigation, chosen by the
 * extData string that the payment request carried back. onCreate and onNewIntent hand the intent
 * to the IWXAPI, which calls onResp on this activity. onResp stores extData, and then two tags
 * short-circuit: LDY_WECHAT_PAY_DEFAULT notifies the singleton pay callbacks, and
 * LDY_WECHAT_PAY_NOTICE posts a FlagTextHolder event on EventBus. Every other response goes
 * through handleWeChatResp. On success it starts a SearcOrderStateUtils query, whose orderSucess
 * or orderFail callback picks the next screen from extData, and onDestroy lets that query drop its
 * pending runnable.
 */
package com.zendalia.qhzc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.com.gallelia.fszl.event.FlagTextHolder;
import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.util.LogUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.ui.activity.BookCarSuccessActivity;
import com.zendalia.qhzc.ui.activity.PayFailActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsForAppoinmentFsActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.ui.usercenter.master.carequ.CarEquRentalPayUtil;
import com.zendalia.qhzc.utils.ReturnPayUtils;
import com.zendalia.qhzc.utils.SearcOrderStateUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.model.CarEquRentalPayResp;
import qhzc.zendalia.com.model.OrderStateModel;
import qhzc.zendalia.com.model.WxInfoModel;
import app.util.LoadingDialog;
import app.util.PayHelper2;
import app.util.PayUtil;

public class WXPayEntryActivity extends Activity implements
        View.OnClickListener, SearcOrderStateUtils.OrderStateListener,IWXAPIEventHandler {


    /**
     * These tags are compared against extData in orderSucess and orderFail; a payment whose
     * extData matches none of them opens no screen after the query.
     */
    public static final String NOW_SHORT_WAITING_PAY = "now_short_waiting_pay";
    public static final String AFTER_SHORT_WAITING_PAY = "after_short_waiting_pay";
    public static final String APPOINTMENT_FS_WAITING_PAY = "appoinmentfs_waiting_pay";
    public static final String APPOINTMENT_FS_PAY = "appoinment_fs_pay";
    public static final String NOW_SHORT_PAY = "now_short_pay";
    public static final String BOOK_SHORT_PAY = "book_short_pay";

    private IWXAPI api;


    /**
     * Set only from a PayResp in onResp and kept across later responses. It stays null if no
     * PayResp has arrived, and then every TextUtils.equals comparison is false.
     */
    private String extData;//用来区分是哪种状态的支付

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows a loading page while the result is processed and the order query runs.
        setContentView(R.layout.pager_loading);

        api = WXAPIFactory.createWXAPI(this, Constans.wxAppId);
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest result when this activity is reused,
        // and the new intent is dispatched the same way as in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {

        // extData is refreshed only for a PayResp; other response types keep the value from an
        // earlier payment in this instance.
        if(resp instanceof PayResp){
            extData = ((PayResp) resp).extData;
        }
        LogUtils2.logError("微信支付 resp.errCode = " + resp.errCode +
                "\nresp.errStr =" + resp.errStr +
                "\nresp.transaction = " + resp.transaction +
                "\nresp.openId = " + resp.openId);

        // Default-tag results return before handleWeChatResp, so no order query runs, and the
        // activity closes right after the callbacks.
        if (TextUtils.equals(extData, "LDY_WECHAT_PAY_DEFAULT")) {
            notifyPayResult(resp.errCode);
            if (!isFinishing()) {
                finish();
            }
            return;
        }
        if (TextUtils.equals(extData, "LDY_WECHAT_PAY_NOTICE")) {
            if (!isFinishing()) {
                // The event carries true only when errCode is 0. It is posted only while the
                // activity is not already finishing, so a second response after finish posts
                // nothing.
                EventBus.getDefault().post(new FlagTextHolder(resp.errCode == 0));
                finish();
            }
            return;
        }

        handleWeChatResp(resp);
    }


    /**
     * Notifies three independent singleton holders in turn: PayUtil, PayHelper2 and
     * CarEquRentalPayUtil. errCode 0 maps to each success method and any other value to its error
     * method. Each holder is cleared after its turn whether or not it had a callback.
     */
    private void notifyPayResult(int errCode) {
        PayUtil.ResultCallback resultCallback = PayUtil.getInstance().getCallback();
        if (resultCallback != null) {
            if (errCode == 0) {
                // The same code 69888 is passed on success and on failure; only the method and the
                // message differ.
                resultCallback.onSuccess(69888, "微信支付成功");
            } else {
                resultCallback.onError(69888, "微信支付失败");
            }
        }
        PayUtil.getInstance().clearCallback();

        PayHelper2.PayResultListener payHelperListener = PayHelper2.getInstance().getListener();
        if (payHelperListener != null) {
            if (errCode == 0) {
                // null is passed because a WeChat result carries no order model.
                payHelperListener.onPaySuccess((WxInfoModel.ModelBean) null);
            } else {
                payHelperListener.onPayFailed("微信支付失败");
            }
        }
        PayHelper2.getInstance().clearListener();

        CarEquRentalPayUtil.OnPayCallbackForAppPay payCallback = CarEquRentalPayUtil.getInstance().getPayCallback();
        if (payCallback != null) {
            if (errCode == 0) {
                payCallback.onSuccess((CarEquRentalPayResp) null);
            } else {
                payCallback.onError("微信支付失败");
            }
        }
        CarEquRentalPayUtil.getInstance().clearCallback();
    }

    /**
     * 处理微信支付回调
     */
    private void handleWeChatResp(BaseResp resp) {
        //支付
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Within a pay response, errCode 0 is success, -1 opens PayFailActivity with result
            // 200, and any other code just closes. Responses of other types do nothing and leave
            // the activity open.
            if (resp.errCode == 0) {
                //充值余额
                if (TextUtils.equals(extData, "MyAccountActivity")) {
                    // A balance top-up, with extData "MyAccountActivity", closes without querying
                    // the order.
                    finish();
                    return;
                }

                // The query reports back through orderSucess and orderFail on this activity. It is
                // kept in a field so onDestroy can reach it, and the activity stays open until a
                // callback decides.
                orderStateUtils = new SearcOrderStateUtils(this, Constans.emptyValueU,
                        Constans.emptyValueV, this);
                orderStateUtils.searchOrderState();

            } else if (resp.errCode == -1) {
                Log.d("buzhou", "2");
                Intent intent = new Intent(this, PayFailActivity.class);
                intent.putExtra("result", 200);
                startActivity(intent);
                finish();

            } else {
                Log.d("buzhou", "3");
                finish();

            }
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onClick(View v) {
        // Default-tag payments just close; any other click goes to the short-rental home screen.
        if (TextUtils.equals(extData, "LDY_WECHAT_PAY_DEFAULT")) {
            finish();
            return;
        }
        goHome();
    }


    /**
     * 跳转到首页
     */
    private void goHome() {
        HomeActivity.startWithServiceType(this, ServiceType.RENT_SHORT);
        finish();
    }

    @Override
    public void orderSucess(OrderStateModel.ModelBean modelBean) {
        // Branches are tested in order and the first match wins. An extData matching none of them,
        // or null, does nothing, and only the MyAccountActivity branch calls finish here.
        if (TextUtils.equals(extData, "MyAccountActivity")) {
            Intent intent = new Intent(this, PayFailActivity.class);
            intent.putExtra("result", 400);
            startActivity(intent);
            finish();
        } else if (TextUtils.equals(extData, "ReturnCarPayActivity")) {
            // The loading dialog stays up until submitBackCar calls back, and the details screen
            // opens only from that callback.
            LoadingDialog.showLoadingCancelable(this, false);

            ReturnPayUtils.submitBackCar(this, modelBean.assoNo, new ReturnPayUtils.CallBackListense() {
                @Override
                public void call() {
                    LoadingDialog.dismissLoading();
                    // The intent has no target class; startWithActivityName receives
                    // OrderDetailsMixActivity separately.
                    Intent intent = new Intent().putExtra("orderinfoid", modelBean.assoNo);
                    HomeActivity.startWithActivityName(WXPayEntryActivity.this, OrderDetailsMixActivity.class, intent);
                }
            });

        } else if (TextUtils.equals(extData, NOW_SHORT_WAITING_PAY)) {
            //立即用车,且未支付
            Intent intent = new Intent(this, BookCarSuccessActivity.class);
            // businessType "4" and isNeedHandleJump true are fixed values for this unpaid
            // immediate-use order.
            intent.putExtra("orderNo", modelBean.assoNo);
            intent.putExtra("businessType", "4");
            intent.putExtra("isNeedHandleJump", true);
            HomeActivity.startWithActivityName(this, BookCarSuccessActivity.class, intent);
        } else if (TextUtils.equals(extData, AFTER_SHORT_WAITING_PAY)) {
            //预约用车,且未支付
            openOrderDetails(modelBean.assoNo,true);
        } else if (extData != null && extData.contains("new_rent_time")) {//extData 中 "&" 后为还车时间
            try {
                // For extData "new_rent_time&X", split("&") gives ["new_rent_time", "X"], and X is
                // passed as the new return time. With no "&", split[1] throws, the exception is
                // caught, and the order details still open. The contains test matches the tag
                // anywhere in the string.
                String[] split = extData.split("&");
                String madeTime = split[1];//预计完成时间
                if (!TextUtils.isEmpty(madeTime)){
                    BleOrderHelper.updateReturnTime(this,madeTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent().putExtra("orderinfoid", modelBean.assoNo);
            HomeActivity.startWithActivityName(this, OrderDetailsMixActivity.class, intent);
        } else if (TextUtils.equals(extData, APPOINTMENT_FS_WAITING_PAY)) {
            //车辆租赁未支付
            openAppointmentOrderDetails(modelBean.assoNo,true);
        } else if (TextUtils.equals(extData, NOW_SHORT_PAY) || TextUtils.equals(extData, BOOK_SHORT_PAY)) {
            // Paid orders open their details with reserve_success false, while the waiting-pay
            // branches pass true.
            openOrderDetails(modelBean.assoNo,false);
        } else if (TextUtils.equals(extData, APPOINTMENT_FS_PAY)) {
            openAppointmentOrderDetails(modelBean.assoNo,false);
        }
    }




    /**
     * Both helpers route through HomeActivity.startWithActivityName. The mixed details screen
     * reads the order number from "orderinfoid", and the appointment screen reads it from
     * "orderNumber".
     */
    private void openOrderDetails(String assoNo,boolean isShow) {
        Intent intent = new Intent(this,OrderDetailsMixActivity.class);
        intent.putExtra("orderinfoid", assoNo);
        intent.putExtra("reserve_success", isShow);
        HomeActivity.startWithActivityName(this, OrderDetailsMixActivity.class, intent);
    }

    private void openAppointmentOrderDetails(String assoNo,boolean isShow) {
        Intent intent = new Intent(this, OrderDetailsForAppoinmentFsActivity.class);
        intent.putExtra("orderNumber", assoNo);
        intent.putExtra("reserve_success", isShow);
        HomeActivity.startWithActivityName(this, OrderDetailsForAppoinmentFsActivity.class, intent);
    }

    @Override
    public void orderFail() {
        // Only three tag groups react to a failed query. For the waiting-pay, return-car and
        // new_rent_time tags nothing happens and the loading page stays.
        if (TextUtils.equals(extData, "MyAccountActivity")) {
            Intent intent = new Intent(this, PayFailActivity.class);
            intent.putExtra("result", 800);
            startActivity(intent);
            finish();
        } else if (TextUtils.equals(extData, NOW_SHORT_PAY) || TextUtils.equals(extData, BOOK_SHORT_PAY)) {
            // Without a confirmed order, the details screen is opened with Constans.emptyValueW as
            // its order number.
            HomeActivity.startWithActivityName(this, OrderDetailsMixActivity.class, new Intent().putExtra("orderinfoid", Constans.emptyValueW));
        } else if (TextUtils.equals(extData, APPOINTMENT_FS_PAY)) {
            HomeActivity.startWithActivityName(this, OrderDetailsForAppoinmentFsActivity.class, new Intent().putExtra("orderNumber", Constans.emptyValueW));
        }
    }


    /**
     * Created in handleWeChatResp only after a successful, non-top-up payment; null until then.
     */
    SearcOrderStateUtils orderStateUtils;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when no query was started. Otherwise the query is told to drop its pending
        // runnable once the activity is destroyed.
        if (orderStateUtils != null) {
            orderStateUtils.removeRunable();
        }
    }

}
