/*
 * Turns an HTTP response body into the target type. The whole body is read once and parsed as
 * JSON. When the underlying body is a BNResponseBody, the bytes are checked against its MD5 and
 * the JSON is screened for a failing responseCode. If its "model" member is a string, that string
 * is decrypted with an AES key and replaced by the parsed plaintext. The result is bound through
 * the Gson adapter, and InMessage results receive the request arg and the final JSON text; some
 * failures clear the session before throwing.
 */
package com.zendalia.qhzc.network.convert;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.network.exception.AesKeyException;
import com.zendalia.qhzc.network.exception.ApiException;
import com.zendalia.qhzc.network.exception.InvalidRespCodeException;
import com.zendalia.qhzc.network.utils.AesKeyArg;
import com.zendalia.qhzc.network.utils.BNResponseBody;
import com.zendalia.qhzc.network.utils.NetworkHelper;
import com.zendalia.qhzc.utils.AndroidUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class BNResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;

    BNResponseBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            ResponseBody bodyWrapper = value;
            // Retrofit may wrap the body in ExceptionCatchingResponseBody, so its delegate field
            // is read by reflection to reach the BNResponseBody underneath. The bytes are still
            // read from the outer body.
            if (value.getClass().getSimpleName().equals("ExceptionCatchingResponseBody")) {
                ResponseBody b = (ResponseBody)AndroidUtils.getField(value,"delegate");
                if (b != null) {
                    bodyWrapper = b;
                }
            }

            JsonParser jsonParser = new JsonParser();
            // 处理数据
            byte[] responseBytes = value.bytes();
            JsonElement jsonElement = jsonParser.parse(new InputStreamReader(new ByteArrayInputStream(responseBytes), "UTF-8"));
            // Bodies of any other type skip verification and decryption and are bound as plain
            // JSON.
            if (bodyWrapper instanceof BNResponseBody) {
                if (!((BNResponseBody) bodyWrapper).isMock) {
                    // Mock bodies skip the MD5 check but are still screened and decrypted.
                    if (!AndroidUtils.checkMD5(responseBytes, ((BNResponseBody) bodyWrapper).rspMd5)) {
                        // 数据校验失败
                        throw new ApiException("连接服务器出错.");
                    }
                }
                // 解密
                if (jsonElement instanceof JsonObject) {
                    JsonObject model = (JsonObject) jsonElement;
                    JsonElement modelJsonElement = model.get("model");
                    /**
                     * <pre>
                     * 错误响应
                     * {
                     *      "responseCode": "xxxxxx",
                     *      "responseMsg": "错误描述"
                     * }
                     * </pre>
                     */
                    throwIfRespInvalid(model, (BNResponseBody) bodyWrapper);
                    // Only a string model is decrypted; an object model or a missing one is left
                    // as it is.
                    if (modelJsonElement instanceof JsonPrimitive && ((JsonPrimitive) modelJsonElement).isString()) {
                        String aesKey = "";
                        // The key comes from an AesKeyArg attached to the body when there is one,
                        // otherwise from the shared Network key.
                        if (((BNResponseBody) bodyWrapper).arg instanceof AesKeyArg) {
                            aesKey = ((AesKeyArg) ((BNResponseBody) bodyWrapper).arg).aesKey;
                        } else {
                            aesKey = Network.getAesKey();
                        }
                        String value2 = NetworkHelper.decrypt(modelJsonElement.getAsString(), aesKey);
                        // A null decrypt result clears the session before AesKeyException is
                        // thrown.
                        if (value2 == null) {
                            // 当出现这个错误时，会强制退出
                            Network.clearSession();
                            throw new AesKeyException("数据解析错误.");
                        }

                        // The decrypted text must itself be JSON. It replaces the encrypted
                        // string, so {"model":"<cipher>"} becomes {"model":{...}}.
                        JsonElement modelJsonObject = jsonParser.parse(value2);
                        ((JsonObject) jsonElement).remove("model");
                        ((JsonObject) jsonElement).add("model", modelJsonObject);
                    }
                }
            }
            T model = adapter.fromJsonTree(jsonElement);
            // jsonStr holds the tree after decryption, not the raw response text.
            if (model instanceof InMessage && bodyWrapper instanceof BNResponseBody) {
                ((InMessage) model).arg = ((BNResponseBody) bodyWrapper).arg;
                ((InMessage) model).jsonStr = jsonElement.toString();
            }
            return model;
        } finally {
            // The outer body is closed even when verification, decryption or binding throws.
            if (value != null) {
                value.close();
            }
        }
    }

    /**
     * 检验code
     */
    public static void throwIfRespInvalid(JsonObject model, BNResponseBody bodyWrapper) throws InvalidRespCodeException {
        // A response without responseCode is treated as valid.
        JsonElement respJsonElement = model.get("responseCode");
        if (respJsonElement == null) {
            return;
        }
        String respCode = respJsonElement.getAsString();
        // "000000" and "user.invalid" both pass; any other code, such as "E1", ends in an
        // InvalidRespCodeException.
        if ("000000".equals(respCode) || "user.invalid".equals(respCode)) {
            // 成功
            return;
        }

        // The exception carries an InMessage holding the code, the optional message, the arg and
        // the JSON text.
        InMessage responseModel = new InMessage();
        responseModel.responseCode = respCode;
        JsonElement responseMsgElement = model.get("responseMsg");
        if (responseMsgElement != null) {
            responseModel.responseMsg = responseMsgElement.getAsString();
        }
        responseModel.arg = bodyWrapper.arg;
        responseModel.jsonStr = model.toString();

        // For example {"responseCode":"session.error"} clears the session and then throws.
        if ("decrypt.error".equals(respCode) || "session.error".equals(respCode)) {
            // 当出现这个错误时，会强制退出
            Network.clearSession();
        }
        throw new InvalidRespCodeException(responseModel);
    }
}
