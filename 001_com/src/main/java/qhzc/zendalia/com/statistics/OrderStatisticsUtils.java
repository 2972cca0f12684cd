/*
 * Builds small string maps of order-tracking attributes and passes them to
 * Statistics.INSTANCE.orderEvent under fixed event names. Each public reporter first checks the
 * context with isContextOk and swallows any exception, so a reporting failure never reaches the
 * caller. takeCarStatistics and carOutPark turn the numeric business type code into a label, while
 * takeCarStatistics2 sends the raw code.
 */
package qhzc.zendalia.com.statistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import app.umeng.Statistics;

public class OrderStatisticsUtils {
    /**
     * 判断context是否存在，可继续使用
     */
    public static boolean isContextOk(Context context) {
        // A null context is rejected. Non-Activity contexts, such as an application context,
        // always count as usable. An Activity counts only while it is neither finishing nor
        // destroyed.
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /**
     * 获取businessType名称
     */
    private static String getBusinessTypeName(String businessType) {
        // Only the codes 0, 1, 3, 4 and 5 have labels. Any other value, including null or "2",
        // maps to "Unknown".
        if (TextUtils.equals("0", businessType)) {
            return "预约短租";
        } else if (TextUtils.equals("3", businessType)) {
            return "预约分时";
        } else if (TextUtils.equals("4", businessType)) {
            return "现在短租";
        } else if (TextUtils.equals("1", businessType)) {
            return "现在分时";
        } else if (TextUtils.equals("5", businessType)) {
            return "现在时租";
        } else {
            return "Unknown";
        }
    }


    /**
     * 取车统计
     */
    public static void takeCarStatistics(Context context, String businessType, boolean result, String card_number) {
        try {
            if (!isContextOk(context)) return;
            HashMap<String, String> map = new HashMap<>(2);
            map.put("businessType", getBusinessTypeName(businessType));
            // The result slot holds either the fixed success label or, on failure, the card
            // number. An empty or null card number is sent as "Unknown".
            if (result) {
                map.put("result", "已传验车照片");
            } else {
                map.put("result", TextUtils.isEmpty(card_number) ? "Unknown" : card_number);
            }
            Statistics.INSTANCE.orderEvent(context, "rentcar_take_car", map);
        } catch (Exception e) {
        }
    }


    /**
     * 取车统计
     */
    public static void takeCarStatistics2(Context context, String businessType, boolean result, String card_number) {
        try {
            if (!isContextOk(context)) return;
            HashMap<String, String> map = new HashMap<>(2);
            // Unlike takeCarStatistics, the code is sent as-is, so "4" stays "4" rather than
            // becoming its label. An empty code becomes "Unknown".
            map.put("businessType", TextUtils.isEmpty(businessType) ? "Unknown" : businessType);
            if (result) {
                map.put("result", "成功");
            } else {
                map.put("result", TextUtils.isEmpty(card_number) ? "Unknown" : card_number);
            }
            Statistics.INSTANCE.orderEvent(context, "rentcar_take_car", map);
        } catch (Exception e) {
        }
    }


    /**
     * 车辆驶出停车场
     *
     * @param context      上下文对象
     * @param businessType 用车类型 0-预约短租，3-预约分时，4-现在短租，1-现在分时，5-现在时租
     */
    public static void carOutPark(Context context, String businessType) {
        try {
            if (!isContextOk(context)) return;
            HashMap<String, String> map = new HashMap<>(1);
            map.put("businessType", getBusinessTypeName(businessType));
            // The event name differs from the take-car events, so this report is counted
            // separately.
            Statistics.INSTANCE.orderEvent(context, "rentcar_returncar_not_int_park", map);
        } catch (Exception e) {
        }
    }
}
