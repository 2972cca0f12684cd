/*
 * Requests a risk-control token from the server and hands the decoded reply to a caller's
 * IRimTokenCallback. A single shared instance builds a GetRimTokenBean with the caller's parameter
 * string, registers it with BeanManager under this class's tag and starts it. The call is timed
 * with the API_RIM_TOKEN statistics event. The bean's response callback turns a JSON string reply
 * into a key-value map and posts the outcome to a main-thread Handler. Each new call first clears
 * the beans under the tag and any result posts still queued from earlier calls.
 */
package com.baidu.fsg.rim.rimtoken;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.fsg.base.restnet.beans.BeanManager;
import com.baidu.fsg.base.restnet.beans.IBeanResponseCallback;
import com.baidu.fsg.base.statistics.RimStatisticsUtil;
import com.baidu.fsg.rim.riskmanager.RMStatEvent;
import com.baidu.fsg.rim.rimtoken.beans.GetRimTokenBean;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RimTokenManager {

    /**
     * Key under which this manager's beans are added to and removed from BeanManager.
     */
    private static final String TAG = "RimTokenManager";

    private static RimTokenManager mInstance = null;

    /**
     * One Handler is kept for the instance, so clearing it in getRimToken also drops posts made
     * for a previous request.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private RimTokenManager() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized RimTokenManager getInstance() {
        if (mInstance == null) {
            mInstance = new RimTokenManager();
        }
        return mInstance;
    }

    /**
     * Context must be non-null, since the request is built with it.
     */
    public void getRimToken(Context context, String params, final IRimTokenCallback listener) {
        // Beans left under this tag by an earlier call are removed before the new bean is added
        // under the same tag.
        BeanManager.getInstance().removeAllBeans(TAG);
        // Callbacks are posted to the main looper, so the listener always runs on the main thread;
        // posts still queued from earlier calls are dropped.
        final Handler handler = mHandler;
        handler.removeCallbacksAndMessages(null);
        GetRimTokenBean bean = new GetRimTokenBean(context);
        BeanManager.getInstance().addBean(TAG, bean);
        // The caller's params string becomes the bean's sp parameter; the bean's own parameter
        // list holds just a datetime field.
        bean.setSpParameter(params);
        bean.setResponseCallback(new IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int beanId, Object result, String orderId, String trace) {
                // The event is closed with code 0 on any server success, before parsing, so a
                // reply that is not valid JSON still counts as a success in statistics.
                RimStatisticsUtil.onEventEnd(RMStatEvent.API_RIM_TOKEN, 0);
                // A result that is not a String produces no listener call; JSON that fails to
                // parse gives the listener errcode -1 with the parser's message.
                if (result instanceof String) {
                    String stringResult = (String) result;
                    final HashMap<String, Object> stringObjectHashMap = new HashMap<String, Object>();
                    JSONObject json = null;
                    try {
                        json = new JSONObject(stringResult);
                        Iterator<String> keys = json.keys();
                        // Each top-level key is copied with the value JSONObject.get returns, so
                        // nested objects and arrays stay JSONObject or JSONArray values. For
                        // {"token":"abc","ttl":30} the map holds token mapped to "abc" and ttl to
                        // the number 30.
                        while (keys.hasNext()) {
                            String key = keys.next();
                            Object value = json.get(key);
                            stringObjectHashMap.put(key, value);
                        }
                        // The map is filled before the post and is only handed to the listener
                        // inside the posted Runnable, with errcode 0.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onResult(0, stringObjectHashMap);
                                }
                            }
                        });
                    } catch (final JSONException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onResult(-1, e.getMessage());
                                }
                            }
                        });
                    }

                }
            }

            @Override
            public void onBeanExecFailure(int beanId, final int errCode, final String errMsg) {
                // Failure ends the event with the bean's error code, and that same code and
                // message reach the listener unchanged.
                RimStatisticsUtil.onEventEnd(RMStatEvent.API_RIM_TOKEN, errCode);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResult(errCode, errMsg);
                        }
                    }
                });
            }
        });
        // Started after the callback is set and just before execBean, so the recorded span covers
        // the request.
        RimStatisticsUtil.onEventStart(RMStatEvent.API_RIM_TOKEN);
        bean.execBean();
    }

}
