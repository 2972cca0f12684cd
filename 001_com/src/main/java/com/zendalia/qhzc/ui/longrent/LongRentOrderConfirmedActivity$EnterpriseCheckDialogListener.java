/*
 * Dialog button listener that ticks the activity's enterprise checkbox when pressed, whichever
 * dialog or view fired it.
 */
package com.zendalia.qhzc.ui.longrent;

import android.view.View;

import qhzc.zendalia.com.widget.CustomDialog;

class LongRentOrderConfirmedActivity$EnterpriseCheckDialogListener implements CustomDialog.OnBtnCLickListener {
    final LongRentOrderConfirmedActivity activity;

LongRentOrderConfirmedActivity$EnterpriseCheckDialogListener(LongRentOrderConfirmedActivity longRentOrderConfirmedActivity) {
    this.activity = longRentOrderConfirmedActivity;
}
@Override
public void onClick(CustomDialog dialog, View view) {
    this.activity.mCheckBoxEnterprise.setChecked(true);
}
}
