/*
 * Request type without fields; its serialized body is just an empty object.
 */
package com.zendalia.qhzc.model;

public class LoopReq {
}
