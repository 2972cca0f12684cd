package cn.com.gallelia.fszl.net;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.com.gallelia.fszl.util.ToastHelper;

/**
 * A call of the module's own HTTP layer that got no answer (no network, timeout, server error):
 * tells the user; subclasses add their own handling after super.
 */
public class ErrorResponseListener implements Response.ErrorListener {
    protected final Context context;

    public ErrorResponseListener(Context context) {
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastHelper.showToast(context, "网络异常，请稍后重试");
    }
}
