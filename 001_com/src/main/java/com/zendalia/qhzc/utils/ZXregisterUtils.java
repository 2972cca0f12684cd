/*
 * Sends a sign-apply request to the backend and, based on the returned sign status, either shows a
 * confirmation dialog or reports success to the caller. One shared instance holds the current
 * subscription, so each new call drops the previous request before starting another. Both dialog
 * buttons log an analytics event with the chosen action. The confirm button also starts the user
 * authentication step flow.
 */
package com.zendalia.qhzc.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;

import java.util.HashMap;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;
import zendalia.com.qhzc.auth.bean.UserAuthStepEnum;

import qhzc.zendalia.com.model.CiticMemberSignApplyResp;
import app.util.SubscriptionUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;
import rx.functions.Action1;

public class ZXregisterUtils {
    /**
     * Subscription of the latest request. It is shared by every caller of the singleton and is
     * passed to SubscriptionUtils.unsubscribe before being replaced on each call.
     */
    Subscription mSubscription;

    /**
     * Holder class: the JVM creates INSTANCE only when newInstance first touches this class, and
     * class initialisation runs once.
     */
    private static class Singleton{
        private static ZXregisterUtils INSTANCE = new ZXregisterUtils();
    }
    private ZXregisterUtils(){
    }
    public static ZXregisterUtils newInstance(){
        return Singleton.INSTANCE;
    }

    /**
     * action1 receives a result only on the non-dialog path. On a failed request the description
     * is toasted and action1 is not called.
     */
    public void citicMemberSignApply(final Context context,final Action1 action1){
        SubscriptionUtils.unsubscribe(mSubscription);
        mSubscription = Network.getBNApi().citicMemberSignApply(new OutMessage<>())
                .compose(new ResponseTransformer(context, 112).transformer())
                .subscribe(new ProgressSubscriber<CiticMemberSignApplyResp>(context, true) {
                    @Override
                    public void _onNext(CiticMemberSignApplyResp resp) {
                        // Only the exact status string "3" opens the dialog. A null response or
                        // any other status takes the success branch; for example, status "1" calls
                        // action1 with "success".
                        if (resp != null && TextUtils.equals(resp.getSignStatus(), "3")) {
                            // Both buttons share one map, so each click overwrites the same
                            // "action" key before the event is sent.
                            final HashMap map = new HashMap<>();
                            // The message is the server's regulation tip, shown as HTML because
                            // setMessageHtml is true.
                            new CustomAlertDialog.CustomAlertDialogBuilder(context)
                                    .setTitle("温馨提示")
                                    .setMessage(resp.getRegulationTip())
                                    .setMessageHtml(true)
                                    .setLeftButton("取消", new CustomAlertDialog.OnButtonClickListener() {
                                        @SuppressWarnings("unchecked")
                                        @Override
                                        public void onClick(CustomAlertDialog dialog, View view) {
                                            map.put("action", "取消");
                                            Statistics.INSTANCE.appExperienceEvent(context,"zx_register_auth",map);

                                        }
                                    })
                                    .setRightButton("确定", new CustomAlertDialog.OnButtonClickListener() {
                                        @SuppressWarnings("unchecked")
                                        @Override
                                        public void onClick(CustomAlertDialog dialog, View view) {
                                            // Confirm passes a step bean built from UNAUTHORIZED
                                            // to UserAuthHelper.canProceed and then logs the
                                            // event.
                                            UserAuthStepBean userAuthStepBean = new UserAuthStepBean(UserAuthStepEnum.UNAUTHORIZED);
                                            UserAuthHelper.canProceed(context, 119, userAuthStepBean);
                                            map.put("action", "认证");
                                            Statistics.INSTANCE.appExperienceEvent(context,"zx_register_auth",map);
                                        }
                                    }).show();

                        } else {
                            action1.call("success");
                        }
                    }

                    @Override
                    public void _onError(String error, String desc) {
                        ToastUtils.toast(context, desc);
                    }
                });

    }
    /**
     * Builds the deposit-custody notice as a Spanned, with two font tags colouring parts of the
     * text.
     */
    private Spanned getHtmlString() {
        return Html.fromHtml("根据最新监管要求，为<font color=#0692fe size='30px'>保证您的资金安全，我司现与中信银行进行存管合作</font>，您支付的押金以及充值到钱包的余额将由中信银行进行管理。根据银行资金管理要求，需收集您的实名信息，若此前您已经在我司留有实名信息，我们会直接将您的信息同步给中信银行，若此前您未留有实名信息，点击<font color='#000000' size='30px'>【确定】</font>后根据页面提示完成您的实名信息后再进行充值或缴押操作。");
    }
}
