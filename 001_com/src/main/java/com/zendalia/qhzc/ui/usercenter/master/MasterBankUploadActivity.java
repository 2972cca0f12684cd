/*
 * Form for binding the owner's bank card. The holder name comes in as an intent extra and is shown
 * read-only. A picked card photo is uploaded first; only after the server returns a readKey is the
 * image decoded, scaled, rotated and shown, and passed to OCR to prefill bank name and card
 * number. Province and city come from a bottom popup picker whose data LoadAddrHelper loads in
 * initData, and the window is dimmed while it is open. Commit validates every field, submits a
 * BankCardReq and on success returns RESULT_OK so the list screen reloads. Repeated uploads share
 * state: each sends the previous readKey for deletion and recycles the previous bitmap.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.AddressBean;
import com.zendalia.qhzc.bean.UpLoadModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.AndroidUtils;
import com.zendalia.qhzc.utils.LoadAddrHelper;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AddrPickerView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.bean.BankCardBean;
import zendalia.com.qhzc.auth.ocr.OcrCallback;
import zendalia.com.qhzc.auth.ocr.OcrClient2;
import zendalia.com.qhzc.auth.ocr.OcrError;
import zendalia.com.qhzc.auth.ocr.util.BitmapUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import qhzc.zendalia.com.model.BankCardReq;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.upload.PicUploadHelper;

import rx.functions.Action1;

/**
 * @class 车主绑定银行卡
 */
public class MasterBankUploadActivity extends BaseActivity {
    /**
     * 持卡人姓名，EXTRA
     */
    public static final String OWNER_NAME_EXTRA = "owner_name";
    private ImageView bankCardImage;
    private EditText cardNumberEdit;
    private EditText bankNameEdit;
    private EditText cardholderNameEdit;
    private EditText branchNameEdit;
    private PicUploadHelper imageUploader;
    /**
     * Bitmap currently shown in bankCardImage; it is recycled before each new decode.
     */
    private Bitmap bitmap;
    /**
     * readKey from the last successful upload, sent with the next upload inside delReadKeys.
     */
    private String readKey;
    private TextView cityText;
    /**
     * province and city stay null until the picker is confirmed, and validateInput blocks
     * submission while either is empty.
     */
    private String province;
    private String city;
    private LoadAddrHelper addrHelper;
    private PopupWindow addrPopup;
    private View rootView;
    private AddrPickerView addrPicker;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_upload_bank;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both calls use views and the popup built in initView, so initView must already have run.
        showOwnerName();
        loadAddress();
    }

    private void showOwnerName() {
        String ownerNameString = getIntent().getStringExtra(OWNER_NAME_EXTRA);
        // finish() only schedules closing, so the lines below still run with the empty name.
        if (TextUtils.isEmpty(ownerNameString)) {
            showToast("账户名称不存在");
            this.finish();
        }
        // 绑定名称
        cardholderNameEdit.setText(ownerNameString);
        // These four calls make the name display-only, so it always matches the account name
        // passed in.
        cardholderNameEdit.setClickable(false);
        cardholderNameEdit.setCursorVisible(false);
        cardholderNameEdit.setFocusable(false);
        cardholderNameEdit.setFocusableInTouchMode(false);
    }

    private void loadAddress() {
        addrHelper = new LoadAddrHelper(this);
        addrHelper.loadAddr(new Action1<List<AddressBean.ModelBean.FullAddressListBean>>() {
            @Override
            public void call(List<AddressBean.ModelBean.FullAddressListBean> list) {
                // The list can arrive as null, and the picker is filled only when both the list
                // and the picker exist.
                if (list != null && addrPicker != null) {
                    addrPicker.setData(list);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.rl_reimburse_photo).setOnClickListener(this::onPhotoClick);
        findViewById(R.id.btn_commit).setOnClickListener(this::onCommitClick);

        this.findViewById(R.id.ll_openbank_city).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden first. The picker is shown only once
                // checkAddrDownloadState reports the data ready; otherwise the tap does nothing.
                // Any exception is printed and swallowed.
                try {
                    //隐藏输入法
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    View focusView = getCurrentFocus();
                    if (focusView != null) {
                        imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                                InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    }

                    if (addrHelper != null && addrHelper.checkAddrDownloadState()) {
                        // The window is dimmed to 0.8 here; the popup's dismiss listener from
                        // initView restores 1.
                        setWindowAlpha(0.8f);
                        addrPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        addrPicker.setOnClickEventListener(new AddrPickerView.OnClickEventListener() {
            @Override
            public void onCancel(AddrPickerView addrPickerView) {
                addrPopup.dismiss();
            }

            // Only the province and city names are kept; the area is ignored because the county
            // column is hidden. The label joins them without a separator, for example "广东省" +
            // "深圳市".
            @Override
            public void onConfirm(AddrPickerView addrPickerView, AddressBean.ModelBean.FullAddressListBean provBean, AddressBean.ModelBean.FullAddressListBean.CityListsBean cityBean, AddressBean.ModelBean.FullAddressListBean.CityListsBean.AreaListsBean areaBean) {
                addrPopup.dismiss();
                province = provBean.getProvince();
                city = cityBean.getCity();
                cityText.setText(province + city);
            }
        });
    }

    private void onPhotoClick(View view) {
        if (imageUploader == null) {
            imageUploader = new PicUploadHelper(activity);
        }
        // The picker helper is created on first use and reused; onImagePicked ignores the index it
        // receives.
        imageUploader.showPicker(null, true, true, null, this::onImagePicked);
    }

    private void onImagePicked(String displayPath, String filePath, Integer index) {
        uploadImage(displayPath, filePath);
    }

    private void onCommitClick(View view) {
        if (validateInput()) {
            submitBankCard();
        }
    }

    @Override
    protected void onDestroy() {
        // An open popup is dismissed before the activity's window is destroyed.
        if (addrPopup != null && addrPopup.isShowing()) {
            addrPopup.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initView() {
        bankCardImage = (ImageView) findViewById(R.id.iv_bank);
        cardNumberEdit = (EditText) findViewById(R.id.et_bank_number);
        bankNameEdit = (EditText) findViewById(R.id.et_bank_name);
        cardholderNameEdit = (EditText) findViewById(R.id.et_name);
        branchNameEdit = (EditText) findViewById(R.id.et_bank_branch_name);

        rootView = findViewById(R.id.root);
        addrPicker = new AddrPickerView(this);
        addrPicker.setCountyGone();
        // Because the dismiss listener resets the alpha, every way of closing the popup (cancel,
        // confirm or otherwise) undims the window.
        addrPopup = new PopupWindow(addrPicker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        addrPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

        cityText = (TextView) this.findViewById(R.id.tv_openbank_city);
    }


    private void submitBankCard() {
        BankCardReq req = new BankCardReq();
        req.setCustName(cardholderNameEdit.getText().toString());
        req.setCardBankName(bankNameEdit.getText().toString());
        req.setCardBankCity(city);
        req.setCardBankProvince(province);
        // All spaces are stripped from the card number, so "6222 0200 1234" is sent as
        // "622202001234". The branch is only trimmed, and the name and bank name are sent as
        // typed.
        req.setCardNo(cardNumberEdit.getText().toString().trim().replace(" ", ""));
        req.setCardBankBranch(branchNameEdit.getText().toString().trim());
        // On success the activity toasts, sets RESULT_OK and finishes, which makes the list screen
        // reload. On error it only toasts and stays open.
        subscriptions.add(Network.getBNApi()
                .bankCardSubmit(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<Empty>(activity, true) {
                    @Override
                    public void _onNext(Empty empty) {
                        onSubmitSuccess(empty);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        showToast(message);
                    }

                    private void onSubmitSuccess(Empty empty) {
                        ToastHelper.showToast(activity, "提交银行卡成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                }));
    }

    /**
     * Fields are checked in the order name, bank name, card number, branch, then province and
     * city. The first empty one toasts and stops the check. Emptiness is tested on untrimmed text,
     * so a field holding only spaces passes.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(cardholderNameEdit.getText().toString())) {
            showToast("请输入持卡人姓名");
            return false;
        }
        if (TextUtils.isEmpty(bankNameEdit.getText().toString())) {
            showToast("请输入银行名称");
            return false;
        }
        if (TextUtils.isEmpty(cardNumberEdit.getText().toString())) {
            showToast("请输入银行卡号");
            return false;
        }
        if (TextUtils.isEmpty(branchNameEdit.getText().toString())) {
            showToast("请输入开户支行");
            return false;
        }
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
          showToast("请选择开户省市");
          return false;
        }

        return true;
    }

    @Override
    protected void onViewClick(View view) {

    }

    private void uploadImage(final String displayPath, String path) {
        // A null or empty path returns without uploading.
        if (path == null || path.isEmpty()) {
            return;
        }
        Map<String, RequestBody> params = new HashMap<>();
        File bankCardFront = new File(path);
        RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), bankCardFront);
        params.put("_file1\"; filename=\"" + bankCardFront.getName(), imageBody);
        params.put("userType", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PF"));
        if (!TextUtils.isEmpty(readKey)) {
            // When an earlier upload succeeded, its key is sent as readKey + "&" + the MD5 of
            // readKey's bytes.
            String delReadKeys = readKey + "&" + AndroidUtils.MD5(readKey.getBytes());
            params.put("delReadKeys", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), delReadKeys));
        }
        subscriptions.add(Network.getUploadApi()
                .uploadFile(params)
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<UpLoadModel.ModelBean>(this, true) {

                    @Override
                    public void _onNext(UpLoadModel.ModelBean modelBean) {
                        onUploadSuccess(modelBean);
                    }

                    private void onUploadSuccess(UpLoadModel.ModelBean modelBean) {
                        // Only a response carrying _file1 with a non-null readKey proceeds. It
                        // stores the key, shows the image from displayPath and runs OCR on the
                        // uploaded file's path. Any other response does nothing, with no toast.
                        if (modelBean != null && modelBean.upLoadRets != null && modelBean.upLoadRets._file1 != null) {
                            String readKey = modelBean.upLoadRets._file1.readKey;
                            if (readKey != null) {
                                MasterBankUploadActivity.this.readKey = readKey;
                                showBitmap(displayPath);
                                recognizeBankCard(path);
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.makeToast(activity, "上传图片失败");
                    }
                }));
    }

    /**
     * 按屏幕宽度缩放加载图片并显示
     *
     * @param cameraPhotoPath 图片所在的路径
     */
    private void showBitmap(String cameraPhotoPath) {
        // The previous bitmap is recycled first; a null path then returns before any decoding.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (cameraPhotoPath == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight and returns null.
        options.inJustDecodeBounds = true;
        Bitmap originalBitmap = BitmapFactory.decodeFile(cameraPhotoPath, options); //此时返回bm为空
        try {
            ExifInterface exifInterface = new ExifInterface(cameraPhotoPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            // BitmapUtils maps the EXIF orientation to degrees, and createBitmap applies the
            // matrix below.
            int rotationAngle = BitmapUtils.getRotateDegree(orientation);
            if (orientation != 0) {
                matrix.preRotate(rotationAngle);

            }
            // The target side is the smallest of the image's shorter side, 2560 and two thirds of
            // the screen width. inDensity/inTargetDensity then rescale the subsampled image.
            // Example: a 3000x4000 photo on a 1080px screen gives a target of 720. If inSampleSize
            // comes back as 4, the width 750 is scaled by 2880/3000 to 720.
            int outLimitSize = 2560;
            int bigLength = Math.min(options.outWidth, options.outHeight);
            int BM_LENGTH = Math.min(bigLength, outLimitSize);
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x * 2 / 3;
            BM_LENGTH = Math.min(BM_LENGTH, screenWidth);
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, BM_LENGTH, BM_LENGTH);
            options.inScaled = true;
            options.inDensity = options.outWidth;
            options.inTargetDensity = options.inSampleSize * BM_LENGTH;
            options.inJustDecodeBounds = false;
            Bitmap decoded = BitmapFactory.decodeFile(cameraPhotoPath, options);
            // Rotation is applied with filtering. createBitmap can return the same instance, so
            // decoded is recycled only when a new bitmap was made.
            this.bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            if (decoded != this.bitmap) {
                decoded.recycle();
            }

        } catch (IOException e) {
            // If ExifInterface cannot read the file, it is decoded without rotation, subsampled
            // against 2560x2560.
            e.printStackTrace();
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 2560, 2560);
            options.inJustDecodeBounds = false;
            this.bitmap = BitmapFactory.decodeFile(cameraPhotoPath, options);
        } catch (NullPointerException e) {
            // A NullPointerException is printed and swallowed, and this.bitmap is still handed to
            // the view below.
            e.printStackTrace();
        }
        bankCardImage.setImageBitmap(this.bitmap);
    }

    private void recognizeBankCard(String filePath) {
        // The event payload starts as failure and switches to success only in onSuccess; both
        // outcomes report it under "ocr_bankcard".
        final HashMap<String, String> result = new HashMap<>(1);
        result.put("result", "失败");
        OcrClient2.recognizeBankCard(filePath, new OcrCallback<BankCardBean>() {
            @Override
            protected void onSuccess(BankCardBean bankCardBean) {
                String bankName = bankCardBean.getBankName();
                String cardNumber = bankCardBean.getCardNumber();
                // OCR overwrites a field only with a non-empty value, so anything else leaves what
                // the user typed.
                if (!TextUtils.isEmpty(bankName)) {
                    bankNameEdit.setText(bankName);
                }
                if (!TextUtils.isEmpty(cardNumber)) {
                    cardNumberEdit.setText(cardNumber);
                }
                result.put("result", "成功");
                Statistics.INSTANCE.walletEvent(activity, "ocr_bankcard", result);
            }

            @Override
            protected void onFailure(OcrError error) {
                // A failure toasts the OCR error message and keeps the form unchanged.
                showToast(error.getMessage());
                Statistics.INSTANCE.walletEvent(activity, "ocr_bankcard", result);
            }
        });
    }

}
