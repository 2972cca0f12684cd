/*
 * Formats the watched view's text as groups of four characters split by single spaces and keeps
 * the cursor near where it was. beforeTextChanged records the old length and space count, and
 * onTextChanged flags whether the length changed. afterTextChanged rebuilds the text only after
 * such a change, replacing the whole Editable. previousLength carries over between edits, so a
 * shrinking length marks a deletion, and that decides where the cursor lands; any exception in
 * afterTextChanged is swallowed.
 */
package cn.com.gallelia.fszl.callback;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class BankCardInputWatcher implements TextWatcher {

    private String tag = "DeliverNoTextWatcher";
    private boolean deleting = false;
    private int beforeLength = 0;
    private int previousLength;
    private boolean changed = true;
    private int currentLength = 0;
    private int spaceCountBefore = 0;
    private int spaceCount = 0;

    /**
     * Held weakly so the watcher does not keep the view alive; afterTextChanged does nothing once
     * it is cleared.
     */
    private WeakReference<TextView> viewRef;
    public BankCardInputWatcher(TextView view) {
        viewRef = new WeakReference<>(view);
    }

    private TextView getView() {
        if (viewRef != null && viewRef.get() != null) return viewRef.get();
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeLength = s.length();
        Log.i(tag, "未改变长度: " + beforeLength);

        // Counted here so afterTextChanged can tell how many spaces its reformatting added.
        spaceCountBefore = 0;
        for(int i = 0; i < s.toString().length(); i++){
            if(s.charAt(i) == ' ')
                spaceCountBefore++;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        currentLength = s.length();
        Log.i(tag, "当前长度: " + currentLength);

        // Equal lengths skip the rebuild, so a same-length replacement, including this watcher's
        // own replace with identical text, is left as it is.
        if (currentLength == beforeLength) {
            changed = false;
        } else {
            changed = true;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            TextView deliverNoEt = getView();
            if (deliverNoEt == null) return;
            if(changed){
                // Compared with the length after the last rebuild, not with beforeLength.
                if (currentLength - previousLength < 0) {
                    deleting = true;
                }else{
                    deleting = false;
                }
                previousLength = currentLength;
                int index = deliverNoEt.getSelectionEnd();

                String content = editable.toString().replaceAll(" ","");
                Log.i(tag, "content length:" + content.length());
                StringBuffer sb = new StringBuffer(content);
                int temp = 0;

                spaceCount = 0;
                // Spaces are stripped first, then one is inserted after every fourth character,
                // with temp shifting positions by the spaces already inserted: "123456789" becomes
                // "1234 5678 9" with spaceCount 2, while "12345678" ends as "1234 5678 " and loses
                // its trailing space below.
                for(int i = 0; i < content.length(); i++){
                    // 每4个字符后插入空格
                    if((i + 1) % 4 == 0) {
                        sb.insert(i + 1 + temp, " ");
                        spaceCount++;
                        temp++;
                    }
                }
                content = sb.toString();
                if(content.endsWith(" ")){
                    content = content.substring(0, content.length() - 1);
                    spaceCount--;
                }
                Log.i(tag, "result content length:" + content.length());

                editable.replace(0, editable.length(), content);

                // Keep the cursor within the content length
                if(deliverNoEt instanceof EditText){
                    // The cursor moves right by the number of spaces added; when there are fewer
                    // spaces it is not moved back before clamping.
                    if(spaceCount > spaceCountBefore){
                        index += spaceCount - spaceCountBefore;
                    }
                    if(index > editable.length()) index = editable.length();
                    else if(index < 0) index = 0;
                    // Move the cursor off a space: back when deleting, forward otherwise
                    if(index > 1 && editable.charAt(index - 1) == ' ') index = deleting ? index-1 : index+1;
                    ((EditText)deliverNoEt).setSelection(index);
                }
                changed = false;
            }
        } catch (Exception ignored) {}
    }
}
