/*
 * Lets the user send feedback on a cleaning: it loads a label dictionary, shows the labels as
 * toggles in a two-column grid, keeps a remark box with a running character count, and offers up
 * to two photo slots. Each photo is taken with the camera into one fixed file, compressed in
 * place, and uploaded; the returned bean goes into pics, where index 0 and 1 are slots one and two
 * and refreshPhotos redraws both slots from that list. Submitting sends the selected label keys,
 * photo URLs and remark. The middle content stays hidden until the dictionary arrives.
 */
package com.zendalia.qhzc.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.callback.InputLengthWatcher;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.CleanFeedbackLabelAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import qhzc.zendalia.com.itemdecoration.GridSpacingItemDecoration;
import qhzc.zendalia.com.model.CommitDissatisfiedCleanFeedbackReq;
import qhzc.zendalia.com.model.CommitDissatisfiedCleanFeedbackResp;
import qhzc.zendalia.com.model.QueryDataDictReq;
import qhzc.zendalia.com.model.QueryDataDictResp;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import net.LoggingResultCallback;
import app.util.AppConstants;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import app.util.NetworkUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;

public class CleaningFeedbackActivity extends BaseActivity {
    private NestedScrollView scrollView;
    private RecyclerView rvLabels;
    private CleanFeedbackLabelAdapter adapter;
    /**
     * Shared with the adapter by reference. Each bean's selected flag is the only record of which
     * labels the user picked.
     */
    private final List<QueryDataDictResp.DataDictBean> labels = new ArrayList<>();
    private EditText etInputRemark;
    private TextView tvWordCount;
    private Button btnSubmit;
    private ImageView ivPhoto1, ivPhoto2, ivPic1, ivPic2, ivDelete1, ivDelete2;

    private String orderNo, cleanFeedbackId;
    /**
     * Holds only the dictionary query. queryLabelDict checks it to avoid starting a second request
     * while one is active, and onDestroy cancels it.
     */
    private Subscription rxSubscription;
    /**
     * Slot-ordered uploaded photos: index 0 fills slot one and index 1 fills slot two. Every
     * capture, delete and upload path reads and writes this list.
     */
    private final List<ReturnCarPicBean> pics = new ArrayList<>();
    private final static int REQUEST_CODE_PHOTO_1 = 1112;
    /**
     * Every capture reuses this one path. The camera writes it and compression overwrites it
     * before upload.
     */
    private final String picturePath = AppConstants.PIC_DIR + "car_clean_pic.jpg";

    /**
     * Only orderNo and cleanFeedbackId are read back in initData. Any exception from startActivity
     * is swallowed, so a failed launch leaves the caller where it was.
     */
    public static void start(Activity act, String orderNO, String plateNo, String feedbackId) {
        try {
            act.startActivity(new Intent(act, CleaningFeedbackActivity.class)
                    .putExtra("orderNo", orderNO)
                    .putExtra("cleanFeedbackId", feedbackId)
                    .putExtra("plateNo", plateNo));
        } catch (Exception ex) {
            // do nothing
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clean_feedback;
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a late dictionary response from touching views or the adapter
        // after the activity is gone.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }

    @Override
    protected void initView() {
        scrollView = findViewById(R.id.scrollView);
        rvLabels = findViewById(R.id.rvLabels);
        etInputRemark = findViewById(R.id.et_input_remark);
        tvWordCount = findViewById(R.id.tv_word_count);
        btnSubmit = findViewById(R.id.btn_submit);
        ivPhoto1 = findViewById(R.id.iv_photo_1);
        ivPhoto2 = findViewById(R.id.iv_photo_2);
        ivPic1 = findViewById(R.id.iv_pic_1);
        ivPic2 = findViewById(R.id.iv_pic_2);
        ivDelete1 = findViewById(R.id.iv_delete_1);
        ivDelete2 = findViewById(R.id.iv_delete_2);
    }

    @Override
    protected void initListener() {

        // 限制输入框内容长度
        this.etInputRemark.addTextChangedListener(new InputLengthWatcher(etInputRemark, InputLengthWatcher.MAX_QSD));
        // Runs after the length-limiting watcher above. It only mirrors the current length into
        // the counter.
        this.etInputRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // For example, 37 characters display as "37/100". The denominator is fixed
                    // text, not read from the limit passed to the first watcher.
                    String length = CleaningFeedbackActivity.this.etInputRemark.getText().toString().length() + "/100";
                    tvWordCount.setText(length);
                } catch (Exception ex) {
                    // do nothing
                }
            }
        });

        // All five views share onClick below, which branches on the view id.
        btnSubmit.setOnClickListener(this);
        ivPic1.setOnClickListener(this);
        ivPic2.setOnClickListener(this);
        ivDelete1.setOnClickListener(this);
        ivDelete2.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        orderNo = getIntent().getStringExtra("orderNo");
        cleanFeedbackId = getIntent().getStringExtra("cleanFeedbackId");

        // 初次进入界面时候，中间内容隐藏
        scrollView.setVisibility(View.GONE);

        rvLabels.setNestedScrollingEnabled(false);
        rvLabels.setFocusableInTouchMode(false);

        adapter = new CleanFeedbackLabelAdapter(labels);
        // Two columns with 14dp spacing in both directions. The dp value is converted to pixels
        // for this device.
        rvLabels.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtil.dp2px(activity, 14.0F), DensityUtil.dp2px(activity, 14.0F)));
        rvLabels.setLayoutManager(new GridLayoutManager(activity, 2));
        rvLabels.setAdapter(adapter);

        // Taps toggle selection in place, so no separate list of selected items is kept.
        adapter.setLabelClickListener(this::onLabelClick);
        // The dictionary request is what later makes scrollView visible. If the query does not
        // start or fails, the content stays hidden.
        queryLabelDict();
        refreshPhotos();
    }

    /**
     * Flips the flag on the bean in the shared labels list, where submitFeedback reads it later.
     * Only the tapped cell is redrawn.
     */
    private void onLabelClick(View view, int position) {
        QueryDataDictResp.DataDictBean label = adapter.getLabel(position);
        label.setSelected(!label.isSelected());
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The request code chooses the slot: 1112 is slot one and 1113 is slot two.
            // onActivityResult and uploadPhoto both branch on this value.
            case R.id.iv_pic_1: // 上传图片-> 1
                takePhoto(1112);
                break;
            case R.id.iv_pic_2: // 上传图片-> 2
                takePhoto(1113);
                break;
            case R.id.iv_delete_1: // 删除图片 -> 1
                // Deletes the file on the server, then removes it locally. With two photos,
                // removing index 0 shifts the second photo into slot one, and refreshPhotos shows
                // it there.
                if (pics.size() >= 1) {
                    deletePhoto(pics.get(0).getReadKey());
                    pics.remove(0);
                    refreshPhotos();
                }
                break;
            case R.id.iv_delete_2: // 删除图片 -> 2
                // Slot two is removed only when it holds a photo. Index 0 is left untouched.
                if (pics.size() >= 2) {
                    deletePhoto(pics.get(1).getReadKey());
                    pics.remove(1);
                    refreshPhotos();
                }
                break;
            case R.id.btn_submit:
                submitFeedback();
                break;
        }
    }

    /**
     * Builds and sends one request from the current label flags, photos and remark.
     */
    private void submitFeedback() {
        // 选中的标签key
        String recommend = "";
        // Joins the keys of selected labels with commas. Keys "A" and "C" selected give "A,C";
        // with nothing selected, an empty string is sent.
        for (QueryDataDictResp.DataDictBean label : labels) {
            if (label.isSelected()) {
                if (!recommend.equals("")) {
                    recommend += ",";
                }
                recommend = recommend + label.getDictkey();
            }
        }

        // 上传图片集合
        List<String> imageUrlList = pics.isEmpty() ? null : new ArrayList<>();
        for (int i = 0; i < pics.size(); ++i) {
            ReturnCarPicBean picBean = pics.get(i);
            imageUrlList.add(picBean.getUrl());
        }

        // A non-cancelable loading dialog stays up until one of the callbacks below dismisses it.
        LoadingDialog.showLoadingCancelable(activity, false);
        CommitDissatisfiedCleanFeedbackReq req = new CommitDissatisfiedCleanFeedbackReq();
        req.setFirstOrderFeedbackId(cleanFeedbackId);
        req.setRecommend(recommend);
        req.setImageUrlList(imageUrlList);
        req.setFeedbackText(etInputRemark.getText().toString().trim());

        Network.getBNApi().updateNewFirstOrderFeedback(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object result) {
                        handleSubmitResult((CommitDissatisfiedCleanFeedbackResp) result);
                    }

                    public void handleSubmitResult(CommitDissatisfiedCleanFeedbackResp result) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.toast(activity, "提交成功");
                        // Clearing pics before finish makes deleteAllPhotos return early, so
                        // photos that were just submitted are not deleted from the server.
                        pics.clear();
                        finish();
                    }

                    @Override
                    public void _onError(String code, String error) {
                        // The activity stays open on error, so the user keeps their input and can
                        // submit again.
                        ToastUtils.toast(activity, error);
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    // 查询评价标签字典
    private void queryLabelDict() {

        // A dictionary query that is still active is not duplicated.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            return;
        }

        // Returns silently when the context is invalid or there is no network. The content then
        // stays hidden and no retry dialog appears.
        if (!MiscUtils.isContextValid(activity) || !NetworkUtils.isNetworkAvailable((Context) activity)) {
            return;
        }

        QueryDataDictReq queryDataDictReq = new QueryDataDictReq();
        queryDataDictReq.setDictId("workorder_recommend_type");
        rxSubscription = Network.getBNApi().queryDataDict(new OutMessage<>(queryDataDictReq))
                .compose(new ResponseTransformer(CleaningFeedbackActivity.this, 111).transformer())
                .subscribe(new ProgressSubscriber(CleaningFeedbackActivity.this, true) {
                    @Override
                    public void _onNext(Object result) {
                        handleDictResult((QueryDataDictResp) result);
                    }

                    public void handleDictResult(QueryDataDictResp result) {
                        // Contents are replaced rather than the field reassigned, because the
                        // adapter holds this same list instance.
                        labels.clear();
                        labels.addAll(result.getDataDictList());
                        adapter.notifyDataSetChanged();

                        // 查询完数据后再显示中间界面
                        scrollView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void _onError(String code, String error) {
                        // Offers cancel and retry. Retry runs queryLabelDict again, including its
                        // guards.
                        DialogUtils.showWarningDialogWithButtons(activity, error, "取消", "重试", null, (dialog, _v) -> onRetry(dialog, _v));
                    }

                    private void onRetry(CustomAlertDialog dialog, View v) {
                        CleaningFeedbackActivity.this.queryLabelDict();
                    }
                });
    }

    /**
     * Redraws both slots from pics. Slot two appears only once slot one is filled, and a delete
     * button shows only over a filled slot. Sizes other than 0, 1 or 2 leave the views as they
     * are.
     */
    private void refreshPhotos() {
        if (pics.size() == 0) { // 没有一张照片
            ivPic1.setVisibility(View.VISIBLE);
            ivPic2.setVisibility(View.INVISIBLE);
            // Resource 0 clears any image left from a photo that was deleted.
            ivPic1.setImageResource(0);
            ivPic2.setImageResource(0);
            ivPhoto1.setVisibility(View.VISIBLE);
            ivPhoto2.setVisibility(View.INVISIBLE);
            ivDelete1.setVisibility(View.INVISIBLE);
            ivDelete2.setVisibility(View.INVISIBLE);
        } else if (pics.size() == 1) { // 一张照片
            ivPic1.setVisibility(View.VISIBLE);
            ivPic2.setVisibility(View.VISIBLE);
            loadPicture(ivPic1, pics.get(0));
            // Slot two is visible but empty here, so the user can tap it to add a second photo.
            ivPic2.setImageResource(0);
            ivPhoto1.setVisibility(View.VISIBLE);
            ivPhoto2.setVisibility(View.VISIBLE);
            ivDelete1.setVisibility(View.VISIBLE);
            ivDelete2.setVisibility(View.INVISIBLE);
        } else if (pics.size() == 2) { // 两张照片
            ivPic1.setVisibility(View.VISIBLE);
            ivPic2.setVisibility(View.VISIBLE);
            loadPicture(ivPic1, pics.get(0));
            loadPicture(ivPic2, pics.get(1));
            ivPhoto1.setVisibility(View.VISIBLE);
            ivPhoto2.setVisibility(View.VISIBLE);
            ivDelete1.setVisibility(View.VISIBLE);
            ivDelete2.setVisibility(View.VISIBLE);
        }
    }

    // takePhoto's body as the permission aspect's around-closure runs it
    static void openCamera(CleaningFeedbackActivity target, int request, org.aspectj.lang.JoinPoint joinPoint) {
        // Passes the request code through to takePhoto unchanged.
        target.takePhoto(request);
    }

    /**
     * The annotation names camera and storage permissions. Any exception while preparing or
     * launching the capture shows a toast asking the user to grant them.
     */
    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void takePhoto(int request) {
        try {
            File fileDir = new File(AppConstants.PIC_DIR);
            // Creating the directory first ensures the camera app has a location to write the
            // output file.
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File pictureFile = new File(picturePath);

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", pictureFile));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
            }
            // The request code comes back in onActivityResult and identifies the target slot.
            startActivityForResult(intent, request);
        } catch (Exception ex) {
            ToastUtils.toast(activity, "请在设置中打开相机和读写权限！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both slot codes, 1112 and 1113, pass this range check. A cancelled capture or any other
        // request code is ignored.
        if (resultCode == RESULT_OK && requestCode >= REQUEST_CODE_PHOTO_1 && requestCode <= 1113) {
            // 显示加载框
            LoadingDialog.showLoadingCancelable(activity, false);

            // Source and destination are the same path, so the compressed image replaces the raw
            // capture. The loading dialog stays up until the upload callbacks or the missing-file
            // branch dismiss it.
            ImageCompressor.execute(new CompressTask(picturePath, picturePath, new CompressCallbackAdapter() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    File pictureFile = new File(picturePath);
                    if (pictureFile.exists()) {
                        uploadPhoto(requestCode, pictureFile);
                    } else {
                        ToastUtils.toast(activity, "未选中需要上传的文件");
                        LoadingDialog.dismissLoading();
                    }

                }
            }));
        }
    }

    /**
     * Uploads the compressed file for one slot. When that slot already holds a photo, it also asks
     * the server to delete the old file.
     */
    private Subscription uploadPhoto(final int requestCode, File pictureFile) {

        String readKeys = "";
        // Replacing a filled slot sends that slot's readKey for deletion. Filling an empty slot
        // leaves readKeys empty.
        if (requestCode == REQUEST_CODE_PHOTO_1 && pics.size() >= 1) {
            readKeys = pics.get(0).getReadKey();
        } else if (requestCode == 1113 && pics.size() >= 2) {
            readKeys = pics.get(1).getReadKey();
        }

        // 上传图片
        Map<String, RequestBody> mapParams = new HashMap<>();
        RequestBody photoReqFile = RequestBody.create(MediaType.parse("image/*"), pictureFile);
        // The key puts a filename attribute after the part name. In a header built as name="KEY",
        // it reads name="_file1"; filename="car_clean_pic.jpg".
        mapParams.put("_file1\"; filename=\"" + pictureFile.getName(), photoReqFile);
        mapParams.put("internet", RequestBody.create(
                MediaType.parse("application/plain; charset=utf-8"), "1"));
        mapParams.put("userType", RequestBody.create(
                MediaType.parse("application/plain; charset=utf-8"), "PW"));

        ServiceGateway service = ActivityRouter.getService();
        // Sent only when the gateway exists and there is a key. A key "abc" is sent as "abc&"
        // followed by the gateway's MD5 of "abc".
        if (service != null && !TextUtils.isEmpty(readKeys)) {
            String encode = service.getMd5(readKeys);
            String param = readKeys + "&" + encode;
            mapParams.put("delReadKeys", RequestBody.create(
                    MediaType.parse("application/plain; charset=utf-8"), param));
        }

        return MiscUtils.getApiService().uploadFiles(activity, mapParams, null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleUploadResult((ReturnCarPicBean) obj);
            }

            public void handleUploadResult(ReturnCarPicBean result) {
                super.onSuccess(result);
                // Each uploaded bean is tagged with this order's number.
                result.setOrderNo(orderNo);
                // Slot one replaces index 0, or inserts it into an empty list. Slot two replaces
                // index 1, or appends when only slot one is filled, so pics stays in slot order.
                if (requestCode == REQUEST_CODE_PHOTO_1) {
                    if (pics.size() >= 1) {
                        pics.remove(0);
                    }
                    pics.add(0, result);
                } else if (requestCode == 1113) {
                    if (pics.size() >= 2) {
                        pics.remove(1);
                    }
                    pics.add(1, result);
                }

                refreshPhotos();
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onFailure(String code, String error) {
                // On failure pics is left unchanged, so the slot keeps its previous photo or stays
                // empty.
                super.onFailure(code, error);
                LoadingDialog.dismissLoading();
                ToastHelper.showToast(activity, error);
            }
        });
    }

    /**
     * Loads the photo by its uploaded URL, center-cropped and then given rounded corners of radius
     * 14. Load errors, such as calling Glide on a destroyed activity, are swallowed.
     */
    public void loadPicture(ImageView imageView, ReturnCarPicBean picBean) {
        try {
            Glide.with(this)
                    .load(picBean.getUrl())
                    .asBitmap()
                    .transform(new CenterCrop(activity), new RoundedBitmapTransformation(activity, 14))
                    .into(imageView);
        } catch (Exception ex) {
            // do nothing
        }
    }

    /**
     * Fire-and-forget server delete. Callers remove the photo from pics whether or not this call
     * runs, for example with no network or an empty key.
     */
    private void deletePhoto(String readKey) {
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            return;
        }

        if (TextUtils.isEmpty(readKey)) {
            return;
        }

        // Wrapped in a list because deleteFiles takes a batch of keys.
        List<String> readKeys = new ArrayList<>();
        if (!TextUtils.isEmpty(readKey)) {
            readKeys.add(readKey);
        }

        // 调用删除图片接口
        MiscUtils.getApiService().deleteFiles(this, "PW", readKeys, null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object objectResult) {
                handleDeleteResult(((Boolean) objectResult));
            }

            public void handleDeleteResult(Boolean result) {
                super.onSuccess(result);
            }

            @Override
            public void onFailure(String code, String error) {
                super.onFailure(code, error);
            }
        });
    }

    /**
     * Sends one batch delete for every uploaded photo that has a read key. Both callbacks only
     * pass the result to the logging base class.
     */
    private void deleteAllPhotos() {
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            return;
        }

        // Also the exit taken after a successful submit, since that path clears pics first.
        if (pics.size() <= 0) {
            return;
        }

        List<String> readKeys = new ArrayList<>();
        if (pics.size() > 0) {
            for (ReturnCarPicBean picBean : pics) {
                if (!TextUtils.isEmpty(picBean.getReadKey())) {
                    readKeys.add(picBean.getReadKey());
                }
            }
        }

        // 调用删除图片接口
        MiscUtils.getApiService().deleteFiles(this, "PW", readKeys, null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object objectResult) {
                handleDeleteResult(((Boolean) objectResult));
            }

            public void handleDeleteResult(Boolean result) {
                super.onSuccess(result);
            }

            @Override
            public void onFailure(String code, String error) {
                super.onFailure(code, error);
            }
        });
    }

    /**
     * Any path that calls finish runs this cleanup, including the default back handling. Photos
     * uploaded but not submitted are deleted from the server before the activity closes.
     */
    @Override
    public void finish() {
        deleteAllPhotos();
        super.finish();
    }
}
