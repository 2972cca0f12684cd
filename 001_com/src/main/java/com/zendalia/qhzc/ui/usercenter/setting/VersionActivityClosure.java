/*
 * An around closure that holds the activity, the URL and the join point built by
 * VersionActivity.startDownLoad; when the permission aspect proceeds, it passes them to
 * startDownloadService.
 */
package com.zendalia.qhzc.ui.usercenter.setting;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VersionActivityClosure extends AroundClosure {
   public VersionActivityClosure(Object[] args) {
      super(args);
      
   }
   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      VersionActivity.startDownloadService((VersionActivity)state[0], (String)state[1], (JoinPoint)state[2]);
      return null;
   }
}
