/*
 * Empty request type with no fields, so it sends no parameters.
 */
package qhzc.zendalia.com.model;

public class UserUnreadMessageStatusReq {
}
