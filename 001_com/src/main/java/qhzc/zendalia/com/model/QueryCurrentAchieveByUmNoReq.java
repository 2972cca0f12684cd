/*
 * Request with no fields; it sends no parameters of its own.
 */
package qhzc.zendalia.com.model;

public class QueryCurrentAchieveByUmNoReq {
}
