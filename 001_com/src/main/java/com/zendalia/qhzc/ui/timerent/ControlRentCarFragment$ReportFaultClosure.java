/*
 * AspectJ around-closure for the fault-report click: when the permission advice proceeds, run
 * reads the listener, view and join point from state indexes 0, 1 and 2, calls reportCarFault with
 * them and returns null.
 */
package com.zendalia.qhzc.ui.timerent;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ControlRentCarFragment$ReportFaultClosure extends AroundClosure {
  public ControlRentCarFragment$ReportFaultClosure(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    ControlRentCarFragment$ReportFaultClickListener listener = (ControlRentCarFragment$ReportFaultClickListener)this.state[0];
    View view = (View)this.state[1];
    JoinPoint joinPoint = (JoinPoint)this.state[2];
    ControlRentCarFragment$ReportFaultClickListener.reportCarFault(listener, view, joinPoint);
    return null;
  }
}
