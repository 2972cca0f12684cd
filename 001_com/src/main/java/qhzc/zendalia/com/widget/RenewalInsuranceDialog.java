/*
 * Shows a title-less insurance renewal prompt whose message lists the policy's start and end time,
 * with two buttons. The builder stores the insurance response and two listeners. create() inflates
 * the layout, wires both buttons and formats the dates into the message. The dialog cannot be
 * cancelled by back or by an outside touch, so it closes only through a button, and each button
 * dismisses it before calling its listener.
 */
package qhzc.zendalia.com.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import qhzc.zendalia.com.model.ContinueOrderInsuranceResp;
import qhzc.zendalia.com.mylibrary.R;
import app.util.DateUtils;

public class RenewalInsuranceDialog extends Dialog {

    public RenewalInsuranceDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class RenewalInsuranceDialogBuilder {
        private final Context context;
        private ContinueOrderInsuranceResp insurance;
        private OnRenewalClickListener leftListener;
        private OnRenewalClickListener rightListener;
        private RenewalInsuranceDialog dialog;

        public RenewalInsuranceDialogBuilder(Context context) {
            this.context = context;
        }

        public RenewalInsuranceDialogBuilder setInsurance(ContinueOrderInsuranceResp insurance) {
            this.insurance = insurance;
            return this;
        }

        public RenewalInsuranceDialogBuilder setLeftListener(OnRenewalClickListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        public RenewalInsuranceDialogBuilder setRightListener(OnRenewalClickListener rightListener) {
            this.rightListener = rightListener;
            return this;
        }

        /**
         * Creates the dialog only once. Later calls show the same dialog, so insurance data set
         * after the first create() does not appear.
         */
        public RenewalInsuranceDialog show() {
            if (dialog == null) create();
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            return dialog;
        }

        public RenewalInsuranceDialog create() {
            dialog = new RenewalInsuranceDialog(context, R.style.AlertDialogStyle);
            View dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pub_dialog_renewal_insurance, null);

            dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView tvMessage = dialogView.findViewById(R.id.tv_message);
            TextView tvLeft = dialogView.findViewById(R.id.tv_left);
            TextView tvRight = dialogView.findViewById(R.id.tv_right);
            tvLeft.setOnClickListener(this::onLeftClick);
            tvRight.setOnClickListener(this::onRightClick);

            // Stays empty if insurance is null or either date fails to format, because the
            // exception skips the whole assignment; the message view then shows nothing rather
            // than half the text.
            String message = "";
            try {
                // Each date is converted from DateUtils.SOURCE_PATTERN to year-month-day
                // hours:minutes, giving one labelled line for the start and one for the end.
                message = "起保时间：" + DateUtils.formatDate(insurance.getStartDate(), DateUtils.SOURCE_PATTERN, "yyyy-MM-dd HH:mm")
                        + "\n保障期限：" + DateUtils.formatDate(insurance.getEndDate(), DateUtils.SOURCE_PATTERN, "yyyy-MM-dd HH:mm");
            } catch (Exception e) {
            }
            tvMessage.setText(message);

            return dialog;
        }

        private void onLeftClick(View view) {
            // Dismisses before calling the listener, which receives the closed dialog and the
            // clicked view.
            dialog.dismiss();
            if (leftListener != null) {
                leftListener.onClick(dialog, view);
            }
        }

        /**
         * Same order as the left button: dismiss first, then the optional listener.
         */
        private void onRightClick(View view) {
            dialog.dismiss();
            if (rightListener != null) {
                rightListener.onClick(dialog, view);
            }
        }
    }

    public interface OnRenewalClickListener {
        void onClick(RenewalInsuranceDialog dialog, View view);
    }
}
