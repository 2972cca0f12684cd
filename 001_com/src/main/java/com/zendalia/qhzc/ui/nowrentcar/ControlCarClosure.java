/*
 * AspectJ around closure: run passes the DZNowControlCarFragment at state[0] and the JoinPoint at
 * state[1] to onLocationPermitted, then returns null.
 */
package com.zendalia.qhzc.ui.nowrentcar;

public class ControlCarClosure extends org.aspectj.runtime.internal.AroundClosure {
    public ControlCarClosure(java.lang.Object[] args) {
        super(args);
    }
    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = this.state;
        DZNowControlCarFragment.onLocationPermitted((DZNowControlCarFragment) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}
