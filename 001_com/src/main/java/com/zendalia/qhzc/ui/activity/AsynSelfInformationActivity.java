/*
 * Shows the signed-in user's profile page (name, ID number and type, email, phone, avatar and a
 * credit score) and lets the user change password, phone, email and avatar, or log out.
 * loadSelfInformation fetches the profile with the login ticket, and showSelfMessage stores it in
 * selfMessage, which initContentView reads to fill the views. Avatar changes run as a chain: an
 * action sheet starts the gallery or the camera, and onActivityResult shows a preview.
 * prepareImage then scales and compresses a copy, and the upload, image-URL lookup and head-image
 * update calls each start only from the previous call's success. The phone and email screens
 * return their new values through onActivityResult under request codes 104 and 105.
 */
package com.zendalia.qhzc.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.IdcardTypeEnum;
import com.zendalia.qhzc.bean.SelfMessageModel;
import com.zendalia.qhzc.bean.UpLoadModel;
import com.zendalia.qhzc.bean.UploadHeadImgModel;
import com.zendalia.qhzc.bean.ViewImageModel;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.LogoutReq;
import com.zendalia.qhzc.model.LogoutResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.SelfMessageReq;
import com.zendalia.qhzc.model.UploadHeadImgReq;
import com.zendalia.qhzc.model.ViewImagerReq;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.home.HomeActivity;
import app.util.ImageUtils;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.SPUtil;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import qhzc.zendalia.com.widget.ActionSheetDialog;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import cn.com.gallelia.fszl.helper.CacheHelper;
import com.zendalia.aspect.annotation.Permission;
import qhzc.zendalia.com.common.event.EventBus;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements both click interfaces itself, so onClick dispatches on view id and onTitleClick
 * handles the title bar.
 */
public class AsynSelfInformationActivity extends AsynBaseLoadDataActivity
        implements View.OnClickListener, TitleView.OnclickListener {

    private static final String TAG = "AsynSelfInformationActivity";
    private static final int REQUEST_CODE_RESERVED = 101;
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on the four from
     * 102 to 105 to tell the camera, gallery, phone and mail screens apart.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 102;
    private static final int REQUEST_PICK_IMAGE = 103;
    private static final int REQUEST_CHANGE_PHONE = 104;
    private static final int REQUEST_CHANGE_MAIL = 105;

    private TitleView titleView; //标题栏控件
    private TextView changePwdText; //修改密码
    private TextView phoneNumberText; //已绑定的手机号码
    private LinearLayout changeNumberLayout; //修改手机号码布局
    private LinearLayout changeMailLayout; //修改邮箱布局
    private LinearLayout setIconLayout; //设置头像布局
    private String phoneNumber; //手机号码
    private String mail; //邮箱地址
    private CircleImageView iconImage; //用户头像
    private TextView cardNumberText; //证件号
    private TextView cardTypeText; //证件类型
    private TextView emailText; //邮箱地址
    private TextView nameText; //用户姓名
    /**
     * Null until the profile request succeeds and showSelfMessage stores it.
     */
    private SelfMessageModel.ModelBean selfMessage; //用户信息
    private Button logOutButton; //注销按钮
    private TextView zmaScoreText; //芝麻信用

    /**
     * Binds the views and listeners before filling them, because the fill step writes into the
     * bound fields. Each profile value is applied only when non-empty, so an empty value leaves
     * the layout's default text.
     */
    @Override
    protected View initContentView() {
        View view = View.inflate(this, R.layout.activity_self_information, null);
        bindViews(view);
        setClickListeners();
        // Any exception while filling, such as when selfMessage is still null, is printed and
        // swallowed, so the view is still returned and showPhoneNumber still runs.
        try {
            String cardNo = selfMessage.getCardNo();
            String cardType = selfMessage.getCardType();
            String email = selfMessage.getEmail();
            String name = selfMessage.getName();
            String phone = selfMessage.getPhone();
            String headImgUrl = selfMessage.getHeadImageUrl();
            //判断是否为空，不为空则进行赋值
            if (!TextUtils.isEmpty(cardNo)) {
                cardNumberText.setText(StringUtils.replaceIdNum(cardNo));
            }
            if (!TextUtils.isEmpty(cardType)) {
                // The stored card type code is mapped to its enum, and the enum's display name is
                // shown instead of the raw code.
                IdcardTypeEnum idcardTypeEnum = IdcardTypeEnum.parseOf(cardType);
                cardTypeText.setText(idcardTypeEnum.getName());
            }
            if (!TextUtils.isEmpty(email)) {
                emailText.setText(email);
            }
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(name);
            }
            if (!TextUtils.isEmpty(phone)) {
                phoneNumberText.setText(PhoneUtils.dealPhoneNo(phone));
            }
            // Glide loads the avatar asynchronously into the circle view and uses ic_user if the
            // load fails; with no URL the layout's image stays.
            if (!TextUtils.isEmpty(headImgUrl)) {
                Glide.with(this)
                        .load(headImgUrl)
                        .error(R.drawable.ic_user)
                        .into(iconImage);
            }
            // A missing score or a score of exactly "0" shows as unauthorised. Every other value is
            // shown with the 分 suffix.
            if (selfMessage.getZmaScore() != null && !TextUtils.equals(selfMessage.getZmaScore(),"0")){
                zmaScoreText.setText(selfMessage.getZmaScore()+"分");
            }else {
                zmaScoreText.setText("未授权");
            }

        } catch (Exception e) {
            System.out.print("error:" + e.toString());
        }

        // Runs outside the try and after the fields are filled, so its last fallback reads back
        // whatever the phone text already shows.
        showPhoneNumber();
        return view;
    }


    /**
     * Queries the profile for the current login ticket, and the subscription is added to
     * compositeSubscription. On success the result is cast to the profile bean and handed to
     * showSelfMessage; on error the state view switches to ERROR and the message is toasted.
     */
    @Override
    protected void loadSelfInformation() {
        SelfMessageReq selfMessageReq = new SelfMessageReq();
        selfMessageReq.umNo = LoginUtils.getLoginTicket(this);
        compositeSubscription.add(ApiService.getApi().queryProfile(new OutMessage<>(selfMessageReq))
                .compose(new LoadingTransformer(this,111).create())
                .subscribe(new ProgressSubscriber(AsynSelfInformationActivity.this, false) {

                    @Override
                    public void _onNext(Object t) {
                        SelfMessageModel.ModelBean modelBean = (SelfMessageModel.ModelBean) t;
                        showSelfMessage(modelBean);
                    }

                    @Override
                    public void _onError(String msg) {
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                        Toast.makeText(AsynSelfInformationActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Stores the bean before switching the state view to SUCCESS, since initContentView reads
     * selfMessage to fill the page.
     */
    protected void showSelfMessage(SelfMessageModel.ModelBean modelBean) {
        this.selfMessage = modelBean;
        getStateView().setCurState(MyStateView.ResultState.SUCCESS);
    }


    /**
     * initTitleBar needs titleView, so it is called only after every lookup is done.
     */
    protected void bindViews(View view) {
        titleView = (TitleView) view.findViewById(R.id.titleView_selfInforMation);
        changePwdText = (TextView) view.findViewById(R.id.chage_pwd);
        phoneNumberText = (TextView) view.findViewById(R.id.phone_number_text);
        changeNumberLayout = (LinearLayout) view.findViewById(R.id.chage_number);
        changeMailLayout = (LinearLayout) view.findViewById(R.id.change_mail);
        setIconLayout = (LinearLayout) view.findViewById(R.id.set_icon_layout);
        iconImage = (CircleImageView) view.findViewById(R.id.iv_icon_information);
        cardNumberText = (TextView) view.findViewById(R.id.tv_cardNumber);
        cardTypeText = (TextView) view.findViewById(R.id.tv_card_type);
        emailText = (TextView) view.findViewById(R.id.tv_email);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        logOutButton = (Button) view.findViewById(R.id.bn_logOut);
        zmaScoreText = (TextView) view.findViewById(R.id.tv_zmxy_scode);
        initTitleBar();
    }

    /**
     * Registers this activity for the four clickable rows and the logout button; onClick tells
     * them apart by view id.
     */
    protected void setClickListeners() {
        changePwdText.setOnClickListener(this);
        changeNumberLayout.setOnClickListener(this);
        changeMailLayout.setOnClickListener(this);
        setIconLayout.setOnClickListener(this);
        logOutButton.setOnClickListener(this);
    }

    /**
     * The chosen number is kept in phoneNumber, which onClick later passes on as old_number, while
     * the text view gets the dealPhoneNo form.
     */
    protected void showPhoneNumber() {
        Intent intent = getIntent();
        String newPhoneNumber = intent.getStringExtra("new_number");

        // A non-empty "new_number" extra wins. Otherwise the loaded profile phone is used, and
        // without one the number is taken back from the text already shown.
        if (intent.getStringExtra("new_number") != null && !intent.getStringExtra("new_number").equals("")) {
            phoneNumber = intent.getStringExtra("new_number");
        } else if (selfMessage != null && !TextUtils.isEmpty(selfMessage.getPhone())) {
            phoneNumber = selfMessage.getPhone();
        } else {
            phoneNumber = phoneNumberText.getText().toString();
        }
        phoneNumberText.setText(PhoneUtils.dealPhoneNo(phoneNumber));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chage_number:
                // Phone and mail changes are started for a result, so onActivityResult can show
                // the new value without reloading the profile.
                Intent intent = new Intent(this, ChangeBindPhoneActivity.class);
                intent.putExtra("old_number", phoneNumber);
                startActivityForResult(intent, REQUEST_CHANGE_PHONE);
                break;
            case R.id.chage_pwd:
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
            case R.id.change_mail:
                Intent mailIntent = new Intent(this, MailActivity.class);
                // The current email is taken from the shown text and trimmed, so MailActivity
                // starts with what the user sees.
                mailIntent.putExtra("mail", emailText.getText().toString().trim());
                startActivityForResult(mailIntent, REQUEST_CHANGE_MAIL);
                break;
            case R.id.set_icon_layout:
                showAvatarSheet();
                break;
            case R.id.bn_logOut:
                // The clicked view's context is captured as final so both callbacks below can use
                // it.
                final Context context = view.getContext();
                ShowDialogUtil.showDialog(context);
                Observable<InMessage<LogoutResp>> onLogout = ApiService.getApi().logout(new OutMessage<>(new LogoutReq()));
                // The logout request runs on an io thread and its result comes back on the main
                // thread, where the dialog and toasts are touched.
                onLogout.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(
                                new Action1<InMessage<LogoutResp>>() {
                                    @Override
                                    public void call(InMessage<LogoutResp> message) {
                                        ShowDialogUtil.dismiss();
                                        ToastUtils.toast(context, "成功注销");
                                        //注销成功后清空数据
                                        LoginUtils.clear(context);
                                        CacheHelper.clear((Context) mContext);
                                        // Login data and the cache are cleared only in the success
                                        // callback, and the user is then sent to HomeActivity with
                                        // a null service type.
                                        HomeActivity.startWithServiceType(context, null);
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        ShowDialogUtil.dismiss();
                                        // A throwable with a null or empty message falls back to
                                        // 注销失败, so the toast never shows blank text.
                                        String message = throwable.getMessage();
                                        if (TextUtils.isEmpty(message)) {
                                            message = "注销失败";
                                        }
                                        ToastUtils.makeToast(context, message);
                                    }
                                }
                        );
                break;

            default:
                break;
        }
    }

    /**
     * Decodes the camera photo in two passes: the first reads only the size, the second decodes a
     * subsampled bitmap. That bitmap is rotated by its EXIF rotation, shown, and its path stored
     * in Constans.headImagePath.
     */
    private void showHeadImage(String headPath) {
        //解决图片过大OOM的问题
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//不返回bitmap
        BitmapFactory.decodeFile(headPath, options);
        // Scale is the width divided by 300, truncated: a 1200-pixel-wide photo gives 4 and
        // decodes at about 300 pixels wide, while a 250-pixel one gives 0, which becomes 1 so the
        // image decodes at full size. BitmapFactory may round values that are not powers of two
        // down, so 1000 pixels (scale 3) may decode at a factor of 2.
        int scale = (int) (options.outWidth / (float) 300);
        options.inSampleSize = scale > 0 ? scale : 1;
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(headPath, options);
        Bitmap bitmap1 = ImageUtils.rotateBitmap(bitmap, ImageUtils.readExifRotation(headPath));
        iconImage.setImageBitmap(bitmap1);
        iconImage.setMaxHeight(350);
        Constans.headImagePath = headPath;
    }

    private void initTitleBar() {
        titleView.setTitle("个人信息");
        titleView.setTitleRightGone();
        titleView.setOnClickLisener(this);
    }

    /**
     * Any title bar click closes the page, whatever value which has.
     */
    @Override
    public void onTitleClick(int which) {
        finish();
    }


    /**
     * Builds the avatar sheet with cancel and outside-touch cancel turned off; the gallery item
     * leads to choosePhoto and the camera item to takePhoto.
     */
    public void showAvatarSheet() {
        new ActionSheetDialog(AsynSelfInformationActivity.this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle("设置头像")
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        choosePhoto();
                    }
                })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        takePhoto();
                    }
                })
                .show();
    }

    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    private void takePhoto() {
        startCamera();
    }

    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    private void choosePhoto() {
        startPickImage();
    }

    /**
     * Asks the system for an app that picks an image; the result comes back under
     * REQUEST_PICK_IMAGE with the chosen item's Uri in the result data.
     */
    private void startPickImage() {
        Intent intent = new Intent();
        // 开启Pictures画面Type设定为image
        intent.setAction(Intent.ACTION_PICK);
        //action是安卓系统内置图库
        intent.setType("image/*");
        //取得相片后返回本画面
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Camera output path, set by startCamera before launch and read back when
     * REQUEST_CAPTURE_IMAGE returns; the gallery branch uses its own local path.
     */
    private String photoPath;

    //调用拍照
    private void startCamera() {
        // When external storage is not mounted, nothing is launched and no message is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String file = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "QHZC" + File.separator + "CAMERA";
            File dir = new File(file);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file is named by the current milliseconds, so each capture gets a fresh file in
            // QHZC/CAMERA; a leftover file of that name is deleted first.
            photoPath = file + File.separator + String.valueOf(System.currentTimeMillis()) + ".png";
            File fileTmp = new File(photoPath);
            if (fileTmp.exists()) {
                fileTmp.delete();
            }
            // The file Uri is passed as EXTRA_OUTPUT so the camera writes the image to photoPath,
            // which is why the capture branch reads only the field and not the result data.
            Uri outPutFileUri = Uri.fromFile(fileTmp);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutFileUri);
            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery, phone or mail screen leaves the page unchanged.
        if (resultCode == RESULT_CANCELED)
            return;
        switch (requestCode) {
            case REQUEST_CAPTURE_IMAGE: // 相机返回
                // The preview is shown from the full file before prepareImage makes the scaled
                // copy that is uploaded.
                if (resultCode == RESULT_OK) {
                    showHeadImage(photoPath);
                    prepareImage(photoPath);
                }
                break;
            case REQUEST_PICK_IMAGE: // 相册返回
                Uri photoUri = data != null ? data.getData() : null;
                String path = photoUri != null ? photoUri.getPath() : null;
                if (photoUri != null) {

                    String photoPath = null;

                    // A Uri with an authority, such as a content Uri, is resolved to a file path
                    // through the MediaStore DATA column; a Uri without one is treated as a plain
                    // file path.
                    if (!TextUtils.isEmpty(photoUri.getAuthority())) {
                        Cursor cursor = getContentResolver().query(photoUri,
                                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (cursor == null) {
                            Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (cursor.moveToFirst()) {
                            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            if (dataIndex >= 0) {
                                photoPath = cursor.getString(dataIndex);
                            }
                        }
                        cursor.close();
                        // With no cursor row or no DATA column the path stays null, and the flow
                        // stops with a not-found toast before any decode.
                        if (photoPath == null) {
                            Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        photoPath = photoUri.getPath();
                    }

                    //解决图片过大OOM的问题
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Gallery images are decoded at a fixed half size in each dimension, so
                    // 4000x3000 becomes 2000x1500, unlike the width-based scale used for camera
                    // photos.
                    options.inSampleSize = 2;

                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
                    bitmap = ImageUtils.rotateBitmap(bitmap, ImageUtils.readExifRotation(photoPath));
                    iconImage.setImageBitmap(bitmap);
                    // Follows the same steps as showHeadImage: rotate by EXIF, show the preview,
                    // record the path, then start the upload.
                    Constans.headImagePath = photoPath;
                    prepareImage(photoPath);

                } else {
                    Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                }

                break;
            case REQUEST_CHANGE_PHONE:
                if (resultCode == RESULT_OK) {
                    // Reads new_number, the same extra key that showPhoneNumber reads from its
                    // launch intent, and displays it through dealPhoneNo.
                    phoneNumber = data.getStringExtra("new_number");
                    phoneNumberText.setText(PhoneUtils.dealPhoneNo(phoneNumber));
                }
                break;
            case REQUEST_CHANGE_MAIL:
                if (resultCode == RESULT_OK) {
                    mail = data.getStringExtra("mail");
                    emailText.setText(mail);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scales the source within 640 by 480, writes a copy into the app directory and compresses
     * that copy in place; compression targets the copy's path, not headPath.
     */
    private void prepareImage(String headPath) { //准备照片
        // 不管是相机，还是自选择，都压缩图片
        Bitmap bm = ImageUtils.scaleImage(headPath, 640, 480);
        String oPathName = ImageUtils.copyToAppDir(bm);
        ImageCompressor.compressFile(oPathName, oPathName);
        uploadImage(oPathName);
    }

    private void uploadImage(String pathName) { //上传照片的Filename
        // A null or empty path ends the chain with no request and no message.
        if (pathName == null || pathName.isEmpty()) {
            return;
        }

        Map<String, RequestBody> params = new HashMap<>();
        File imgFile = new File(pathName);
        RequestBody imgRequestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
        // The map key is built to close the quoted part name and append a filename, so the part
        // carries the name _file1 and the file's name; _file1 is also the field handleUploadResult
        // reads back.
        params.put("_file1\"; filename=\"" + imgFile.getName() + "\"", imgRequestBody);

        ApiService.getUploadApi().uploadFile(params)
                .compose(new LoadingTransformer(this,111).create())
                .subscribe(new ProgressSubscriber<UpLoadModel.ModelBean>(this, true) {
                    @Override
                    public void _onNext(UpLoadModel.ModelBean upLoadModel) {
                        handleUploadResult(upLoadModel);
                    }

                    @Override
                    public void _onError(String msg) {
                        ToastUtils.makeToast(AsynSelfInformationActivity.this, "上传图片失败");
                    }
                });
    }

    /**
     * Walks upLoadRets._file1.readKey, and a missing level at any point stops the chain without a
     * message.
     */
    private void handleUploadResult(UpLoadModel.ModelBean upLoadModel) {
        if (upLoadModel != null) {
            if (upLoadModel.upLoadRets != null && upLoadModel.upLoadRets._file1 != null) {
                String readKey = upLoadModel.upLoadRets._file1.readKey;
                System.out.println("readKey:" + readKey);
                if (readKey != null) {
                    fetchImageUrl(readKey);
                }
            }
        }
    }

    /**
     * Exchanges the readKey for a viewable image URL; like each step of the avatar chain, it runs
     * only from the previous step's success callback.
     */
    private void fetchImageUrl(String readKey) { //获取上传照片成功之后的URl
        if (readKey == null || readKey.isEmpty()) {
            return;
        }

        ViewImagerReq viewImagerReq = new ViewImagerReq();
        viewImagerReq.readKey = readKey;

        Observable<InMessage<ViewImageModel.ModelBean>> sendRequest = ApiService.getApi().viewImage(new OutMessage<>(viewImagerReq));
        sendRequest.compose(new LoadingTransformer(this,111).create())
                .subscribe(new ProgressSubscriber<ViewImageModel.ModelBean>(this, true) {
                    @Override
                    public void _onNext(ViewImageModel.ModelBean viewImageModel) {
                        handleViewImage(viewImageModel);
                    }

                    @Override
                    public void _onError(String msg) {
                        ToastUtils.makeToast(AsynSelfInformationActivity.this, msg);
                    }
                });
    }

    /**
     * A null model or a null URL ends the chain, and the local preview stays as shown.
     */
    private void handleViewImage(ViewImageModel.ModelBean viewImageModel) {
        if (viewImageModel != null) {
            String url = viewImageModel.imageUrl;
            if (url != null) {
                updateHeadImage(url);
            }
        }
    }

    /**
     * Saves the new URL as the user's head image on the server; url is final because the success
     * callback passes it on.
     */
    private void updateHeadImage(final String url) { //上传照片成功，修改用户的个人头像
        if (url == null || url.isEmpty()) {
            return;
        }
        UploadHeadImgReq uploadHeadImgReq = new UploadHeadImgReq();
        uploadHeadImgReq.headImageUrl=url;

        Observable<InMessage<UploadHeadImgModel>> uploadHeadImageObservable = ApiService.getApi().uploadHeadImg(new OutMessage<>(uploadHeadImgReq));
        uploadHeadImageObservable.compose(new LoadingTransformer(this,111).create())
                .subscribe(new ProgressSubscriber<UploadHeadImgModel>(this, true) {
                    @Override
                    public void _onNext(UploadHeadImgModel changeProxyModel) {
                        handleUpdateResult(changeProxyModel, url);
                    }

                    @Override
                    public void _onError(String msg) {
                        // On failure the preview already on screen is replaced by the default
                        // ic_user drawable, so the page shows no avatar that was not saved.
                        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_user));
                        ToastUtils.makeToast(AsynSelfInformationActivity.this, "修改用户失败");
                    }
                });
    }

    /**
     * Stores the URL under user_img_url through SPUtil and posts REFRESH_UI_USER_CENTER, so any
     * subscriber to that event can refresh the avatar.
     */
    private void handleUpdateResult(UploadHeadImgModel changeProxyModel, String url) {

        ToastUtils.makeToast(AsynSelfInformationActivity.this, "修改头像成功");
        // spUtil is created on the first successful update and reused afterwards.
        if (spUtil == null) {
            spUtil = new SPUtil(AsynSelfInformationActivity.this);
        }
        spUtil.putString("user_img_url", url);
        EventBus.getInstance().post("REFRESH_UI_USER_CENTER", null);
    }

    private SPUtil spUtil;

}
