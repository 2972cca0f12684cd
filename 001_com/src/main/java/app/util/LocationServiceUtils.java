/*
 * Decides whether device location is usable and, if not, prompts the user toward the system
 * location settings. isLocationEnabled needs both the secure LOCATION_MODE setting to be on and
 * isProviderAvailable to pass. showEnableDialogIfDisabled builds on that check to show a dialog
 * whose positive button opens the settings screen. The remaining public methods are aliases of
 * these two checks.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.util.List;

import qhzc.zendalia.com.mylibrary.imageutil.Logger;

/**
 * 手机GPS定位信息辅助类
 */
public class LocationServiceUtils {
    private static final String TAG = "LocationServiceUtils";

    /**
     * 需要被限制的品牌
     */
    private static final String[] RESTRICTED_BRANDS = {"HUAWEI", "HONOR"};

    /**
     * 手机是否开启位置服务
     *
     * @param context 上下文
     */
    public static boolean isLocationEnabled(Context context) {
        return isLocationModeOn(context) && isProviderAvailable(context);
    }

    /**
     * 手机是否开启位置服务，如果没有，弹出提示框
     *
     * @param context 上下文
     * @return 是否弹出提示框
     */
    public static boolean showEnableDialogIfDisabled(Context context) {
        // Returns true as soon as the dialog is shown; it does not wait for the user's choice.
        if (!isLocationEnabled(context)) {
            showLocationDialog(context);
            return true;
        }

        return false;
    }

    /**
     * 跳转到定位服务设置页面
     *
     * @param context 上下文
     */
    public static void openLocationSettings(Context context) {
        // Opens the system location source settings screen; nothing reports back whether the user
        // turned location on.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    public static void showLocationDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The negative button has no listener, so it only dismisses the dialog.
        builder.setMessage("我们非常需要您的位置来提供服务，设置中开启位置服务？")
                .setNegativeButton("残忍拒绝", null)
                .setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LocationServiceUtils.openLocationSettings(context);
                    }
                });

        builder.show();
    }

    /**
     * Returns false only for a restricted brand with neither the GPS nor the network provider
     * enabled. Every other brand, and any exception, yields true. Example: an HONOR device with
     * only the passive provider gives false, while another brand with no providers gives true.
     */
    public static boolean isProviderAvailable(Context context) {
        boolean providerEnabled = false;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (lm != null) {
                List<String> matchingProviders = lm.getProviders(true);
                for(String str : matchingProviders) {
                    Logger.error("LocationServiceUtils", "str = " + str);
                    if(LocationManager.GPS_PROVIDER.equals(str) || LocationManager.NETWORK_PROVIDER.equals(str)) {
                        providerEnabled = true;
                    }
                }
            }

            String brand = Build.BRAND;
            Logger.error(TAG, "brand = " + brand);
            if (brand != null) {
                // Upper-casing lets a brand reported as "Honor" match "HONOR".
                brand = brand.toUpperCase();
                for (String b : RESTRICTED_BRANDS) {
                    if (TextUtils.equals(b, brand) && !providerEnabled) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean isLocationModeOn(Context context) {
        try {
            // A missing setting throws SettingNotFoundException and is treated as location off.
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Other names callers use for the checks above.

    public static boolean isLocationServiceEnabled(Context context) {
        return isLocationEnabled(context);
    }

    public static boolean isLocationServiceDisabled(Context context) {
        return !isLocationEnabled(context);
    }

    /** Same as {@link #showEnableDialogIfDisabled}: true when location is off and the dialog was shown. */
    public static boolean checkLocationService(Context context) {
        return showEnableDialogIfDisabled(context);
    }

    /**
     * Behaves exactly like checkLocationService: it shows the dialog and returns true when
     * location is off.
     */
    public static boolean checkLocationServiceDisabled(Context context) {
        return showEnableDialogIfDisabled(context);
    }
}
