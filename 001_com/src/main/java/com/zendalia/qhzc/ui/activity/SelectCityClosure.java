package com.zendalia.qhzc.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-closure for SelectCityActivity.locate(): state holds the activity and the join
 * point, and running it runs locate()'s body once the location permission is granted.
 */
public class SelectCityClosure extends AroundClosure {
    public SelectCityClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SelectCityActivity.locateAdvice((SelectCityActivity) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
