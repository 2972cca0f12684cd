/*
 * Static helpers for network sessions. They map failures to user-facing messages, encrypt and
 * decrypt text with AES, build server-adjusted timestamps and show error toasts.
 */
package com.zendalia.qhzc.network.session;

import android.content.Context;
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

/**
 * 解释网络错误
 */
public class NetworkErrors {

    private static CharSequence ignoredMessage;

    public static String getErrorMessage(Context context, Throwable t) {
        t.printStackTrace();
        // Checked first, so its own message is shown as it is.
        if( t instanceof InvalidRespCodeException ) {
            return t.getMessage();
        }
        if ( t instanceof HttpException ) {
            return "服务器返回了一个错误 " + ((HttpException) t).code();
        } else if ( t instanceof ConnectException ) {
            return "无法连接到服务器";
        } else if ( t instanceof SocketTimeoutException ) {
            return "网络超时";
        } else if ( t instanceof IOException ) {
            return "网络错误";
        } else {
            return "网络错误";
        }
    }

    public static String encrypt(@NonNull String content) {
        try {
            // The current session token serves as the AES key. Any failure returns null instead of
            // throwing.
            String token = Network.getToken();
            return AES.encrypt(content, token);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Nullable
    public static String decrypt(@NonNull String encryptedContent, String token) {
        try {
            return AES.decrypt(encryptedContent, token);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成时间戳（本地时间加上与服务器的时间差）
     */
    public static String generateTimestamp() {
        final long currentTime = System.currentTimeMillis();
        // Adds the offset stored by the last key update. For example, a local time of 9500 with an
        // offset of 600 gives "10100".
        final long timestamp = currentTime + Network.getSessionTime();
        return Long.toString(timestamp);
    }

    public static void showErrorToast(Context context, String errorMessage, Throwable error) {
        // A message equal to ignoredMessage is not shown.
        if( TextUtils.equals(errorMessage, ignoredMessage) ) {
            return;
        }
        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
    }
}
