package cn.com.gallelia.fszl.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;

import cn.com.gallelia.fszl.activity.BaseActivity;
import cn.com.gallelia.fszl.util.ToastHelper;

/**
 * Answer of one call of the module's own HTTP layer (typed, or raw with onResponse(Object) as the
 * older screens write it). onResponse, as subclasses call it through
 * super, shows the server's message of a failed call when showErrorMsg is set and hides the
 * screen's loading indicator when hideLoading is set (both are set by the one-argument form).
 */
public class ResponseListener<T> implements Response.Listener<T> {
    protected final Context context;
    private final boolean showErrorMsg;
    private final boolean hideLoading;

    public ResponseListener(Context context) {
        this(context, true, true);
    }

    public ResponseListener(Context context, boolean showErrorMsg, boolean hideLoading) {
        this.context = context;
        this.showErrorMsg = showErrorMsg;
        this.hideLoading = hideLoading;
    }

    @Override
    public void onResponse(T response) {
        if (hideLoading && context instanceof BaseActivity) {
            ((BaseActivity) context).hideLoading();
        }
        NetResponse answer = response instanceof NetResponse ? (NetResponse) response : null;
        if (showErrorMsg && answer != null && !answer.isSuccess() && !TextUtils.isEmpty(answer.getMsg())) {
            ToastHelper.showToast(context, answer.getMsg());
        }
    }
}
