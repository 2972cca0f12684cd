/*
 * Routes each tap on the order-confirm submit button through the SingleClickAspect around advice
 * instead of acting directly. The static initializer prepares one static join point for onClick;
 * each click builds a join point from it, packs this listener, the view and that join point into a
 * closure, and passes it with onClick's cached @SingleClick annotation to aroundSingleClick.
 * checkAndSubmit holds the actual checks: a deposit way must be chosen and, outside mode 0,
 * deposit info must have loaded before the order is submitted and tracked.
 */
package com.zendalia.qhzc.ui.activity;

class OrderConfirmedActivity$ConfirmSubmitClickListener implements android.view.View.OnClickListener {
	final OrderConfirmedActivity orderActivity;

	/**
	 * Records onClick's signature in staticPart, which onClick reads on every click, so it has to
	 * run at class load before any click.
	 */
	private static void initStaticPart()
	{
		org.aspectj.runtime.reflect.Factory factory =
			new org.aspectj.runtime.reflect.Factory("OrderConfirmedActivity.java",
				com.zendalia.qhzc.ui.activity.OrderConfirmedActivity$ConfirmSubmitClickListener.class);
		staticPart = factory.makeSJP("method-execution",
			factory.makeMethodSig("1", "onClick", "com.zendalia.qhzc.ui.activity.OrderConfirmedActivity$ConfirmSubmitClickListener", "android.view.View",
				"view", "", "void"), 1085);
	}

	static {
		initStaticPart();
	}

	OrderConfirmedActivity$ConfirmSubmitClickListener(final com.zendalia.qhzc.ui.activity.OrderConfirmedActivity activity) {
		super();
		orderActivity = activity;
		return;
	}

	static final void checkAndSubmit(com.zendalia.qhzc.ui.activity.OrderConfirmedActivity$ConfirmSubmitClickListener listener, android.view.View v, org.aspectj.lang.JoinPoint joinPoint)
	{
		// Each failed check shows a toast and returns, so neither submitOrder nor trackPayEvent
		// runs.
		if (listener.orderActivity.depositWayView.isAnyDepositSelected() == false) {
			com.zendalia.qhzc.utils.ToastUtils.toast(listener.orderActivity, "请选择押金方式");
			return;
		}
		// Deposit info is only required when orderManageMode is non-zero; for example, mode 1 with
		// a null nonselfDepositResp stops here, while mode 0 skips the check.
		if (listener.orderActivity.orderManageMode != 0 && listener.orderActivity.nonselfDepositResp == null) {
			com.zendalia.qhzc.utils.ToastUtils.toast(listener.orderActivity, "获取押金信息失败，请返回重试");
			return;
		}
		// Tracking comes after submission and is reached only when both checks pass.
		listener.orderActivity.submitOrder();
		listener.orderActivity.trackPayEvent();
		return;
	}

	@Override
	@com.zendalia.aspect.annotation.SingleClick
	public void onClick(android.view.View v)
	{
		try {
			// A fresh join point is made per click, with this listener as both this and target and
			// the view as its one argument.
			org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(staticPart, this, this, v);
			com.zendalia.aspect.apt.SingleClickAspect aspect = com.zendalia.aspect.apt.SingleClickAspect.aspectOf();
			org.aspectj.lang.ProceedingJoinPoint proceedingJoinPoint = new com.zendalia.qhzc.ui.activity.OrderConfirmedActivity$CheckAndSubmitClosure(new Object[] {this, v, joinPoint}).linkClosureAndJoinPoint(69648);
			// the @SingleClick annotation of onClick is looked up once and cached
			java.lang.annotation.Annotation annotation = singleClickAnnotation;
			if (annotation == null) {
				annotation = com.zendalia.qhzc.ui.activity.OrderConfirmedActivity$ConfirmSubmitClickListener.class.getDeclaredMethod("onClick", android.view.View.class)
					.getAnnotation(com.zendalia.aspect.annotation.SingleClick.class);
				singleClickAnnotation = annotation;
			}
			// onClick does no other work, so what happens on a tap depends on what
			// aroundSingleClick does with the closure.
			aspect.aroundSingleClick(proceedingJoinPoint, (com.zendalia.aspect.annotation.SingleClick) annotation);
		} catch (Throwable throwable) {
			// Any throwable, checked ones included, leaves onClick unwrapped; the throw keyword is
			// valid here because sneakyThrow never returns normally.
			throw sneakyThrow(throwable);
		}
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable object is thrown as it
		// is.
		throw (T) thrown;
	}

	private static org.aspectj.lang.JoinPoint.StaticPart staticPart;
	/**
	 * Shared by every listener instance and filled on first click; two threads racing would each
	 * do the lookup but store the same annotation.
	 */
	private static java.lang.annotation.Annotation singleClickAnnotation;
}
