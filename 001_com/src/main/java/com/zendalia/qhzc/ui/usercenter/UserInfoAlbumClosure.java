package com.zendalia.qhzc.ui.usercenter;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * @包名: com.zendalia.qhzc.ui.usercenter
 */

public class UserInfoAlbumClosure extends AroundClosure {
	public UserInfoAlbumClosure(Object[] args) {
		super(args);
	}

	/**
	 * Ignores args. state[0] is the UserInformationActivity (state[1], the join point, is unused);
	 * runs the activity's photoAlbum.
	 */
	@Override
	public Object run(Object[] args) {
		UserInformationActivity activity = (UserInformationActivity) this.state[0];
		activity.photoAlbum();
		return null;
	}
}
