package com.zendalia.qhzc.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-closure. state holds the GoToPayClickListener target, the clicked
 * view and the join point.
 */
public class GoToPayClickClosure extends AroundClosure {
    public GoToPayClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        GoToPayClickListener target = (GoToPayClickListener) state[0];
        View view = (View) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        // Runs the click body when the around advice proceeds.
        GoToPayClickListener.onClickBody(target, view, joinPoint);
        return null;
    }
}
