/*
 * Response exposing one message string through a getter.
 */
package com.zendalia.qhzc.model;

/**
 * 描述：还车-整页 接口  响应参数
 */
public class ReturnCarAutoResp {
    private String oilAmountHigherMsg;

    public String getOilAmountHigherMsg() {
        return oilAmountHigherMsg;
    }
}
