/*
 * Plugs Gson into Retrofit: for each declared type it looks up a Gson TypeAdapter and wraps it in
 * this package's request or response converter, marking a request body for encryption when its
 * parameter carries @Encrypt.
 */
package com.zendalia.qhzc.network.converter;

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
 * Gson converter
 */
public final class GsonConverterFactory extends Converter.Factory {

    /**
     * Uses a Gson with default settings; Network passes its own instance through create instead.
     */
    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    /**
     * A null Gson fails here, at construction, rather than on the first request.
     */
    private GsonConverterFactory(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new ResponseBodyConverter<>(adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        boolean encrypt = false;
        // Only the parameter's own annotations are scanned, not the method annotations; an
        // @Encrypt anywhere in that array turns encryption on.
        for (Annotation annotation : parameterAnnotations) {
            if (annotation instanceof Encrypt) {
                encrypt = true;
            }
        }
        return new RequestBodyConverter<>(gson, adapter, encrypt);
    }
}
