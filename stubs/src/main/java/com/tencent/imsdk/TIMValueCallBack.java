/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served): the answer to a call that
 * returns a value.
 */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T value);
}
