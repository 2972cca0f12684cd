/*
 * Edits the purchase part of a car request passed in by the caller: an invoice photo, a purchase
 * price and a purchase date. The edited request is handed back through setResult. The photo comes
 * from the camera or the album. It is compressed into a file named after its request code and
 * uploaded, and the returned URL and read key are kept in invoicePic. Until commit, the request's
 * bill list still holds the previously committed picture. deleteReplacedPic compares the two read
 * keys to decide which server file to delete, both on commit and on cancel. initData must read the
 * request from the intent before any handler runs, because every handler uses adjustReq.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;

import app.umeng.Statistics;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import qhzc.zendalia.com.callback.ApiCallback;
import qhzc.zendalia.com.model.CarAdjustPicBean;
import qhzc.zendalia.com.model.CarAdjustReq;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import qhzc.zendalia.com.util.ApiManager;
import app.util.AppConstants;
import qhzc.zendalia.com.utils.LoadingDialogUtils;
import qhzc.zendalia.com.widget.YearMonthDayDialog;
import qhzc.zendalia.com.widget.YearMonthDayView;
import qhzc.zendalia.com.util.NetworkUtils;
import qhzc.zendalia.com.widget.ActionSheetDialog;
import qhzc.zendalia.com.widget.TitleBar;

/**
 * 上传购车信息
 */
public class MasterUploadBuyCarInfoActivity extends BaseActivity {

    private static final String DEBUG_TAG = "PIC_DEBUG_BUY";

    private TitleBar titleBar;
    private ImageView invoiceImage;
    private EditText priceEdit;
    private TextView buyTimeText;
    private Button commitButton;

    /**
     * buyCalendar holds the chosen date. nowCalendar is cloned from it in the constructor, so
     * "now" means the moment this activity object was created.
     */
    Calendar buyCalendar = Calendar.getInstance();
    Calendar nowCalendar;
    private CarAdjustReq adjustReq;
    private CarAdjustPicBean invoicePic;
    /**
     * The request code also names the working file. A camera shot uses invoice_1.jpg, and a
     * compressed album image uses invoice_10.jpg.
     */
    private static int REQUEST_CAMERA = 1;
    private static int REQUEST_ALBUM = 10;

    public MasterUploadBuyCarInfoActivity() {
        nowCalendar = (Calendar) buyCalendar.clone();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_upload_buy_car_info;
    }

    /**
     * The request travels as the Parcelable extra "carAdjustReq" and comes back under the same key
     * in returnResult. A failed launch is swallowed.
     */
    public static void start(Activity activity, CarAdjustReq req, int requestCode) {
        try {
            activity.startActivityForResult(new Intent(activity, MasterUploadBuyCarInfoActivity.class).putExtra("carAdjustReq", req), requestCode);
        } catch (Exception e) {

        }
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        invoiceImage = (ImageView) findViewById(R.id.iv_invoice);
        priceEdit = (EditText) findViewById(R.id.et_price);
        buyTimeText = (TextView) findViewById(R.id.tv_buy_car_time);
        commitButton = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    protected void initListener() {
        titleBar.setOnClickListener(this::onTitleBarClick);
        invoiceImage.setOnClickListener(this::showPicSourceDialog);
        buyTimeText.setOnClickListener(this::showBuyDatePicker);
        commitButton.setOnClickListener(this::onCommitClick);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Only the title bar's back button acts here. It discards any new, uncommitted upload before
     * finishing, just as the system back key does.
     */
    private void onTitleBarClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.title_bar_back:
                deleteReplacedPic(false);
                finish();
                break;
        }
    }

    private void showPicSourceDialog(View view) {
        // Each sheet item opens its source with its own request code, which onActivityResult uses
        // to tell the camera from the album.
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle("设置发票图片")
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, this::onPickAlbum)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this::onPickCamera)
                .show();
    }

    private void onPickAlbum(int which) {
        photoAlbum(REQUEST_ALBUM);
    }

    private void onPickCamera(int which) {
        takePhoto(REQUEST_CAMERA);
    }

    private void showBuyDatePicker(View view) {
        // Selectable years run from ten years before the current year up to the current year.
        YearMonthDayDialog.Builder builder = new YearMonthDayDialog.Builder(mContext)
                .setRange(Calendar.getInstance().get(Calendar.YEAR) - 10
                        , Calendar.getInstance().get(Calendar.YEAR))
                .setOnDateListener(new YearMonthDayView.OnDateSelectListener() {
                    /**
                     * 点击时间
                     */
                    @Override
                    public void onConfirm(YearMonthDayView view, String year, String month, String day) {

                        // The picker's month is 1-based, while Calendar.MONTH is 0-based, hence
                        // the minus one. Only the year, month and day are set, so the time of day
                        // stays at the moment of construction. Picking today therefore gives
                        // millis equal to nowCalendar and is rejected, while yesterday is
                        // accepted.
                        buyCalendar.set(Calendar.YEAR, Integer.parseInt(year));
                        buyCalendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
                        buyCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));

                        if (buyCalendar.getTimeInMillis() >= nowCalendar.getTimeInMillis()) {
                            ToastUtils.makeToast(mContext, "购车时间需小于当前时间");
                        } else {

                            // The date text is joined from the picker's strings exactly as they
                            // are given. The request stores it with " 00:00:00" appended, while
                            // the label shows only the date.
                            String buyDate = year + "-" + month + "-" + day;
                            String CarBuyDate = buyDate + " 00:00:00";
                            adjustReq.setBuyCarDateStr(CarBuyDate);
                            buyTimeText.setText(buyDate);
                        }
                    }

                    /**
                     * 取消时间选择控件
                     */
                    @Override
                    public void onClose(YearMonthDayView view) {
                    }
                });
        // Reopening the picker preselects the date on the label by splitting it on "-" into year,
        // month and day.
        if (!TextUtils.isEmpty(buyTimeText.getText().toString())) {
            String[] date = buyTimeText.getText().toString().split("-");
            builder.setSelectedDate(date[0], date[1], date[2]);
        }
        builder.show();
    }

    private void onCommitClick(View view) {
        submitBuyInfo();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // invoicePic starts from ApiManager.copy of the committed first bill entry. getCurrentPic
        // keeps reading the request's own list, so a difference in read keys shows that a new
        // upload has happened.
        adjustReq = getIntent().getParcelableExtra("carAdjustReq");
        CarAdjustPicBean currentPic = getCurrentPic();
        if (currentPic != null) {
            invoicePic = ApiManager.copy(currentPic);
            loadImage(invoiceImage, currentPic.getFileUrl());
        }
        if (!TextUtils.isEmpty(adjustReq.getCarPrice())) {
            priceEdit.setText(adjustReq.getCarPrice());
        }
        if (!TextUtils.isEmpty(adjustReq.getBuyCarDateStr())) {
            // The stored value carries a time suffix, so only its first ten characters are shown.
            // For example, "2020-01-05 00:00:00" becomes "2020-01-05".
            buyTimeText.setText(adjustReq.getBuyCarDateStr().substring(0, 10));
        }
    }

    @Override
    public void onBackPressed() {
        // The back key counts as a cancel, so a freshly uploaded invoice that differs from the
        // committed one is deleted from the server.
        deleteReplacedPic(false);
        super.onBackPressed();
    }

    /**
     * The checks run in this order: price first, then date. The invoice photo is not required
     * before commit.
     */
    private void submitBuyInfo() {

        String priceStr = priceEdit.getText().toString().trim();
        if (TextUtils.isEmpty(priceStr)){

            ToastUtils.makeToast(mContext,"请先填写车辆购入价格");
            return;
        }
        try {
            // For example, "12.50" parses to 12.5 and is stored as "12.5". Both "0" and "abc" end
            // in the same catch, so a non-positive price and an unparsable one show the same
            // toast.
            double price = Double.parseDouble(priceStr);
            BigDecimal decimal = new BigDecimal(price);
            if (decimal.compareTo(BigDecimal.ZERO) <= 0) {
                throw new Exception("车辆购入价格必须大于0");
            }
            priceStr = price + "";
        } catch (Exception e) {

            ToastUtils.makeToast(mContext, "请正确填写车辆购入价格");
            return;
        }

        String buyTime = buyTimeText.getText().toString().trim();
        if (TextUtils.isEmpty(buyTime)){

            ToastUtils.makeToast(mContext,"请先选择车辆购入时间");
            return;
        }
        adjustReq.setCarPrice(priceStr);
        // Commit goes through the deletion logic with isCommit true, which returns the result and
        // finishes the activity.
        deleteReplacedPic(true);
    }

    /**
     * On commit, it deletes the previously committed picture if a different new one was uploaded.
     * On cancel, it deletes the new upload unless it matches the committed one. returnResult runs
     * before the delete request, so the screen finishes regardless of the outcome. Deletion is
     * skipped when there are no keys or no network, and its callback takes no action here.
     */
    private void deleteReplacedPic(final boolean isCommit) {
        List<String> delFileReadKeys = new ArrayList<>();
        // 如果有上传新图片
        if (invoicePic != null && !TextUtils.isEmpty(invoicePic.localReadKey)) {
            CarAdjustPicBean currentPic = getCurrentPic();
            if (isCommit) {
                // 如果当前图片并不为空，并且和新图片ReadKey不一样，就删除当前图片
                if (currentPic != null && !TextUtils.isEmpty(currentPic.localReadKey) && !TextUtils.equals(currentPic.localReadKey, invoicePic.localReadKey)) {
                    delFileReadKeys.add(currentPic.localReadKey);
                }
            } else if (currentPic == null || !TextUtils.equals(currentPic.localReadKey, invoicePic.localReadKey)) {
                // 如果没有确定提交，就只删除刚刚上传的图片
                delFileReadKeys.add(invoicePic.localReadKey);
            }
        }
        if (isCommit) {
            returnResult();
        }
        if (delFileReadKeys.size() == 0) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            return;
        }
        // "PV" is the same user type that uploadFile sends with each upload.
        ApiManager.getInstance().deleteFiles(this, "PV", delFileReadKeys, null, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                super.onSuccess(data);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
            }
        });
    }

    private void returnResult() {
        // The bill list is reduced to exactly one entry, the current invoice. Without an
        // invoicePic, the list is left as it was.
        if (invoicePic != null) {

            List<CarAdjustPicBean> billList = adjustReq.getBillList();
            if (billList == null) {
                billList = new ArrayList<>();
                adjustReq.setBillList(billList);
            } else {
                billList.clear();
            }
            billList.add(invoicePic);
        }

        // A request that has neither a car id nor an adjust number is logged as the add-car
        // statistics event.
        if (TextUtils.isEmpty(adjustReq.getCarId()) && TextUtils.isEmpty(adjustReq.getCarAdjustNo())) {
            HashMap<String, String> param = new HashMap<>(1);
            param.put("type", "购车信息");
            Statistics.INSTANCE.appExperienceEvent(mContext, "CarOwner_AddCar", param);//车主端-添加车辆
        }
        // The edited request goes back under the same "carAdjustReq" key it arrived with.
        setResult(Activity.RESULT_OK, new Intent().putExtra("carAdjustReq", adjustReq));
        finish();
    }

    /**
     * PIC_DIR is created if it is missing. The file name depends only on the request code, so each
     * new shot or compression overwrites the previous file for that code.
     */
    public static String getInvoicePath(int requestCode) {
        File file = new File(AppConstants.PIC_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }

        return AppConstants.PIC_DIR + "invoice_" + requestCode + ".jpg";
    }

    @Permission(permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})
    private void photoAlbum(int requestCode) {
        // Any image picker can answer this intent, and its result is handled by the album branch
        // of onActivityResult.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Permission(permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA"})
    private void takePhoto(int requestCode) {
        try {
            File photo = new File(getInvoicePath(requestCode));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //第二个参数为 包名.fileprovider
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this, this.getPackageName() + ".fileProvider", photo));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            }
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Any failure while building or starting the camera intent, such as a missing file
            // provider, shows this settings hint instead.
            ToastUtils.toast(this, "请在设置中打开相机和读写权限！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and shots are ignored, and the current invoice is kept.
        if (resultCode != RESULT_OK) {
            return;
        }

        // The camera has already written the photo to the file for this request code. That path is
        // therefore both the input and the output of the compression, and the intent data is not
        // read.
        if (requestCode == REQUEST_CAMERA) {
            //拍照
            String path = getInvoicePath(requestCode);
            uploadLocalImage(path, requestCode);

        } else {
            //相册
            String path = getImagePath(data);
            if (TextUtils.isEmpty(path)) {
                ToastUtils.toast(this, "图片没找到");
            } else {
                uploadLocalImage(path, requestCode);
            }

        }
    }

    /**
     * The path is taken from the MediaStore DATA column of the picked URI, or from the URI itself
     * when the query returns no cursor. Any exception yields null, which the caller reports as
     * "图片没找到".
     */
    private String getImagePath(Intent data) {

        try {
            if (data == null || data.getData() == null) {
                return null;
            }
            Uri uri = data.getData();

            String path;
            ContentResolver cr = this.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor == null) {
                path = uri.getPath();
            } else {
                /** 游标移动到第一项 **/
                try {
                    cursor.moveToFirst();
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                } finally {
                    cursor.close();
                }
            }

            return path;

        } catch (Exception e) {
        }

        return null;
    }

    /**
     * The loading dialog shown here is dismissed on every exit path: a missing output file, upload
     * success and upload failure.
     */
    private void uploadLocalImage(String tag, int requestCode) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        LoadingDialogUtils.show(this, false);
        // The compressed image is written to the file of this request code, so a file picked from
        // the album is left as it was.
        final String outPath = getInvoicePath(requestCode);
        ImageCompressor.execute(new CompressTask(tag, outPath, new CompressCallbackAdapter() {
            @Override
            public void onComplete() {
                super.onComplete();
                File file = new File(outPath);
                if (file.exists()) {
                    String delFileReadKey = null;
                    // If an earlier upload in this session is not the committed picture, its read
                    // key goes with the new upload to be deleted. For example, with committed key
                    // A, a first upload gives B, and a second upload sends B for deletion while A
                    // is kept.
                    if (invoicePic != null && !TextUtils.isEmpty(invoicePic.localReadKey)) {
                        CarAdjustPicBean currentPic = getCurrentPic();
                        if (currentPic == null || !TextUtils.equals(currentPic.localReadKey, invoicePic.localReadKey)) {
                            delFileReadKey = invoicePic.localReadKey;
                        }
                    }

                    uploadFile(requestCode, file, delFileReadKey);
                } else {
                    ToastUtils.toast(mContext, "未选中需要上传的文件");
                    LoadingDialogUtils.dismiss();
                }
            }
        }));
    }

    private void uploadFile(final int pos, File file, String delFileReadKey) {
        // The quotes inside the file key put a filename into the part's header, so the server
        // receives the image as a file named after the local one.
        Map<String, RequestBody> params = new HashMap<>();
        RequestBody requestImgFileBody = RequestBody.create(MediaType.parse("image/*"), file);
        params.put("_file1\"; filename=\"" + file.getName(), requestImgFileBody);
        RequestBody internet = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "1");
        params.put("internet", internet);
        RequestBody userType = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PV");
        params.put("userType", userType);
        ServiceGateway navigator = ActivityRouter.getService();
        if (navigator != null && !TextUtils.isEmpty(delFileReadKey)) {
            // The deletion key is sent as "key&md5(key)" using the service gateway's hash. It is
            // left out when the gateway is null or there is no key.
            String delReadKeys = delFileReadKey + "&" + navigator.getMd5(delFileReadKey);
            RequestBody delReadKeyBody = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), delReadKeys);
            params.put("delReadKeys", delReadKeyBody);
        }
        ApiManager.getInstance().uploadFiles(this, params, null, new ApiCallback<ReturnCarPicBean>() {
            @Override
            public void onSuccess(ReturnCarPicBean data) {
                super.onSuccess(data);
                // The new image is displayed and invoicePic is updated. Any exception on the way
                // shows the failure toast, and the dialog is closed in every case.
                try {
                    loadImage(invoiceImage, data.getUrl());
                    saveUploadedPic(data);
                } catch (Exception e) {
                    ToastUtils.toast(mContext, "添加图片失败");
                } finally {
                    LoadingDialogUtils.dismiss();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                LoadingDialogUtils.dismiss();
                ToastUtils.toastLong(mContext, msg);
            }
        });

    }

    /**
     * The image is centre-cropped and then given rounded corners of 14. Load errors are swallowed,
     * leaving the view as it was.
     */
    private void loadImage(ImageView imageView, String url) {
        try {
            Glide.with(mContext).load(url)
                    .asBitmap()
                    .transform(new CenterCrop(mContext), new RoundedBitmapTransformation(mContext, 14))
                    .into(imageView);
        } catch (Exception e) {

        }
    }

    /**
     * The first upload creates the bean with type "GCFP", and later uploads only replace its URL
     * and read key. It joins the request's bill list only in returnResult.
     */
    private void saveUploadedPic(ReturnCarPicBean result) {
        if (invoicePic == null) {
            invoicePic = new CarAdjustPicBean();
            invoicePic.setType("GCFP");
            invoicePic.setFileUrl(result.getUrl());
            invoicePic.localReadKey = result.getReadKey();
        }

        invoicePic.setFileUrl(result.getUrl());
        invoicePic.localReadKey = result.getReadKey();
    }

    /**
     * The first bill entry is the committed invoice. This returns null when the list is missing or
     * empty.
     */
    private CarAdjustPicBean getCurrentPic() {
        List<CarAdjustPicBean> billList = adjustReq.getBillList();
        if (billList != null && billList.size() > 0) {
            return billList.get(0);
        }
        return null;
    }
}
