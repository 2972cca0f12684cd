/*
 * Runs driving-licence verification for a user whose ID-card name and number are already known.
 * The front page comes either from the camera, where the photo is compressed in place and
 * recognized by OcrClient2, or from the cloud OCR SDK in pickPhoto. Both results are mapped into a
 * DrivingLicenseBean, checked against the ID card, uploaded, and then shown for editing. The back
 * page is only compressed and uploaded. submit validates the edited fields, fills the shared
 * drivingLicense bean, sends it after an identity-control check, and then opens ResultActivity.
 * Camera access goes through a permission aspect, which calls back into invokeTakePicture.
 */
package zendalia.com.qhzc.auth.ui.drivercard;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.apt.SysPermissionAspect;
import com.zendalia.qhzc.utils.ToastUtils;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.ResultOfDriverLicense;

import java.io.File;
import java.lang.annotation.Annotation;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.R;
import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.DrivercardResult;
import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;
import zendalia.com.qhzc.auth.bean.IdentityFlowStatusEnum;
import zendalia.com.qhzc.auth.bean.IdentityStatisticsReq;
import zendalia.com.qhzc.auth.bean.ServiceReviewResp;
import zendalia.com.qhzc.auth.callback.ResultCallback;
import zendalia.com.qhzc.auth.face.TencentOcrHelper;
import zendalia.com.qhzc.auth.ocr.OcrCallback;
import zendalia.com.qhzc.auth.ocr.OcrClient2;
import zendalia.com.qhzc.auth.ocr.OcrError;
import zendalia.com.qhzc.auth.ui.ResultActivity;
import zendalia.com.qhzc.auth.util.IdentityStatistics;
import zendalia.com.qhzc.auth.util.ImageFiles;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.mylibrary.imageutil.CompressCallback;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import app.util.HtmlTextUtils;

/**
 * Each instance is bound to one activity and one view, and keeps the partly filled licence and the
 * uploaded image URLs between the photo steps and submit.
 */
public class DrivercardEditPresenter implements DrivercardContract.Presenter {

    /**
     * Static part of the join point for executing getTakePicPermissions. The static initializer
     * builds it once, and every permission check reuses it.
     */
    private static JoinPoint.StaticPart takePicJoinPoint;
    private static Annotation permissionAnnotation;

    static {
        initJoinPoint();
    }

    private static final String TAG = DrivercardEditPresenter.class.getSimpleName();
    /**
     * Parses dates from OcrClient2, such as 19900305. The parser is lenient by default, so
     * 20011301 rolls over to 2002-01-01 instead of failing.
     */
    private static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Format of every date written into DrivingLicenseBean. The cloud OCR SDK dates are also
     * parsed with it.
     */
    private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Cache file the camera writes the front page into. It is compressed in place and then
     * recognized; parseDriverLicenseResult swaps it for the SDK's image file.
     */
    private File frontImageFile;
    /**
     * Cache file for the back page. It is compressed in place and uploaded without OCR.
     */
    private File secondImageFile;
    private DrivercardContract.View2 view;
    private Activity activity;
    /**
     * 身份证姓名，用于驾驶证识别结果做比较
     */
    private String userName;
    /**
     * 身份证号，用于驾驶证识别结果做比较
     */
    private String idNumber;
    /**
     * Server URL of the uploaded front page. It is null until the first successful upload and is
     * passed back to uploadLocalPicture on every re-upload.
     */
    private String frontImageUrl;
    private String secondImageUrl;
    /**
     * Licence bean shared by all steps. It holds the front OCR fields, both image URLs and, after
     * submit, the edited fields. It is null until handleDrivingLicense or an upload callback
     * creates it.
     */
    private DrivingLicenseBean drivingLicense;

    public DrivercardEditPresenter(@NonNull Activity activity, @NonNull DrivercardContract.View2 view, @NonNull String userName, @NonNull String idNumber) {
        this.activity = activity;
        this.view = view;
        this.userName = userName;
        this.idNumber = idNumber;
        // The file names are fixed, so a retake overwrites the same cache file.
        frontImageFile = ImageFiles.getCacheImageFile(activity, "driving_license.jpg");
        secondImageFile = ImageFiles.getCacheImageFile(activity, "driving_license_second.jpg");
        // Registers this presenter with the view before the user can start any step.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * 打开拍照界面
     */
    @Override
    public void takePhoto(int requestCode) {
        // The event is logged before the permission check, so it is counted even when access is
        // denied.
        Statistics.INSTANCE.userCenterEvent(activity, "auth_ocr_driver");
        // The front page goes to frontImageFile; the result should come back through
        // onFrontPhotoTaken.
        getTakePicPermissions(frontImageFile, requestCode);
    }

    @Override
    public void pickPhoto() {
        // The SDK result goes through parseDriverLicenseResult and then the same checks and upload
        // as the camera path. No compression and no OcrClient2 call happen here.
        TencentOcrHelper.getInstance(activity).goStarOcr(activity, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide, new ResultCallback<ResultOfDriverLicense>() {
            @Override
            public void onSuccess(ResultOfDriverLicense resultOfDriverLicense) {
                handleDrivingLicense(parseDriverLicenseResult(resultOfDriverLicense));
            }

            @Override
            public void onFailure(String code, String message) {
                DrivercardEditPresenter.this.view.showError("识别失败:" + message);
            }
        });
    }

    @Override
    public void onFrontPhotoTaken() {
        if (activity != null) {
            // This dialog stays open through compression and OCR. handleDrivingLicense or one of
            // the failure callbacks closes it.
            view.showProgressDialog(this.activity.getString(R.string.auth_loading_ocr_pic));
        }
        // Source and target are the same path, so the compressed image overwrites the photo that
        // recognizeFrontPicture then reads.
        ImageCompressor.execute(new CompressTask(frontImageFile.getAbsolutePath(),
                frontImageFile.getAbsolutePath(), new CompressCallback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess() {
                // OCR starts only after compression succeeds; onComplete does nothing.
                recognizeFrontPicture();
            }

            @Override
            public void onFailure(String msg) {
                view.dismissProgressDialog();
                view.showError(R.string.auth_error_upload_pic);
            }
        }));
    }

    @Override
    public void takeBackPhoto(int requestCode) {
        Statistics.INSTANCE.userCenterEvent(activity, "auth_ocr_driver_second");
        getTakePicPermissions(secondImageFile, requestCode);
    }

    @Override
    public void onBackPhotoTaken() {
        if (activity != null) {
            view.showProgressDialog(this.activity.getString(R.string.auth_loading_compress_pic));
        }
        ImageCompressor.execute(new CompressTask(secondImageFile.getAbsolutePath(),
                secondImageFile.getAbsolutePath(), new CompressCallback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess() {
                // The dialog is closed first because uploadSecondImage opens its own.
                view.dismissProgressDialog();
                // The back page is uploaded directly, with no recognition.
                uploadSecondImage();
            }

            @Override
            public void onFailure(String msg) {
                view.dismissProgressDialog();
                view.showError(R.string.auth_error_upload_pic);
            }
        }));
    }

    // 通过权限切面执行，授权后由 invokeTakePicture 打开相机
    @Permission(permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"})
    private void getTakePicPermissions(File file, int requestCode) {
        try {
            // Builds the join point from the static part, with this as both the executing object
            // and the target. requestCode is boxed as an argument.
            JoinPoint joinPoint = Factory.makeJP(takePicJoinPoint, this, this, file, Conversions.intObject(requestCode));
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            // The order here must match PermissionClosure.run: presenter, file, boxed request
            // code, join point.
            Object[] closureState = {this, file, Conversions.intObject(requestCode), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new PermissionClosure(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = permissionAnnotation;
            // Only the first call pays for the reflective lookup; later calls use the cached
            // annotation.
            if (annotation == null) {
                annotation = DrivercardEditPresenter.class.getDeclaredMethod("getTakePicPermissions", File.class, int.class)
                        .getAnnotation(Permission.class);
                permissionAnnotation = annotation;
            }
            // The aspect checks the camera and storage permissions. If it proceeds, the closure
            // calls invokeTakePicture, which opens the camera on the given file.
            aspect.aroundPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // Anything the aspect throws is rethrown unchanged, including checked exceptions,
            // without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void submit(String archivesNo, String vehicle, String effectiveDate) {
        Statistics.INSTANCE.userCenterEvent(activity, "auth_sure_driverinfo");
        // Checks run in order. The first failure shows an error and returns, but fields set before
        // it stay in the bean; for example, the vehicle is already stored when the date check
        // fails.
        if (TextUtils.isEmpty(vehicle)) {
            view.showError("请选择准驾车型!");
            return;
        }
        // Writes into the shared bean built by the earlier photo steps.
        drivingLicense.setVehicle(vehicle);

        // Accepts the literal 长期 (long-term), or any string of at least 10 characters, such as
        // 2025-07-14. The content itself is not parsed.
        if (!"长期".equals(effectiveDate) && (TextUtils.isEmpty(effectiveDate) || effectiveDate.length() < 10)) {
            view.showError("请正确输入驾驶证有效期限!");
            return;
        }
        // The same text is stored as both expiry date and validity.
        drivingLicense.setExpiryDate(effectiveDate);
        drivingLicense.setValidity(effectiveDate);

        // The file number must be exactly 12 characters; its characters are not checked.
        if (TextUtils.isEmpty(archivesNo) || archivesNo.length() != 12) {
            view.showError("请正确输入档案编号!");
            return;
        }
        drivingLicense.setArchivesId(archivesNo);
        if (UserAuthHelper.getNetwork() == null) {//网络请求对象

            view.showError("发生未知错误，退出app重试！");
            return;
        }
        view.showProgressDialog();
        // Two network calls run in sequence: the identity-control check first, and only on its
        // success the licence upload. On success the progress dialog stays open until
        // showCertificationResult answers.
        UserAuthHelper.getNetwork().certifyIdentityControl(activity, 111, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                UserAuthHelper.getNetwork().drivingLicense(activity, drivingLicense, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Broadcasts the status change so that listeners elsewhere can refresh.
                        ListenerRegistry.getInstance().dispatch("REFRESH_UI_OCR_STATUS_CHANGE");
                        if (activity != null) {
                            showCertificationResult();
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        view.dismissProgressDialog();
                        view.showError(message);
                    }
                });
            }

            @Override
            public void onFailure(String code, String message) {
                view.dismissProgressDialog();
                // Only this code gets the dedicated hint and statistics report; any other code
                // shows the server message.
                if ("UM|554019".equals(code)) {//认证次数超限
                    view.showError(IdentityFlowStatusEnum.DRIVING_LICENCE_TRANSFINITE.getHint());
                    IdentityStatistics.report(activity, IdentityFlowStatusEnum.DRIVING_LICENCE_TRANSFINITE);
                } else {
                    view.showError(message);
                }
            }
        });
    }

    /**
     * 显示认证结果页面
     */
    private void showCertificationResult() {
        // Final step after a successful submit. Both branches close the dialog; only a non-null
        // status or a failure leaves this screen.
        UserAuthHelper.getNetwork().queryUserCertificationStatus(activity, new ResultCallback<ServiceReviewResp>() {
            @Override
            public void onSuccess(ServiceReviewResp status) {
                view.dismissProgressDialog();
                // A null status closes the dialog and keeps the user on this screen.
                if (status == null) {
                    return;
                }
                ResultActivity.start(activity, status);
                activity.finish();
            }

            @Override
            public void onFailure(String code, String message) {
                view.dismissProgressDialog();
                // A failed query still opens the result page, with a null status, and finishes
                // this activity.
                ResultActivity.start(activity, null);
                activity.finish();
            }
        });
    }

    /**
     * 识别图片。
     */
    private void recognizeFrontPicture() {
        // Recognizes the compressed front photo written by onFrontPhotoTaken.
        OcrClient2.recognizeDriverCard(frontImageFile.getAbsolutePath(), new OcrCallback<DrivercardResult>() {
            @Override
            protected void onSuccess(DrivercardResult drivercardResult) {
                DrivingLicenseBean license = parseDrivercardResult(drivercardResult);
                handleDrivingLicense(license);
            }

            @Override
            protected void onFailure(OcrError error) {
                Log.e(TAG, "IDCardResult OCRError error : " + error);
                // If the activity is gone or finishing, the failure is only logged and the dialog
                // is not touched.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                view.dismissProgressDialog();
                ToastUtils.makeToast(activity, "识别失败，请重试");
                // The user gets both a toast and the view's error hint.
                view.showError(IdentityFlowStatusEnum.DRIVING_LICENCE_OCR_ERROR.getHint());
                //ocr 识别失败
                IdentityStatistics.report(activity, IdentityFlowStatusEnum.DRIVING_LICENCE_OCR_ERROR);
            }
        });
    }

    /**
     * [执行带权限检测的方法]
     * 函数注解@Permission 注解
     */
    private static void initJoinPoint() {
        Factory factory = new Factory("DrivercardEditPresenter.java", DrivercardEditPresenter.class);
        // Describes the execution of the private getTakePicPermissions(File, int) method, which is
        // returned as void.
        takePicJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getTakePicPermissions", "zendalia.com.qhzc.auth.ui.drivercard.b", "java.io.File:int", "file:request", "", "void"), 229);
    }

    /**
     * Called from PermissionClosure.run once the aspect proceeds. The join point argument is not
     * used.
     */
    static final void invokeTakePicture(DrivercardEditPresenter presenter, File file, int requestCode, JoinPoint joinPoint) {
        // The camera writes to the file chosen by takePhoto or takeBackPhoto, together with that
        // call's request code.
        presenter.view.openCamera(file, requestCode);
    }

    //解析驾驶证识别结果成DrivingLicenseBean
    private DrivingLicenseBean parseDrivercardResult(DrivercardResult idCardResult) {
        // Maps the OcrClient2 result into a new bean, converting compact dates to the yyyy-MM-dd
        // form. Fields that are empty or fail to parse become empty strings.
        DrivingLicenseBean drivingLicense = new DrivingLicenseBean();
        drivingLicense.setIdNumber(idCardResult.getLicense_no());
        drivingLicense.setVehicle(idCardResult.getClassX());
        //birthday 格式为20010108， 转换成为2001-01-08目标格式
        String birthday_str = idCardResult.getBirthday();
        if (!TextUtils.isEmpty(birthday_str)) {
            try {
                // Example: 19900305 becomes 1990-03-05. A ParseException leaves the birthday empty
                // instead of failing the whole parse.
                Date birthday_date = compactDateFormat.parse(birthday_str);
                drivingLicense.setBirthday(isoDateFormat.format(birthday_date));
            } catch (ParseException e) {
                e.printStackTrace();
                drivingLicense.setBirthday("");
            }
        } else {
            drivingLicense.setBirthday("");
        }

        //fristSignDate 格式为20010108， 转换成为2001-01-08目标格式
        String fristSignDate_str = idCardResult.getFirst_issue_date();
        if (!TextUtils.isEmpty(fristSignDate_str)) {
            try {
                Date fristSignDate_date = compactDateFormat.parse(fristSignDate_str);
                drivingLicense.setFristSignDate(isoDateFormat.format(fristSignDate_date));
            } catch (ParseException e) {
                e.printStackTrace();
                drivingLicense.setFristSignDate("");
            }
        } else {
            drivingLicense.setFristSignDate("");
        }

        //signDate 格式为20010108， 转换成为2001-01-08目标格式
        String get_effective_start_date = idCardResult.getEffective_start_date();
        String get_valid_period = idCardResult.getValid_period();

        //validity 格式为20010108， 转换成为2001-01-08目标格式
        String signDate_str = TextUtils.isEmpty(get_effective_start_date) ? get_valid_period : get_effective_start_date;
        // Kept outside the try block because the "N年" branch below adds years to it.
        Date signDate_date = null;
        if (!TextUtils.isEmpty(signDate_str)) {
            try {
                signDate_date = compactDateFormat.parse(signDate_str);
                drivingLicense.setSignDate(isoDateFormat.format(signDate_date));
            } catch (ParseException e) {
                e.printStackTrace();
                drivingLicense.setSignDate("");
            }
        } else {
            drivingLicense.setSignDate("");
        }

        //长期有效
        if ("长期".equals(get_valid_period)) {
            drivingLicense.setValidity("长期");
        } else if (get_valid_period != null && get_valid_period.endsWith("年")) { // 25年，
            // A year count needs a real start date that parsed. Without one, validity is empty.
            if (!TextUtils.isEmpty(get_effective_start_date) && signDate_date != null) {
                try {
                    int period_year_count = Integer.valueOf(get_valid_period.substring(0, get_valid_period.length() - 1));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(signDate_date);
                    // Adds the year count to the sign date. Example: 20160310 with 6年 gives
                    // 2022-03-10. Because Calendar is lenient, 20120229 with 6年 rolls to
                    // 2018-03-01.
                    calendar.set(calendar.get(Calendar.YEAR) + period_year_count, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    drivingLicense.setValidity(isoDateFormat.format(calendar.getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                    drivingLicense.setValidity("");
                }
            } else {
                drivingLicense.setValidity("");
            }
        } else {
            try {
                // valid_period is treated as a compact end date here.
                Date valid_period_date = compactDateFormat.parse(get_valid_period);
                String valid_period_str = isoDateFormat.format(valid_period_date);
                // The end date is used only when a start date exists and the end differs from the
                // sign date. Otherwise valid_period was itself the sign date, so the end is taken
                // from valid_period_to. Example: start empty, valid_period 20160310,
                // valid_period_to 20220310 gives a validity of 2022-03-10.
                if (!TextUtils.isEmpty(get_effective_start_date) && !TextUtils.isEmpty(valid_period_str) &&
                        !valid_period_str.equals(drivingLicense.getSignDate())) {//有有效开始日期和有效结束日期都有值,并且都不相等
                    drivingLicense.setValidity(valid_period_str);
                }else{
                    String get_valid_period_to = idCardResult.getValid_period_to();
                    if ("长期".equals(get_valid_period_to)) {
                        drivingLicense.setValidity("长期");
                    }else if (!TextUtils.isEmpty(get_valid_period_to)) {
                        try {
                            drivingLicense.setValidity(isoDateFormat.format(compactDateFormat.parse(get_valid_period_to)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            drivingLicense.setValidity("");
                        }
                    } else {
                        drivingLicense.setValidity("");
                    }
                }
            } catch (ParseException e) {
                // An end date that cannot be parsed leaves validity empty.
                e.printStackTrace();
                drivingLicense.setValidity("");
            }
        }
        // Address, name, nationality and gender are copied without changes.
        drivingLicense.setAddress(idCardResult.getAddress());
        drivingLicense.setName(idCardResult.getName());
        drivingLicense.setNationality(idCardResult.getNationality());
        drivingLicense.setGender(idCardResult.getSex());
        return drivingLicense;
    }

    /**
     * 解析驾驶证识别结果
     *
     * @param result OCR识别结果
     */
    private DrivingLicenseBean parseDriverLicenseResult(ResultOfDriverLicense result) {
        // Maps the cloud OCR SDK result. Its dates are stored as received, and the sign date is
        // parsed with the yyyy-MM-dd format only to compute "N年" validity.
        DrivingLicenseBean drivingLicense = new DrivingLicenseBean();
        drivingLicense.setIdNumber(result.licenseNo);
        drivingLicense.setVehicle(result.driveClass);
        drivingLicense.setBirthday(result.birth);
        String fristSignDate_str = result.fetchDate;
        String signDate_str = result.validDateFrom;
        String validity_str = result.validDateTo;
        drivingLicense.setFristSignDate(fristSignDate_str);
        drivingLicense.setSignDate(signDate_str);
        if (!TextUtils.isEmpty(validity_str)) {
            //长期有效
            if (TextUtils.equals(validity_str, "长期")) {
                drivingLicense.setValidity("长期");
            } else if (validity_str.endsWith("年")) { // 25年，
                try {
                    int period_year_count = Integer.valueOf(validity_str.substring(0, validity_str.length() - 1));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(isoDateFormat.parse(signDate_str));
                    calendar.set(calendar.get(Calendar.YEAR) + period_year_count, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    drivingLicense.setValidity(isoDateFormat.format(calendar.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                    drivingLicense.setValidity("");
                }
            } else {
                // Any other value, such as an explicit end date, is stored as given.
                drivingLicense.setValidity(validity_str);
            }
        } else {
            drivingLicense.setValidity("");
        }
        drivingLicense.setAddress(result.address);
        drivingLicense.setName(result.name);
        drivingLicense.setNationality(result.nationality);
        drivingLicense.setGender(result.sex);
        // Points frontImageFile at the SDK's image, so uploadFrontImage sends that image instead
        // of the camera cache file.
        frontImageFile = new File(result.imageSrc);
        return drivingLicense;
    }

    /**
     * 处理识别的Bean，并展示字段，和上传图片
     *
     * @param drivingLicenseBean
     */
    private void handleDrivingLicense(DrivingLicenseBean drivingLicenseBean) {
        // When the activity is gone or finishing, nothing happens, not even closing the dialog.
        if (activity != null && !activity.isFinishing()) {
            view.dismissProgressDialog();
            //驾驶证识别内容有误
            if (drivingLicenseBean == null) {
                //数据有问题
                Log.e(TAG, "drivingLicenseBean is null ---------------------------");
                view.showError(IdentityFlowStatusEnum.DRIVING_LICENCE_OCR_ERROR.getHint());
                IdentityStatistics.report(activity, IdentityFlowStatusEnum.DRIVING_LICENCE_OCR_ERROR);
                return;
            } else {
                //数据校验
                if (TextUtils.isEmpty(drivingLicenseBean.getName()) || TextUtils.isEmpty(drivingLicenseBean.getIdNumber()) || !isAddressValid(drivingLicenseBean.getAddress())) {
                    Log.e(TAG, "驾驶证不合法");
                    view.showError(IdentityFlowStatusEnum.DRIVING_LICENCE_NOT_FRONT_ERROR.getHint());
                    IdentityStatistics.report(activity, IdentityFlowStatusEnum.DRIVING_LICENCE_NOT_FRONT_ERROR);
                    return;
                }
            }
            // 驾驶证姓名和用户姓名的相似度低于0.5认为异常。
            if (!TextUtils.isEmpty(userName) && HtmlTextUtils.similarity(userName, drivingLicenseBean.getName()) < 0.5F) {
                view.showError(IdentityFlowStatusEnum.DRIVING_LICENCE_NAME_NOT_SIMILARITY_ERROR.getHint());
                IdentityStatisticsReq identityStatisticsReq = IdentityFlowStatusEnum.DRIVING_LICENCE_NAME_NOT_SIMILARITY_ERROR.getIdentityStatisticsReq();
                // The recognized name is appended to the statistics description.
                identityStatisticsReq.description = identityStatisticsReq.description + " ," + drivingLicenseBean.getName();
                IdentityStatistics.report(activity, identityStatisticsReq);
                return;
            }
            // 身份和用户身份证的相似度低于0.8认为异常。
            if (!TextUtils.isEmpty(idNumber) && HtmlTextUtils.similarity(idNumber, drivingLicenseBean.getIdNumber()) < 0.8F) {
                view.showError(IdentityFlowStatusEnum.DRIVING_LICENCE_IDNUMBER_NOT_SIMILARITY_ERROR.getHint());
                IdentityStatisticsReq identityStatisticsReq = IdentityFlowStatusEnum.DRIVING_LICENCE_IDNUMBER_NOT_SIMILARITY_ERROR.getIdentityStatisticsReq();
                identityStatisticsReq.description = identityStatisticsReq.description + " ," + drivingLicenseBean.getIdNumber();
                IdentityStatistics.report(activity, identityStatisticsReq);
                return;
            }
            // The recognized values are kept in the Dr fields, then the name and ID number are
            // overwritten with the ID-card values, so the submitted bean carries the ID-card
            // identity.
            drivingLicenseBean.setDrIdNo(drivingLicenseBean.getIdNumber());//驾驶证识别出的身份证号
            drivingLicenseBean.setDrCustName(drivingLicenseBean.getName());//驾驶证识别出的姓名
            drivingLicenseBean.setName(userName);
            drivingLicenseBean.setIdNumber(idNumber);
            // Carries over a back page that was uploaded earlier.
            if (!TextUtils.isEmpty(secondImageUrl))
                drivingLicenseBean.setSecondImagePath(secondImageUrl);
            // When an earlier bean exists, for example after a retake or an earlier back-page
            // upload, its back-page path replaces the one set above. Its other fields are dropped
            // in favour of the new result.
            if (drivingLicense == null) {
                drivingLicense = drivingLicenseBean;
            } else {
                drivingLicenseBean.setSecondImagePath(drivingLicense.getSecondImagePath());
                drivingLicense = drivingLicenseBean;
            }
            Log.e(TAG, drivingLicenseBean.toString());
            IdentityStatistics.report(activity, IdentityFlowStatusEnum.DRIVING_LICENCE_OCR_SUCCESS);
            // The view shows the fields only after this upload succeeds.
            uploadFrontImage();
        }
    }

    /**
     * 上传驾驶本主页照片
     */
    private void uploadFrontImage() {
        view.showProgressDialog("正在上传图片。。");
        // Sends the previous URL, which is null on the first upload, together with the local file
        // path.
        UserAuthHelper.getNetwork().uploadLocalPicture(activity, frontImageUrl, frontImageFile.getAbsolutePath(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                view.dismissProgressDialog();
                // An empty URL counts as a server error and leaves the bean unchanged.
                if (TextUtils.isEmpty(s)) {
                    view.showError("图片服务器异常，请稍候重试！");
                    return;
                }
                frontImageUrl = s;
                // Creates the bean if no recognition has stored one yet.
                if (drivingLicense == null) {
                    drivingLicense = new DrivingLicenseBean();
                }
                drivingLicense.setImagePath(s);
                // Shows the full bean with the local image for the user to edit before submit.
                view.showLicenseInfo(drivingLicense, frontImageFile);
            }

            @Override
            public void onFailure(String code, String message) {
                view.dismissProgressDialog();
                view.showError(message);
            }
        });
    }

    /**
     * 上传驾驶证副页照片
     */
    private void uploadSecondImage() {
        view.showProgressDialog("正在上传图片。。");
        // Same upload as the front page, using the back-page URL and file.
        UserAuthHelper.getNetwork().uploadLocalPicture(activity, secondImageUrl, secondImageFile.getAbsolutePath(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                view.dismissProgressDialog();
                if (TextUtils.isEmpty(s)) {
                    view.showError("图片服务器异常，请稍候重试！");
                    return;
                }
                secondImageUrl = s;
                // If the back page is uploaded before any recognition, this creates an empty bean.
                // handleDrivingLicense later copies its back-page path into the recognized bean.
                if (drivingLicense == null) {
                    drivingLicense = new DrivingLicenseBean();
                }
                drivingLicense.setSecondImagePath(s);
                // Only the image is shown; the back page adds no text fields.
                view.showBackImage(secondImageFile);
            }

            @Override
            public void onFailure(String code, String message) {
                view.dismissProgressDialog();
                view.showError(message);
            }
        });
    }

    @Override
    public void destory() {

    }

    @Override
    public boolean canProceed() {
        return false;
    }

    private boolean isAddressValid(String address) {

        // An empty or null address counts as invalid.
        if (TextUtils.isEmpty(address)) return false;

        // 地址中含有“xxxx年xx月xx日”样式的日期，认为识别到了地址以外的内容
        return !address.matches(".*(19|20)[0-9][0-9]年[0-9][0-9]月[0-9][0-9]日.*");
    }

    /**
     * The cast to T is erased, so the throwable is rethrown as-is. The RuntimeException return
     * type lets callers write throw and satisfy the compiler's flow checks.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
