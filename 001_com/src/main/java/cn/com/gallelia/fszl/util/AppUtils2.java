/*
 * Static helpers shared across the app: JSON caches for Bluetooth, control-car and OBD-check data
 * kept through PrefsCache with one lazily created Gson, login state keyed on the stored member
 * number, Glide image loading, location and permission checks, an encoded location store, and
 * statistics events. The cache getters catch every exception and return null, and the savers drop
 * failures silently, so callers must read null as "nothing cached". Logging in stores the member
 * number and posts a LoginEvent. Logging out clears that number and the Bluetooth caches but posts
 * nothing, so postLogoutEvent is a separate call. The location store reads and writes only on
 * devices whose release string is an 8.0 form, and its loaders pass what they found to
 * reportLocation.
 */
package cn.com.gallelia.fszl.util;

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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.bean.ODBCheckDataCacheBean;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.google.gson.Gson;
import com.zendalia.qhzc.bean.DZBLeControlCarBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.BleUpdateInfoCacheBean;
import qhzc.zendalia.com.bean.LoginEvent;
import qhzc.zendalia.com.mylibrary.imageutil.Base64Util;
import qhzc.zendalia.com.mylibrary.imageutil.KeyCodec;
import app.util.DialogUtils;
import app.util.LocationServiceUtils;
import app.util.NetworkUtils;

public class AppUtils2 {

    public static void disableFileUriExposure(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    /**
     * The Gson shared by the cache methods, created on the first getGson call. The location
     * methods further down build their own instances instead.
     */
    private static Gson gson;
    public static Gson getGson() {
        // The outer test skips the lock once the instance exists. The inner test keeps two threads
        // that both passed the outer test from each building one.
        if(gson==null){
            synchronized(AppUtils2.class){
                if(gson==null){
                    gson=new Gson();
                }
            }
        }
        return gson;
    }

    private static Handler mainHandler;
    public static Handler getMainHandler() {
        if(mainHandler==null){

            synchronized(AppUtils2.class){
                if(mainHandler==null){
                    // Bound to the main looper, so posted runnables run on the UI thread whichever
                    // thread first asked for the handler.
                    mainHandler=new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }
    /**
     * A missing value reaches Gson as null, which parses to null. Malformed JSON throws, is caught
     * and also yields null.
     */
    public static BleUpdateInfoCacheBean getBleUpdateInfo(Context context) {
        try {
            String bleUpdateCache = PrefsCache.getString(context, "ble_operation_key", null);
            Gson gson = getGson();
            return gson.fromJson(bleUpdateCache, BleUpdateInfoCacheBean.class);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Passing null serializes to the JSON literal null, which the getter parses back to a null
     * bean. This is how clearBleCache empties the entry.
     */
    public static void saveBleUpdateInfo(Context context, BleUpdateInfoCacheBean bleUpdateInfo) {
        try {
            Gson gson = getGson();
            String json = gson.toJson(bleUpdateInfo);
            PrefsCache.saveString(context, "ble_operation_key", json);
        } catch (Exception e) {
        }
    }

    /**
     * Same as getBleUpdateInfo, but on a second key that is read and written on its own.
     */
    public static BleUpdateInfoCacheBean getBleUpdateInfo2(Context context) {
        try {
            String bleUpdateCache = PrefsCache.getString(context, "ble_operation_key2", null);
            Gson gson = getGson();
            return gson.fromJson(bleUpdateCache, BleUpdateInfoCacheBean.class);
        } catch (Exception e) {
            return null;
        }
    }
    public static void saveBleUpdateInfo2(Context context, BleUpdateInfoCacheBean bleUpdateInfo) {
        try {
            Gson gson = getGson();
            String json = gson.toJson(bleUpdateInfo);
            PrefsCache.saveString(context, "ble_operation_key2", json);
        } catch (Exception e) {
        }
    }

    /**
     * Reuses the update-info bean type for the latitude/longitude record, under its own key.
     */
    public static BleUpdateInfoCacheBean getBleLatLonInfo(Context context) {
        try {
            String bleUpdateCache = PrefsCache.getString(context, "ble_lat_lon_key", null);
            Gson gson = getGson();
            return gson.fromJson(bleUpdateCache, BleUpdateInfoCacheBean.class);
        } catch (Exception e) {
            return null;
        }
    }
    public static void saveBleLatLonInfo(Context context, BleUpdateInfoCacheBean bleUpdateInfo) {
        try {
            Gson gson = getGson();
            String json = gson.toJson(bleUpdateInfo);
            PrefsCache.saveString(context, "ble_lat_lon_key", json);
        } catch (Exception e) {
        }
    }

    /**
     * Resets all three Bluetooth caches by saving null into each, so their getters return null
     * afterwards.
     */
    public static void clearBleCache(Context context) {
        saveBleUpdateInfo(context, null);
        saveBleUpdateInfo2(context, null);
        saveBleLatLonInfo(context, null);
    }

    /**
     * If serializing or writing throws, nothing is stored and no error reaches the caller.
     */
    public static void saveDzControlCar(Context context, DZBLeControlCarBean dzBleControlCarBean) {
        try {
            PrefsCache.saveString(context, "dz_key_json", getGson().toJson(dzBleControlCarBean));
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when nothing is stored or the stored JSON can't be parsed.
     */
    public static DZBLeControlCarBean getDzControlCar(Context context) {
        try {
            DZBLeControlCarBean dzBleControlCarBean = null;
            String cacheString = PrefsCache.getString(context, "dz_key_json", null);
            Gson gson = getGson();
            dzBleControlCarBean = gson.fromJson(cacheString, DZBLeControlCarBean.class);
            return dzBleControlCarBean;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only memberNo is stored; the token, openId and platform arguments are ignored. The
     * LoginEvent with code 1 is posted after the write, so a subscriber that calls isLogin already
     * sees the new member.
     */
    public static void saveLogin(Context context, String memberNo, String access_token, String openId, String platform_token) {
        try {
            PrefsCache.saveString(context, "memberNo", memberNo);
            EventBus.getDefault().post(new LoginEvent(1));
        } catch (Exception e) {
        }
    }

    /**
     * The member number is cleared first, so isLogin turns false before the Bluetooth caches and
     * the current order are cleared. One try block covers all three steps, so a throw in an early
     * step skips the later ones.
     */
    public static void logout(Context context) {
        try {
            PrefsCache.saveString(context, "memberNo", null);
            // 清除蓝牙相关缓存
            clearBleCache(context);
            // 清空当前蓝牙控制缓存
            BleOrderHelper.saveCurrentOrder(context, (BleControlBean) null);
        } catch (Exception e) {
        }
    }

    public static void postLogoutEvent() {
        // Code 2 marks logout, paired with code 1 from saveLogin.
        EventBus.getDefault().post(new LoginEvent(2));
    }

    public static boolean isLogin(Context context) {
        // A null or empty stored member number both count as logged out.
        return !TextUtils.isEmpty(getMemberNo(context));
    }

    /** A car's name as the order rows show it: brand, then model, either of which may be missing. */
    public static String getCarName(String brandName, String modelName) {
        // The trim drops the joining space when one part is missing: (null, "Beta") gives "Beta",
        // and ("Alpha", "Beta") gives "Alpha Beta".
        return ((brandName == null ? "" : brandName) + " " + (modelName == null ? "" : modelName)).trim();
    }

    /**
     * Returns null when nothing is stored, but an empty string if the read throws.
     */
    public static String getMemberNo(Context context) {
        try {
            String memberNo = PrefsCache.getString(context, "memberNo", null);
            return memberNo;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * One OBD-check record is cached at a time. It is returned only when its member, plate and
     * order numbers are all non-empty and equal the current member and the arguments. Any empty
     * field or mismatch wipes the cache and returns null, so a record from another user, car or
     * order is discarded rather than reused.
     */
    public static ODBCheckDataCacheBean getOdbCheckData(Context context, String orderNo, String plateNo) {
        try {
            String odbCache = PrefsCache.getString(context, "odb_cache_json", null);
            Gson gson = getGson();
            ODBCheckDataCacheBean odbCheckDataCacheBean = gson.fromJson(odbCache, ODBCheckDataCacheBean.class);
            if (odbCheckDataCacheBean == null) {
                return null;
            }
            if (
                            (TextUtils.isEmpty(odbCheckDataCacheBean.getMemberNo()) || !TextUtils.equals(odbCheckDataCacheBean.getMemberNo(), getMemberNo(context)))
                            || (TextUtils.isEmpty(odbCheckDataCacheBean.getPlateNo()) || !TextUtils.equals(odbCheckDataCacheBean.getPlateNo(), plateNo))
                            || (TextUtils.isEmpty(odbCheckDataCacheBean.getOrderNo()) || !TextUtils.equals(odbCheckDataCacheBean.getOrderNo(), orderNo))
                    ) {
                saveOdbCheckData(context, null);
                return null;
            }
            return odbCheckDataCacheBean;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null bean passes null to PrefsCache under the key instead of serializing it; any other
     * bean is stored as JSON.
     */
    public static void saveOdbCheckData(Context context, ODBCheckDataCacheBean odbCheckDataCacheBean) {
        try {
            if (odbCheckDataCacheBean == null) {
                PrefsCache.saveString(context, "odb_cache_json", null);
            } else {
                PrefsCache.saveString(context, "odb_cache_json", getGson().toJson(odbCheckDataCacheBean));
            }
        } catch (Exception e) {
        }
    }

    /**
     * With no URL, the fs_get_car drawable is shown as a plain bitmap. With a URL, that drawable
     * is the placeholder, and the loaded image is fitted first and then given 14 dp rounded
     * corners. Every exception is swallowed.
     */
    public static void loadImage(String url, ImageView iv, Activity activity) {
        try {
            int fs_get_car = R.drawable.fs_get_car;
            if (TextUtils.isEmpty(url)) {
                Glide.with(activity)
                        .load(fs_get_car)
                        .asBitmap() // 去动画
                        .into(iv);
            } else {
                // Returns early for a null, finishing or destroyed activity before Glide is asked
                // to bind a load to it. This check guards only the URL branch.
                if (activity == null || activity.isFinishing() || activity.isDestroyed())
                    return;
                Glide
                        .with(activity)
                        .load(url)
                        .asBitmap() // 去动画
                        .placeholder(fs_get_car)
                        .transform(
                                new FitCenter(activity),
                                new RoundedBitmapTransformation(activity, 14)
                        )
                        .into(iv);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Built once when the class loads, from the external storage root down to CAMERA and
     * RETURN_CAR. It ends with a separator, so a file name can be appended directly.
     */
    public final static String returnCarDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator +
            "" +
            File.separator +
            "" +
            File.separator +
            "CAMERA" +
            File.separator +
            "RETURN_CAR" +
            File.separator;

    /**
     * Creates the directory on demand and ignores whether mkdirs succeeds. Every call returns the
     * same return_car.jpg path.
     */
    public static String getReturnCarImagePath() {
        File dirFile = new File(returnCarDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        String path = returnCarDir + "return_car.jpg";
        return path;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call, so it needs
     * no call permission. A failure such as having no app that handles the intent is swallowed.
     */
    public static void dialPhone(Context context, String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("" + phone);
            intent.setData(data);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Matches this process's pid against the running-process list. Returns null when no entry
     * matches or the lookup throws.
     */
    public static String getProcessName(Context cxt) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Both values are cached in memory after the first useful answer from the router's service.
     */
    private static String versionName;
    private static int versionCode;

    /**
     * The service is asked again on every call while the cached name is still empty, so a late
     * service is picked up. A null result is replaced so the method never returns null.
     */
    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            ServiceGateway service = ActivityRouter.getService();
            if (service != null) {
                versionName = service.getVersionName();
            }
        }
        if (versionName == null) versionName = "";
        return versionName;
    }

    public static int getVersionCode() {
        // Zero means "not known yet", so a missing service, or one that returns 0, causes a new
        // lookup on every call.
        if (versionCode == 0) {
            ServiceGateway service = ActivityRouter.getService();
            if (service != null) {
                versionCode = service.getVersionCode();
            }
        }
        return versionCode;
    }

    /**
     * This app's PackageInfo, or null (with the stack trace printed) if the package manager
     * throws.
     */
    @Nullable
    public static PackageInfo getPackageInfo2(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The view's window token picks the window whose keyboard is closed. A null view is ignored.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view == null) return;
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * 修复InputMethodManager持有视图引起的内存泄漏
     *
     * @param context Activity
     */
    public static void fixInputMethodLeak(final Context context) {
        if (context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;

        final String[] viewFields = new String[]{"mCurRootView", "mServedView", "mNextServedView"};

        Field field;

        // The fields are checked in order. A field that is missing or can't be read throws, is
        // printed, and the loop moves on to the next field. A field holding a view from another
        // context ends the loop, so the fields after it are left untouched.
        for (String each : viewFields) {
            try {
                field = imm.getClass().getDeclaredField(each);

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                final Object obj = field.get(imm);
                if (obj != null && obj instanceof View) {
                    final View view = (View) obj;
                    if (view.getContext() == context) {    // 被InputMethodManager持有引用的context是想要目标销毁的
                        field.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，不要处理，也就不用继续for循环了
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Same as resolveLocationState with the toast switched on.
     */
    @Nullable
    public static String getLocationState(Context mContext) {
        return resolveLocationState(mContext, true);
    }

    /**
     * Returns at once for a null context or a finishing or destroyed activity. With a network, and
     * on Android M and later with both location permissions granted, it shows a tip dialog only
     * when the system location service is off. Any exception is swallowed.
     */
    public static void refreshLocation(Context mContext) {
        if (mContext == null) return;
        try {
            if (mContext instanceof Activity) {
                if (((Activity) mContext).isFinishing())
                    return;

                if (((Activity) mContext).isDestroyed())
                    return;
            }

            String title = "";
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                title = "";
            } else {
                boolean OK = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Missing either permission clears OK, which skips the location-service check.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        title = "";
                        OK = false;
                    }

                }

                if (OK) {
                    if (!LocationServiceUtils.isLocationServiceEnabled(mContext)) {
                        DialogUtils.showTipDialog(mContext,
                                "",
                                "",
                                null
                        );
                    }
                }
            }

            if (!TextUtils.isEmpty(title)) {
                ToastHelper.showToast(mContext, title);
                return;
            }
        } catch (Exception e) {
        }
    }

    @Nullable
    public static String resolveLocationState(Context mContext, boolean tipToast) {
        try {
            if (mContext == null) return null;

            if (mContext instanceof Activity) {
                if (((Activity) mContext).isFinishing())
                    return null;

                if (((Activity) mContext).isDestroyed())
                    return null;
            }

            String title = "";
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                title = "";
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 6.0 以上的手机都需要判断定位权限
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        title = "";
                    }
                }
            }
            if (tipToast) {
                ToastHelper.showToast(mContext, title);
            }
            return title;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * True only for a usable context and, on Android M and later, with both location permissions
     * plus BLUETOOTH and BLUETOOTH_ADMIN granted. The checks stop at the first missing permission.
     * Below M it returns true without checking anything.
     */
    public static boolean hasBluetoothPermission(Context mContext) {
        boolean result = false;
        if (mContext == null) return result;

        try {
            if (mContext instanceof Activity) {
                if (((Activity) mContext).isFinishing())
                    return result;

                if (((Activity) mContext).isDestroyed())
                    return result;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 6.0 以上的手机都需要判断定位权限
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return result;
                }
                if (ActivityCompat
                        .checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    return result;
                }

                if (ActivityCompat
                        .checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                    return result;
                }
            }

            return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Application and service contexts always count as alive; only an Activity is tested for being
     * destroyed or finishing.
     */
    public static boolean isActivityAlive(Context context) {
        if (context == null)
            return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed())
                return false;

            if (activity.isFinishing())
                return false;
        }
        return true;
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28.0, so 28. Returns -1 if the display metrics can't be read.
     */
    public static int dp2px(Context context, float dpValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * The release string must match one of three exact forms, so "8.1.0" or any other variant
     * returns false.
     */
    public static boolean isAndroid8() {
        return TextUtils.equals(Build.VERSION.RELEASE, "8.0.0")
                || TextUtils.equals(Build.VERSION.RELEASE, "8.0")
                || TextUtils.equals(Build.VERSION.RELEASE, "8");
    }

    /**
     * Reads what saveLocation wrote: the key is KeyCodec's encoding of a fixed name, and the value
     * is Base64 of UTF-8 JSON. It returns null without reporting when the device is not 8.0 or the
     * context is dead. Every other call, including one where nothing is stored or decoding fails,
     * reports the result through reportLocation with no flag.
     */
    @Nullable
    public static MyLocation loadLastLocation(Context context) {
        MyLocation location = null;
        try {
            if (!isAndroid8()) return null;
            if (!isActivityAlive(context)) return null;
            SharedPreferences sp = context.getSharedPreferences("BN_LAT_LON", Context.MODE_PRIVATE);
            String key = KeyCodec.encode("lat_lon_00".getBytes());
            String valueEnCode = sp.getString(key, "");
            if (!TextUtils.isEmpty(valueEnCode)) {
                String value = new String(Base64Util.decode(valueEnCode), "utf8");
                if (!TextUtils.isEmpty(value)) {
                    Gson gson = new Gson();
                    location = gson.fromJson(value, MyLocation.class);
                }
            }
        } catch (Exception e) {
        }
        reportLocation(context, location, null);
        return location;
    }

    /**
     * Writes in the format loadLastLocation reads and skips a null location. apply() saves
     * asynchronously, so the write may not be on disk when this returns.
     */
    public static void saveLocation(Context context, MyLocation location) {
        try {
            if (!isAndroid8()) return;
            if (!isActivityAlive(context)) return;
            if (location == null) return;

            Gson gson = new Gson();
            String json = gson.toJson(location);

            SharedPreferences sp = context.getSharedPreferences("BN_LAT_LON", Context.MODE_PRIVATE);
            String key = KeyCodec.encode("lat_lon_00".getBytes());
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, Base64Util.encode(json.getBytes("utf8")));
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Same as loadLastLocation, but reads the second key that saveLocation2 writes, and passes the
     * caller's flag on to reportLocation.
     */
    @Nullable
    public static MyLocation loadLocation(Context context, String flag) {
        MyLocation location = null;
        try {
            if (!isAndroid8()) return null;
            if (!isActivityAlive(context)) return null;
            SharedPreferences sp = context.getSharedPreferences("BN_LAT_LON", Context.MODE_PRIVATE);
            String key = KeyCodec.encode("lat_lon_00_2".getBytes());
            String valueEnCode = sp.getString(key, "");
            if (!TextUtils.isEmpty(valueEnCode)) {
                String value = new String(Base64Util.decode(valueEnCode), "utf8");
                if (!TextUtils.isEmpty(value)) {
                    Gson gson = new Gson();
                    location = gson.fromJson(value, MyLocation.class);
                }
            }
        } catch (Exception e) {
        }
        reportLocation(context, location, flag);
        return location;
    }

    /**
     * The write side of loadLocation: same format as saveLocation, on the second key.
     */
    public static void saveLocation2(Context context, MyLocation location) {
        try {
            if (!isAndroid8()) return;
            if (!isActivityAlive(context)) return;
            if (location == null) return;

            Gson gson = new Gson();
            String json = gson.toJson(location);

            SharedPreferences sp = context.getSharedPreferences("BN_LAT_LON", Context.MODE_PRIVATE);
            String key = KeyCodec.encode("lat_lon_00_2".getBytes());
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, Base64Util.encode(json.getBytes("utf8")));
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Sends one debug_lat_lon3 event on each call with a live context. A location whose latitude
     * or longitude is zero or negative also sends a debug_lat_lon4 event that carries the raw
     * coordinates. A null flag is replaced before it is concatenated.
     */
    public static void reportLocation(Context context, MyLocation location, String flag) {
        try {
            if (!isActivityAlive(context)) return;
            if (flag == null) {
                flag = "";
            }
            HashMap<String, String> params = new HashMap<>(1);
            if (location == null) {
                params.put("latlon3", "" + flag + "");
            } else if (location.getLat() <= 0.0 || location.getLon() <= 0.0) {
                params.put("latlon3", "" + flag + "");
                HashMap<String, String> invalidLocationParams = new HashMap<>(1);
                invalidLocationParams.put("latlon4", "" + flag + "" + location.getLat() + ",lon:" + location.getLon());
                Statistics.INSTANCE.fszlOrderEvent(context, "debug_lat_lon4", invalidLocationParams);
            } else {
                params.put("latlon3", "" + flag + "");
            }
            Statistics.INSTANCE.fszlOrderEvent(context, "debug_lat_lon3", params);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the fixed user-agent string and the location-mode result together as one statistics
     * event.
     */
    public static void reportDeviceInfo(Context context) {
        try {
            if (!isActivityAlive(context)) return;
            HashMap<String, String> params = new HashMap<>(2);
            params.put("useagent", getUserAgent());
            params.put("deviceinfo", getLocationMode(context));
            Statistics.INSTANCE.fszlOrderEvent(context, "debug_lat_lon_devive_info", params);
        } catch (Exception e) {
        }
    }

    private static String getUserAgent() {
        try {
            // Fixed text joined with the device model and the Android release string.
            return "BNFinance" + ";" + "1.0.0" + ";" + Build.MODEL + ";android-android" + ";" + Build.VERSION.RELEASE + "Linux" + "Android";
        } catch (Exception e) {
        }
        return "--";
    }

    /**
     * LOCATION_MODE 0 means location is switched off. A missing setting returns its own marker
     * text, and any other failure is caught separately.
     */
    private static String getLocationMode(Context context) {
        try {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            return (locationMode == 0) ? "" : "";
        } catch (Settings.SettingNotFoundException e) {
            return "未知eSettings";
        } catch (Exception e) {
            return "";
        }
    }

}
