/*
 * Turns an outgoing Retrofit body into an EncryptedRequestBody. The value is serialized to a JSON
 * tree, its reqData member is optionally replaced by ciphertext, the tree is written out as UTF-8
 * bytes, and an MD5 of those exact bytes becomes the signature. An OutMessage's arg rides along as
 * the body's tag.
 */
package com.zendalia.qhzc.network.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonWriter;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.session.EncryptedRequestBody;
import com.zendalia.qhzc.utils.AndroidUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

/**
 * Gson requestbody converter
 *
 * @param <T> type
 */
final class RequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final TypeAdapter<T> adapter;
    private final Gson gson;
    private final boolean encrypt;

    RequestBodyConverter(Gson gson, TypeAdapter<T> adapter, boolean encrypt) {
        this.gson = gson;
        this.adapter = adapter;
        this.encrypt = encrypt;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        EncryptedRequestBody requestBody = new EncryptedRequestBody();

        JsonElement jsonElement = adapter.toJsonTree(value);

        if (value instanceof OutMessage) {
            requestBody.tag = ((OutMessage) value).arg;
        }

        // The value has to serialize to a JSON object; any other tree, such as an array, fails
        // this cast with ClassCastException.
        JsonObject json = (JsonObject) jsonElement;

        if (encrypt) {
            JsonElement reqData = json.get("reqData");
            if (hasContent(reqData)) {
                // The JSON text of reqData is encrypted, so {"reqData":{"a":1}} becomes
                // {"reqData":"<ciphertext>"}; json is the same object as jsonElement, so this edit
                // is what gets written below.
                final String cipherText = com.zendalia.qhzc.network.session.NetworkErrors.encrypt(reqData.toString());
                if (cipherText == null) {
                    // A failed encryption aborts the call instead of sending the data in plain
                    // form.
                    throw new IOException("Unable to encrypt request data");
                }
                json.remove("reqData");
                json.add("reqData", new JsonPrimitive(cipherText == null ? "" : cipherText));
            }
        }

        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        Streams.write(jsonElement, jsonWriter);
        jsonWriter.close();

        requestBody.content = buffer.readByteString();
        // The hash covers the final bytes, so it has to come after both encryption and
        // serialization.
        requestBody.signatureHeader = AndroidUtils.MD5(requestBody.content.toByteArray());

        return requestBody;
    }

    /**
     * Returns false for a missing member, an empty string or an empty object, so {"reqData":{}} or
     * {"reqData":""} is sent as is; arrays and numbers count as content.
     */
    private static boolean hasContent(JsonElement element) {
        if (element == null) {
            return false;
        }
        if (element instanceof JsonPrimitive && element.getAsString().length() == 0) {
            return false;
        }
        if (element instanceof JsonObject && ((JsonObject) element).entrySet().size() == 0) {
            return false;
        }
        return true;
    }
}
