/*
 * Lets AspectJ around advice proceed into moveToCurrentLocation: run ignores its args, reads the
 * presenter and join point from the captured state array, and returns null.
 */
package com.zendalia.qhzc.ui.home3;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainPresenter3$MoveToCurrentLocationClosure extends AroundClosure {
    public MainPresenter3$MoveToCurrentLocationClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        MainPresenter3.moveToCurrentLocation((MainPresenter3) state[0], (JoinPoint) state[1]);
        return null;
    }
}
