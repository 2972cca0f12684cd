package com.zendalia.qhzc.model;

/**
 * ac接口的入参
 */
public class AcSelectReq{
}
