/*
 * Response type with no fields, so no reply content is mapped into it.
 */
package com.zendalia.qhzc.bean;

public class UmUserResp {

}
