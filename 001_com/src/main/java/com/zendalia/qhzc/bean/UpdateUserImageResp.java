/*
 * Response type without fields, so replies mapped into it keep no data.
 */
package com.zendalia.qhzc.bean;

public class UpdateUserImageResp {

}
