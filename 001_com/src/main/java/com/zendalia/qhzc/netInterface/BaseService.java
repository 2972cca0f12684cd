package com.zendalia.qhzc.netInterface;

/**
 * 网络请求的基类
 */
public interface BaseService {
}
