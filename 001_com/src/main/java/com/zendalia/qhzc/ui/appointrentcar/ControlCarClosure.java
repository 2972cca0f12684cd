/*
 * Holds a fragment and a join point as an AspectJ around-closure, so calling run proceeds to
 * DZBookControlCarFragment.clickLocationBody with them and returns null.
 */
package com.zendalia.qhzc.ui.appointrentcar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ControlCarClosure extends AroundClosure {
	public ControlCarClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		DZBookControlCarFragment.clickLocationBody((DZBookControlCarFragment) state[0], (JoinPoint) state[1]);
		return null;
	}
}
