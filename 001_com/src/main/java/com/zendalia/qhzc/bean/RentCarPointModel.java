/*
 * Holds a rental point's department, scope, address name, coordinates and detail address as public
 * strings.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;

public class RentCarPointModel implements Serializable {

	private static final String TAG = "RentCarPointModel";

	public String deptId;
	public String scopeId;
	public String addressName;
	public String longtitue;
	public String lalting;
	public String detailAddress;
}
