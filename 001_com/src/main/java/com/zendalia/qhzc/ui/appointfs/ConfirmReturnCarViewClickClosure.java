package com.zendalia.qhzc.ui.appointfs;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Same state layout as ConfirmReturnCarViewClosure, but run passes it to singleClickConfirm, past the permission check.
 */
public class ConfirmReturnCarViewClickClosure extends AroundClosure{ public ConfirmReturnCarViewClickClosure(Object[] args) { super(args); } public Object run(Object[] args) { Object[] state = this.state;FSBookConfirmReturnCarFragment.singleClickConfirm((FSBookConfirmReturnCarFragment) state[0], (View) state[1],(JoinPoint) state[2]);return null;}}
