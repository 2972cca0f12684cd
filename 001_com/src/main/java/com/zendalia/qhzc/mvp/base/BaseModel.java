/*
 * Empty marker interface that model types extend to meet BaseActivity's model bound.
 */
package com.zendalia.qhzc.mvp.base;

public interface BaseModel {
    //用户数据交互的接口
}
