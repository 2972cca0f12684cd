/*
 * Abstract success/failure callback that captures, when constructed, the concrete type argument
 * given by its subclass and exposes it through getType.
 */
package zendalia.com.qhzc.auth.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResultCallback<T> {


    private Type type;

    public ResultCallback(){
        type = resolveTypeArgument(getClass());
    }

    /**
     * For new ResultCallback<String>(){...}, the anonymous subclass's generic superclass is
     * ResultCallback<String>, so String is returned. A subclass that extends the raw type has a
     * plain Class as its superclass and gets null.
     */
    private static Type resolveTypeArgument(Class<?> subClass){
        Type genericSuperclass = subClass.getGenericSuperclass();
        if(genericSuperclass instanceof Class){
            return null;
        }
        Type type =((ParameterizedType)genericSuperclass).getActualTypeArguments()[0];
        return type;
    }

    public Type getType() {
        return type;
    }
    public abstract void onSuccess(T response);
    public abstract void onFailure(String errorCode,String errorMessage);
}
