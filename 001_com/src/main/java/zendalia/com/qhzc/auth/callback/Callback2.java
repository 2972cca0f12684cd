/*
 * Generic listener that receives either a typed success value or a FaceException on error.
 */
package zendalia.com.qhzc.auth.callback;

import zendalia.com.qhzc.auth.exception.FaceException;

public interface Callback2<T> {
    void onSuccess(T response);
    void onError(FaceException faceException);
}
