package com.zendalia.qhzc.ui.usercenter;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * @包名: com.zendalia.qhzc.ui.usercenter
 */

public class UserInfoSetPicClosure extends AroundClosure {
	public UserInfoSetPicClosure(Object[] args) {
		super(args);
	}

	/**
	 * Ignores args. state[0] is the UserInformationActivity (state[1], the join point, is unused);
	 * runs the activity's setPicAndUpload.
	 */
	@Override
	public Object run(Object[] args) {
		UserInformationActivity activity = (UserInformationActivity) this.state[0];
		activity.setPicAndUpload();
		return null;
	}
}
