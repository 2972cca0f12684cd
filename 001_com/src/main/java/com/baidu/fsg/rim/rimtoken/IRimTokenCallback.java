package com.baidu.fsg.rim.rimtoken;

/**
 * errcode 0 means data is a HashMap of the response's JSON fields; otherwise data is the error
 * message.
 */
public interface IRimTokenCallback {

    /**
     * 获取风控信息的回调
     *
     * @param errcode
     * @param data
     */
    void onResult(int errcode, Object data);
}
