/*
 * Declares no fields, so an instance carries no response data.
 */
package qhzc.zendalia.com.model;

public class FaceDetectResp {
}
