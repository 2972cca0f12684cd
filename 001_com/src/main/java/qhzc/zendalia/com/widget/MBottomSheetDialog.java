/*
 * A BottomSheetDialog that slides in from the bottom with a custom window animation and a peek
 * height equal to the screen height, so content that fits is shown fully from the start. When the
 * sheet is swiped to hidden, the dialog is dismissed and the sheet state is reset to collapsed.
 */
package qhzc.zendalia.com.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import qhzc.zendalia.com.mylibrary.R;

public class MBottomSheetDialog extends BottomSheetDialog {
    public MBottomSheetDialog(@NonNull Context context) {
        // The single-argument constructor applies the AlertDialogStyle theme.
        this(context, R.style.AlertDialogStyle);
    }

    public MBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected MBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        assert window != null;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // BottomSheetDialog wraps the view in a container that holds the sheet behavior, so the
        // behavior is taken from the parent and this must run after super.setContentView.
        final BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        // The peek height is in pixels, e.g. 1920 on a display 1920 pixels tall.
        bottomSheetBehavior.setPeekHeight(getContext().getResources().getDisplayMetrics().heightPixels);
        //弹窗被隐藏时关闭对话框，并把状态复位为折叠
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    MBottomSheetDialog.this.dismiss();
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }
}
