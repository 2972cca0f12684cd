/*
 * Shows a read-only summary of an authenticated identity. It reads the serialized model passed in
 * its arguments under the "authentication" key and fills the name, card type, masked card number
 * and ID expiry. It then builds a driving-license bean from the same model and, when one is
 * returned, fills the driving-license fields too. All filling happens once, in initView; the other
 * lifecycle hooks are empty.
 */
package com.zendalia.qhzc.ui.usercenter;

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
import qhzc.zendalia.com.model.SelfMessageModel;
import app.util.HtmlTextUtils;

public class AuthPassFragment extends BaseFragment {


    TextView nameView;
    TextView carTypeView;
    TextView authStateView;
    TextView carNumberView;
    TextView zmxyView;
    private TextView idCardEndTimeView;
    private TextView drivingEndTimeView;
    /**
     * Model read from the arguments in initView; when nothing was stored under the key it stays
     * null and showAuthInfo returns without setting any text.
     */
    private SelfMessageModel.ModelBean authInfo;

    @Override
    protected void initView() {
        nameView = (TextView) getChildView(R.id.tv_name);
        carTypeView = (TextView) getChildView(R.id.tv_carstype);
        carNumberView = (TextView) getChildView(R.id.tv_car_number);
        authStateView = (TextView) getChildView(R.id.tv_auth_state);
        zmxyView = (TextView) getChildView(R.id.tv_zmxy);
        idCardEndTimeView = (TextView) getChildView(R.id.tv_idcard_endtime);
        drivingEndTimeView = (TextView) getChildView(R.id.tv_driving_endtime);
        authInfo = (SelfMessageModel.ModelBean) getArguments().getSerializable("authentication");
        showAuthInfo(authInfo);
    }

    private void showAuthInfo(SelfMessageModel.ModelBean authInfo) {
        if (authInfo == null) {
            return;
        }
        // The raw card type code is mapped through IdcardTypeEnum so the view shows the enum's
        // display name rather than the code itself.
        IdcardTypeEnum idcardTypeEnum = IdcardTypeEnum.parseOf(authInfo.getCardType());
        nameView.setText(authInfo.getName());
        carTypeView.setText(idcardTypeEnum.getName());
        carNumberView.setText(HtmlTextUtils.maskCardNo(authInfo.getCardNo()));
        String endExpiredDate = authInfo.getEndExpiredDate();
        // Three-way rule: an empty or null expiry clears the view, the sentinel date string is
        // shown as 长期, and any other value is shown as received.
        if (TextUtils.isEmpty(endExpiredDate)) {
            idCardEndTimeView.setText("");
        } else if ("9999-01-01".equals(endExpiredDate)) {
            idCardEndTimeView.setText("长期");
        } else {
            idCardEndTimeView.setText(endExpiredDate);
        }
        DrivingLicenseBean drivingLicense = UserAuthHelper.buildDrivingLicense(authInfo);
        // When no driving-license bean is built, the ID fields above stay filled and the
        // driving-license views keep whatever the layout gives them.
        if (drivingLicense == null) {
            return;
        }
        ((TextView) getChildView(R.id.tv_driving_record_number)).setText(drivingLicense.getArchivesId() == null ? "" : drivingLicense.getArchivesId());
        ((TextView) getChildView(R.id.tv_driving_cardtype)).setText(drivingLicense.getVehicle() == null ? "" : drivingLicense.getVehicle());
        ((TextView) getChildView(R.id.tv_driving_fristtime)).setText(drivingLicense.getFristSignDate() == null ? "" : drivingLicense.getFristSignDate());
        // Same rule as the ID expiry: empty clears, the sentinel date string shows 长期, and
        // anything else is shown unchanged.
        String expiryDate = drivingLicense.getExpiryDate();
        if (TextUtils.isEmpty(expiryDate)) {
            drivingEndTimeView.setText("");
        } else if ("9999-01-01".equals(expiryDate)) {
            drivingEndTimeView.setText("长期");
        } else {
            drivingEndTimeView.setText(expiryDate);
        }


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_authtication_pass, null);
    }


}
