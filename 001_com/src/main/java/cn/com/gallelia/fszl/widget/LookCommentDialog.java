/*
 * Builds a read-only review dialog that slides up from the bottom of the screen and shows four
 * star ratings and an optional remark. A caller fills the nested Builder with setRate and
 * setRemarks and then calls build. build creates the dialog, inflates its layout, sizes it to the
 * screen width less a margin, looks up the views in init and copies the stored values into them in
 * initDatas. build does not show the dialog, so the caller still calls show on what it returns.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;

/**
 * 查看评论dialog
 */
public class LookCommentDialog extends Dialog {

    /**
     * The no-title feature is requested here, before build calls setContentView, because Android
     * accepts window feature requests only before any content is added.
     */
    public LookCommentDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 内部类用于创建Dialog
     */
    public static class Builder {
        private Context context;
        /**
         * All four scores stay 0 if setRate is never called, and then every bar shows zero stars.
         */
        private float scoreComprehensive, scoreCarInfo, scoreCarClean, scoreApp;
        /**
         * A null or empty value hides the comment text view in initDatas.
         */
        private String remarks;
        /**
         * Assigned in build before init runs, because the close button's click listener dismisses
         * the dialog through this field.
         */
        private LookCommentDialog dialog;
        //清除按钮
        private ImageButton ib_clear;
        //综合评分
        private FSRatingBar ratingBarComprehensive;
        private TextView tvComprehensive;
        //车辆信息
        private FSRatingBar ratingBarCarInfo;
        private TextView tvCarInfo;
        //车辆清洁度
        private FSRatingBar ratingBarCarClean;
        private TextView tvCarClean;
        //app体验度
        private FSRatingBar ratingBarApp;
        private TextView tvApp;
        //评论内容
        private TextView tv_comment_content;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置评分
         */
        public Builder setRate(float scoreComprehensive, float scoreCarInfo, float scoreCarClean,
                float scoreApp) {
            this.scoreComprehensive = scoreComprehensive;
            this.scoreCarInfo = scoreCarInfo;
            this.scoreCarClean = scoreCarClean;
            this.scoreApp = scoreApp;
            return this;
        }

        /**
         * 备注
         */
        public Builder setRemarks(String remarks) {
            this.remarks = remarks;
            return this;
        }

        /**
         * 构建dialog
         */
        public LookCommentDialog build() {
            dialog = new LookCommentDialog(context, R.style.fs_dialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            //给view赋值
            View layout = LayoutInflater.from(context).inflate(R.layout.fs_dialog_look_comment, null);

            //讲view添加到dialog
            dialog.setContentView(layout);

            // Read only after setContentView: a view inflated with a null root has no layout
            // params until a parent adds it, so reading them earlier would leave lp null.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();

            // Converts 12 dp to pixels. At density 3.0 that is 36 px, so on a screen 1080 px wide
            // the dialog is 1008 px wide with a 36 px gap below it.
            int margin = (int) (12 * context.getResources().getDisplayMetrics().density);//屏幕的密度
            lp.width = context.getResources().getDisplayMetrics().widthPixels - margin * 2;
            lp.bottomMargin = margin;//底部的间距
            layout.setLayoutParams(lp);

            //设置从底部到顶部的弹出动画
            Window window = dialog.getWindow();
            // Bottom gravity pins the window to the screen's lower edge, and the animation style
            // set next plays when the window opens and closes.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.fs_mypopwindow_anim_style);

            //设置窗口消失监听器
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                }
            });

            //初始化
            init(layout);
            initDatas();

            return dialog;
        }

        private void init(View view) {
            ib_clear = view.findViewById(R.id.ib_clear);
            ratingBarComprehensive = view.findViewById(R.id.ratingBar_comprehensive);
            ratingBarCarInfo = view.findViewById(R.id.ratingBar_car_info);
            ratingBarCarClean = view.findViewById(R.id.ratingBar_car_clean);
            ratingBarApp = view.findViewById(R.id.ratingBar_app);
            tvComprehensive = view.findViewById(R.id.tv_comprehensive);
            tvCarInfo = view.findViewById(R.id.tv_car_info);
            tvCarClean = view.findViewById(R.id.tv_car_clean);
            tvApp = view.findViewById(R.id.tv_app);
            tv_comment_content = view.findViewById(R.id.tv_comment_content);
            // Lets the remark text scroll within the view's bounds when it is longer than the view
            // can show.
            tv_comment_content.setMovementMethod(ScrollingMovementMethod.getInstance());
            ib_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        private void initDatas() {
            setRateScore(ratingBarComprehensive, tvComprehensive, scoreComprehensive);
            setRateScore(ratingBarCarInfo, tvCarInfo, scoreCarInfo);
            setRateScore(ratingBarCarClean, tvCarClean, scoreCarClean);
            setRateScore(ratingBarApp, tvApp, scoreApp);
            // TextUtils.isEmpty treats null and "" alike, so in both cases the text is cleared and
            // GONE takes the view out of the layout.
            if (TextUtils.isEmpty(remarks)) {
                tv_comment_content.setVisibility(View.GONE);
                tv_comment_content.setText("");
            } else {
                tv_comment_content.setVisibility(View.VISIBLE);
                tv_comment_content.setText(remarks);
            }
        }

        /**
         * 根据星级设置评分
         */
        private void setRateScore(FSRatingBar ratingBar, TextView tv, float score) {
            // The cast to int drops the fraction, so 4.5 shows as 4 stars and 0.9 as 0.
            ratingBar.setRating((int) score);
        }


    }

}
