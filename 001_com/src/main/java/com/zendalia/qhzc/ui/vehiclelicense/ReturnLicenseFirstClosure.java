/*
 * Around-advice closure that, when run, calls ReturnLicenseFragment.photoAlbumAdvice with state[0]
 * as the fragment and state[1] as the JoinPoint, ignoring run's arguments and returning null.
 */
package com.zendalia.qhzc.ui.vehiclelicense;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * ReturnLicenseFragment 的环绕通知闭包
 */
public class ReturnLicenseFirstClosure extends AroundClosure {

    public ReturnLicenseFirstClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ReturnLicenseFragment.photoAlbumAdvice((ReturnLicenseFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
