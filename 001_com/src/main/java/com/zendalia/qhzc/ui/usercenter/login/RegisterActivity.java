/*
 * Collects a phone number, an SMS code and a password, and creates an account with them. The
 * get-code view validates the phone, then requests a code with otpType "regist" and locks itself
 * for a 60-second countdown that the shared CodeCountDownTimer drives. The register button runs
 * its checks in a fixed order and then calls register, which fetches a session key, encrypts the
 * password with a fresh timestamp and sends registUser. On success it hands the phone and the
 * plain password to RegisterSucessActivity and finishes with RESULT_OK. Two intent extras set
 * whether the phone can be edited and whether leaving opens LoginPreActivity.
 */
package com.zendalia.qhzc.ui.usercenter.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gallelia.fszl.data.CacheData;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.RegistUserReq;
import com.zendalia.qhzc.model.RegistUserResp;
import com.zendalia.qhzc.model.UpdateSessionResp;
import com.zendalia.qhzc.model.YzmReq;
import com.zendalia.qhzc.model.YzmResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.network.session.AesKeyUpdateHandler;
import com.zendalia.qhzc.network.session.NetworkErrors;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.SecurityUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.EditTextForma;
import com.zendalia.qhzc.view.PasswordEditText;

import app.umeng.Statistics;

import app.util.LoadingDialog;
import app.util.StatusBarUtils;

import mqj.com.amap.MyLocation;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description: 注册页面
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Intent key whose value prefills the phone field in initData; senders must use this constant,
     * since the key string is matched exactly as written.
     */
    public static final String EXTRA_PHONE_NO = "PHOME_NO";
    /**
     * Intent flag that defaults to true; false locks the phone field and makes both the back icon
     * and the back key open LoginPreActivity before finishing.
     */
    public static final String EXTRA_CAN_EDIT_PHONE = "CAN_EDIT_PHONE";

    private TextView agreementView;
    private ImageView agreementCheck;
    private ImageView backButton;
    private EditTextForma phoneEdit;
    private EditText codeEdit;
    private PasswordEditText passwordEdit;
    private Button registerButton;
    private TextView hintView;
    private TextView getCodeView;
    private Boolean canEditPhone = true;
    /**
     * Runs 60 000 ms in 1000 ms ticks, so the get-code view counts down from about 59 and is reset
     * in onFinish; this one instance is reused for every code request while the activity lives.
     */
    private CodeCountDownTimer countDownTimer= new CodeCountDownTimer(60 * 1000, 1000);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, -1);
        StatusBarUtils.setStatusBarDarkMode(this, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        agreementView=findViewById(R.id.tv_register_agreement);
        agreementCheck=findViewById(R.id.iv_register_agreement);
        backButton=findViewById(R.id.iv_back);
        phoneEdit=findViewById(R.id.et_register_phone);
        codeEdit=findViewById(R.id.et_register_code);
        passwordEdit=findViewById(R.id.et_register_psw);
        registerButton=findViewById(R.id.bn_register_go);
        getCodeView=findViewById(R.id.tv_register_getcode);
        hintView=findViewById(R.id.tv_text);
        // The formatter puts spaces into the phone field, so getPhone strips them before any
        // check or request.
        StringUtils.phoneNumAddSpace(phoneEdit);
    }

    @Override
    protected void initListener() {
        registerButton.setOnClickListener(this);
        agreementCheck.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String psh_no=getIntent().getStringExtra(EXTRA_PHONE_NO);
        canEditPhone = getIntent().getBooleanExtra(EXTRA_CAN_EDIT_PHONE,true);
        if(!canEditPhone){
            phoneEdit.setEditeEnable(false);
            backButton.setImageResource(R.drawable.pub_newback);
            // The phone number is already supplied and locked in this case, so input starts at the
            // code field.
            codeEdit.requestFocus();
        }
        passwordEdit.setHintText("请设置登录密码");
        phoneEdit.setText(psh_no);
        StringUtils.userServiceAndPrivacy(this,agreementView);
        hintView.setText("1、新密码长度8-16位；\n" +
                "2、密码必须包含字母（a-z,A-Z）、数字（0-9）、特殊字符（!@#$%^&*）中的两种");
    }
    @Override
    protected void onViewClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                // Matches onBackPressed, so both ways out of a locked-phone screen go to
                // LoginPreActivity.
                if(!canEditPhone){
                    startActivity(new Intent(activity,LoginPreActivity.class));
                }
                finish();
                break;
            case R.id.iv_register_agreement:
                // The image's selected state is the only record of consent, and the register
                // branch checks it before anything else.
                agreementCheck.setSelected(!agreementCheck.isSelected());
                break;
            case R.id.tv_register_getcode:
                // The event is logged before validation, so taps that are rejected are counted
                // too.
                Statistics.INSTANCE.userCenterEvent(this,"register_code");
                if (TextUtils.isEmpty(getPhone())) {
                    ToastUtils.makeToast(view.getContext(),"请输入手机号");
                    return;
                }
                if (!PhoneUtils.isPhoneNumber(getPhone())) {
                    ToastUtils.makeToast(view.getContext(),"请输入正确的手机号码格式");
                    return;
                }
                requestSmsCode();
                break;
            case R.id.bn_register_go:
                Statistics.INSTANCE.userCenterEvent(this,"register_sure");
                // Checks run as agreement, phone presence, phone format, code presence, then
                // password rule; the first failure shows a toast and returns, so register runs
                // only when every check passes.
                if (!agreementCheck.isSelected()) {
                    ToastUtils.makeToast(view.getContext(),"请阅读并勾选同意相关协议");
                    return;
                }
                if (TextUtils.isEmpty(getPhone())) {
                    ToastUtils.makeToast(view.getContext(),"请输入手机号");
                    return;
                }
                if (!PhoneUtils.isPhoneNumber(getPhone())) {
                    ToastUtils.makeToast(view.getContext(),"请输入正确的手机号码格式");
                    return;
                }

                if (TextUtils.isEmpty(getSmsCode())) {
                    ToastUtils.makeToast(view.getContext(),"请输入验证码");
                    return;
                }
                // When this returns false, the branch returns without a toast of its own.
                if(!PhoneUtils.pswCheck2(this,getPassword())){
                    return;
                }

                if(TextUtils.isEmpty(getSmsCode())||TextUtils.isEmpty(getPassword())||
                        TextUtils.isEmpty(getPhone())){
                    ToastUtils.makeToast(view.getContext(),"请将资料填写完整");
                    return;
                }
                register();
                break;
            default:break;
        }
    }

    private void requestSmsCode() {
        // counting blocks a second request while a countdown runs; it turns true only on the first
        // onTick and false again in onFinish.
        if(!countDownTimer.counting){
            // The timer starts before the request goes out, so the view locks whether or not the
            // server answers.
            countDownTimer.start();
            YzmReq req=new YzmReq();
            req.otpType="regist";
            req.phone=getPhone();
            subscriptions.add(Network.getBNApi().sendSmsOtp(new OutMessage<>(req))
                    .compose(SchedulerTransformer.<InMessage<YzmResp>>applySchedulers())
                    .subscribe(new Action1<InMessage<YzmResp>>() {
                        @Override
                        public void call(InMessage<YzmResp> yzmRespInMessage) {
                            // The toast shows last4MobileNo from the response model.
                            Toast.makeText(RegisterActivity.this,yzmRespInMessage.model.last4MobileNo+"获取成功，请等待接收短信",Toast.LENGTH_SHORT).show();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // cancel stops the ticks but does not run onFinish, so onFinish is
                            // called by hand to clear counting and re-enable the view for a retry.
                            countDownTimer.cancel();
                            ToastUtils.makeToast(RegisterActivity.this,throwable.getMessage());
                            countDownTimer.onFinish();
                        }
                    }));
        }
    }

    class CodeCountDownTimer extends CountDownTimer {

        boolean counting=false;
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            counting=true;
            getCodeView.setEnabled(false);
            // Example: 45 300 ms left gives 45300/1000 = 45, shown as "45秒后可重发".
            getCodeView.setText(millisUntilFinished/1000+"秒后可重发");
        }
        @Override
        public void onFinish() {
            counting=false;
            getCodeView.setEnabled(true);
            getCodeView.setText("获取验证码");
        }
    }

    private void register(){
        LoadingDialog.showLoading(this);
        final RegistUserReq req= new RegistUserReq();
        req.phone=getPhone();
        req.phoneCheckCode=getSmsCode();
        // dynamicToken and inviteCode are always sent as empty strings from this screen.
        req.dynamicToken="";
        req.inviteCode="";
        MyLocation myl = CacheData.INSTANCE.getLastLocation();
        // cityId is set only when a cached location exists and notDefault() holds; otherwise the
        // field is left untouched.
        if(null!=myl&&myl.notDefault()){
            req.cityId = myl.getAdCode();
        }
        // The session key is fetched first and registUser is built inside flatMap, so if the fetch
        // fails the error callback runs and no registration request is sent.
        subscriptions.add(AesKeyUpdateHandler.fetchSessionKey(this)
                .flatMap(new Func1<InMessage<UpdateSessionResp>, Observable<InMessage<RegistUserResp>>>() {
                    @Override
                    public Observable<InMessage<RegistUserResp>> call(InMessage<UpdateSessionResp> updateSessionResp) {
                        // Each attempt makes a new timestamp and passes it with the plain password
                        // to getEncryptedText; req is final so this anonymous class can fill in
                        // its password.
                        String timeStamp = NetworkErrors.generateTimestamp();
                        String encryptedPassword = SecurityUtils.getEncryptedText(RegisterActivity.this, getPassword(), timeStamp);
                        req.password = encryptedPassword;

                        OutMessage<RegistUserReq> message = new OutMessage<>(req);
                        return Network.getBNApi().registUser(message);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<InMessage<RegistUserResp>>() {
                    @Override
                    public void call(InMessage<RegistUserResp> message) {
                        // Every message the stream emits leads to onRegisterSuccess; this callback
                        // does not check a response code.
                        onRegisterSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String message = throwable.getMessage();
                        // Falls back to a fixed text when the error has no message; the loading
                        // dialog is closed on this path as well.
                        if (null == message) {
                            message = "注册失败";
                        }
                        ToastUtils.makeToast(RegisterActivity.this, message);
                        LoadingDialog.dismissLoading();
                    }
                }));
    }

    private void onRegisterSuccess() {
        LoadingDialog.dismissLoading();
        Intent intent = new Intent(this, RegisterSucessActivity.class);
        // Passes on login_type (-1 when the caller set none), plus the phone and the plain
        // password that the next screen uses to log in.
        intent.putExtra("login_type", getIntent().getIntExtra("login_type",-1));
        intent.putExtra("phone", getPhone());
        intent.putExtra("psw", getPassword());
        startActivity(intent);
        // The result is set before finish so the activity that started this one receives
        // RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }
    public String getPhone(){
        // Example: "138 1234 5678" becomes "13812345678" once the spaces added by the formatter
        // are removed.
        return phoneEdit.getText().toString().trim().replace(" ","");
    }
    public String getSmsCode() {
        return codeEdit.getText().toString().trim();
    }
    public String getPassword(){
        // The password comes from getTextStr and is not trimmed here.
        return passwordEdit.getTextStr();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, a locked-phone screen also opens LoginPreActivity, as
        // the back icon does.
        super.onBackPressed();
        if(!canEditPhone){
            startActivity(new Intent(activity,LoginPreActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps pending ticks from writing to the get-code view after the activity
        // is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
