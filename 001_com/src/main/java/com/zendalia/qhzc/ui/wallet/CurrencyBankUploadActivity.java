/*
 * Collects bank card details (holder name, bank, card number, branch and opening province/city)
 * and returns them to the caller as a SubmitClaimProofReq under BANK_MESSAGE_KEY. A request passed
 * in under the same key prefills the form. Picking a card photo does two things: it shows a
 * downscaled, EXIF-rotated preview, and it sends the uploaded image URL to bank-card OCR, which
 * fills the bank name and card number when found. Province and city come from an address picker
 * shown in a bottom popup once address data has loaded. Commit checks that every field is
 * non-empty and asks the user to confirm the spaced card number; only then does it set RESULT_OK
 * and finish.
 */
package com.zendalia.qhzc.ui.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.AddressBean;
import com.zendalia.qhzc.utils.LoadAddrHelper;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.view.AddrPickerView;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.bean.BankCardBean;
import zendalia.com.qhzc.auth.ocr.OcrCallback;
import zendalia.com.qhzc.auth.ocr.OcrClient2;
import zendalia.com.qhzc.auth.ocr.OcrError;
import zendalia.com.qhzc.auth.ocr.util.BitmapUtils;

import qhzc.zendalia.com.model.SubmitClaimProofReq;
import qhzc.zendalia.com.upload.PicUploadHelper;
import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

/**
 * 银行卡信息上传
 */

public class CurrencyBankUploadActivity extends BaseActivity {

    /**
     * Extra key used both for the incoming prefill object read in initView and for the result
     * written by returnBankResult.
     */
    public static final String BANK_MESSAGE_KEY = "bank_message";
    private LoadAddrHelper addrLoader;
    private PopupWindow addrPopup;
    private View rootView;
    private AddrPickerView addrPicker;
    private TextView openBankCityText;
    /**
     * City and province are kept apart from the label text because returnBankResult copies these
     * fields, not openBankCityText, into the result.
     */
    private String city;
    private String province;
    private ImageView bankImage;
    private EditText cardNumberEdit;
    /**
     * Current preview bitmap; decodeBankImage recycles it before decoding the next photo.
     */
    private Bitmap photoBitmap;
    private PicUploadHelper photoUploader;
    private EditText bankNameEdit;
    private EditText accountNameEdit;
    private EditText branchNameEdit;

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadAddresses();
    }

    private void loadAddresses() {
        addrLoader = new LoadAddrHelper(this);
        // Loaded addresses are handed to applyAddresses through a method reference.
        addrLoader.loadAddr(this::applyAddresses);
    }

    private void applyAddresses(List<AddressBean.ModelBean.FullAddressListBean> addressList) {
        // Addresses that arrive while addrPicker is still null are not applied; the picker is
        // created in initView.
        if (addressList != null && addrPicker != null) {
            addrPicker.setData(addressList);
        }
    }

    /**
     * The card number goes through addSignBetweenString with 4 and a space, and the result fills
     * the {0} slot of the notice. MessageFormat treats single quotes and braces specially, so the
     * template must keep them out except for the placeholder.
     */
    private String buildBankConfirmMessage(String cardNum) {
        String formatted = StringUtils.addSignBetweenString(cardNum, 4, ' ');
        String template = "尊敬的客户：\n" +
                "　　您提交的银行卡为：{0}，请您再次确认您的卡号是否正确。若确认无误请点击【确认】，" +
                "我们将尽快通过转账的方式转入该银行卡，请您留意到账信息。";
        return MessageFormat.format(template, formatted);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_bank;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.rl_reimburse_photo).setOnClickListener(this::pickBankPhoto);
        findViewById(R.id.btn_commit).setOnClickListener(this::onCommitClick);
        findViewById(R.id.ll_openbank_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The keyboard is hidden first so it does not cover the popup shown at the
                    // bottom of the window.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    // The popup only opens once the loader reports the address download as ready;
                    // otherwise the click does nothing. The dimming to 0.8 is undone by the
                    // popup's dismiss listener set in initView.
                    if (addrLoader != null && addrLoader.checkAddrDownloadState()) {
                        setWindowAlpha(0.8f);
                        addrPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // addrPicker is created in initView, so this call relies on initView having run before
        // initListener.
        addrPicker.setOnClickEventListener(new AddrPickerView.OnClickEventListener() {
            @Override
            public void onCancel(AddrPickerView addrPicker) {
                addrPopup.dismiss();
            }

            @Override
            public void onConfirm(AddrPickerView addrPicker,
                                  AddressBean.ModelBean.FullAddressListBean provinceBean,
                                  AddressBean.ModelBean.FullAddressListBean.CityListsBean city,
                                  AddressBean.ModelBean.FullAddressListBean.CityListsBean.AreaListsBean area) {
                addrPopup.dismiss();
                // The area argument is ignored because the county column is hidden in initView.
                // The label joins province and city with no separator, e.g. "广东省" and "深圳市" give
                // "广东省深圳市".
                province = provinceBean.getProvince();
                CurrencyBankUploadActivity.this.city = city.getCity();
                openBankCityText.setText(province + CurrencyBankUploadActivity.this.city);
            }
        });
    }


    private void pickBankPhoto(View anchorView) {
        if (photoUploader == null) {
            photoUploader = new PicUploadHelper(activity);
        }
        // The helper is built on first use and reused across picks; handlePhotoResult receives the
        // local path and the upload URL.
        photoUploader.showPicker(null, true, true, null, this::handlePhotoResult);
    }

    private void handlePhotoResult(String imagePath, String uploadUrl, Integer errorCode) {
        // Preview and OCR are independent: the preview decodes the local file, while OCR works
        // from the uploaded URL.
        decodeBankImage(imagePath);
        recognizeBankCard(uploadUrl);
    }

    private void onCommitClick(View view) {
        // Nothing happens unless every field passes validateInput. Of the two dialog listeners
        // only the second is set, and it leads to returnBankResult.
        if (validateInput()) {
            DialogUtils.showNonCancelableTitledDialog(activity, "温馨提示",
                    buildBankConfirmMessage(cardNumberEdit.getText().toString()), "重新输入", "确认",
                    null, this::onConfirmDialogClick);
        }
    }

    private void onConfirmDialogClick(CustomAlertDialog dialog, View position) {
        returnBankResult();
    }

    /**
     * Window alpha dims the whole activity behind the popup; 1.0 restores full opacity.
     */
    public void setWindowAlpha(float a) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = a;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initView() {
        bankImage = (ImageView) findViewById(R.id.iv_bank);
        cardNumberEdit = (EditText) findViewById(R.id.et_bank_number);
        bankNameEdit = (EditText) findViewById(R.id.et_bank_name);
        accountNameEdit = (EditText) findViewById(R.id.et_name);
        branchNameEdit = (EditText) findViewById(R.id.et_bank_branch_name);
        rootView = findViewById(R.id.root);
        openBankCityText = (TextView) findViewById(R.id.tv_openbank_city);
        // Prefill happens before the picker and popup are built; fillForm only touches the form
        // fields and the city/province values.
        SubmitClaimProofReq bankMsg = (SubmitClaimProofReq) getIntent().getSerializableExtra(BANK_MESSAGE_KEY);
        if (bankMsg != null) {
            fillForm(bankMsg);
        }
        addrPicker = new AddrPickerView(this);
        addrPicker.setCountyGone();
        // The popup is focusable, so it takes touches and the back key while shown.
        addrPopup = new PopupWindow(addrPicker, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        addrPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
    }

    /**
     * The city label is set by direct concatenation of province and city, matching how onConfirm
     * builds it.
     */
    private void fillForm(SubmitClaimProofReq data) {
        cardNumberEdit.setText(data.getProofCardNo());
        bankNameEdit.setText(data.getProofBankName());
        accountNameEdit.setText(data.getProofAccountName());
        branchNameEdit.setText(data.getProofBranch());
        openBankCityText.setText(data.getProofProvince() + data.getProofCity());
        city = data.getProofCity();
        province = data.getProofProvince();
    }

    private void returnBankResult() {
        SubmitClaimProofReq bean = new SubmitClaimProofReq();
        bean.setProofAccountName(accountNameEdit.getText().toString());
        bean.setProofBankName(bankNameEdit.getText().toString());
        // Spaces are stripped so a grouped number such as "6222 0000 1111 2222" is returned as
        // "6222000011112222". The branch is trimmed, while the holder and bank names are passed as
        // typed.
        bean.setProofCardNo(cardNumberEdit.getText().toString().trim().replace(" ", ""));
        bean.setProofCity(city);
        bean.setProofProvince(province);
        bean.setProofBranch(branchNameEdit.getText().toString().trim());
        Intent intent = new Intent();
        intent.putExtra(BANK_MESSAGE_KEY, bean);
        setResult(Activity.RESULT_OK, intent);
        finish();//结束当前的activity
    }


    /**
     * Checks run in form order and stop at the first empty field, so one toast appears per commit.
     * Contents are not otherwise checked; e.g. the card number may hold non-digits.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(accountNameEdit.getText().toString())) {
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
        // Province/city is judged by the label text, which either fillForm or the picker sets.
        if (TextUtils.isEmpty(openBankCityText.getText().toString())) {
            showToast("请选择开户省市");
            return false;
        }
        return true;
    }

    /**
     * Clearing the ImageView before recycling keeps it from drawing a recycled bitmap. photoBitmap
     * is nulled so that a null path leaves the preview empty.
     */
    private void decodeBankImage(String picPath) {
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            bankImage.setImageBitmap(null);
            photoBitmap.recycle();
        }
        photoBitmap = null;

        if (picPath == null) {
            return;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the image bounds into opts.outWidth and outHeight; no pixels
        // are allocated and the returned bitmap is null.
        opts.inJustDecodeBounds = true;
        Bitmap bmp = null;

        bmp = BitmapFactory.decodeFile(picPath, opts);

        try {
            ExifInterface exif;
            exif = new ExifInterface(picPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix m = new Matrix();
            // The rotation comes from the EXIF orientation so sideways-saved photos display
            // upright; the matrix stays identity when no rotation is applied.
            int angle = BitmapUtils.getRotateDegree(orientation);
            if (orientation != ExifInterface.ORIENTATION_UNDEFINED)
                m.preRotate(angle);

            // The target edge is the smallest of the image's shorter side, 2560 and two-thirds of
            // the screen width. Example: a 4000x3000 image on a 1080-wide screen gives min(3000,
            // 2560, 720) = 720.
            int maxMemory = Math.min(opts.outWidth, opts.outHeight);
            maxMemory = Math.min(maxMemory, 2560);
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            maxMemory = Math.min(maxMemory, size.x * 2 / 3);

            opts.inSampleSize = BitmapUtils.calculateInSampleSize(opts, maxMemory, maxMemory);
            opts.inScaled = true;
            // Density scaling finishes the resize after subsampling. The decoder scales by
            // inTargetDensity/inDensity, so with sample size s the width 4000/s is multiplied by
            // 720*s/4000, ending near 720 pixels wide.
            opts.inDensity = opts.outWidth;
            opts.inTargetDensity = maxMemory * opts.inSampleSize;
            opts.inJustDecodeBounds = false;
            Bitmap b2 = BitmapFactory.decodeFile(picPath, opts);
            if (b2 != null && !m.isIdentity()) {
                // createBitmap may return the source itself, so b2 is recycled only when a new
                // bitmap was made.
                Bitmap rotated = Bitmap.createBitmap(b2, 0, 0, b2.getWidth(), b2.getHeight(), m, true);
                if (rotated != b2) {
                    b2.recycle();
                }
                b2 = rotated;
            }
            photoBitmap = b2;
        } catch (IOException e) {
            e.printStackTrace();
            opts.inSampleSize = BitmapUtils.calculateInSampleSize(opts, 2560, 2560);
            opts.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(picPath, opts);
            photoBitmap = bmp;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        bankImage.setImageBitmap(photoBitmap);
    }

    private void recognizeBankCard(String uploadUrl) {
        // The result defaults to failure and is changed to success only in onSuccess; both paths
        // log the same event name with this map.
        final HashMap<String, String> eventParam = new HashMap<>(1);
        eventParam.put("result", "失败");
        OcrClient2.recognizeBankCard(uploadUrl, new OcrCallback<BankCardBean>() {

            @Override
            protected void onSuccess(BankCardBean data) {
                String bankName = data.getBankName();
                String cardNumber = data.getCardNumber();
                // Only non-empty OCR values overwrite fields, so text already typed is kept when
                // OCR misses a value.
                if (!TextUtils.isEmpty(bankName)) {
                    bankNameEdit.setText(bankName);
                }
                if (!TextUtils.isEmpty(cardNumber)) {
                    cardNumberEdit.setText(cardNumber);
                }
                eventParam.put("result", "成功");
                Statistics.INSTANCE.walletEvent(activity, "ocr_bankcard", eventParam);
            }

            @Override
            protected void onFailure(OcrError error) {
                showToast(error.getMessage());
                Statistics.INSTANCE.walletEvent(activity, "ocr_bankcard", eventParam);
            }
        });
    }
}
