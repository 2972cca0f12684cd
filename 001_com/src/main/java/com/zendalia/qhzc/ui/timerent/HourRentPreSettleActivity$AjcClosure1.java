package com.zendalia.qhzc.ui.timerent;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that lets SingleClickAspect proceed into handleViewClick.
 */
public class HourRentPreSettleActivity$AjcClosure1 extends AroundClosure {
	public HourRentPreSettleActivity$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// State order must match the args array built in onClick.
		HourRentPreSettleActivity.handleViewClick((HourRentPreSettleActivity) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
