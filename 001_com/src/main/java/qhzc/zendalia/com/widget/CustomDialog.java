/*
 * Builds and shows a configurable alert dialog. A Builder collects a title, a message, an optional
 * second message, an optional custom content view, up to two buttons and the cancel behaviour.
 * build() inflates one layout into a new CustomDialog, and init() shows or hides each part
 * depending on whether its value is set. show() builds only when no dialog exists yet, so a
 * Builder reused after show() keeps its first dialog, while calling build() directly makes a fresh
 * one. With a second message and the countdown flag, a 60-second timer is started and given the
 * left button's text and view. Button clicks may dismiss the dialog and finish that timer.
 */
package qhzc.zendalia.com.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import qhzc.zendalia.com.mylibrary.R;
import qhzc.zendalia.com.util.CountDownTimerUtils;

/**
 * Description：通用样式dialog
 */

public class CustomDialog extends Dialog {

    /**
     * This is filled by Builder.build() with the builder's message, so callers can read back the
     * text the dialog was built with.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * requestWindowFeature has to come before any content is set, which is why it runs here and
     * not after setContentView in build().
     */
    public CustomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
    }

    /**
     * Each setter only stores a value and returns this. Nothing touches views until build() or
     * show(), so setters called after building do not change an existing dialog.
     */
    public static class Builder {
        private String title; //标题
        private String message; //内容
        private String secondMessage; //第二内容

        private CountDownTimerUtils countDownTimerUtils;

        private String leftText; //左边按钮名称
        private String rightText; //右边按钮名称

        /**
         * With true, a tap dismisses the dialog before the button's listener runs, so the listener
         * receives an already dismissed dialog.
         */
        private boolean clickLeftBtnDismiss = true;
        /**
         * This only has an effect together with a non-empty secondMessage, because init() creates
         * the timer only inside that check.
         */
        private boolean isCountDown;
        private int secMessageBg;
        private boolean clickRightBtnDismiss = true;
        private OnBtnCLickListener leftClickListener;
        private OnBtnCLickListener rightClickListener;

        private TextView tvLeft;
        private TextView tvRight;
        private Typeface rightBtnTypeface;
        private int rightBtnTextColor;

        /**
         * Both default to true, so without setCancelable the back key and a touch outside close
         * the dialog.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean isHtmlFormat4message = false; //message是否是html格式
        private boolean isHtmlFormat4secondMessage = false; //secondMessage是否是html格式

        private Context context;
        private CustomDialog dialog;
        private OnBackCLickListener backClickListener;

        private TextView tvTitle;
        private TextView tvMessage;
        private TextView tvSecondMessage;
        private View vBtnLine;

        private View contentView;
        private FrameLayout frameLayoutContent;
        private View.OnClickListener onMessageClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The view is detached from any current parent here, and init() detaches it again before
         * adding it, because a view with a parent cannot be added to another group. Any exception
         * thrown while removing is ignored.
         */
        public Builder setContentView(View contentView) {
            this.contentView=contentView;
            try {
                if(contentView!=null&&contentView.getParent()!=null)
                    ((ViewGroup)contentView.getParent()).removeView(contentView);
            }catch (Exception e){

            }
            return this;
        }

        public Builder setSecondMessage(String secondMessage) {
            this.secondMessage = secondMessage;
            return this;
        }
        /**
         * secMessageBg is passed to setBackgroundResource, so it should be a drawable or colour
         * resource id. It is applied only when the second message is non-empty.
         */
        public Builder setSecondMessageBg(boolean isCountDown,int secMessageBg) {
            this.isCountDown=isCountDown;
            this.secMessageBg = secMessageBg;
            return this;
        }

        public Builder setClickDismiss(boolean clickLeftBtnDismiss, boolean clickRightBtnDismiss) {
            this.clickLeftBtnDismiss = clickLeftBtnDismiss;
            this.clickRightBtnDismiss = clickRightBtnDismiss;
            return this;
        }

        public Builder setLeftBtn(String text, OnBtnCLickListener leftClickListener) {
            this.leftText = text;
            this.leftClickListener = leftClickListener;
            return this;
        }

        /**
         * This stores exactly what setLeftBtn stores, so the two calls are interchangeable.
         */
        public Builder setLeftBtnSameAsRight(String text, OnBtnCLickListener leftClickListener) {
            this.leftText = text;
            this.leftClickListener = leftClickListener;
            return this;
        }

        public Builder setRightBtn(String text, OnBtnCLickListener rightClickListener) {
            this.rightText = text;
            this.rightClickListener = rightClickListener;
            return this;
        }

        public Builder setRightBtnTypeface(Typeface typeface) {
            this.rightBtnTypeface = typeface;
            return this;
        }

        /**
         * 0 means unset for this field, as init() checks. A colour of 0, which is fully
         * transparent, therefore leaves the layout's colour unchanged.
         */
        public Builder setRightBtnTextColor(int color) {

            this.rightBtnTextColor = color;
            return this;
        }

        public Builder setCancelable(boolean cancelable, boolean canceledOnTouchOutside) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setHtmlFormat4message(boolean htmlFormat4message) {
            this.isHtmlFormat4message = htmlFormat4message;
            return this;
        }

        public Builder setOnMessageClickListener(View.OnClickListener onMessageClickListener) {
            this.onMessageClickListener = onMessageClickListener;
            return this;
        }

        public Builder setHtmlFormat4secondMessage(boolean htmlFormat4secondMessage) {
            isHtmlFormat4secondMessage = htmlFormat4secondMessage;
            return this;
        }

        public Builder setOnClickBackListener(OnBackCLickListener onClickBackListener) {
            this.backClickListener = onClickBackListener;
            return this;
        }

        /**
         * The first call builds. Later calls reuse the same dialog and only show it again if it is
         * hidden, so settings changed after the first show() are not applied.
         */
        public CustomDialog show() {
            if (dialog == null) {
                build();
            }
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            return dialog;
        }

        /**
         * Dismissing before anything is built, or when the dialog is already hidden, does nothing.
         */
        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * Each call creates a new dialog and replaces the field, and init() starts a new countdown
         * if one is configured. A dialog from an earlier build is no longer reachable through this
         * Builder.
         */
        public CustomDialog build() {
            dialog = new CustomDialog(this.context, R.style.AlertDialogStyle);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater.inflate(R.layout.pub_ldy_dialog_custom, null);
            dialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The lambda parameter named dialog shadows the field, so the callback is given
            // Builder.this.dialog. Both refer to the same dialog here.
            dialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && event.getRepeatCount() == 0) {
                    if (backClickListener != null) {
                        backClickListener.onBackClick(Builder.this.dialog);
                    }
                    // Returning false even after the callback lets the platform's default back
                    // handling run, so the dialog still closes when cancelable is true.
                    return false;
                }
                return false;
            });
            init(rootView);
            dialog.setMsg(message);
            return dialog;
        }

        /**
         * Each part is made visible or GONE explicitly in both branches, so the result does not
         * depend on the layout's default visibility.
         */
        private void init(View rootView) {
            tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            tvMessage = (TextView) rootView.findViewById(R.id.tv_message);
            tvSecondMessage = (TextView) rootView.findViewById(R.id.tv_second_message);
            tvLeft = (TextView) rootView.findViewById(R.id.tv_left);
            tvRight = (TextView) rootView.findViewById(R.id.tv_right);
            vBtnLine = rootView.findViewById(R.id.v_btn_line);
            frameLayoutContent = (FrameLayout) rootView.findViewById(R.id.fl_content);

            // A scrolling movement method lets a message longer than its view's height be scrolled
            // inside the view instead of being cut off.
            tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance()); //message 可滚动

            dialog.setCancelable(cancelable);//设置返回键可取消
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);//触摸窗口外部可取消

            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            // The content frame is shown only when a view was supplied. It sits alongside the
            // message, so both can be visible at once.
            if(contentView!=null){
               frameLayoutContent.setVisibility(View.VISIBLE);
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                frameLayoutContent.addView(contentView);
            }else{
                frameLayoutContent.setVisibility(View.GONE);
            }

            // An empty or null message hides the view, clears its text and removes the click
            // listener, so nothing invisible can still react to taps.
            if (!TextUtils.isEmpty(message)) {
                tvMessage.setVisibility(View.VISIBLE);
               setContentByFormat(tvMessage,message,isHtmlFormat4message);

                tvMessage.setOnClickListener(onMessageClickListener);
            } else {
                tvMessage.setVisibility(View.GONE);
                tvMessage.setText("");
                tvMessage.setOnClickListener(null);
            }
            if (!TextUtils.isEmpty(secondMessage)) {
                tvSecondMessage.setVisibility(View.VISIBLE);
               tvSecondMessage.setText(secondMessage);
                setContentByFormat(tvSecondMessage,secondMessage,isHtmlFormat4secondMessage);

            } else {
                tvSecondMessage.setVisibility(View.GONE);
                tvSecondMessage.setText("");
            }

            // This runs after the block above, so a non-empty second message always ends up at
            // 12sp with the given background.
            if (!TextUtils.isEmpty(secondMessage)) {
                tvSecondMessage.setBackgroundResource(secMessageBg);
                tvSecondMessage.setTextSize(12);
                setContentByFormat(tvSecondMessage,secondMessage,isHtmlFormat4secondMessage);
                // A countdown exists only when a second message and isCountDown are both set.
                // 60000L in 1000L steps is 60 one-second ticks. Each build() starts a new timer.
                // With a countdown the message is read as HTML, whatever isHtmlFormat4message says.
                if(isCountDown) {
                    setContentByFormat(tvMessage,message,true);
                    countDownTimerUtils = new CountDownTimerUtils(dialog,leftText,tvLeft, 60000L, 1000L);
                    countDownTimerUtils.start();
                }
            }

            // An empty label hides the button, so the listener is only reachable when text was
            // given.
            if (!TextUtils.isEmpty(leftText)) {
                tvLeft.setVisibility(View.VISIBLE);
                tvLeft.setText(leftText);
                // The order is dismiss, then the listener, then the countdown check. With
                // countdown and dismiss both on, dismiss() is called a second time and the timer's
                // onFinish is called directly.
                tvLeft.setOnClickListener(view -> {
                    if (clickLeftBtnDismiss) {
                        dialog.dismiss();
                    }
                    if (leftClickListener != null) {
                        leftClickListener.onClick(dialog, view);
                    }
                    if(clickLeftBtnDismiss&&isCountDown){
                        dialog.dismiss();
                        // 未设置第二内容时不会创建倒计时
                        if (countDownTimerUtils != null) {
                            countDownTimerUtils.onFinish();
                        }
                    }
                });
            } else {
                tvLeft.setVisibility(View.GONE);
            }

            // The right button mirrors the left one. It has its own dismiss flag but shares the
            // same countdown timer.
            if (!TextUtils.isEmpty(rightText)) {
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(rightText);
                tvRight.setOnClickListener(view -> {
                    if (clickRightBtnDismiss) {
                        dialog.dismiss();
                    }
                    if (rightClickListener != null) {
                        rightClickListener.onClick(dialog, view);
                    }
                    if(clickRightBtnDismiss&&isCountDown){
                        dialog.dismiss();
                        if (countDownTimerUtils != null) {
                            countDownTimerUtils.onFinish();
                        }
                    }
                });
            } else {
                tvRight.setVisibility(View.GONE);
            }

            // For example, with only a right label the divider is GONE, so a single button shows
            // no separator.
            if (!TextUtils.isEmpty(leftText) && !TextUtils.isEmpty(rightText)) {
                vBtnLine.setVisibility(View.VISIBLE);
            } else {
                vBtnLine.setVisibility(View.GONE);
            }

            if (rightBtnTypeface != null) {
                tvRight.setTypeface(rightBtnTypeface);
            }

            // This is only applied when a colour was set, so the layout's colour stays otherwise.
            if (rightBtnTextColor != 0) {
                tvRight.setTextColor(rightBtnTextColor);
            }
        }

        /**
         * 强制向textView指定内容  用于不能确定内容是html/text 的格式
         */
        private void setContentByFormat(TextView tv,String formatContent,boolean isHtmlFormat){
            // Null views and empty text return early and leave the view as it was. Any exception
            // while parsing or setting text is also ignored, which keeps the previous text.
            try{
                if(tv==null||TextUtils.isEmpty(formatContent)) return;

                if(!isHtmlFormat){
                    tv.setText(formatContent);
                }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv.setText( Html.fromHtml(formatContent,Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv.setText(Html.fromHtml(formatContent));
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * This runs when the back key is released on its first press, before the platform's own back
     * handling.
     */
    public interface OnBackCLickListener {
        public void onBackClick(CustomDialog dialog);
    }

    /**
     * The listener gets the dialog and the tapped view. With the matching dismiss flag on, the
     * dialog is already dismissed when this runs.
     */
    public interface OnBtnCLickListener {
        public void onClick(CustomDialog dialog, android.view.View view);
    }

    /** Names some screens use for OnBtnCLickListener. */
    public interface OnButtonClickListener extends OnBtnCLickListener {
    }

    /**
     * This adds nothing to OnBtnCLickListener, so any of these types can be passed where an
     * OnBtnCLickListener is expected.
     */
    public interface CustomDialogListener extends OnBtnCLickListener {
    }

    public interface DialogClickListener extends OnBtnCLickListener {
    }
}
