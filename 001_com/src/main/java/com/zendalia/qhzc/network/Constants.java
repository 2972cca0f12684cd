/*
 * Shared network constants: timeouts, upload limit, request codes, result codes and envelope keys.
 */
package com.zendalia.qhzc.network;

public class Constants {
    /**
     * 30 * 1000 evaluates to 30000, the same value as readTimeout.
     */
    public static final int connectTimeout = 30*1000;
    public static final int readTimeout = 30*1000;
    /**
     * 30 * 1024 * 1024 = 31,457,280, which fits in an int.
     */
    public static final int maxUploadSize = 30 * 1024 * 1024; // 30 MB
    /**
     * 60 * 60 * 24 * 365 = 31,536,000; leap days are not counted.
     */
    public static final int oneYearSeconds = 60*60*24*365; // sec
    public static final String sourceType = "02";
    public static final int requestCodeFirst = 111;
    public static final int requestCodeSecond = 112;
    public static final int invalidValue = -1;//无效值


    public interface ResultCode{
        String successCode = "000000";
        String userInvalid = "user.invalid";
        String decryptError = "decrypt.error";
        String loginSessionKeyEmpty = "login.session.key.empty";
        String sessionError = "session.error";
    }

    /**
     * These keys match the model, responseCode and responseMsg fields of SelfMessageModel.
     */
    public interface ParamKeys{
        String reqData = "reqData";
        String model = "model";
        String responseCode = "responseCode";
        String responseMsg = "responseMsg";
    }

    public interface NetworkTag {
        String httpTag = "bnhttp";
    }
}
