/*
 * An EditText whose input connection drops any text the keyboard commits unless every character of
 * it is in an allowed set. Key events and selection changes pass through unchanged.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class LimitEditText extends AppCompatEditText{

    public LimitEditText(Context context) {
        super(context);
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Every connection the keyboard gets is wrapped, so all IME text commits go through the
        // filter below. With mutable false, the wrapper stays bound to this one target.
        return new mInputConnecttion(super.onCreateInputConnection(outAttrs),false);
    }


    private class mInputConnecttion extends InputConnectionWrapper implements InputConnection {
        public mInputConnecttion(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        /**
         * 只允许提交字母、数字、常用符号和中文
         */
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
           // matches requires the whole string to fit, so one disallowed character rejects the
           // entire commit, including multi-character predictions. The trailing + also rejects an
           // empty commit. A rejected commit returns false and inserts nothing. The range at the
           // end covers the common CJK ideograph block.
           if(text.toString().matches("[\\da-zA-Z `~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~\uff01@#\u00a5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\\u4e00-\\u9fa5]+")){
               return super.commitText(text, newCursorPosition);
           }
            return false;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean setSelection(int start, int end) {
            return super.setSelection(start, end);
        }
    }
}
