/*
 * AspectJ around-closure whose run unpacks its stored state as a NewMainFragment3, an Action0 and
 * a JoinPoint, in that order, and passes them to NewMainFragment3.queryThirdPartyCityAspect,
 * always returning null.
 */
package com.zendalia.qhzc.ui.home3;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import rx.functions.Action0;

public class MainFragment3Closure extends AroundClosure{
    public MainFragment3Closure(Object[] args) {
        super(args);
    }
    public Object run(Object[] args) {
        Object[] state = this.state;
        NewMainFragment3.queryThirdPartyCityAspect((NewMainFragment3)state[0], (Action0)state[1], (JoinPoint)state[2]);
        return null;
    }
}
