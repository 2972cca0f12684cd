/*
 * Describes the token-generation request: the path /risk/token/generate on the Rim HTTPS host from
 * EnvConfig, a String response, a nonce and a datetime parameter.
 */
package com.baidu.fsg.rim.rimtoken.beans;

import android.content.Context;

import com.baidu.fsg.base.EnvConfig;
import com.baidu.fsg.base.restnet.RestNameValuePair;
import com.baidu.fsg.base.restnet.beans.business.OtherBean;

import java.util.ArrayList;
import java.util.List;

public class GetRimTokenBean extends OtherBean {

    public GetRimTokenBean(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        String baseUrl = EnvConfig.getInstance(mContext).getRimHttpsHost();
        String url = baseUrl + "/risk/token/generate";
        return url;
    }

    @Override
    public Class<?> responseClass() {
        // RimTokenManager parses only String results; with any other type its listener is never
        // called.
        return String.class;
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        ArrayList<RestNameValuePair> list = new ArrayList<RestNameValuePair>();
        // Milliseconds since the epoch, read again each time the parameters are generated.
        long nowTime = System.currentTimeMillis();
        RestNameValuePair nv = new RestNameValuePair("datetime", String.valueOf(nowTime));
        list.add(nv);
        return list;
    }

    @Override
    public boolean needNonce() {
        return true;
    }

    @Override
    public int getBeanId() {
        // Fixed id for this bean, not taken from RiskBeanFactory, whose only built bean is
        // RiskSearchBean.
        return 57347;
    }

}
