/*
 * Empty public class: it declares no fields, constructors or methods.
 */
package com.zendalia.qhzc.network;

public class ReletSubmitResp{
}
