/*
 * Collects free-text feedback and submits it, with the member number, through the API service. The
 * submitting flag blocks repeat taps until a failure clears it. Success shows a toast and closes
 * the screen. Touch dispatch hides the soft keyboard when a press lands outside the focused
 * EditText.
 */
package cn.com.gallelia.fszl.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;

import app.umeng.Statistics;

import net.LoggingResultCallback;
import qhzc.zendalia.com.model.FeedbackReq;
import qhzc.zendalia.com.model.FeedbackResp;
import app.util.EditTextUtils;
import app.util.MiscUtils;

/**
 * 用户反馈界面
 */
public class UserFeedbackActivity extends BaseActivity {

    private Button submitButton;
    private EditText feedbackInput;
    /**
     * True from the moment a request is sent. Only onFailure clears it, because on success the
     * activity finishes.
     */
    private boolean submitting;
    private String pendingText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_user_feed_back);
        initViews();

    }

    private void initViews() {
        submitButton = (Button) findViewById(R.id.btn_submit);
        feedbackInput = (EditText) findViewById(R.id.et_feed);
        EditTextUtils.setupInput(feedbackInput);
        //限制输入字数
        feedbackInput.addTextChangedListener(new TextWatcher()
        {
            private CharSequence temp;// 监听前的文本  
            private int editStart;// 光标开始位置 
            private int editEnd;  // 光标结束位置 
            private final int charMaxNum = 200;  // 最大输入长度

            /**
             * 编辑框的内容发生改变之前的回调方法
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
                // Keeps the text as it was before the edit. afterTextChanged checks its length
                // against charMaxNum.
                temp = s;
            }

            /**
             * 编辑框的内容正在发生改变时的回调方法
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
            }

            /**
             * 编辑框的内容改变以后,用户没有继续输入时 的回调方法
             */
            @Override
            public void afterTextChanged(Editable s)
            {
                editStart = feedbackInput.getSelectionStart();
                editEnd = feedbackInput.getSelectionEnd();
                // Once the stored text is longer than 200 characters, the character just before
                // the cursor (editStart - 1 up to editEnd) is removed. The text is then set again
                // and the cursor goes back to the old end position.
                if (temp.length() > charMaxNum) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editEnd;
                    feedbackInput.setText(s);
                    feedbackInput.setSelection(tempSelection);
                }
            }
        });
        // 设置监听器
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String html = feedbackInput.getText().toString();
                // Only a zero-length input is rejected here. Whitespace-only text passes
                // TextUtils.isEmpty and is sent.
                if (TextUtils.isEmpty(html)) {
                    ToastHelper.showToast(UserFeedbackActivity.this, "请填入您的反馈");
                } else if (!submitting) {
                    submitFeedback(html);
                }
            }
        });
    }

    /**
     * 提交反馈
     *
     * @param content 反馈内容
     */
    private void submitFeedback(String content) {
        FeedbackReq feedbackReq = new FeedbackReq();
        feedbackReq.setMemberNo(AppUtils2.getMemberNo(UserFeedbackActivity.this));
        feedbackReq.setContent(content);
        submitting = true;
        // The request is asynchronous. The success path closes the activity. The failure path
        // re-enables submission and shows the server message.
        MiscUtils.getApiService().addMemberFeedback(this, feedbackReq, null, new LoggingResultCallback(){
            @Override
            public void onSuccess(Object object) {
                FeedbackResp feedbackResp = (FeedbackResp)object;
                handleSuccess(feedbackResp);
            }

            public void handleSuccess(FeedbackResp feedbackResp) {
                super.onSuccess(feedbackResp);
                ToastHelper.showToast(UserFeedbackActivity.this, "提交成功");
                UserFeedbackActivity.this.finish();
            }

            @Override
            public void onFailure(String status, String message) {
                super.onFailure(status, message);
                submitting = false;
                ToastHelper.showToast(mActivity, message);
            }
        });
        // The statistics event is logged as soon as the request is sent, whatever its outcome.
        Statistics.INSTANCE.appExperienceEvent(mActivity,"feedback");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial press is checked. Moves and releases pass straight through, and the
        // event is always handed on to super so normal dispatch continues.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    // 判断事件是否发生在输入区域之外
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Returns false when focus is not on an EditText. The check uses window coordinates, and a
        // touch exactly on an edge counts as outside because the comparisons are strict.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    // 根据token隐藏虚拟键盘
    private void hideKeyboard(IBinder token) {
        // A null token, as when the focused view is detached, makes this a no-op.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
