/*
 * Static helpers that read and write app settings through Android SharedPreferences, mostly in one
 * private file named by SP_NAME, with one saved car record kept in a separate file. Every public
 * helper opens its file through getPrefs or getNamedPrefs and catches any exception. A failure
 * shows up only as false, the caller's default value or null, never as a thrown error. The typed
 * save methods and the flag setters use commit and return its result. The car-record,
 * traffic-order and insurance writers use apply and return nothing. Some flags are stored next to
 * an order number or owner id, and the matching read checks that id before returning the flag.
 */
package cn.com.gallelia.fszl.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.CarAdjustReq;
import app.util.MiscUtils;

/**
 * 缓存
 *
 */
@SuppressLint("ApplySharedPref")
public class PrefsCache {

    /**
     * File name used by getPrefs. Renaming it leaves every value written under the old name
     * unreachable by these helpers.
     */
    public final static String SP_NAME = "qhzc_fszl";

    /*=====================odb缓存 START==================*/
    public final static String ODB_CACHE_JSON_KEY = "odb_cache_json";
    public final static String MEMBER_NO_KEY = "memberNo";
    /*=====================odb缓存 END==================*/

    /*==================拍照上传================*/
    public final static String TAKE_CAR_PIC_URL1 = "TAKE_CARPICURL1";
    public final static String TAKE_CAR_PIC_URL2 = "TAKE_CARPICURL2";
    public final static String TAKE_CAR_PIC_URL3 = "TAKE_CARPICURL3";
    public final static String TAKE_CAR_PIC_URL4 = "TAKE_CARPICURL4";
    public final static String TAKE_CAR_PIC_URL5 = "TAKE_CARPICURL5";
    public final static String TAKE_CAR_PIC_URL6 = "TAKE_CARPICURL6";


    public final static String BLE_OPERATION_KEY = "ble_operation_key";
    public final static String BLE_OPERATION_KEY2 = "ble_operation_key2";
    public final static String BLE_LAT_LON_KEY = "ble_lat_lon_key";
    public final static String DZ_KEY_JSON = "dz_key_json";

    /**
     * 获取SharedPreferences
     *
     * @return
     */
    private static SharedPreferences getPrefs(Context context) {
        // Any exception here yields null, for example the NullPointerException from a null
        // context. Every caller checks for null and falls back to its default result.
        try {
            return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取SharedPreferences
     *
     * @return
     */
    private static SharedPreferences getNamedPrefs(Context context, String name) {
        // Same as getPrefs but for any file name. Here only the master-car-info pair uses it, with
        // "sp_master_car_info".
        try {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 保存boolean值到SharedPreferences
     *
     * @param context
     * @param key
     * @param value
     * @return 是否保存成功
     */
    public static boolean saveBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null)
            return false;

        try {
            Editor editor = prefs.edit();
            editor.putBoolean(key, value);

            // commit writes synchronously on the calling thread and returns false if the write to
            // storage fails. That lets the boolean result report real persistence, not just that
            // the value was staged.
            return editor.commit();
        } catch (Exception e) {
        }
        // Reached only when edit, putBoolean or commit threw.
        return false;
    }

    /**
     * 保存int值到SharedPreferences
     *
     * @param context
     * @param key
     * @param value
     * @return 是否保存成功
     */
    public static boolean saveInt(Context context, String key, int value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null)
            return false;

        try {
            Editor editor = prefs.edit();
            editor.putInt(key, value);
            return editor.commit();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 保存long值到SharedPreferences
     *
     * @param context
     * @param key
     * @param value
     * @return 是否保存成功
     */
    public static boolean saveLong(Context context, String key, long value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null)
            return false;

        try {
            Editor editor = prefs.edit();
            editor.putLong(key, value);
            return editor.commit();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 保存float值到SharedPreferences
     *
     * @param context
     * @param key
     * @param value
     * @return 是否保存成功
     */
    public static boolean saveFloat(Context context, String key, float value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null)
            return false;

        try {
            Editor editor = prefs.edit();
            editor.putFloat(key, value);
            return editor.commit();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 保存字符串值到SharedPreferences
     *
     * @param context
     * @param key
     * @param value
     * @return 是否保存成功
     */
    public static boolean saveString(Context context, String key, String value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return false;

        try {
            Editor editor = prefs.edit();
            // Passing a null value to putString removes the key, so a later getString returns the
            // caller's default.
            editor.putString(key, value);
            return editor.commit();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 从SharedPreferences中取boolean值
     *
     * @param context
     * @param key
     * @param defValue 默认值
     * @return 取得的值
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return defValue;

        try {
            // A key that holds a value of another type makes getBoolean throw ClassCastException.
            // That exception is caught, so defValue comes back instead.
            return prefs.getBoolean(key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * 从SharedPreferences中取int值
     *
     * @param context
     * @param key
     * @param defValue 默认值
     * @return 取得的值
     */
    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return defValue;

        try {
            // For example, a key written with saveLong and read here throws ClassCastException
            // internally and returns defValue, not the stored number.
            return prefs.getInt(key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * 从SharedPreferences中取long值
     *
     * @param context
     * @param key
     * @param defValue 默认值
     * @return 取得的值
     */
    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return defValue;

        try {
            return prefs.getLong(key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * 从SharedPreferences中取float值
     *
     * @param context
     * @param key
     * @param defValue 默认值
     * @return 取得的值
     */
    public static float getFloat(Context context, String key, float defValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return defValue;

        try {
            return prefs.getFloat(key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * 从SharedPreferences中取字符串值
     *
     * @param context
     * @param key
     * @param defValue 默认值
     * @return 取得的值
     */
    public static String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return defValue;

        try {
            return prefs.getString(key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * 从SharedPreferences中移除一项值
     *
     * @param context
     * @param key
     * @return 是否移除成功
     */
    public static boolean removeKey(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return false;

        try {
            // Removing a key that is absent still commits, and returns true when the write
            // succeeds.
            return prefs.edit().remove(key).commit();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * DEPOSIT_WAY_KEY holds at most one of the four marker strings below. Saving any way
     * overwrites the earlier choice, so at most one isDepositWay check can match a stored value.
     */
    private static final String DEPOSIT_WAY_KEY = "deposit_way";
    private static final String WX_DEPOSIT_WAY = "wx_deposit_way";
    private static final String ZM_DEPOSIT_WAY = "zm_deposit_way";
    private static final String DEPOSIT_PAY_WAY = "deposit_pay_way";
    private static final String NON_SELF_DEPOSIT_PAY_WAY = "non_self_deposit_pay_way";

    /**
     * 保存用户选择的支付方式为 微信支付
     *
     * @param context
     * @return
     */
    public static boolean saveDepositWayWx(Context context) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) return false;

            Editor editor = prefs.edit();
            editor.putString(DEPOSIT_WAY_KEY, WX_DEPOSIT_WAY);
            return editor.commit();
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean saveDepositWayZm(Context context) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) return false;

            Editor editor = prefs.edit();
            editor.putString(DEPOSIT_WAY_KEY, ZM_DEPOSIT_WAY);
            return editor.commit();
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean saveDepositWayPay(Context context) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) return false;

            Editor editor = prefs.edit();
            editor.putString(DEPOSIT_WAY_KEY, DEPOSIT_PAY_WAY);
            return editor.commit();
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean saveDepositWayNonSelf(Context context) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return false;
            }

            Editor editor = prefs.edit();
            editor.putString(DEPOSIT_WAY_KEY, NON_SELF_DEPOSIT_PAY_WAY);
            return editor.commit();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 用户选择的支付方式是否为 微信支付
     *
     * @param context
     * @return
     */
    public static boolean isDepositWayWx(Context context) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) return false;

            // A null default means an absent key never equals WX_DEPOSIT_WAY, so this returns
            // false when nothing was saved.
            String depositWay = prefs.getString(DEPOSIT_WAY_KEY, null);
            return TextUtils.equals(depositWay, WX_DEPOSIT_WAY);
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isDepositWayZm(Context context) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) return false;

            // The default here is ZM_DEPOSIT_WAY itself. When no way has been saved this returns
            // true, while the Wx, Pay and NonSelf checks return false.
            String depositWay = prefs.getString(DEPOSIT_WAY_KEY, ZM_DEPOSIT_WAY);
            return TextUtils.equals(depositWay, ZM_DEPOSIT_WAY);
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isDepositWayPay(Context context) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) return false;

            String depositWay = prefs.getString(DEPOSIT_WAY_KEY, null);
            return TextUtils.equals(depositWay, DEPOSIT_PAY_WAY);
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isDepositWayNonSelf(Context context) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) return false;

            String depositWay = prefs.getString(DEPOSIT_WAY_KEY, null);
            return TextUtils.equals(depositWay, NON_SELF_DEPOSIT_PAY_WAY);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 保存新手引导已经完成
     *
     * @param context
     * @return
     */
    public static boolean setNoviceGuideDone(Context context) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) return false;

            Editor editor = prefs.edit();
            // No setter in this class writes false for this key. It can only be cleared with
            // removeKey("novice_guide_status").
            editor.putBoolean("novice_guide_status", true);
            return editor.commit();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 新手引导是否已经完成
     *
     * @param context
     * @return
     */
    public static boolean isNoviceGuideDone(Context context) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) return false;

            return prefs.getBoolean("novice_guide_status", false);
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean setNeedReauth(Context context, boolean isNeedAuth) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) return false;

            Editor editor = prefs.edit();
            // Unlike the guide flags, this flag is written with the caller's value, so it can be
            // turned off again.
            editor.putBoolean("is_need_reauth", isNeedAuth);
            return editor.commit();
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isNeedReauth(Context context) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) return false;

            return prefs.getBoolean("is_need_reauth", false);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 保存油卡新手引导已经完成
     *
     * @param context
     * @return
     */
    public static boolean setOilNoviceGuideDone(Context context) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) return false;

            Editor editor = prefs.edit();
            editor.putBoolean("oil_novice_guide_status", true);
            return editor.commit();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 油卡新手引导是否已经完成
     *
     * @param context
     * @return
     */
    public static boolean isOilNoviceGuideDone(Context context) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) return false;

            return prefs.getBoolean("oil_novice_guide_status", false);
        } catch (Exception e) {
        }
        return false;
    }

    public static void saveMasterCarInfo(Context context, CarAdjustReq bean, String ownerId) {
        try {
            // The car record lives in its own file, so it is independent of the SP_NAME file and
            // of removeKey, which only touches SP_NAME.
            SharedPreferences prefs = getNamedPrefs(context, "sp_master_car_info");
            if (prefs == null) {
                return;
            }

            Editor editor = prefs.edit();
            // The owner id is saved with the record so getMasterCarInfo can refuse a record that
            // belongs to a different owner.
            editor.putString("master_owner_id", ownerId);
            // A null bean stores null, which removes the key, so the next getMasterCarInfo for
            // this owner returns null.
            editor.putString("master_car_info", bean != null ? MiscUtils.getGson().toJson(bean) : null);
            // apply writes asynchronously and reports no result, so this method cannot tell the
            // caller whether the save reached storage.
            editor.apply();
        } catch (Exception e) {
        }
    }

    public static CarAdjustReq getMasterCarInfo(Context context, String ownerId) {
        try {
            SharedPreferences prefs = getNamedPrefs(context, "sp_master_car_info");
            if (prefs == null) {
                return null;
            }

            String spOwnerId = prefs.getString("master_owner_id", null);
            // TextUtils.equals treats two nulls as equal. A null ownerId therefore passes this
            // check when no owner id is stored, but then no record is stored either, so the result
            // is still null.
            if (!TextUtils.equals(spOwnerId, ownerId)) {
                return null;
            }

            String json = prefs.getString("master_car_info", null);
            // A missing or empty string gives null. Malformed JSON makes fromJson throw, and the
            // catch turns that into null too.
            if (!TextUtils.isEmpty(json)) {
                Gson gson = MiscUtils.getGson();
                return gson.fromJson(json, CarAdjustReq.class);
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 是否只免了交通违章手续费(可续租的订单，如果t+1天之后还未续租，也不会再提示滞纳天数了，所以如果只免了手续费就不用再提示滞纳天数了)
     *
     * @param context
     * @return
     */
    public static boolean isTrafficExcActOrder(Context context, String orderNo) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return false;
            }

            // Order numbers are stored as one JSON array of strings under this key.
            String json = prefs.getString("traffic_exc_act_orderNos", null);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = MiscUtils.getGson();
                Type type = new TypeToken<ArrayList<String>>() {}.getType();
                List<String> orderNos = gson.fromJson(json, type);
                if (orderNos != null && orderNos.contains(orderNo)) {
                    // "traffic_exc_act" is a single flag shared by all orders.
                    // markTrafficExcActOrder, the only code here that writes it, always sets it to
                    // true, so an order found in the list yields true.
                    return prefs.getBoolean("traffic_exc_act", false);
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 记录订单只免了交通违章手续费
     *
     * @param context
     */
    public static void markTrafficExcActOrder(Context context, String orderNo) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return;
            }

            String json = prefs.getString("traffic_exc_act_orderNos", null);

            Gson gson = MiscUtils.getGson();
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            // Gson returns null for a null JSON string, which is why an absent key leads to the
            // empty list created below.
            List<String> orderNos = gson.fromJson(json, type);
            if (orderNos == null) {
                orderNos = new ArrayList<>();
            }
            //之前可能已经有存取的项目，如果有就先删除
            orderNos.remove(orderNo);
            //最新的添加在列表头部
            orderNos.add(0, orderNo);

            // Worked case: with stored ["A","B"] and orderNo "B", the list written back is
            // ["B","A"]. Entries are dropped only when they duplicate orderNo.
            json = gson.toJson(orderNos);

            Editor editor = prefs.edit();
            // Both keys go through one editor, so they are applied together in a single write.
            editor.putBoolean("traffic_exc_act", true);
            editor.putString("traffic_exc_act_orderNos", json);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 保险活动是否满足条件
     *
     * @param context
     * @return
     */
    public static boolean isInsuranceValid(Context context, String orderNo) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return false;
            }

            String spOrderNo = prefs.getString("insurance_status_orderNo", null);
            // Only one order's status is kept at a time. A null or empty orderNo, or any order
            // other than the one last saved, returns false.
            if (!TextUtils.isEmpty(orderNo) && TextUtils.equals(orderNo, spOrderNo)) {
                return prefs.getBoolean("insurance_status", false);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 保存保险活动是否满足条件
     *
     * @param context
     * @param orderNo
     */
    public static void saveInsuranceStatus(Context context, String orderNo, boolean status) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return;
            }
            Editor editor = prefs.edit();
            // This overwrites the previous order's entry. After saving for order B,
            // isInsuranceValid for order A returns false.
            editor.putBoolean("insurance_status", status);
            editor.putString("insurance_status_orderNo", orderNo);
            editor.apply();
        } catch (Exception e) {
        }
    }

}
