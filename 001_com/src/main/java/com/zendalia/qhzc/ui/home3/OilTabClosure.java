/*
 * AspectJ around-closure whose run passes the fragment, the tapped HomeTabItemBean and the join
 * point, held in that order in its state array, to NewMainFragment3.handleOilTabAspect.
 */
package com.zendalia.qhzc.ui.home3;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import qhzc.zendalia.com.model.HomeTabItemBean;

public class OilTabClosure extends AroundClosure {
   public OilTabClosure(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      NewMainFragment3.handleOilTabAspect((NewMainFragment3)state[0], (HomeTabItemBean)state[1], (JoinPoint)state[2]);
      return null;
   }
}
