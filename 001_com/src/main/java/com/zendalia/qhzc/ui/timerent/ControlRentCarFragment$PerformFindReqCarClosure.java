/*
 * AspectJ around-closure: when the advice proceeds, run takes the fragment and join point from
 * state indexes 0 and 1, calls ControlRentCarFragment.performFindReqCar with them, ignores args
 * and returns null.
 */
package com.zendalia.qhzc.ui.timerent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ControlRentCarFragment$PerformFindReqCarClosure extends AroundClosure {
  public ControlRentCarFragment$PerformFindReqCarClosure(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    ControlRentCarFragment fragment = (ControlRentCarFragment)this.state[0];
    JoinPoint joinPoint = (JoinPoint)this.state[1];
    ControlRentCarFragment.performFindReqCar(fragment, joinPoint);
    return null;
  }
}
