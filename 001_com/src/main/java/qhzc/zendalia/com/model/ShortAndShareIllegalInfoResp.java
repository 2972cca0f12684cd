/*
 * Empty response type with no fields; it carries no data of its own.
 */
package qhzc.zendalia.com.model;

public class ShortAndShareIllegalInfoResp {
}
