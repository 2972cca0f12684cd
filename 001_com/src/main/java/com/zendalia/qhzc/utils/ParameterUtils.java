/*
 * Builds a new map of common request parameters on each call: the fixed channel id "02", the
 * version name from AppUtils and the device id from AndroidUtils.
 */
package com.zendalia.qhzc.utils;

import java.util.HashMap;
import java.util.Map;

import app.util.AppContextProvider;

public class ParameterUtils {

    private static final String TAG="ParameterUtils";

    /**
     * 获取公共参数
     */
    public static Map<String, String> getPublicParameter() {
        Map<String, String> paramMap = new HashMap<String, String>();
        // 渠道id
        paramMap.put("_channel_id", "02");
        // 客户端版本号
        paramMap.put("_client_version_no", AppUtils.getVersionName(AppContextProvider.getAppContext()));
        // 客户端唯一标识
        paramMap.put("_deviceId", AndroidUtils.getDeviceId());

        return paramMap;
    }

}
