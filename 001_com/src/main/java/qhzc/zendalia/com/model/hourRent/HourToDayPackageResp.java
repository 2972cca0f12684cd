/*
 * Empty response type with no fields; it carries nothing beyond its type.
 */
package qhzc.zendalia.com.model.hourRent;

public class HourToDayPackageResp {
}
