/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served): the answer to a call from the
 * web page, handed back as a string.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
