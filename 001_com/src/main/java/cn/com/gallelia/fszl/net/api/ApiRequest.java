package cn.com.gallelia.fszl.net.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.google.gson.Gson;
import com.zendalia.qhzc.network.Network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import cn.com.gallelia.fszl.net.ErrorResponseListener;
import cn.com.gallelia.fszl.net.NetResponse;
import cn.com.gallelia.fszl.net.ResponseListener;

/**
 * One call of the module's own HTTP layer: the request object is posted as JSON to the app
 * server's "fszl.<name>" endpoint, where the name is the request's class name without "Request" (or "Params")
 * (PersonalCenterRequest -> fszl.personalCenter). The answer is read as the type the response
 * listener is declared with; a raw listener gets the response class named after the request
 * (RentCarRequest -> response.RentCarResponse), else NetResponse.
 */
public class ApiRequest<T extends NetResponse> extends Request<T> {
    private static final Gson GSON = new Gson();
    private static RequestQueue queue;

    private final Object params;
    private final ResponseListener<T> listener;

    public ApiRequest(Object params, ResponseListener<T> listener, ErrorResponseListener errorListener) {
        super(Method.POST, Network.getBaseUrl() + "los/zuche-intf-fszl." + name(params), errorListener);
        this.params = params;
        this.listener = listener;
        // answers are never served again from the cache
        setShouldCache(false);
    }

    /** The queue all screens of the module send through (over HttpURLConnection, answers are not cached). */
    public static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    /** Cancels the calls tagged with this screen, if any was sent. */
    public static synchronized void cancelAll(Object tag) {
        if (queue != null) {
            queue.cancelAll(tag);
        }
    }

    private static String name(Object params) {
        String name = params.getClass().getSimpleName().replaceFirst("(Request|Params)$", "");
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return GSON.toJson(params).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, StandardCharsets.UTF_8);
            return Response.success((T) GSON.fromJson(json, answerType()), HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    private Type answerType() {
        Type type = listener.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        try {
            String name = name(params);
            return Class.forName(NetResponse.class.getPackage().getName() + ".response."
                    + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Response");
        } catch (ClassNotFoundException e) {
            return NetResponse.class;
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
