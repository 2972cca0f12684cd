/*
 * Lets the user pick a map app and opens it with a destination. Each showMapDialog overload checks
 * the destination, asks PackageManager which activities handle a geo: view intent, and fills an
 * ActionSheetDialog. The two constant packages get items that call jumpBaidu or jumpGaode, which
 * build their own route URIs. Every other handler gets an item that sends a geo: intent to its
 * package. The second overload also carries a start point that only the jump methods use. Each
 * jump method records a Statistics event first and shows a toast if the launch fails.
 */
package com.zendalia.qhzc.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.util.ToastHelper;

import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.widget.ActionSheetDialog;

public class NavigationUtils {
    /**
     * Each name is used twice: the first scan sets a flag when it is installed, and the second
     * scan skips it so it is not listed again as a generic item.
     */
    private static final String PACKAGE_NAME_BAIDU = "com.baidu.BaiduMap";
    private static final String PACKAGE_NAME_GAODE = "com.autonavi.minimap";

    /**
     * 调用手机地图
     */
    /** The map dialogs start no location of their own, so there is nothing to stop. */
    public static void stopLocation() {
    }

    /**
     * lat and lng are decimal strings; they are parsed only for the check and passed on as the
     * original text, so their formatting reaches the target app unchanged.
     */
    public static void showMapDialog(Activity context, @NonNull String lat, @NonNull String lng, String name, int type) {
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) return;
        try {
            Double dLat = Double.valueOf(lat);
            Double dLng = Double.valueOf(lng);
            // Only latitude 3.0 to 55.0 and longitude 70.0 to 140.0 get a dialog: "39.9","116.4"
            // passes while "-33.8","151.2" returns silently, and text that does not parse lands in
            // the catch and returns too.
            if (dLat < 3.0 || dLng < 70.00 || dLat > 55.0 || dLng > 140.0)
                return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // 显示地图list
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + name);

        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // check app Installed
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> lstAppInfo = packageManager.queryIntentActivities(it, 0);
        String pkname = null;
        boolean hasGaoDe = false;
        boolean hasBaidu = false;
        // The first pass only sets hasBaidu and hasGaoDe; entries lacking activityInfo,
        // applicationInfo or a package name are skipped in both passes.
        for (ResolveInfo ri : lstAppInfo) {
            if (ri.activityInfo != null && ri.activityInfo.applicationInfo != null && ri.activityInfo.packageName != null) {
                pkname = ri.activityInfo.packageName;
            } else {
                continue;
            }
            if (PACKAGE_NAME_BAIDU.equals(pkname)) {
                hasBaidu = true;
            } else if (PACKAGE_NAME_GAODE.equals(pkname)) {
                hasGaoDe = true;
            }
        }
        // The two dedicated items are added before the loop that adds the generic ones.
        ActionSheetDialog sheetDialog = new ActionSheetDialog(context)
                .builder().setCancelable(false).setTitle("选择地图");
        if (hasBaidu) {
            sheetDialog.addSheetItem("百度地图", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The listener captures the method arguments, so the raw lat, lng and
                            // type reach jumpBaidu when the item is tapped.
                            jumpBaidu(context, name, lat, lng, type);
                        }
                    });
        }
        if (hasGaoDe) {
            sheetDialog.addSheetItem("高德地图", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            jumpGaode(context, type, lat, lng, name);
                        }
                    });
        }
        // In the second pass pkname, left over from the first loop, is reassigned for each entry
        // before use.
        if (lstAppInfo != null && lstAppInfo.size() > 0) {
            for (final ResolveInfo ri : lstAppInfo) {
                Log.e("ResolveInfo", ri.toString());
                if (ri.activityInfo != null && ri.activityInfo.applicationInfo != null && ri.activityInfo.packageName != null) {
                    pkname = ri.activityInfo.packageName;
                } else {
                    continue;
                }
                // The item text is the application label, so two handling activities of one app
                // give two items with the same text.
                CharSequence c = ri.activityInfo.applicationInfo.loadLabel(packageManager);
                // An entry whose label is null is also dropped.
                if (c != null && pkname != null && !PACKAGE_NAME_BAIDU.equals(pkname) && !PACKAGE_NAME_GAODE.equals(pkname)) {
                    // Final copies are needed for the anonymous listener, which runs later on tap.
                    final CharSequence appName = c;
                    final String packageName = pkname;
                    sheetDialog.addSheetItem(appName.toString(), ActionSheetDialog.SheetItemColor.GREY,
                            new ActionSheetDialog.OnItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // For packages whose name contains "com.google" the point
                                    // becomes the lon and lat of target.wsgLocation(context); if
                                    // parsing or that call throws, the original strings are kept.
                                    String dLng = lng;
                                    String dLat = lat;
                                    if (packageName.contains("com.google")) {//谷歌地图需转换坐标
                                        try {
                                            double dLngTrue = Double.parseDouble(lng);
                                            double dLatTrue = Double.parseDouble(lat);
                                            MyLocation target = new MyLocation.Builder(dLngTrue, dLatTrue).build();
                                            MyLocation myLocation = target.wsgLocation(context);
                                            dLng = myLocation.getLon() + "";
                                            dLat = myLocation.getLat() + "";
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Here name is encoded with Uri.encode, and setPackage sends
                                    // the intent only to the tapped app.
                                    Uri uri = Uri.parse("geo:" + dLat + "," + dLng + "?q=" + Uri.encode(name));
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    it.setPackage(packageName);
                                    // A failed launch, for example after the app was uninstalled
                                    // while the sheet was open, shows a toast naming the app
                                    // instead of crashing.
                                    try {
                                        context.startActivity(it);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (context != null) {
                                            ToastHelper.showToast(context, "打开'" + appName + "'失败");
                                        }
                                    }
                                }
                            });
                }
            }
        } else {
            // No activity handles the geo: intent, so both flags are false as well and no items
            // were added; a long toast tells the user.
            Toast.makeText(context, "您手机中未安装地图app，请去应用市场中下载后重试!", Toast.LENGTH_LONG).show();
        }
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.show();
    }

    /**
     * 调用手机地图
     */
    public static void showMapDialog(Activity context, @NonNull String lat1, @NonNull String lng1, @NonNull String lat2, @NonNull String lng2, String name, int type) {
        if (TextUtils.isEmpty(lat2) || TextUtils.isEmpty(lng2)) return;
        try {
            Double dLat = Double.valueOf(lat2);
            Double dLng = Double.valueOf(lng2);
            if (dLat < 3.0 || dLng < 70.00 || dLat > 55.0 || dLng > 140.0)
                return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // 显示地图list
        Uri uri = Uri.parse("geo:" + lat2 + "," + lng2 + "?q=" + name);

        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // check app Installed
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> lstAppInfo = packageManager.queryIntentActivities(it, 0);
        String pkname = null;
        boolean hasGaoDe = false;
        boolean hasBaidu = false;
        for (ResolveInfo ri : lstAppInfo) {
            if (ri.activityInfo != null && ri.activityInfo.applicationInfo != null && ri.activityInfo.packageName != null) {
                pkname = ri.activityInfo.packageName;
            } else {
                continue;
            }
            if (PACKAGE_NAME_BAIDU.equals(pkname)) {
                hasBaidu = true;
            } else if (PACKAGE_NAME_GAODE.equals(pkname)) {
                hasGaoDe = true;
            }
        }
        ActionSheetDialog sheetDialog = new ActionSheetDialog(context)
                .builder().setCancelable(false).setTitle("选择地图");
        if (hasBaidu) {
            sheetDialog.addSheetItem("百度地图", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Both points reach jumpBaidu, which puts the start into an origin
                            // parameter.
                            jumpBaidu(context, name, lat1, lng1, lat2, lng2, type);
                        }
                    });
        }
        if (hasGaoDe) {
            sheetDialog.addSheetItem("高德地图", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            // The argument order differs from jumpBaidu: type comes before the
                            // coordinates and name comes last.
                            jumpGaode(context, type, lat1, lng1, lat2, lng2, name);
                        }
                    });
        }
        if (lstAppInfo != null && lstAppInfo.size() > 0) {
            for (final ResolveInfo ri : lstAppInfo) {
                Log.e("ResolveInfo", ri.toString());
                if (ri.activityInfo != null && ri.activityInfo.applicationInfo != null && ri.activityInfo.packageName != null) {
                    pkname = ri.activityInfo.packageName;
                } else {
                    continue;
                }
                CharSequence c = ri.activityInfo.applicationInfo.loadLabel(packageManager);
                if (c != null && pkname != null && !PACKAGE_NAME_BAIDU.equals(pkname) && !PACKAGE_NAME_GAODE.equals(pkname)) {
                    final CharSequence appName = c;
                    final String packageName = pkname;
                    sheetDialog.addSheetItem(appName.toString(), ActionSheetDialog.SheetItemColor.GREY,
                            new ActionSheetDialog.OnItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Generic apps get only the destination; the start point is
                                    // dropped for them.
                                    String dLng = lng2;
                                    String dLat = lat2;
                                    if (packageName.contains("com.google")) {//谷歌地图需转换坐标
                                        try {
                                            double dLngTrue = Double.parseDouble(lng2);
                                            double dLatTrue = Double.parseDouble(lat2);
                                            MyLocation target = new MyLocation.Builder(dLngTrue, dLatTrue).build();
                                            MyLocation myLocation = target.wsgLocation(context);
                                            dLng = myLocation.getLon() + "";
                                            dLat = myLocation.getLat() + "";
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    Uri uri = Uri.parse("geo:" + dLat + "," + dLng + "?q=" + Uri.encode(name));
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    it.setPackage(packageName);
                                    try {
                                        context.startActivity(it);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (context != null) {
                                            ToastHelper.showToast(context, "打开'" + appName + "'失败");
                                        }
                                    }
                                }
                            });
                }
            }
        } else {
            Toast.makeText(context, "您手机中未安装地图app，请去应用市场中下载后重试!", Toast.LENGTH_LONG).show();
        }
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.show();
    }

    /**
     * Opens an amapuri route-plan URI to the given point; sourceApplication and dev=0 are fixed
     * values.
     */
    private static void jumpGaode(Activity context, int type, String lat, String lng, String name) {
        Statistics.INSTANCE.appExperienceEvent(context, "EXPERIENCE_NAV_GAODE");
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        // setPackage limits the intent to PACKAGE_NAME_GAODE, so if that package is gone the
        // launch fails into the toast below rather than going to another app.
        it.setPackage(PACKAGE_NAME_GAODE);
        int multiType = 0;
        // type 65537 gives t=2, 65538 gives t=3 and any other value t=0; jumpBaidu maps the same
        // two codes to walking and riding.
        if (type == 65537) {
            multiType = 2;
        } else if (type == 65538) {
            multiType = 3;
        }
        StringBuffer sb = new StringBuffer("amapuri://route/plan/?");
        sb.append("sourceApplication=").append("示例应用");
        // A start point is added only when CacheData holds a last location whose source type is
        // not 100; otherwise the URI has no slat, slon or sname.
        MyLocation lastLocation = CacheData.INSTANCE.getLastLocation();
        if (null != lastLocation && 100 != lastLocation.getLocationSourceType()) {
            sb.append("&slat=").append(lastLocation.getLat())
                    .append("&slon=").append(lastLocation.getLon())
                    .append("&sname=").append("我的位置");
        }
        // Example: lat "39.9", lng "116.4", name "A B", type 65537 and no usable cached location
        // give the fixed prefix and sourceApplication, then
        // &dlat=39.9&dlon=116.4&dname=A%20B&dev=0&t=2.
        sb.append("&dlat=").append(lat)
                .append("&dlon=").append(lng)
                .append("&dname=").append(Uri.encode(name))
                .append("&dev=").append("0")
                .append("&t=").append(multiType);
        Uri uri = Uri.parse(sb.toString());
        // 将功能Scheme以URI的方式传入data
        it.setData(uri);
        try {
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "打开高德地图失败，请尝试其他地图！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Like the single-point jumpGaode, except the start is always lat1/lng1 under a fixed start
     * label, and the cached location is not read.
     */
    private static void jumpGaode(Activity context, int type, String lat1, String lng1, String lat2, String lng2, String name) {
        Statistics.INSTANCE.appExperienceEvent(context, "EXPERIENCE_NAV_GAODE");
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        it.setPackage(PACKAGE_NAME_GAODE);
        int multiType = 0;
        if (type == 65537) {
            multiType = 2;
        } else if (type == 65538) {
            multiType = 3;
        }
        StringBuffer sb = new StringBuffer("amapuri://route/plan/?");
        // Example: start "39.9","116.4", end "31.2","121.5" and any other type give
        // &slat=39.9&slon=116.4, the fixed sname, &dlat=31.2&dlon=121.5, the encoded dname,
        // &dev=0&t=0.
        sb.append("sourceApplication=").append("示例应用")
                .append("&slat=").append(lat1)
                .append("&slon=").append(lng1)
                .append("&sname=").append("起点")
                .append("&dlat=").append(lat2)
                .append("&dlon=").append(lng2)
                .append("&dname=").append(Uri.encode(name))
                .append("&dev=").append("0")
                .append("&t=").append(multiType);
        Uri uri = Uri.parse(sb.toString());
        // 将功能Scheme以URI的方式传入data
        it.setData(uri);
        try {
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "打开高德地图失败，请尝试其他地图！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a baidumap direction URI to the named point and starts an intent that carries only
     * this URI as its data.
     */
    private static void jumpBaidu(Activity context, String name, String lat, String lng, int type) {
        Statistics.INSTANCE.appExperienceEvent(context, "EXPERIENCE_NAV_BAIDU");
        Intent it = new Intent();
        StringBuffer sb = new StringBuffer("baidumap://map/direction?");
        // coord_type is always gcj02 whatever the input coordinates are.
        sb.append("destination=name:").append(Uri.encode(name))
                .append("|latlng:").append(lat).append(",").append(lng)
                .append("&coord_type=gcj02");
        sb.append("&mode=");
        if (type == 65537) {
            sb.append("walking");
        } else if (type == 65538) {
            sb.append("riding");
        } else {
            sb.append("driving");
        }
        sb.append("&src=").append(context.getPackageName());
        Uri uri = Uri.parse(sb.toString());
        // 将功能Scheme以URI的方式传入data
        it.setData(uri);
        try {
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "打开百度地图失败，请尝试其他地图！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Like the single-point jumpBaidu, plus origin=lat1,lng1 placed before the destination; the
     * origin has no name part.
     */
    private static void jumpBaidu(Activity context, String name, String lat1, String lng1, String lat2, String lng2, int type) {
        Statistics.INSTANCE.appExperienceEvent(context, "EXPERIENCE_NAV_BAIDU");
        Intent it = new Intent();
        StringBuffer sb = new StringBuffer("baidumap://map/direction?");
        sb.append("origin=")
                .append(lat1).append(",")
                .append(lng1);
        // This separator keeps origin and destination as two query parameters.
        sb.append("&");
        sb.append("destination=name:").append(Uri.encode(name))
                .append("|latlng:").append(lat2).append(",").append(lng2)
                .append("&coord_type=gcj02");
        sb.append("&mode=");
        if (type == 65537) {
            sb.append("walking");
        } else if (type == 65538) {
            sb.append("riding");
        } else {
            sb.append("driving");
        }
        sb.append("&src=").append(context.getPackageName());
        Uri uri = Uri.parse(sb.toString());
        // 将功能Scheme以URI的方式传入data
        it.setData(uri);
        try {
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "打开百度地图失败，请尝试其他地图！", Toast.LENGTH_LONG).show();
        }
    }
}
