/*
 * A CountDownTimer that writes the text prefix and the remaining whole seconds into a TextView on
 * each tick, and dismisses a dialog when the time runs out.
 */
package qhzc.zendalia.com.util;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.TextView;

import qhzc.zendalia.com.widget.CustomDialog;

/**
 * 倒计时显示，结束时关闭对话框
 */

public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;
    private String txt;
    private CustomDialog dialog;

    /**
     * @param dialog1           倒计时结束时关闭的对话框
     * @param txt               显示的文字前缀
     * @param textView          显示倒计时的控件
     * @param millisInFuture    倒计时总毫秒数
     * @param countDownInterval 间隔多少毫秒
     */
    public CountDownTimerUtils(CustomDialog dialog1, String txt, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.txt = txt;
        this.dialog = dialog1;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates; with 4,800 ms left and prefix "Resend", the view shows
        // "Resend(4s)".
        mTextView.setText(txt + "(" + (millisUntilFinished / 1000) + "s)");
    }

    @Override
    public void onFinish() {
        // The dialog may be null, and dismiss is called only while it is still showing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }
}
