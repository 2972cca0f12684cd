/*
 * Shows a confirmation dialog after an invoice is issued, with one confirm button whose click goes
 * to a listener the caller supplies. The Builder inflates the layout once in its constructor.
 * create() wraps that layout in a new dialog that back presses and outside touches cannot cancel.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;

public class MakeoutInvoiceSuccessDialog extends Dialog {
    public MakeoutInvoiceSuccessDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private MakeoutInvoiceSuccessDialog dialog;
        private Context context;
        private TextView tvCommit;
        private LinearLayout root;

        private View.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
            root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fs_dialog_makeout_invoice_success, null);
            tvCommit = root.findViewById(R.id.confirm_btn);
            // The listener is read at click time, so setOnclickListener works before or after
            // create(), and nothing here dismisses the dialog.
            tvCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }

        public Builder setOnclickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public MakeoutInvoiceSuccessDialog create() {
            dialog = new MakeoutInvoiceSuccessDialog(context, R.style.fs_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // A view can have only one parent, so a layout still held by a dialog from an earlier
            // create() is detached before it is set again.
            if (root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
            dialog.setContentView(root);
            return dialog;
        }

    }
}
