/*
 * After a successful registration, logs the new user in automatically with the phone and password
 * passed in the launching intent. A session update runs first; only when it emits is the password
 * encrypted and the login request sent. On success the self-check screen opens, the login data is
 * saved and a refresh message goes out on RxBus; on failure the server message or error text is
 * shown. The screen also closes itself when a "REFRESH_UI_FINISH" event arrives, and its buttons
 * lead to the home screen, OCR verification or deposit payment. onDestroy drops the event listener
 * and cancels a login still in flight.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.LoginReq;
import com.zendalia.qhzc.model.LoginResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.UpdateSessionResp;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.network.session.EncryptionKeyProvider;
import com.zendalia.qhzc.network.session.SessionApi;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.SecurityUtils;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;
import com.umeng.message.PushAgent;

import cn.com.gallelia.fszl.activity.PaymentDepositActivity;
import cn.com.gallelia.fszl.navigation.ActivityRouter;

import qhzc.zendalia.com.common.event.EventBus;
import qhzc.zendalia.com.common.event.EventListener;
import qhzc.zendalia.com.ocrlibrary.OcrManager;
import qhzc.zendalia.com.ocrlibrary.bean.OcrSourceEnum;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 注册成功界面
 */

public class RegisterSucessActivity extends  BaseActivity implements TitleView.OnclickListener{


    private Button goRentButton;
    private Button fsButton;
    private Button goCompleteButton;
    private TitleView titleView;
    /**
     * Registered in initViews and removed in onDestroy; unregister needs this same instance to
     * match the registration.
     */
    private EventListener refreshListener;
    /**
     * Kept so onDestroy can cancel the session-then-login chain if the screen closes before it
     * completes.
     */
    private Subscription loginSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_sucess;

    }

    @Override protected void initData(Bundle savedInstanceState) {
        // Both extras come from the caller: "phone" doubles as the user name, and "psw" stays
        // plain text until it is encrypted inside flatMap.
        final String phone=getIntent().getStringExtra("phone");
        final String password=getIntent().getStringExtra("psw");
        final String umengDeviceId = PushAgent.getInstance(this).getRegistrationId();
        // The dialog opened here is dismissed on every outcome: success, a non-success response
        // code, and an error.
        ShowDialogUtil.showDialog(this);
        final LoginReq loginReq;
        loginReq = new LoginReq();
        loginReq.userName = phone;
        // 友盟ID
        loginReq.umengDeviceId = umengDeviceId;
        loginReq.autoLogin = "1";
        // flatMap makes login wait for updateSession to emit, so the encryption key from
        // EncryptionKeyProvider is read only after the session update has returned.
        loginSubscription = SessionApi.updateSession(this)
                .flatMap(new Func1<InMessage<UpdateSessionResp>, Observable<InMessage<LoginResp>>>() {
                    @Override
                    public Observable<InMessage<LoginResp>> call(
                            InMessage<UpdateSessionResp> inMessage) {
                        loginReq.loginPwd =
                                SecurityUtils.getEncryptedText(RegisterSucessActivity.this, password, EncryptionKeyProvider.getKey());
                        OutMessage<LoginReq> outMessage = new OutMessage<>(loginReq);
                        return ApiService.getApi().login(outMessage);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io()).subscribe(new Action1<InMessage<LoginResp>>() {
            @Override public void call(InMessage<LoginResp> loginRespInMessage) {
                handleLogin(loginRespInMessage);
            }

            void handleLogin(InMessage<LoginResp> loginRespInMessage) {
                // Only the exact code "000000" counts as success; any other code dismisses the
                // dialog and toasts responseMsg.
                if(loginRespInMessage.responseCode.equals("000000")) {
                    ShowDialogUtil.dismiss();
                    LoginResp loginResp = loginRespInMessage.model;
                    // The self-check screen gets the ticket, name, an empty string and phone from
                    // the login response.
                    ActivityRouter.startSelfCheck(RegisterSucessActivity.this.activity, loginResp.loginTicket,
                            loginResp.name, "",
                            loginResp.phone);
                    // Stores the user name, which equals phone, together with the new login ticket
                    // and phone.
                    LoginUtils.save(RegisterSucessActivity.this,loginReq.userName,loginRespInMessage.model.loginTicket,phone);
                    // 刷新会员界面
                    RxBus.getInstance().send("need_updata","刷新MeFragment");
                }else{
                    ShowDialogUtil.dismiss();
                    Toast.makeText(RegisterSucessActivity.this,loginRespInMessage.responseMsg,Toast.LENGTH_SHORT).show();
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleLoginError(throwable);
            }

            void handleLoginError(Throwable throwable) {
                // A throwable without a message falls back to "登录失败", so the toast never shows
                // null.
                String errorMsg = throwable.getMessage();
                if (errorMsg == null) {
                    errorMsg = "登录失败";
                }
                ToastUtils.makeToast(RegisterSucessActivity.this, errorMsg);
                ShowDialogUtil.dismiss();
            }
        });
    }

    @Override
    protected void bindListeners() {
        // Uses the views looked up in initViews, so those fields must already be set when this
        // runs.
        goRentButton.setOnClickListener(this);
        goCompleteButton.setOnClickListener(this);
        titleView.setOnClickLisener(this);
        fsButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
         titleView=findViewById(R.id.titleView_register_sucess);
         goRentButton=findViewById(R.id.bn_go_rent);
         goCompleteButton=findViewById(R.id.bn_go_complete);
         fsButton=(Button) findViewById(R.id.bn_fs);
        initTitle();
        /*收到刷新完成事件时关闭本界面*/
        refreshListener = new EventListener() {
            @Override public void onEvent(String s, byte[] bytes) {
                finish();
            }
        };
        EventBus.getInstance().register(refreshListener, "REFRESH_UI_FINISH");

        // login_type 1 hides the rent and verify buttons and shows payment. Any other value,
        // including the -1 used when the extra is missing, keeps all four buttons shown.
        int login_type = getIntent().getIntExtra("login_type",-1);
        goRentButton.setVisibility(View.VISIBLE);
        fsButton.setVisibility(View.VISIBLE);
        switch (login_type) {
            case 1:
                goRentButton.setVisibility(View.GONE);
                goCompleteButton.setVisibility(View.GONE);
                fsButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(refreshListener);
        // The null check covers a destroy that happens before initData has stored the
        // subscription.
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
        }
    }

    private void initTitle(){
        titleView.setTitle("注册成功");
        titleView.setTitleRightGone();
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()){
            // 去选车
            case R.id.bn_go_rent:
                // Opens the home screen with a null service type.
                HomeActivity.startWithServiceType(this,null);

                break;
            //  完成验证
            case R.id.bn_go_complete:
                // Starts OCR verification tagged with the USER_REGISTER source.
                OcrManager.getInstance().start(RegisterSucessActivity.this, OcrSourceEnum.USER_REGISTER);
                    break;
            //  缴费
            case R.id.bn_fs:
                startActivity(new Intent(this, PaymentDepositActivity.class));
                break;
                default:
                    break;
        }
    }

    @Override
    public void onTitleClick(int viewId) {
        // Every title click calls startMainJumpMe, whatever viewId it reports.
        startMainJumpMe();

    }
}
