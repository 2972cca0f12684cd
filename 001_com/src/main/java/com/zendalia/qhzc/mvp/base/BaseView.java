/*
 * Empty marker interface; BaseActivity builds a presenter only for activities that implement it.
 */
package com.zendalia.qhzc.mvp.base;

public interface BaseView {

}
