/*
 * Keeps the number typed into an EditText in a tidy decimal form by rewriting it after each edit:
 * a leading dot gets a zero in front, extra leading zeros are removed, and digits beyond the
 * allowed decimal places are cut off. All the work happens in afterTextChanged. It reads the field
 * itself rather than the passed Editable, and it writes back only when the result differs from
 * what is shown.
 */
package cn.com.gallelia.fszl.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Description:EditText保留几位小数监听
 * 建议使用inputtype=decimal的EditText
 */
public class DecimalPlaceTextWatcher implements TextWatcher {
    /**
     * Held weakly so the watcher does not keep the field alive; once the field is collected,
     * afterTextChanged returns without doing anything.
     */
    private WeakReference<EditText> weakReference;
    /**
     * Default of one decimal place, used when the single-argument constructor is chosen.
     */
    private int limitDecimalPlace = 1;//保留几位小数

    public DecimalPlaceTextWatcher(EditText et) {
        this.weakReference = new WeakReference<>(et);
    }

    public DecimalPlaceTextWatcher(EditText et, final int limitDecimalPlace) {
        this.weakReference = new WeakReference<>(et);
        this.limitDecimalPlace = limitDecimalPlace;
    }

    private EditText getET() {
        if (weakReference == null || weakReference.get() == null) {
            return null;
        }
        return weakReference.get();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            EditText et = getET();
            if (et == null) return;
            String input = et.getText().toString();
            // An empty field or a lone 0 is already valid and is left as it is.
            if (TextUtils.isEmpty(input) || TextUtils.equals(input, "0")) {
                return;
            }
            // 处理首字符.
            if (input.startsWith(".")) {
                input = "0" + input;
            }
            // 去掉多余的前导0
            if (!input.startsWith("0.") && input.startsWith("0")) {
                int afterDel = 0;
                for (int i = 0; i < input.length(); i++) {
                    if (input.charAt(i) == '0') {
                        afterDel++;
                    } else {
                        break;
                    }
                }
                if (afterDel == input.length()) {
                    afterDel--;
                }
                if (afterDel < 0) {
                    afterDel = 0;
                }
                input = input.substring(afterDel);
            }
            // 处理小数位数
            if (input.contains(".")) {
                if (!input.endsWith(".")) {
                    // With a limit of 1, "7.456" has 3 digits after the dot, so it is cut to
                    // "7.4"; a trailing dot is kept so the user can go on typing.
                    int dotBehindLength = input.length() - 1 - input.indexOf(".");
                    if (dotBehindLength > limitDecimalPlace) {//最多保留limitDecimalPlace位小数
                        input = input.substring(0, input.indexOf(".") + 1 + limitDecimalPlace);
                    }
                }
            }
            // setText fires this watcher again, and this comparison stops that from looping
            // because the second pass finds nothing to change.
            if (!et.getText().toString().equals(input)) {
                et.setText(input);
                // Moves the cursor to the end of the rewritten text.
                et.setSelection(input.length());
            }
        } catch (Exception e) {

        }
    }
}
