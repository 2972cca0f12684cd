/*
 * Shows the identity-card fields read from the launching intent, lets the user correct them and
 * add an emergency contact, then submits them through the submit handler held by OcrManager.
 * Lifecycle order matters: initViews must bind every EditText before populateFields fills them
 * from the front and back beans. On either button, validateForm copies the edited name and ID
 * number into frontBean, and confirmSubmit may ask a staff client to confirm an override before
 * submitIdCard sends both beans. A successful submit dispatches the refresh events and opens the
 * driver-licence screen with the same beans.
 */
package qhzc.zendalia.com.ocrlibrary.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import zendalia.com.qhzc.auth.bean.IDCardBackBean;
import com.baidu.ocr.ui.bean.IDCardFrontBean;
import com.zendalia.qhzc.view.TitleView;
import com.megvii.livenesslib.bean.IdentityStatusEnum;

import java.util.HashMap;
import java.util.Map;

import app.umeng.Statistics;

import qhzc.zendalia.com.bean.ZendaliaClient;
import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.AppSession;
import qhzc.zendalia.com.ocrlibrary.R;
import qhzc.zendalia.com.ocrlibrary.callback.OcrCallback;
import qhzc.zendalia.com.ocrlibrary.bean.OcrSourceEnum;
import qhzc.zendalia.com.ocrlibrary.OcrManager;
import com.ocrlibrary.util.IdentityStatusNotifier;

public class IdCardAuthenticationSureActivity extends OcrBaseActivity implements TitleView.OnclickListener{
    private static final String TAG = "IdCardAuthenticationS";
    private Activity activity;
    private IDCardFrontBean frontBean;
    private IDCardBackBean backBean;
    private Button bnNext, bnUp;
    protected ProgressDialog progressDialog;
    /**
     * Value of the "type" extra; populateFields defaults it to 1, and confirmSubmit reports 1 as
     * the recognised path and any other value as manual input.
     */
    private int type;
    private EditText name, idNumber, address, birthday, gender, ethnic, signExpirydate, issueAuthority, etContact,
            etContactPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        activity = this;
        initViews();
        bindListeners();
        populateFields();
    }

    protected int getLayoutId() {
        return R.layout.activity_id_authtication_sure;
    }

    /**
     * Only frontBean and backBean are stored; later edits to address, birthday, gender, ethnic or
     * the date and authority fields are not copied back into either bean.
     */
    protected void populateFields() {
        frontBean = getIntent().getParcelableExtra(IDCardFrontBean.class.getSimpleName());
        backBean = getIntent().getParcelableExtra(IDCardBackBean.class.getSimpleName());
        type = getIntent().getIntExtra("type", 1);
        if(frontBean != null) {
            name.setText(frontBean.getName());
            idNumber.setText(frontBean.getIdNumber());
            address.setText(frontBean.getAddress());
            birthday.setText(frontBean.getBirthday());
            gender.setText(frontBean.getGender());
            ethnic.setText(frontBean.getEthnic());
        } else {
            // A missing extra is replaced by an empty bean, so validateForm can write into it and
            // submitIdCard can send it without null checks.
            frontBean = new IDCardFrontBean();
        }
        if(backBean != null) {
            // Both dates are joined with a hyphen, so sign date "A" and expiry "B" display as
            // "A-B".
            signExpirydate.setText(backBean.getSignDate() + "-" + backBean.getExpiryDate());
            issueAuthority.setText(backBean.getIssueAuthority());
        } else {
            backBean = new IDCardBackBean();
        }
    }

    /**
     * Both buttons share the same behaviour; which one is visible depends on the rule in
     * initViews.
     */
    protected void bindListeners() {
        bnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    confirmSubmit();
                }
            }
        });
        bnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    confirmSubmit();
                }
            }
        });
    }

    private void confirmSubmit() {
        HashMap<String, String> map = new HashMap<String, String>();
        if (type == 1) {
            map.put("type", "识别");
        } else {
            map.put("type", "手输");
        }
        Statistics.INSTANCE.userCenterEvent(activity, "auth_btnpress", map);
        // The entered name and ID number are compared exactly with the registered values; any
        // difference in whitespace or letter case counts as a mismatch.
        boolean nameMatches = name.getText().toString().equals(OcrManager.getInstance().getRegisteredName());
        String registeredIdNumber = OcrManager.getInstance().getRegisteredIdNumber();
        boolean idNumberMatches = idNumber.getText().toString().equals(registeredIdNumber);
        // Only the staff client is asked to confirm; other clients submit at once even when the
        // values differ.
        if (AppSession.getInstance().getClient() == ZendaliaClient.ZENDALIA_ZC_STAFF && (!nameMatches || !idNumberMatches)) {
            // When both values differ, the message names only the name field, because the name
            // check is tested first.
            String key = !nameMatches ? "姓名" : "身份证号";
            new AlertDialog.Builder(this).setMessage("填写的" + key + "与注册信息不一致，是否覆盖？").setPositiveButton("确认覆盖", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    submitIdCard();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            submitIdCard();
        }
    }

    private void submitIdCard() {
        showLoading();
        // Without a submit handler nothing can be sent, so the user is told to restart and the
        // screen closes after the loading dialog is hidden.
        if (OcrManager.getInstance().getSubmitHandler() == null) {
            Toast.makeText(activity, "退出app重试！", Toast.LENGTH_LONG).show();
            dismissLoading();
            finish();
            return;
        }
        OcrManager.getInstance().getSubmitHandler().idcard(activity, frontBean, backBean, etContact.getText().toString(), etContactPhone.getText().toString(), new OcrCallback() {
            @Override
            public void onSuccess(Object object) {
                // The callback result is cast to String, so a handler that passes any other
                // non-null type would throw a ClassCastException here.
                handleSuccess((String) object);
            }

            public void handleSuccess(String response) {
                dismissLoading();
                ListenerRegistry.getInstance().dispatch("REFRESH_UI_FINISH", null);
                ListenerRegistry.getInstance().dispatch("REFRESH_UI_OCR_STATUS_CHANGE", null);
                Intent intent = new Intent(activity, DriverLisenseAuthenticationAcitivity.class);
                intent.putExtra(IDCardFrontBean.class.getSimpleName(), frontBean);
                intent.putExtra(IDCardBackBean.class.getSimpleName(), backBean);
                startActivity(intent);
                // The activity is finished before the success status is sent; the notifier still
                // receives this activity as its context.
                finish();
                IdentityStatusNotifier.notifyStatus(activity, IdentityStatusEnum.IDCARD_SUBMIT_SUCCESS);
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                IdentityStatusNotifier.notifyStatus(activity, IdentityStatusEnum.IDCARD_SUBMIT_ERROR);
            }

            @Override
            public void onError() {
                dismissLoading();
                Toast.makeText(activity, "网络请求失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    protected void initViews() {
        setupTitleView((TitleView) findViewById(R.id.titleView_authentication_sure));
        bnNext = (Button) findViewById(R.id.bn_next);
        bnUp = (Button) findViewById(R.id.bn_up);
        // INVISIBLE hides the button but keeps its space in the layout, so the position of bnNext
        // stays the same.
        if (AppSession.getInstance().getClient() == ZendaliaClient.ZENDALIA_ZC_STAFF || OcrManager.getInstance().getOcrSource() == OcrSourceEnum.USER_FSZL) {
            bnUp.setVisibility(View.INVISIBLE);
        }
        name = (EditText) findViewById(R.id.et_idcard_name);
        idNumber = (EditText) findViewById(R.id.et_idcard_idnumber);
        address = (EditText) findViewById(R.id.et_idcard_address);
        birthday = (EditText) findViewById(R.id.et_idcard_birthday);
        gender = (EditText) findViewById(R.id.et_idcard_gender);
        ethnic = (EditText) findViewById(R.id.et_idcard_ethnic);
        signExpirydate = (EditText) findViewById(R.id.et_idcard_signexpirydate);
        issueAuthority = (EditText) findViewById(R.id.et_idcard_issueAuthority);
        etContact = (EditText) findViewById(R.id.et_emergency_contact);
        etContactPhone = (EditText) findViewById(R.id.et_emergency_phone);

        progressDialog = new ProgressDialog(this);
    }

    /**
     * 展示等待提示框
     */
    public void showLoading() {
        showLoadingDialog("努力加载中。。");
    }

    /**
     * 展示等待提示框
     */
    public void showLoadingDialog(final String message) {
        // Both the null check and the isFinishing check are made again on the UI thread, because
        // the activity may start finishing before the posted Runnable runs.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        // An empty message shows no dialog at all, and nothing is logged.
        if (TextUtils.isEmpty(message)) {
            return;

        }

        // Posting to the UI thread lets submit callbacks call this method from any thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.setMessage(message);
                    progressDialog.setCanceledOnTouchOutside(false);
                    // The dialog can be cancelled with the back key but not by a touch outside it,
                    // so a user can dismiss it while the request is still running.
                    progressDialog.setCancelable(true);
                    try {
                        // show() can throw if the window is no longer valid; the exception is
                        // caught and printed so the screen does not crash.
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 隐藏等待提示框
     */
    public void dismissLoading() {
        if (null == activity || activity.isFinishing()) {
            return;
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The isShowing check makes repeated calls harmless, for example dismissLoading
                // followed by finish in the missing-handler path.
                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void setupTitleView(TitleView titleView) {
        titleView.setTitle("身份信息确认");
        titleView.setOnClickLisener(this);
        titleView.setTitleRightGone();
    }

    @Override
    public void onTitleClick(int resId) {
        if (resId == R.id.head_back) {
            finish();
        }
    }

    /**
     * The checks run in order and stop at the first failure, but name and ID number are written
     * into frontBean as soon as each one passes, so a later failure still leaves those values
     * updated. Every Snackbar is anchored on the name field.
     */
    private boolean validateForm() {
        if (TextUtils.isEmpty(name.getText())) {
            Snackbar.make(name, "请输入姓名!", Snackbar.LENGTH_LONG).show();
            return false;
        }
        frontBean.setName(name.getText().toString());
        // The ID number must have exactly 18 characters; its content is not checked.
        if (TextUtils.isEmpty(idNumber.getText()) || idNumber.getText().toString().length() != 18) {
            Snackbar.make(name, "请正确输入身份证号!", Snackbar.LENGTH_LONG).show();
            return false;
        }
        frontBean.setIdNumber(idNumber.getText().toString());
        if (TextUtils.isEmpty(etContact.getText())) {
            Snackbar.make(name, "请输入紧急联系人!", Snackbar.LENGTH_LONG).show();
            return false;
        }
        // The phone must have 11 characters and start with "1": "13800000000" passes, while
        // "23800000000" and "1380000000" fail.
        if (TextUtils.isEmpty(etContactPhone.getText()) || etContactPhone.getText().length() != 11 || !etContactPhone
                .getText().toString().startsWith("1")) {
            Snackbar.make(name, "请正确输入手机号码!", Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Both buttons dispatch the same two refresh events and finish the activity; they differ only
     * in which implicit action they may start first.
     */
    public void showCompleteDialog() {
        new com.zendalia.qhzc.view.AlertDialog(this).build().
                setMessage("资料完善成功，可以下单了").
                setPositiveButton("下单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OcrSourceEnum ocrSourceEnum = OcrManager.getInstance().getOcrSource();
                        // The order screen is started only for sources other than USER_ORDER,
                        // USER_FSZL and USER_BUY.
                        if (ocrSourceEnum != OcrSourceEnum.USER_ORDER && ocrSourceEnum != OcrSourceEnum.USER_FSZL && ocrSourceEnum !=
                                OcrSourceEnum.USER_BUY) {
                            Intent intent = new Intent();
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setAction("zendalia.com.zc.NRentCarNow");
                            try {
                                // If no activity handles the implicit action, startActivity
                                // throws; the exception is caught so that the refresh events and
                                // finish still run.
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ListenerRegistry.getInstance().dispatch("REFRESH_UI_FINISH", null);
                        ListenerRegistry.getInstance().dispatch("REFRESH_UI_OCR_STATUS_CHANGE", null);
                        finish();
                    }
                }).
                setNegativeButton("返回", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OcrSourceEnum ocrSourceEnum = OcrManager.getInstance().getOcrSource();
                        // Only the USER_AUTHEN, USER_REGISTER and USER_HEADER sources return to
                        // the authentication screen.
                        if (ocrSourceEnum == OcrSourceEnum.USER_AUTHEN || ocrSourceEnum == OcrSourceEnum
                                .USER_REGISTER || ocrSourceEnum == OcrSourceEnum
                                .USER_HEADER) {
                            Intent intent = new Intent();
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setAction("zendalia.com.zc.authentication");
                            try {
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ListenerRegistry.getInstance().dispatch("REFRESH_UI_FINISH", null);
                        ListenerRegistry.getInstance().dispatch("REFRESH_UI_OCR_STATUS_CHANGE", null);
                        finish();                    }
                }).show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        Log.e(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A restored instance closes at once instead of rebuilding its form from saved state.
        Log.e(TAG, "onSaveInstanceState");
        finish();
    }
}
