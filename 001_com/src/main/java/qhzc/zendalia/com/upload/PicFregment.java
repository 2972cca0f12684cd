/*
 * A headless, retained fragment that runs the photo flows for PicUploadHelper: camera capture or
 * gallery pick, each gated by runtime permissions on Android 6.0 and later. takePhoto and
 * pickPhoto first request any denied permissions. onRequestPermissionsResult then continues the
 * flow, offers a retry, or points the user to app settings. Results arrive in onActivityResult,
 * where the image path is resolved, scaled and compressed, then handed to the UploadCallback along
 * with the uploadType set beforehand. The fixed request codes tie each permission request and
 * activity result back to the flow that started it.
 */
package qhzc.zendalia.com.upload;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import app.util.ImageUtils;

/**
 * 拍照图片上传fragment
 */
public class PicFregment extends Fragment {
    private static final int  PICK_REQUEST_CODE = 100;
    private static final int  CAMERA_REQUEST_CODE = 101;
    /**
     * The camera flow also asks for storage access because the photo is written as a file under
     * the shared camera path before upload.
     */
    String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Set in both onAttach and onCreate to the host activity. It is used for permission checks,
     * dialogs and content queries.
     */
    private Context context;
    private PicUploadHelper.UploadCallback callback;
    private Integer uploadType;
    /**
     * Saved to and restored from the instance state, so the camera result can still be located if
     * the fragment is recreated while the camera app is open.
     */
    private String imageName;
    private boolean openedSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //activity销毁重建后，保留Fragment类状态
        setRetainInstance(true);
        context = getActivity();
        if (savedInstanceState != null) {
            imageName = savedInstanceState.getString("imageName");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageName", imageName);
    }

    public void takePhoto() {
        if (needsRuntimePermission()) {
            List<String> deniedPermissions = getDeniedPermissions(cameraPermissions);
            if (deniedPermissions != null && deniedPermissions.size() > 0) {
                requestPermissions(deniedPermissions.toArray(new String[0]), CAMERA_REQUEST_CODE);
            } else {
                startCamera();
            }
        } else {
            startCamera();
        }
    }

    private void startCamera() {
        // Every capture reuses the same file name, so each new photo overwrites the previous one
        // in publicCameraPath.
        imageName = "QHZC_PUBLIC.jpg";
        File gameTempPath = new File(qhzc.zendalia.com.StorageConfig.publicCameraPath);
        if (!gameTempPath.exists()) {
            gameTempPath.mkdirs();
        }
        File file = new File(qhzc.zendalia.com.StorageConfig.publicCameraPath, imageName);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("orientation", 0);
        Uri uri;// 创建拍照存放的Uri

        // From Android 7.0, file URIs cannot be passed to other apps, so a FileProvider content
        // URI with read permission is used. The authority must match a provider declared as the
        // package name plus .fileProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileProvider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            uri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }

        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    public void pickPhoto() {
        if (needsRuntimePermission()) {
            List<String> deniedPermissions = getDeniedPermissions(storagePermissions);
            if (deniedPermissions != null && deniedPermissions.size() > 0) {
                requestPermissions(deniedPermissions.toArray(new String[0]), PICK_REQUEST_CODE);
            } else {
                openGallery();
            }
        } else {
            openGallery();
        }
    }

    public void openGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_REQUEST_CODE);
    }

    /**
     * 返回权限列表中，权限没有被Grant的权限
     */
    public List<String> getDeniedPermissions(String... permissions) {
        // Checks each permission against the host context and keeps any that are not granted.
        // Returns an empty list when all are granted.
        List<String> permissionNeedGrant = new ArrayList();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){
                permissionNeedGrant.add(permission);
            }
        }
        return permissionNeedGrant;
    }


    /**
     * Fragment中权限请求的结果回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Both branches apply the same rule. No denied result means proceed. Otherwise, a
        // non-empty rationale list means the user can still be asked, and an empty one means they
        // chose not to be asked again or a policy blocks it, so the dialog sends them to settings.
        if (requestCode == PICK_REQUEST_CODE) {
            // 收集未被Grant的授权结果
            List<Integer> deniedResults = new ArrayList<>(grantResults.length);
            for (int i = 0; i < grantResults.length; i++) {
                // An empty list means every permission was granted.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedResults.add(grantResults[i]);
                }
            }
            if (deniedResults.size() == 0) { // 没有被拒绝的权限，代表全部允许
                openGallery();
            } else {
                // 还能再次请求时提示重试，否则引导到应用设置界面
                List<String> needGrant = getRationalePermissions(storagePermissions);
                if (needGrant != null && needGrant.size() > 0) {
                    showPermissionDialog(false,requestCode);
                } else {
                    //如果已经点击了 不再提示
                    showPermissionDialog(true, requestCode);
                }
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            // 收集未被Grant的授权结果
            List<Integer> deniedResults = new ArrayList<>(grantResults.length);
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedResults.add(grantResults[i]);
                }
            }
            if (deniedResults.size() == 0) { // 没有被拒绝的权限，代表全部允许
                startCamera();
            } else {
                // 还能再次请求时提示重试，否则引导到应用设置界面
                List<String> needGrant = getRationalePermissions(cameraPermissions);
                if (needGrant != null && needGrant.size() > 0) {
                    showPermissionDialog(false,requestCode);
                } else {
                    //如果已经点击了 不再提示
                    showPermissionDialog(true, requestCode);
                }
            }
        }

    }

    /**
     * 显示权限请求失败dialog
     *
     * @param openSettings 是否直接打开设置页面
     */
    public void showPermissionDialog(boolean openSettings,int requestcode) {
        // Cancel just dismisses the dialog. The positive button either opens settings or repeats
        // the original flow, which requests permissions again.
        new AlertDialog.Builder(context).setMessage(openSettings ? "需要跳转设置页面开启服务" : "需要您的权限开启服务")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton(openSettings ? "设置" : "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openSettingsOrRetry(openSettings,requestcode);
            }
        }).show();
    }

    /**
     * 打开设置
     *
     * @param openSettings 是否直接打开设置页面
     */
    public void openSettingsOrRetry(boolean openSettings,int requestcode) {
        if (openSettings) { //打开设置
            // openedSettings records that the user was sent to the settings page, which targets
            // this app by package name.
            openedSettings = true;
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            startActivity(intent);
        } else {//重试,请求权限

            // Retrying re-enters the public entry points, so permissions are re-checked and only
            // the ones still denied are requested.
            if (requestcode == PICK_REQUEST_CODE) {
               pickPhoto();
            } else if (requestcode == CAMERA_REQUEST_CODE) {
                takePhoto();
            }
        }
    }

    /**
     * 得到权限请求时，应该显示dialog的权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public List<String> getRationalePermissions(String... permissions) {
        List<String> permissionGrants = null;
        if (permissions != null) {
            permissionGrants = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // shouldShowRequestPermissionRationale is true after a plain denial. It is false
                // once "don't ask again" is checked, and also before the first request, so an
                // empty list right after a denial signals the settings route.
                if (shouldShowRequestPermissionRationale(permissions[i])) { //拒绝后不勾选『不再提示』返回时先会进入这里
                    permissionGrants.add(permissions[i]);
                }
            }
        }
        return permissionGrants;
    }


    /**
     * 权限是否被策略撤销,android 6.0以后才有
     *
     * @param permission
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    boolean isPermissionRevoked(String permission) {
        // Asks the package manager whether a device policy revoked this permission for the host
        // app. Requires API 23.
        return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }

    /**
     * 权限是否已授予
     *
     * @param permission
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    boolean isPermissionGranted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick is uploaded only when the result is OK, data is present, and its URI
        // resolves to a file path.
        if(requestCode == PICK_REQUEST_CODE){
            if(resultCode == Activity.RESULT_OK && data!=null){
                String path = getPathFromUri(data.getData());
                if (path != null) {
                    uploadImage(path);
                }
            }
        }else if(requestCode == CAMERA_REQUEST_CODE){
            if (resultCode == Activity.RESULT_OK) {
                // The camera writes to the URI passed as EXTRA_OUTPUT, so the intent data is not
                // read. The path is rebuilt from publicCameraPath and the saved imageName.
                String path = qhzc.zendalia.com.StorageConfig.publicCameraPath + imageName;
                uploadImage(path);
            }
        }
    }

    /**
     * Resolves a content URI by reading the MediaStore DATA column of the first row. If the
     * resolver returns no cursor, the URI's own path is used; a missing column or an empty cursor
     * gives null.
     */
    private String getPathFromUri(Uri uri) {
        String path = null;
        ContentResolver cr = context.getContentResolver();
        //查询相册里的图片
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor == null) {
            path = uri.getPath();
        } else {
            //获取游标第一行
            try {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (column_index >= 0) {
                        path = cursor.getString(column_index);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }
    private void uploadImage(String imagePath){
        //压缩尺寸
        String target = ImageUtils.compress(ImageUtils.scale(imagePath, 640, 480));
        ImageCompressor.execute(new CompressTask(target, target, new CompressCallbackAdapter(){
            @Override
            public void onComplete() {
                super.onComplete();
                // The callback receives the original path, the processed path, and the uploadType
                // set by PicUploadHelper. Nothing is reported if no callback was set.
                if(callback!=null){
                    callback.setCamereLisense(imagePath, target, uploadType);
                }
            }
        }));

    }

    public void setCallback(PicUploadHelper.UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * 检查系统版本，系统版本不低于 Android 6.0（API 版本是23）才需要动态申请权限
     * @return 是否需要动态申请权限
     */
    boolean needsRuntimePermission() {
        // Below API 23 permissions are granted at install, so both flows go straight to the
        // intent.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void setUploadType(Integer uploadType) {
        this.uploadType = uploadType;
    }


}
