/*
 * Turns an outgoing request object into a BNRequestBody. The value is serialized to a Gson JSON
 * tree, and its "reqData" member may be replaced by an encrypted string. The tree is then written
 * as UTF-8 bytes, and the MD5 of those bytes is stored beside them. The factory sets the
 * encryption flag when the parameter carries an Encrypt annotation.
 */
package com.zendalia.qhzc.network.convert;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonWriter;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.utils.BNRequestBody;
import com.zendalia.qhzc.network.utils.NetworkHelper;
import com.zendalia.qhzc.utils.AndroidUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

final class BNRequestBodyConverter<T> implements Converter<T, RequestBody> {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private final Gson gson;
	private final TypeAdapter<T> adapter;
    /**
     * Set by the factory when the parameter carries Encrypt; when false, reqData is sent as plain
     * JSON.
     */
    private final boolean needEncryptReqData;

	BNRequestBodyConverter(Gson gson, TypeAdapter<T> adapter, boolean needEncryptReqData) {
		this.gson = gson;
		this.adapter = adapter;
        this.needEncryptReqData = needEncryptReqData;
	}

	@Override
	public RequestBody convert(T value) throws IOException {
        BNRequestBody body = new BNRequestBody();
        JsonElement jsonElement = adapter.toJsonTree(value);
        // The arg of an OutMessage is copied onto the body; for any other value type it is left
        // unset.
        if (value instanceof OutMessage) {
            body.arg = ((OutMessage) value).arg;
        }

        // Requires the serialized value to be a JSON object. This is the same tree as jsonElement,
        // so the edits below change what gets written.
        JsonObject jsonObject = (JsonObject) jsonElement;
        if (needEncryptReqData) {
            // request data
            JsonElement item = jsonObject.get("reqData");

            if (reqDataCanEncrypt(item)) {
                // A null result from encrypt is sent as an empty string, so {"reqData":{"a":1}}
                // becomes either {"reqData":"<ciphertext>"} or {"reqData":""}.
                String value2 = NetworkHelper.encrypt(item.toString());
                jsonObject.remove("reqData");
                jsonObject.add("reqData", new JsonPrimitive(value2 != null ? value2 : ""));
            }
        }
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        Streams.write(jsonElement, jsonWriter);
        jsonWriter.close();
        body.content = buffer.readByteString();
        // The digest covers exactly the bytes in content, so it can only be computed after the
        // tree has been written.
        body.md5 = AndroidUtils.MD5(body.content.toByteArray());

        return body;
    }

    /**
     * Absent reqData, an empty string and an empty object are skipped; any other value is
     * encrypted, including arrays and JSON null. For example "" gives false and "abc" gives true.
     */
    private static boolean reqDataCanEncrypt(JsonElement el) {
        if (el == null) return false;
        if (el instanceof JsonPrimitive) {
            return ((JsonPrimitive) el).getAsString().length() != 0;
        }
        if (el instanceof JsonObject) {
            return ((JsonObject) el).entrySet().size() != 0;
        }
        return true;
    }
}
