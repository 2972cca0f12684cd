/*
 * Builder.create makes the dialog with the fs_dialog theme, sets the sample layout and wires its
 * tv_ok button to dismiss; the caller still has to call show.
 */
package com.zendalia.qhzc.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.Window;

import com.zendalia.qhzc.R;

/**
 * Shows a sample of the refund voucher a violation needs; the button closes it.
 */
public class IllegalVoucherSampleDialog extends Dialog {

    public IllegalVoucherSampleDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // The no-title feature must be requested before setContentView, which create calls
        // afterwards.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public IllegalVoucherSampleDialog create() {
            final IllegalVoucherSampleDialog dialog = new IllegalVoucherSampleDialog(context, R.style.fs_dialog);
            dialog.setContentView(R.layout.dialog_illegal_voucher_sample);
            // findViewById works only after setContentView, and needs tv_ok in
            // dialog_illegal_voucher_sample, or this call fails on a null view.
            dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
