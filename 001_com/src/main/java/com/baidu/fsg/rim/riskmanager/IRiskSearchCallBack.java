package com.baidu.fsg.rim.riskmanager;

import java.util.HashMap;

/**
 * RiskManager calls both methods on the main thread.
 */
public interface IRiskSearchCallBack {

    /**
     * 获取风控信息的回调
     *
     * @param errcode
     * @param errMsg
     */
    void onFail(int errcode, String errMsg);

    /**
     * 回调的风险信息封装在 HashMap 中
     *
     * @param data 服务端返回的 json 中的键值对
     */
    void onSuccess(HashMap<String, Object> data);
}
