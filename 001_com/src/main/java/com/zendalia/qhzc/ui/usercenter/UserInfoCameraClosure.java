package com.zendalia.qhzc.ui.usercenter;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * @包名: com.zendalia.qhzc.ui.usercenter
 */

public class UserInfoCameraClosure extends AroundClosure {
	public UserInfoCameraClosure(Object[] args) {
		super(args);
	}

	/**
	 * Ignores args. state[0] is the UserInformationActivity (state[1], the join point, is unused);
	 * runs the activity's takePhoto.
	 */
	@Override
	public Object run(Object[] args) {
		UserInformationActivity activity = (UserInformationActivity) this.state[0];
		activity.takePhoto();
		return null;
	}
}
