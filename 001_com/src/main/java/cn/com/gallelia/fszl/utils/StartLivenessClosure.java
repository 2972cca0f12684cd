/*
 * Closure handed to the permission aspect by CheckIsNeedFaceDetectUtils.goAuth: it carries
 * goAuth's receiver, arguments and join point in a state array and, when run, unpacks them and
 * calls startLivenessActivity.
 */
package cn.com.gallelia.fszl.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;

@SuppressWarnings("unused")
public class StartLivenessClosure extends AroundClosure {
    public StartLivenessClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Indexes follow the array built in goAuth; the args parameter is not read, so only the
        // stored state decides what is opened.
        Object[] state = this.state;
        CheckIsNeedFaceDetectUtils utils = (CheckIsNeedFaceDetectUtils) state[0];
        CheckIsNeedFaceDetectReq req = (CheckIsNeedFaceDetectReq) state[1];
        Activity activity = (Activity) state[2];
        HashMap busMap = (HashMap) state[3];
        String name = (String) state[4];
        String idcard = (String) state[5];
        String orderNo = (String) state[6];
        Fragment fragment = (Fragment) state[7];
        // Conversions.intValue unboxes the Integer that goAuth stored with Conversions.intObject.
        int requestCode = Conversions.intValue(state[8]);
        JoinPoint joinPoint = (JoinPoint) state[9];
        CheckIsNeedFaceDetectUtils.startLivenessActivity(utils, req, activity, busMap, name, idcard, orderNo, fragment, requestCode, joinPoint);
        // Returns null because the wrapped method returns void.
        return null;
    }
}
