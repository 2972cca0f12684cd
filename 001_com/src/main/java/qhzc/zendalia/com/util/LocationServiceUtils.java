/*
 * Decides whether location is usable. It requires the system location mode to be on, and on
 * devices whose brand is HUAWEI or HONOR it also requires an enabled GPS or network provider.
 * openLocServiceSwitchIfNeed runs this check and, when it fails, shows a dialog whose positive
 * button opens the system location settings.
 */
package qhzc.zendalia.com.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.util.List;

import cn.com.gallelia.fszl.utils.LogUtil;

/**
 * @Description: 位置服务定位工具
 * 先判断手机定位开关，对于华为/荣耀机型再判断gps和network是否可用
 */
public class LocationServiceUtils {

    /**
     * Matched against Build.BRAND after upper-casing, so "Huawei" or "honor" also match.
     */
    private static final String[] HUAWEI_BRAND = new String[]{"HUAWEI", "HONOR"};
    private static final String TAG = "LocationServiceUtils";

    public static boolean isOpenedLocServiceSwitch(final Context context) {
        return phoneLocServiceSwitch(context) && huaweiLocServiceSwitch(context);
    }

    /**
     * The result is the inverse of isOpenedLocServiceSwitch. When location is off, openLoc goes
     * from true to false, the dialog is shown and true is returned; when location is on, false is
     * returned.
     */
    public static boolean openLocServiceSwitchIfNeed(final Context context) {
        boolean openLoc = true;
        if (!isOpenedLocServiceSwitch(context)) {
            openLocServiceSwitchSettingWithDialog(context);
            openLoc = false;
        }
        return !openLoc;
    }

    /**
     * Gives exactly the result of openLocServiceSwitchIfNeed, dialog included.
     */
    public static boolean checkAndPrompt(final Context context) {
        return openLocServiceSwitchIfNeed(context);
    }

    public static void openLocServiceSwitchSetting(final Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * The negative button has no listener, so it only dismisses the dialog.
     */
    public static void openLocServiceSwitchSettingWithDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("我们非常需要您的位置来提供服务，设置中开启位置服务？").setNegativeButton("残忍拒绝", null).setPositiveButton("去打开", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openLocServiceSwitchSetting(context);
            }
        });
        builder.show();
    }

    public static boolean huaweiLocServiceSwitch(final Context context) {
        // Starts as true so that other brands, and any exception thrown during the check, count as
        // location on.
        boolean locServiceSwitch = true;
        try {
            LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean switchState = false;
            if(locManager != null) {
                // getProviders(true) lists only enabled providers.
                List<String> accessibleProviders = locManager.getProviders(true);
                for(String str : accessibleProviders) {
                    LogUtil.e(TAG, "str = " + str);
                    if(LocationManager.GPS_PROVIDER.equals(str) || LocationManager.NETWORK_PROVIDER.equals(str)) {
                        switchState = true;
                    }
                }
            }
            LogUtil.e(TAG, "brand = " + Build.BRAND);
            if(Build.BRAND != null) {
                String brand = Build.BRAND.toUpperCase();
                for(String huaweiBrand : HUAWEI_BRAND) {
                    // Only a matching brand with neither provider enabled gives false; for
                    // example, brand "honor" with only "passive" enabled gives false.
                    if(TextUtils.equals(huaweiBrand, brand) && !switchState) {
                        locServiceSwitch = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locServiceSwitch;
    }

    public static boolean phoneLocServiceSwitch(final Context context) {
        // If the setting cannot be found, location counts as off.
        boolean locServiceSwitch = false;
        try {
            int locMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            locServiceSwitch = locMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return locServiceSwitch;
    }

}
