/*
 * Shows a form for real-name details and an emergency contact, prefilled from the profile passed
 * under the "authentication" argument. initView fills the fields, masking the ID number for
 * display while keeping the raw number in cardNo. Either button checks that all four fields are
 * filled and then runs submit, which builds a UmUserReq. The public getters return the trimmed
 * field text, and both the checks and submit read them.
 */
package com.zendalia.qhzc.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.bean.UmUserReq;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import zendalia.com.qhzc.auth.bean.IDCardFrontBean;

import qhzc.zendalia.com.model.SelfMessageModel;

/**
 * 完善实名认证及紧急联系人信息
 */
public class CompleteToAuthFragment extends BaseFragment {

    Context context;
    EditText etName;
    EditText etNumber;
    EditText etEmergencyPeople;
    EditText etEmergencyPhone;
    Button btnDriverLicense;
    Button btnSure;
    String cardNo;

    private SelfMessageModel.ModelBean modelBean;
    private IDCardFrontBean idCardFront = new IDCardFrontBean();

    @Override
    protected void initListener() {
        // The buttons are assigned in initView, so this needs initView to have run first.
        btnDriverLicense.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        context=getActivity();
        etName = (EditText) getChildView(R.id.et_name);
        etNumber = (EditText) getChildView(R.id.et_number);
        etEmergencyPeople = (EditText) getChildView(R.id.et_people);
        etEmergencyPhone = (EditText) getChildView(R.id.et_people_number);
        btnDriverLicense = (Button) getChildView(R.id.bn_driver_lisense);
        btnSure = (Button) getChildView(R.id.bn_sure);

        // The profile must be stored under this key as a Serializable; a missing argument bundle
        // throws here.
        modelBean = (SelfMessageModel.ModelBean)getArguments().getSerializable("authentication");
        if (modelBean != null) {
            idCardFront.setIdNumber(modelBean.getCardNo());
            idCardFront.setName(modelBean.getName());
        }
        fillForm(modelBean);
    }

    public String getCustName() {
        return etName.getText().toString().trim();
    }

    public String getIdNumber() {
        return etNumber.getText().toString().trim();
    }

    public String getEmergencyPeople() {
        return etEmergencyPeople.getText().toString().trim();
    }

    public String getEmergencyPhone() {
        return etEmergencyPhone.getText().toString().trim();
    }

    @Override
    protected void initData() {

    }
    private void fillForm(SelfMessageModel.ModelBean person) {
        // The unmasked number stays in cardNo so submit can restore it when the user keeps the
        // masked text.
        cardNo=person.getCardNo();
        etName.setText(person.getName());
        etNumber.setText(StringUtils.replaceIdNum(cardNo));
        etEmergencyPeople.setText(person.emergencyPeople);
        etEmergencyPhone.setText(person.emergencyPhone);

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_complete_to_au, null);
    }
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.bn_driver_lisense:
                // Every field must have non-blank text after trimming; the two buttons differ only
                // in the flag passed to submit.
                if (TextUtils.isEmpty(getCustName()) || TextUtils.isEmpty(getIdNumber()) || TextUtils.isEmpty(getEmergencyPeople()) || TextUtils.isEmpty(getEmergencyPhone())) {
                    ToastUtils.makeToast(getActivity(), "请完善信息");
                    return;
                }
                submit(true);
                break;
            case R.id.bn_sure:
                if (TextUtils.isEmpty(getCustName()) || TextUtils.isEmpty(getIdNumber()) || TextUtils.isEmpty(getEmergencyPeople()) || TextUtils.isEmpty(getEmergencyPhone())) {
                    ToastUtils.makeToast(getActivity(), "请完善信息");
                    return;
                }
                submit(false);
                break;
        }

    }


    private void submit(boolean isLicese) {
        UmUserReq umUserReq = new UmUserReq();
        // A "*" means the masked display text was kept; it is accepted only if it equals the mask
        // of the stored number exactly, and then the real number is used.
        if(getIdNumber().contains("*")){
            if(TextUtils.equals(getIdNumber(), StringUtils.replaceIdNum(cardNo))){
                umUserReq.idNo = cardNo;
            }else{
                // Any edit to a masked value, such as changing one visible digit while leaving the
                // asterisks, ends here without building the rest of the request.
                ToastUtils.makeToast(getActivity(), "身份信息有误");
                return;
            }
        }else{
            // With no asterisk the user typed a full number, which is used as entered.
            umUserReq.idNo = getIdNumber();
        }
        umUserReq.custName = getCustName();
        umUserReq.emergencyPeolpe = getEmergencyPeople();
        umUserReq.emergencyPhone = getEmergencyPhone();


    }

}
