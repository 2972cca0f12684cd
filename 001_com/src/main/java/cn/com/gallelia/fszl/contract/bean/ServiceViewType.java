/*
 * Display kinds for a service; each ServiceType constant holds one.
 */
package cn.com.gallelia.fszl.contract.bean;

/**
 * 服务内容的显示类型
 */
public enum ServiceViewType {
    MAP, TOBE_EXPECTED, WEB
}
