/*
 * Static helpers for network callers. They map a request failure to a user-facing message,
 * AES-encrypt and decrypt payloads, and build a timestamp corrected by a stored clock offset. They
 * also show an error toast, skipping it when the same text is already on screen. The encrypt key
 * and the time offset are read from Network, which ResponseInvocationHandler fills after a session
 * update.
 */
package com.zendalia.qhzc.network.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.brilevel.bnfinance.security.AES;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.network.exception.InvalidRespCodeException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.adapter.rxjava.HttpException;

public class NetworkHelper {

    /**
     * Order matters: ConnectException and SocketTimeoutException are both IOExceptions, so they
     * must be tested before the IOException branch. InvalidRespCodeException passes its own
     * message through, HttpException adds the HTTP status code, and every other error gets the
     * generic network message.
     */
    public static String handlerRequestErrorIfNecessary(Context context, Throwable e){
        e.printStackTrace();
        if (e instanceof InvalidRespCodeException){
            return e.getMessage();
        } else if (e instanceof HttpException) {
            return "服务器返回了一个错误 " + ((HttpException) e).code();
        } else if (e instanceof ConnectException) {
            return "无法连接到服务器";
        } else if (e instanceof SocketTimeoutException){
            return "网络超时";
        } else if (e instanceof IOException){
            return "网络错误";
        } else {
            return "网络错误";
        }
    }

    /**
     * 加密
     *
     * @param data the origin message which should be encrypted
     * @return encrypted data (a Base64 String)
     */
    public static String encrypt(@NonNull String data) {
        String encrypted = null;
        try {
            // Any exception from AES.encrypt is swallowed and the method returns null, so callers
            // must check for null even though the result is not annotated.
            encrypted = AES.encrypt(data, Network.getAesKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;

    }


    /**
     * 解密
     *
     * @param data the encrypted data whose content should be Base64 string
     * @return the original message
     */
    @Nullable
    public static String decrypt(@NonNull String data, String aesKey) {
        String decrypted = null;
        try {
            // Unlike encrypt, the key is passed in by the caller rather than read from Network.
            decrypted = AES.decrypt(data, aesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    public static String computeTimeStamp(){
        long systemTime = System.currentTimeMillis();        // 系统时间
        // Example: a local clock of 1,000,000 ms and a stored offset of 5,000 ms give the string
        // "1005000"; a negative offset moves the stamp back.
        long systemTimeStamp = systemTime + Network.getTimeDiff();    // 系统时间校正后的时间
        return Long.toString(systemTimeStamp);
    }

    /**
     * Shared by every caller; it holds the message currently being shown, or null when a new
     * message may appear.
     */
    private static CharSequence sCurrentShowRequestErrorMessage;
    public static void defaultShowRequestErrorMessage(Context context, String err, Throwable throwable) {
        // TextUtils.equals compares contents, so an equal message from a different request also
        // counts as a repeat and is dropped.
        if (TextUtils.equals(err, sCurrentShowRequestErrorMessage)) {
            return;
        }
        sCurrentShowRequestErrorMessage = err;
        Toast.makeText(context, err, Toast.LENGTH_LONG).show();
        // A long toast shows for 3.5 s; after that the same message may show again.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The flag is cleared only if no other message has replaced it meanwhile, so a newer
            // message keeps its own 3.5 s window.
            if (TextUtils.equals(err, sCurrentShowRequestErrorMessage)) {
                sCurrentShowRequestErrorMessage = null;
            }
        }, 3500);
    }

}
