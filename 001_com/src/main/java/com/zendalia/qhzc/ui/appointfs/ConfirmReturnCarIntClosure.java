package com.zendalia.qhzc.ui.appointfs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * state holds the fragment, the selected int and the join point; run passes them to
 * onItemSelected.
 */
public class ConfirmReturnCarIntClosure extends AroundClosure{ public ConfirmReturnCarIntClosure(Object[] args) { super(args); } public Object run(Object[] args) { Object[] state = (Object[]) this.state;FSBookConfirmReturnCarFragment.onItemSelected((FSBookConfirmReturnCarFragment) state[0], Conversions.intValue(state[1]),(JoinPoint) state[2]);return null;}}
