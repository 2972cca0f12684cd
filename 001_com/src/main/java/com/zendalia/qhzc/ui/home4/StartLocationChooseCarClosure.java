/*
 * AspectJ around-advice closure: run ignores its args and calls
 * MainPresenter4.startLocationThenGoToChooseCar with the presenter and join point held at state[0]
 * and state[1], returning null.
 */
package com.zendalia.qhzc.ui.home4;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartLocationChooseCarClosure extends AroundClosure {
    public StartLocationChooseCarClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainPresenter4.startLocationThenGoToChooseCar((MainPresenter4) state[0], (JoinPoint) state[1]);
        return null;
    }
}
