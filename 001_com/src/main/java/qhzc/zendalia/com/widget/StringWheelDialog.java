/*
 * Shows a full-width dialog at the bottom of the screen with a wheel of strings, an OK button and
 * a cancel image, and reports the chosen index and text. The builder holds the list, the default
 * index and the listener. create() inflates the layout, binds the views and clicks, then loads the
 * wheel once through applyItems. show() creates the dialog only on its first call and does not
 * reload, so items and an index set after that first create() are not applied.
 */
package qhzc.zendalia.com.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.mylibrary.R;

import com.zendalia.qhzc.base.BaseDialog;

public class StringWheelDialog extends BaseDialog {
    public StringWheelDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class StringWheelDialogBuilder {
        private Context context;
        private List<String> items;
        private int defaultIndex;
        private StringWheelDialog dialog;
        private Button okButton;
        private ImageView cancelView;
        private WheelView wheelView;
        private OnStringSelectListener listener;

        public StringWheelDialogBuilder(Context context) {
            this.context = context;
        }

        public StringWheelDialogBuilder setItems(List<String> items) {
            // Stores the caller's list itself, not a copy. applyItems passes it on as is when it is
            // an ArrayList, and as an ArrayList copy otherwise.
            this.items = items;
            return this;
        }

        public StringWheelDialogBuilder setDefaultIndex(int defaultIndex){
            this.defaultIndex = defaultIndex;
            return this;
        }

        public StringWheelDialogBuilder setListener(OnStringSelectListener listener){
            this.listener = listener;
            return this;
        }

        public StringWheelDialog create(){
            dialog = new StringWheelDialog(context, Gravity.BOTTOM);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_string, null);
            dialog.setContentView(dialogView);

            // Relies on setContentView having given the root params of a margin type; the width
            // then becomes the full screen width in pixels.
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
            p.width = context.getResources().getDisplayMetrics().widthPixels;
            dialogView.setLayoutParams(p);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM);
            }

            bindViews(dialogView);
            bindListeners();
            applyItems();
            return dialog;
        }

        public StringWheelDialog show(){
            if (dialog == null){
                create();
            }
            // Skips Dialog.show() when the dialog is already visible.
            if (!dialog.isShowing()){
                dialog.show();
            }
            return dialog;
        }

        private void applyItems(){
            // A null or empty list leaves the wheel untouched and defaultIndex unchecked.
            if (items != null && items.size() > 0){
                wheelView.setData(items instanceof ArrayList ? (ArrayList<String>) items : new ArrayList<>(items));
                // An out-of-range index falls back to 0, and the field is updated. Example: with
                // three items, defaultIndex 5 gives 0, -1 also gives 0, and 2 stays 2.
                if (defaultIndex < 0 || defaultIndex > items.size() - 1){
                    defaultIndex = 0;
                }
                wheelView.setDefault(defaultIndex);
            }
        }

        private void bindListeners() {
            cancelView.setOnClickListener(this::onCancelClick);
            okButton.setOnClickListener(this::onOkClick);
        }

        private void onCancelClick(View view){
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }

        private void onOkClick(View view){
            if (listener != null){
                // The listener runs only when the list is non-empty and the selected text is
                // non-empty, and it runs before the dismiss; the dialog is dismissed in every
                // case.
                if (items != null && items.size() > 0){
                    if (!TextUtils.isEmpty(wheelView.getSelectedText())){
                        listener.onSelectClick(wheelView.getSelected(),wheelView.getSelectedText());
                    }
                }
            }
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }

        private void bindViews(View dialogView) {
            okButton = dialogView.findViewById(R.id.btn_ok);
            cancelView = dialogView.findViewById(R.id.iv_cancel);
            wheelView = dialogView.findViewById(R.id.wv_day);
        }

        public interface OnStringSelectListener{
            void onSelectClick(int position, String data);
        }
    }

}
