/*
 * Lets a logged-in user replace the bound phone number in two steps, shown as two alternating
 * layouts. In step one, the new number is sent to the password-login call together with the login
 * password, which is encrypted with a key read after a session refresh. If the reply's isBool is
 * 0, the screen swaps to the code layout and the notice names the new number. In step two, a
 * one-time code is requested for that number under a 60-second resend lock, then submitted with
 * the number to updatePhone. On success the new number is returned to the caller. newNumber is
 * shared by both steps and is set only by step one.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.LoginByPwdReq;
import com.zendalia.qhzc.model.LoginByPwdResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.UpdatePhoneReq;
import com.zendalia.qhzc.model.UpdatePhoneResp;
import com.zendalia.qhzc.model.UpdateSessionResp;
import com.zendalia.qhzc.model.YzmReq;
import com.zendalia.qhzc.model.YzmResp;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.network.session.EncryptionKeyProvider;
import com.zendalia.qhzc.network.session.SessionApi;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.SecurityUtils;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.TitleView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 类说明 已绑定手机号修改新号码
 */
public class ChangeBindPhoneActivity extends BaseActivity {

	private TitleView titleBar;
	private EditText pwdEditText;
	private EditText phoneEditText;
	private EditText codeEditText;
	private Button checkNumberButton;
	private Button checkCodeButton;
	private TextView getCodeView;
	private TextView numberTextView;
	private RelativeLayout checkNumberLayout;
	private RelativeLayout checkCodeLayout;
	/**
	 * Read from the "old_number" extra and used only for the first SMS notice.
	 */
	private String oldNumber;
	/**
	 * Captured from the phone field when step one is submitted and read by the code request and
	 * the final update; stays null until then.
	 */
	private String newNumber;
	/**
	 * Only the code request's subscription is stored here, for onDestroy to cancel.
	 */
	private Subscription subscription;

	/**
	 * Counts down 60 seconds in 1-second ticks; integer division shows whole seconds, e.g. 58700
	 * ms left shows "58", and onFinish re-enables the view and restores its label.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					getCodeView.setEnabled(false);
					getCodeView.setText(millisUntilFinished / 1000 + "秒后可重发");
				}

				@Override
				public void onFinish() {
					getCodeView.setEnabled(true);
					getCodeView.setText("获取验证码");
				}
			};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_bind_phone;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        oldNumber = getIntent().getStringExtra("old_number");
        // The notice first names the old number via PhoneUtils.dealPhoneNo and is switched to the
        // new number after the password check passes.
        numberTextView.setText("验证短信将发送至"+ PhoneUtils.dealPhoneNo(oldNumber));
		titleBar.setTitle("手机号绑定更改");
        titleBar.setTitleRightGone();
    }

    @Override
    protected void bindListeners() {
        checkNumberButton.setOnClickListener(this);
        checkCodeButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        // The number notice is clickable so the user can go back from the code layout to the
        // number layout.
        numberTextView.setOnClickListener(this);
    }

    @Override
    protected void bindViews() {
        titleBar = (TitleView) findViewById(R.id.title_change_pwd);
        pwdEditText = (EditText) findViewById(R.id.pwd);
        phoneEditText = (EditText) findViewById(R.id.phone_number);
        codeEditText = (EditText) findViewById(R.id.yzm);
        checkNumberButton = (Button) findViewById(R.id.check_new_number);
        checkCodeButton = (Button) findViewById(R.id.check_new_yzm);
        checkNumberLayout = (RelativeLayout) findViewById(R.id.check_number_layout);
        checkCodeLayout = (RelativeLayout) findViewById(R.id.check_yzm_layout);
        getCodeView = (TextView) findViewById(R.id.get_yzm);
        numberTextView = (TextView) findViewById(R.id.text_number);
    }

	@Override
	protected void handleClick(View v) {
		switch (v.getId()) {
		case R.id.get_yzm:
			// The timer starts before the request so the view is locked at once; the error path
			// below unlocks it.
			countDownTimer.start();
			YzmReq yzmReq = new YzmReq();
			yzmReq.otpType = "replacePhone";
			// The code goes to newNumber, which is set only once step one has been submitted.
			yzmReq.phone = newNumber;
			subscription = ApiService.getInstance().sendSmsOtp(new OutMessage<>(yzmReq))
					.compose(SchedulerTransformer.<InMessage<YzmResp>>applySchedulers())
					.subscribe(new Action1<InMessage<YzmResp>>() {
				@Override
				public void call(InMessage<YzmResp> result) {
					handleCodeResponse(result);
				}

				public void handleCodeResponse(InMessage<YzmResp> response) {
					// The reply's last4MobileNo is shown ahead of the success text.
					Toast.makeText(ChangeBindPhoneActivity.this, response.model.last4MobileNo + "获取成功，请等待接收短信", Toast.LENGTH_SHORT).show();
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					handleCodeRequestError(throwable);
				}

				public void handleCodeRequestError(Throwable throwable) {
					// cancel does not call onFinish itself, so onFinish is called by hand
					// afterwards to re-enable the view and reset its label.
					countDownTimer.cancel();
					ToastUtils.makeToast(ChangeBindPhoneActivity.this, throwable.getMessage());
					countDownTimer.onFinish();
				}
			});
			break;
		case R.id.check_new_number:
			final String oldPwd = pwdEditText.getText().toString();
			// newNumber is assigned before the checks, so an entry that fails validation still
			// replaces the earlier value.
			newNumber = phoneEditText.getText().toString();
			if (TextUtils.isEmpty(oldPwd)) {
				new AlertDialog(this).init().setMessage("请填写登录密码").show();
				break;
			}
			if (!PhoneUtils.isPhoneNumber(phoneEditText.getText().toString())) {
				new AlertDialog(this).init().setMessage("请输入正确手机号码").show();
				break;
			}

			final LoginByPwdReq loginReq = new LoginByPwdReq();
			// Only the number is set now; the password is filled in inside flatMap once the
			// session refresh emits, encrypted with the key read at that moment.
			loginReq.phone = newNumber;

			// flatMap runs the password check only after the session refresh; if the refresh
			// fails, the check never runs and the error handler gets that failure.
			SessionApi.updateSession(this).flatMap(new Func1<InMessage<UpdateSessionResp>, Observable<InMessage<LoginByPwdResp>>>() {
				@Override
				public Observable<InMessage<LoginByPwdResp>> call(InMessage<UpdateSessionResp> updateSessionRespInMessage) {
					return requestPwdCheck(updateSessionRespInMessage);
				}

				public Observable<InMessage<LoginByPwdResp>> requestPwdCheck(InMessage<UpdateSessionResp> updateSessionRespInMessage) {
					String key = EncryptionKeyProvider.getKey();
					loginReq.pwd = SecurityUtils.getEncryptedText(ChangeBindPhoneActivity.this,oldPwd, key);
					OutMessage<LoginByPwdReq> outMessage = new OutMessage<LoginByPwdReq>(loginReq);
					return ApiService.getInstance().loginByPwd(outMessage);
				}
			}).subscribeOn(Schedulers.io())//线程
					.observeOn(AndroidSchedulers.mainThread())//线程
					.unsubscribeOn(Schedulers.io())
					.subscribe(new Action1<InMessage<LoginByPwdResp>>() {
						@Override
						public void call(InMessage<LoginByPwdResp> loginByPwdRespInMessage) {
							onPwdChecked(loginByPwdRespInMessage);
						}

						public void onPwdChecked(InMessage<LoginByPwdResp> resp) {
							ShowDialogUtil.dismiss();
							// isBool is compared as the number 0 here, but as the string "0" in
							// the update reply; any other value keeps the user on step one.
							if (resp.model.isBool == 0) {
								ToastUtils.makeToast(ChangeBindPhoneActivity.this, "密码验证通过");
								numberTextView.setText("验证短信将发送至"+ PhoneUtils.dealPhoneNo(newNumber));
								checkNumberLayout.setVisibility(View.GONE);
								checkCodeLayout.setVisibility(View.VISIBLE);
							} else {
								ToastUtils.makeToast(ChangeBindPhoneActivity.this, "修改失败");
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							onPwdCheckError(throwable);
						}

						public void onPwdCheckError(Throwable error) {
							String errorMessage = error.getMessage();
							// A throwable without a message falls back to a generic failure text.
							if (errorMessage == null) {
								errorMessage = "修改失败";
							}

							ToastUtils.makeToast(ChangeBindPhoneActivity.this, errorMessage);
							ShowDialogUtil.dismiss();
						}
					});
			break;
		case R.id.text_number:
			// Going back does not clear newNumber or the code field; they keep their last values
			// until the next submit.
			checkNumberLayout.setVisibility(View.VISIBLE);
			checkCodeLayout.setVisibility(View.GONE);
			break;
		case R.id.check_new_yzm:
			String code = codeEditText.getText().toString();
			if (TextUtils.isEmpty(code)) {
				new AlertDialog(this).init().setMessage("请填入验证码").show();
				break;
			}
			// newNumber is empty until step one has been submitted.
			if (TextUtils.isEmpty(newNumber)) {
				new AlertDialog(this).init().setMessage("请填写新手机号码").show();
				break;
			}

			UpdatePhoneReq modifyReq = new UpdatePhoneReq();
			modifyReq.otpCode = code;
			modifyReq.phone = newNumber;

			ApiService.getInstance().updatePhone(new OutMessage<>(modifyReq))
					.subscribeOn(Schedulers.io())//线程
					.observeOn(AndroidSchedulers.mainThread())//线程
					.unsubscribeOn(Schedulers.io())
					.subscribe(new Action1<InMessage<UpdatePhoneResp>>() {
						@Override
						public void call(InMessage<UpdatePhoneResp> resp) {
							onPhoneUpdated(resp);
						}

						public void onPhoneUpdated(InMessage<UpdatePhoneResp> response) {
							ShowDialogUtil.dismiss();
							// Success is the string "0"; the new number goes back to the caller
							// under "new_number" with RESULT_OK.
							if (TextUtils.equals(response.model.isBool, "0")) {
								ToastUtils.makeToast(ChangeBindPhoneActivity.this, "修改成功");
								setResult(Activity.RESULT_OK, new Intent().putExtra("new_number", newNumber));
								finish();
							} else {
								ToastUtils.makeToast(ChangeBindPhoneActivity.this, "修改失败");
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							onPhoneUpdateError(throwable);
						}

						public void onPhoneUpdateError(Throwable error) {
							String errorMessage = error.getMessage();
							if (errorMessage == null) {
								errorMessage = "服务器错误，修改失败";
							}

							ToastUtils.makeToast(ChangeBindPhoneActivity.this, errorMessage);
							ShowDialogUtil.dismiss();
						}
					});
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks that would otherwise update getCodeView after the activity is
		// gone; only the stored code request is unsubscribed.
		countDownTimer.cancel();
		if(subscription != null && !subscription.isUnsubscribed()){
			subscription.unsubscribe();
		}
	}
}
