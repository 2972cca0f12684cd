/*
 * Declares no fields or methods, so an instance carries no data.
 */
package qhzc.zendalia.com.model;

public class OrderCommentResp {
}
