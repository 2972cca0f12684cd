/*
 * Holds three integer codes for location states, each with a distinct value.
 */
package com.zendalia.qhzc.constant;

public class LocateState {
    public static final int stateFirst = 111; //定位第一次过来的状态
    public static final int stateSecond = 666; //定位第可点击过来的状态
    public static final int stateThird = 888; //定位第可点击过来的状态
}
