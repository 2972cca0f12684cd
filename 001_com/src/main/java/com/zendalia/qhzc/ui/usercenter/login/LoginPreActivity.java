/*
 * Is the first login step: the user types a phone number, formatted live into 3-4-4 groups by a
 * TextWatcher, and tapping login asks the server through checkUserIsRegist whether that number is
 * registered. A registered number opens LoginUseSmsCodeActivity, any other answer opens
 * RegisterActivity; both receive the phone locked against editing, and this screen then finishes.
 * Only the registered path forwards JUMP_ACTIVITY_NAME_KEY. Leaving by the back icon or the system
 * back key posts a LoginCancelEvent on EventBus.
 */
package com.zendalia.qhzc.ui.usercenter.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.CheckUserIsRegistReq;
import com.zendalia.qhzc.bean.CheckUserIsRegistResp;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.EditTextForma;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.LoginCancelEvent;
import app.util.LoadingDialog;
import app.util.StatusBarUtils;
import app.util.UserSession;

import rx.functions.Action1;

/**
 * @包名: com.zendalia.qhzc.ui.usercenter.login
 */

public class LoginPreActivity extends BaseActivity {

	private EditTextForma phoneInput;

	private ImageView backImage;

	private Button loginButton;

	/**
	 * Last text seen by the watcher, spaces included; the length checks below work on it.
	 */
	private String phoneText;

	/**
	 * Read from this screen's intent and passed on unchanged to the SMS-code login screen.
	 */
	public static final String JUMP_ACTIVITY_NAME_KEY = "jump_activity_name";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarColor(this, Color.WHITE);
		StatusBarUtils.setStatusBarDarkMode(this, false);
	}

	@Override
	protected void initView() {
		backImage =  findViewById(R.id.iv_back);
		loginButton =  findViewById(R.id.login_btn);
		phoneInput =  findViewById(R.id.phone_number);
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (editable == null) {
					phoneText = "";
				} else {
					phoneText = phoneInput.getText().toString();
				}
				// At 4 characters a trailing space means a digit was just deleted back to the
				// separator, so "138 " becomes "138". Otherwise a fourth digit was typed, so
				// "1380" becomes "138 0". The re-entrant setText gives length 3 or 5, which
				// matches no case.
				if (phoneText.length() == 4) {
					if (phoneText.endsWith(" ")) {
						phoneInput.setText(phoneText.substring(0, 3));
						phoneInput.setSelection(phoneText.length());
					} else {
						phoneInput.setText(phoneText.substring(0, 3) + " " + phoneText.substring(3));
						phoneInput.setSelection(phoneText.length());
					}


				}
				// Same rule at the second separator: "138 00138" becomes "138 0013 8", and "138
				// 0013 " becomes "138 0013".
				if (phoneText.length() == 9) {
					if (phoneText.endsWith(" ")) {
						phoneInput.setText(phoneText.substring(0, 8));
						phoneInput.setSelection(phoneText.length());
					} else {
						phoneInput.setText(phoneText.substring(0, 8) + " " + phoneText.substring(8));
						phoneInput.setSelection(phoneText.length());
					}
				}
				// Handles 11 digits arriving at once, such as the cached number, so "13800138000"
				// becomes "138 0013 8000". The resulting 13 characters match no case when the
				// watcher runs again.
				if (phoneText.length() == 11 && !phoneText.contains(" ")) {
					phoneInput.setText(phoneText.substring(0, 3) + " " + phoneText.substring(3, 7) + " " + phoneText.substring(7, 11));
					phoneInput.setSelection(phoneInput.getText().length());
				}
			}
		});

		// Set after the watcher is attached, so a cached 11-digit number is shown already grouped.
		phoneInput.setText(UserSession.getCachedPhone(this));
		phoneInput.requestFocus();
	}

	@Override
	protected void initListener() {
		backImage.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@SingleClick
	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.login_btn:
				checkPhoneRegistered();
				break;
		}
	}

	/**
	 * 查询是否注册
	 */

	private void checkPhoneRegistered() {
		// getPhone strips the spaces, so both checks see digits only.
		final String phone = getPhone();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.makeToast(LoginPreActivity.this, "手机号不能空");
			return;
		} else if (!PhoneUtils.isPhoneNumber(phone)) {
			ToastUtils.makeToast(LoginPreActivity.this, "请输入正确的手机号码格式");
			return;
		}

		LoadingDialog.showLoading(this);
		CheckUserIsRegistReq checkReq = new CheckUserIsRegistReq();
		checkReq.phone = phone;
		subscriptions.add(Network.getBNApi().checkUserIsRegist(new OutMessage<>(checkReq)).compose(SchedulerTransformer.transformer())
				.subscribe(new Action1<InMessage<CheckUserIsRegistResp>>() {
					@Override
					public void call(InMessage<CheckUserIsRegistResp> resp) {
						LoadingDialog.dismissLoading();
						//已注册
						if ("1".equals(resp.model.isRegist)) {
							Intent intent = new Intent(LoginPreActivity.this, LoginUseSmsCodeActivity.class);
							// These literal keys equal the values of
							// ForgetPwdActivity.PHONE_NO_KEY and CAN_EDIT_PHONE_KEY, so they must
							// change together with those.
							intent.putExtra("PHOME_NO", phone);
							intent.putExtra("CAN_EDIT_PHONE", false);
							intent.putExtra(JUMP_ACTIVITY_NAME_KEY, getIntent().getStringExtra(JUMP_ACTIVITY_NAME_KEY));
							startActivity(intent);
							finish();
						} else {
							// The registration path does not forward JUMP_ACTIVITY_NAME_KEY.
							Intent intent = new Intent(LoginPreActivity.this, RegisterActivity.class);
							intent.putExtra("PHOME_NO", phone);
							intent.putExtra("CAN_EDIT_PHONE", false);
							startActivity(intent);
							finish();
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						LoadingDialog.dismissLoading();
						// Any failure, whatever its cause, gets the same check-network toast and
						// leaves the user on this screen.
						ToastUtils.makeToast(LoginPreActivity.this, "请检查网络后重试！");
					}
				}));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog in case the screen closes while the check is still pending.
		LoadingDialog.dismissLoading();
	}

	public String getPhone() {
		return phoneInput.getText().toString().trim().replace(" ", "").toString();
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_login_pre;
	}

	@Override
	public void onBackPressed() {
		// Posted before super so listeners learn of the cancel before this screen finishes.
		EventBus.getDefault().post(new LoginCancelEvent());
		super.onBackPressed();
	}
}
