package com.zendalia.qhzc.ui.appointfs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * state holds the fragment, the request code and the join point; run passes them to
 * openCamera.
 */
public class ConfirmReturnCarIntClosure extends AroundClosure{ public ConfirmReturnCarIntClosure(Object[] args) { super(args); } public Object run(Object[] args) { Object[] state = this.state;FSBookConfirmReturnCarFragment.openCamera((FSBookConfirmReturnCarFragment) state[0], Conversions.intValue(state[1]),(JoinPoint) state[2]);return null;}}
