package cn.com.gallelia.fszl.helper;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import cn.com.gallelia.fszl.net.ErrorResponseListener;
import cn.com.gallelia.fszl.net.NetResponse;
import cn.com.gallelia.fszl.net.ResponseListener;
import cn.com.gallelia.fszl.net.api.ApiRequest;
import cn.com.gallelia.fszl.net.request.InvoiceDetailRequest;
import cn.com.gallelia.fszl.net.response.InvoiceDetailResponse;
import cn.com.gallelia.fszl.util.PrefsCache;

/**
 * Keeps the member's number where the fszl screens read it (AppUtils2.getMemberNo).
 */
public class CacheHelper {

    public static void saveUserNo(Context context, String userNo, FszlCallback<String> callback) {
        if (PrefsCache.saveString(context, "memberNo", userNo)) {
            callback.onSuccess(userNo);
        } else {
            callback.onFailure("保存失败");
        }
    }

    /** Keeps a bean (e.g. the order's verified pay info) as JSON under its class's name. */
    public static boolean saveBean(Context context, Object bean) {
        return PrefsCache.saveString(context, bean.getClass().getName(), new Gson().toJson(bean));
    }

    /** Forgets the member's number (on log-out). */
    public static void clear(Context context) {
        PrefsCache.removeKey(context, "memberNo");
    }

    /**
     * Sends a request of the module's HTTP layer; the answer is read as the type the callback is
     * declared with (new FszlCallback<InvoiceRecordResponse>() {...}). A failed call hands on the
     * server's message, an unanswered one a network message.
     */
    public static <T extends NetResponse> void execute(Context context, Object request, FszlCallback<T> callback) {
        Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        ResponseListener<T> listener = new ResponseListener<T>(context, false, false) {
            @Override
            public void onResponse(T response) {
                if (response != null && response.isSuccess()) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(response == null ? "请求失败" : response.getMsg());
                }
            }
        };
        ErrorResponseListener errorListener = new ErrorResponseListener(context) {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure("网络异常，请稍后重试");
            }
        };
        ApiRequest.queue(context).add(new ApiRequest<T>(request, listener, errorListener) {
            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    T answer = new Gson().fromJson(new String(response.data, StandardCharsets.UTF_8), type);
                    return Response.success(answer, HttpHeaderParser.parseCacheHeaders(response));
                } catch (RuntimeException e) {
                    return Response.error(new VolleyError(e));
                }
            }
        });
    }

    /** The orders one invoice record covers (an InvoiceDetailRequest). */
    public static void getInvoiceDetail(Context context, InvoiceDetailRequest request, FszlCallback<InvoiceDetailResponse> callback) {
        execute(context, request, callback);
    }
}
