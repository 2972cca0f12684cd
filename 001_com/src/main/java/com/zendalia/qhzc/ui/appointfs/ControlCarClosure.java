/*
 * Wraps the state array and, when run, calls FSBookControlCarFragment.notifyLocationClicked with
 * the fragment and join point from state.
 */
package com.zendalia.qhzc.ui.appointfs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ControlCarClosure extends AroundClosure{ public ControlCarClosure(Object[] args) { super(args); } public Object run(Object[] args) { Object[] state = this.state;FSBookControlCarFragment.notifyLocationClicked((FSBookControlCarFragment) state[0],(JoinPoint) state[1]);return null;}}
