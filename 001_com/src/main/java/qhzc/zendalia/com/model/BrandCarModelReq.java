/*
 * Request type with no fields, so it carries no parameters.
 */
package qhzc.zendalia.com.model;

public class BrandCarModelReq {
}
