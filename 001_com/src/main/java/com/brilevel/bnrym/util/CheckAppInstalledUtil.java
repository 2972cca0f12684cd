/*
 * Opens another app when it is installed and otherwise sends the user to a web page. ifInstalled
 * asks isInstalled, which scans the output of the shell command pm list package -3. On a match it
 * calls openApp, which resolves the package's launcher activity and starts it; otherwise toH5
 * fires a view intent for the given URL. Every method is static, takes the Context to use, and
 * keeps no state between calls.
 */
package com.brilevel.bnrym.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

public class CheckAppInstalledUtil {

    public static void ifInstalled(Context context,String packageName,String imageUrl) {
        if (isInstalled(context,packageName)) {
            //true
            openApp(context,packageName);
        } else {
            //false
            toH5(context,imageUrl);
        }
    }
    /**
     * 检测app 是否安装
     *
     * @param context
     * @param packageName
     * @return true:existed false:not existed
     */
    public static boolean isInstalled(Context context, String packageName) {
        Process process = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            // The -3 option limits the list to third-party packages, so a preinstalled system app
            // is reported as not installed.
            process = runtime.exec("pm list package -3");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // pm prints each entry as package:<name>; substring(8) strips that eight-character
                // prefix so that equals can compare the bare package name.
                System.out.println("MainActivity.runCommand, line=" + line.substring(8,line.length()));
                if (packageName.equals(line.substring(8,line.length()))) {
                    return true;
                }
            }
        } catch (IOException e) {
            // A failure to start or read the command is only printed, and the method falls through
            // to false.
            System.out.println("MainActivity.runCommand,e=" + e);
        } finally {
            // Destroying the process in finally also stops pm when the loop returns early on the
            // first match.
            if (process != null) {
                process.destroy();
            }
        }

        return false;
    }

    public static void openApp(Context context,String packageName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An unknown package makes getPackageInfo throw, pi stays null, and the method returns
        // without starting anything.
        if (pi == null) return;
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);

        ResolveInfo resolveInfo;
        // Only launcher activities of this package are queried; the first result is used, and a
        // package without one starts nothing.
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
        Iterator i = apps.iterator();
        resolveInfo = i.hasNext() ? (ResolveInfo) i.next() : null;
        if (resolveInfo != null) {
            String pkgName = resolveInfo.activityInfo.packageName;
            String className = resolveInfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // An explicit ComponentName targets exactly the resolved activity instead of letting
            // the system choose.
            ComponentName cn = new ComponentName(pkgName, className);
            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }

    public static void toH5(Context context,String imageUrl){
        // A null or empty URL is ignored; otherwise ACTION_VIEW hands the parsed URI to whichever
        // app handles it, typically the browser.
        if(!TextUtils.isEmpty(imageUrl)){
            //h5地址
            Uri uri = Uri.parse(imageUrl);
            //跳转至浏览器
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }
}
