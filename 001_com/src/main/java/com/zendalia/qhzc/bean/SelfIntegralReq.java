/*
 * Empty holder with no fields or methods; instances carry no data.
 */
package com.zendalia.qhzc.bean;

public class SelfIntegralReq  {
}
