package com.baidu.idl.face.api.manager;

/** Stand-in for the Baidu face SDK's init callback: a result code (0 = ready) and a message. */
public interface LogicInitCallback {
    void onCallback(int resultCode, String resultMsg);
}
