package com.zendalia.qhzc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Input field of the login, register and card forms. A drawable at its right end works as a clear
 * button: a tap on it empties an editable field and tells the listener.
 */
public class EditTextForma extends AppCompatEditText {

    private Listener clearListener;

    public EditTextForma(Context context) {
        super(context);
    }

    public EditTextForma(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextForma(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClearLisner(Listener listener) {
        this.clearListener = listener;
    }

    /** A field that is not editable shows its text but takes no focus or input. */
    public void setEditeEnable(boolean enable) {
        setEnabled(enable);
        setFocusable(enable);
        setFocusableInTouchMode(enable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable clear = getCompoundDrawables()[2];
        if (clear != null && isEnabled() && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - clear.getBounds().width()) {
            setText("");
            if (clearListener != null) {
                clearListener.onClear();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface Listener {
        void onClear();
    }
}
