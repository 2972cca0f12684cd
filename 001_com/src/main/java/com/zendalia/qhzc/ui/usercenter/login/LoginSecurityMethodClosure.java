package com.zendalia.qhzc.ui.usercenter.login;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AroundClosure that calls LoginSecurityActivity.login. The state array must hold activity
 * then JoinPoint, in that order.
 */
public class LoginSecurityMethodClosure extends AroundClosure {
    public LoginSecurityMethodClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((LoginSecurityActivity) state[0]).login();
        return null;
    }
}
