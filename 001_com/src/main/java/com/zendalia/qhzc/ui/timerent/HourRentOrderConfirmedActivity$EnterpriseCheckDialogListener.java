/*
 * Dialog button listener that ticks the activity's enterprise checkbox when its button is clicked.
 * The dialog and button arguments are not used.
 */
package com.zendalia.qhzc.ui.timerent;

import android.view.View;

import qhzc.zendalia.com.widget.CustomDialog;

/**
 * 对话框按钮点击后勾选企业选项
 */
class HourRentOrderConfirmedActivity$EnterpriseCheckDialogListener implements CustomDialog.OnBtnCLickListener {

    HourRentOrderConfirmedActivity activity;
    HourRentOrderConfirmedActivity$EnterpriseCheckDialogListener(HourRentOrderConfirmedActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(CustomDialog dialog, View confirmBtn) {
        activity.mCheckBoxEnterprise.setChecked(true);

    }
}
