/*
 * Maps the order status codes S01 to S06 to predicates and display labels. Every check goes
 * through TextUtils.equals, so a null status matches none of the codes and never throws.
 */
package app.util;

import android.text.TextUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//简单封装订单状态获取方法
public class OrderStatus {

    //待付预付款
    public static final String STATUS_AWAITING_DEPOSIT = "S01";
    //待排车
    public static final String STATUS_AWAITING_DISPATCH = "S02";
    //待取车
    public static final String STATUS_AWAITING_PICKUP = "S03";
    //待还车
    public static final String STATUS_AWAITING_RETURN = "S04";
    //已还车
    public static final String STATUS_RETURNED = "S05";
    //已取消
    public static final String STATUS_CANCELLED = "S06";

    public static final String ACTIVE_FLAG = "1";


    /**
     * 是否待排车或待取车
     *
     * @param orderStatus
     * @return
     */
    public static boolean isDispatchable(String orderStatus) {
        // True for S02 and S03 only. An order awaiting deposit (S01) is not dispatchable, even
        // though isActiveOrder counts it.
        return TextUtils.equals(orderStatus, STATUS_AWAITING_DISPATCH)
                || TextUtils.equals(orderStatus, STATUS_AWAITING_PICKUP);
    }

    /**
     * Equivalent to a single TextUtils.equals against S01. The single-state checks below follow
     * the same pattern for S03 to S06.
     */
    public static boolean isAwaitingDeposit(String orderStatus) {
        if (TextUtils.equals(orderStatus,STATUS_AWAITING_DEPOSIT))
        return true;
        else
            return false;
    }
    public static boolean isAwaitingPickup(String orderStatus) {
        if (TextUtils.equals(orderStatus,STATUS_AWAITING_PICKUP))
        return true;
        else
            return false;
    }

    public static boolean isAwaitingReturn(String orderStatus) {
        if (TextUtils.equals(orderStatus,STATUS_AWAITING_RETURN))
        return true;
        else
            return false;
    }

    public static boolean isReturned(String orderStatus) {
        if (TextUtils.equals(orderStatus,STATUS_RETURNED))
        return true;
        else
            return false;
    }

    public static boolean isCancelled(String orderStatus) {
        if (TextUtils.equals(orderStatus,STATUS_CANCELLED))
        return true;
        else
            return false;
    }


    /**
     * 是否是激活的订单
     *
     * @param orderStatus
     * @return
     */
    public static boolean isActiveOrder(String orderStatus) {
        // Active covers S01 through S03, up to and including awaiting pickup. S04 (awaiting
        // return), S05 and S06 all return false.
        return TextUtils.equals(orderStatus, STATUS_AWAITING_DEPOSIT) || //待支付预付款
                TextUtils.equals(orderStatus, STATUS_AWAITING_DISPATCH) || //待排车
                TextUtils.equals(orderStatus, STATUS_AWAITING_PICKUP); //待取车
    }


    /**
     * 获取状态对应字符
     *
     * @param orderStatus
     * @return
     */
    public static String getStatusText(String orderStatus) {
        // Unknown codes fall through and are returned unchanged, so "S99" displays as "S99" and
        // null returns null.
        if (TextUtils.equals(orderStatus, OrderStatus.STATUS_AWAITING_DEPOSIT)) {
            return "待付预付款";
        } else if (TextUtils.equals(orderStatus, OrderStatus.STATUS_AWAITING_DISPATCH)) {
            return "待排车";
        } else if (TextUtils.equals(orderStatus, OrderStatus.STATUS_AWAITING_PICKUP)) {
            return "待取车";
        } else if (TextUtils.equals(orderStatus, OrderStatus.STATUS_AWAITING_RETURN)) {
            return "待还车";
        } else if (TextUtils.equals(orderStatus, OrderStatus.STATUS_RETURNED)) {
            return "已还车";
        } else if (TextUtils.equals(orderStatus, OrderStatus.STATUS_CANCELLED)) {
            return "已取消";
        }
        return orderStatus;
    }



    /**
     * 订单事件类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    public @interface OrderEventType {
        // Interface fields are implicitly public static final, so these event names work as
        // constants. With SOURCE retention the annotation is discarded at compile time, and it may
        // annotate only parameters.
        String ORDER_PLAY_IN = "Order_PlayIn";
        String ORDER_COMPLETE = "Order_complete";
    }
}
