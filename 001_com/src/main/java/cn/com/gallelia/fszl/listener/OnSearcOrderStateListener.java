/*
 * Callback asking the implementer to remove two pending runnables.
 */
package cn.com.gallelia.fszl.listener;

/**
 * 用户取消用车移除runable
 *
 */
public interface OnSearcOrderStateListener {
    public void removeRunable();
    public void removeOrderCenterRunable();
}
