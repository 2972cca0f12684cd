/*
 * Screen for entering and saving an email address, prefilled from the "mail" intent extra when one
 * is passed. On save it checks that the text is non-empty and an email address, then sends it
 * through addEmail with a loading transformer and a progress subscriber. On success it returns the
 * trimmed address in a "mail" result extra with RESULT_OK. The request's subscription is kept in a
 * field and unsubscribed in onDestroy.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.AddMailModel;
import com.zendalia.qhzc.model.AddMailReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;

import rx.Subscription;

public class MailActivity extends BaseActivity {

    private EditText mailEdit;
    private TitleView titleView;
    private ImageView backButton;
    private Button saveButton;

    /**
     * The address passed in. Whether it is empty decides if success is reported as saved or as
     * modified.
     */
    private String mailAddress;

    private Subscription subscription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleView.setTitle("邮箱信息");
        titleView.setTitleRightGone();
        mailAddress = getIntent().getStringExtra("mail");
        // When an address is given, the cursor is placed at its end so editing continues after the
        // existing text.
        if (!TextUtils.isEmpty(mailAddress)) {
            mailEdit.setText(mailAddress);
            mailEdit.setSelection(mailAddress.length());
        }
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        titleView = (TitleView) findViewById(R.id.title_mail);
        backButton = (ImageView) findViewById(R.id.head_back);
        mailEdit = (EditText) findViewById(R.id.et_mail);
        saveButton = (Button) findViewById(R.id.save_btn);
    }

    @Override
    protected void handleClick(View v) {

        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.save_btn:
                // Blank or whitespace-only input stops here. The trimmed text is what gets
                // validated and sent.
                if (mailEdit.getText().toString().trim().length() == 0) {
                    ToastUtils.makeToast(MailActivity.this, "请输入邮箱");
                    return;
                }
                if (!PhoneUtils.isEmail(mailEdit.getText().toString().trim())) {
                    ToastUtils.makeToast(MailActivity.this, "请输入正确的邮箱格式");
                    return;
                }
                AddMailReq bean = new AddMailReq();
                bean.email = (mailEdit.getText().toString().trim());
                // Each save tap replaces this field, so onDestroy unsubscribes only the latest
                // request.
                subscription = ApiService.getService().addEmail(new OutMessage<>(bean))
                        .compose(new LoadingTransformer(this,111).create())
                        .subscribe(new ProgressSubscriber<AddMailModel>(this, true) {
                            @Override
                            public void _onNext(AddMailModel m) {
                                if (!TextUtils.isEmpty(mailAddress)) {
                                    ToastUtils.makeToast(MailActivity.this, "邮箱信息已修改");
                                } else {
                                    ToastUtils.makeToast(MailActivity.this, "邮箱信息已保存");
                                }
                                Intent mIntent = new Intent();
                                mIntent.putExtra("mail", mailEdit.getText().toString().trim());
                                setResult(RESULT_OK, mIntent);
                                finish();
                            }

                            @Override
                            public void _onError(String message) {
                                // The message passed to _onError is shown after the 更新失败: prefix.
                                ToastUtils.makeToast(MailActivity.this, "更新失败:" + message);
                            }
                        });
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShowDialogUtil.dismiss();
        // Unsubscribes only when a request was made and is still subscribed.
        if (null != subscription && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }
}
