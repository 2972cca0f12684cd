/*
 * Changes the logged-in user's password after local checks. A click on the confirm button first
 * validates the new password with PhoneUtils.pswCheck. It then requires all three fields filled
 * and the two new entries equal, and opens LoginActivity if no login exists. Once these pass, it
 * shows a progress dialog, refreshes the session, encrypts the old and new passwords with the key
 * read after that refresh, and calls modifyPwd. Any emitted reply counts as success and closes the
 * screen with RESULT_OK; an error shows its message and keeps the screen open.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.ModifyPwdReq;
import com.zendalia.qhzc.model.ModifyPwdResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.UpdateSessionResp;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.network.session.EncryptionKeyProvider;
import com.zendalia.qhzc.network.session.SessionApi;
import com.zendalia.qhzc.utils.AppUtils;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.SecurityUtils;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.TitleView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 类说明 修改密码
 */
public class ChangePwdActivity extends BaseActivity {

    private TitleView titleBar;
    private TextView titleRightView;
    private EditText oldPwdEditText;
    private EditText newPwdEditText;
    private EditText checkPwdEditText;
    private Button sureChangeButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBar.setTitle("修改密码");
        titleBar.setTitleRightGone();
    }

    @Override
    protected void bindListeners() {
        titleRightView.setOnClickListener(this);
        sureChangeButton.setOnClickListener(this);
    }

    @Override
    protected void bindViews() {
        titleBar = (TitleView) findViewById(R.id.title_change_pwd);
        titleRightView = (TextView) findViewById(R.id.tv_title_right);
        oldPwdEditText = (EditText) findViewById(R.id.old_pwd);
        newPwdEditText = (EditText) findViewById(R.id.new_pwd);
        checkPwdEditText = (EditText) findViewById(R.id.check_pwd_again);
        sureChangeButton = (Button) findViewById(R.id.sure_change);
    }

	@Override
	protected void handleClick(View v) {
		// The three field values are read on every click, before the view id is checked.
		final String oldPwd = oldPwdEditText.getText().toString();
		final String newPwd = newPwdEditText.getText().toString();
		String checkPwdAgain = checkPwdEditText.getText().toString();

		switch (v.getId()) {
		case R.id.sure_change:
			// pswCheck is given the activity and decides alone whether to reject the new password;
			// it runs before the emptiness check, so an empty new password meets its rule first.
			if(!PhoneUtils.pswCheck(this, newPwd)) {
				break;
			}
			if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(checkPwdAgain)) {
				new AlertDialog(this).init().setMessage("请将信息填写完整").show();
				break;
			}
			// Contents are compared, e.g. "abc1" and "abc1" pass; any mismatch stops here.
			if (!TextUtils.equals(newPwd, checkPwdAgain)) {
				new AlertDialog(this).init().setMessage("新密码两次输入不一致，请重新输入").show();
				break;
			}
			// The dialog is shown and LoginActivity started together, and this activity stays open
			// beneath it.
			if(!LoginUtils.isLogin(v.getContext())) {
				new AlertDialog(this).init().setMessage("未登录，请登录后再操作").show();
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}

			// The progress dialog appears only after every check passes, and both result handlers
			// dismiss it.
			ShowDialogUtil.showDialog(this);
			final ModifyPwdReq modifyReq = new ModifyPwdReq();
			// Account, app version and login ticket are filled now; the two passwords are added
			// inside flatMap after the session refresh.
			modifyReq.accountNo = LoginUtils.getUserName(v.getContext());
			modifyReq.versionNo = AppUtils.getVersionName(v.getContext());
			modifyReq.umNo = LoginUtils.getLoginTicket(v.getContext());

			SessionApi.updateSession(this).flatMap(new Func1<InMessage<UpdateSessionResp>, Observable<InMessage<ModifyPwdResp>>>() {
				@Override
				public Observable<InMessage<ModifyPwdResp>> call(InMessage<UpdateSessionResp> updateSessionRespInMessage) {
					return buildChangePwdRequest(updateSessionRespInMessage);
				}

				public Observable<InMessage<ModifyPwdResp>> buildChangePwdRequest(InMessage<UpdateSessionResp> inMessage) {
					// Both passwords are encrypted with one key, read only after the session
					// refresh has emitted.
					String key = EncryptionKeyProvider.getKey();
					modifyReq.oldPwd = SecurityUtils.getEncryptedText(ChangePwdActivity.this, oldPwd, key);
					modifyReq.newPwd = SecurityUtils.getEncryptedText(ChangePwdActivity.this, newPwd, key);
					OutMessage<ModifyPwdReq> outMessage = new OutMessage<>(modifyReq);
					return ApiService.getInstance().modifyPwd(outMessage);
				}
			}).subscribeOn(Schedulers.io())//线程
					.observeOn(AndroidSchedulers.mainThread())//线程
					.unsubscribeOn(Schedulers.io())
					.subscribe(new Action1<InMessage<ModifyPwdResp>>() {
						@Override
						public void call(InMessage<ModifyPwdResp> modifyPwdRespInMessage) {
							onPwdChanged(modifyPwdRespInMessage);
						}

						// The reply is not inspected: any value emitted by modifyPwd is treated as
						// a successful change.
						public void onPwdChanged(InMessage<ModifyPwdResp> response) {
							ToastUtils.makeToast(ChangePwdActivity.this, "密码修改成功");
							ShowDialogUtil.dismiss();
							setResult(Activity.RESULT_OK);
							finish();
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							onPwdChangeError(throwable);
						}

						public void onPwdChangeError(Throwable error) {
							String errorMessage = error.getMessage();
							// A throwable without a message falls back to a generic server-failure
							// text.
							if (errorMessage == null) {
								errorMessage = "服务器错误，密码修改失败";
							}

							ToastUtils.makeToast(ChangePwdActivity.this, errorMessage);
							ShowDialogUtil.dismiss();
						}
					});
			break;
		}
	}
}
