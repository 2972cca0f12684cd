/*
 * Carries a BleController and its join point as closure state, and runs blePermissionsBody with
 * them when the permission aspect proceeds.
 */
package cn.com.gallelia.fszl.ble;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BlePermissionClosure extends AroundClosure {

    public BlePermissionClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The state order matches blePermissions: controller first, then join point.
        Object[] state = getState();
        BleController aroundClosure = (BleController) state[0];
        JoinPoint joinPoint = (JoinPoint) state[1];
        BleController.blePermissionsBody(aroundClosure, joinPoint);
        return null;
    }
}
