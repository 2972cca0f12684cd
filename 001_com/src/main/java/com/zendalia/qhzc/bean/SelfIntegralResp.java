/*
 * Declares no fields or methods, so every instance carries no data.
 */
package com.zendalia.qhzc.bean;

public class SelfIntegralResp  {
}
