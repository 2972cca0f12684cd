/*
 * OkHttp interceptor that adds Accept and User-Agent headers to each request and copies an
 * EncryptedRequestBody's signature into the shths header. After the call, it wraps the response
 * body in a ResponseBodyWrapper that carries the response's shths header and the request body's
 * tag, so later stages can read both from the body. A helper can instead answer from a bundled
 * JSON asset named after the URL's last path segment.
 */
package com.zendalia.qhzc.network.session;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.qhzc.network.Network;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import org.apache.commons.io.IOUtils;

/**
 * 负责为每个请求增加会话header
 */
public class SessionHeaderInterceptor implements Interceptor {

    private static final String SESSION_HEADER = "shths";

    private Context appContext;

    public SessionHeaderInterceptor(Context context) {
        this.appContext = context.getApplicationContext();
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        try {


            Request request = chain.request();
            // The old User-Agent is removed first, so the request carries only the one from
            // Network.
            Request.Builder builder = request.newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader("Accept", "application/json; charset=UTF-8")
                    .addHeader("User-Agent", Network.getUserAgent());
            RequestBody reqBody = request.body();
            // Only an EncryptedRequestBody supplies a signature. Other bodies, or no body, pass
            // through without the header.
            if (reqBody instanceof EncryptedRequestBody) {
                String signature = ((EncryptedRequestBody) request.body()).signatureHeader;
                if (!TextUtils.isEmpty(signature)) {
                    builder.addHeader(SESSION_HEADER, signature);
                }
            }

            Response response = chain.proceed(builder.build());

            ResponseBody respBody = response.body();
            // The body is wrapped even when it is null, and the wrapper then reports a length of
            // 0.
            ResponseBodyWrapper wrapper = new ResponseBodyWrapper(respBody);
            String respSignature = response.header(SESSION_HEADER);
            if( !TextUtils.isEmpty(respSignature) ) {
                wrapper.signature = respSignature;
            }

            //如果请求带有tag, 传递回去
            if( reqBody instanceof EncryptedRequestBody ) {
                wrapper.tag = ((EncryptedRequestBody) reqBody).tag;
            }
            return response.newBuilder().body(wrapper).build();
        } catch (Exception e) {
            e.printStackTrace();
            // intercept may only throw IOException, so any other exception is wrapped in one
            // before it is rethrown.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    /**
     * 尝试加载URL中包含的文件名作为资源名称去加载Mock数据。例如请求URL为xxxx/xxxx/api 那么它将会去加载assets中mock_resp/api.json这个数据
     */
    private static Response loadMockResponse(Context context, Chain chain) throws IOException {
        Request request = chain.request();
        List<String> pathSegments = request.url().pathSegments();
        // For a URL ending in /user/login, this reads mock_resp/login.json from assets.
        String mockFile = "mock_resp/" + pathSegments.get(pathSegments.size()-1) + ".json";
        final Headers respHeaders = new Headers.Builder()
                .add("Content-Type", "application/json; charset=UTF-8")
                .build();
        try {
            // Reads the whole asset into memory so that its length is known for contentLength.
            byte[] buffer = IOUtils.toByteArray(context.getAssets().open(mockFile));
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            final long length = buffer.length;
            final BufferedSource source = Okio.buffer(Okio.source(bais));

            //仍然执行真实请求，但其结果被丢弃
            chain.proceed(request);

            ResponseBodyWrapper respBody = new ResponseBodyWrapper(new ResponseBody() {
                @Override public MediaType contentType() {
                    return MediaType.parse("application/json; charset=UTF-8");
                }
                @Override public long contentLength() {
                    return length;
                }
                @Override public BufferedSource source() {
                    return source;
                }
            });
            respBody.mock = true;
            // The fake response always has code 200 and only a JSON Content-Type header, and its
            // body's mock flag is set.
            return new Response.Builder()
                    .code(200)
                    .request(request)
                    .headers(respHeaders)
                    .protocol(Protocol.HTTP_1_1)
                    .body(respBody)
                    .build();
        } catch ( IOException e ) {
            // A missing asset, or an IOException from the real call, gives null rather than an
            // error.
            return null;
        }


    }
}
