/*
 * Shows a bottom-anchored, full-width notice dialog with optional message text and two controls
 * that both just close it. The Builder stores the message. build() inflates the layout, sizes it
 * to the display width, binds the views, attaches the click handlers and fills the text. bindViews
 * runs first because the other two steps use its fields. No callback reaches the caller; both
 * controls only dismiss the dialog.
 */
package qhzc.zendalia.com.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.base.BaseDialog;

import qhzc.zendalia.com.mylibrary.R;

/**
 * 微信授权失败提示框
 */
public class WxAuthErrorDialog extends BaseDialog {
    public WxAuthErrorDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private WxAuthErrorDialog dialog;
        private ImageView cancelButton;
        private Button okButton;
        private TextView contentView;
        private String message;

        /**
         * Null or empty text leaves the layout's own text unchanged, because fillContent skips it.
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder(Context baseActivity) {
            this.context = baseActivity;
        }

        public WxAuthErrorDialog build() {
            dialog = new WxAuthErrorDialog(context, R.style.AlertDialogStyle);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            View content = LayoutInflater.from(context).inflate(R.layout.pub_dialog_wx_auth_error, null);
            dialog.setContentView(content);

            // Read after setContentView because a view inflated with a null parent has no layout
            // params until it is attached. The width is then set to the screen width in pixels.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
            marginLayoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
            content.setLayoutParams(marginLayoutParams);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }
            bindViews(content);
            bindListeners();
            fillContent();
            return dialog;
        }

        private void fillContent() {
            if (!TextUtils.isEmpty(message)) {
                contentView.setText(message);
            }
        }

        private void bindListeners() {
            cancelButton.setOnClickListener(this::onCancelClick);
            okButton.setOnClickListener(this::onOkClick);
        }

        private void onCancelClick(View v) {
            // Dismisses only when the dialog exists and is showing, so a repeated tap after it has
            // closed does nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * The OK control behaves exactly like cancel.
         */
        private void onOkClick(View v) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        private void bindViews(View content) {
            okButton = (Button) content.findViewById(R.id.tv_ok);
            cancelButton = (ImageView) content.findViewById(R.id.iv_cancel);
            contentView = (TextView) content.findViewById(R.id.tv_content);
        }
    }
}
