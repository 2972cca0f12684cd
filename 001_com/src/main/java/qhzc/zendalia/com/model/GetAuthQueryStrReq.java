/*
 * Declares no fields, so an instance carries no request data.
 */
package qhzc.zendalia.com.model;

public class GetAuthQueryStrReq {
}
