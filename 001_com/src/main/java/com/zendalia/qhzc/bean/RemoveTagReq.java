/*
 * Declares a class with no fields or methods of its own.
 */
package com.zendalia.qhzc.bean;

public class RemoveTagReq {
}
