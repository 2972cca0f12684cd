/*
 * Resets the login password with an SMS code. requestSmsCode validates nothing itself: onViewClick
 * checks the phone first, then it starts a 60-second MyCountDownTimerUtils countdown and asks for
 * the code. The timer's _onTick and _onFinish callbacks disable and re-enable the get-code text,
 * and the shared isCounting flag blocks a second request while the countdown runs.
 * submitPasswordReset first fetches a session key through AesKeyUpdateHandler, and only inside
 * flatMap encrypts the new password and calls forgotPwd, so encryption always follows the session
 * refresh. Callers can preset and lock the phone field through the PHONE_NO_KEY and
 * CAN_EDIT_PHONE_KEY extras.
 */
package com.zendalia.qhzc.ui.usercenter.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.ForgotPwdReq;
import com.zendalia.qhzc.model.ForgotPwdResp;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.UpdateSessionResp;
import com.zendalia.qhzc.model.YzmReq;
import com.zendalia.qhzc.model.YzmResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.network.session.AesKeyUpdateHandler;
import com.zendalia.qhzc.network.session.NetworkErrors;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.utils.MyCountDownTimerUtils;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.SecurityUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.EditTextForma;
import com.zendalia.qhzc.view.PasswordEditText;

import app.umeng.Statistics;

import app.util.LoadingDialog;
import app.util.StatusBarUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @包名: com.zendalia.qhzc.ui.usercenter.login
 * @类描述: 重置密码界面
 */

public class ForgetPwdActivity extends BaseActivity implements MyCountDownTimerUtils.TimerListener{

	private EditTextForma phoneInput;

	private EditText codeInput;

	private PasswordEditText passwordInput;

	private Button submitButton;

	private TextView agreementText;

	private TextView getCodeText;

	private MyCountDownTimerUtils countDownTimer;

	private ImageView backImage;

	private String presetPhone;

	/**
	 * LoginPreActivity puts the phone under the literal "PHOME_NO", so this value must stay
	 * identical to it.
	 */
	public static final String PHONE_NO_KEY = "PHOME_NO";

	public static final String CAN_EDIT_PHONE_KEY = "CAN_EDIT_PHONE";

	/**
	 * Defaults to editable; initData replaces it with the intent extra, which also defaults to
	 * true.
	 */
	private Boolean canEditPhone = true;


	private TextView hintText;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarColor(this, Color.WHITE);
		StatusBarUtils.setStatusBarDarkMode(this, false);
	}

	@Override
	protected void initView() {
		agreementText =  findViewById(R.id.tv_register_agreement);
		backImage =  findViewById(R.id.iv_back);
		phoneInput =  findViewById(R.id.et_forget_phone);
		codeInput =  findViewById(R.id.et_forget_code);
		passwordInput =  findViewById(R.id.et_forget_psw);
		getCodeText =  findViewById(R.id.tv_forget_getcode);
		submitButton =  findViewById(R.id.bn_forget_go);
		// getPhone strips spaces, so any spacing in this field never reaches the requests.
		StringUtils.phoneNumAddSpace(phoneInput);
		hintText = (TextView) findViewById(R.id.tv_text);
		hintText.setText("1、新密码长度8-16位；\n2、密码必须包含字母（a-z,A-Z）、数字（0-9）、特殊字符（!@#$%^&*）中的两种");
	}

	@Override
	protected void initListener() {
		submitButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		getCodeText.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		presetPhone = getIntent().getStringExtra(PHONE_NO_KEY);
		canEditPhone = getIntent().getBooleanExtra(CAN_EDIT_PHONE_KEY, true);
		// When the phone is locked, focus goes straight to the SMS code field because the phone
		// needs no input.
		if (!canEditPhone) {
			phoneInput.setEditeEnable(false);
			backImage.setImageResource(R.drawable.pub_newback);
			codeInput.requestFocus();
		}
		passwordInput.setHintText("请设置新登录密码");
		// A missing extra becomes an empty string so setText never gets null.
		phoneInput.setText(presetPhone == null ? "" : presetPhone);
		StringUtils.userServiceAndPrivacy(this, agreementText);
	}


	@Override
	protected void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_forget_getcode:
				// The empty check runs before the format check so each case gets its own toast;
				// the code is requested only when both pass.
				if (TextUtils.isEmpty(getPhone())) {
					ToastUtils.makeToast(view.getContext(), "手机号不能空");
				} else if (!PhoneUtils.isPhoneNumber(getPhone())) {
					ToastUtils.makeToast(view.getContext(), "请输入正确的手机号码格式");
				} else {
					requestSmsCode();
					Statistics.INSTANCE.userCenterEvent(activity, "forgetpwd_getcode");//重置页获取验证码
				}
				break;
			case R.id.bn_forget_go:
				// The password rule check runs before the completeness check, so a blank password
				// is caught by pswCheck2 first and the method returns without submitting.
				if(!PhoneUtils.pswCheck2(this, getPassword())){
					return;
				}
				if (TextUtils.isEmpty(getSmsCode()) || TextUtils.isEmpty(getPassword()) || TextUtils.isEmpty(getPhone())) {
					ToastUtils.makeToast(view.getContext(), "请将资料填写完整");
				} else if (!PhoneUtils.isPhoneNumber(getPhone())) {
					ToastUtils.makeToast(view.getContext(), "请输入正确的手机号码格式");
				} else {
					submitPasswordReset();
				}
				break;
		}
	}

	private void requestSmsCode() {
		if (countDownTimer == null) {
			// Created lazily once and reused: 60000 ms total with 1000 ms ticks, for example a
			// tick at 45800 ms shows "45秒后可重发".
			countDownTimer = new MyCountDownTimerUtils(60000, 1000, this);
		}
		// isCounting is set true in _onTick and false in _onFinish, so taps during the countdown
		// send no further request.
		if (!countDownTimer.isCounting) {
			countDownTimer.start();
			YzmReq yzmReq = new YzmReq();
			yzmReq.otpType = "loginPwd";
			yzmReq.phone = getPhone();
			subscriptions.add(Network.getBNApi().sendSmsOtp(new OutMessage<>(yzmReq)).compose(SchedulerTransformer.transformer())
					.subscribe(new Action1<InMessage<YzmResp>>() {
						@Override
						public void call(InMessage<YzmResp> yzmResp) {
							Toast.makeText(ForgetPwdActivity.this, yzmResp.model.last4MobileNo + "获取成功，请等待接收短信", Toast.LENGTH_SHORT).show();
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							// On failure the countdown is cancelled, and onFinish is called
							// directly so the finish path runs at once instead of after 60
							// seconds, letting the user request again.
							countDownTimer.cancel();
							ToastUtils.makeToast(ForgetPwdActivity.this, throwable.getMessage());
							countDownTimer.onFinish();
						}
					}));
		}

	}

	@Override
	public void _onTick(long millisUntilFinished) {
		countDownTimer.isCounting = true;
		getCodeText.setEnabled(false);
		// Integer division drops the fraction, so 45800 ms shows 45 seconds.
		getCodeText.setText(millisUntilFinished / 1000 + "秒后可重发");
	}

	@Override
	public void _onFinish() {
		countDownTimer.isCounting = false;
		getCodeText.setEnabled(true);
		getCodeText.setText("获取验证码");

	}

	private void submitPasswordReset() {
		// The loading dialog shown here is dismissed in both the success and the error callbacks.
		LoadingDialog.showLoading(this);
		final ForgotPwdReq forgotReq = new ForgotPwdReq();
		forgotReq.phone = getPhone();
		forgotReq.dynamicToken = getSmsCode();

		// refresh the session first, then send the encrypted new password
		Observable<InMessage<ForgotPwdResp>> resultObservable =
				AesKeyUpdateHandler.fetchSessionKey(this).flatMap(new Func1<InMessage<UpdateSessionResp>, Observable<InMessage<ForgotPwdResp>>>() {
					@Override
					public Observable<InMessage<ForgotPwdResp>> call(InMessage<UpdateSessionResp> updateSessionRespInMessage) {
						// Built inside flatMap, so the password is encrypted only after
						// fetchSessionKey emits, with a timestamp generated for this call.
						forgotReq.pwd = SecurityUtils.getEncryptedText(ForgetPwdActivity.this, getPassword(), NetworkErrors.generateTimestamp());
						OutMessage<ForgotPwdReq> outMessage = new OutMessage<>(forgotReq);
						return Network.getBNApi().forgotPwd(outMessage);
					}
				});
		// Runs on the io scheduler and delivers on the main thread, so the toasts and finish touch
		// views on the UI thread; it is added to subscriptions.
		subscriptions.add(resultObservable
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.unsubscribeOn(Schedulers.io())
				.subscribe(new Action1<InMessage<ForgotPwdResp>>() {
					@Override
					public void call(InMessage<ForgotPwdResp> forgotPwdRespInMessage) {
						// A false flag still shows a "failed" toast but leaves the screen open for
						// another try.
						ToastUtils.toast(ForgetPwdActivity.this, "密码重置" + (forgotPwdRespInMessage.model.flag ? "成功" : "失败"));
						LoadingDialog.dismissLoading();
						if (forgotPwdRespInMessage.model.flag) {
							Statistics.INSTANCE.userCenterEvent(ForgetPwdActivity.this, "forgetpwd_reset");//重置页面
							finish();
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						String errorMessage = throwable.getMessage();
						// Falls back to a fixed server-error text when the throwable has no
						// message.
						if (errorMessage == null) {
							errorMessage = "服务器错误，密码重置失败";
						}
						ToastUtils.makeToast(ForgetPwdActivity.this, errorMessage);

						LoadingDialog.dismissLoading();
					}
				}));
	}

	public String getPhone() {
		// Removes display spaces, so "138 0013 8000" becomes "13800138000" for validation and
		// requests.
		return phoneInput.getText().toString().trim().replace(" ", "").toString();
	}

	public String getSmsCode() {
		return codeInput.getText().toString().trim();
	}

	public String getPassword() {
		return passwordInput.getTextStr();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so no tick or finish callback updates views after the screen is
		// gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forget_psw;
	}
}
