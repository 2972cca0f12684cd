package com.baidu.fsg.api;

import java.util.Map;

/** Stand-in for the Baidu RIM SDK's service callback: an error code (0 = done) and the result map. */
public interface RimServiceCallback {
    void onResult(int errCode, Map<String, Object> innerResult);
}
