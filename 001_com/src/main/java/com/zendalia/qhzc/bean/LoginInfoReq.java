/*
 * Declares an empty type with no fields, methods or constructors of its own.
 */
package com.zendalia.qhzc.bean;

public class LoginInfoReq {
}
