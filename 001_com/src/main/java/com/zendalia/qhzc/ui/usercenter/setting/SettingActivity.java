/*
 * Account settings screen that shows the masked phone number, two switches for system
 * notifications and marketing SMS, and entries for about, feedback, password, phone change,
 * authorization, the account page and logout. The notification switch mirrors the system
 * permission and is read again each time the settings page returns. The SMS switch mirrors the
 * server's state: it is loaded once in initData and changes only after an update call succeeds.
 * Row clicks all arrive in onViewClick. Results from the phone-change screen and the settings page
 * come back through onActivityResult, which updates the phone text and notifies the user center.
 */
package com.zendalia.qhzc.ui.usercenter.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.url.WebUrls;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.LogoutReq;
import com.zendalia.qhzc.model.LogoutResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.AuthManagerActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.usercenter.ChangeBindPhoneActivity;
import com.zendalia.qhzc.ui.usercenter.ChangePwdActivity;
import com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;
import com.zendalia.qhzc.view.ToggleButton;

import app.umeng.Statistics;

import qhzc.zendalia.com.bean.UserMarketing;
import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.model.Empty;
import app.util.SpUtil;
import qhzc.zendalia.com.widget.IntercepLinearLayout;

public class SettingActivity extends BaseActivity {
    /**
     * Request code for the phone-change screen; onActivityResult reads that screen's result only
     * when it returns RESULT_OK.
     */
    private static final int CHANGE_PHONE_REQUEST_CODE = 101;
    private TextView phoneText;
    private ToggleButton notificationToggle;
    private IntercepLinearLayout notificationLayout;
    /**
     * Used for both settings intents; onActivityResult compares against the literal 100, so the
     * two values must stay equal.
     */
    public final int notificationRequestCode = 100;

    private ToggleButton smsToggle;
    private IntercepLinearLayout smsLayout;
    /**
     * Unmasked number read from the cache, or the new number after a phone change; it is passed as
     * old_number to the change screen.
     */
    private String customerPhone;
    private TextView smsHint;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing or empty cached value leaves the phone text blank instead of masking it.
        customerPhone = SpUtil.getCache(this, "sp_cache_key_customer_phone");
        phoneText.setText(TextUtils.isEmpty(customerPhone) ? "" : StringUtils
                .hidePhoneNum(customerPhone));
        loadMarketingState();

    }

    @Override
    protected void initListener() {
        findViewById(R.id.rl_setting_our).setOnClickListener(this);
        findViewById(R.id.rl_setting_feelback).setOnClickListener(this);
        findViewById(R.id.rl_setting_pwd).setOnClickListener(this);
        findViewById(R.id.rl_setting_phone).setOnClickListener(this);
        findViewById(R.id.bn_setting_logout).setOnClickListener(this);
        findViewById(R.id.rl_setting_auth).setOnClickListener(this);
        findViewById(R.id.rl_account_setting).setOnClickListener(this);
        // The two switch rows use their container layouts as click targets; in this class the
        // switches inside are set only from code.
        notificationLayout.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_bar);
        titleView.setTitle(getResources().getString(R.string.user_setting));
        phoneText = (TextView) findViewById(R.id.tv_setting_phone);
        notificationToggle = (ToggleButton) findViewById(R.id.tb_notification);
        notificationLayout = (IntercepLinearLayout) findViewById(R.id.fl_notification);
        notificationLayout.setInterCep(true);
        smsLayout = (IntercepLinearLayout) findViewById(R.id.fl_notification_sms);
        smsLayout.setInterCep(true);
        smsToggle = (ToggleButton) findViewById(R.id.tb_notification_sms);
        smsHint = (TextView) findViewById(R.id.tv_sms_hint);
        // Sets the notification switch from the system state as soon as the views exist;
        // onActivityResult does the same again later.
        refreshNotificationToggle();
    }

    // 根据系统通知权限刷新开关状态
    private void refreshNotificationToggle() {
        boolean notificationEnabled = isNotificationEnabled(activity);
        if (notificationEnabled) {
            notificationToggle.setToggleOn();
        } else {
            notificationToggle.setToggleOff();
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting_our://关于我们
                startActivity(new Intent(this, AboutAsActivity.class));
                break;
            case R.id.rl_setting_feelback://用户反馈
                ActivityRouter.openUserFeedback(this);
                break;
            case R.id.rl_setting_pwd://修改密码
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
            case R.id.rl_setting_phone://更换手机号
                Intent intent = new Intent(this, ChangeBindPhoneActivity.class);
                intent.putExtra("old_number", customerPhone);
                startActivityForResult(intent, CHANGE_PHONE_REQUEST_CODE);
                break;
            case R.id.bn_setting_logout://注销登录
                logout();
                break;

            case R.id.rl_setting_auth:
                startActivity(new Intent(activity, AuthManagerActivity.class));
                break;
            case R.id.fl_notification:
                openNotificationSettings(activity);
                break;
            case R.id.fl_notification_sms:
                // The request asks for the opposite of what the switch shows: on sends "0" and off
                // sends "1". The switch itself does not change until the server replies.
                boolean toggleState = smsToggle.getToggleState();
                if (toggleState) {
                    updateMarketingState("0");
                }else {
                    updateMarketingState("1");
                }
                break;

            case R.id.rl_account_setting:
                WebviewActivity.start(activity, WebUrls.logoutStatusUrl);
                break;

            default:
                break;
        }
    }

    private void loadMarketingState() {
        OutMessage<Empty> out = new OutMessage<>(new Empty());
        // Loads the current SMS state once; errors without a message are silent, and the others
        // are shown as a toast.
        subscriptions.add(Network.getBNApi().queryUserMarketingSmsStatus(out).compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(new ProgressSubscriber<UserMarketing>(activity, false) {
                    @Override
                    public void _onNext(UserMarketing userMarketing) {
                        applyMarketingState(userMarketing);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        if (TextUtils.isEmpty(message)) {
                            return;
                        }
                        showToast(message);
                    }
                }));
    }

    /**
     * state is "0" to turn marketing SMS off and "1" to turn it on; the subscriber captures it, so
     * the reply handler knows which way to set the switch.
     */
    private void updateMarketingState(final String state) {
        UserMarketing marketingReq = new UserMarketing();
        marketingReq.setState(state);
        OutMessage<UserMarketing> out = new OutMessage<>(marketingReq);
        subscriptions.add(Network.getBNApi().updateUserMarketingSmsStatus(out).compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(new ProgressSubscriber<Empty>(activity, true) {
                    @Override
                    public void _onNext(Empty empty) {
                        applyMarketingResult(empty);
                    }

                    private void applyMarketingResult(Empty empty) {
                        // The switch and hint follow the requested state rather than a value from
                        // the server, because the reply body is Empty.
                        if (TextUtils.equals(state, "0")) {
                            smsToggle.setToggleOff();
                            smsHint.setText("已关闭，当前账户关联的手机号不会接受系统下发的营销短信但业务类或者提醒类除外，比如欠费短信等。");
                        } else {
                            smsToggle.setToggleOn();
                            smsHint.setText("已打开，允许当前账户关联的手机号接收营销短信，比如优惠券短信。");
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        if (TextUtils.isEmpty(message)) {
                            return;
                        }
                        showToast(message);
                    }
                }));
    }

    private void applyMarketingState(UserMarketing marketing) {
        // TextUtils.equals treats a null state as not equal to "0", so a missing value shows the
        // switch as on; any value other than "0" counts as on.
        if (TextUtils.equals(marketing.getState(),"0")) {
            smsToggle.setToggleOff();
            smsHint.setText("已关闭，当前账户关联的手机号不会接受系统下发的营销短信但业务类或者提醒类除外，比如欠费短信等。");
        } else {
            smsHint.setText("已打开，允许当前账户关联的手机号接收营销短信，比如优惠券短信。");
            smsToggle.setToggleOn();
        }
    }

    public boolean isNotificationEnabled(Context context) {
        // Reflects the app-wide system setting for notifications, as reported by
        // NotificationManagerCompat.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void openNotificationSettings(Context context) {
            try {
                Intent intent = new Intent();

                // Both the platform extra keys and the plain app_package and app_uid keys are
                // filled with the same package name and uid.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);

                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
                // Starting for a result lets onActivityResult refresh the switch when the user
                // comes back.
                startActivityForResult(intent,notificationRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // 退回到应用详情设置页
                    Intent intent = new Intent();
                    // If the notification page cannot be started, the app's general details page
                    // opens instead with the same request code, so the switch still refreshes on
                    // return; a second failure is only logged.
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    startActivityForResult(intent,notificationRequestCode);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
    }

    /**
     * 退出登录
     */
    private void logout() {
        LogoutReq logoutReq = new LogoutReq();
        OutMessage<LogoutReq> out = new OutMessage<>(logoutReq);
        subscriptions.add(Network.getBNApi().logout(out)
                .compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(new ProgressSubscriber<LogoutResp>(activity, true) {
                    @Override
                    public void _onNext(LogoutResp logoutResp) {
                        handleLogoutResponse(logoutResp);
                    }

                    private void handleLogoutResponse(LogoutResp logoutResp) {
                        // On success the stored login is cleared first. Navigation follows: the
                        // home flow is opened, and HomeActivity.startWithActivityName is given
                        // LoginPreActivity. The logout event is recorded last.
                        LoginUtils.clear(activity);
                        ActivityRouter.openHomeAfterOrder(activity);
                        HomeActivity.startWithActivityName(activity, LoginPreActivity.class, null);

                        Statistics.INSTANCE.userCenterEvent(activity, "logout");
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // On failure nothing is cleared and the screen stays as it is; a toast
                        // appears only when the message is non-empty.
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.makeToast(activity, message);
                        }
                    }
                }));

    }

    /**
     * 从通知设置返回后刷新开关；更换手机号成功后更新页面显示的号码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a settings intent refreshes the switch, whatever the result code, since
        // the permission may have been changed there.
        if(requestCode == 100){
            refreshNotificationToggle();
        }else if (requestCode == CHANGE_PHONE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // With RESULT_OK the reply is expected to carry new_number; the number held by this
            // screen is replaced and shown masked.
            customerPhone = data.getStringExtra("new_number");
            phoneText.setText(StringUtils.hidePhoneNum(customerPhone));
            //发送信息，更新个人中心页面的电话号码
            ListenerRegistry.getInstance().dispatch("REFRESH_UI_USER_CENTER", null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }
}
