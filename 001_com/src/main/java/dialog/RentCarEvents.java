/*
 * Builds rental-car analytics events and sends them through Statistics.INSTANCE.orderEvent. Each
 * report method first checks isContextAlive and returns silently for a null, destroyed or
 * finishing Activity context. It then fills a small property map with a business-type value and a
 * result, and swallows any exception so reporting never reaches the caller.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import app.umeng.Statistics;

public class RentCarEvents {

    /**
     * Returns false for null and for an Activity that is destroyed or finishing; any other
     * non-null Context counts as alive. A null context skips the Activity check because instanceof
     * is false for null.
     */
    public static boolean isContextAlive(Context context) {
        boolean result = true;
        if (context == null) {
            result = false;
        }

        if (context instanceof Activity) {
            Activity a = (Activity) context;
            if (a.isDestroyed() || a.isFinishing()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Maps the business type code to a fixed label: codes 0, 3, 4 and 1 each have their own label,
     * and null or any other code gives Unknown.
     */
    private static String businessTypeName(String businessType) {
        if (TextUtils.equals("0", businessType)) {
            return "预约短租";
        }
        if (TextUtils.equals("3", businessType)) {
            return "预约分时";
        }
        if (TextUtils.equals("4", businessType)) {
            return "现在短租";
        }
        if (TextUtils.equals("1", businessType)) {
            return "现在分时";
        }
        return "Unknown";
    }

    public static void reportTakeCarWithPhoto(Context context, String businessType, boolean hasTakecarPhoto, String reason) {
        try {
            if (!isContextAlive(context)) {
                return;
            }

            HashMap<String, String> properties = new HashMap<>(2);
            properties.put("businessType", businessTypeName(businessType));
            // With a photo the result is a fixed label; otherwise it is the caller's reason, or
            // Unknown when that is null or empty.
            if (hasTakecarPhoto) {
                properties.put("result", "已传验车照片");
            } else {
                properties.put("result", TextUtils.isEmpty(reason) ? "Unknown" : reason);
            }
            Statistics.INSTANCE.orderEvent(context, "rentcar_take_car", properties);
        } catch (Exception ex) {
        }
    }

    /**
     * Sends the same event name as reportTakeCarWithPhoto but puts the raw businessType code, not
     * its label, into the map.
     */
    public static void reportTakeCarResult(Context context, String businessType, boolean result, String reason) {
        try {
            if (!isContextAlive(context)) {
                return;
            }

            HashMap<String, String> properties = new HashMap<>(2);
            properties.put("businessType", TextUtils.isEmpty(businessType) ? "Unknown" : businessType);
            if(result) {
                properties.put("result", "成功");
            } else {
                properties.put("result", TextUtils.isEmpty(reason) ? "Unknown" : reason);
            }
            Statistics.INSTANCE.orderEvent(context, "rentcar_take_car", properties);
        } catch (Exception ex) {
        }
    }

    /**
     * 上报不在停车点还车事件
     */
    public static void reportReturnCarNotInPark(Context context, String businessType) {
        try {
            if (!isContextAlive(context)) {
                return;
            }

            HashMap<String, String> properties = new HashMap<>(1);
            properties.put("businessType", businessTypeName(businessType));
            Statistics.INSTANCE.orderEvent(context, "rentcar_returncar_not_int_park", properties);
        } catch (Exception ex) {
        }
    }
}
