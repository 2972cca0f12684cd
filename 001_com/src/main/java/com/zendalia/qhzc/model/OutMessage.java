/*
 * Envelope for outgoing requests. It wraps the request-specific reqData with common client fields:
 * fixed channel and version strings, plus device, system, brand and source strings that
 * AndroidUtils supplies whenever an instance is constructed.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;
import com.zendalia.qhzc.utils.AndroidUtils;

/**
 * @decription 对外请求数据信息（用于门面接口请求，全局信息）
 */

public class OutMessage<T> {

    //公共信息
    public final String _channel_id = "02";
    @SerializedName("_client_version_no")
    public final String _client_version_no = "5.18.0";
    @SerializedName("_deviceId")
    public final String _deviceId = AndroidUtils.getDeviceId();
    @SerializedName("_phoneSystem")
    public final String _phoneSystem = AndroidUtils.getsPhoneSystem();
    @SerializedName("_phoneBrand")
    public final String _phoneBrand = AndroidUtils.getPhoneBrand();
    @SerializedName("source")
    public final String source = AndroidUtils.getSource();

    //请求具体信息实体
    @SerializedName("reqData")
    public T reqData;

    /**
     * Marked transient, so Gson leaves it out of the JSON and it stays with the object inside the
     * app.
     */
    public transient Object arg;

    public OutMessage() {
    }

    public OutMessage(T reqData) {
        this();
        this.reqData = reqData;
    }
}
