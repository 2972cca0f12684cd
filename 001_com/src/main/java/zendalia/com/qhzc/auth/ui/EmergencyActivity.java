/*
 * Collects an emergency contact name and phone number and reports the outcome through broadcast
 * keys. It opens with optional prefill extras and a flag that chooses the button label, then
 * validates the phone and submits both fields through UserAuthHelper's network object. On success
 * it sends the success key with the contact as JSON and closes. Leaving by the title back button
 * or the system back key sends the back key instead, and AuthInfoActivity closes on that key as
 * well.
 */
package zendalia.com.qhzc.auth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zendalia.qhzc.view.TitleView;

import zendalia.com.qhzc.auth.R;
import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.EmergencyBean;
import zendalia.com.qhzc.auth.callback.ResultCallback;

import qhzc.zendalia.com.broadcast.BroadcastSender;

/**
 * 紧急联系人
 */
public class EmergencyActivity extends StatisticsBaseActivity {

    private Context context;
    private EditText peopleEdit;
    private EditText phoneEdit;
    private Button nextButton;
    private String people;
    private String phone;

    public static final String EXTRA_KEY_PEOPLE = "EXTRA_KEY_PEOPLE";
    public static final String EXTRA_KEY_PHONE = "EXTRA_KEY_PHONE";
    public static final String EXTRA_HASNEXT = "EXTRA_HASNEXT";
    private static final String TAG = "EmergencyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_emergency);
        context = this;
        TitleView mTitle = (TitleView) findViewById(R.id.title_emergency);
        mTitle.setTitle(getResources().getString(R.string.auth_title_emergency));
        mTitle.setTitleRightGone();
        mTitle.setOnClickLisener(new TitleView.OnclickListener() {
            @Override
            public void onTitleClick(int id) {
                if (id == R.id.head_back){
                    publishBackAndFinish();
                }
            }
        });

        peopleEdit = findViewById(R.id.auth_et_emergency_people);
        phoneEdit = findViewById(R.id.auth_et_emergency_phone);
        nextButton = findViewById(R.id.auth_btn_emergency_next);

        nextButton.setEnabled(true);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEmergencyInfo();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            people = intent.getStringExtra(EXTRA_KEY_PEOPLE);
            if (!TextUtils.isEmpty(people)) {
                peopleEdit.setText(people);
            }
            phone = intent.getStringExtra(EXTRA_KEY_PHONE);
            // Only an 11-character number is prefilled, grouped 3-4-4, so 13812345678 becomes 138
            // 1234 5678; any other length leaves the field empty.
            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                phoneEdit.setText(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7));
            }

            // A missing flag reads as false, which labels the button as a final submit instead of
            // a next step.
            boolean hasNext = intent.getBooleanExtra(EXTRA_HASNEXT, false);
            if (hasNext) {
                nextButton.setText("下一步");
            } else {
                nextButton.setText("提交");
            }
        }
    }


    private void submitEmergencyInfo() {
        // Checked first, so even the skip path below needs a network object.
        if (UserAuthHelper.getNetwork() == null) {
            Toast.makeText(context, "网络错误，退出app后重试！", Toast.LENGTH_LONG).show();
            return;
        }

        //紧急联系人和电话可以为空
        if (TextUtils.isEmpty(phoneEdit.getText().toString()) && TextUtils.isEmpty(peopleEdit.getText().toString())) {
            // With both fields blank the step is skipped: the success key goes out with no data
            // and nothing is sent to the server. If only one field is blank, the input still goes
            // through validation and the request.
            BroadcastSender.getInstance().send("AREFRESH_UI_AUTH_EMERGENCY_SUCCESS");
            finish();
            return;
        }
        //电话正确性校验
        try {
            String phoneTemp = phoneEdit.getText().toString();
            if (!TextUtils.isEmpty(phoneTemp)) {
                // Spaces are stripped before the length test, so 138 1234 5678 counts as 11
                // digits, and the first character must be 1. A blank phone skips this check, so a
                // name alone is submitted.
                if (phoneTemp.replace(" ", "").length() != 11 || !phoneTemp.startsWith("1")) {
                    Toast.makeText(context, "请正确输入紧急联系人号码！", Toast.LENGTH_LONG).show();
                    return;
                }
            }

        } catch (Exception e) {
        }


        // The phone is sent without spaces, matching the 11-digit form checked above.
        final EmergencyBean emergencyBean = new EmergencyBean(peopleEdit.getText().toString(), phoneEdit.getText().toString().replace(" ", ""));
        UserAuthHelper.getNetwork().emergencyInfo(EmergencyActivity.this, emergencyBean, new ResultCallback<String>() {
            @Override
            public void onSuccess(String resp) {
                String emergencyInfo = new Gson().toJson(emergencyBean);
                BroadcastSender.getInstance().sendWithData("AREFRESH_UI_AUTH_EMERGENCY_SUCCESS", emergencyInfo.getBytes());
                finish();
            }

            @Override
            public void onFailure(String code, String message) {
                // On failure the server message is shown and the screen stays open for another
                // try.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; the helper then sends the back event as well.
        super.onBackPressed();
        publishBackAndFinish();
    }


    /**
     * 发送返回广播并关闭页面
     */
    private void publishBackAndFinish() {
        BroadcastSender.getInstance().send("AREFRESH_UI_AUTH_EMERGENCY_BACK");
        finish();
    }


    /**
     * Opens the form with empty fields.
     */
    public static void startWithNext(@NonNull Context context, boolean hasNext) {
        Intent intent = new Intent(context, EmergencyActivity.class);
        intent.putExtra(EXTRA_HASNEXT, hasNext);
        context.startActivity(intent);
    }

    public static void startWithInfo(@NonNull Context context, @NonNull String people, @NonNull String phone, boolean hasNext) {
        Intent intent = new Intent(context, EmergencyActivity.class);
        intent.putExtra(EXTRA_KEY_PEOPLE, people);
        intent.putExtra(EXTRA_KEY_PHONE, phone);
        intent.putExtra(EXTRA_HASNEXT, hasNext);
        context.startActivity(intent);
    }
}
