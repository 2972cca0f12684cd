/*
 * Response type with no fields, so parsing into it keeps no values.
 */
package com.zendalia.qhzc.bean;

public class CheckReletStaResp {
}
