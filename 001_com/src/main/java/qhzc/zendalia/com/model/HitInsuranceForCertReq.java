/*
 * Request type with no fields, so it carries no parameters of its own.
 */
package qhzc.zendalia.com.model;

public class HitInsuranceForCertReq {
}
