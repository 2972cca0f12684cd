package com.zendalia.qhzc.ui.appointfs;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * state holds the fragment, clicked view and join point; run passes them to proceedReturnCar.
 */
public class ConfirmReturnCarViewClosure extends AroundClosure{ public ConfirmReturnCarViewClosure(Object[] args) { super(args); } public Object run(Object[] args) { Object[] state = this.state;FSBookConfirmReturnCarFragment.proceedReturnCar((FSBookConfirmReturnCarFragment) state[0], (View) state[1],(JoinPoint) state[2]);return null;}}
