/*
 * Carries the manager, the URL and the join point as closure state. When run, it unpacks them in
 * that order, calls UpdateManager.startDownloadService and returns null. startDownLoad builds it
 * with exactly that three-element state.
 */
package com.zendalia.qhzc.update;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DownloadServiceClosure extends AroundClosure {
    public DownloadServiceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] paramsObject) {
        Object[] state = getState();
        {
            UpdateManager updateManager = (UpdateManager) state[0];
            String url = (String) state[1];
            JoinPoint joinPoint = (JoinPoint) state[2];
            {
                UpdateManager.startDownloadService(updateManager, url, joinPoint);
            }
        }

        return null;
    }
}
