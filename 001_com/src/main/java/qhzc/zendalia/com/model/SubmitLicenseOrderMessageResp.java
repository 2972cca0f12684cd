/*
 * Empty response type: it declares no fields or methods.
 */
package qhzc.zendalia.com.model;

public class SubmitLicenseOrderMessageResp {
}
