/*
 * Shown after registration, it logs the new user in at once with the phone and plain password from
 * its intent. The login fetches a session key, encrypts the password with a fresh timestamp and
 * calls login. A "000000" response code starts the self check, saves the login data, caches the
 * phone and posts an RxBus refresh; any other code shows responseMsg. The complete button checks
 * the service review through UserAuthHelper before opening AuthInfoActivity, and the guide button
 * logs an event and opens a web page. A listener on "REFRESH_UI_FINISH" is registered in initView
 * and removed in onDestroy, and it closes the page when a message arrives.
 */
package com.zendalia.qhzc.ui.usercenter.login;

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
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.network.session.AesKeyUpdateHandler;
import com.zendalia.qhzc.network.session.NetworkErrors;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.SecurityUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;

import java.util.HashMap;

import app.umeng.Statistics;

import app.util.LoadingDialog;
import app.util.UserSession;

import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.url.WebUrls;

import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;
import zendalia.com.qhzc.auth.bean.UserAuthStepEnum;
import zendalia.com.qhzc.auth.callback.ResultCallback;
import zendalia.com.qhzc.auth.ui.AuthInfoActivity;

import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.event2.MainThreadListener;
import qhzc.zendalia.com.model.QueryIdentifyMethodResp;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description: 注册成功
 */
public class RegisterSucessActivity extends BaseActivity implements TitleView.OnclickListener {

    private TitleView titleView;
    private Button noviceGuideButton;
    private Button completeButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_sucess;
    }


    @Override
    protected void initView() {
        titleView=findViewById(R.id.titleView_register_sucess);
        completeButton=findViewById(R.id.bn_go_complete);
        noviceGuideButton=findViewById(R.id.btn_novice_guide);
        initTitle();
        // Registration here pairs with the unregister in onDestroy, so the listener is active only
        // while this activity exists.
        ListenerRegistry.getInstance().register(mListener,"REFRESH_UI_FINISH");
    }
    /**
     * componentName and data are ignored, so any message on the registered key closes the page.
     */
    private MainThreadListener mListener=new MainThreadListener() {
        @Override
        public void handleMessage(String componentName, byte[] data) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerRegistry.getInstance().unregister(mListener);
    }

    @Override
    protected void initListener() {
        completeButton.setOnClickListener(this);
        noviceGuideButton.setOnClickListener(this);
        titleView.setOnClickLisener(this);
    }
    private void initTitle() {
        titleView.setTitle("注册成功");
        titleView.setTitleRightGone();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both values come from RegisterActivity.onRegisterSuccess; the password arrives in plain
        // form and is encrypted just before sending.
        String phone=getIntent().getStringExtra("phone");
        String psw=getIntent().getStringExtra("psw");
        LoadingDialog.showLoading(RegisterSucessActivity.this);
        final LoginReq loginReq = new LoginReq();
        loginReq.userName = phone;
        // The request carries the push device id and asks for auto login with "1".
        loginReq.umengDeviceId = Statistics.INSTANCE.getPushDeviceId(this);
        loginReq.autoLogin = "1";
        // This uses the same order as registration: the session key first, then a password
        // encrypted with a new timestamp inside flatMap.
        subscriptions.add(AesKeyUpdateHandler.fetchSessionKey(this)
                .flatMap(new Func1<InMessage<UpdateSessionResp>, Observable<InMessage<LoginResp>>>() {
                    @Override
                    public Observable<InMessage<LoginResp>> call(InMessage<UpdateSessionResp> updateSessionResp) {
                        String timeStamp = NetworkErrors.generateTimestamp();
                        String encryptedPassword = SecurityUtils.getEncryptedText(RegisterSucessActivity.this, psw,
                                timeStamp);
                        loginReq.loginPwd = encryptedPassword;

                        OutMessage<LoginReq> message = new OutMessage<>(loginReq);
                        return Network.getBNApi().login(message);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Action1<InMessage<LoginResp>>() {
                    @Override
                    public void call(InMessage<LoginResp> message) {
                        // Only "000000" counts as a successful login; the loading dialog is
                        // dismissed in both branches.
                        if (message.responseCode.equals("000000")) {
                            LoadingDialog.dismissLoading();
                            LoginResp resp = message.model;
                            // Ticket, name and phone come from the login response, and the fourth
                            // argument is passed as an empty string.
                            ActivityRouter.startSelfCheck(activity,resp.loginTicket,resp.name,"",resp.phone);
                            // 保存登录数据
                            LoginUtils.save(RegisterSucessActivity.this, loginReq.userName, message.model.loginTicket, phone);
                            UserSession.cachePhone(RegisterSucessActivity.this, phone);// 保存用户手机号
                            // Sends on the "need_updata" key.
                            RxBus.getInstance().send("need_updata", "刷新MeFragment");//刷新用户中心
                        } else {
                            LoadingDialog.dismissLoading();
                            Toast.makeText(RegisterSucessActivity.this, message.responseMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String message = throwable.getMessage();
                        if (null == message) {
                            message = "登录失败";
                        }
                        ToastUtils.makeToast(RegisterSucessActivity.this, message);
                        LoadingDialog.dismissLoading();
                    }
                }));

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()){
            case R.id.bn_go_complete:
                //信息完善
                UserAuthHelper.getNetwork().isServiceReview(activity, new ResultCallback<QueryIdentifyMethodResp>() {
                    @Override
                    public void onSuccess(QueryIdentifyMethodResp identifyMethodResp) {

                        // Auth starts at the UNAUTHORIZED step with restrictions off, and the
                        // liveness method is taken from the check's response.
                        UserAuthStepBean userAuthStepBean = new UserAuthStepBean(UserAuthStepEnum.UNAUTHORIZED);
                        userAuthStepBean.setRestrictions(false);
                        userAuthStepBean.setLivenessMethod(identifyMethodResp);
                        // 跳转到完善信息页面
                        AuthInfoActivity.start(activity, userAuthStepBean);
                        // Finishing after the navigation keeps back from returning to this page.
                        finish();

                    }

                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtils.makeToast(RegisterSucessActivity.this, message);
                    }
                });
                break;
            case R.id.btn_novice_guide:
                //新手引导
                HashMap<String,String> map=new HashMap<>(1);
                map.put("result","注册成功");
                Statistics.INSTANCE.appExperienceEvent(activity,"newCustomerGuide",map);
                WebviewActivity.start(activity, WebUrls.operationGuideUrl);
                finish();
                break;
            default:break;
        }

    }
    /**
     * Every title click, whatever intc holds, goes to startCenterActivity.
     */
    @Override
    public void onTitleClick(int intc) {
        startCenterActivity();
    }
}
