/*
 * Shows a message with cancel and confirm buttons in a dialog that neither the back key nor
 * outside taps can cancel. Callers fill the texts through showWithButtons or showMessage, and each
 * of these shows the dialog. Confirm calls the listener and then dismisses; cancel only dismisses.
 */
package com.zendalia.qhzc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;

public class SimpleTextDialog extends Dialog implements View.OnClickListener {

    public interface EventListener {
        void onConfirm();
    }

    private EventListener listener;

    private TextView messageText;
    private TextView cancelButton;
    private TextView confirmButton;

    public SimpleTextDialog(Context context, EventListener eventListener) {
        super(context, R.style.SimpleDialogStyle);
        this.listener = eventListener;
        setContentView(R.layout.dialog_simple_text);
        setCancelable(false);
        bindViews();
    }

    private void bindViews() {
        messageText = (TextView)findViewById(R.id.msg_text);
        cancelButton = (TextView)findViewById(R.id.cancel_btn);
        confirmButton = (TextView)findViewById(R.id.confirm_btn);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Sets all three texts before showing, so these labels replace the layout's defaults and
     * remain for later showMessage calls.
     */
    public void showWithButtons(String msg, String cancelBtnText, String confirmBtnText) {
        messageText.setText(msg);
        cancelButton.setText(cancelBtnText);
        confirmButton.setText(confirmBtnText);
        show();
    }

    /**
     * Keeps whatever button labels were set before, or the layout's defaults if none were.
     */
    public void showMessage(String msg) {
        messageText.setText(msg);
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.confirm_btn:
                // listener is used without a null check, so the constructor must receive one for
                // confirm to work.
                listener.onConfirm();
                dismiss();
                break;
        }
    }

}
