/*
 * A bottom-anchored notice dialog that shows HTML content and cannot be cancelled by back or
 * outside touch, so only its OK button closes it. The Builder stores the content and inflates the
 * layout in create. It then sizes the layout and binds views, listener and text, in that order.
 * show builds the dialog once and reuses it afterwards.
 */
package com.zendalia.qhzc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zendalia.qhzc.R;

public class NRBookCarSuccessDialog extends Dialog {

    public NRBookCarSuccessDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private Context context;

        private NRBookCarSuccessDialog dialog;
        private Button okButton;
        private TextView tipText;
        private String content;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public NRBookCarSuccessDialog create() {
            dialog = new NRBookCarSuccessDialog(context, R.style.fs_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_now_rent_book_car_success, null);
            dialog.setContentView(view);

            // 12dp converted to pixels. The width is the screen width minus both side margins,
            // e.g. density 3 on a 1080 px screen gives 36 px margins and a 1008 px width.
            int hMargin = (int) ( 12f * context.getResources().getDisplayMetrics().density);
            // The view was inflated with no parent, so it only has layout params after
            // setContentView adds it; this must follow that call.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.width = context.getResources().getDisplayMetrics().widthPixels - hMargin * 2;
            lp.bottomMargin = hMargin;
            view.setLayoutParams(lp);
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Views are found first because the listener and content steps use them.
            bindViews(view);

            bindListeners();

            bindContent();

            return dialog;
        }

        /**
         * A repeated show reuses the built dialog, so content set after the first create is not
         * applied.
         */
        public NRBookCarSuccessDialog show() {
            if (dialog == null) {
                create();
            }
            dialog.show();
            return dialog;
        }

        private void bindViews(View view) {
            okButton = view.findViewById(R.id.tv_ok);
            tipText = view.findViewById(R.id.tv_tip);
        }

        private void bindListeners() {
            okButton.setOnClickListener(this::onOkClick);
        }

        private void onOkClick(View v) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        private void bindContent() {
            // From API 24 the mode flag is passed; older versions use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tipText.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
            } else {
                tipText.setText(Html.fromHtml(content));
            }
        }
    }
}
