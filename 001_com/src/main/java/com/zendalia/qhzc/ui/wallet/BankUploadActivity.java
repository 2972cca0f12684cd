/*
 * Collects the bank account details for a claim refund proof, with an optional bank card photo,
 * and submits them. It expects initView to run before initData and initListener, because both read
 * the views and the address popup that initView creates. initData reads the proof passed in the
 * intent, pre-fills the form and starts loading address data for the province and city picker.
 * Picking a photo uploads it; a successful upload stores the returned readKey, shows a scaled
 * preview and runs bank card OCR to fill in the bank name and card number. Commit validates the
 * fields and submits them with the claim id and any readKey; on success it notifies the claim
 * list, opens the success screen and closes. province, city and readKey are fields shared between
 * these flows.
 */
package com.zendalia.qhzc.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.AddressBean;
import com.zendalia.qhzc.bean.UpLoadModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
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

import qhzc.zendalia.com.event.CancelEvent;
import qhzc.zendalia.com.model.ClaimRefundResp;
import qhzc.zendalia.com.model.SubmitClaimProofReq;
import qhzc.zendalia.com.model.SubmitClaimProofResp;
import qhzc.zendalia.com.upload.PicUploadHelper;

import rx.functions.Action1;

public class BankUploadActivity extends BaseActivity {

    /**
     * Intent extra key; the value must be a Serializable CarClaimProofDTO, because initData casts
     * it to that type.
     */
    public static final String EXTRA_CLAIM_PROOF_DTO = "carClaimProofDTO";

    private ImageView bankCardImage;

    private EditText cardNumberInput;

    private EditText bankNameInput;

    private EditText accountNameInput;

    private EditText branchNameInput;

    private PopupWindow addrPopup;

    private View rootView;

    private LoadAddrHelper addrHelper;
    private AddrPickerView addrPicker;
    private TextView cityText;
    /**
     * Set together with province, either from the pre-filled proof or from the picker's confirm
     * callback; validateInput requires both to be non-empty.
     */
    private String city;
    private String province;

    /**
     * Null when the extra is missing; submitClaim then refuses to send anything.
     */
    private ClaimRefundResp.CarClaimProofDTO claimProof;

    @Override
    protected void initData(Bundle savedInstanceState) {
        claimProof = (ClaimRefundResp.CarClaimProofDTO) getIntent().getSerializableExtra(EXTRA_CLAIM_PROOF_DTO);
        fillClaimProof();
        loadAddresses();

    }

    /**
     * Only non-empty values overwrite the layout's fields. Province and city are applied only as a
     * pair: if the proof has a province but an empty city, neither is stored, and the user must
     * pick both in the popup.
     */
    private void fillClaimProof() {
        if (claimProof != null) {
            if (!TextUtils.isEmpty(claimProof.getProofBankName())) {
                bankNameInput.setText(claimProof.getProofBankName());
            }
            if (!TextUtils.isEmpty(claimProof.getProofCardNo())) {
                cardNumberInput.setText(claimProof.getProofCardNo());
            }
            if (!TextUtils.isEmpty(claimProof.getProofAccountName())) {
                accountNameInput.setText(claimProof.getProofAccountName());
            }
            if (!TextUtils.isEmpty(claimProof.getProofBranch())) {
                branchNameInput.setText(claimProof.getProofBranch());
            }

            if (!TextUtils.isEmpty(claimProof.getProofProvince()) &&
                    !TextUtils.isEmpty(claimProof.getProofCity())) {
                this.province = claimProof.getProofProvince();
                this.city = claimProof.getProofCity();
                cityText.setText(province + city);
            }

        }
    }

    private void loadAddresses() {
        addrHelper = new LoadAddrHelper(this);
        addrHelper.loadAddr(new Action1<List<AddressBean.ModelBean.FullAddressListBean>>() {
            @Override
            public void call(List<AddressBean.ModelBean.FullAddressListBean> fullAddressListBeans) {
                // A null list is ignored; the picker then has no data, and the city click still
                // depends on checkAddrDownloadState.
                if (fullAddressListBeans != null && addrPicker != null) {
                    addrPicker.setData(fullAddressListBeans);
                }
            }
        });
    }


    @Override
    protected void initListener() {

        findViewById(R.id.rl_reimburse_photo).setOnClickListener(view -> onUploadPhotoClick(view));

        findViewById(R.id.btn_commit).setOnClickListener(view -> onCommitClick(view));

        findViewById(R.id.ll_openbank_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus is null when no view holds focus, and there is no keyboard
                    // to hide then.
                    if (getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }

                    // The popup opens only when the helper reports the address data as ready;
                    // otherwise the click does nothing. The window is dimmed to 0.8 here, and the
                    // popup's dismiss listener restores it.
                    if (addrHelper!=null&&addrHelper.checkAddrDownloadState()){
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
            public void onCancel(AddrPickerView view) {
                addrPopup.dismiss();
            }

            @Override
            public void onConfirm(AddrPickerView view, AddressBean.ModelBean.FullAddressListBean firstLevel, AddressBean.ModelBean.FullAddressListBean.CityListsBean secondLevel, AddressBean.ModelBean.FullAddressListBean.CityListsBean.AreaListsBean thirdLevel) {
                // The third level is ignored because the county column is hidden in initView; the
                // label shows the province and city joined with no separator.
                addrPopup.dismiss();
                BankUploadActivity.this.province = firstLevel.getProvince();
                BankUploadActivity.this.city = secondLevel.getCity();
                cityText.setText(province + city);
            }
        });
    }

    /**
     * Created on the first photo tap and reused after that.
     */
    private PicUploadHelper uploader;
    /**
     * Set only by a successful upload. submitClaim sends it, and the next upload sends it back as
     * delReadKeys.
     */
    private String readKey;

    private void onUploadPhotoClick(View view) {
        if (null == uploader) {
            uploader = new PicUploadHelper(activity);
        }
        // photoPath is used for the preview, while imagePath is uploaded and passed to OCR.
        uploader.showPicker(null, true, true, null, (photoPath, imagePath, requestCode) -> onPhotoPicked(photoPath, imagePath, requestCode));
    }

    private void onPhotoPicked(String photoPath, String imagePath, Integer requestCode) {
        uploadBankCardPhoto(photoPath, imagePath);
    }

    /**
     * 提交
     */
    private void onCommitClick(View view) {
        if (!validateInput())
            return;
        submitClaim();
    }

    /**
     * 设置窗口的透明度
     */
    public void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initView() {
        bankCardImage = (ImageView) findViewById(R.id.iv_bank);
        cardNumberInput = (EditText) findViewById(R.id.et_bank_number);
        bankNameInput = (EditText) findViewById(R.id.et_bank_name);
        accountNameInput = (EditText) findViewById(R.id.et_name);
        branchNameInput = (EditText) findViewById(R.id.et_bank_branch_name);
        rootView = findViewById(R.id.root);
        addrPicker = new AddrPickerView(this);
        // Leaves only the province and city columns, which matches the two fields this screen
        // stores.
        addrPicker.setCountyGone();
        // The last argument makes the popup focusable, so it takes input while it is showing.
        addrPopup = new PopupWindow(addrPicker,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // This runs on every dismissal, whether by cancel, confirm or any other route, so the
        // dimming from the city click is always undone.
        addrPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        cityText = (TextView) findViewById(R.id.tv_openbank_city);
    }

    /**
     * 提交理赔信息
     */
    private void submitClaim() {
        Statistics.INSTANCE.walletEvent(activity, "laim_refund_submit");

        // The claim id comes only from the intent's proof, so without it the request cannot be
        // tied to a claim.
        if (claimProof == null || TextUtils.isEmpty(claimProof.getProofClaimId())) {
            showToast("凭证单号为空");
            return;
        }
        SubmitClaimProofReq params = new SubmitClaimProofReq();
        params.setProofAccountName(this.accountNameInput.getText().toString());
        params.setProofBankName(this.bankNameInput.getText().toString());
        // Every space is removed, so " 6222 0200 " is sent as "62220200". The branch name is only
        // trimmed, and the account and bank names are sent exactly as typed.
        params.setProofCardNo(this.cardNumberInput.getText().toString().trim().replace(" ", ""));
        params.setProofCity(this.city);
        params.setProofProvince(this.province);
        params.setProofBranch(this.branchNameInput.getText().toString().trim());
        params.setProofClaimId(claimProof.getProofClaimId());
        // A photo is optional; without a successful upload, the request goes out with no readKey.
        if (!TextUtils.isEmpty(readKey)) {
            params.setReadkey(readKey);
        }
        subscriptions.add(Network.getBNApi()
                .submitClaimProof(new OutMessage<>(params))
                .compose(new ResponseTransformer(this, 0x6f).transformer())
                .subscribe(new ProgressSubscriber<SubmitClaimProofResp>(activity, true) {
                    @Override
                    public void _onNext(SubmitClaimProofResp data) {
                        // ClaimRefundListActivity listens for CancelEvent and reloads its first
                        // page.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new CancelEvent());
                        Intent intent = new Intent(activity, UploadClaimVoucherSuccessActivity.class);
                        startActivity(intent);
                        // The result is set before finish so that the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void _onError(String resultCode, String error) {
                        showToast(error);
                    }
                }));

    }

    /**
     * Checks the fields in a fixed order, shows a toast for the first one that is empty and stops
     * there. Text that is only spaces counts as filled in, because nothing here is trimmed.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(this.accountNameInput.getText().toString())) {
            showToast("请输入持卡人姓名");
            return false;
        }

        if (TextUtils.isEmpty(this.bankNameInput.getText().toString())) {
            showToast("请输入银行名称");
            return false;
        }

        if (TextUtils.isEmpty(this.cardNumberInput.getText().toString())) {
            showToast("请输入银行卡号");
            return false;
        }

        if (TextUtils.isEmpty(this.branchNameInput.getText().toString())) {
            showToast("请输入开户支行");
            return false;
        }

        if (TextUtils.isEmpty(this.province) || TextUtils.isEmpty(this.city)) {
            showToast("请选择开户省市");
            return false;
        }

        return true;
    }

    /**
     * 上传图片
     */
    private void uploadBankCardPhoto(String photoPath, String imagePath) {
        if (imagePath == null || imagePath.isEmpty()) {
            return;
        }
        Map<String, RequestBody> map = new HashMap<>();
        File file = (new File(imagePath));
        RequestBody fileRQ = RequestBody.create(MediaType.parse("image/*"), file);
        // The map key adds a filename parameter after the part name _file1; the success handler
        // reads the result back under _file1.
        map.put("_file1\"; filename=\"" + file.getName(), fileRQ);
        String head = "PF";
        RequestBody userTypeFile = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), head);
        map.put("userType", userTypeFile);
        if (!TextUtils.isEmpty(readKey)) {
            String base64Str = readKey;
            final MediaType TEXT = MediaType.parse("application/plain; charset=utf-8");
            // The value is the previous readKey, an "&", and the MD5 of that readKey's bytes. It
            // is sent only when an earlier upload in this screen succeeded.
            base64Str = base64Str + "&" + AndroidUtils.MD5(base64Str.getBytes());
            RequestBody delReadKeys = RequestBody.create(TEXT, base64Str);
            map.put("delReadKeys", delReadKeys);
        }

        subscriptions.add(Network.getUploadApi().uploadFile(map)
                .compose(new ResponseTransformer(this, 0x6f).transformer())
                .subscribe(new ProgressSubscriber<UpLoadModel.ModelBean>(this, true) {
                    @Override
                    public void _onNext(UpLoadModel.ModelBean data) {
                        // The preview and OCR run only when the response has a non-null readKey
                        // for _file1; any other response is silently ignored.
                        if (data != null && data.upLoadRets != null && data.upLoadRets._file1 != null) {
                            String readKeyStr;
                            if ((readKeyStr = data.upLoadRets._file1.readKey) != null) {
                                readKey = readKeyStr;
                                showPhoto(photoPath);
                                recognizeBankCard(imagePath);
                            }
                        }
                    }

                    @Override
                    public void _onError(String resultCode, String error) {
                        ToastUtils.makeToast(activity, "上传图片失败");
                    }
                }));
    }

    private Bitmap photoBitmap;

    /**
     * 显示压缩后的图片
     */
    private void showPhoto(String imagePath) {
        // The old bitmap is detached from the ImageView before it is recycled, so the view never
        // draws a recycled bitmap.
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            bankCardImage.setImageBitmap(null);
            photoBitmap.recycle();
        }
        photoBitmap = null;
        if (imagePath == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass decodes only the bounds; it returns no bitmap but fills outWidth and
        // outHeight for the size calculation.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            //获取旋转角度
            int rotateDegree = BitmapUtils.getRotateDegree(orientation);
            if (orientation != 0) {
                matrix.preRotate(rotateDegree);
            }
            // Calculate target size, for better display quality we set max size to 2560
            int h = options.outHeight, w = options.outWidth, maxBitmapSize = Math.min(Math.min(w, h), 2560);
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            int maxWindowSize = size.x * 2 / 3, targetSize = Math.min(maxBitmapSize, maxWindowSize);
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, targetSize, targetSize); // Update inSampleSize

            options.inScaled = true;
            // The density ratio scales the subsampled width to about targetSize. For example, with
            // an outWidth of 4000 and an inSampleSize of 4 the subsampled width is 1000, and 4000
            // / (720 × 4) scales it to 720.
            options.inDensity = options.outWidth;
            options.inTargetDensity = targetSize * options.inSampleSize;
            options.inJustDecodeBounds = false;
            photoBitmap = BitmapFactory.decodeFile(imagePath, options);
            if (photoBitmap != null) {
                // The rotation comes from the EXIF orientation and is applied with filtering, so
                // the preview appears upright.
                photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // If the EXIF data cannot be read, the whole file is decoded with no scaling and no
            // rotation.
            photoBitmap = BitmapFactory.decodeFile(imagePath);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The bitmap can be null here when decoding fails, which leaves the image view empty.
        bankCardImage.setImageBitmap(photoBitmap);
    }

    /**
     * 识别银行卡
     */
    private void recognizeBankCard(String imagePath) {
        final HashMap<String,String> params = new HashMap<>(1);
        // The statistics map starts with the failure value and is switched to success only in
        // onSuccess, so both callbacks report the same event name.
        params.put("result","失败");
        OcrClient2.recognizeBankCard(imagePath, new OcrCallback<BankCardBean>() {

            @Override
            protected void onSuccess(BankCardBean bankCardBean) {
                String bankName = bankCardBean.getBankName();
                String cardNumber = bankCardBean.getCardNumber();

                // Only non-empty OCR results replace what is in the form, so a partial result
                // keeps the user's other input.
                if (!TextUtils.isEmpty(bankName)) {
                    bankNameInput.setText(bankName);
                }
                if (!TextUtils.isEmpty(cardNumber)) {
                    cardNumberInput.setText(cardNumber);
                }
                params.put("result","成功");
                Statistics.INSTANCE.walletEvent(activity, "ocr_bankcard",params);
            }

            @Override
            protected void onFailure(OcrError error) {
                showToast(error.getMessage());
                Statistics.INSTANCE.walletEvent(activity, "ocr_bankcard",params);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_bank;
    }

    @Override
    protected void onWidgetClick(View view) {
    }

}
