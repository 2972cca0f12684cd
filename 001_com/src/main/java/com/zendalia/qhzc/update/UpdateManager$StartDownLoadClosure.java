package com.zendalia.qhzc.update;

import org.aspectj.runtime.internal.AroundClosure;

public class UpdateManager$StartDownLoadClosure extends AroundClosure{
	public UpdateManager$StartDownLoadClosure(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// Unpacks the state array in the order startDownLoad built it: manager, url, join point.
		Object[] state = this.state;
		UpdateManager this_ = (UpdateManager)state[0];
		java.lang.String url = (java.lang.String)state[1];
		org.aspectj.lang.JoinPoint thisJoinPoint = (org.aspectj.lang.JoinPoint)state[2];
		 UpdateManager.startDownloadService(this_,url,thisJoinPoint);
		return null;
	}
}
