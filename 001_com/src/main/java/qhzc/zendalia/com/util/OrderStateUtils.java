/*
 * Names the order status codes S01 to S06 and answers questions about a status string by exact
 * comparison. Each predicate tests one code or a fixed group of codes, and getOrderStatusName maps
 * a code to its Chinese label. A null or unknown status makes every predicate false and comes back
 * unchanged from getOrderStatusName.
 */
package qhzc.zendalia.com.util;

import android.support.annotation.StringDef;
import android.text.TextUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class OrderStateUtils {
    //待付预付款
    public static final String ORDER_PRE_ADVANCE_PAYMENT = "S01";
    //待排车
    public static final String ORDER_WAIT_ARRANGE_CAR = "S02";
    //待取车
    public static final String ORDER_WAIT_TAKE_CAR = "S03";
    //待还车
    public static final String ORDER_WAIT_RETURN_CAR = "S04";
    //已还车
    public static final String ORDER_RETURN_CAR = "S05";
    //已取消
    public static final String ORDER_CANCELLED = "S06";
    public static final String EXTANDE_ORDER_WAITING_SURE = "1";

    public static boolean isOrderReserveSuccess(String orderStatus) {
        // Counts S02 and S03 as reserved; S01 is still waiting for prepayment and S04 onward are
        // excluded.
        return TextUtils.equals(orderStatus, ORDER_WAIT_ARRANGE_CAR) || TextUtils.equals(orderStatus, ORDER_WAIT_TAKE_CAR);
    }

    public static boolean isOrderWaitPay(String orderStatus) {
        if (TextUtils.equals(orderStatus, ORDER_PRE_ADVANCE_PAYMENT)) {
            return true;
        }
        return false;
    }

    public static boolean isOrderWaitTakeCar(String orderStatus) {
        if (TextUtils.equals(orderStatus, OrderStateUtils.ORDER_WAIT_TAKE_CAR)) {
            return true;
        }
        return false;
    }

    public static boolean isOrderWaitBackCar(String orderStatus) {
        if (TextUtils.equals(orderStatus, OrderStateUtils.ORDER_WAIT_RETURN_CAR)) {
            return true;
        }
        return false;
    }

    public static boolean isOrderBackedCar(String orderStatus) {
        if (TextUtils.equals(orderStatus, OrderStateUtils.ORDER_RETURN_CAR)) {
            return true;
        }
        return false;
    }

    public static boolean isOrderCancel(String orderStatus) {
        if (TextUtils.equals(orderStatus, OrderStateUtils.ORDER_CANCELLED)) {
            return true;
        }
        return false;
    }

    /**
     * True for the three codes before S04: waiting for prepayment, for a car to be arranged, or
     * for pickup.
     */
    public static boolean isHomePageNofiyOrder(String orderStatus) {
        return TextUtils.equals(orderStatus, ORDER_PRE_ADVANCE_PAYMENT) || TextUtils.equals(orderStatus, ORDER_WAIT_ARRANGE_CAR) || TextUtils.equals(orderStatus, ORDER_WAIT_TAKE_CAR);
    }

    /**
     * Unknown codes come back as they are; for example, "S07" gives "S07" and null gives null.
     */
    public static String getOrderStatusName(String orderStatus) {
        if (TextUtils.equals(orderStatus, OrderStateUtils.ORDER_PRE_ADVANCE_PAYMENT)) {
            return "待付预付款";
        } else if (TextUtils.equals(orderStatus, OrderStateUtils.ORDER_WAIT_ARRANGE_CAR)) {
            return "待排车";
        } else if (TextUtils.equals(orderStatus, OrderStateUtils.ORDER_WAIT_TAKE_CAR)) {
            return "待取车";
        } else if (TextUtils.equals(orderStatus, OrderStateUtils.ORDER_WAIT_RETURN_CAR)) {
            return "待还车";
        } else if (TextUtils.equals(orderStatus, OrderStateUtils.ORDER_RETURN_CAR)) {
            return "已还车";
        } else if (TextUtils.equals(orderStatus, OrderStateUtils.ORDER_CANCELLED)) {
            return "已取消";
        }
        return orderStatus;
    }

    /**
     * Restricts annotated parameters to the two settlement strings. With SOURCE retention the
     * check is done by lint only and nothing is kept at runtime.
     */
    @StringDef({OrderStatusType.ORDER_COMPLETE, OrderStatusType.ORDER_PLAYIN})
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderStatusType {
        /**
         * 已结算
         */
        String ORDER_COMPLETE = "Order_complete";
        /**
         * 结算中
         */
        String ORDER_PLAYIN = "Order_PlayIn";
    }

}
