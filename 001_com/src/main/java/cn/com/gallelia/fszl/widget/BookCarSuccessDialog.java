/*
 * Builds and shows a bottom-anchored success dialog that the user cannot dismiss by back press or
 * outside touch, only through its single button. The nested Builder collects the text and an
 * optional click callback, then build() inflates the layout, sizes it, binds the button and tip
 * views, wires the listener and fills the text, in that order. show() reuses the dialog that was
 * already built, so the setters must be called before the first build() or show().
 */
package cn.com.gallelia.fszl.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;

public class BookCarSuccessDialog extends Dialog {

    /**
     * The title feature is requested here, before any content view is set, because Android only
     * accepts window feature requests before setContentView.
     */
    public BookCarSuccessDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context,themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    public static class Builder {

        private Context context;
        private String orderNo;
        private String adCode;
        private View.OnClickListener onClickListener;
        private String content;

        /**
         * Holds the last dialog from build(); show() builds only while this is still null.
         */
        private BookCarSuccessDialog dialog;

        private Button tvOk;
        private TextView tvTip;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Only content is read by the code shown here; a null or empty value leaves the tip text
         * blank.
         */
        public Builder setDatas(String orderNo, String adCode,String content) {
            this.orderNo = orderNo;
            this.adCode = adCode;
            this.content = content;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public BookCarSuccessDialog build() {
            dialog = new BookCarSuccessDialog(context, R.style.fs_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            View v = LayoutInflater.from(context).inflate(R.layout.fs_dialog_book_car_success, null);
            dialog.setContentView(v);
            // The params are read back after setContentView because the view gets its layout
            // params only once it is attached to the dialog.
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            // A 12dp margin in pixels. For example, at density 3 it is 36px, so on a 1080px-wide
            // screen the dialog is 1008px wide and sits 36px above the bottom edge.
            int setMargin  = (int) (12*context.getResources().getDisplayMetrics().density);
            margin.width = context.getResources().getDisplayMetrics().widthPixels - setMargin*2;
            margin.bottomMargin = setMargin;
            v.setLayoutParams(margin);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            init(v);
            initListeners();
            initDatas();
            return dialog;
        }

        /**
         * Repeated calls show the same instance. A direct call to build() replaces it with a new
         * dialog.
         */
        public BookCarSuccessDialog show() {
            if (dialog == null)
                build();
            dialog.show();
            return dialog;
        }

        private void init(View view) {
            tvOk = (Button) view.findViewById(R.id.tv_ok);
            tvTip = (TextView) view.findViewById(R.id.tv_tip);

        }

        private void initListeners() {
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the caller's listener runs, so the callback
                    // always sees it closed.
                    dialog.dismiss();
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            });

        }

        private void initDatas() {
            if (!TextUtils.isEmpty(content)){
                // Devices on API 24 and above use the compact HTML mode; older ones fall back to
                // the single-argument form, which is deprecated from API 24.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    tvTip.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
                }  else {
                    tvTip.setText(Html.fromHtml(content));
                }
            } else {
                tvTip.setText("");
            }
        }
    }
}
