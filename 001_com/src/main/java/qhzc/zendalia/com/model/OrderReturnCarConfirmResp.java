/*
 * Declares no fields or methods, so it carries no data beyond its type.
 */
package qhzc.zendalia.com.model;

public class OrderReturnCarConfirmResp {
}
