/*
 * AspectJ around-closure for the order-submit click: when SingleClickAspect's advice proceeds, run
 * takes the listener, view and join point from state indexes 0, 1 and 2, in the order onClick
 * packs them. It then calls confirmAndSubmitOrder and always returns null.
 */
package com.zendalia.qhzc.ui.timerent;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HourRentOrderConfirmedActivity$ConfirmAndSubmitOrderClosure extends AroundClosure {
  public HourRentOrderConfirmedActivity$ConfirmAndSubmitOrderClosure(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    HourRentOrderConfirmedActivity$ConfirmSubmitClickListener listener = (HourRentOrderConfirmedActivity$ConfirmSubmitClickListener)this.state[0];
    View view = (View)this.state[1];
    JoinPoint joinPoint = (JoinPoint)this.state[2];
    HourRentOrderConfirmedActivity$ConfirmSubmitClickListener.confirmAndSubmitOrder(listener, view, joinPoint);
    return null;
  }
}
