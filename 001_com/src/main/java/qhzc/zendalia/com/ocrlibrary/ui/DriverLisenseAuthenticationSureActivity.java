/*
 * Shows a form for confirming driver's licence data and submits it in up to two steps. The form is
 * prefilled from parcelable beans in the launching intent: licence values come first, with
 * ID-card-front values as the fallback. Users edit fields through text boxes, spinners and date
 * pickers. submit validates the fields, copies them into drivingLicenseBean, waits for a
 * PhotoSourceDialog selection, then calls the OcrManager handler's drivingLicense. On success it
 * either shows a completion dialog and dispatches refresh events, or continues to certifyIdentity,
 * which opens FaceOnlineVerifyResultActivity. A listener on "REFRESH_UI_FINISH" lives from
 * onCreate to onDestroy and closes this screen.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.baidu.ocr.sdk.utils.LogUtil;
import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;
import zendalia.com.qhzc.auth.bean.IDCardBackBean;
import com.baidu.ocr.ui.bean.IDCardFrontBean;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;
import com.megvii.livenesslib.bean.IdentityStatusEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import app.umeng.Statistics;

import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.event2.MainThreadListener;
import qhzc.zendalia.com.dialog.PhotoSourceDialog;
import qhzc.zendalia.com.ocrlibrary.R;
import qhzc.zendalia.com.ocrlibrary.OcrManager;
import qhzc.zendalia.com.ocrlibrary.callback.OcrCallback;
import qhzc.zendalia.com.ocrlibrary.bean.OcrSourceEnum;
import com.ocrlibrary.util.IdentityStatusNotifier;

/**
 * 驾驶证认证信息确认
 *
 */

public class DriverLisenseAuthenticationSureActivity extends OcrBaseActivity implements TitleView.OnclickListener{
    private static final String TAG = DriverLisenseAuthenticationSureActivity.class.getSimpleName();
    /**
     * Index 0 is a placeholder meaning nothing chosen. Both the vehicle spinner adapter and
     * vehicleList are built from this array, so a spinner position and a vehicleList index always
     * name the same code.
     */
    private static final String[] VEHICLE_TYPES = {"未选择", "A1", "A2", "A3", "B1", "B2", "C1", "C2", "C3", "C4", "D"};

    /**
     * Holds this same activity. It is set first thing in onCreate, and showProgress and
     * dismissProgress do nothing while it is null.
     */
    private Activity activity;
    private Button submitButton;
    private IDCardFrontBean idCardFrontBean;
    private IDCardBackBean idCardBackBean;
    /**
     * Never null after initData. The form's values are written into it in submit, and it is
     * forwarded to the next screen.
     */
    private DrivingLicenseBean drivingLicenseBean;

    private EditText nameEdit;
    private EditText idNumberEdit;
    private TextView validityText;
    /**
     * submit reads the vehicle code from this view, not from the spinner. The spinner only writes
     * into it.
     */
    private TextView vehicleText;
    private TextView firstSignDateText;
    private EditText addressEdit;
    private EditText nationalityEdit;
    private TextView birthdayText;
    private Spinner vehicleSpinner;
    private Spinner genderSpinner;
    /**
     * The gender that submit sends is read from this view. Both initData and the gender spinner
     * write to it.
     */
    private TextView genderText;
    /**
     * Kept so onDestroy can unregister the exact instance that was registered.
     */
    private MainThreadListener refreshListener;
    /**
     * 1 means the data came from recognition, and any other value means manual entry. It is only
     * used to label the statistics event on submit.
     */
    private int type=1;
    /**
     * A list copy of VEHICLE_TYPES, used for contains/indexOf lookups when syncing the spinner to
     * a recognized code.
     */
    private ArrayList<String> vehicleList = new ArrayList<>(Arrays.asList(VEHICLE_TYPES));

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_lisense_sure);

        activity=this;
        // initViews must come first because bindListeners and initData both use the views it
        // finds. initData writes into those views, so it runs last.
        initViews();
        bindListeners();
        initData();

        // Any dispatch of "REFRESH_UI_FINISH" closes this screen, whatever the payload. That
        // includes the dispatch from this screen's own success dialog.
        ListenerRegistry.getInstance().register(refreshListener = new MainThreadListener() {
            @Override
            public void handleMessage(String eventName, byte[] data) {
                finish();
            }
        }, "REFRESH_UI_FINISH");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener object so the registry no longer calls into a destroyed
        // activity.
        ListenerRegistry.getInstance().unregister(refreshListener);
    }

    private void initData() {
        // 获取身份证正面的相关信息
        idCardFrontBean = getIntent().getParcelableExtra(IDCardFrontBean.class.getSimpleName());
        // Extras are keyed by each bean's simple class name, the same keys certifyIdentity uses
        // when forwarding them. Unlike the other two beans, idCardBackBean is not replaced when
        // missing.
        idCardBackBean = getIntent().getParcelableExtra(IDCardBackBean.class.getSimpleName());
        // 获取驾驶证相关信息
        drivingLicenseBean = getIntent().getParcelableExtra(DrivingLicenseBean.class.getSimpleName());

        // Defaults to 1, the recognized case, when the extra is absent.
        type= getIntent().getIntExtra("type",1);//1-识别，其他-手输

        // null检查
        if (drivingLicenseBean == null) {
            // Empty beans stand in for missing extras so that the getter calls below run on an
            // object instead of throwing.
            drivingLicenseBean = new DrivingLicenseBean();
        }
        if (idCardFrontBean == null) {
            idCardFrontBean = new IDCardFrontBean();
        }
        // 填写相关字段
        String idNumber = TextUtils.isEmpty(drivingLicenseBean.getIdNumber()) ? idCardFrontBean.getIdNumber() : drivingLicenseBean.getIdNumber();
        idNumberEdit.setText(idNumber);
        nameEdit.setText(TextUtils.isEmpty(drivingLicenseBean.getName()) ? idCardFrontBean.getName() : drivingLicenseBean.getName());
        String gender = TextUtils.isEmpty(drivingLicenseBean.getGender()) ? idCardFrontBean.getGender() : drivingLicenseBean.getGender();
        try {
            // Derives the gender from the ID number when neither bean has one, using the
            // second-to-last character. Example: "110101199001011234" gives "3", which is odd, so
            // the gender is 男; a "2" there gives 女. A "0" is even and gives 女. A
            // non-digit makes parseInt throw, and the catch leaves the gender empty.
            if (TextUtils.isEmpty(gender) && !TextUtils.isEmpty(idNumber) && idNumber.length() > 3) {
                int i = Integer.parseInt(idNumber.substring(idNumber.length() - 2, idNumber.length() - 1));
                if (i % 2 == 0) {
                    gender = "女";
                } else {
                    gender = "男";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the text view is set; the gender spinner is not moved to match the derived or
        // copied gender.
        genderText.setText(gender);
        addressEdit.setText(TextUtils.isEmpty(drivingLicenseBean.getAddress()) ? idCardFrontBean.getAddress() : drivingLicenseBean.getAddress());
        birthdayText.setText(TextUtils.isEmpty(drivingLicenseBean.getBirthday()) ? idCardFrontBean.getBirthday() : drivingLicenseBean.getBirthday());
        // Validity, vehicle and first-sign date come only from the licence bean, with no ID-card
        // fallback.
        validityText.setText(drivingLicenseBean.getValidity());
        vehicleText.setText(drivingLicenseBean.getVehicle());

        // Syncs the spinner only on an exact match. Example: "C1" selects index 6. A code not in
        // the list leaves the spinner where it is.
        if(drivingLicenseBean.getVehicle() != null && vehicleList.contains(drivingLicenseBean.getVehicle())) {
            vehicleSpinner.setSelection(vehicleList.indexOf(drivingLicenseBean.getVehicle()));
        }

        firstSignDateText.setText(drivingLicenseBean.getFristSignDate());
        // Nationality defaults to 中国 when the licence bean has none.
        nationalityEdit.setText(TextUtils.isEmpty(drivingLicenseBean.getNationality()) ? "中国" : drivingLicenseBean.getNationality());
    }

    /**
     * Reads every field, then checks them in a fixed order. The first failure shows its message on
     * a Snackbar anchored to nameEdit and returns before the bean is touched. Birthday and gender
     * are not checked and may be sent empty.
     */
    private void submit() {
        final String name = nameEdit.getText().toString();
        final String idNumber = idNumberEdit.getText().toString();
        final String validity = validityText.getText().toString();
        final String vehicle = vehicleText.getText().toString();
        final String firstSignDate = firstSignDateText.getText().toString();
        final String address = addressEdit.getText().toString();
        final String nationality = nationalityEdit.getText().toString();
        final String birthday = birthdayText.getText().toString();
        final String gender = genderText.getText().toString();

        if (TextUtils.isEmpty(name)) {
            Snackbar.make(nameEdit, "请输入姓名!", Snackbar.LENGTH_LONG).show();
            return;
        }
        // The licence number must have at least 10 characters. For example, a 9-character entry is
        // rejected.
        if (TextUtils.isEmpty(idNumber) || idNumber.length() < 10) {
            Snackbar.make(nameEdit, "驾驶证号输入不正确!", Snackbar.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(nationality)) {
            Snackbar.make(nameEdit, "请输入国籍!", Snackbar.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(address)) {
            Snackbar.make(nameEdit, "请输入住址!", Snackbar.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(firstSignDate)) {
            Snackbar.make(nameEdit, "请输入初次领证日期!", Snackbar.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(vehicle)) {
            Snackbar.make(nameEdit, "请输入准驾车型代号!", Snackbar.LENGTH_LONG).show();
            return;
        }
        // An empty validity date is rejected here.
        if (TextUtils.isEmpty(validity) || idNumber.length() < 10) {
            Snackbar.make(nameEdit, "请输入驾驶证有效期限!", Snackbar.LENGTH_LONG).show();
            return;
        }

        // Values are copied only after every check passes. Because the bean object persists
        // between attempts, a later retry starts from these edited values.
        drivingLicenseBean.setName(name);
        drivingLicenseBean.setIdNumber(idNumber);
        drivingLicenseBean.setValidity(validity);
        drivingLicenseBean.setVehicle(vehicle);
        drivingLicenseBean.setFristSignDate(firstSignDate);
        drivingLicenseBean.setAddress(address);
        drivingLicenseBean.setNationality(nationality);
        drivingLicenseBean.setBirthday(birthday);
        drivingLicenseBean.setGender(gender);

        // Without a handler nothing is submitted; the user is told to restart the app and this
        // screen closes.
        if (OcrManager.getInstance().getOcrHandler()  == null) {
            ToastUtils.makeToast(activity, "退出app重试！");
            finish();
            return;
        }

        // The network call starts only after the user makes a selection in PhotoSourceDialog. The
        // progress dialog is shown at that point.
        PhotoSourceDialog.show(activity, 3, new PhotoSourceDialog.PhotoSourceCallback() {
            @Override
            public void onSelected(int type) {
                showProgress();
                // Every callback path dismisses the progress dialog except success for a
                // non-USER_FSZL_DRIVING source. In that case the dialog stays up until
                // certifyIdentity's callback dismisses it.
                OcrManager.getInstance().getOcrHandler().drivingLicense(DriverLisenseAuthenticationSureActivity.this.activity, drivingLicenseBean, new OcrCallback<String>() {
                    @Override
                    public void onSuccess(String json) {
                        Log.e(TAG, "drivingLicense success!");

                        // The OCR source decides whether this submission is the final
                        // authentication step or a step before face verification.
                        if (OcrManager.getInstance().getOcrSource() == OcrSourceEnum.USER_FSZL_DRIVING) {
                            dismissProgress();
                            new android.support.v7.app.AlertDialog.Builder(activity)
                                    .setMessage("恭喜您，驾驶证验证成功，马上开始您的行程吧！")
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The finish event closes this screen through its own
                                            // listener and closes any other registered screens.
                                            // The status-change event then lets listeners refresh.
                                            // Calling finish again afterwards is harmless because
                                            // the activity is already finishing.
                                            ListenerRegistry.getInstance().dispatch("REFRESH_UI_FINISH", null);
                                            ListenerRegistry.getInstance().dispatch("REFRESH_UI_OCR_STATUS_CHANGE", null);
                                            finish();
                                        }
                                    })
                                    .show();

                            // The success status is reported as soon as the dialog is shown,
                            // before the user confirms it.
                            IdentityStatusNotifier.notifyStatus(activity, IdentityStatusEnum.DRIVING_AUTHENTICATION_SUCCESS);
                        } else {
                            // The submit-success status is reported before face verification
                            // starts. The progress dialog stays visible through that second call.
                            IdentityStatusNotifier.notifyStatus(activity, IdentityStatusEnum.DRIVING_SUBMIT_SUCCESS);
                            certifyIdentity();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        dismissProgress();
                        if (nameEdit != null) {
                            Snackbar.make(nameEdit, message, Snackbar.LENGTH_LONG).show();
                        }
                        // The failure status depends on the source, just as success does: an
                        // authentication error for USER_FSZL_DRIVING and a submit error otherwise.
                        IdentityStatusNotifier.notifyStatus(activity, OcrManager.getInstance().getOcrSource() == OcrSourceEnum.USER_FSZL_DRIVING ? IdentityStatusEnum.DRIVING_AUTHENTICATION_ERROR : IdentityStatusEnum.DRIVING_SUBMIT_ERROR);
                    }

                    @Override
                    public void onError() {
                        dismissProgress();
                        if (nameEdit != null) {
                            Snackbar.make(nameEdit, "提交驾驶证信息失败!", Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Second step for the non-USER_FSZL_DRIVING source. On success it starts
     * FaceOnlineVerifyResultActivity and forwards all three beans under the same keys initData
     * reads. This screen is not finished then, so it stays on the back stack until a
     * "REFRESH_UI_FINISH" event arrives.
     */
    private void certifyIdentity() {
        OcrManager.getInstance().getOcrHandler().certifyIdentityControl(activity, new OcrCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissProgress();
                Intent intent = new Intent(activity, FaceOnlineVerifyResultActivity.class);
                intent.putExtra(DrivingLicenseBean.class.getSimpleName(), drivingLicenseBean);
                intent.putExtra(IDCardFrontBean.class.getSimpleName(), idCardFrontBean);
                intent.putExtra(IDCardBackBean.class.getSimpleName(), idCardBackBean);
                startActivity(intent);
            }

            @Override
            public void onFailure(String message) {
                dismissProgress();
                if (nameEdit != null) {
                    Snackbar.make(nameEdit, message, Snackbar.LENGTH_LONG).show();
                }
                // Every failure from this call is reported as POLICE_VERIFY_TRANSFINITE, whatever
                // the message says.
                IdentityStatusNotifier.notifyStatus(activity, IdentityStatusEnum.POLICE_VERIFY_TRANSFINITE);
            }

            @Override
            public void onError() {
                dismissProgress();
                if (nameEdit != null) {
                    Snackbar.make(nameEdit, "人脸识别初始化失败！", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    private void bindListeners() {
        // 提交按钮监听
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event fires before validation, so a tap is counted even when
                // submit rejects the form.
                HashMap<String,String> parms = new HashMap<>();
                if(type==1){
                    parms.put("type", "识别");
                }else {
                    parms.put("type", "手输");
                }
                Statistics.INSTANCE.userCenterEvent(activity,"auth_facebtn",parms);

                submit();
            }
        });

        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The birthday picker covers 1930 to the current year. It preselects the current
                // text when that text splits on "-" into three numbers, and otherwise today.
                // Calendar.MONTH is zero-based, hence the +1. Example: "1990-05-12" preselects
                // 1990, 5, 12. Text such as "1990年5月12日" gives one piece, so arr[1] throws and the
                // catch falls back to today.
                DatePicker picker = new DatePicker(activity, DatePicker.YEAR_MONTH_DAY);
                picker.setTitleText("选择出生日期");
                picker.setRange(1930, Calendar.getInstance().get(Calendar.YEAR));
                if(TextUtils.isEmpty(birthdayText.getText())) {
                    picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH)+1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                } else {
                    String date = birthdayText.getText().toString();
                    try {
                        String[] arr = date.split("-");
                        picker.setSelectedItem(Integer.valueOf(arr[0]), Integer.valueOf(arr[1]), Integer.valueOf(arr[2]));
                    } catch (Exception e) {
                        e.printStackTrace();
                        picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH)+1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    }

                }
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // Picked parts are joined with "-", so the next open can split this text
                        // back into year, month and day.
                        String date = year + "-" + month + "-" + day;
                        birthdayText.setText(date);
                    }
                });
                picker.show();
            }
        });

        firstSignDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the birthday picker, applied to the first-sign date over 1930 to
                // the current year.
                DatePicker picker = new DatePicker(activity, DatePicker.YEAR_MONTH_DAY);
                picker.setTitleText("选择初次领证日期");
                picker.setRange(1930, Calendar.getInstance().get(Calendar.YEAR));
                if(TextUtils.isEmpty(firstSignDateText.getText())) {
                    picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH)+1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                } else {
                    String date = firstSignDateText.getText().toString();
                    try {
                        String[] arr = date.split("-");
                        picker.setSelectedItem(Integer.valueOf(arr[0]), Integer.valueOf(arr[1]), Integer.valueOf(arr[2]));
                    } catch (Exception e) {
                        e.printStackTrace();
                        picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH)+1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    }

                }
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        String date = year + "-" + month + "-" + day;
                        firstSignDateText.setText(date);
                    }
                });
                picker.show();
            }
        });

        validityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker picker = new DatePicker(activity, DatePicker.YEAR_MONTH_DAY);
                picker.setTitleText("选择失效日期");
                // The validity picker runs from the current year to 2100, so only expiry years
                // from this year on can be chosen. Preselection follows the same parse-or-today
                // rule as the birthday picker.
                picker.setRange(Calendar.getInstance().get(Calendar.YEAR), 2100);
                if(TextUtils.isEmpty(validityText.getText())) {
                    picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH)+1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                } else {
                    String date = validityText.getText().toString();
                    try {
                        String[] arr = date.split("-");
                        picker.setSelectedItem(Integer.valueOf(arr[0]), Integer.valueOf(arr[1]), Integer.valueOf(arr[2]));
                    } catch (Exception e) {
                        e.printStackTrace();
                        picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH)+1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    }

                }
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // Stored in the same "-" joined form that submit sends and the next open
                        // parses.
                        String date = year + "-" + month + "-" + day;
                        validityText.setText(date);
                    }
                });
                picker.show();
            }
        });
    }


    /**
     * Finds the form views and wires both spinners. For the USER_FSZL_DRIVING source the submit
     * button is relabelled, since that path ends in authentication.
     */
    private void initViews(){
        initTitle((TitleView) findViewById(R.id.titleView_driver_sure));
        submitButton = (Button) findViewById(R.id.bn_driver_lisense_submit);
        if (OcrManager.getInstance().getOcrSource() == OcrSourceEnum.USER_FSZL_DRIVING) {
            submitButton.setText("进行认证");
        }
        idNumberEdit = (EditText) findViewById(R.id.et_driving_license_idnumber);
        addressEdit = (EditText) findViewById(R.id.et_driving_license_address);
        nameEdit= (EditText) findViewById(R.id.et_driving_license_name);
        nationalityEdit = (EditText) findViewById(R.id.et_driving_license_cityzenship);
        birthdayText = (TextView) findViewById(R.id.tv_driving_license_birthday);
        firstSignDateText = (TextView) findViewById(R.id.tv_driving_license_frist);
        validityText = (TextView) findViewById(R.id.tv_driving_license_validity);
        genderText = (TextView) findViewById(R.id.et_driving_license_gender);
        vehicleText = (TextView) findViewById(R.id.tv_driving_license_vehicle);

        // 性别选择
        genderSpinner = (Spinner) findViewById(R.id.spinner_gender);
        // Position 0 is a placeholder, matching VEHICLE_TYPES.
        final String[] genderOptions = {"未选择", "男", "女"};
        ArrayAdapter genderAdapter = new ArrayAdapter(this, R.layout.spinner_item, genderOptions);
        genderSpinner.setAdapter(genderAdapter);
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e(TAG, "genderSpinner onItemSelected");
                String gender = genderOptions[position];
                // Choosing the placeholder leaves genderText as it is. It is set to "" only when
                // it is already empty, so a prefilled or derived gender is not wiped when the
                // spinner sits at position 0.
                if (position == 0) {
                    if (genderText != null && TextUtils.isEmpty(genderText.getText().toString())) {
                        genderText.setText("");
                    }
                    return;
                }
                genderText.setText(gender);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LogUtil.e(TAG, "genderSpinner onNothingSelected");
            }
        });

        vehicleSpinner = (Spinner) findViewById(R.id.spinner_vehicle);
        ArrayAdapter vehicleAdapter = new ArrayAdapter(this, R.layout.spinner_item, VEHICLE_TYPES);
        vehicleSpinner.setAdapter(vehicleAdapter);
        vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The placeholder clears vehicleText, so a later submit stops at the vehicle
                // check. Any other position writes the matching code.
                if(i == 0)
                    vehicleText.setText("");
                else
                    vehicleText.setText(VEHICLE_TYPES[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Created last in initViews. showProgress and dismissProgress both check for null, so
        // calls made before this point do nothing.
        progressDialog = new ProgressDialog(this);
    }

    protected ProgressDialog progressDialog;

    public void showProgress() {
        // Shows the progress dialog with the default loading message.
        showProgress("努力加载中。。");
    }

    /**
     * Returns early for a missing or finishing activity or an empty message. The work is posted
     * with runOnUiThread, so OCR callbacks can call it from any thread. The finishing check is
     * repeated inside because the state may change before the runnable runs. If the dialog is
     * already showing, the new message is not applied. A failure inside show is caught and only
     * printed.
     */
    public void showProgress(final String message) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && !progressDialog.isShowing() && !DriverLisenseAuthenticationSureActivity.this.isFinishing()) {
                    progressDialog.setMessage(message);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(true);
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Uses the same guards as showProgress and dismisses on the UI thread only when the dialog is
     * actually showing.
     */
    public void dismissProgress() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing() && !DriverLisenseAuthenticationSureActivity.this.isFinishing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sets the title, hides the right-hand title element and routes title clicks to onTitleClick.
     */
    private void initTitle(TitleView titleView) {
        titleView.setTitle("驾驶证信息确认");
        titleView.setTitleRightGone();
        titleView.setOnClickLisener(this);
    }

    @Override
    public void onTitleClick(int viewId) {
        // Only the back view is handled; it closes the screen.
        if (viewId == R.id.head_back) {
            finish();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        Log.e(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.e(TAG, "onRestoreInstanceState");
        // When the system restores this activity, it closes instead of rebuilding the form from
        // saved state.
        finish();
    }
}
