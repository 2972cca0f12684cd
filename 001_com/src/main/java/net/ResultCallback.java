/*
 * Generic callback that delivers either a typed result or a failure code with its message.
 */
package net;

/**
 * 结果回调接口
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(String code, String failureInfo);
}
