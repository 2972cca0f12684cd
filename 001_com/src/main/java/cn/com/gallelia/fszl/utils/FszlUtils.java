/*
 * Static helpers for the app: JSON caches in preferences for BLE, order, ODB check and location
 * data, login state, car image loading, permission and context checks, and small device utilities.
 * Most caches go through SPUtil with the one Gson from getGsonObj. The location cache writes its
 * own preferences file as Base64 text of UTF-8 JSON. Cache readers return null when the stored
 * JSON is absent or cannot be parsed, and writers swallow exceptions, so callers see no failure.
 * The member number saved by loginSave is what isLogin and the owner check in getODBInfo read;
 * clears removes it along with the BLE caches and the current order.
 */
package cn.com.gallelia.fszl.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.bean.ODBCheckDataCacheBean;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;
import cn.com.gallelia.fszl.globle.InteractiveUtils;
import cn.com.gallelia.fszl.globle.OnInteractiveListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.google.gson.Gson;
import com.zendalia.qhzc.bean.DZBLeControlCarBean;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.BleUpdateInfoCacheBean;
import qhzc.zendalia.com.bean.LoginEvent;
import qhzc.zendalia.com.mylibrary.utils.Base64;
import qhzc.zendalia.com.mylibrary.utils.MD5;
import qhzc.zendalia.com.util.DialogUtil;
import qhzc.zendalia.com.util.LocationServiceUtils;
import qhzc.zendalia.com.util.NetUtils;

public class FszlUtils {

    /**
     * Shared Gson, created on first use by getGsonObj and used by every SPUtil-backed cache; the
     * location methods build their own Gson instead.
     */
    private static Gson gson;

    /**
     * 初始化
     * @param context
     */
    public static void init(Context context){
        // On N and later the process-wide VM policy is replaced with one built from an empty
        // builder, which enables no detections, so any VM policy set earlier is discarded.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    /**
     * GSON对象
     * @return
     */
    public static Gson getGsonObj() {
        // Checked once outside and once inside the class lock, so the lock is only taken while the
        // instance is still null.
        if (gson == null) {
            synchronized (FszlUtils.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }

    /**
     * Handler bound to the main looper, created on the first getMainHandler call; work posted to
     * it runs on the UI thread whatever thread posts it.
     */
    private static Handler mHandler;

    /**
     * 用于在非UI线程中使用，而操作UI操作
     * @return
     */
    public static Handler getMainHandler() {
        if (mHandler == null) {
            synchronized (FszlUtils.class) {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mHandler;
    }


    /**
     * 获取蓝牙操作数据
     * @param _context
     * @return
     */
    public static BleUpdateInfoCacheBean getBleOperationData(Context _context){
        try {
            String key = "ble_operation_key";
            // A null string from SPUtil makes Gson return null, as does the JSON null literal
            // written by clearBleCacheData; parse errors are caught, so a null result covers all
            // of these cases.
            String jsonData = SPUtil.getString(_context, key, null);
            return getGsonObj().fromJson(jsonData, BleUpdateInfoCacheBean.class);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * 保存蓝牙操作数据
     * @param _context
     * @param bleInfo
     */
    public static void putBleOperationData(Context _context, BleUpdateInfoCacheBean bleInfo){
        try {
            String key = "ble_operation_key";
            // A null bean is serialised by Gson as the null literal, which getBleOperationData
            // reads back as null.
            SPUtil.put(_context, key, getGsonObj().toJson(bleInfo));
        }catch (Exception e){
        }
    }

    /**
     * 获取蓝牙操作数据（扫描到设备的数据）
     * @param _context
     * @return
     */
    public static BleUpdateInfoCacheBean getBleOperationData2(Context _context){
        try {
            // Same scheme as getBleOperationData but on a separate key, so scanned-device data and
            // the operation record are stored and cleared independently.
            String key = "ble_operation_key2";
            String jsonData = SPUtil.getString(_context, key, null);
            return getGsonObj().fromJson(jsonData, BleUpdateInfoCacheBean.class);
        }catch (Exception e){
            return null;
        }
    }


    /**
     * 保存蓝牙操作数据（扫描到设备的数据）
     * @param _context
     * @param bleInfo
     */
    public static void putBleOperationData2(Context _context, BleUpdateInfoCacheBean bleInfo){
        try {
            String key = "ble_operation_key2";
            SPUtil.put(_context, key, getGsonObj().toJson(bleInfo));
        }catch (Exception e){
        }
    }

    /**
     * 获取成功取车的坐标
     *
     * @param _context
     * @return
     */
    public static BleUpdateInfoCacheBean getBleLatLonData(Context _context) {
        try {
            // Third BLE slot, holding the pickup coordinates; it shares the bean type with the
            // other two slots but not the key.
            String key = "ble_lat_lon_key";
            String jsonData = SPUtil.getString(_context, key, null);
            return getGsonObj().fromJson(jsonData, BleUpdateInfoCacheBean.class);
        } catch (Exception e) {
            return null;
        }
    }
    public static void putBleLatLonData(Context _context, BleUpdateInfoCacheBean bleInfo) {
        try {
            String key = "ble_lat_lon_key";
            SPUtil.put(_context, key, getGsonObj().toJson(bleInfo));
        } catch (Exception e) {
        }
    }

    /**
     * 成功完成蓝牙操作时清空所有缓存数据
     * @param _context
     */
    public static void clearBleCacheData(Context _context){
        // Writes null through all three BLE writers, so every BLE getter returns null afterwards.
        putBleOperationData(_context, null);
        putBleOperationData2(_context, null);
        putBleLatLonData(_context, null);
    }


    /**
     * 缓存订单数据，DZ车
     *
     * @param _context
     * @param bean
     */
    public static void putDZCacheOrderInfo(Context _context, DZBLeControlCarBean bean) {
        try {
            // Order cache for DZ cars on its own key; as with the BLE slots, a null bean stores a
            // value that reads back as null.
            String key = "dz_key_json";
            SPUtil.put(_context, key, getGsonObj().toJson(bean));
        } catch (Exception e) {
        }
    }

    /**
     * 获取缓存，DZ车
     * @param _context
     * @return
     */
    public static DZBLeControlCarBean getDZCacheOrderInfo(Context _context) {
        try {
            String key = "dz_key_json";
            String jsonData = SPUtil.getString(_context, key, null);
            return getGsonObj().fromJson(jsonData, DZBLeControlCarBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 登录完成后数据持久化应用中
     * @param context
     * @param memberno
     * @param sessionId
     * @param mobile
     * @param name
     */
    public static void loginSave(Context context, String memberno, String sessionId, String mobile, String name){
        try{
            String key = "memberNo";
            // The member number is the only value written here and alone marks the user as logged
            // in; the event is posted after the write so subscribers that read it in response can
            // find the new value.
            SPUtil.put(context, key, memberno);
            EventBus.getDefault().post(new LoginEvent(1));

        }catch (Exception ex){
        }
    }

    /**
     * 清空本地数据
     * @param context
     */
    public static void clears(Context context){
        try{
            // The member number, the BLE caches and the current order share one try block, so an
            // exception in one step skips the steps after it.
            String key = "memberNo";
            SPUtil.put(context, key, null);

            FszlUtils.clearBleCacheData(context);
            BleOrderHelper.saveCurrentOrder(context, null);

        }catch (Exception ex){
        }
    }

    public static void logout(){
        // Only posts LoginEvent(2); stored data is left in place until clears is called.
        EventBus.getDefault().post(new LoginEvent(2));
    }

    /**
     * 是否已经登陆
     * @param context
     * @return
     */
    public static boolean isLogin(Context context){
        String memberno = getMemberno(context);
        // Both null (nothing stored) and the empty string returned on error count as logged out.
        return !TextUtils.isEmpty(memberno);
    }

    /**
     * 获取会员id
     * @param context
     * @return
     */
    public static String getMemberno(Context context){
        try {
            String key = "memberNo";
            return SPUtil.getString(context, key, null);
        }catch (Exception e){
            return "";
        }
    }

    /**
     * 获取ODB校验数据，预期数据订单号、车牌号
     * @param _context
     * @param expectedOrderNo 预期订单号
     * @param expectedPlateNo 预期车牌号
     * @return
     */
    public static ODBCheckDataCacheBean getODBInfo(Context _context, String expectedOrderNo, String expectedPlateNo) {
        try {
            String key = "odb_cache_json";
            String jsonData = SPUtil.getString(_context, key, null);
            ODBCheckDataCacheBean checkDataCacheBean = getGsonObj().fromJson(jsonData, ODBCheckDataCacheBean.class);
            // Nothing cached, or a value that parses to null, yields null without touching the
            // preference.
            if(checkDataCacheBean == null){
                return null;
            }
            // 校验是不是当前登陆用户的，车牌号，以及订单号
            if(TextUtils.isEmpty(checkDataCacheBean.getMemberNo())
                    || !TextUtils.equals(checkDataCacheBean.getMemberNo(), getMemberno(_context))
                    || TextUtils.isEmpty(checkDataCacheBean.getPlateNo())
                    || !TextUtils.equals(checkDataCacheBean.getPlateNo(), expectedPlateNo)
                    || TextUtils.isEmpty(checkDataCacheBean.getOrderNo())
                    || !TextUtils.equals(checkDataCacheBean.getOrderNo(), expectedOrderNo)){
                // Any empty or mismatched field deletes the cache before returning null, so an
                // entry for another user, car or order is not returned again; for example, cached
                // orderNo A1 against expected B2 clears it even when member and plate match.
                setODBInfo(_context, null);
                return null;
            }
            return checkDataCacheBean;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 更新ODB校验数据
     * @param _context
     * @param odbCheckDataCacheBean
     */
    public static void setODBInfo(Context _context, ODBCheckDataCacheBean odbCheckDataCacheBean) {
        try {
            String key = "odb_cache_json";
            // Null goes straight to SPUtil here instead of through Gson, unlike the BLE writers.
            if(odbCheckDataCacheBean == null){
                SPUtil.put(_context, key, null);
            }else{
                SPUtil.put(_context, key, getGsonObj().toJson(odbCheckDataCacheBean));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 处理车的图片
     */
    public static void handleCarPic(String url, ImageView imageView, Activity activity){
        try{
            int defaultRes = R.drawable.fs_get_car;
            // An empty URL loads the default drawable and returns before the Activity lifecycle
            // check.
            if(TextUtils.isEmpty(url)){
                Glide.with(activity).load(defaultRes).asBitmap().into(imageView);
                return;
            }
            // No request is started for a finishing or destroyed Activity.
            if(activity == null || activity.isFinishing() || activity.isDestroyed()){
                return;
            }

            // FitCenter comes before the rounding transformation, so corners are rounded on the
            // already scaled bitmap; the default drawable is the placeholder while the URL loads.
            BitmapTransformation[] bt = new BitmapTransformation[]{
                    new FitCenter(activity),
                    new RoundedBitmapTransformation(activity, 14)};
            Glide.with(activity)
                    .load(url)
                    .asBitmap()
                    .placeholder(defaultRes)
                    .transform(bt).into(imageView);
        }catch (Exception e){
        }
    }

    /**
     * 照片路径
     */
    public final static String ROOT_DIR_IMG =  Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "" + File.separator + ""
            + File.separator + "CAMERA" + File.separator + "RETURN_CAR" + File.separator;

    public static String getPhotoFileName() {
        // The directory is created when missing; every call returns the same file name, so each
        // new photo taken to this path replaces the previous one.
        File file = new File(ROOT_DIR_IMG);
        if (!file.exists()) {
            file.mkdirs();
        }
        return ROOT_DIR_IMG + "return_car" + ".jpg";
    }


    /**
     * 使用系统拨号
     * @param context 上下文
     * @param tel 号码 例如：10086
     */
    public static void callSysDial(Context context, String tel){
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call;
            // failures such as a missing dialer activity are swallowed.
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("" + tel));
            context.startActivity(dialIntent);
        }catch (Exception e){
        }
    }

    public static String getCurProcessName(Context context) {
        try {
            // Scans the running processes for the entry whose pid equals this process's pid;
            // returns null when none matches or the lookup throws.
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }catch (Exception e){
        }
        return null;
    }

    /**
     * Version name cached from the OnInteractiveListener; empty means it has not been fetched yet.
     */
    private static String versionName;
    /**
     * 获取应用版本名称
     * @return
     */
    public static String getVersionName() {
        // While the cached value is empty the listener is asked again on every call, so a listener
        // set later is still used; null is turned into the empty string.
        if(TextUtils.isEmpty(versionName)){
            OnInteractiveListener listener = InteractiveUtils.getListener();
            if(listener != null){
                versionName = listener.getVersionName();
            }
        }
        versionName = versionName == null ? "" : versionName;
        return versionName;
    }

    /**
     * Zero means not fetched yet, so a listener that reports 0 is asked again on each call.
     */
    private static int versionCode;
    /**
     * 获取应用程序版本号
     *
     * @return
     */
    public static int getVersionCode() {
        if(versionCode == 0){
            OnInteractiveListener listener = InteractiveUtils.getListener();
            if(listener != null){
                versionCode = listener.getVersionCode();
            }
        }
        return versionCode;
    }

    /**
     * 获取 包信息
     * @param context
     * @return
     */
    public static PackageInfo getPackageInfo(Context context) {
        // Returns null when the lookup fails; the exception is only printed.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }


    /**
     * 隐藏输入法
     * @param context 请使用ActivityContext
     * @param view
     */
    public static void hideInput(Context context, View view){
        // A null view gives no window token to hide from, so the call is skipped.
        if(view == null){
            return;
        }
        try {
            InputMethodManager methodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            methodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }catch (Exception e){
        }
    }

    /**
     *
     * @param context Activity
     */
    public static void fixInputMethodManagerLeak(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == imm) {
            return;
        }
        // Through reflection, each of these InputMethodManager fields that holds a View of the
        // given context is set to null, so the manager stops referencing that context's views.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (String param : arr) {
            try {
                Field f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object obj = f.get(imm);
                if (null == obj) {
                    continue;
                }
                if (!(obj instanceof View)) {
                    continue;
                }
                View v = (View) obj;
                // The loop stops at the first field holding a View of another context, leaving
                // later fields untouched; null or non-View values are skipped, and a reflection
                // error affects only the current field.
                if (v.getContext() == context) {
                    f.set(imm, null);
                } else {
                    break;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }


    /**
     * @param context
     * @return 定位相关的提示文案，上下文不可用或异常时返回null
     */
    public static String locFailurePrompt(Context context) {
        // Delegates with isShow true, so the prompt is also toasted.
        return locFailurePrompt(context, true);
    }

    public static void locFailurePromptFor00(Context context){
        if(context == null) {
            return;
        }
        try {
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            }

            String prompt;
            boolean isSysLocationEnable = true;
            // The do/while(false) is a breakable block: the first failed check sets prompt and
            // jumps straight to the toast step.
            do {
                // Without a network the permission and location service steps are skipped.
                if (!NetUtils.hasNetwork(context)) {
                    prompt = "";
                    break;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Missing either location permission ends the checks before the location
                    // service step.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        prompt = "";
                        break;
                    }
                }
                if (isSysLocationEnable) {
                    // When openLocServiceSwitchIfNeed returns false, a cancelable single-button
                    // dialog is shown.
                    if(!LocationServiceUtils.openLocServiceSwitchIfNeed(context)){
                        DialogUtil.showSingleBtnCancelable(context, "", "", null);
                    }
                }

                // Reaching the end sets prompt to null, so no toast follows.
                prompt = null;
            } while (false);

            // Null and empty prompts are both skipped.
            if(!TextUtils.isEmpty(prompt)){
                ToastUtil.toast(context, prompt);
            }
        }catch (Exception e){
        }
    }


    /**
     * @param context
     * @param isShow 是否弹出提示
     * @return 定位相关的提示文案，上下文不可用或异常时返回null
     */
    public static String locFailurePrompt(Context context, boolean isShow) {
        // Returns null for a null context, a finishing or destroyed Activity, or an exception;
        // otherwise returns the chosen text and toasts it when isShow is true.
        if(context == null) {
            return null;
        }
        try {
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return null;
                }
            }

            String result;
            if (!NetUtils.hasNetwork(context)) {
                result = "";
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    result = "";
                } else {
                    result = "";
                }
            } else {
                result = "";
            }

            if(isShow){
                ToastUtil.toast(context, result);
            }

            return result;
        }catch (Exception e){
        }
        return null;
    }


    public static boolean isPassBlePermissions(Context context){
        if(context == null) {
            return false;
        }
        try {
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return false;
                }
            }

            // Below M these checks are skipped and true is returned; from M, coarse location, fine
            // location, BLUETOOTH and BLUETOOTH_ADMIN must all report granted.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED){
                    return false;
                }

                if(ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            }
            return true;
        }catch (Exception e){
        }
        return false;
    }


    public static boolean isOk4context(Context context) {
        if (context == null) {
            return false;
        }
        // A context that is not an Activity, such as the application context, counts as usable;
        // only null or a finishing or destroyed Activity fails.
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    public static int dp2px(Context context, float dp){
        /*
          context.getResources().getDisplayMetrics().density 代表一个单位的dp是几个px
         */
        float scale;
        try{
            scale = context.getResources().getDisplayMetrics().density;
        }catch (Exception e){
            return -1;
        }
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28 px; -1 is returned when the density cannot be read.
        return (int) (dp * scale + 0.5f);
    }

    public static boolean isExcSys8() {
        // Matches only these exact release strings, so a release such as 8.1.0 gives false.
        return TextUtils.equals(Build.VERSION.RELEASE, "8.0.0")
                || TextUtils.equals(Build.VERSION.RELEASE, "8.0")
                || TextUtils.equals(Build.VERSION.RELEASE, "8");
    }

    public static MyLocation getLocInfo(Context context) {
        MyLocation loc = null;
        do {
            try {
                // The location cache is used only on those Android 8 releases and with a usable
                // context; otherwise loc stays null.
                if(!isExcSys8() || !isOk4context(context)) {
                    break;
                }
                SharedPreferences prefs = context.getSharedPreferences("BN_LAT_LON", Context.MODE_PRIVATE);
                // The key is the MD5 digest of a fixed string, the same one saveLocInfo writes,
                // and the value is Base64 of UTF-8 JSON.
                String key = MD5.getMessageDigest("lat_lon_00".getBytes());
                String result = prefs.getString(key, "");
                if (TextUtils.isEmpty(result)) {
                    break;
                }
                result = new String( Base64.decode(result), "utf8");
                if (TextUtils.isEmpty(result)) {
                    break;
                }
                loc = new Gson().fromJson(result, MyLocation.class);
            }catch (Exception ex){
            }
        } while (false);
        // The statistics event is sent on every call, including when loc is null, with from passed
        // as null.
        statisticsExcLocInfo(context, loc, null);
        return loc;
    }

    public static void saveLocInfo(Context context, MyLocation loc) {
        do {
            try {
                if(!isExcSys8() || !isOk4context(context)) {
                    break;
                }
                if(loc == null){
                    break;
                }
                // Encodes in the reverse order of getLocInfo: JSON, then UTF-8 bytes, then Base64.
                String result = new Gson().toJson(loc);
                SharedPreferences prefs = context.getSharedPreferences("BN_LAT_LON", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                String key = MD5.getMessageDigest("lat_lon_00".getBytes());
                result = Base64.encode(result.getBytes("utf8"));

                editor.putString(key, result);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the method returns before the write finishes.
                editor.apply();
            }catch (Exception ex){
            }
        } while (false);
    }




    /**
     * Same as getLocInfo but reads a second key from a different fixed string and passes the
     * caller's from tag to the statistics event.
     */
    public static MyLocation getLocInfo2(Context context, String from) {
        MyLocation loc = null;
        do {
            try {
                if(!isExcSys8() || !isOk4context(context)) {
                    break;
                }
                SharedPreferences prefs = context.getSharedPreferences("BN_LAT_LON", Context.MODE_PRIVATE);
                String key = MD5.getMessageDigest("lat_lon_00_2".getBytes());
                String result = prefs.getString(key, "");
                if (TextUtils.isEmpty(result)) {
                    break;
                }
                result = new String( Base64.decode(result), "utf8");
                if (TextUtils.isEmpty(result)) {
                    break;
                }
                loc = new Gson().fromJson(result, MyLocation.class);
            }catch (Exception ex){
            }
        } while (false);
        statisticsExcLocInfo(context, loc, from);
        return loc;
    }

    /**
     * Writer for the second location slot; a null loc or a device outside the Android 8 check
     * stores nothing and keeps any earlier value.
     */
    public static void saveLocInfo2(Context context, MyLocation loc) {
        do {
            try {
                if(!isExcSys8() || !isOk4context(context)) {
                    break;
                }
                if(loc == null){
                    break;
                }
                String result = new Gson().toJson(loc);
                SharedPreferences prefs = context.getSharedPreferences("BN_LAT_LON", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                String key = MD5.getMessageDigest("lat_lon_00_2".getBytes());
                result = Base64.encode(result.getBytes("utf8"));
                editor.putString(key, result);
                editor.apply();

            }catch (Exception ex){
            }
        } while (false);
    }

    public static void statisticsExcLocInfo(Context context, MyLocation myLocation, String from) {
        try {
            if(!isOk4context(context)) {
                return;
            }
            // A null tag becomes the empty string so the concatenated text does not contain the
            // word null.
            if(from == null){
                from = "";
            }

            HashMap<String, String> map = new HashMap<>(1);
            if(myLocation != null){
                // A latitude or longitude at or below zero also sends debug_lat_lon4 with both
                // values; for example lat 0.0 and lon 116.3 send debug_lat_lon4 and then
                // debug_lat_lon3, while a null location sends only debug_lat_lon3.
                if(myLocation.getLat() <= 0d || myLocation.getLon() <= 0d){
                    map.put("latlon3", "" + from + "");
                    // 将细节数据传递到服务端
                    HashMap<String, String> map2 = new HashMap<>(1);
                    map2.put("latlon4", "" + from + "" + myLocation.getLat() + ",lon:" + myLocation.getLon());
                    Statistics.INSTANCE.fszlOrderEvent(context, "debug_lat_lon4", map2);
                }else {
                    map.put("latlon3", "" + from + "");
                }
            }else {
                map.put("latlon3", "" + from + "");
            }
            Statistics.INSTANCE.fszlOrderEvent(context, "debug_lat_lon3", map);
        }catch (Exception ex){
        }
    }

    public static void statisticsDeviceInfo(Context context) {
        try {
            if(!isOk4context(context)) {
                return;
            }
            // Sends one event carrying the user agent string and the location mode result, only
            // for a usable context.
            HashMap<String, String> map = new HashMap<>(2);
            map.put("useagent", getUserAgent());
            map.put("deviceinfo", phoneLocServiceSwitch(context));
            Statistics.INSTANCE.fszlOrderEvent(context, "debug_lat_lon_devive_info", map);
        }catch (Exception e){
        }
    }

    private static String getUserAgent() {
        try{
            return "BNFinance;1.0.0;" + Build.MODEL + ";android-android;" + Build.VERSION.RELEASE + "LinuxAndroid";
        }catch (Exception e){
        }
        return "--";
    }

    private static String phoneLocServiceSwitch(Context context){
        int locationMode;
        try {
            // Reads the secure LOCATION_MODE setting; a missing setting and any other error each
            // return a fixed string instead of throwing.
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            return "未知eSettings";
        }catch (Exception exp){
            return "";
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF ? "" : "";
    }
}
