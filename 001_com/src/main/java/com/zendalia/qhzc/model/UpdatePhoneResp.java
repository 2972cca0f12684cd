package com.zendalia.qhzc.model;

public class UpdatePhoneResp {

    /**
     * Held as a String, so compare it to "1" with equals, not ==.
     */
    public String isBool;// 0 失败 1成功
}
