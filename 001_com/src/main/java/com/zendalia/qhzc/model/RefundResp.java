/*
 * Declares no members, so it works only as a type.
 */
package com.zendalia.qhzc.model;

public class RefundResp {
}
