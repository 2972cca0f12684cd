/*
 * Driving-licence entry screen where the user captures front and back photos, types a 12-character
 * number, picks a vehicle class and an expiry date, and submits them to the presenter. Photo taps
 * go to the presenter, which calls back openCamera. The camera result returns through
 * onActivityResult to onFrontPhotoTaken or onBackPhotoTaken, after which the presenter calls
 * showLicenseInfo or showBackImage. Every input change ends in updateNextButton. The presenter
 * must be attached through setPresenter before any tap, because the tap handlers call it without a
 * null check.
 */
package zendalia.com.qhzc.auth.ui.drivercard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DateWithLongTimePicker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.zendalia.qhzc.utils.ToastUtils;

import java.io.File;
import java.util.Calendar;

import zendalia.com.qhzc.auth.R;
import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;
import zendalia.com.qhzc.auth.ui.base.BaseAuthFragment;

public class DrivercardEditFragment extends BaseAuthFragment implements DrivercardContract.View2 {
    /**
     * Request codes passed to the camera intent and matched again in onActivityResult to tell the
     * front photo from the back photo.
     */
    private static final int REQUEST_FRONT_PHOTO = 1;
    private static final int REQUEST_BACK_PHOTO = 2;
    /**
     * Index 0 is a placeholder for no choice. The spinner listener clears vehicleText for it, so
     * the vehicle class counts as unset.
     */
    private static final String[] VEHICLE_TYPES = {"未选择", "A1", "A2", "A3", "B1", "B2", "C1", "C2"};
    /**
     * Mirrors the edit text, including the group spaces the watcher inserts. Spaces are stripped
     * only when the value is checked or submitted.
     */
    private String idNumber = "";// 证件号
    /**
     * Set in onCreateView and used for dialogs, Glide and result handling. It is null before the
     * view exists.
     */
    private Activity activity;
    private RelativeLayout licenseLayout;// 第一页容器
    private ImageView licenseImage;// 第一页图片
    private TextView licenseHint;// 第一页文字提示
    private RelativeLayout backLicenseLayout;// 第二页容器
    private ImageView backLicenseImage;// 第二页图片
    private TextView backLicenseHint;// 第二页文字提示
    private EditText idNumberEdit;// 证件号
    private Spinner vehicleSpinner;// 准驾车型
    /**
     * Holds the chosen vehicle class. updateNextButton and submit read this text, not the spinner.
     */
    private TextView vehicleText;
    private TextView validityText;// 有效期
    private Button nextButton;// 下一步按钮

    private DrivercardContract.Presenter presenter;

    @Override
    public void setPresenter(DrivercardContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    public static DrivercardEditFragment newInstance() {
        return new DrivercardEditFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = this.getActivity();
        View root = inflater.inflate(R.layout.auth_fragment_drivercard_edit, container, false);
        bindViews(root);
        initListeners();
        return root;
    }

    private void bindViews(View root) {
        licenseLayout = root.findViewById(R.id.rl_driving_license);
        backLicenseLayout = root.findViewById(R.id.rl_driving_license_second);

        licenseImage = root.findViewById(R.id.iv_driving_license);
        backLicenseImage = root.findViewById(R.id.iv_driving_license_second);

        licenseHint = root.findViewById(R.id.tv_driving_license);
        backLicenseHint = root.findViewById(R.id.tv_driving_license_second);

        idNumberEdit = root.findViewById(R.id.et_driving_license_record_idnumber);
        validityText = root.findViewById(R.id.tv_driving_license_validity);
        vehicleSpinner = root.findViewById(R.id.spinner_vehicle);
        vehicleText = root.findViewById(R.id.tv_driving_license_vehicle);

        nextButton = root.findViewById(R.id.auth_btn_driver_next);

        root.findViewById(R.id.iv_dl_help_idnumber).setOnClickListener(v -> showSketchDialog(v));
        root.findViewById(R.id.iv_dl_help_vehicle).setOnClickListener(v -> showMergedLicenseTip(v));
    }

    /**
     * Shows the help picture for the licence number. The content width is the shorter screen side,
     * so in landscape it is no wider than the screen height.
     */
    private void showSketchDialog(View v) {
        View content = LayoutInflater.from(activity).inflate(R.layout.auth_second_card_sketch, null);
        Display d = activity.getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        int width = p.x;
        int height = p.y;
        if (width > height) {
            width = height;
        }
        content.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        View iv_help_close = content.findViewById(R.id.iv_dl_help_close);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(content).show();
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        iv_help_close.setOnClickListener(v1 -> dismissDialog(dialog, v1));
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void showMergedLicenseTip(View v) {
        new com.zendalia.qhzc.view.AlertDialog(activity)
                .build()
                .setTitle("提示")
                .setMessage("若您的驾驶证存在合并驾照情况，比如A1E、B1E、C1E、C1D，可根据合并驾照特点，修改或选择合并驾照的第一个准驾照车型即可，比如A1E则选择A1、B1E则选择B1、C1E则选择C1、以此类推。")
                .setCancelable(true)
                .setPositiveButton("确定", (View.OnClickListener) null)
                .show();
    }

    private void initListeners() {
        licenseLayout.setOnClickListener(v -> onLicenseClick(v));

        backLicenseLayout.setOnClickListener(v -> onBackLicenseClick(v));

        idNumberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field and inserts a space after the 4th and 9th characters,
                // giving groups such as "1234 5678 9012".
                if (s == null) {
                    idNumber = "";
                } else {
                    idNumber = idNumberEdit.getText().toString();
                }
                // Trace: typing a fifth character turns "12345" into "1234 5", and deleting back
                // to "1234 " drops the trailing separator, leaving "1234". setText fires this
                // watcher again synchronously, which refreshes idNumber, so the following
                // setSelection puts the cursor at the end of the new text.
                if (idNumber.length() == 5) {
                    if (idNumber.endsWith(" ")) {
                        idNumberEdit.setText(idNumber.substring(0, 4));
                        idNumberEdit.setSelection(idNumber.length());
                    } else {
                        idNumberEdit.setText(idNumber.substring(0, 4) + " " + idNumber.substring(4));
                        idNumberEdit.setSelection(idNumber.length());
                    }
                }
                // Same rule for the second separator, counting the first space: "1234 56789"
                // becomes "1234 5678 9".
                if (idNumber.length() == 10) {
                    if (idNumber.endsWith(" ")) {
                        idNumberEdit.setText(idNumber.substring(0, 9));
                        idNumberEdit.setSelection(idNumber.length());
                    } else {
                        idNumberEdit.setText(idNumber.substring(0, 9) + " " + idNumber.substring(9));
                        idNumberEdit.setSelection(idNumber.length());
                    }
                }
                updateNextButton();
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_item, VEHICLE_TYPES);
        vehicleSpinner.setAdapter(adapter);

        vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder clears the text so the button stays disabled until a real class
                // is chosen.
                if (position == 0) {
                    vehicleText.setText("");
                } else {
                    vehicleText.setText(VEHICLE_TYPES[position]);
                }
                updateNextButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        validityText.setOnClickListener(v -> showValidityPicker(v));

        nextButton.setOnClickListener((v) -> onNextClick(v));
    }

    /**
     * The action a front tap starts depends on the helper's state: takePhoto when isStateOff,
     * pickPhoto when isStateOn, and nothing in any other state.
     */
    private void onLicenseClick(View v) {
        if (UserAuthHelper.isStateOff()) {
            presenter.takePhoto(REQUEST_FRONT_PHOTO);
        } else if (UserAuthHelper.isStateOn()) {
            presenter.pickPhoto();
        }
    }

    private void onBackLicenseClick(View v) {
        presenter.takeBackPhoto(REQUEST_BACK_PHOTO);
    }

    private void showValidityPicker(View v) {
        try {
            DateWithLongTimePicker picker = new DateWithLongTimePicker(activity);
            picker.setTitleText("选择失效日期");
            // The picker offers expiry years from the current year up to 31 years ahead.
            int thisYear = Calendar.getInstance().get(Calendar.YEAR);
            picker.setRange(thisYear, (thisYear + 31));
            // Empty text or the 长期 marker preselects 0,0,0. Otherwise the text is split back from
            // the year-month-day form that setValidity writes.
            if (TextUtils.isEmpty(validityText.getText()) || "长期".equals(validityText.getText().toString())) {
                picker.setSelectedItem(0, 0, 0);
            } else {
                String[] date = validityText.getText().toString().split("-");
                try {
                    picker.setSelectedItem(Integer.valueOf(date[0]), Integer.valueOf(date[1]), Integer.valueOf(date[2]));
                } catch (Exception e) {
                    e.printStackTrace();
                    picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                }
            }
            picker.setOnDatePickListener((DateWithLongTimePicker.OnYearMonthDayPickListener) this::setValidity);
            picker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the picked parts as year-month-day, for example "2030", "5", "1" gives "2030-5-1".
     * When the year part is the 长期 marker, the field holds just that marker, and
     * showValidityPicker reads it back as having no fixed date.
     */
    private void setValidity(String year, String month, String day) {
        final String YEAR = "长期";
        final String MONTH = "";
        final String DAY = "";
        String date = year + MONTH + "-" + month + DAY + "-" + day + DAY;
        if (YEAR.equals(year)) {
            date = YEAR;
        }

        validityText.setText(date);
        updateNextButton();
    }

    /**
     * Submits the number without its group spaces, together with the vehicle and validity texts.
     * The checks stop only on null texts; completeness is enforced by the button being enabled.
     */
    private void onNextClick(View v) {
        if (idNumber == null) {
            return;
        }
        idNumber.replaceAll(" ", "");
        if (vehicleText.getText() == null) {
            return;
        }
        if (validityText.getText() == null) {
            return;
        }
        presenter.submit(idNumber.replaceAll(" ", ""), vehicleText.getText().toString(), validityText.getText().toString());
    }

    public void attachPresenter(DrivercardContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Starts the presenter on every resume, including the return from the camera app.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destory();
        }
    }

    /**
     * Called by the presenter after the front photo. Making licenseImage visible satisfies one of
     * the conditions in updateNextButton. The bean fills the vehicle and validity fields but
     * leaves the spinner unchanged.
     */
    @Override
    public void showLicenseInfo(DrivingLicenseBean driverLicense, File file) {
        licenseImage.setVisibility(View.VISIBLE);
        licenseHint.setVisibility(View.GONE);
        // A time-based signature and skipping the memory cache make Glide decode the file again
        // each time, so a new photo at the same path replaces the old image.
        Glide.with(activity).load(file).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).skipMemoryCache(true).into(licenseImage);

        vehicleText.setText(driverLicense.getVehicle());
        validityText.setText(driverLicense.getValidity());
        updateNextButton();
    }

    @Override
    public void showBackImage(File file) {
        backLicenseHint.setVisibility(View.GONE);
        backLicenseImage.setVisibility(View.VISIBLE);
        Glide.with(activity).load(file).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).skipMemoryCache(true).into(backLicenseImage);
        updateNextButton();
    }

    @Override
    public void openCamera(File file, int requestType) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 90);
            // From API 24, passing a file URI to another app fails, so a FileProvider content URI
            // with read permission is used. The authority is the package name plus ".fileProvider"
            // and must match the declared provider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileProvider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            // requestType comes back in onActivityResult to select the front or back handler.
            startActivityForResult(intent, requestType);
        } catch (Exception e) {
            e.printStackTrace();
            showError("打开相机失败，请打开相机和存储权限！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures leave the screen unchanged.
        if (resultCode != Activity.RESULT_OK || activity == null) {
            return;
        }
        if (UserAuthHelper.getNetwork() == null) {
            ToastUtils.makeToast(activity, "页面异常，请退出app后重试！");
            return;
        }
        // Without a presenter the flow cannot continue, so the user is told to restart the
        // authentication and the activity is closed.
        if (presenter == null) {
            ToastUtils.makeToast(activity, "页面异常，请重新进行认证");
            activity.finish();
            return;
        }
        // Request codes other than the two photo codes are ignored.
        switch (requestCode) {
            case REQUEST_FRONT_PHOTO:
                presenter.onFrontPhotoTaken();
                break;
            case REQUEST_BACK_PHOTO:
                presenter.onBackPhotoTaken();
                break;
        }
    }

    /**
     * Enables the button only when the number has 12 non-space characters (14 with separators),
     * both photos are on screen, and the expiry and vehicle class are non-empty.
     */
    private void updateNextButton() {
        if (idNumber.replace(" ", "").length() == 12 && licenseImage.getVisibility() == View.VISIBLE && backLicenseImage.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(validityText.getText())  && !TextUtils.isEmpty(vehicleText.getText())) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

}
