package com.zendalia.qhzc.ui.usercenter.login;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AroundClosure that calls LoginUsePwdActivity.login. The state array must hold activity then
 * JoinPoint, in that order.
 */
public class LoginUsePwdMethodClosure extends AroundClosure {
    public LoginUsePwdMethodClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((LoginUsePwdActivity) state[0]).login();
        return null;
    }
}
