/*
 * Outer type holding an empty nested ModelBean; neither of them declares any member.
 */
package com.zendalia.qhzc.bean;

public class IsCompleteSelfMessageModel {
    public static class ModelBean {
    }
}
