/*
 * AspectJ around-advice closure: run ignores its args and calls
 * MainPresenter4.startLocationThenGoToOilWebPage with the presenter, the String and the join point
 * held at state[0] to state[2].
 */
package com.zendalia.qhzc.ui.home4;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartLocationOilWebClosure extends AroundClosure {
    public StartLocationOilWebClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainPresenter4.startLocationThenGoToOilWebPage((MainPresenter4) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
