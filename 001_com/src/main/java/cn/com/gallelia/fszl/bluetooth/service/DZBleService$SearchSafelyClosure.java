package cn.com.gallelia.fszl.bluetooth.service;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DZBleService$SearchSafelyClosure extends AroundClosure {
    public DZBleService$SearchSafelyClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Slot 0 holds the service and slot 1 holds the join point, in the order blePermissions
        // packs them. The args passed to run are ignored.
        Object[] state = this.state;
        DZBleService.searchSafely((DZBleService) state[0], (JoinPoint) state[1]);
        return null;
    }
}
