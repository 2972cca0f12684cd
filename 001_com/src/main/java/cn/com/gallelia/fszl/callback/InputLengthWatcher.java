package cn.com.gallelia.fszl.callback;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an input box at most maxLength characters long: whatever is typed or pasted past it is cut
 * off. The constants are the limits the screens show in their counters.
 */
public class InputLengthWatcher implements TextWatcher {
    /** Cancel-order reason, "n/30". */
    public static final int MAX_LENGTH = 30;
    /** Dirty-car feedback remark, "n/100". */
    public static final int MAX_QSD = 100;
    /** Order comment, "n/200". */
    public static final int DEFAULT_MODE = 200;

    private final EditText editText;
    private final int maxLength;

    public InputLengthWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            s.delete(maxLength, s.length());
            editText.setSelection(maxLength);
        }
    }
}
