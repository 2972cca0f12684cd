/*
 * Remembers, in SharedPreferences, each permission the app has asked the user for, and reports
 * which of those are still denied. The set is read once from a JSON string and cached in the
 * singleton, then added to and written back whole on each save. getDenyPermissionList checks each
 * remembered permission against the live grant state, so the stored set records only what was
 * asked, not what was answered.
 */
package qhzc.zendalia.com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.Set;

/**
 * 权限相关的SP存储判断
 */

public class PermissionSPhelper {
    /**
     * Preferences file name. Reads and writes must both use this file and the ldy_permisssions
     * key, or the set will not carry over between launches.
     */
    public final String LDY_PERMISSION_COMMON = "ldy_permission_common";
    private static PermissionSPhelper mInstance;
    /**
     * Cached set, null until the first read or save. Once loaded, saves add to it and rewrite the
     * whole set.
     */
    private Set<String> permisions;
    private PermissionSPhelper(){
    }
    public static PermissionSPhelper getInstance(){
        if (mInstance == null){
            synchronized (ChargePayUtil.class){
                if (mInstance== null){
                    mInstance = new PermissionSPhelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取已经弹出过询问框的权限集合
     * @param context
     * @return
     */
    public Set<String> getPermissionList(Context context){
        // Returns the cached set itself, not a copy, so anything added to it also goes into later
        // saves.
        if (permisions == null){
            permisions = getPermissFromSp(context);
        }
        return permisions;
    }

    /**
     * 取得被拒绝的
     * @return
     */
    public Set<String> getDenyPermissionList(Context context){
        // For a remembered set of CAMERA and CALL_PHONE with only CAMERA granted, the result is
        // just CALL_PHONE. An empty remembered set gives an empty result.
        Set<String> mset = getPermissionList(context);
        Set<String> realMset = new HashSet<>();
        if (mset.size()>0){
            for (String permision : mset){
                if (ContextCompat.checkSelfPermission(context,permision) == PackageManager.PERMISSION_DENIED){
                    realMset.add(permision);
                }
            }
        }
        return realMset;
    }

    /**
     * 从shareprefrence里获取权限列表
     * @param context
     * @return
     */
    private Set<String> getPermissFromSp (Context context){
        try{
            SharedPreferences sharedPreferences = context.getSharedPreferences(LDY_PERMISSION_COMMON, Context.MODE_PRIVATE);
            String sol = sharedPreferences.getString("ldy_permisssions", null);
            Set<String> permissionSet;
            if (sol==null ||sol== "" || sol== "{}"){
                permissionSet = new HashSet<>();
            }else {
                // Gson turns a JSON array of permission names into the Set. Any parse failure is
                // caught below and yields an empty set.
                permissionSet = new Gson().fromJson(sol,new TypeToken<Set<String>>(){}.getType());
            }
            return permissionSet;
        }
        catch (Exception e){
            return  new HashSet<String>();
        }
    }

    /**
     * 保存请求的权限
     * @param context
     * @param permission
     */
    public void savePermission(Context context,String permission ){
        try{
            // Null or empty names are ignored, so they never enter the stored set.
            if (TextUtils.isEmpty(permission)){
                return ;
            }
            if (permisions == null){
                permisions = getPermissFromSp(context);
            }
            // The set drops duplicates, so saving the same permission twice leaves one entry,
            // although the set is still written again.
            permisions.add(permission);
            SharedPreferences sharedPreferences = context.getSharedPreferences(LDY_PERMISSION_COMMON, Context.MODE_PRIVATE);
            SharedPreferences.Editor editer = sharedPreferences.edit();
            String permisionsToJson = new Gson().toJson(permisions);
            editer.putString("ldy_permisssions", permisionsToJson);
            // commit writes synchronously on the calling thread. Any exception is swallowed, and
            // the in-memory set keeps the new entry either way.
            editer.commit();
        } catch (Exception e){

        }
    }

}
