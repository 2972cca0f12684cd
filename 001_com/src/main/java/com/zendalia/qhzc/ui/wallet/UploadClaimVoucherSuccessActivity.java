package com.zendalia.qhzc.ui.wallet;

import com.zendalia.qhzc.ui.activity.UploadVoucherSuccessActivity;

/**
 * Shown after the proof of a claim was submitted: the same screen as after violation vouchers.
 */
public class UploadClaimVoucherSuccessActivity extends UploadVoucherSuccessActivity {
}
