/*
 * Holds a DZBookReturnCarCheckActivity, a boxed int and a join point as an AspectJ around-closure.
 * On run it unboxes the int and proceeds to onPermissionChecked with all three.
 */
package com.zendalia.qhzc.ui.appointrentcar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ReturnCarCheckClosure extends AroundClosure {
	public ReturnCarCheckClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		DZBookReturnCarCheckActivity.onPermissionChecked((DZBookReturnCarCheckActivity) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
