package com.zendalia.qhzc.ui.usercenter.login;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AroundClosure that calls LoginUsePwdActivity.doLogin. The state array must hold activity then
 * JoinPoint, in that order.
 */
public class LoginUsePwdMethodClosure extends AroundClosure {
    public LoginUsePwdMethodClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoginUsePwdActivity.doLogin((LoginUsePwdActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
