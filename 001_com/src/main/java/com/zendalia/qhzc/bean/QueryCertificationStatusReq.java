/*
 * Declares an empty type with no fields, methods or constructor logic.
 */
package com.zendalia.qhzc.bean;

public class QueryCertificationStatusReq {
}
