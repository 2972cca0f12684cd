package com.zendalia.qhzc.network.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.zendalia.qhzc.network.annotation.Encrypt;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter factory built on Gson. Requests get an MD5 and optional reqData encryption;
 * responses are checked and decrypted.
 */
public final class BNConverterFactory extends Converter.Factory {
    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static BNConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static BNConverterFactory create(Gson gson) {
        return new BNConverterFactory(gson);
    }

    private final Gson gson;

    private BNConverterFactory(Gson gson) {
        // Fails when the factory is created rather than on the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
															Retrofit retrofit) {
		// Every response type goes through BNResponseBodyConverter.
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new BNResponseBodyConverter<>(adapter);
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
														  Annotation[] methodAnnotations, Retrofit retrofit) {
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));

        // The body is encrypted only when the parameter carries @Encrypt, wherever it sits among
        // the other annotations.
        boolean needEncryptReqData = false;
        for (Annotation annotation: parameterAnnotations) {
            if (annotation instanceof Encrypt) {
                needEncryptReqData = true;
            }
        }

		return new BNRequestBodyConverter<>(gson, adapter, needEncryptReqData);
	}
}
