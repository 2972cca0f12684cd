package com.zendalia.qhzc.ui.longrent;

import android.view.View;

import qhzc.zendalia.com.widget.CustomDialog;

/**
 * Handler for a dialog button: clicking it sets the enterprise checkbox back to checked.
 */
class LongRentOrderConfirmedActivity$EnterpriseCheckDialogListener implements CustomDialog.OnBtnCLickListener {
    final LongRentOrderConfirmedActivity this$0;

LongRentOrderConfirmedActivity$EnterpriseCheckDialogListener(LongRentOrderConfirmedActivity longRentOrderConfirmedActivity) {
    this.this$0 = longRentOrderConfirmedActivity;
}
@Override
public void onClick(CustomDialog dialog, View view) {
    this.this$0.mCheckBoxEnterprise.setChecked(true);
}
}
