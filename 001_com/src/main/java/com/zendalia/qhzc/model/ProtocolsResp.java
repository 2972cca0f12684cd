/*
 * Response type with no fields, for calls whose reply carries no data to keep.
 */
package com.zendalia.qhzc.model;

public class ProtocolsResp {
}
