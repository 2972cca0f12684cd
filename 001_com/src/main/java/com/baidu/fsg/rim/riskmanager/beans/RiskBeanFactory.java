/*
 * Singleton factory that builds risk network beans by id and registers each bean it builds with
 * BeanManager under the caller's tag.
 */
package com.baidu.fsg.rim.riskmanager.beans;

import android.content.Context;

import com.baidu.fsg.base.restnet.beans.BeanManager;
import com.baidu.fsg.base.restnet.beans.IBeanFactory;
import com.baidu.fsg.base.restnet.beans.business.NetworkBean;

public final class RiskBeanFactory implements IBeanFactory {

    public static final int BEAN_ID_RISK_SEARCH = 0xe001;

    private static RiskBeanFactory sInstance = null;

    private RiskBeanFactory() {

    }

    public static synchronized RiskBeanFactory getInstance() {
        if (sInstance == null) {
            sInstance = new RiskBeanFactory();
        }
        return sInstance;
    }

    @Override
    public NetworkBean getBean(Context context, int beanId, String tag) {
        NetworkBean bean = null;

        // Only BEAN_ID_RISK_SEARCH yields a bean; any other id returns null and registers nothing.
        switch (beanId) {
            case BEAN_ID_RISK_SEARCH:
                bean = new RiskSearchBean(context);
                break;
            default:
                break;
        }
        // Registration happens here, so RiskManager does not add the bean itself but removes it
        // later by the same tag.
        if (bean != null) {
            BeanManager.getInstance().addBean(tag, bean);
        }
        return bean;
    }

}
