/*
 * Collects a numeric message code and runs a 60-second resend countdown. show() starts the
 * countdown through a Handler runnable that reposts itself each second and updates countdownButton
 * until secondsLeft becomes COUNTDOWN_DONE. After that, tapping the button asks the listener to
 * resend and closes the dialog. Confirm, or the keyboard's Done action, goes through submitCode,
 * which forwards only codes of four or more digits and otherwise shows an error toast. dismiss()
 * clears pending Handler callbacks so the countdown stops. With a null context the views are never
 * bound, and show() and dismiss() return early.
 */
package com.zendalia.qhzc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.regex.Pattern;

public class CheckCodeDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = CheckCodeDialog.class.getSimpleName();

    public interface EventListener {
        void onCodeConfirmed(String messageCode);
        void onResendRequested();
    }

    private static final int COUNTDOWN_SECONDS = 60;
    /**
     * Sentinel stored in secondsLeft once the countdown has finished; only this value enables the
     * resend tap.
     */
    private static final int COUNTDOWN_DONE = -1;

    private Context context;

    /**
     * Created on the constructing thread, so the countdown runnable runs on that thread's looper.
     */
    private Handler handler = new Handler();
    private int secondsLeft = COUNTDOWN_SECONDS;
    private EventListener eventListener;

    private EditText codeInput;
    private TextView countdownButton;
    private TextView cancelButton;
    private TextView confirmButton;

    private InputMethodManager inputMethodManager;

    public CheckCodeDialog(Context context, @Nullable EventListener eventListener) {
        super(context, R.style.SimpleDialogStyle);
        this.eventListener = eventListener;
        setContentView(R.layout.dialog_checkcode);
        // The back key cannot close it; only cancel, a valid confirm or a resend tap do.
        setCancelable(false);
        // Returning here leaves context null and the views unbound, which is why show() and
        // dismiss() check context first.
        if (context == null) {
            return;
        }
        this.context = context;

        bindViews();
    }

    private void bindViews() {
        countdownButton = (TextView)findViewById(R.id.tv_checkcodedialog_countdown);
        codeInput = (EditText)findViewById(R.id.et_checkcodedialog_messagecode);

        cancelButton = (TextView)findViewById(R.id.cancel_btn);
        confirmButton = (TextView)findViewById(R.id.confirm_btn);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitCode();
                    return true;
                }
                return false;
            }
        });

        countdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the countdown runs. With a null listener the button does
                // nothing, even after the countdown ends.
                if (secondsLeft == COUNTDOWN_DONE && eventListener != null) {
                    eventListener.onResendRequested();
                    CheckCodeDialog.this.dismiss();
                }
            }
        });


        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The keyboard is requested only once the window is showing, as an implicit
                // request, and only when the input method manager reports itself active.
                inputMethodManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null && inputMethodManager.isActive()) {
                    inputMethodManager.showSoftInput(codeInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.confirm_btn:
                submitCode();
                break;
        }
    }

    private void submitCode() {
        if(codeInput.getText() == null) {
            showInvalidCodeToast();
            return;
        }
        String messageCode = codeInput.getText().toString();
        // matches() needs the whole string to be ASCII digits, and the length check adds a minimum
        // of four. So "1234" passes, while "123" or "12a4" raise the toast; there is no upper
        // limit.
        if (!TextUtils.isEmpty(messageCode) && messageCode.length() >= 4 && isValidCode(messageCode)) {
            if (eventListener != null) {
                eventListener.onCodeConfirmed(messageCode);
            }
            // The dialog is dismissed even without a listener, so a valid code always closes it.
            CheckCodeDialog.this.dismiss();
        } else {
            showInvalidCodeToast();
        }
    }

    private boolean isValidCode(String messageCode) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(messageCode).matches();
    }

    private void showInvalidCodeToast() {
        ToastUtils.makeToast(context, context.getResources().getString(R.string.type_code_error));
    }

    private void startCountdown() {
        secondsLeft = COUNTDOWN_SECONDS;
        // The first tick runs on the next loop pass rather than a second later, so the label shows
        // 60 at once.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The tick stops here only when context is null and the dialog is not showing.
                if ((context == null && !isShowing())) {
                    return;
                }

                if (secondsLeft == COUNTDOWN_DONE) {
                    return;
                }

                // Trace: the label shows 60, 59, and so on down to 1 at one-second steps. After 1
                // is shown, secondsLeft drops to 0, the label switches to the get-code text and
                // secondsLeft becomes COUNTDOWN_DONE.
                countdownButton.setText(secondsLeft + context.getResources().getString(R.string.message_code_countdown));
                secondsLeft--;
                if (secondsLeft == 0) {
                    countdownButton.setText(context.getResources().getString(R.string.get_messagecode));
                    secondsLeft = COUNTDOWN_DONE;
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    @Override
    public void show() {
        if (null == context) {
            return;
        }
        // Showing over a finishing Activity is skipped. A repeat show() while the dialog is
        // visible also returns, so a running countdown is not restarted.
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return;
        }
        if (isShowing()) {
            return;
        }
        super.show();
        // Each real show resets secondsLeft to 60 and starts a fresh countdown.
        startCountdown();
    }

    @Override
    public void dismiss() {
        if (null == context) {
            return;
        }
        if (!isShowing()) {
            return;
        }
        // Removing all callbacks stops the countdown runnable. secondsLeft keeps its value until
        // the next show resets it.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

}
