/*
 * Collects a car owner's enterprise certification data and submits it for review. On start it
 * shows a loading dialog and fetches the owner record through CarMasterActivity.fetchOwnerInfo,
 * then keeps that record and shows the enterprise name. Tapping the license image opens a picker
 * through PicUploadHelper and uploads the chosen file as a multipart request; the returned read
 * key and internet URL are stored in fields, and the next upload sends the old read key so the
 * server can delete it. The commit button submits only after the owner record has loaded, a
 * license upload has succeeded and the three text fields are non-empty. It then sends
 * SupplyTpcCarOwnerDataReq and, on success, shows a dialog whose confirm button closes the screen.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.UpLoadModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.AndroidUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.QueryTpcCarOwnerInfoByUmNoResp;
import qhzc.zendalia.com.model.SupplyTpcCarOwnerDataReq;
import qhzc.zendalia.com.upload.PicUploadHelper;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import qhzc.zendalia.com.widget.CustomAlertDialog;

/**
 * 企业车机主认证
 */
public class EnterpriseCarMasterCertActivity extends BaseActivity {


    /**
     * Owner record from the initial fetch. It stays null until that fetch returns a non-null
     * response, and commit refuses to submit while it is null because the request needs its
     * carOwnerId.
     */
    private QueryTpcCarOwnerInfoByUmNoResp carOwnerInfo;

    private TextView enterpriseNameView;

    private EditText taxIdInput;
    private EditText contactNameInput;
    private EditText contactPhoneInput;

    private ImageView licenseImage;

    /**
     * Created on the first tap of the license image and reused for later picks.
     */
    private PicUploadHelper licenseUploader;
    /**
     * Set only from an upload response. Commit checks this field to decide whether a license has
     * been uploaded, and sends this URL rather than the local file path.
     */
    private String licenseUrl;
    /**
     * Read key of the last uploaded license. It is passed to the next upload so that upload can
     * ask the server to delete the previous picture.
     */
    private String licenseReadKey;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enterprise_master_cert;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The loading dialog shown here is dismissed in onCarOwnerInfoLoaded. The subscription
        // goes into the base class's subscriptions collection.
        LoadingDialog.showLoading(activity);
        // 获取车主信息
        subscriptions.add(CarMasterActivity.fetchOwnerInfo(activity, this::onCarOwnerInfoLoaded));
    }

    private void onCarOwnerInfoLoaded(QueryTpcCarOwnerInfoByUmNoResp resp) {
        LoadingDialog.dismissLoading();
        // On a null response only the dialog is dismissed, so carOwnerInfo stays null and commit
        // keeps showing its error toast.
        if (resp != null) {
            showCarOwnerInfo(resp);
        }
    }

    private void showCarOwnerInfo(QueryTpcCarOwnerInfoByUmNoResp carOwnerInfo) {
        this.carOwnerInfo = carOwnerInfo;
        // An empty enterprise name leaves the text view's layout text in place.
        if (!TextUtils.isEmpty(carOwnerInfo.getEntName())) {
            enterpriseNameView.setText(carOwnerInfo.getEntName());
        }
    }

    /**
     * Left empty because clicks are wired directly in initListener.
     */
    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_commit).setOnClickListener(this::onCommitClick);
        // licenseImage must already be bound by initView when this runs, or this call has no view
        // to attach the listener to.
        licenseImage.setOnClickListener(this::onPickLicenseClick);
    }

    // 点击认证企业
    private void onCommitClick(View v) {
        // The checks run in a fixed order: owner record, license, tax id, contact name, phone.
        // Each check stops at its own toast, so the user sees one message at a time. Text fields
        // are trimmed, so input made only of spaces counts as empty.
        if (null == carOwnerInfo) {
            showToast("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            return;
        }
        if (TextUtils.isEmpty(licenseUrl)) {
            showToast("\u8bf7\u4e0a\u4f20\u8425\u4e1a\u6267\u7167");
            return;
        }
        if (taxIdInput.getText().toString().trim().length() == 0) {
            showToast("\u8bf7\u8f93\u5165\u4f01\u4e1a\u7a0e\u52a1\u767b\u8bb0\u53f7");
            return;
        }
        if (contactNameInput.getText().toString().trim().length() == 0) {
            showToast("\u8bf7\u8f93\u5165\u8054\u7cfb\u4eba\u59d3\u540d");
            return;
        }
        if (contactPhoneInput.getText().toString().trim().length() == 0) {
            showToast("\u8bf7\u8f93\u5165\u8054\u7cfb\u4eba\u7535\u8bdd");
            return;
        }
        // 补充车主信息
        SupplyTpcCarOwnerDataReq req = new SupplyTpcCarOwnerDataReq();
        req.setCarOwnerId(carOwnerInfo.getCarOwnerId());
        // Values are trimmed the same way as in the validation above, so what passed the check is
        // exactly what is sent.
        req.setContacts(contactNameInput.getText().toString().trim()); // 联系人
        req.setContactsPhone(contactPhoneInput.getText().toString().trim()); // 联系人电话
        req.setTaxId(taxIdInput.getText().toString().trim()); // 纳税人识别号
        req.setLicense(licenseUrl); // license
        submitCertification(req);
    }

    // 上传营业执照
    private void onPickLicenseClick(View v) {
        if (null == licenseUploader) {
            licenseUploader = new PicUploadHelper(activity);
        }
        // Only the picked path, the second argument of the callback, is used by onLicensePicked.
        licenseUploader.showPicker(null, true, true, null, this::onLicensePicked);
    }

    private void onLicensePicked(String string, String picPath, Integer integer) {
        File file = new File(picPath);
        if (file.exists()) {
            // The current read key is passed as the old key, so a re-upload replaces the earlier
            // picture.
            uploadLicense(file, licenseReadKey, picPath);
        } else {
            showToast("\u6587\u4ef6\u4e0d\u5b58\u5728");
        }
    }

    private void submitCertification(SupplyTpcCarOwnerDataReq req) {
        // A server error arrives in _onError as a message and is shown as a toast. A success opens
        // the confirmation dialog.
        subscriptions.add(Network.getBNApi().supplyTpcCarOwnerData(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<Empty>(activity, true) {

                    @Override
                    public void _onError(String code, String msg) {
                        ToastHelper.showToast(activity, msg);
                    }

                    @Override
                    public void _onNext(Empty empty) {
                        showSubmitSuccess(empty);
                    }

                    private void onSuccessDialogConfirm(CustomAlertDialog dialog, View v) {
                        // Confirming the dialog closes this activity and returns to the previous
                        // screen.
                        finish();
                    }

                    public void showSubmitSuccess(Empty empty) {
                        DialogUtils.showPositiveDialog(activity, "\u6e29\u99a8\u63d0\u793a", "\u60a8\u7684\u4f01\u4e1a\u4fe1\u606f\u5df2\u7ecf\u63d0\u4ea4\uff0c\u8bf7\u7b49\u5f85\u5ba1\u6838\u901a\u8fc7\u3002", "\u6211\u77e5\u9053\u4e86", this::onSuccessDialogConfirm);


                    }
                }));
    }

    private void uploadLicense(File picFile, String oldReadKey, String picPath) {
        LoadingDialog.showLoading(activity);
        Map<String, RequestBody> params = new HashMap<>();
        RequestBody filecode = RequestBody.create(MediaType.parse("image/*"), picFile);
        // The key is used as the part name. Embedding a closing quote and a filename in it puts a
        // filename into the part's Content-Disposition. For a file named a.jpg the name becomes
        // _file1"; filename="a.jpg. The _file1 name matches upLoadRets._file1 read back in
        // handleUploadResult.
        params.put("_file1\"; filename=\"" + picFile.getName(), filecode);
        params.put("internet", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "0"));
        params.put("userType", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PM"));
        //删除之前照片--非必需
        if (!TextUtils.isEmpty(oldReadKey)) {
            // The delete value is the old key, then "&", then the result of AndroidUtils.MD5 over
            // the key's bytes. For example, key k1 gives k1& followed by that digest.
            String delReadKey = oldReadKey + "&" + AndroidUtils.MD5(oldReadKey.getBytes());
            params.put("delReadKeys", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), delReadKey));
        }
        // The subscriber is created with false, and the loading dialog opened at the top is
        // dismissed explicitly in both _onError and handleUploadResult.
        subscriptions.add(Network.getUploadApi().uploadFile(params).compose(new ResponseTransformer(this, 111).transformer()).subscribe(new ProgressSubscriber<UpLoadModel.ModelBean>(this, false) {

            @Override
            public void _onError(String code, String msg) {
                ToastUtils.toast(activity, msg);
                LoadingDialog.dismissLoading();
            }

            @Override
            public void _onNext(UpLoadModel.ModelBean uploadModel) {
                handleUploadResult(uploadModel);
            }

            public void handleUploadResult(UpLoadModel.ModelBean uploadModel) {
                LoadingDialog.dismissLoading();
                try {
                    if (uploadModel != null && uploadModel.upLoadRets != null && uploadModel.upLoadRets._file1 != null) {
                        // Both fields are assigned before they are checked. A response with an
                        // empty key or URL therefore clears any earlier licenseUrl, and commit
                        // stays blocked until a new upload succeeds.
                        licenseReadKey = uploadModel.upLoadRets._file1.readKey;
                        licenseUrl = uploadModel.upLoadRets._file1.internetUrl;
                        if (TextUtils.isEmpty(licenseReadKey) || TextUtils.isEmpty(licenseUrl)) {
                            ToastUtils.toast(activity, "\u4e0a\u4f20\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5.");
                            return;
                        }
                        // The preview is loaded from the local file path, not from the returned
                        // URL. Padding is then removed so the picture fills the view.
                        AppUtils2.loadImage(picPath, licenseImage, activity);
                        licenseImage.setPadding(0, 0, 0, 0);
                        ToastUtils.toast(activity, "\u4e0a\u4f20\u56fe\u7247\u6210\u529f");
                    } else {
                        ToastUtils.toast(activity, "\u4e0a\u4f20\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002");
                    }
                } catch (Exception e) {
                    // Any exception while reading the result or loading the preview is reported as
                    // an upload failure toast.
                    ToastUtils.toast(activity, "\u4e0a\u4f20\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01");
                }
            }
        }));
    }

    @Override
    protected void initView() {
        // Binds every view that initListener and the upload callbacks use later.
        enterpriseNameView = findViewById(R.id.tv_enterprice_name);
        taxIdInput = findViewById(R.id.et_enter_number);
        contactNameInput = findViewById(R.id.et_name);
        contactPhoneInput = findViewById(R.id.et_phone);
        licenseImage = findViewById(R.id.iv_pic);
    }
}
