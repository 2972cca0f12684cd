/*
 * Request type without fields, so its instances hold no request values.
 */
package com.zendalia.qhzc.bean;

public class AliLoginInfoReq {
}
