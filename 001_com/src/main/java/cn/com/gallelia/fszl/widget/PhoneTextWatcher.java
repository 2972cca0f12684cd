/*
 * Formats phone-number input into groups of 3, 4 and 4 characters separated by spaces, either live
 * on a TextView as it changes or once through the static helper. The live path rebuilds the whole
 * text, writes it back only when it differs, and moves the cursor.
 */
package cn.com.gallelia.fszl.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class PhoneTextWatcher implements TextWatcher {

    private TextView _text;

    public PhoneTextWatcher(TextView text) {
        _text = text;
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trace for 13812345678: at builder length 4 a space goes before the fourth digit (138 1),
        // then again at length 9, ending as 138 1234 5678. Spaces are kept only at input positions
        // 3 and 8, the existing separators; all others are removed.
        if (!TextUtils.isEmpty(s)) {
            // 文本不为空时
            // 分段输出数据
            StringBuilder sb = new StringBuilder();
            // 遍历所有字符
            for (int i = 0; i < s.length(); i++) {
                // 除 3 8 位置外的空字符都跳过
                if (i != 3 && i != 8
                        && s.charAt(i) == ' ') {
                    continue;
                } else {
                    // 加入普通字符
                    sb.append(s.charAt(i));
                    // 如果长度到 4 或者 9 就在此位置前插入空格
                    if ((sb.length() == 4 || sb.length() == 9)
                            && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }

            // 不一致的时候
            if (!sb.toString().equals(s.toString())) {

                // index starts just after the edited position. If that position now holds a
                // separator, typing moves one further past it and deleting moves one back;
                // elsewhere a single-character delete moves back one. Math.min below keeps the
                // cursor within the new text.
                int index = start + 1;
                // 当新加入的是个空格位置的字母时，要跳过去，且光标要向后移动。
                // 如果是删除的话，光标向前移动。
                if (start < sb.length() && sb.charAt(start) == ' ') {
                    index = (before == 0) ? index + 1 : index - 1;
                }
                // 其他位置删除时光标向前移动，否则不动。
                else {
                    index = (before == 1) ? index - 1 : index;
                }
                _text.setText(sb.toString());
                // 设置光标位置 (only an editable field has a cursor)
                if (_text instanceof EditText) {
                    ((EditText) _text).setSelection(Math.min(index, sb.length()));
                }
            }

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public static String getPhoneTextChanged(String s) {
        String result = "";
        // Null or empty input returns an empty string; otherwise the same grouping as
        // onTextChanged applies, with no cursor handling.
        if (TextUtils.isEmpty(s)) {

        } else {
            // 分段输出数据
            StringBuilder sb = new StringBuilder();
            // 遍历所有字符
            for (int i = 0; i < s.length(); i++) {
                // 除 3 8 位置外的空字符都跳过
                if (i != 3 && i != 8
                        && s.charAt(i) == ' ') {
                    continue;
                } else {
                    // 加入普通字符
                    sb.append(s.charAt(i));
                    // 如果长度到 4 或者 9 就在此位置前插入空格
                    if ((sb.length() == 4 || sb.length() == 9)
                            && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            result = sb.toString();
        }
        return result;
    }
}
