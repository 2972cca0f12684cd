/*
 * Empty response type that declares no fields or methods.
 */
package qhzc.zendalia.com.model;

public class TPSearchCarResp {
}
