/*
 * Empty request type with no fields, so instances carry no data of their own.
 */
package qhzc.zendalia.com.model;

public class WithdrawRewardReq {
}
