/*
 * Describes the risk search request: the RiskBeanConstans path on the Rim HTTPS host, UTF-8
 * encoding, HTTP method code 1, a String response, a nonce and a datetime parameter.
 */
package com.baidu.fsg.rim.riskmanager.beans;

import android.content.Context;

import com.baidu.fsg.base.EnvConfig;
import com.baidu.fsg.base.restnet.RestNameValuePair;
import com.baidu.fsg.base.restnet.beans.business.OtherBean;

import java.util.ArrayList;
import java.util.List;

public class RiskSearchBean extends OtherBean {

	/**
	 * Package-private, so code outside this package obtains the bean through RiskBeanFactory,
	 * which also registers it.
	 */
	RiskSearchBean(Context context) {
		super(context);
	}

	@Override
	public int getBeanId() {
		return RiskBeanFactory.BEAN_ID_RISK_SEARCH;
	}

	@Override
	public String getUrl() {
		String baseUrl = EnvConfig.getInstance(mContext).getRimHttpsHost();
		String url = baseUrl + RiskBeanConstans.API_RISK_SEARCH;
		return url;
	}

	@Override
	public int getHttpMethod() {
		// Overrides the inherited HTTP method with code 1; GetRimTokenBean keeps the inherited
		// one.
		return 1;
	}

	@Override
	public String getEncode() {
		return "UTF-8";
	}

	@Override
	public Class<?> responseClass() {
		// RiskManager parses only String results; with another type no listener method is called.
		return String.class;
	}

	@Override
	public List<RestNameValuePair> generateRequestParam() {
		ArrayList<RestNameValuePair> list = new ArrayList<RestNameValuePair>();
		long nowTime = System.currentTimeMillis();
		RestNameValuePair nv = new RestNameValuePair("datetime",
				String.valueOf(nowTime));
		list.add(nv);
		return list;
	}

	@Override
	public boolean needNonce() {
		return true;
	}

}
