/*
 * Declares an empty class with no fields or methods.
 */
package com.zendalia.qhzc.utils;

public class ZbUtils {
}
