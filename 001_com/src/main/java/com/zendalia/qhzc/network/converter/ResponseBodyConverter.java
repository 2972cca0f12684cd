/*
 * Turns a response body into the declared type after checking it. When the body is this package's
 * ResponseBodyWrapper, reached by unwrapping Retrofit's exception-catching wrapper, its bytes must
 * match the MD5 signature unless it is a mock, the responseCode must be a passing code, and a
 * string model is decrypted and put back as JSON. Gson then maps the resulting tree, and an
 * InMessage result receives the request tag and the final JSON text. Failures surface as
 * ApiException, AesKeyException or InvalidRespCodeException; session error codes and failed
 * decryption log the user out, and the body is closed on every path.
 */
package com.zendalia.qhzc.network.converter;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.network.session.AesKeyHolder;
import com.zendalia.qhzc.network.session.ResponseBodyWrapper;
import com.zendalia.qhzc.network.exception.AesKeyException;
import com.zendalia.qhzc.network.exception.ApiException;
import com.zendalia.qhzc.network.exception.InvalidRespCodeException;
import com.zendalia.qhzc.utils.AndroidUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * response body converter
 *
 * @param <T> type
 */
final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;

    ResponseBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        T result = null;
        try {

            // Retrofit wraps the body in its own class, so the private delegate field is read by
            // reflection to reach the ResponseBodyWrapper with its signature, mock flag and tag;
            // if the field cannot be read, the outer body is kept and all wrapper checks below are
            // skipped.
            ResponseBody resBodyWrapper = value;
            //如果设置的拦截器再次作用中进行了包装，这边需要对其拆包；
            if ("ExceptionCatchingResponseBody".equals(resBodyWrapper.getClass().getSimpleName())) {
                resBodyWrapper = (ResponseBody)AndroidUtils.getField(value,"delegate");
                if (null == resBodyWrapper) {
                    resBodyWrapper = value;
                }
            }

            final JsonParser jsonParser = new JsonParser();
            // The bytes are read once from the outer body and feed both the signature check and
            // the parse.
            final byte[] bytes = value.bytes();
            final JsonElement jsonElement = jsonParser.parse(new InputStreamReader(new ByteArrayInputStream(bytes), "UTF-8"));

            if (resBodyWrapper instanceof ResponseBodyWrapper) {
                // The signature is checked before the response code is read, so a body that fails
                // it throws ApiException even when it carries an error code.
                if (!((ResponseBodyWrapper) resBodyWrapper).mock && !AndroidUtils.checkMD5(bytes, ((ResponseBodyWrapper) resBodyWrapper).signature)) {
                    throw new ApiException("连接服务器出错.");
                }
                if (jsonElement instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) jsonElement;
                    final JsonElement model = jsonObject.get("model");

                    // Runs before decryption, so an error thrown here carries the still-encrypted
                    // model in its jsonStr.
                    checkResponseCode(jsonObject, (ResponseBodyWrapper) resBodyWrapper);

                    if (model instanceof JsonPrimitive && ((JsonPrimitive) model).isString()) {
                        // A key attached to the request as an AesKeyHolder tag takes precedence;
                        // otherwise the current session key from Network is used.
                        final String aesKey = ((ResponseBodyWrapper) resBodyWrapper).tag instanceof AesKeyHolder ?
                                ((AesKeyHolder) ((ResponseBodyWrapper) resBodyWrapper).tag).value : Network.getToken();
                        final String plainText = com.zendalia.qhzc.network.session.NetworkErrors.decrypt(model.getAsString(), aesKey);
                        if (plainText == null) {
                            // A model that cannot be decrypted ends the session before the
                            // exception is thrown.
                            Network.logout();
                            throw new AesKeyException("数据解析错误.");
                        }
                        JsonElement plainJson = jsonParser.parse(plainText);
                        jsonObject.remove("model");
                        jsonObject.add("model", plainJson);
                    }
                }
            }
            result = adapter.fromJsonTree(jsonElement);

            // jsonStr here holds the decrypted model, because the tree was edited in place above.
            if (result instanceof InMessage && resBodyWrapper instanceof ResponseBodyWrapper) {
                ((InMessage) result).arg = ((ResponseBodyWrapper) resBodyWrapper).tag;
                ((InMessage) result).jsonStr = jsonElement.toString();
            }
        } finally {
            if (value != null) {
                value.close();
            }
        }
        return result;
    }

    /**
     * 判断返回值是否是000000
     *
     * @param jsonObject
     * @throws InvalidRespCodeException
     */
    @SuppressWarnings("rawtypes")
    static void checkResponseCode(JsonObject jsonObject, ResponseBodyWrapper mockBody) throws InvalidRespCodeException {
        // A body without a responseCode passes unchecked.
        final JsonElement responseCode = jsonObject.get("responseCode");
        if (responseCode == null) {
            return;
        }
        String code = responseCode.getAsString();
        // "000000" and "user.invalid" both pass; any other code throws, so
        // {"responseCode":"E1","responseMsg":"x"} yields an InvalidRespCodeException whose
        // InMessage has code E1 and message x.
        if (TextUtils.equals("000000", code) || TextUtils.equals("user.invalid", code)) {
            return;
        }
        InMessage inMessage = new InMessage();
        inMessage.responseCode = code;
        JsonElement element2 = jsonObject.get("responseMsg");
        if (element2 != null) {
            String msg = element2.getAsString();
            inMessage.responseMsg = msg;
        }

        inMessage.arg = mockBody.tag;
        inMessage.jsonStr = jsonObject.toString();

        // These two codes also clear the token, userId and all cookies before the exception is
        // thrown.
        if (TextUtils.equals("decrypt.error", code) || TextUtils.equals("session.error", code)) {
            //这说明session有问题了，我们不应该再继续使用当前的session
            Network.logout();
        }

        throw new InvalidRespCodeException(inMessage);
    }
}
