package com.baidu.idl.face.api.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu face SDK's service entry. The SDK runs only with a licence that its
 * maker verifies; no licence can be verified here, so init always refuses (-1) and the face
 * services then answer -1 (not authorised).
 */
public class LogicServiceManager {
    private static final LogicServiceManager INSTANCE = new LogicServiceManager();

    public static LogicServiceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String licenseId, String licenseFileName, LogicInitCallback callback) {
        callback.onCallback(-1, "license verification failed: " + licenseFileName);
    }

    public void startFaceRecognize(Context context, Map<String, Object> params, LogicServiceCallbck callback) {
        refuse(callback);
    }

    public void startFaceCollect(Context context, LogicServiceCallbck callback) {
        refuse(callback);
    }

    private static void refuse(LogicServiceCallbck callback) {
        Map<String, Object> result = new HashMap<>();
        result.put("resultMsg", "SDK未授权");
        callback.onCallback(-1, result);
    }
}
