/*
 * Every dialog variant ends in the eleven-argument showDialog, which chains CustomDialog.Builder
 * and returns the dialog already shown, so the caller can keep it to dismiss later. The shorter
 * variants differ only in what they fix: whether back can cancel, whether there is a title or
 * second message, and whether there is a left button. The loading calls take a different path and
 * keep no handle, since closing one needs no reference to it.
 */
package qhzc.zendalia.com.util;

import android.content.Context;

import app.util.LoadingDialog;
import qhzc.zendalia.com.widget.CustomDialog;
import qhzc.zendalia.com.widget.CustomDialog.OnBtnCLickListener;

/**
 * The module's dialogs, built on CustomDialog: a title, a message, a second message and up to
 * two buttons (a null text hides its button), plus the loading dialog. The many names are the
 * ones the screens call; each forwards to showDialog or to app.util.LoadingDialog.
 */
public class DialogUtils {

    public static CustomDialog showDialog(Context context, boolean cancelable, String title, String message,
                                          String secondMessage, boolean leftDismiss, boolean rightDismiss,
                                          String left, String right,
                                          OnBtnCLickListener leftListener, OnBtnCLickListener rightListener) {
        return new CustomDialog.Builder(context)
                .setCancelable(cancelable, cancelable)
                .setTitle(title)
                .setMessage(message)
                .setSecondMessage(secondMessage)
                .setClickDismiss(leftDismiss, rightDismiss)
                .setLeftBtn(left, leftListener)
                .setRightBtn(right, rightListener)
                .show();
    }

    /**
     * Same arguments and result as showDialog; only the name differs for the screens that call it.
     */
    public static CustomDialog showTipDialog(Context context, boolean cancelable, String title, String message,
                                             String secondMessage, boolean leftDismiss, boolean rightDismiss,
                                             String left, String right,
                                             OnBtnCLickListener leftListener, OnBtnCLickListener rightListener) {
        return showDialog(context, cancelable, title, message, secondMessage, leftDismiss, rightDismiss,
                left, right, leftListener, rightListener);
    }

    /**
     * Same arguments and result as showDialog; only the name differs for the screens that call it.
     */
    public static CustomDialog showConfirmDialog(Context context, boolean cancelable, String title, String message,
                                                 String secondMessage, boolean leftDismiss, boolean rightDismiss,
                                                 String left, String right,
                                                 OnBtnCLickListener leftListener, OnBtnCLickListener rightListener) {
        return showDialog(context, cancelable, title, message, secondMessage, leftDismiss, rightDismiss,
                left, right, leftListener, rightListener);
    }

    /** Two buttons with a title; back closes it. */
    public static CustomDialog showDialog(Context context, String title, String message, String left, String right,
                                          OnBtnCLickListener leftListener, OnBtnCLickListener rightListener) {
        // No second message, and both buttons close the dialog when tapped.
        return showDialog(context, true, title, message, null, true, true, left, right, leftListener, rightListener);
    }

    /** Two buttons, no title; back closes it. */
    public static CustomDialog showDialog(Context context, String message, String left, String right,
                                          OnBtnCLickListener leftListener, OnBtnCLickListener rightListener) {
        // For example showDialog(ctx, "Delete?", "No", "Yes", l, r) shows no title, "No" on the
        // left, "Yes" on the right, and back closes it.
        return showDialog(context, null, message, left, right, leftListener, rightListener);
    }

    public static CustomDialog showConfirmDialog(Context context, String message, String left, String right,
                                                 OnBtnCLickListener leftListener, OnBtnCLickListener rightListener) {
        // Identical to the two-button showDialog without a title.
        return showDialog(context, null, message, left, right, leftListener, rightListener);
    }

    /** Two buttons that must be answered: back and a touch outside do not close it. */
    public static CustomDialog showForceDialog(Context context, String message, String left, String right,
                                               OnBtnCLickListener leftListener, OnBtnCLickListener rightListener) {
        // Differs from the two-button showDialog only in passing false for cancelable.
        return showDialog(context, false, null, message, null, true, true, left, right, leftListener, rightListener);
    }

    public static CustomDialog showAlertDialog(Context context, String title, String message, String button,
                                               OnBtnCLickListener listener) {
        // The single button goes on the right; the left text and listener are null, so no left
        // button appears.
        return showDialog(context, true, title, message, null, true, true, null, button, null, listener);
    }

    /** One button, no title; back closes it. */
    public static CustomDialog showDialog(Context context, String message, String button, OnBtnCLickListener listener) {
        // A null title is passed on; the one-button names below all land here.
        return showAlertDialog(context, null, message, button, listener);
    }

    /**
     * Another name for the one-button dialog without a title.
     */
    public static CustomDialog showTipDialog(Context context, String message, String button, OnBtnCLickListener listener) {
        return showDialog(context, message, button, listener);
    }

    public static CustomDialog showMessageDialog(Context context, String message, String button, OnBtnCLickListener listener) {
        return showDialog(context, message, button, listener);
    }

    public static CustomDialog showAlert(Context context, String message, String button, OnBtnCLickListener listener) {
        return showDialog(context, message, button, listener);
    }

    public static CustomDialog showSingleButtonDialog(Context context, String message, String button,
                                                      OnBtnCLickListener listener) {
        return showDialog(context, message, button, listener);
    }

    /**
     * show and showLoading are the same call; the flag decides whether the loading dialog can be
     * cancelled.
     */
    public static void show(Context context, boolean cancelable) {
        LoadingDialog.showLoadingCancelable(context, cancelable);
    }

    public static void showLoading(Context context, boolean cancelable) {
        LoadingDialog.showLoadingCancelable(context, cancelable);
    }

    /**
     * Takes no context; it closes the one loading dialog that LoadingDialog keeps.
     */
    public static void dismiss() {
        LoadingDialog.dismissLoading();
    }
}
