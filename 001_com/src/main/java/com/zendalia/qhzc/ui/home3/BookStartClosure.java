/*
 * AspectJ around-closure whose run passes the fragment and join point held in its state array to
 * NewMainFragment3.onBookStartAspect and returns null.
 */
package com.zendalia.qhzc.ui.home3;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BookStartClosure extends AroundClosure {
   public BookStartClosure(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      NewMainFragment3.onBookStartAspect((NewMainFragment3)state[0], (JoinPoint)state[1]);
      return null;
   }
}
