/*
 * Declares a type with no fields or methods, so it carries no data.
 */
package com.zendalia.qhzc.bean;

public class YzmModel {
}
