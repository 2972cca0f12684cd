/*
 * Ignores successful results and writes each failure's code and message to the Android error log
 * under a fixed tag.
 */
package net;

import android.util.Log;

/**
 * 回调日志
 */
public class LoggingResultCallback<T> implements ResultCallback<T> {

    @Override
    public void onSuccess(T result) {

    }

    @Override
    public void onFailure(String code, String failureInfo) {
        Log.e("ResultCallBack","code: " + code + ", failure info: " + failureInfo);
    }
}
