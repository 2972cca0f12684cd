/*
 * Abstract success and error handler that records, at construction, the type argument its subclass
 * supplies, and exposes it through getType().
 */
package zendalia.com.qhzc.auth.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 *  网络请求回调对象.
 */

public abstract class NetworkCallback<T> {
    private Type mType;

    public NetworkCallback() {
        mType = getSuperclassTypeParameter(getClass());
    }

    public abstract void onResponse(T response);

    public abstract void onErrorResponse(String errorCode, String errorMsg);

    /**
     * For new NetworkCallback<Foo>(){} the generic superclass is NetworkCallback<Foo>, so Foo is
     * returned. A subclass whose direct superclass is not parameterized gets null.
     */
    private static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            return null;
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return parameterized.getActualTypeArguments()[0];
    }

    public Type getType() {
        return mType;
    }
}
