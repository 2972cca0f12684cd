package app.util;

import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Multi-line text input that scrolls inside its own box.
 */
public class EditTextUtils {

    /**
     * Makes the field a top-aligned multi-line input that scrolls vertically; while a finger is
     * on it, the parent does not take the scroll away.
     */
    public static void setupInput(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setSingleLine(false);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setVerticalScrollBarEnabled(true);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean up = event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL;
                v.getParent().requestDisallowInterceptTouchEvent(!up);
                return false;
            }
        });
    }
}
