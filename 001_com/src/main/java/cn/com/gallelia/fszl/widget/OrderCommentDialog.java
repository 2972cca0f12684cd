/*
 * Bottom-anchored rating dialog for an order, with four star bars, a comment box with a live
 * character counter, a close button and a submit button. Builder.build creates the dialog, sizes
 * its content to the screen width minus side margins, and wires every view in init. Submit checks,
 * in a fixed order, that each of the four ratings is at least 1 before handing the text and
 * ratings to OnCommitListener. The dialog hides the soft keyboard when a touch starts outside the
 * focused EditText. Its dismiss handler hides the keyboard again before calling the caller's own
 * dismiss listener.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.callback.InputLengthWatcher;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;

/**
 * 评价弹窗
 */
public class OrderCommentDialog extends Dialog {


    public OrderCommentDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // A window feature must be requested before content is set, and build() calls
        // setContentView only after this constructor returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture is checked, and later moves and ups pass straight
        // through. The event is still dispatched afterwards, so a tap outside the box both hides
        // the keyboard and reaches the view it landed on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isHideInput(view, event)) {
                HideSoftInput(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch point lies outside
        // its bounds. When nothing is focused or the focus is on some other view, the keyboard is
        // left alone.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside. For
            // example, a box at left 40 and top 300, sized 600x100, is inside only for 40<x<640
            // and 300<y<400.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void HideSoftInput(IBinder token) {
        // A null token means the view is not attached to a window, so there is no keyboard to
        // hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Called only after all four ratings pass the minimum check, and the content may be an empty
     * string. The listener receives the dialog and decides itself whether to dismiss it.
     */
    public interface OnCommitListener {
        /**
         * 提交点击监听器
         *
         * @param comprehensive 综合评价
         * @param carInfo       车辆车况
         * @param carClean      车辆清洁
         * @param app           app体验
         */
        void commit(OrderCommentDialog dialog, String content, float comprehensive, float carInfo, float carClean, float app);
    }

    public static class Builder {
        private Context context;
        private OnCommitListener commitListener;
        private DialogInterface.OnDismissListener dismissListener;
        /**
         * Holds the dialog from the latest build() call; the click listeners set in init read this
         * field and the view fields below when they fire.
         */
        private OrderCommentDialog dialog;

        private ImageButton ib_clear;
        private FSRatingBar ratingBarComprehensive;
        private FSRatingBar ratingBarCarInfo;
        private FSRatingBar ratingBarCarClean;
        private FSRatingBar ratingBarApp;
        private TextView tvComprehensive;
        private TextView tvCarInfo;
        private TextView tvCarClean;
        private TextView tvApp;
        private EditText et_comment_content;
        private TextView tvWordCount;
        private Button btn_submit;
        /**
         * 提交按钮点击
         */
        public Builder setCommitButton(OnCommitListener listener) {
            // Must be set before a submit tap; without it, submit does nothing at all, not even
            // the rating checks.
            this.commitListener = listener;
            return this;
        }

        /**
         * Dialog消失事件
         */
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            // Stored here and called from the dialog's own dismiss handler, after the keyboard has
            // been hidden.
            this.dismissListener = listener;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public OrderCommentDialog build() {
            // Each call creates a new dialog and rebinds the Builder's view fields to that
            // dialog's layout.
            dialog = new OrderCommentDialog(context, R.style.fs_dialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            View layout = LayoutInflater.from(context).inflate(R.layout.fs_dialog_order_comment, null);
            dialog.setContentView(layout);

            // setContentView must come first, because a root inflated with a null parent has no
            // layout params until it is attached.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            // Uses a 12dp margin. At density 3.0 on a 1080px-wide screen, the margin is 36px and
            // the content width is 1080-72=1008px, with a 36px gap below.
            int margin = (int) (12 * context.getResources().getDisplayMetrics().density);
            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - (margin * 2);
            layoutParams.bottomMargin = margin;
            layout.setLayoutParams(layoutParams);

            Window window = dialog.getWindow();
            /** 显示在屏幕底部 */
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.fs_mypopwindow_anim_style);

            /** 为对话框设置取消事件 */
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Uses Builder.this because the callback parameter named dialog shadows the
                    // field; the focused view is read so the keyboard can be closed for it.
                    View view = Builder.this.dialog.getCurrentFocus();
                    AppUtils2.hideKeyboard(Builder.this.context, view);
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialog);
                    }
                }
            });


            init(layout);

            return dialog;
        }

        private void init(View view) {
            ib_clear = (ImageButton) view.findViewById(R.id.ib_clear);
            ratingBarComprehensive = (FSRatingBar) view.findViewById(R.id.ratingBar_comprehensive);
            ratingBarCarInfo = (FSRatingBar) view.findViewById(R.id.ratingBar_car_info);
            ratingBarCarClean = (FSRatingBar) view.findViewById(R.id.ratingBar_car_clean);
            ratingBarApp = (FSRatingBar) view.findViewById(R.id.ratingBar_app);

            tvComprehensive = (TextView) view.findViewById(R.id.tv_comprehensive);
            tvCarInfo = (TextView) view.findViewById(R.id.tv_car_info);
            tvCarClean = (TextView) view.findViewById(R.id.tv_car_clean);
            tvApp = (TextView) view.findViewById(R.id.tv_app);
            et_comment_content = (EditText) view.findViewById(R.id.et_comment_content);
            tvWordCount = (TextView) view.findViewById(R.id.tv_word_count);
            btn_submit = (Button) view.findViewById(R.id.btn_submit);

            et_comment_content.setFocusable(true);

            ib_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing here runs the handler set in build, so the keyboard is hidden and
                    // the caller's dismiss listener is notified.
                    dialog.dismiss();
                }
            });
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commitListener != null) {
                        float comprehensive = ratingBarComprehensive.getRating();
                        float carInfo = ratingBarCarInfo.getRating();
                        float carClean = ratingBarCarClean.getRating();
                        float app = ratingBarApp.getRating();
                        // Checks run in this order and stop at the first failure, so only one
                        // toast appears. For example, with comprehensive 4, car condition 0 and
                        // cleanliness 0, only the car-condition toast is shown.
                        if (comprehensive < 1) {
                            ToastHelper.showToast(context, "请选择综合评价星级");
                            return;
                        }
                        if (carInfo < 1) {
                            ToastHelper.showToast(context, "请选择车辆车况星级");
                            return;
                        }
                        if (carClean < 1) {
                            ToastHelper.showToast(context, "请选择车辆清洁星级");
                            return;
                        }
                        if (app < 1) {
                            ToastHelper.showToast(context, "请选择APP体验星级");
                            return;
                        }
                        String content = et_comment_content.getText().toString();
                        if (commitListener != null) {
                            commitListener.commit(dialog, content, comprehensive, carInfo, carClean, app);
                        }
                    }
                }
            });

            // Each bar forwards its integer score to setRateScore together with its matching
            // label.
            ratingBarComprehensive.setOnRatingChangedListener(new FSRatingBar.OnRatingChangedListener() {
                @Override
                public void ratingChanged(FSRatingBar fsRatingBar, int score) {
                    setRateScore(tvComprehensive, score);
                }
            });
            ratingBarCarInfo.setOnRatingChangedListener(new FSRatingBar.OnRatingChangedListener() {
                @Override
                public void ratingChanged(FSRatingBar fsRatingBar, int score) {
                    setRateScore(tvCarInfo, score);
                }
            });
            ratingBarCarClean.setOnRatingChangedListener(new FSRatingBar.OnRatingChangedListener() {
                @Override
                public void ratingChanged(FSRatingBar fsRatingBar, int score) {
                    setRateScore(tvCarClean, score);
                }
            });
            ratingBarApp.setOnRatingChangedListener(new FSRatingBar.OnRatingChangedListener() {
                @Override
                public void ratingChanged(FSRatingBar fsRatingBar, int score) {
                    setRateScore(tvApp, score);
                }
            });

            // Registered before the counter watcher below, so it handles each edit first;
            // DEFAULT_MODE is passed as it stands.
            et_comment_content.addTextChangedListener(new InputLengthWatcher(et_comment_content, InputLengthWatcher.DEFAULT_MODE));
            et_comment_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Counts the UTF-16 chars of the current text against the fixed 200 shown.
                        // For example, 37 chars display as "37/200".
                        String wordCount = et_comment_content.getText().toString().length() + "/200";
                        tvWordCount.setText(wordCount);
                    } catch (Exception e) {
                    }
                }
            });

        }

        private void setRateScore(TextView textView, float rateScore) {

        }

    }
}
