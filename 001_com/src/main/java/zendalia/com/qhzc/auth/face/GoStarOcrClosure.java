/*
 * Holds the five-element state array given at construction. When run is called, it casts the
 * elements back by index as helper, activity, OCR type, callback and join point, passes them to
 * TencentOcrHelper.runGoStarOcr, and returns null.
 */
package zendalia.com.qhzc.auth.face;

import android.app.Activity;

import com.webank.mbank.ocr.WbCloudOcrSDK;

import zendalia.com.qhzc.auth.callback.ResultCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GoStarOcrClosure extends AroundClosure {
    public GoStarOcrClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TencentOcrHelper.runGoStarOcr((TencentOcrHelper)state[0], (Activity)state[1], (WbCloudOcrSDK.WBOCRTYPEMODE)state[2], (ResultCallback)state[3], (JoinPoint)state[4]);
        return null;
    }
}
