/*
 * AspectJ around-closure whose run casts state[0] to HomePresenter and state[1] to JoinPoint,
 * hands both to HomePresenter.enterAspect and returns null.
 */
package com.zendalia.qhzc.ui.home4;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EnterAspectClosure extends AroundClosure{
    public EnterAspectClosure(Object[] args) {
        super(args);
    }
    public Object run(Object[] args) {
        Object[] state = this.state;
        HomePresenter.enterAspect((HomePresenter)state[0], (JoinPoint)state[1]);
        return null;
    }
}
