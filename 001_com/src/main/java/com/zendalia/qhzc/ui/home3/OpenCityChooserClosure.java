/*
 * AspectJ around-closure whose run passes the presenter and join point held in its state array to
 * HomePresenter.openCityChooser and returns null.
 */
package com.zendalia.qhzc.ui.home3;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OpenCityChooserClosure extends AroundClosure {
   public OpenCityChooserClosure(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      HomePresenter.openCityChooser((HomePresenter)state[0], (JoinPoint)state[1]);
      return null;
   }
}
