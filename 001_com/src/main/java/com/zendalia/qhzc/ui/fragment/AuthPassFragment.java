/*
 * Shows a user's verified identity and driving-license details as read-only text. initViews binds
 * the text views, reads the serialized model from the "authentication" argument and hands it to
 * showAuthInfo. showAuthInfo fills the identity fields first, and fills the license fields only
 * when a license can be built from the same model. The listener, data and view-ready hooks are
 * empty, so the views are filled once and never refreshed.
 */
package com.zendalia.qhzc.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseFragment;

import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;

import qhzc.zendalia.com.bean.IdcardTypeEnum;
import app.util.HtmlTextUtils;
import qhzc.zendalia.com.model.SelfMessageModel;

/**
 * 认证信息界面
 */
public class AuthPassFragment extends BaseFragment  {
    /**
     * Identity views filled by showAuthInfo; the driving-license rows other than its end date are
     * looked up by id when they are filled.
     */
    TextView nameView, carTypeView, carNumberView, authStateView, zmxyView;
    private TextView idCardEndTimeView, drivingEndTimeView;
    private SelfMessageModel.ModelBean bean;

    @Override
    protected void initViews() {
        nameView = (TextView) findViewById(R.id.tv_name);
        carTypeView = (TextView) findViewById(R.id.tv_carstype);
        carNumberView = (TextView) findViewById(R.id.tv_car_number);
        authStateView = (TextView) findViewById(R.id.tv_auth_state);
        zmxyView = (TextView) findViewById(R.id.tv_zmxy);
        idCardEndTimeView = (TextView) findViewById(R.id.tv_idcard_endtime);
        drivingEndTimeView = (TextView) findViewById(R.id.tv_driving_endtime);
        // Requires arguments to have been set; a missing "authentication" entry gives null, which
        // showAuthInfo treats as nothing to show.
        bean = (SelfMessageModel.ModelBean) getArguments().getSerializable("authentication");
        showAuthInfo(bean);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * With a null model every view keeps its layout text.
     */
    private void showAuthInfo(SelfMessageModel.ModelBean bean) {
        if (bean == null) {
            return;
        }

        // The card type code is resolved through IdcardTypeEnum, and that enum's display name is
        // shown instead of the raw code.
        IdcardTypeEnum ite = IdcardTypeEnum.parseOf(bean.getCardType());

        nameView.setText(bean.getName());
        carTypeView.setText(ite.getName());
        //增加中间*
        carNumberView.setText(HtmlTextUtils.maskCardNo(bean.getCardNo()));

        String endExpiredDate = bean.getEndExpiredDate();
        // Empty or null dates blank the field, the fixed value 9999-01-01 is replaced by a word
        // label, and any other string is shown as received.
        if (TextUtils.isEmpty(endExpiredDate)) {
            idCardEndTimeView.setText("");
        } else if ("9999-01-01".equals(endExpiredDate)) {
            idCardEndTimeView.setText("长期");
        } else {
            idCardEndTimeView.setText(endExpiredDate);
        }


        // License data is derived from the same model; when none can be built, the three license
        // rows and the license end date keep their layout text.
        DrivingLicenseBean bean1 = UserAuthHelper.buildDrivingLicense(bean);
        if (bean1 == null) {
            return;
        }

        ((TextView) findViewById(R.id.tv_driving_record_number)).setText(bean1.getArchivesId() == null ? "" : bean1.getArchivesId());
        ((TextView) findViewById(R.id.tv_driving_cardtype)).setText(bean1.getVehicle() == null ? "" : bean1.getVehicle());
        ((TextView) findViewById(R.id.tv_driving_fristtime)).setText(bean1.getFristSignDate() == null ? "" : bean1.getFristSignDate());

        String expiryDate = bean1.getExpiryDate();
        if (TextUtils.isEmpty(expiryDate)) {
            drivingEndTimeView.setText("");
        } else if ("9999-01-01".equals(expiryDate)) {
            drivingEndTimeView.setText("长期");
        } else {
            drivingEndTimeView.setText(expiryDate);
        }

    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root returns the layout's own root view unattached, so its
        // layout_* attributes are not resolved against a parent.
        return inflater.inflate(R.layout.fragment_authtication_pass, null);
    }

    @Override
    protected void onViewReady(View view) {

    }
}
