/*
 * Collects a user's name, ID card number, emergency contact and contact phone, checks them, and
 * sends them to the server through ApiService.updateUserInfo. initViews can prefill the form from
 * an "authentication" model or, when "isTrue" is set, a "selfmessage" model from the intent. In
 * that case the full card number is kept in cardNo while the field shows only the masked text from
 * StringUtils.replaceIdNum. On submit, onViewClick turns unchanged masked text back into the
 * stored number before validating it. A successful upload posts "need_updata" on RxBus, then
 * either calls startMainJumpMe or returns the submitted data as the activity result.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.CompleteMessageModel;
import com.zendalia.qhzc.bean.SelfMessageModel;
import com.zendalia.qhzc.bean.UmUserReq;
import com.zendalia.qhzc.bean.UmUserResp;
import com.zendalia.qhzc.model.CompleteSelfMessageReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import app.util.LoadingDialog;
import com.zendalia.qhzc.utils.IdcardUtils;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;

import qhzc.zendalia.com.ocrlibrary.OcrManager;
import qhzc.zendalia.com.util.Constants;
import rx.Subscription;

public class CompleteMessageActivity extends BaseActivity implements TitleView.OnclickListener {
    private static final String TAG ="CompleteMessageActivity" ;
    EditText nameEdit;
    EditText cardNoEdit;
    EditText emergencyPeopleEdit;
    EditText emergencyPhoneEdit;
    Button driverLicenseButton;
    Button sureButton;

    Context context;
    /**
     * Unmasked card number taken from the prefill model, set only in fillForm; submit needs it
     * because the edit field holds only the masked form.
     */
    String cardNo;

    private TitleView titleView;
    private Button actionButton;
    private EditText remarkEdit;
    private EditText extraEdit;
    private Subscription subscription;

    private LinearLayout contentLayout;
    private TextView statusText;
    private TextView infoText;
    private TextView tipText;
    private LoadingDialog loadingDialog;

    /**
     * Each getter trims, so a field holding only spaces counts as empty in the submit check.
     */
    public String getNameInput() {
        return nameEdit.getText().toString().trim();
    }

    public String getCardNoInput() {
        return cardNoEdit.getText().toString().trim();
    }

    public String getEmergencyPeopleInput() {
        return emergencyPeopleEdit.getText().toString().trim();
    }

    public String getEmergencyPhoneInput() {
        return emergencyPhoneEdit.getText().toString().trim();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_to_au;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void bindListeners() {
        // Both ids registered here are the ones handled by the switch in onViewClick.
        driverLicenseButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Kept for toasts, the request's LoadingTransformer and its ProgressSubscriber.
        context =this;
        nameEdit= (EditText) findViewById(R.id.et_name);
        cardNoEdit= (EditText) findViewById(R.id.et_number);
        emergencyPeopleEdit= (EditText) findViewById(R.id.et_people);
        emergencyPhoneEdit= (EditText) findViewById(R.id.et_people_number);
        driverLicenseButton= (Button) findViewById(R.id.bn_driver_lisense);
        sureButton = (Button) findViewById(R.id.bn_sure);

        titleView = (TitleView) findViewById(R.id.titleView_complete_au);
        // This is the only place the title click listener is registered, so onTitleClick runs
        // only when canJump is true.
        if (getIntent().getBooleanExtra("canJump", false)) {
            titleView.setTitleRight("跳过");
            titleView.setOnClickLisener(this);
        }
        // An "authentication" model takes precedence: when it is present the title is left
        // unchanged and the "isTrue"/"selfmessage" extras are never read.
        SelfMessageModel.ModelBean selfMessage = (SelfMessageModel.ModelBean) getIntent().getSerializableExtra("authentication");
        if (selfMessage != null) {
            fillForm(selfMessage, true);
        } else {
            //判断是否是更新信息页面跳转过来的
            boolean isupdate = getIntent().getBooleanExtra("isTrue", false);
            // The "isTrue" flag selects the update title and is the only case that reads the
            // "selfmessage" extra.
            titleView.setTitle(isupdate ? "更新信息" : "完善信息");
            if(isupdate){
                //个人信息
                SelfMessageModel.ModelBean modelBean = (SelfMessageModel.ModelBean) getIntent().getSerializableExtra("selfmessage");
                if(modelBean!=null){
                    fillForm(modelBean, false);
                }
            }
        }

    }

    private void fillForm(SelfMessageModel.ModelBean selfInfo,boolean isAuthentication){
        // cardNo is saved before the field is set to the masked value, so submit can compare the
        // edited text against replaceIdNum(cardNo) later.
        cardNo=selfInfo.getCardNo();
        nameEdit .setText(selfInfo.getName());
        cardNoEdit.setText(StringUtils.replaceIdNum(cardNo));
        emergencyPeopleEdit.setText(selfInfo.emergencyPeople);
        emergencyPhoneEdit.setText(selfInfo.emergencyPhone);
    }


    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.bn_driver_lisense:
                // Starts an OCR scan hosted by this activity; nothing in this branch writes to the
                // form.
                OcrManager.getInstance().startScan(this);
                break;
            case R.id.bn_sure: {
                // All four fields are required; the phone and card checks below run only once none
                // is empty.
                if (TextUtils.isEmpty(getNameInput())
                        || TextUtils.isEmpty(getCardNoInput())
                        || TextUtils.isEmpty(getEmergencyPeopleInput())
                        || TextUtils.isEmpty(getEmergencyPhoneInput())) {
                    ToastUtils.makeToast(context, "请完善信息");
                    return;
                }

                if (!PhoneUtils.isPhoneNumber(getEmergencyPhoneInput())) {
                    ToastUtils.makeToast(v.getContext(), "请输入正确的手机号码格式");
                    return;
                }

                UmUserReq umUserReq = new UmUserReq();
                // Text still equal to the masked form of cardNo means the user left it alone, so
                // the stored full number is sent. Any other text with a star is rejected because
                // the real digits cannot be recovered from it.
                if (getCardNoInput().contains("*")) {//包含*号表示是没有修改过的
                    if (TextUtils.equals(getCardNoInput(), StringUtils.replaceIdNum(cardNo))) {
                        umUserReq.idNo=cardNo;
                    } else {
                        ToastUtils.makeToast(context, "身份信息有误");
                        return;
                    }
                } else {
                    umUserReq.idNo=getCardNoInput();
                }

                // Runs on the resolved number, so a restored cardNo is checked the same way as
                // typed input.
                if(!IdcardUtils.verifi(umUserReq.idNo)){
                    ToastUtils.makeToast(context, "身份证件信息有误");
                    return;
                }

                umUserReq.custName=getNameInput();
                umUserReq.emergencyPeolpe=getEmergencyPeopleInput();
                umUserReq.emergencyPhone=getEmergencyPhoneInput();

                // msg is not part of the request sent below; it only travels back to the caller in
                // the "UpSelfMessage" result extra, with cardType fixed to "01".
                CompleteSelfMessageReq msg = new CompleteSelfMessageReq();
                msg.name = umUserReq.custName;
                msg.cardType="01";
                msg.cardNo=umUserReq.idNo;
                msg.emergencyPeople=umUserReq.emergencyPeolpe;
                msg.emergencyPhone=umUserReq.emergencyPhone;

                OutMessage outMessage = new OutMessage<>(umUserReq);
                // The subscription goes into subs, not the subscription field.
                subs.add(ApiService.getInstance().updateUserInfo(outMessage).compose(new LoadingTransformer(context, 111).transformer())
                        .subscribe(new ProgressSubscriber<UmUserResp>(context,true) {
                            @Override
                            public void _onNext(UmUserResp umUserResp) {
                                showUploadResult(umUserResp);
                            }

                            public void showUploadResult(UmUserResp umUserResp) {
                                ToastUtils.makeToast(CompleteMessageActivity.this, "上传成功");
                                Object object = "hello RxBus!";
                                RxBus.getInstance().send("need_updata", object);
                                // With "jumpFromRegister" set the screen calls startMainJumpMe
                                // instead of returning a result.
                                if (getIntent().getBooleanExtra("jumpFromRegister", false)) {
                                    startMainJumpMe();
                                } else {
                                    // putExtra adds to the launching intent and returns it, so the
                                    // result carries the original extras plus "UpSelfMessage".
                                    Intent intent = getIntent().putExtra("UpSelfMessage", msg);
                                setResult(RESULT_OK, intent);
                                finish();
                                }
                            }

                            @Override
                            public void _onError(String message) {
                                // On failure only a toast appears; the form stays filled so the
                                // user can retry.
                                ToastUtils.makeToast(context, message);
                            }
                        }));
            }
            break;
        }
    }

    /**
     * Sends a CompleteSelfMessageReq through completeSelfMessage and keeps the subscription in the
     * field. Success is handled the same way as the submit path: toast, "need_updata" event, then
     * startMainJumpMe or a result intent.
     */
    private void uploadMessage(final CompleteSelfMessageReq msg) {
        subscription = ApiService.getInstance().completeSelfMessage(new OutMessage<>(msg)).compose(new LoadingTransformer(this, Constants.FINISH).transformer())
                .subscribe(new ProgressSubscriber<CompleteMessageModel>(this,true) {
                    @Override
                    public void _onNext(CompleteMessageModel completeMessageModel) {
                        showUploadResult(completeMessageModel);
                    }

                    public void showUploadResult(CompleteMessageModel completeMessageModel) {
                        ToastUtils.makeToast(CompleteMessageActivity.this, "上传成功");
                        Object object = "hello RxBus!";
                        RxBus.getInstance().send("need_updata", object);
                        if (getIntent().getBooleanExtra("jumpFromRegister", false)) {
                            startMainJumpMe();
                        } else {
                            Intent intent = getIntent().putExtra("UpSelfMessage", msg);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    @Override
                    public void _onError(String message) {
                        ToastUtils.makeToast(CompleteMessageActivity.this, message);
                    }
                });
    }


    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case R.id.head_back:
                finish();
                break;
            case R.id.tv_title_right:
                startActivity(new Intent(this, AsynSelfInformationActivity.class));
                break;
            default:
                break;
        }
    }
}
