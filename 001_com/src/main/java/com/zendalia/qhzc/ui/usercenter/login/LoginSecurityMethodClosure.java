package com.zendalia.qhzc.ui.usercenter.login;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AroundClosure that calls LoginSecurityActivity.performLogin. The state array must hold activity
 * then JoinPoint, in that order.
 */
public class LoginSecurityMethodClosure extends AroundClosure {
    public LoginSecurityMethodClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoginSecurityActivity.performLogin((LoginSecurityActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
