/*
 * Declares an empty response type with no fields or methods.
 */
package com.zendalia.qhzc.bean;

public class NewCarListResp {
}
