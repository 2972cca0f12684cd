/*
 * Shows a title-less, full-width dialog anchored to the bottom of the screen, with a wheel of
 * string items, an OK text and a cancel image, and reports the chosen index and text. The builder
 * copies the items and keeps a default index. create() inflates the layout, binds the three views
 * and their click handlers, then loads the wheel. show() creates the dialog once but reloads the
 * wheel from the builder's current items and index before every showing, so setters used between
 * showings take effect.
 */
package qhzc.zendalia.com.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.zendalia.qhzc.base.BaseDialog;
import qhzc.zendalia.com.mylibrary.R;

/*******************
 * 选择学历弹窗
 *******************/
public class EducationWheelDialog extends BaseDialog {

    public EducationWheelDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public interface OnWheelSelectListener {
        void onClick(EducationWheelDialog dialog, int position, String value);
    }

    public static class EducationWheelDialogBuilder {

        private Context context;
        private OnWheelSelectListener listener;
        private EducationWheelDialog dialog;
        private TextView okView;
        private ImageView cancelView;
        private WheelView wheelView;
        private int defaultIndex;
        private ArrayList<String> items = new ArrayList<>();

        public EducationWheelDialogBuilder(Context context) {
            this.context = context;
        }

        public EducationWheelDialogBuilder setDefaultIndex(int defaultIndex) {
            this.defaultIndex = defaultIndex;
            return this;
        }

        /**
         * A null list is ignored and keeps the previous items. Otherwise the contents are copied,
         * so later changes to the caller's list do not reach the wheel.
         */
        public EducationWheelDialogBuilder setItems(List<String> items) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
            }
            return this;
        }

        public EducationWheelDialogBuilder setListener(OnWheelSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public EducationWheelDialog create() {
            dialog = new EducationWheelDialog(context, R.style.AlertDialogStyle);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_education_wheel, null);
            dialog.setContentView(dialogView);
            // Relies on setContentView having given the root params of a margin type; the width is
            // then widened to the full screen width in pixels.
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
            p.width = context.getResources().getDisplayMetrics().widthPixels;
            dialogView.setLayoutParams(p);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
            bindViews(dialogView);
            bindListeners();
            applyData();
            return dialog;
        }

        public EducationWheelDialog show() {
            if (dialog == null) create();
            applyData();
            dialog.show();
            return dialog;
        }


        private void bindViews(View dialogView) {
            okView = dialogView.findViewById(R.id.tv_ok);
            cancelView = dialogView.findViewById(R.id.tv_cancel);
            wheelView = dialogView.findViewById(R.id.wv_day);
        }

        private void bindListeners() {
            cancelView.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

            });
            okView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismisses first and then reports the wheel's current index and text, so the
                    // listener gets a dialog that has already closed.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (listener != null)
                        listener.onClick(dialog, wheelView.getSelected(), wheelView.getSelectedText());
                }
            });
        }

        private void applyData() {
            // The default index is passed on as given, with no range check here.
            wheelView.setData(items);
            wheelView.setDefault(defaultIndex);
        }
    }
}
