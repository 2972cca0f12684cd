/*
 * Empty response type with no fields, so nothing maps into it.
 */
package com.zendalia.qhzc.bean;

public class FaceDetectResp {
}
