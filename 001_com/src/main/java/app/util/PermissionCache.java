/*
 * Keeps a set of permission names in SharedPreferences as a Gson JSON array, loaded into memory on
 * first use through the singleton. savePermission adds to the set and writes it back with commit.
 * getUngrantedPermissions checks which recorded permissions the system now reports as denied.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

/**
 * 缓存已获得的权限，保存在SharedPreferences中
 */
public class PermissionCache {
    public final String prefsName = "ldy_permission_common";
    private static PermissionCache instance;
    private PermissionCache() {
    }
    private Set<String> grantedPermissions;

    public static PermissionCache getInstance() {
        if (instance == null) {
            synchronized (PermissionCache.class) {
                if (instance == null) instance = new PermissionCache();
            }
        }
        return instance;
    }

    /**
     * Returns the cached set itself, not a copy, so changes made by the caller alter what
     * savePermission later persists.
     */
    public Set<String> getPermissions(Context context){
        if(grantedPermissions == null){
            grantedPermissions = loadPermissions(context);
        }
        return grantedPermissions;
    }



    /**
     * Yields permissions that were once recorded but are now denied, such as ones revoked in
     * system settings. The result is a new set and is empty when nothing was recorded.
     */
    public Set<String> getUngrantedPermissions(Context context){
        Set<String> permissions = getPermissions(context);
        HashSet<String> data = new HashSet<>();
        if(permissions.size() > 0){
            for (String permission:
                    permissions) {
                if(ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_DENIED){
                    data.add(permission);
                }
            }
        }
        return data;
    }



    private Set<String> loadPermissions(Context context){
        try{
            SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            String result = sp.getString("ldy_permisssions", null);
            // Missing or unparsable data yields an empty mutable set, so callers can add to the
            // result without a null check.
            if (result == null || result == "" || result == "{}") {
                return new HashSet<>();
            }else {
                Type listType = new TypeToken<Set<String>>() {}.getType();
                Gson gson = new Gson();
                return gson.fromJson(result,listType);
            }
        }catch (Exception e){
            return new HashSet<>();
        }
    }


    //储存成功权限,
    public void savePermission(Context context,String permission) {
        try{
            if(TextUtils.isEmpty(permission)){
                return;
            }
            if(grantedPermissions == null){
                grantedPermissions = loadPermissions(context);
            }
            grantedPermissions.add(permission);
            SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            Gson gson = new Gson();
            edit.putString("ldy_permisssions", gson.toJson(grantedPermissions));
            // commit writes synchronously on the calling thread. The in-memory set is already
            // updated even if the write fails, and failures are swallowed.
            edit.commit();
        }catch (Exception e){

        }
    }
}
