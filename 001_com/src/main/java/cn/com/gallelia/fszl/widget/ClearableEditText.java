/*
 * An edit field that shows a clear icon at its right end while it is focused and not empty;
 * tapping the icon empties the text. It registers itself as its own focus, touch and text
 * listener. It overrides the public focus and touch setters to store caller listeners instead, and
 * calls them after its own handling so both run. Callers get text changes through
 * OnTextChangedLinster.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.utils.StringUtil;

public class ClearableEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {

    private OnTextChangedLinster textChangeListener;
    private View.OnTouchListener onTouchListener;
    private View.OnFocusChangeListener onFocusChangeListener;
    private Drawable _right;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnTextChangedLinster(OnTextChangedLinster listener) {
        this.textChangeListener = listener;
    }

    private void init() {
        // Uses the right drawable set in XML if there is one. Otherwise it loads the default icon
        // and gives it bounds at its intrinsic size, because setCompoundDrawables draws nothing
        // without bounds.
        _right = getCompoundDrawables()[2];
        if (_right == null) {
            _right = getResources().getDrawable(R.drawable.fs_clean);
            _right.setBounds(0, 0, _right.getIntrinsicWidth(), _right.getIntrinsicHeight());
        }
        setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.padding_16dp));
        // Calls super here because the overridden setters below would only store this object as
        // the caller's listener.
        super.setOnFocusChangeListener(this);
        super.setOnTouchListener(this);
        addTextChangedListener(this);
        // Starting state: the icon shows only if the field already has focus and text.
        setClearIconVisible(isFocused() && !TextUtils.isEmpty(getText()));
    }

    /**
     * Keeps the caller's listener to be called from onFocusChange instead of replacing this view's
     * own handling.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        onFocusChangeListener = l;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        onTouchListener = l;
    }

    /**
     * Hides the icon by passing null for the right slot while keeping the other three drawables.
     */
    private void setClearIconVisible(boolean visible) {
        Drawable drawableRight = visible ? _right : null;
        Drawable[] dr = this.getCompoundDrawables();
        setCompoundDrawables(dr[0], dr[1], drawableRight, dr[3]);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        setClearIconVisible(hasFocus && !TextUtils.isEmpty(getText()));
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean isConsumed = false;
        if (getCompoundDrawables()[2] != null) {
            // The tap counts only when x passes the icon's left edge. For example, with width 600,
            // right padding 32 and an icon 48 wide, x must exceed 520.
            boolean touchable = event.getX() > (getWidth() - getPaddingRight() - _right.getIntrinsicWidth());
            if (touchable) {
                // Text is cleared only on release. Every event in the icon area is consumed, so
                // the caller's touch listener never sees it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    this.setText("");
                }
                isConsumed = true;
            }
        }
        // Touches outside the icon go to the caller's listener; with none set, this returns false.
        if (!isConsumed && onTouchListener != null) {
            isConsumed = onTouchListener.onTouch(v, event);
        }
        return isConsumed;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-checks the icon after every edit, including the setText("") from a clear tap, which
        // hides it.
        setClearIconVisible(isFocused() && !TextUtils.isEmpty(s));
        if (textChangeListener != null) {
            textChangeListener.afterTextChanged(s);
        }
    }


    public interface OnTextChangedLinster {
        void afterTextChanged(Editable s);
    }

    /**
     * Returns "" for empty input without calling StringUtil; otherwise it returns the text after
     * StringUtil.replaceBlank.
     */
    public String getReplaceBlankText() {
        String text = getText().toString();
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            return StringUtil.replaceBlank(text);
        }
    }
}
