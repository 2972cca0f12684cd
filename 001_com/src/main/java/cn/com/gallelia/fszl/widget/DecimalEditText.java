/*
 * Keeps an edit field's text in plain decimal form as the user types. It adds a leading zero
 * before a bare point, strips extra leading zeros and cuts the fraction to two digits, then writes
 * the result back with the caret at the end.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import cn.com.gallelia.fszl.util.LogUtils2;

public class DecimalEditText extends AppCompatEditText implements TextWatcher {
    /**
     * Guards against re-entry, since setText inside afterTextChanged fires this listener again.
     */
    boolean isHandleTextChanged = false;
    public DecimalEditText(Context context) {
        this(context,null);
    }

    public DecimalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    @Override
    public void afterTextChanged(Editable s) {
        if (isHandleTextChanged){
            return;
        }
        isHandleTextChanged = true;
        String content = s.toString();
        if (TextUtils.isEmpty(content)){
            // The flag must also be cleared on this early return, or every later edit would be
            // ignored.
            isHandleTextChanged = false;

            return;
        }
        boolean isShouldSetText = false;
        try {
            // Examples: ".5" becomes "0.5", "007" becomes "7" and "00.5" becomes "0.5", while a
            // lone "0" or "0." is kept.
            if (content.startsWith(".")){
                isShouldSetText = true;
                content = "0" + content;
            }
            while (content.startsWith("00")){
                isShouldSetText = true;
                content = content.substring(1);
            }
            while (content.length() > 1 && content.startsWith("0") && ! content.startsWith("0.")){
                isShouldSetText = true;
                content = content.substring(1);
            }

            // Only input with exactly one point and digits after it is trimmed, e.g. "12.345"
            // becomes "12.34"; "1.2.3" splits into three parts and is left as is.
            if (content.contains(".") && !content.endsWith(".")){
                String[] contents = content.split("\\.");
                if (contents.length == 2){
                    if (contents[1].length() > 2){
                        isShouldSetText = true;
                        contents[1] = contents[1].substring(0,2);
                        content = contents[0] + "." + contents[1];
                    }
                }
            }
        }catch (Exception e){
            LogUtils2.logError("cn.com.gallelia.fszl.widgetDecimalEditText--afterTextChanged: "  + e.getMessage());
        }finally {
            // Runs after an exception too, writing whatever content had been built so far.
            if (isShouldSetText){
                setText(content);
                setSelection(content.length());
            }
            isHandleTextChanged = false;
        }
    }


}
