/*
 * Cleans up a decimal number typed into the watched EditText after each change: it puts "0" before
 * a leading dot, strips surplus leading zeros and cuts the fraction to maxDecimals digits. Only
 * afterTextChanged does any work. When the result differs, it writes the text back with setText
 * and moves the cursor to the end. Empty text and a lone "0" are left alone, and exceptions are
 * swallowed.
 */
package cn.com.gallelia.fszl.callback;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class DecimalInputWatcher implements TextWatcher {
    private WeakReference<EditText> editTextRef;
    /**
     * Number of fraction digits kept; it is 1 unless the two-argument constructor sets another
     * value. With 0, "12.3" becomes "12.".
     */
    private int maxDecimals = 1;

    public DecimalInputWatcher(EditText editText) {
        editTextRef = new WeakReference<>(editText);
    }

    public DecimalInputWatcher(EditText editText, int decimalCount) {
        editTextRef = new WeakReference<>(editText);
        maxDecimals = decimalCount;
    }

    private EditText getEditText() {
        if (editTextRef == null || editTextRef.get() == null) return null;
        return editTextRef.get();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {
        try {
            EditText editText = getEditText();
            if (editText == null) return;

            String eNumStr = editText.getText().toString();
            if (TextUtils.isEmpty(eNumStr) || TextUtils.equals(eNumStr, "0")) return;

            String finalStr = eNumStr;
            // 以点开始的时候，自动补0
            if(finalStr.startsWith(".")){
                finalStr="0"+finalStr;
            }

            //以0开头且不是"0."时，去掉多余的前导0
            if(!finalStr.startsWith("0.") && finalStr.startsWith("0")){
                // Counts leading zeros: "007" gives 2 and becomes "7"; "000" gives 3, which is cut
                // to 2 so that the single "0" remains.
                int intNum = 0;
                char c;
                for (int i = 0; i < finalStr.length(); i++) {
                    c = finalStr.charAt(i);
                    if(c != '0') break;
                    intNum++;
                }
                if(intNum==finalStr.length()){
                    intNum--;
                }
                if(intNum<0) intNum=0;
                finalStr = finalStr.substring(intNum);
            }
            //小数点后最多保留maxDecimals位
            if(finalStr.contains(".") && !finalStr.endsWith(".")){
                int num = finalStr.indexOf(".");
                int maxEndIndex=num+1+maxDecimals;
                if(finalStr.length()-1-num>maxDecimals)finalStr=finalStr.substring(0,maxEndIndex);
            }
            // Unchanged text is never written back, so in that case the cursor stays where the
            // user left it.
            if (!eNumStr.equals(finalStr)) {
                editText.setText(finalStr);
                editText.setSelection(finalStr.length());
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

}
