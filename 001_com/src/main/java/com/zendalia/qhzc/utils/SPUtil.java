/*
 * Wraps one private SharedPreferences file: each put writes a single key, and each get returns the
 * stored value or the given default when the key is absent.
 */
package com.zendalia.qhzc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values of the app (the user's picture address, the last media volume) kept in one
 * preferences file.
 */
public class SPUtil {
    private static final String FILE_NAME = "qhzc_sp";
    private final SharedPreferences sp;

    public SPUtil(Context context) {
        // The application context keeps this object from holding on to an Activity.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply commits to disk in the background; a get right after already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }
}
