/*
 * Builds and shows a CustomDialog through a set of convenience overloads, all of which end in one
 * of three showDialog variants. Each variant chains the builder calls for the cancel flag, title,
 * the two messages and the two buttons, then calls show() and returns the dialog. Any exception
 * while building or showing makes the method return null, so callers must null-check the result.
 * Helpers without a title argument use DEFAULT_TITLE. Single-button helpers pass null for the
 * second message and for the left button's text and listener.
 */
package qhzc.zendalia.com.util;

import android.app.Dialog;
import android.content.Context;

import qhzc.zendalia.com.widget.CustomDialog;

public class DialogUtil {
    /**
     * Title used by every overload that takes no title argument.
     */
    public static final String DEFAULT_TITLE = "温馨提示";

    /**
     * Most complete variant and the only one that calls setClickDismiss. The two flags go to the
     * left and right buttons in that order. The other two variants leave these flags at whatever
     * the builder uses by default.
     */
    public static Dialog showDialog(Context context, boolean isCancledBack, String title, String msg,
                                     String secondMsg, boolean dismissFlagLeft, boolean dismissFlagRight,
                                     String leftButtonText, String rightButtonText,
                                     CustomDialog.OnBtnCLickListener leftButtonListener,
                                     CustomDialog.OnBtnCLickListener rightButtonListener) {
        try {
            // The same isCancledBack value is passed for both arguments of setCancelable, so they
            // can never differ through this utility.
            CustomDialog dialog = new CustomDialog.Builder(context).setCancelable(isCancledBack, isCancledBack)
                    .setTitle(title).setMessage(msg).setSecondMessage(secondMsg)
                    .setClickDismiss(dismissFlagLeft, dismissFlagRight)
                    .setLeftBtn(leftButtonText, leftButtonListener)
                    .setRightBtn(rightButtonText, rightButtonListener).build();
            // show() runs inside the try, so a failure while showing also ends in the null return
            // below rather than reaching the caller.
            dialog.show();
            return dialog;

        } catch (Exception e) {
            // The exception is dropped with no logging, and null is the only signal that nothing
            // was shown.
            return null;
        }
    }

    /**
     * Same as the first variant but without setClickDismiss.
     */
    public static Dialog showDialog(Context context, boolean isCancledBack, String title,
                                     String msg, String secondMsg, String leftButtonText,
                                     String rightButtonText, CustomDialog.OnBtnCLickListener leftButtonListener,
                                     CustomDialog.OnBtnCLickListener rightButtonListener) {
        try {
            CustomDialog dialog = new CustomDialog.Builder(context).setCancelable(isCancledBack, isCancledBack)
                    .setTitle(title).setMessage(msg).setSecondMessage(secondMsg)
                    .setLeftBtn(leftButtonText, leftButtonListener)
                    .setRightBtn(rightButtonText, rightButtonListener).build();
            dialog.show();
            return dialog;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The only variant that calls setHtmlFormat4message. The flag is a boxed Boolean and is passed
     * to the builder unchanged, including when it is null.
     */
    public static Dialog showDialog(Context context, boolean isCancledBack, String title, String msg,
                                     String secondMsg, String leftButtonText,
                                     String rightButtonText, Boolean htmlFormat4message,
                                     CustomDialog.OnBtnCLickListener leftButtonListener,
                                     CustomDialog.OnBtnCLickListener rightButtonListener) {
        try {
            CustomDialog dialog = new CustomDialog.Builder(context)
                    .setCancelable(isCancledBack, isCancledBack)
                    .setTitle(title).setMessage(msg).setSecondMessage(secondMsg)
                    .setLeftBtn(leftButtonText, leftButtonListener)
                    .setRightBtn(rightButtonText, rightButtonListener)
                    .setHtmlFormat4message(htmlFormat4message)
                    .build();
            dialog.show();
            return dialog;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Cancelable single-button form. For example, a call with title "A" maps to
     * showDialog(context, true, "A", msg, null, null, text, null, listener).
     */
    public static Dialog showSingleBtnCancelable(Context context, String title, String msg,
                                                 String rightButtonText, CustomDialog.OnBtnCLickListener rightButtonListener) {
        return showDialog(context, true, title, msg, null, null, rightButtonText, null, rightButtonListener);
    }

    /**
     * Like the cancelable single-button form, but with the cancel flag false.
     */
    public static Dialog showSingleBtnNotCancelled(Context context, String title, String msg,
                                                   String rightButtonText, CustomDialog.OnBtnCLickListener rightButtonListener) {
        return showDialog(context, false, title, msg, null, null, rightButtonText, null, rightButtonListener);
    }

    /**
     * Not cancelable, uses the default title, and passes false for both click-dismiss flags
     * through the eleven-argument variant.
     */
    public static Dialog showSingleBtnNotCancelledAndDismiss(Context context, String msg,
                                                             String rightButtonText, CustomDialog.OnBtnCLickListener rightButtonListener) {
        return showDialog(context, false, DEFAULT_TITLE, msg, null, false, false, null, rightButtonText, null, rightButtonListener);
    }

    public static Dialog showSingleBtnCancelable(Context context, String msg,
                                                 String rightButtonText, CustomDialog.OnBtnCLickListener rightButtonListener) {
        return showDialog(context, true, DEFAULT_TITLE, msg, null, null, rightButtonText, null, rightButtonListener);
    }

    public static Dialog showSingleBtnNotCancelled(Context context, String msg,
                                                   String rightButtonText, CustomDialog.OnBtnCLickListener rightButtonListener) {
        return showDialog(context, false, DEFAULT_TITLE, msg, null, null, rightButtonText, null, rightButtonListener);
    }

    /**
     * Two-button form with a caller title. The second message is always null.
     */
    public static Dialog showDoubleBtnCancelable(Context context, String title, String msg,
                                                 String leftButtonText, String rightButtonText,
                                                 CustomDialog.OnBtnCLickListener leftButtonListener,
                                                 CustomDialog.OnBtnCLickListener rightButtonListener) {
        return showDialog(context, true, title, msg, null, leftButtonText, rightButtonText, leftButtonListener, rightButtonListener);
    }

    public static Dialog showDoubleBtnNotCancelled(Context context, String title, String msg,
                                                   String leftButtonText, String rightButtonText,
                                                   CustomDialog.OnBtnCLickListener leftButtonListener,
                                                   CustomDialog.OnBtnCLickListener rightButtonListener) {
        return showDialog(context, false, title, msg, null, leftButtonText, rightButtonText, leftButtonListener, rightButtonListener);
    }

    /**
     * Two-button form that is not cancelable and forwards the HTML flag through the ten-argument
     * variant.
     */
    public static Dialog showDoubleBtnNotCancelled(Context context, String title, String msg,
                                                   String leftButtonText, String rightButtonText, Boolean htmlFormat4message,
                                                   CustomDialog.OnBtnCLickListener leftButtonListener,
                                                   CustomDialog.OnBtnCLickListener rightButtonListener) {
        return showDialog(context, false, title, msg, null, leftButtonText, rightButtonText, htmlFormat4message, leftButtonListener, rightButtonListener);
    }

    public static Dialog showDoubleBtnCancelable(Context context, String msg,
                                                 String leftButtonText, String rightButtonText,
                                                 CustomDialog.OnBtnCLickListener leftButtonListener,
                                                 CustomDialog.OnBtnCLickListener rightButtonListener) {
        return showDialog(context, true, DEFAULT_TITLE, msg, null, leftButtonText, rightButtonText, leftButtonListener, rightButtonListener);
    }

    public static Dialog showDoubleBtnNotCancelled(Context context, String msg,
                                                   String leftButtonText, String rightButtonText,
                                                   CustomDialog.OnBtnCLickListener leftButtonListener,
                                                   CustomDialog.OnBtnCLickListener rightButtonListener) {
        return showDialog(context, false, DEFAULT_TITLE, msg, null, leftButtonText, rightButtonText, leftButtonListener, rightButtonListener);
    }

    /**
     * Two-button form that is not cancelable, uses the default title, and passes false for both
     * click-dismiss flags.
     */
    public static Dialog showDoubleBtnNotCancelledAndDismiss(Context context, String msg,
                                                             String leftButtonText, String rightButtonText,
                                                             CustomDialog.OnBtnCLickListener leftButtonListener,
                                                             CustomDialog.OnBtnCLickListener rightButtonListener) {
        return showDialog(context, false, DEFAULT_TITLE, msg, null, false, false, leftButtonText, rightButtonText, leftButtonListener, rightButtonListener);
    }
}
