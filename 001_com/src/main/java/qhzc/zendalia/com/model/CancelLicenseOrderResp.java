/*
 * Response type that declares no fields, so it holds no data.
 */
package qhzc.zendalia.com.model;

public class CancelLicenseOrderResp {
}
