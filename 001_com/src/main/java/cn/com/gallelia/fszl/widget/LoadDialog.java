/*
 * Builds a blocking progress dialog: an untitled window with an animated image that back presses
 * and outside taps cannot close, so the caller must dismiss it.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.com.gallelia.fszl.R;

/**
 * 加载中对话框
 */
public class LoadDialog extends Dialog {

    public LoadDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Window features must be requested before content is set, and create() sets the content
        // only afterwards.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private Context context;
        private LoadDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public LoadDialog create() {
            // Each call makes a new dialog and replaces the one the Builder held before.
            dialog = new LoadDialog(context, R.style.CustomProgressDialog);
            dialog.setContentView(R.layout.fs_show_dialog);//加载刚才的xml对话框
            dialog.setCancelable(false);//不可使用“BACK”键关闭
            dialog.setCanceledOnTouchOutside(false);//不可点击外部关闭

            ImageView imgProgess = (ImageView) dialog.findViewById(R.id.img_progess);//圆圈的图片
            Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.fs_progress_load);
            // A linear interpolator keeps the animation at a constant speed instead of easing in
            // and out at its ends.
            LinearInterpolator lin = new LinearInterpolator();
            loadAnimation.setInterpolator(lin);
            imgProgess.startAnimation(loadAnimation);//开始动画

            return dialog;
        }
    }
}
