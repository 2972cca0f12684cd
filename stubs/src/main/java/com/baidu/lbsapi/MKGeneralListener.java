package com.baidu.lbsapi;

/** Stand-in for the Baidu panorama SDK's MKGeneralListener: hears the result of the SDK key check. */
public interface MKGeneralListener {
    void onGetPermissionState(int error);
}
