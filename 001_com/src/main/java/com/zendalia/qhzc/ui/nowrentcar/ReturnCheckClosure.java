/*
 * AspectJ around closure: run passes the DZNowReturnCarCheckActivity at state[0], state[1] unboxed
 * to an int, and the JoinPoint at state[2] to onPermissionGranted, then returns null.
 */
package com.zendalia.qhzc.ui.nowrentcar;

public class ReturnCheckClosure extends org.aspectj.runtime.internal.AroundClosure {
    public ReturnCheckClosure(java.lang.Object[] args) {
        super(args);
    }
    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = this.state;
        DZNowReturnCarCheckActivity.onPermissionGranted((DZNowReturnCarCheckActivity) state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
