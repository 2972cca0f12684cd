/*
 * Car check request: order number, remark, type and a list of picture strings.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class ValidateCarReq {
    public String orderNo;
    public String remark;
    public String type;
    public List<String> pictureList;
}
