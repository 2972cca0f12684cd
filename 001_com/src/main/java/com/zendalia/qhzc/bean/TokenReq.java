/*
 * Request type with no fields, so an instance carries no data.
 */
package com.zendalia.qhzc.bean;

public class TokenReq {
}
