/*
 * Builds and shows CustomAlertDialog instances with a title, a message, an optional second message
 * and up to two buttons. Three core methods build the dialog: showDialogWithButtons;
 * showDialogFull, which also sets whether each button dismisses the dialog; and
 * showDialogWithFlag, which also passes a flag to setMessageHtml. Each core method returns the
 * shown dialog, or null if building or showing throws. The remaining methods forward to a core
 * method or to another wrapper, mostly fixing cancelability, the title or unused button slots.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;

import qhzc.zendalia.com.widget.CustomAlertDialog;

/**
 * 封装对话框公共函数
 */

public class DialogUtils {
    /**
     * 默认对话框标题
     */
    public static final String DEFAULT_TITLE = "温馨提示";

    /**
     * The single cancelable value is passed as both setCancelable arguments, so the two cancel
     * settings are always on or off together. This method does not call setDismissOnButtonClick.
     * Any exception is swallowed and returns null, so callers must null-check the result before
     * using it.
     */
    public static Dialog showDialogWithButtons(Context ctx, boolean cancelable,
                                                String title, String message, String secondMessage,
                                                String left, final String right,
                                                final CustomAlertDialog.OnButtonClickListener leftListener,
                                                final CustomAlertDialog.OnButtonClickListener rightListener) {
        try {
            CustomAlertDialog dialog = new CustomAlertDialog.CustomAlertDialogBuilder(ctx)
                    .setCancelable(cancelable, cancelable).setTitle(title).setMessage(message)
                    .setSecondMessage(secondMessage).setLeftButton(left, leftListener)
                    .setRightButton(right, rightListener).create();
            dialog.show();
            return dialog;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as showDialogWithButtons plus setDismissOnButtonClick(leftAutoDismiss,
     * rightAutoDismiss). Wrappers that pass false for both keep the dialog on screen after a
     * click, so the listener or caller has to close it.
     */
    public static Dialog showDialogFull(Context ctx, boolean cancelable,
                                         String title, String message, String secondMessage,
                                         boolean leftAutoDismiss, boolean rightAutoDismiss,
                                         String left, final String right,
                                         final CustomAlertDialog.OnButtonClickListener leftListener,
                                         final CustomAlertDialog.OnButtonClickListener rightListener) {
        try {
            CustomAlertDialog dialog = new CustomAlertDialog.CustomAlertDialogBuilder(ctx)
                    .setCancelable(cancelable, cancelable).setTitle(title).setMessage(message)
                    .setSecondMessage(secondMessage).setDismissOnButtonClick(leftAutoDismiss, rightAutoDismiss)
                    .setLeftButton(left, leftListener).setRightButton(right, rightListener).create();
            dialog.show();
            return dialog;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Same as showDialogWithButtons plus setMessageHtml. The Boolean flag object is passed to
     * setMessageHtml unchanged.
     */
    public static Dialog showDialogWithFlag(Context ctx, boolean cancelable,
                                             String title, String message, String secondMessage,
                                             String left, final String right,
                                             Boolean flag,
                                             final CustomAlertDialog.OnButtonClickListener leftListener,
                                             final CustomAlertDialog.OnButtonClickListener rightListener) {
        try {

            CustomAlertDialog dialog = new CustomAlertDialog.CustomAlertDialogBuilder(ctx)
                    .setCancelable(cancelable, cancelable).setTitle(title).setMessage(message)
                    .setSecondMessage(secondMessage).setLeftButton(left, leftListener)
                    .setRightButton(right, rightListener).setMessageHtml(flag).create();
            dialog.show();
            return dialog;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 显示一个只有一个按钮的提示对话框,并且按钮处于文字中间
     * 默认支持返回键和外部区域取消
     */
    public static Dialog showPositiveDialog(Context ctx, String title, String message,
                                            String buttonText, CustomAlertDialog.OnButtonClickListener rightListener) {
        // The left text and left listener are null, and the single button's text and listener go
        // into the right-hand slot.
        return showDialogWithButtons(ctx, true, title, message, null, null, buttonText, null, rightListener);
    }

    /**
     * 显示一个只有一个按钮的提示对话框,并且按钮处于文字中间
     * 不支持返回键和外部区域取消
     */
    public static Dialog showPositiveDialogNoCancel(Context ctx, String title, String message,
                                            String buttonText, CustomAlertDialog.OnButtonClickListener rightListener) {
        // Differs from showPositiveDialog only in passing false for cancelable.
        return showDialogWithButtons(ctx, false, title, message, null, null, buttonText, null, rightListener);
    }

    /**
     * 显示一个标题固定为'温馨提示'的，只有一个关闭按钮（不支持返回键）的对话框
     */
    public static Dialog showWarningDialog(Context ctx, String message, String buttonText,
                                           CustomAlertDialog.OnButtonClickListener rightListener) {
        // Goes through showDialogFull with both auto-dismiss flags false, so a click on the button
        // does not close the dialog itself. That differs from showNonCancelableWarningDialog,
        // which uses showDialogWithButtons and never sets dismiss-on-click.
        return showDialogFull(ctx, false, DEFAULT_TITLE, message, null,
                false, false, null, buttonText, null, rightListener);
    }


    /**
     * 显示一个标题固定为'温馨提示'的，带一个关闭按钮，支持返回键的对话框
     */
    public static Dialog showCancelableWarningDialog(Context ctx, String message, String buttonText,
                                                     CustomAlertDialog.OnButtonClickListener rightListener) {
        // Cancelable counterpart of showNonCancelableWarningDialog, with the same fixed title and
        // one right-hand button.
        return showDialogWithButtons(ctx, true, DEFAULT_TITLE, message, null, null, buttonText, null, rightListener);
    }

    /**
     * 显示一个标题固定为'温馨提示'的，带一个关闭按钮，不支持返回键的对话框
     */
    public static Dialog showNonCancelableWarningDialog(Context ctx, String message, String buttonText,
                                                        CustomAlertDialog.OnButtonClickListener rightListener) {
        return showDialogWithButtons(ctx, false, DEFAULT_TITLE, message, null, null, buttonText, null, rightListener);
    }

    /**
     * 显示带两个按钮，支持返回键的对话框
     */
    public static Dialog showTitledDialog(Context ctx, String title, String message,
                                          String buttonLeft, String buttonRight,
                                          CustomAlertDialog.OnButtonClickListener leftListener,
                                          CustomAlertDialog.OnButtonClickListener rightListener) {
        // Two-button form with the caller's title and no second message.
        return showDialogWithButtons(ctx, true, title, message, null,
                buttonLeft, buttonRight, leftListener, rightListener);
    }

    /**
     * 显示带两个按钮，不支持返回键的对话框
     */
    public static Dialog showNonCancelableTitledDialog(Context ctx, String title, String message,
                                                       String buttonLeft, String buttonRight,
                                                       CustomAlertDialog.OnButtonClickListener leftListener,
                                                       CustomAlertDialog.OnButtonClickListener rightListener) {
        // Same as showTitledDialog but with cancelable false.
        return showDialogWithButtons(ctx, false, title, message, null,
                buttonLeft, buttonRight, leftListener, rightListener);
    }

    /**
     * 显示带两个按钮，不支持返回键的对话框(带 flag 判断内容是否支持html)
     */
    public static Dialog showTitledDialogWithFlag(Context ctx, String title, String message,
                                                  String buttonLeft, String buttonRight, Boolean flag,
                                                  CustomAlertDialog.OnButtonClickListener leftListener,
                                                  CustomAlertDialog.OnButtonClickListener rightListener) {
        // The only wrapper over showDialogWithFlag, and it fixes cancelable to false.
        return showDialogWithFlag(ctx, false, title, message, null,
                buttonLeft, buttonRight, flag, leftListener, rightListener);
    }

    /**
     * 显示一个支持返回键取消，按钮可带有特定功能(比如拨打电话，跳转去其他页面等)的 Dialog
     */
    public static Dialog showWarningDialogWithButtons(Context ctx, String message, String buttonLeft,
                                                      String buttonRight,
                                                      CustomAlertDialog.OnButtonClickListener leftListener,
                                                      CustomAlertDialog.OnButtonClickListener rightListener) {
        // Two buttons under DEFAULT_TITLE, cancelable, and no dismiss-on-click setting.
        return showDialogWithButtons(ctx, true, DEFAULT_TITLE, message, null,
                buttonLeft, buttonRight, leftListener, rightListener);
    }

    /**
     * 显示一个不支持返回键取消，按钮可带有特定功能(比如拨打电话，跳转去其他页面等)的 Dialog
     */
    public static Dialog showNonCancelableWarningDialogWithButtons(Context ctx, String message, String buttonLeft,
                                                                   String buttonRight,
                                                                   CustomAlertDialog.OnButtonClickListener leftListener,
                                                                   CustomAlertDialog.OnButtonClickListener rightListener) {
        // Same as showWarningDialogWithButtons but with cancelable false.
        return showDialogWithButtons(ctx, false, DEFAULT_TITLE, message, null,
                buttonLeft, buttonRight, leftListener, rightListener);
    }


    /**
     * 显示一个标题固定为'温馨提示'的带两个不同的交互按钮
     * false, false：点击按钮后都不会销毁该 dialog
     */
    public static Dialog showTitleWarningDialog(Context ctx, String title, String buttonLeft,
                                                String buttonRight,
                                                CustomAlertDialog.OnButtonClickListener leftListener,
                                                CustomAlertDialog.OnButtonClickListener rightListener) {
        // The title parameter is passed as the message, so the displayed title is always
        // DEFAULT_TITLE. Both buttons have auto-dismiss off and the dialog cannot be cancelled.
        return showDialogFull(ctx, false, DEFAULT_TITLE, title, null,
                false, false, buttonLeft, buttonRight, leftListener, rightListener);
    }


    /*
     * The names other screens call these dialogs by. Each forwards to the helper above that has
     * the same arguments and behaviour.
     */

    public static Dialog showAlertDialog(Context ctx, String title, String message, String buttonText,
                                         CustomAlertDialog.OnButtonClickListener listener) {
        // The titled showAlertDialog, showMessageDialog and showTipDialog behave exactly as
        // showPositiveDialog: cancelable, with one right-hand button.
        return showPositiveDialog(ctx, title, message, buttonText, listener);
    }

    public static Dialog showMessageDialog(Context ctx, String title, String message, String buttonText,
                                           CustomAlertDialog.OnButtonClickListener listener) {
        // Identical to the titled showAlertDialog.
        return showPositiveDialog(ctx, title, message, buttonText, listener);
    }

    public static Dialog showTipDialog(Context ctx, String title, String message, String buttonText,
                                       CustomAlertDialog.OnButtonClickListener listener) {
        // Identical to the titled showAlertDialog.
        return showPositiveDialog(ctx, title, message, buttonText, listener);
    }

    /**
     * This overload takes no title, so it shows DEFAULT_TITLE. It is cancelable, like
     * showCancelableWarningDialog.
     */
    public static Dialog showAlertDialog(Context ctx, String message, String buttonText,
                                         CustomAlertDialog.OnButtonClickListener listener) {
        return showCancelableWarningDialog(ctx, message, buttonText, listener);
    }

    public static Dialog showNoticeDialog(Context ctx, String message, String buttonText,
                                          CustomAlertDialog.OnButtonClickListener listener) {
        // Same behaviour as the untitled showAlertDialog.
        return showCancelableWarningDialog(ctx, message, buttonText, listener);
    }

    public static Dialog showTipDialog(Context ctx, String message, String buttonText,
                                       CustomAlertDialog.OnButtonClickListener listener) {
        // Same behaviour as the untitled showAlertDialog.
        return showCancelableWarningDialog(ctx, message, buttonText, listener);
    }

    public static Dialog showSingleButtonDialog(Context ctx, String message, String buttonText,
                                                CustomAlertDialog.OnButtonClickListener listener) {
        // Non-cancelable and one button, without the auto-dismiss override that showWarningDialog
        // applies.
        return showNonCancelableWarningDialog(ctx, message, buttonText, listener);
    }

    /**
     * showConfirmDialog, showDialog and showActionDialog are the same cancelable two-button dialog
     * under DEFAULT_TITLE.
     */
    public static Dialog showConfirmDialog(Context ctx, String message, String buttonLeft, String buttonRight,
                                           CustomAlertDialog.OnButtonClickListener leftListener,
                                           CustomAlertDialog.OnButtonClickListener rightListener) {
        return showWarningDialogWithButtons(ctx, message, buttonLeft, buttonRight, leftListener, rightListener);
    }

    public static Dialog showDialog(Context ctx, String message, String buttonLeft, String buttonRight,
                                    CustomAlertDialog.OnButtonClickListener leftListener,
                                    CustomAlertDialog.OnButtonClickListener rightListener) {
        return showWarningDialogWithButtons(ctx, message, buttonLeft, buttonRight, leftListener, rightListener);
    }

    public static Dialog showActionDialog(Context ctx, String message, String buttonLeft, String buttonRight,
                                          CustomAlertDialog.OnButtonClickListener leftListener,
                                          CustomAlertDialog.OnButtonClickListener rightListener) {
        return showWarningDialogWithButtons(ctx, message, buttonLeft, buttonRight, leftListener, rightListener);
    }

    /**
     * showForceDialog and showUncancelableConfirmDialog are the non-cancelable form of the
     * two-button dialog under DEFAULT_TITLE.
     */
    public static Dialog showForceDialog(Context ctx, String message, String buttonLeft, String buttonRight,
                                         CustomAlertDialog.OnButtonClickListener leftListener,
                                         CustomAlertDialog.OnButtonClickListener rightListener) {
        return showNonCancelableWarningDialogWithButtons(ctx, message, buttonLeft, buttonRight, leftListener, rightListener);
    }

    public static Dialog showUncancelableConfirmDialog(Context ctx, String message, String buttonLeft, String buttonRight,
                                                       CustomAlertDialog.OnButtonClickListener leftListener,
                                                       CustomAlertDialog.OnButtonClickListener rightListener) {
        return showNonCancelableWarningDialogWithButtons(ctx, message, buttonLeft, buttonRight, leftListener, rightListener);
    }

    /**
     * Cancelable two-button dialog with the caller's own title.
     */
    public static Dialog showTitledConfirmDialog(Context ctx, String title, String message,
                                                 String buttonLeft, String buttonRight,
                                                 CustomAlertDialog.OnButtonClickListener leftListener,
                                                 CustomAlertDialog.OnButtonClickListener rightListener) {
        return showTitledDialog(ctx, title, message, buttonLeft, buttonRight, leftListener, rightListener);
    }

    public static Dialog showCustomDialog(Context ctx, boolean cancelable, String title, String message,
                                          String secondMessage, boolean leftAutoDismiss, boolean rightAutoDismiss,
                                          String left, String right,
                                          CustomAlertDialog.OnButtonClickListener leftListener,
                                          CustomAlertDialog.OnButtonClickListener rightListener) {
        // The only alias that exposes every argument of showDialogFull, including the second
        // message and per-button dismissal.
        return showDialogFull(ctx, cancelable, title, message, secondMessage, leftAutoDismiss, rightAutoDismiss,
                left, right, leftListener, rightListener);
    }
}
