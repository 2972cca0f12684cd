/*
 * Request type with no fields, so an instance carries no data.
 */
package qhzc.zendalia.com.model;

public class CheckLoginStatusReq {
}
