package com.zendalia.qhzc.ui.home4;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for HomePresenter.showAspect. state holds the presenter, a String, then the
 * JoinPoint, and run returns null.
 */
public class ShowAspectClosure extends AroundClosure{
    public ShowAspectClosure(Object[] args) {
        super(args);
    }
    public Object run(Object[] args) {
        Object[] state = this.state;
        HomePresenter.showAspect((HomePresenter)state[0], (String)state[1], (JoinPoint)state[2]);
        return null;
    }
}
