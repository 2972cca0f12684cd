/*
 * Outer type with an empty nested ModelBean and no members of its own.
 */
package com.zendalia.qhzc.bean;

public class TokenResp {
    public static class ModelBean {
    }
}
