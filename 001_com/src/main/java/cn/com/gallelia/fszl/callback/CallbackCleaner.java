/*
 * Two no-argument removal hooks whose behaviour is left to implementers.
 */
package cn.com.gallelia.fszl.callback;

public interface CallbackCleaner {
    void removeRunable();

    void removeOrderCenterRunable();
}
