/*
 * Requests the Android runtime permissions listed in PERMISSION_TABLE, either one row at a time,
 * using the row index as request code, or as a batch under REQUEST_CODE_ALL. A check or request
 * starts here, and the system's answer must be forwarded from the Activity's own
 * onRequestPermissionsResult into this class's onRequestPermissionsResult. Only that method closes
 * the loop. When something is missing, the class shows an explanation dialog before asking, or a
 * dialog that opens the app's details page in system Settings. PermissionCallback is called only
 * when the permissions in question are granted.
 */
package qhzc.zendalia.com.mylibrary.imageutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qhzc.zendalia.com.mylibrary.R;

/**
 * 权限工具类
 */
public class PermissionUtils {

    /**
     * Each INDEX_ value is a row position in PERMISSION_TABLE and is also the request code for a
     * single request. For example, INDEX_CAMERA (3) selects the camera row and comes back as
     * requestCode 3.
     */
    public static final int INDEX_RECORD_AUDIO = 0;
    public static final int INDEX_READ_PHONE_STATE = 1;
    public static final int INDEX_CALL_PHONE = 2;
    public static final int INDEX_CAMERA = 3;
    public static final int INDEX_FINE_LOCATION = 4;
    public static final int INDEX_COARSE_LOCATION = 5;
    public static final int INDEX_READ_EXTERNAL_STORAGE = 6;
    public static final int INDEX_WRITE_EXTERNAL_STORAGE = 7;
    private static final String TAG = "h";

    /**
     * 100 lies outside the 0..7 table range, so onRequestPermissionsResult can tell a batch answer
     * from a single-permission answer.
     */
    public static final int REQUEST_CODE_ALL = 100; // 一次申请所有权限的Code

    // 可单独申请的权限,未放入该表中的还是要到<整合>方法中考虑
    public static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String PERMISSION_CALL_PHONE = "android.permission.CALL_PHONE";
    public static final String PERMISSION_CAMERA = "android.permission.CAMERA";
    public static final String PERMISSION_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String PERMISSION_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Each row pairs a permission string with a user-facing description. The INDEX_ constants and
     * the R.array.permissions resource are read with the same index, so all three must keep the
     * same order. Rows 4 and 5 share one description.
     */
    private static final String[][] PERMISSION_TABLE = {
            {PERMISSION_RECORD_AUDIO, "录音权限"}, //0
            {PERMISSION_READ_PHONE_STATE, "读取手机状态权限"}, //1
            {PERMISSION_CALL_PHONE, "拨打电话权限"}, //2
            {PERMISSION_CAMERA, "启用摄像头权限"}, //3
            {PERMISSION_FINE_LOCATION, "定位权限"}, //4
            {PERMISSION_COARSE_LOCATION, "定位权限"}, //5
            {PERMISSION_READ_EXTERNAL_STORAGE, "读取SD卡权限"}, //6
            {PERMISSION_WRITE_EXTERNAL_STORAGE, "写入SD卡权限"}  //7
    };

    /**
     * There is no denial method, so callers hear nothing when a permission is refused. The
     * argument is the table index for a single request, or REQUEST_CODE_ALL once every table
     * permission is granted.
     */
    public interface PermissionCallback {
        void onGranted(int requestCode);
    }

    /**
     * 单独申请权限 - 根据Code申请权限
     *
     * @param activity    当前Activity
     * @param requestCode 申请权限请求的Code
     * @param callback    申请权限Callback，当已经有权限，或者申请成功时被调用
     */
    public static void requestPermissionByCode(Activity activity, int requestCode, PermissionCallback callback) {
        if (activity == null) {
            return;
        }
        // A code outside 0..7 would index past PERMISSION_TABLE, so it is logged and the request
        // is dropped.
        if (requestCode < 0 || requestCode >= PERMISSION_TABLE.length) {
            Log.e(TAG, "不正确的请求code:" + requestCode);
            return;
        }

        String permission = PermissionUtils.PERMISSION_TABLE[requestCode][0];
        String permissionDescription = PermissionUtils.PERMISSION_TABLE[requestCode][1];
        int checkResult;
        // If the check throws a RuntimeException, the user gets a toast naming the permission to
        // enable by hand, and no request is sent.
        try {
            checkResult = ActivityCompat.checkSelfPermission(activity, permission);
        } catch (RuntimeException e) {
            Toast.makeText(activity, "请手动打开:" + permissionDescription, Toast.LENGTH_LONG).show();
            Log.e(TAG, "RuntimeException:" + e.getMessage());
            return;
        }
        // There are three outcomes. If the permission is missing and a rationale is due, a dialog
        // explains it before asking. If it is missing otherwise, the request goes out at once with
        // requestCode. If it is already granted, the callback runs immediately, with no round trip
        // through onRequestPermissionsResult.
        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                showRationaleAndRequest(activity, requestCode, permission);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        } else {
            callback.onGranted(requestCode);
        }
    }

    /**
     * 整合申请所有权限
     *
     * @param activity 申请权限的页面
     * @param callback 返回权限被通过的callback方法
     */
    public static void requestAllPermissions(final Activity activity, PermissionCallback callback) {
        // Two passes split the missing permissions into those with no rationale due and those with
        // one. A null list means a check threw, and the method stops.
        final List<String> permissionsList = getPermissionsToRequest(activity, false);
        final List<String> permissionsListRationale = getPermissionsToRequest(activity, true);

        if (permissionsList == null || permissionsListRationale == null) {
            return;
        }

        // The directly requestable list wins. If it has any entries, only it is requested, and the
        // rationale list waits for a later call. Example: audio was never asked and camera was
        // refused before; this call requests audio only.
        if (permissionsList.size() > 0) {
            ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ALL);
        } else if (permissionsListRationale.size() > 0) {
            showDialog(activity, "请允许弹出的权限提示以保障程序的正常使用!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    ActivityCompat.requestPermissions(activity, permissionsListRationale.toArray(new String[permissionsListRationale.size()])
                            , REQUEST_CODE_ALL);
                }
            });
        } else { // 所有权限都被允许
            // This is reached only when both lists are empty, meaning every table permission is
            // granted.
            callback.onGranted(REQUEST_CODE_ALL);
        }
    }

    /**
     * 显示提示框，用户点击确定时申请权限
     *
     * @param activity   当前Activity
     * @param requestCode  权限申请请求码
     * @param permission 权限
     */
    private static void showRationaleAndRequest(final Activity activity, final int requestCode, final String permission) {
        // The explanation text is the requestCode-th entry of R.array.permissions, so that array
        // needs an entry for every table index.
        String message = activity.getResources().getStringArray(R.array.permissions)[requestCode];
        showDialog(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is sent only from the positive button. "取消" just dismisses the
                // dialog, with no request and no callback.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        });
    }

    /**
     * 显示提示框
     *
     * @param context  当前Activity
     * @param message  提示信息
     * @param listener 点击确定按钮的Listener
     */
    private static void showDialog(Activity context, String message, DialogInterface.OnClickListener listener) {
        // Any exception while building or showing the dialog is printed, and the dialog simply
        // does not appear.
        try {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("确定", listener)
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限请求后的回调处理, 在APK中所有使用PermissionUtils的Activity中都需要重载onRequestPermissionsResult并调用PermissionUtils的
     * onRequestPermissionsResult方法
     *
     * <p>
     * public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
     * PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults, callback);
     * }
     * </p>
     *
     * @param activity     需要申请权限的Activity
     * @param requestCode  申请权限的请求码
     * @param permissions  权限的数组
     * @param grantResults 对应权限的结果
     * @param callback     所有权限申请都已通过时调用该回调
     */
    public static void onRequestPermissionsResult(final Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, PermissionCallback callback) {
        if (activity == null) {
            return;
        }

        // 整合处理的权限申请
        if (requestCode == REQUEST_CODE_ALL) {
            handleDeniedPermissions(activity, permissions, grantResults, callback);
            return;
        }

        if (requestCode < 0 || requestCode >= PERMISSION_TABLE.length) {
            Log.e(TAG, "requestPermissionsResult illegal requestCode:" + requestCode);
            Toast.makeText(activity, "不正确的申请权限Code:" + requestCode, Toast.LENGTH_LONG).show();
            return;
        }
        Log.e(TAG, "onRequestPermissionsResult requestCode:" + requestCode + ",permissions:"
                + permissions.toString() + ",grantResults:" + grantResults.toString() + ",length:" + grantResults.length);

        // Success requires exactly one result equal to PERMISSION_GRANTED. An empty result array
        // counts as a denial.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 权限申请被允许
            Log.e(TAG, "onRequestPermissionsResult PERMISSION_GRANTED");
            callback.onGranted(requestCode);
        } else { // 权限申请被禁止
            Log.e(TAG, "onRequestPermissionsResult PERMISSION NOT GRANTED");
            String message = activity.getResources().getStringArray(R.array.permissions)[requestCode];
            // A denial is not re-requested. Instead the user is offered the Settings page, with
            // the same resource text used for the rationale.
            showSettingsDialog(activity, message);
        }
    }

    // 提示框，用户点击确定时打开应用详情设置页面
    private static void showSettingsDialog(final Activity context, final String message) {
        showDialog(context, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This builds a "package:<this app's package>" URI, which makes
                // ACTION_APPLICATION_DETAILS_SETTINGS open this app's own details screen.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Log.e(TAG, "getPackageName(): " + context.getPackageName());
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 用户点击了全部权限申请对话框弹出的拒绝（禁止）时, 提示用户到App设置页面打开相应的权限
     */
    private static void handleDeniedPermissions(final Activity activity, String[] permissions, int[] grantResults, PermissionCallback callback) {
        if (activity == null || grantResults.length == 0){
            return;
        }
        Map<String, Integer> perms = new HashMap<>();

        ArrayList<String> notGrantedPermissions = new ArrayList<>();

        // The loop walks permissions and grantResults in parallel and collects each entry whose
        // result is not PERMISSION_GRANTED, keeping the order of the request.
        for (int i = 0; i < permissions.length; i++) {
            Log.e(TAG, "permissions: [i]:" + i + ", permissions[i]" + permissions[i] + ",grantResults[i]:" + grantResults[i]);
            perms.put(permissions[i], grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermissions.add(permissions[i]);
            }
        }

        StringBuffer deniedDescription = new StringBuffer();
        // Each denied permission is looked up in the table, and its description is appended with a
        // trailing comma. Example: RECORD_AUDIO and CAMERA both denied give "录音权限,启用摄像头权限,".
        for (String permission : notGrantedPermissions) {
            for (int i = 0; i <= PERMISSION_TABLE.length; i++) {
                if (permission.equals(PERMISSION_TABLE[i][0])) {
                    deniedDescription.append(PERMISSION_TABLE[i][1]);
                    deniedDescription.append(",");
                    break;
                }
            }
        }

        // With no denials the callback runs with REQUEST_CODE_ALL. Otherwise the substring removes
        // the final comma and the list goes into a prompt directing the user to the Settings
        // permission page.
        if(notGrantedPermissions.size() == 0) {
            callback.onGranted(REQUEST_CODE_ALL);
        }else {
            showSettingsDialog(activity, "请到应用 <设置> 界面的 <权限管理> 菜单下，将 " + deniedDescription.toString().substring(0,deniedDescription.toString().length()-1) + " 设为允许!" +
                    "才能正常使用!");
        }
    }

    /**
     * 检查权限
     *
     * @param notDected true 返回被拒绝过、应该显示解释的权限
     *                  false 返回无需解释、可直接申请的权限
     * @return 未被允许的权限集合, 检查出错时返回null
     */
    public static ArrayList<String> getPermissionsToRequest(Activity activity, boolean notDected) {
        // notDected chooses which half of the not-granted permissions is returned. true keeps
        // those for which shouldShowRequestPermissionRationale is true, and false keeps the rest.
        // Granted ones are never added, so the two calls together split the missing set with no
        // overlap.
        ArrayList<String> permissions = new ArrayList<>();
        for (int i = 0; i < PERMISSION_TABLE.length; i++) {
            String permission = PERMISSION_TABLE[i][0];
            int checkResult;
            try {
                checkResult = ActivityCompat.checkSelfPermission(activity, permission);
            } catch (RuntimeException e) {
                // An exception from any single check abandons the whole scan and returns null
                // after a toast, instead of returning a partial list.
                Toast.makeText(activity, "请打开这些权限", Toast.LENGTH_LONG).show();
                Log.e(TAG, "RuntimeException:" + e.getMessage());
                return null;
            }
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    if (notDected) {
                        permissions.add(permission);
                    }
                } else {
                    if (!notDected) {
                        permissions.add(permission);
                    }
                }
            }
        }
        return permissions;
    }
}
