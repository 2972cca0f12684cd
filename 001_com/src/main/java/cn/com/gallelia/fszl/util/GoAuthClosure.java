/*
 * SysPermissionAspect receives this closure from FaceAuthHelper.goAuth; running it unpacks the
 * saved goAuth arguments and calls startFaceAuthActivity.
 */
package cn.com.gallelia.fszl.util;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;

/**
 * State indexes 0 to 9 must match the array goAuth builds; index 8 is unboxed back to the int
 * request code.
 */
public class GoAuthClosure extends AroundClosure { public GoAuthClosure(Object[] args) { super(args); } @Override public Object run(Object[] obj) { Object[] state = this.state; FaceAuthHelper.startFaceAuthActivity((FaceAuthHelper) state [0], (CheckIsNeedFaceDetectReq) state [1], (Activity) state [2], (HashMap) state [3], (String) state [4], (String) state [5], (String) state [6], (Fragment) state [7], Conversions.intValue(state [8]), (JoinPoint) state [9]); return null; } }
