/*
 * Displays a message and an optional icon with a single confirm button, in a dialog bound to an
 * Activity that the back key can cancel. Message, icon and listener come from the constructors or
 * the setters. The setters update the bound views at once, while values given to the four-argument
 * constructor are applied by a second bindViews call. Confirming calls the listener, if one is
 * set, and then dismisses. show() does nothing for a finishing Activity or a dialog that is
 * already showing.
 */
package com.zendalia.qhzc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.R;

public class SimpleNotificationDialog extends Dialog implements View.OnClickListener {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private String message;
    private Activity activity;
    private TextView messageText;
    private OnConfirmListener confirmListener;
    private TextView confirmButton;
    private ImageView iconImage;
    /**
     * -1 means no icon. bindViews sets an image only for positive ids, while setIconResource
     * applies whatever value it is given.
     */
    private int iconRes = -1;

    /**
     * This constructor sets the layout, binds the views and stores the activity; the others
     * delegate to it. show() and dismiss() do nothing while activity is null.
     */
    public SimpleNotificationDialog(Activity activity) {
        super(activity, R.style.SimpleDialogStyle);
        this.activity = activity;
        setContentView(R.layout.dialog_simple_notification);
        setCancelable(true);

        bindViews();
    }

    public SimpleNotificationDialog(Activity activity,
                                    OnConfirmListener confirmListener) {
        this(activity);
        this.confirmListener = confirmListener;
    }

    public SimpleNotificationDialog(Activity activity,
                                    OnConfirmListener confirmListener,
                                    String msg, @DrawableRes int iconRes) {
        this(activity);
        this.confirmListener = confirmListener;
        this.message = msg;
        this.iconRes = iconRes;
        // The first bindViews ran inside this(activity), before message and iconRes were set, so
        // this second call is what displays them; it also attaches the confirm listener again.
        bindViews();
    }

    private void bindViews() {
        messageText = (TextView) findViewById(R.id.tv_notification_dialog);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        iconImage = (ImageView) findViewById(R.id.iv_notification_dialog);

        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }
        if(iconRes > 0) {
            iconImage.setImageResource(iconRes);
        }

        confirmButton.setOnClickListener(this);
    }

    /**
     * Returns this so calls can be chained, for example before show(). It needs the views bound,
     * which every constructor does.
     */
    public SimpleNotificationDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public void setConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
        // An empty or null message is stored, but the text already shown stays unchanged.
        if(!TextUtils.isEmpty(message) && messageText != null) {
            messageText.setText(message);
        }
    }

    public void setIconResource(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
        if(iconImage != null) {
            iconImage.setImageResource(iconRes);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismiss();
                break;
        }

    }

    @Override
    public void show() {
        if (null == activity) {
            return;
        }
        // The finishing check keeps the dialog off an Activity window that is being closed.
        if ((activity instanceof Activity) && activity.isFinishing()) {
            return;
        }
        if (isShowing()) {
            return;
        }
        // A repeat show() while the dialog is visible is ignored.
        super.show();
    }

    @Override
    public void dismiss() {
        if (null == activity) {
            return;
        }
        // dismiss() is a no-op when the dialog is not showing.
        if (!isShowing()) {
            return;
        }
        super.dismiss();
    }

}
