/*
 * Debug screen listing two actions: logging in with a fixed test account and opening the user
 * center. Tapping the first entry runs login, which first requests a session key, then encrypts
 * the password and sends the login request off the main thread. The reply is handled on the main
 * thread: success saves the ticket and phone, starts the self-check screen and posts two RxBus
 * events, while a non-success code or an error shows a message. Every result path closes the
 * loading dialog.
 */
package com.zendalia.qhzc.ui.home;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.umeng.Statistics;

import cn.com.gallelia.fszl.navigation.ActivityRouter;

import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.LoginReq;
import com.zendalia.qhzc.model.LoginResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.UpdateSessionResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.network.session.AesKeyUpdateHandler;
import com.zendalia.qhzc.network.session.NetworkErrors;
import com.zendalia.qhzc.ui.usercenter.CenterActivity;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.SecurityUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.LoadingDialog;
import app.util.UserSession;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * ListActivity whose rows are the entries from buildMenuItems.
 */
public class TestActivity  extends ListActivity {

    private Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous Rx callbacks below can reach the activity without qualifying this.
        this.activity = this;

        ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, buildMenuItems());
        setListAdapter(aa);
    }

    private List<String> buildMenuItems() {
        List<String> menuItems = new ArrayList<>();
        menuItems.add("登录");
        menuItems.add("去个人中心");
        return menuItems;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Positions follow buildMenuItems order: 0 is login, 1 the user center; any other position
        // does nothing.
        switch (position) {
            case 0:
                login();
                break;
            case 1:
                startActivity(new Intent(this, CenterActivity.class));
                break;
            default:
        }
    }

    private void login() {
        // The dialog shown here is closed in each of the three result paths below.
        LoadingDialog.showLoading(this);
        LoginReq loginReq = new LoginReq();
        loginReq.userName = "11800000000";
        // The push device id from the statistics SDK is sent with the request.
        loginReq.umengDeviceId = Statistics.INSTANCE.getPushDeviceId(this);
        loginReq.autoLogin = "1";

        // The login request is built inside flatMap, so the password is encrypted and sent only
        // after the session-key request emits, and not at all if it fails; that failure goes to
        // the error handler.
        AesKeyUpdateHandler.fetchSessionKey(this)
                                        .flatMap(new Func1<InMessage, Observable<InMessage<LoginResp>>>() {
                                            @Override
                                            public Observable<InMessage<LoginResp>> call(InMessage inMessage) {
                                                return updateSession(inMessage);
                                            }

                                            public Observable<InMessage<LoginResp>> updateSession(InMessage<UpdateSessionResp> inMessage) {
                                                // The password is encrypted with a fresh timestamp
                                                // when the request is built, not when login() is
                                                // called.
                                                loginReq.loginPwd = SecurityUtils.getEncryptedText(activity, "<password>", NetworkErrors.generateTimestamp());
                                                OutMessage<LoginReq> outMessage = new OutMessage<>(loginReq);
                                                return Network.getBNApi().login(outMessage);
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .unsubscribeOn(Schedulers.io())
                                        .subscribe(new Action1<InMessage<LoginResp>>() {
                                            @Override
                                            public void call(InMessage<LoginResp> loginRespInMessage) {
                                                handleLoginResult(loginRespInMessage);
                                            }

                                            public void handleLoginResult(InMessage<LoginResp> loginRespInMessage) {
                                                // 000000 is the only code treated as success; any
                                                // other code shows the server's responseMsg.
                                                if (loginRespInMessage.responseCode.equals("000000")) {
                                                    //登录成功
                                                    {
                                                        LoadingDialog.dismissLoading();
                                                        ToastUtils.toast(activity, "登录成功");
                                                        // The ticket is saved and the phone cached before
                                                        // the self-check screen starts and before the RxBus
                                                        // events go out.
                                                        LoginUtils.save(activity, loginReq.userName, loginRespInMessage.model.loginTicket, "11800000000");
                                                        UserSession.cachePhone(activity, "11800000000");
                                                        LoginResp loginResp = loginRespInMessage.model;
                                                        ActivityRouter.startSelfCheck(activity, loginResp.loginTicket, loginResp
                                                        .name,"", loginResp.phone);
                                                        // Each of the two events is sent once per successful
                                                        // login, after the session data is stored.
                                                        RxBus.getInstance().send("need_updata", "刷新MeFragment");
                                                        RxBus.getInstance().send("check_debt", "检查欠款和待处理信息");
                                                    }
                                                } else {
                                                    LoadingDialog.dismissLoading();
                                                    Toast.makeText(activity, loginRespInMessage.responseMsg, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable e) {
                                                handleLoginError(e);
                                            }

                                            public void handleLoginError(Throwable e) {
                                                // A throwable without a message falls back to the
                                                // fixed 登录失败 text.
                                                String errorMsg = e.getMessage();
                                                if (errorMsg == null) {
                                                    errorMsg = "登录失败";
                                                }
                                                ToastUtils.makeToast(activity, errorMsg);
                                                LoadingDialog.dismissLoading();
                                            }
                                        });
    }
}
