/*
 * Builds a loading dialog that the user cannot dismiss, with a spinning progress image and a
 * message. The Builder collects the message, and create() inflates the layout, locks cancellation
 * and starts the image animation before returning the dialog. The caller must show it and later
 * dismiss it.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;

public class BleLoadDialog extends Dialog {
    public BleLoadDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Runs in the constructor, so the no-title feature is requested before create() calls
        // setContentView, as Dialog requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private Context context;
        private String text;
        private BleLoadDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public BleLoadDialog create() {
            dialog = new BleLoadDialog(context, R.style.dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.fs_ble_load_dialog, null);
            dialog.setContentView(view);
            // The back key and outside touches are both disabled, so only an explicit dismiss()
            // from the caller closes this dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_progess);
            TextView textView = (TextView) view.findViewById(R.id.tv_text);
            Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.fs_progress_load);
            // Replaces the interpolator loaded from the animation resource, so the rotation runs
            // at a constant speed with no easing at each repeat.
            operatingAnim.setInterpolator(new LinearInterpolator());
            imageView.startAnimation(operatingAnim);
            textView.setText(text);
            return dialog;
        }
    }
}
