/*
 * Asks for runtime permissions from a fixed table and routes the answers back to a listener. Each
 * row pairs a permission with a display name, and its index is also its request code, so the CODE_
 * constants, the table rows and the R.array.permissions entries must keep the same order.
 * requestPermission and requestMultiPermissions start requests, showing an explanation dialog
 * first when the system says one is due. The activity must pass its onRequestPermissionsResult
 * arguments to requestPermissionsResult, which calls the listener on a full grant or otherwise
 * offers the app settings screen. The has…Permission methods instead probe by trying the guarded
 * action and reading any error message.
 */
package qhzc.zendalia.com.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import qhzc.zendalia.com.download.utils.FileUtil;
import qhzc.zendalia.com.mylibrary.R;
import cn.com.gallelia.fszl.utils.LogUtil;

/**
 * 权限请求类
 */
public class PermissionUtils {
    private static final String TAG = PermissionUtils.class.getSimpleName();
    public static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    /**
     * Each CODE_ value is the row index of its permission in requestPermissions and doubles as
     * that permission's request code.
     */
    public static final int CODE_RECORD_AUDIO = 0;
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final int CODE_READ_PHONE_STATE = 1;
    public static final String PERMISSION_CALL_PHONE = "android.permission.CALL_PHONE";
    public static final int CODE_CALL_PHONE = 2;
    public static final String PERMISSION_CAMERA = "android.permission.CAMERA";
    public static final int CODE_CAMERA = 3;
        public static final String PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
        public static final int CODE_ACCESS_FINE_LOCATION  = 4;
        public static final String PERMISSION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
        public static final int CODE_ACCESS_COARSE_LOCATION = 5;
        public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
        public static final int CODE_READ_EXTERNAL_STORAGE = 6;
        public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
        public static final int CODE_WRITE_EXTERNAL_STORAGE = 7;

    /**
     * Lies outside 0 to 7, so a batch result can never be mistaken for a single-permission row.
     */
    public static final int CODE_MULTI_PERMISSION = 100;
    /**
     * Column 0 holds the manifest permission and column 1 the name shown in toasts and in the
     * settings prompt. The two location rows share a display name.
     */
    private static final String[][] requestPermissions = {
            {PERMISSION_RECORD_AUDIO, "录音权限"},
            {PERMISSION_READ_PHONE_STATE, "读取手机状态权限"},
            {PERMISSION_CALL_PHONE, "拨打电话权限"},
            {PERMISSION_CAMERA, "启用摄像头权限"},
            {PERMISSION_ACCESS_FINE_LOCATION, "定位权限"},
            {PERMISSION_ACCESS_COARSE_LOCATION, "定位权限"},
            {PERMISSION_READ_EXTERNAL_STORAGE, "读取SD卡权限"},
            {PERMISSION_WRITE_EXTERNAL_STORAGE, "写入SD卡权限"},
    };

    /**
     * 请求权限
     * @param activity
     * @param requestCode
     */
    public static void requestPermission(Activity activity, int requestCode,PermissionGrantLisener lisener){
        if (activity == null){
            return;
        }
        // Only codes 0 to 7 have a row. CODE_MULTI_PERMISSION is rejected here too and has to go
        // through requestMultiPermissions.
        if (requestCode < 0 || requestCode >= requestPermissions.length) {
            Log.e(TAG, "不正确的请求code:" + requestCode);
            return;
        }

        String requestPermission = requestPermissions[requestCode][0];
        String requestPermissionName = requestPermissions[requestCode][1];
        int requestPermissionResult;
        try {
            // On a RuntimeException, a toast asks the user to turn on the named permission by
            // hand. No request is made, and the listener is not called.
            requestPermissionResult = ActivityCompat.checkSelfPermission(activity, requestPermission);
        }
        catch (RuntimeException e){
            Toast.makeText(activity,"请手动打开:" + requestPermissionName, Toast.LENGTH_LONG).show();
            Log.e(TAG,"RuntimeException:" + e.getMessage());
            return;
        }
        if (requestPermissionResult != PackageManager.PERMISSION_GRANTED) {// 判断权限是否已经授予
            // Returns true once the user has denied the permission without choosing never to be
            // asked again. An explanation dialog comes first, and the request follows only if the
            // user taps OK.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, requestPermission)) {
                shouldShowRationale(activity, requestCode,requestPermission);
            } else {
                // 申请授权，之前没有被拒绝过就直接申请，不需要给用户解释为什么需要这个权限
                ActivityCompat.requestPermissions(activity, new String[]{requestPermission}, requestCode);
            }
        } else {// 已经授权
            // When the permission is already granted, the listener fires at once and synchronously
            // with the same requestCode.
            lisener.onPermissionGranted(requestCode);
        }

    }

    /**
     * 请求用户静默的所有权限
     * @param activity
     * @param lisener
     */
    public static void requestMultiPermissions(final Activity activity , PermissionGrantLisener lisener){
        // Makes two passes over the table, one collecting permissions with no rationale due and
        // one collecting those with a rationale due. A RuntimeException in either pass makes its
        // result null, and the whole call then returns silently.
        ArrayList<String> noGrantedPermissions = getNoGrantedPermission(activity,false);
        final ArrayList<String> rationalePermissions = getNoGrantedPermission(activity,true);
        if (rationalePermissions == null || noGrantedPermissions == null){
            return;
        }
        // The first list holds both never-asked and permanently denied permissions, because the
        // system reports no rationale for either. These are requested in one batch, and the
        // previously denied ones are requested only on a later call, once the first list is empty.
        if ( noGrantedPermissions.size() > 0) {// 有需要申请的权限
            ActivityCompat.requestPermissions(activity, noGrantedPermissions.toArray(new String[noGrantedPermissions.size()]), CODE_MULTI_PERMISSION);
        } else if (rationalePermissions.size() > 0){// 申请被拒绝的权限
            showMessageOKCancel(activity, "请允许弹出的权限提示以保障程序的正常使用!",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity,
                                    rationalePermissions.toArray(new String[rationalePermissions.size()]), CODE_MULTI_PERMISSION);
                        }
                    });
        } else {
            // Reached only when every permission in the table is granted.
            lisener.onPermissionGranted(CODE_MULTI_PERMISSION);
        }

    }
    /**
     * 获取没有被允许过的权限，或者是静默的权限
     * @param context
     * @return
     */
    public static ArrayList<String> getNoGrantedPermission(Activity context,boolean isShouldShowRational ){
        // For each row that is not granted, the flag picks the list: true collects rows with a
        // rationale due, and false collects the rest. Granted rows are never collected.
        ArrayList<String> requestList = new ArrayList<>();
        for (int i = 0;  i< requestPermissions.length;i++){
            String requestPermission = requestPermissions[i][0];
            int requestPermissionResult;
            try{
                requestPermissionResult = ActivityCompat.checkSelfPermission(context, requestPermission);
            }
            catch (RuntimeException e){
                Toast.makeText(context,"请打开这些权限", Toast.LENGTH_LONG).show();
                Log.e(TAG,"RuntimeException:" + e.getMessage());
                // null rather than an empty list marks the failure, and requestMultiPermissions
                // stops on it instead of treating it as all granted.
                return null;
            }
            if (requestPermissionResult != PackageManager.PERMISSION_GRANTED) {//权限没有被允许
                if (ActivityCompat.shouldShowRequestPermissionRationale(context,requestPermission)){
                    if (isShouldShowRational){//需要显示用户提示的，被拒绝后的权限提示
                        requestList.add(requestPermission);
                    }
                }else {//不用显示用户提示，也就是没有被请求过的
                    if (!isShouldShowRational){
                        requestList.add(requestPermission);
                    }
                }
            }
        }
        return requestList;
    }
    // 判断是否需要向用户解释，为什么需要申请该权限,一般是当请求的权限被用户拒绝时，需要
    private static void shouldShowRationale(Activity activity, final int i, final String permission) {
        // The dialog text is picked by the same index i as the table row, so R.array.permissions
        // needs at least eight entries in table order.
        String[] strings = activity.getResources().getStringArray(R.array.permissions);
        showMessageOKCancel(activity, strings[i], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is retried with code i, so its answer comes back through
                // requestPermissionsResult just like a direct request.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, i);
            }
        });
    }

    /**
     *
     * @param
     * @param message
     * @param okListener
     */
    private static void showMessageOKCancel(Activity activity ,String message, DialogInterface.OnClickListener okListener) {
        try{
            // Cancel has no listener, so declining just closes the dialog and no request or result
            // follows. Errors while showing the dialog are only printed.
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton("确定", okListener)
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * 对申请结果处理
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults,PermissionGrantLisener lisener) {
        if (activity== null){
            return;
        }
        // Batch results are sent to requestMultiResult before the range check, because 100 lies
        // outside the table.
        if (requestCode == CODE_MULTI_PERMISSION){// 请求所有默认权限
            requestMultiResult(activity,permissions,grantResults, lisener);
            return;
        }

        if (requestCode < 0 || requestCode >= requestPermissions.length) {
            Log.e(TAG, "requestPermissionsResult illegal requestCode:" + requestCode);
            Toast.makeText(activity,"不正确的申请权限Code:" + requestCode, Toast.LENGTH_LONG).show();
            return;
        }
        Log.e(TAG,"onRequestPermissionsResult requestCode:" + requestCode + ",permissions:" + permissions.toString() + ",grantResults:" + grantResults.toString() + ",length:" + grantResults.length);
        // Success requires exactly one result, and it must be granted. A denial and the empty
        // array from an interrupted request both lead to the settings prompt.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG,"onRequestPermissionsResult PERMISSION_GRANTED");
            lisener.onPermissionGranted(requestCode);
        } else {
            Log.e(TAG,"onRequestPermissionsResult PERMISSION NOT GRANTED");
            String[] strings = activity.getResources().getStringArray(R.array.permissions);
            // Prompts with this row's explanation text from R.array.permissions, then offers the
            // app's settings page.
            openSettingActivity(activity, strings[requestCode]);
        }
    }
    /**
     * 跳转到 权限设置
     * @param message 弹出提醒的语句
     */
    public static void openSettingActivity(final Activity activity, String message) {
        showMessageOKCancel(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 对于always denied的选项，可以直接跳到权限设置页面
                Intent intent = new Intent();
                // The app-details settings action with a package URI for this app opens its own
                // settings page. The listener is not told when the user comes back.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Log.e(TAG,"getPackageName(): " + activity.getPackageName());
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 多个权限的申请结果返回
     * @param activity
     * @param permissions
     * @param grantResults
     */
    private static void requestMultiResult(Activity activity, String[] permissions, int[] grantResults, PermissionGrantLisener lisener) {
        if (activity == null){
            return;
        }
        Map<String,Integer> perms = new HashMap<>();
        // 已经拒绝过或者拒绝并勾选了不在提示的权限
        ArrayList<String> noGrantedPermission = new ArrayList<>();

        // An interrupted request returns empty arrays; nothing was decided, so nothing is reported.
        if (grantResults.length == 0){
            return;
        }
        // Results pair with permission names by index.
        for (int i = 0; i < permissions.length; i++){
            Log.e(TAG,"permissions: [i]:" + i + ", permissions[i]" + permissions[i] + ",grantResults[i]:" + grantResults[i]);
            perms.put(permissions[i], grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Permission Denied
                noGrantedPermission.add(permissions[i]);
            }

        }
        StringBuffer nogranted = new StringBuffer();
        for (String perm: noGrantedPermission ){
            // Maps each denied permission back to its display name. If both location permissions
            // are denied, the shared name appears twice.
            for (int i = 0; i <= requestPermissions.length; i++){
                if (perm.equals(requestPermissions[i][0])){
                    nogranted.append(requestPermissions[i][1]);
                    nogranted.append(",");
                    break;
                }
            }
        }

        if (noGrantedPermission.size() == 0 ){
            // 权限都已经被允许
            lisener.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {
            // substring drops the last comma. For example, with CAMERA and CALL_PHONE denied,
            // nogranted holds both names, each followed by a comma, and only the comma after the
            // second name is removed.
            openSettingActivity(activity,"请到应用 <设置> 界面的 <权限管理> 菜单下，将 " + nogranted.toString().substring(0,nogranted.toString().length()-1) + " 设为允许!才能正常使用!");
        }

    }


    /**
     * Called only on a full grant. Denials never reach it and end in a dialog instead.
     */
    public interface PermissionGrantLisener {
        void onPermissionGranted(int requestCode);
    }

    /**
     * 判断定位权限是否已开启
     *
     */
    @SuppressLint("MissingPermission")
    public static boolean hasLocationPermission(Context mContext) {
        // Probes by asking for the last network location. Success, even with a null location,
        // counts as granted, and so does any error whose message does not look like a permission
        // error.
        try {
            LogUtil.e(TAG, "hasLocationPermission =========================================");
            //获取地理位置管理器
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            //捕获定位信息代码
            android.location.Location lc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.e(TAG, "hasLocationPermission -----------------------------------------" + ex.getMessage());
            if (permissionError(ex.getMessage())) {
                return false;
            }
            return true;
        }
    }

    /**
     * 判断SDcard卡权限是否已开启
     *
     * @return
     */
    public static boolean hasSdPermission() {
        //1.检查SDcard是否存在,如果没有则返回false
        if (!FileUtil.hasSdcard()){
            return false;
        }
        //2.检查是否有SDcard读写权限
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "test.txt");
        PrintStream ps = null;
        try {
            ps = new PrintStream(new FileOutputStream(file));
            ps.print("test write permission");
            // finally closes the stream on both paths. A FileNotFoundException whose message is
            // empty or unrelated to permissions still leads to true.
            return true;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            if (TextUtils.isEmpty(ex.getMessage())) {
                return true;
            }
            if (permissionError(ex.getMessage())) {
                return false;
            }
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
        return true;
    }
    /**
     * 判断获取手机信息权限是否开启
     *
     */
    @SuppressLint("MissingPermission")
    public static boolean hasReadPhoneStatePermission(Context mContext) {
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException when READ_PHONE_STATE is missing. Its message
            // is matched in the same way as in the other probes.
            String deviceId = tm.getDeviceId();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (TextUtils.isEmpty(ex.getMessage())) {
                return true;
            }
            if (permissionError(ex.getMessage())) {
                return false;
            }
            return true;
        }
    }
    /**
     * Matches on message text: containing "Permission denied" or "android.permission." counts as a
     * permission error. For example, a message naming android.permission.READ_PHONE_STATE returns
     * true, and an empty message returns false.
     */
    private static boolean permissionError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        if (!msg.contains("Permission denied") && !msg.contains("android.permission.")) {
            return false;
        }
        return true;
    }

}
