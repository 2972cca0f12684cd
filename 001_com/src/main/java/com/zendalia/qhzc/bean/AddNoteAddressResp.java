/*
 * Empty response type; any body content maps to no fields here.
 */
package com.zendalia.qhzc.bean;

public class AddNoteAddressResp {
}
