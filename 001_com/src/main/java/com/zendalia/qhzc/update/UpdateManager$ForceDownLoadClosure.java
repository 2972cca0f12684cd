package com.zendalia.qhzc.update;

import org.aspectj.runtime.internal.AroundClosure;

public class UpdateManager$ForceDownLoadClosure extends AroundClosure{
	public UpdateManager$ForceDownLoadClosure(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// Unpacks the state array in the order forceDownLoad built it: manager, url, join point.
		Object[] state = this.state;
		UpdateManager this_ = (UpdateManager)state[0];
		java.lang.String url = (java.lang.String)state[1];
		org.aspectj.lang.JoinPoint thisJoinPoint = (org.aspectj.lang.JoinPoint)state[2];
		 UpdateManager.startForceDownloadService(this_,url,thisJoinPoint);
		return null;
	}
}
