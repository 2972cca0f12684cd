package com.zendalia.qhzc.ui.usercenter.login;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AroundClosure that calls LoginUseSmsCodeActivity.login. The state array must hold
 * activity then JoinPoint, in that order.
 */
public class LoginUseSmsCodeMethodClosure extends AroundClosure {
    public LoginUseSmsCodeMethodClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((LoginUseSmsCodeActivity) state[0]).login();
        return null;
    }
}
