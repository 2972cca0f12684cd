package cn.com.gallelia.fszl.helper;

/**
 * Result of a CacheHelper call: exactly one of the two methods runs.
 */
public interface FszlCallback<T> {

    void onSuccess(T data);

    void onFailure(String error);
}
