/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served): the answer to a call.
 */
package com.tencent.imsdk;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
