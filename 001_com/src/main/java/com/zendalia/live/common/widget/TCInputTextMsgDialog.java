/*
 * Builds a single row in code inside onCreate: a danmu check box, a text field that stretches, and
 * a send button. On send it passes the trimmed text and the check box state to the listener given
 * through setmOnTextSendListener, then clears the field and closes.
 */
package com.zendalia.live.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The live room's message box: text, a danmaku switch and a send button.
 */
public class TCInputTextMsgDialog extends Dialog {
    /**
     * Set from outside. While it is null, pressing send does nothing and the dialog stays open.
     */
    private OnTextSendListener mOnTextSendListener;

    public TCInputTextMsgDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        mOnTextSendListener = onTextSendListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        final CheckBox danmuBox = new CheckBox(getContext());
        danmuBox.setText("弹幕");
        final EditText messageEt = new EditText(getContext());
        Button sendButton = new Button(getContext());
        sendButton.setText("发送");
        layout.addView(danmuBox);
        // Width 0 with weight 1 lets the text field take all the width that the check box and
        // button leave.
        layout.addView(messageEt, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(sendButton);
        setContentView(layout);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = messageEt.getText().toString().trim();
                // Input made only of spaces trims to empty and is not sent; the field keeps what
                // was typed and the dialog stays open.
                if (msg.length() > 0 && mOnTextSendListener != null) {
                    mOnTextSendListener.onTextSend(msg, danmuBox.isChecked());
                    // Clears the field before dismissing, so the box starts empty if this dialog
                    // is shown again.
                    messageEt.setText("");
                    dismiss();
                }
            }
        });
    }

    public interface OnTextSendListener {
        /**
         * tanmuOpen carries the check box state at the moment of sending.
         */
        void onTextSend(String msg, boolean tanmuOpen);
    }
}
