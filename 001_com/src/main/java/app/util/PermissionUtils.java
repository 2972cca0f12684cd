/*
 * Wraps Android runtime permission requests for a fixed table of eight permissions. The codes 0 to
 * 7 pick a row in PERMISSION_TABLE and an entry in the R.array.permissions string array. Callers
 * either request one permission by code, or all missing ones at once under REQUEST_CODE_ALL. The
 * Activity then forwards its onRequestPermissionsResult here, which calls onGranted on success and
 * otherwise offers a dialog that opens the app's settings page. Separate probe methods judge a
 * permission by calling a guarded API and reading the exception message.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import qhzc.zendalia.com.mylibrary.R;
import qhzc.zendalia.com.mylibrary.imageutil.Logger;

/**
 * 权限请求工具类
 */

public class PermissionUtils {
    private static final String TAG = "ah";
    //需要申请的权限
    public static final int CODE_RECORD_AUDIO = 0;
    /**
     * Each code is also the row index in PERMISSION_TABLE and in R.array.permissions, so the three
     * orders must stay in step.
     */
    public static final int CODE_READ_PHONE_STATE = 1;
    public static final int CODE_CALL_PHONE = 2;
    public static final int CODE_CAMERA = 3;
    public static final int CODE_FINE_LOCATION = 4;
    public static final int CODE_COARSE_LOCATION = 5;
    public static final int CODE_READ_EXTERNAL_STORAGE = 6;
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 7;

    //批量申请的请求码
    public static final int REQUEST_CODE_ALL = 100;

    /*定义权限常量*/
    public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    public static final String PERMISSION_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String PERMISSION_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Each row holds a permission string and the display name used in the denial message; the two
     * location rows share one name.
     */
    private static final String[][] PERMISSION_TABLE = {
            {PERMISSION_RECORD_AUDIO, "录音权限"},
            {PERMISSION_READ_PHONE_STATE, "读取手机状态权限"},
            {PERMISSION_CALL_PHONE, "拨打电话权限"},
            {PERMISSION_CAMERA, "启用摄像头权限"},
            {PERMISSION_FINE_LOCATION, "定位权限"},
            {PERMISSION_COARSE_LOCATION, "定位权限"},
            {PERMISSION_READ_EXTERNAL_STORAGE, "读取SD卡权限"},
            {PERMISSION_WRITE_EXTERNAL_STORAGE, "写入SD卡权限"},
    };

    /**
     * Receives either the single code or REQUEST_CODE_ALL. There is no denial callback, because
     * denials are handled here through dialogs.
     */
    public interface PermissionCallback {
        void onGranted(int requestCode);
    }

    /**
     * 申请单个权限
     */
    public static void requestPermission(final Activity activity, final int requestCode, PermissionCallback callback) {
        if (activity == null) {
            return;
        }
        // Out-of-range codes are logged and dropped before they can index the table.
        if (requestCode < 0 || requestCode >= PERMISSION_TABLE.length) {
            Log.e(TAG, "不正确的请求code:" + requestCode);
            return;
        }
        final String permission = PERMISSION_TABLE[requestCode][0];
        String permissionName = PERMISSION_TABLE[requestCode][1];
        int checkResult;
        try {
            // A RuntimeException from the check ends the request with a toast telling the user to
            // turn the permission on by hand.
            checkResult = ActivityCompat.checkSelfPermission(activity, permission);
        } catch (RuntimeException e) {
            Toast.makeText(activity, "请手动打开:" + permissionName, Toast.LENGTH_LONG).show();
            Log.e(TAG, "RuntimeException:" + e.getMessage());
            return;
        }

        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            // If the system wants a rationale, an explanation dialog comes first and the request
            // is made only on confirm. Otherwise the request goes straight out, and after "don't
            // ask again" it fails at once and reaches the settings dialog in the result handler.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                showRationaleDialog(activity, requestCode, permission);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        } else {
            // When the permission is already held, the callback runs at once and no system result
            // follows.
            callback.onGranted(requestCode);
        }
    }

    /**
     * 批量申请权限
     */
    public static void requestAllPermissions(Activity activity, final PermissionCallback callback) {
        // The first list holds missing permissions that need no rationale, the second those that
        // do; either is null if a check threw.
        ArrayList<String> permissions = getPermissions(activity, false);
        final ArrayList<String> needRationalePermissions = getPermissions(activity, true);
        if (permissions == null || needRationalePermissions == null) {
            return;
        }

        // When both groups are non-empty, only the first is requested now. Example: camera never
        // asked and location denied once gives a request for camera alone.
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]),
                REQUEST_CODE_ALL);
        } else if (needRationalePermissions.size() > 0) {
            final Activity tempActivity = activity;
            showMessageDialog(activity, "请允许弹出的权限提示以保障程序的正常使用!", new OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(tempActivity,
                        needRationalePermissions.toArray(new String[needRationalePermissions.size()]), REQUEST_CODE_ALL);
                }
            });
        } else {
            // Nothing is missing, so onGranted runs with the batch code without asking the system.
            callback.onGranted(REQUEST_CODE_ALL);
        }
    }

    /**
     * 弹出权限说明，确认后重新申请该权限
     */
    private static void showRationaleDialog(final Activity activity, final int requestCode, final String permission) {
        // The message comes from the string array at the same index as the code, so the array
        // needs an entry for every table row.
        String message = activity.getResources().getStringArray(R.array.permissions)[requestCode];
        showMessageDialog(activity, message, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
            }
        });
    }

    /**
     * The negative button has no listener, so cancelling just closes the dialog and nothing is
     * reported back.
     */
    private static void showMessageDialog(Activity activity, String message, OnClickListener confirmed) {
        try {
            new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", confirmed)
                .setNegativeButton("取消", null).create().show();
        } catch (Exception e) {
            // Failures while building or showing, for example on a finishing Activity, are only
            // printed.
            e.printStackTrace();
        }
    }

    /**
     * 权限请求结果回调
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults, PermissionCallback callback) {
        if (activity == null) {
            return;
        }

        // Batch results are handled before the range check, since 100 falls outside the table's
        // indices.
        if (requestCode == REQUEST_CODE_ALL) {
            handlePermissionResult(activity, permissions, grantResults, callback);
            return;
        }

        if (requestCode < 0 || requestCode >= PERMISSION_TABLE.length) {
            Log.e(TAG, "requestPermissionsResult illegal requestCode:" + requestCode);
            Toast.makeText(activity, "不正确的申请权限Code:" + requestCode, Toast.LENGTH_LONG).show();
            return;
        }

        Log.e(TAG,
            "onRequestPermissionsResult requestCode:" + requestCode + ",permissions:" + permissions.toString()
                + ",grantResults:" + grantResults.toString() + ",length:" + grantResults.length);

        // Success needs exactly one result and that result granted. An empty result array, which
        // the system gives when a request is interrupted, also goes to the settings dialog.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "onRequestPermissionsResult PERMISSION_GRANTED");
            callback.onGranted(requestCode);
        } else {
            Log.e(TAG, "onRequestPermissionsResult PERMISSION NOT GRANTED");
            showSettingsDialog(activity, activity.getResources().getStringArray(R.array.permissions)[requestCode]);
        }
    }

    /**
     * On confirm it opens this app's system details settings page; the result of that visit is not
     * reported back.
     */
    public static void showSettingsDialog(final Activity activity, String text) {
        showMessageDialog(activity, text, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Log.e(TAG, "getPackageName(): " + activity.getPackageName());
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 处理批量请求后的回调结构
     */
    private static void handlePermissionResult(final Activity activity, String[] permissions, int[] grantResults,
        final PermissionCallback callback) {
        // An empty result array (cancelled request) ends handling with no callback and no dialog.
        if (activity == null || grantResults.length == 0) {
            return;
        }
        Map<String, Integer> perms = new HashMap<String, Integer>();
        ArrayList<String> notGrantedPermissions = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++) {
            Log.e(TAG, "permissions: [i]:" + i + ", permissions[i]" + permissions[i] + ",grantResults[i]:"
                + grantResults[i]);
            perms.put(permissions[i], grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermissions.add(permissions[i]);
            }
        }

        StringBuffer permissionList = new StringBuffer();
        // Builds a comma-separated list of display names by looking each denied permission string
        // up in the table.
        for (String noPermission : notGrantedPermissions) {
            for (int i = 0; i <= PERMISSION_TABLE.length; i++) {
                if (noPermission.equals(PERMISSION_TABLE[i][0])) {
                    permissionList.append(PERMISSION_TABLE[i][1]);
                    permissionList.append(",");
                    break;
                }
            }
        }
        // The callback runs only when every result in the batch was granted.
        if (notGrantedPermissions.size() == 0) {
            //无未允许权限再次调用
            callback.onGranted(REQUEST_CODE_ALL);
        } else {
            // The substring drops the comma written after the last name, so two denials read
            // "name1,name2".
            String message = "请到应用 <设置> 界面的 <权限管理> 菜单下，将 "
                + permissionList.toString().substring(0, permissionList.toString().length() - 1) + " 设为允许!才能正常使用!";
            showSettingsDialog(activity, message);
        }
    }

    /**
     * 根据类型查询未授予的权限
     * showRationale:false-申请权限 true-需要弹窗提示
     */
    public static ArrayList<String> getPermissions(Activity activity, boolean showRationale) {
        // Scans every table row and skips any permission already held. If the rationale flag
        // matches the requested kind, the permission is added: a permission denied once needs a
        // rationale and appears only when showRationale is true. A check that throws shows a toast
        // and returns null.
        ArrayList<String> permissions = new ArrayList<>();
        for (int i = 0; i < PERMISSION_TABLE.length; i++) {
            String permission = PERMISSION_TABLE[i][0];
            int checkResult;
            try {
                checkResult = ActivityCompat.checkSelfPermission(activity, permission);
            } catch (RuntimeException e) {
                Toast.makeText(activity, "请打开这些权限", Toast.LENGTH_LONG).show();
                Log.e(TAG, "RuntimeException:" + e.getMessage());
                return null;
            }

            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    if (showRationale) {
                        permissions.add(permission);
                    }
                } else {
                    if (!showRationale) {
                        permissions.add(permission);
                    }
                }
            }
        }
        return permissions;
    }

    /**
     * 检查定位权限
     */
    @SuppressLint("MissingPermission")
    public static boolean hasLocationPermission(Context context) {
        // Judges the permission by calling getLastKnownLocation and discarding the result. If that
        // succeeds, the permission counts as granted.
        try {
            Logger.error(TAG, "hasLocationPermission =========================================");
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            Logger.error(TAG, "hasLocationPermission -----------------------------------------" + message);
            // A failure whose message does not look like a permission error, including a null
            // message, still returns true.
            if (!isPermissionDenied(message)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查系统写入权限
     */
    public static boolean canWriteToStorage() {
        if (!FileUtils.isExternalStorageAvailable()) {
            return false;
        }
        // The probe file is created or truncated at the storage root and is left in place
        // afterwards.
        File testFile = new File(Environment.getExternalStorageDirectory() + File.separator + "test.txt");
        PrintStream ps = null;
        try {
            ps = new PrintStream(new FileOutputStream(testFile));
            ps.print("test write permission");
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            String message;
            if (!TextUtils.isEmpty(message = e.getMessage())) {
                // Only a message that looks like a permission error gives false; an empty message
                // counts as writable.
                return !isPermissionDenied(message);
            }
            return true;
        } finally {
            if (ps != null) {
                // The finally block closes the stream on both the success and the failure path.
                ps.close();
            }
        }
    }

    /**
     * 检查电话权限
     */
    @SuppressLint("MissingPermission")
    public static boolean hasPhonePermission(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the device ID only probes access; the value is discarded, and only an
            // exception with a permission-like message gives false.
            tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            String message;
            if (!TextUtils.isEmpty(message = e.getMessage())) {
                return !isPermissionDenied(message);
            }
        }
        return true;
    }

    /**
     * Uses plain substring tests: "Permission denied", or any text naming an android.permission
     * constant. Empty or null messages never count as a denial.
     */
    private static boolean isPermissionDenied(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        return message.contains("Permission denied") || message.contains("android.permission.");
    }
}
