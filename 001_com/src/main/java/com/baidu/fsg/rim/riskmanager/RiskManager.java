/*
 * Runs an active risk search against the server and reports the parsed reply through onSuccess or
 * onFail of an IRiskSearchCallBack. The shared instance gets a RiskSearchBean from
 * RiskBeanFactory, which also registers it with BeanManager under this class's tag. It passes the
 * caller's parameter string and starts the bean inside the API_RISK_MANAGER_SEARCH statistics
 * event. Replies are turned from a JSON string into a key-value map and posted to a main-thread
 * Handler, so the listener runs on the main thread.
 */
package com.baidu.fsg.rim.riskmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.fsg.base.restnet.beans.BeanManager;
import com.baidu.fsg.base.restnet.beans.IBeanResponseCallback;
import com.baidu.fsg.base.statistics.RimStatisticsUtil;
import com.baidu.fsg.rim.riskmanager.beans.RiskBeanFactory;
import com.baidu.fsg.rim.riskmanager.beans.RiskSearchBean;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风控管理器<br>
 *
 * @see BeanManager
 * @see IBeanResponseCallback
 */
public class RiskManager {

    /**
     * 路由 风控信息 调用方法名称
     */
    public static final String METHODNAME_FOR_RISKSEARCH = "riskSearch";

    /**
     * 组件路由提供方名称
     */
    public static final String ROUTER_RM_PROVIDER_MAIN = "rmProviderMain";

    /**
     * 路由 风控信息 调用方法名称
     */
    public static final String ROUTER_RM_ACTION_RISK_SEARCH = "riskSearch";

    /**
     * Package-visible tag given to RiskBeanFactory, which registers the bean under it, and to
     * BeanManager when clearing beans.
     */
    static final String TAG = "RiskManager";

    private static RiskManager mInstance;

    /**
     * Shared across searches, so clearing it also drops result posts queued by a previous search.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private RiskManager() {
    }

    /**
     * 返回 RiskManager 的实例
     *
     * @return RiskManager
     */
    public static RiskManager getInstance() {
        // Created on the first call; later calls return the stored instance.
        if (mInstance == null) {
            synchronized (RiskManager.class) {
                mInstance = new RiskManager();
            }
        }
        return mInstance;
    }

    /**
     * riskSearch 用于进行主动风控搜索
     *
     * @param context 必填项
     * @param params  必填项
     * @param listener <br>
     *                 设置主动风控结果监听
     */
    public void riskSearch(Context context, String params, final IRiskSearchCallBack listener) {
        // Beans and queued result posts left by earlier calls are dropped first.
        BeanManager.getInstance().removeAllBeans(TAG);
        final Handler handler = mHandler;
        handler.removeCallbacksAndMessages(null);
        // The cast holds because BEAN_ID_RISK_SEARCH is the one id for which the factory builds a
        // RiskSearchBean; for other ids it returns null.
        RiskSearchBean bean = (RiskSearchBean) RiskBeanFactory.getInstance().getBean(context,
                RiskBeanFactory.BEAN_ID_RISK_SEARCH, TAG);
        // params is sent as the bean's sp parameter, next to the datetime field the bean adds
        // itself.
        bean.setSpParameter(params);
        bean.setResponseCallback(new IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int beanId, Object result, String orderId, String trace) {
                // Code 0 ends the event as soon as the server call succeeds, before parsing, so a
                // reply that is not valid JSON is still recorded as a success.
                RimStatisticsUtil.onEventEnd(RMStatEvent.API_RISK_MANAGER_SEARCH, 0);
                // A result that is not a String calls neither onSuccess nor onFail; JSON that
                // fails to parse calls onFail with errcode -1 and the parser's message.
                if (result instanceof String) {
                    String stringResult = (String) result;
                    final HashMap<String, Object> stringObjectHashMap = new HashMap<String, Object>();
                    JSONObject json = null;
                    try {
                        json = new JSONObject(stringResult);
                        Iterator<String> keys = json.keys();
                        // Each top-level key is copied with the value JSONObject.get returns;
                        // nested objects and arrays are kept as JSONObject and JSONArray. For
                        // {"level":2,"tip":"ok"} onSuccess gets level mapped to 2 and tip to "ok".
                        while (keys.hasNext()) {
                            String key = keys.next();
                            Object value = json.get(key);
                            stringObjectHashMap.put(key, value);
                        }
                        // onSuccess is deferred to the main thread; a riskSearch call made before
                        // this post runs removes it.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(stringObjectHashMap);
                                }
                            }
                        });
                    } catch (final JSONException e) {
                        // The exception is final so its message can be read inside the posted
                        // Runnable after the catch block ends.
                        e.printStackTrace();
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFail(-1, e.getMessage());
                                }
                            }
                        });
                    }

                }
            }

            @Override
            public void onBeanExecFailure(int beanId, final int errCode, final String errMsg) {
                // The bean's error code both ends the statistics event and is passed to onFail
                // along with its message.
                RimStatisticsUtil.onEventEnd(RMStatEvent.API_RISK_MANAGER_SEARCH, errCode);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail(errCode, errMsg);
                        }
                    }
                });
            }
        });
        // The event starts only after the callback is set, just before execBean sends the request.
        RimStatisticsUtil.onEventStart(RMStatEvent.API_RISK_MANAGER_SEARCH);
        bean.execBean();
    }

}
