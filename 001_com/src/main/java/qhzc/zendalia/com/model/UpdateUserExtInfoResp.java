/*
 * Empty response type with no fields, holding no data at all.
 */
package qhzc.zendalia.com.model;

public class UpdateUserExtInfoResp {
}
