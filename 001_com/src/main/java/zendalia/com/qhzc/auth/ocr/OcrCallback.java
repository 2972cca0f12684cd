package zendalia.com.qhzc.auth.ocr;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Create as an anonymous subclass with a concrete type, e.g. new OcrCallback<IdcardResult>()
 * {...}, so the result type can be read at construction.
 */
public abstract class OcrCallback<T> {

    private Type resultType = resolveResultType(getClass());

    /**
     * Reads the first type argument of the direct superclass only. Returns null when that
     * superclass is raw OcrCallback.
     */
    private static Type resolveResultType(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            return null;
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return parameterized.getActualTypeArguments()[0];
    }

    public Type getResultType() {
        return resultType;
    }

    /**
     * 识别成功回调
     *
     * @param result 识别结果（对应实体）
     */
    protected abstract void onSuccess(T result);

    /**
     * 识别失败回调
     *
     * @param error 错误信息，可通过 ret_code 判断具体错误：
     *              {@link OcrClient2#ERROR_PARAM OcrClient2#ERROR_PARAM} 参数异常,
     *              {@link OcrClient2#ERROR_NETWORK OcrClient2#ERROR_NETWORK} 网络异常,
     *              {@link OcrClient2#ERROR_RESPONSE OcrClient2#ERROR_RESPONSE} 返回值异常,
     *              {@link OcrClient2#ERROR_PARSE_CARD OcrClient2#ERROR_PARSE_CARD} 解析结果为空,
     *              {@link OcrClient2#ERROR_PARSE_JSON OcrClient2#ERROR_PARSE_JSON} 解析失败,
     *              {@link OcrClient2#ERROR_UNKNOWN OcrClient2#ERROR_UNKNOWN} 未知异常,
     * @see OcrError
     */
    protected abstract void onFailure(OcrError error);
}
