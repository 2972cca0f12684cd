/*
 * Wraps a password field with an overlaid hint label and a tap area that switches the password
 * between masked and visible. initView inflates the layout into this view, looks up its children
 * and attaches the click handler and text watcher, so each constructor calls it before any public
 * method can be used. Each text change, including the one clearText causes, updates the hint's
 * visibility and then passes the Editable to the PwdEditTextWatcher given through setPwdWatcher,
 * if one is set.
 */
package com.zendalia.qhzc.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;

public class PasswordEditText extends RelativeLayout implements View.OnClickListener {
    private View rootView;
    private TextView hintText;
    private EditText passwordEditText;
    private LinearLayout eyeLayout;
    private CheckBox eyeCheckBox;

    private PwdEditTextWatcher pwdWatcher;

    /**
     * The hint shows only while the field is empty, for example after clearText, and hides once
     * any character is typed; spaces alone count as text here, although getTextStr trims them
     * away.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            hintText.setVisibility(TextUtils.isEmpty(s.toString()) ? VISIBLE : GONE);
            // The outside watcher is optional; with none set, only the hint is updated.
            if (pwdWatcher != null) {
                pwdWatcher.onEditableChanged(s);
            }
        }
    };

    public PasswordEditText(Context context) {
        super(context);
        initView();
    }


    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without attaching and then added explicitly, so the layout root's params are
        // built for this RelativeLayout before it becomes the child.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_password_edit_text, this, false);
        addView(rootView);
        hintText = rootView.findViewById(R.id.password_hint_text);
        passwordEditText = rootView.findViewById(R.id.password_edit_text);
        eyeLayout = rootView.findViewById(R.id.eye_layout);
        eyeCheckBox = rootView.findViewById(R.id.eye_check_box);
        eyeLayout.setOnClickListener(this);
        passwordEditText.addTextChangedListener(textWatcher);
        // Starts unchecked, so the first tap on the eye area switches to the visible-password
        // input type.
        eyeCheckBox.setChecked(false);
    }

    /**
     * Leading and trailing spaces are stripped, so a field holding only spaces yields an empty
     * string.
     */
    public String getTextStr() {
        return passwordEditText.getText().toString().trim();
    }

    public void setHintText(String textContent) {
        hintText.setText(textContent);
    }

    public void setPwdWatcher(PwdEditTextWatcher pwdEditTextWatcher) {
        pwdWatcher = pwdEditTextWatcher;
    }

    public void clearText() {
        passwordEditText.setText("");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.eye_layout) {
            // The box is flipped first and its new state then picks the input type: checked shows
            // the text, unchecked masks it.
            eyeCheckBox.setChecked(!eyeCheckBox.isChecked());
            passwordEditText.setInputType(eyeCheckBox.isChecked() ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
            // Changing the input type can move the cursor, so it is put back after the last
            // character of the current text.
            passwordEditText.setSelection(passwordEditText.getText().length());
        }

    }

    public interface PwdEditTextWatcher {
        void onEditableChanged(Editable text);
    }
}
