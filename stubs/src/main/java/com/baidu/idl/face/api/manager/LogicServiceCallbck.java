package com.baidu.idl.face.api.manager;

import java.util.Map;

/** Stand-in for the Baidu face SDK's service callback: a result code (0 = done) and the result map. */
public interface LogicServiceCallbck {
    void onCallback(int resultCode, Map<String, Object> resultMap);
}
