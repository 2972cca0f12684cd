/*
 * Lets the user enter an email address, checks it locally, then sends it with addEmail and, on
 * success, hands the trimmed address back to the caller through setResult under the "mail" extra
 * and closes. initData fills the field from the incoming "mail" extra, and that same value later
 * decides whether the success toast says the email was modified or newly saved. The request's
 * Subscription is kept so onDestroy can stop a save that is still running.
 */
package com.zendalia.qhzc.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.AddMailModel;
import com.zendalia.qhzc.model.AddMailReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;

import app.umeng.Statistics;

import app.util.LoadingDialog;

import rx.Subscription;

/**
 * @包名: com.zendalia.qhzc.ui.usercenter
 * @类描述: 修改绑定邮箱界面
 */

public class MailActivity extends BaseActivity {

	private EditText mailInput;

	private ImageView backImage;

	private Button saveButton;

	private TitleView titleView;

	/**
	 * Null or empty means there was no previous email, so a successful save shows the "saved"
	 * toast instead of the "modified" one.
	 */
	private String originalMail;

	/**
	 * Holds only the most recent save request; onDestroy unsubscribes it if it is still active.
	 */
	private Subscription subscription;


	@Override
	protected void initView() {
		titleView =  findViewById(R.id.title_mail);
		backImage =  findViewById(R.id.head_back);
		mailInput =  findViewById(R.id.et_mail);
		saveButton =  findViewById(R.id.save_btn);

	}

	@Override
	protected void initListener() {
		backImage.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		titleView.setTitle("修改绑定邮箱");
		titleView.setTitleRightGone();
		originalMail = getIntent().getStringExtra("mail");
		if (!TextUtils.isEmpty(originalMail)) {
			mailInput.setText(originalMail);
			// Puts the cursor after the prefilled address so the user can edit from the end.
			mailInput.setSelection(originalMail.length());
		}

	}

	@Override
	protected void onViewClick(View view) {
		switch(view.getId()){
			case R.id.head_back:
				finish();
				break;
			case R.id.save_btn:
				// Trimmed, so input made only of spaces counts as empty and gets the "please
				// enter" toast.
				String mailAdress = mailInput.getText().toString().trim();
				if (mailAdress.length() ==0) {
					ToastUtils.makeToast(MailActivity.this, "请输入邮箱");
				} else if (!PhoneUtils.isEmail(mailAdress)) {
					ToastUtils.makeToast(MailActivity.this, "请输入正确的邮箱格式");
				} else {

					Statistics.INSTANCE.userCenterEvent(activity,"set_email");//修改邮箱埋点

					AddMailReq addMailRequest = new AddMailReq();
					addMailRequest.email = mailInput.getText().toString().trim();
					subscription = Network.getBNApi().addEmail(new OutMessage<AddMailReq>(addMailRequest))
							.compose(new ResponseTransformer(this, 111).transformer())
							.subscribe(new ProgressSubscriber<AddMailModel>(this, true) {
								@Override
								public void _onNext(AddMailModel addMailModel) {
									onSaveSuccess(addMailModel);
								}

								public void onSaveSuccess(AddMailModel addMailModel) {
									if (!TextUtils.isEmpty(originalMail)) {
										ToastUtils.makeToast(MailActivity.this, "邮箱信息已修改");
									} else {
										ToastUtils.makeToast(MailActivity.this, "邮箱信息已保存");
									}
									// The returned extra is read from the field again at success
									// time, under the same "mail" key this screen reads on entry.
									setResult(RESULT_OK, new Intent().putExtra("mail", mailInput.getText().toString().trim()));
									finish();
								}

								@Override
								public void _onError(String code, String msg) {
									// On error the screen stays open with the input kept, so the
									// user can retry.
									ToastUtils.makeToast(MailActivity.this, "更新失败:" + msg);
								}
							});
				}
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mail;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoadingDialog.dismissLoading();
		// Unsubscribes only when a request was started and is still running.
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}
}
