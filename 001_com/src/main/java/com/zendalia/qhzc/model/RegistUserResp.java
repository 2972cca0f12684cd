/*
 * Registration response whose only value, userNo, comes from the reply.
 */
package com.zendalia.qhzc.model;

/**
 * 用户注册接口 响应参数
 */

public class RegistUserResp {
    public String userNo;
}
