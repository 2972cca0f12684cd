/*
 * Stores and reads small app settings in Android SharedPreferences, mostly in the file named by
 * PREF_FILE_COMMON. Every public method first opens the preferences through one of the two private
 * getSharedPreferences overloads. If that yields null or any step throws, the method returns
 * false, null or the caller's default, or does nothing, so no exception leaves the class. Next to
 * the generic typed put/get pairs are fixed-key helpers: a single deposit-way key that four
 * setters overwrite, guide and re-auth flags, an owner-scoped car record kept in a separate file,
 * an order list with a shared flag, and a single-order insurance flag. Most writes use commit and
 * report success; the car, traffic and insurance writes use apply and return nothing.
 */
package cn.com.gallelia.fszl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.CarAdjustReq;
import qhzc.zendalia.com.util.PubUtil;

public class SPUtil {

    /**
     * These four strings are stored as values, not keys: one of them is written under DEPOSIT_WAY
     * to mark which deposit method was chosen.
     */
    private static final String NON_SELF_DEPOSIT_PAY_WAY = "non_self_deposit_pay_way";
    private static final String DEPOSIT_PAY_WAY = "deposit_pay_way";
    private static final String WX_DEPOSIT_WAY = "wx_deposit_way";
    private static final String ZM_DEPOSIT_WAY = "zm_deposit_way";
    /**
     * The one key shared by all four deposit-way setters, so whichever setter ran last decides
     * what every is...DepositWay check sees.
     */
    private static final String DEPOSIT_WAY = "deposit_way";

    private static final String LONG_RENT_DEPOSIT_PAY_WAY = "long_rent_deposit_pay_way";

    public static final String SWITCHCONF = "switch_conf";
    public static final String MEMBERNO = "memberNo";

    /**
     * Name of the default preferences file, used by every method here except the master-car pair,
     * which use their own file.
     */
    public final static String PREF_FILE_COMMON = "qhzc_fszl";

    /**
     * Opens the common file in private mode. Any exception, such as one from a null context, is
     * turned into null, and every caller checks for null before use.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    PREF_FILE_COMMON, Context.MODE_PRIVATE);
            return sp;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as the overload above but for a caller-chosen file name; in this class only the master
     * car record uses it.
     */
    private static SharedPreferences getSharedPreferences(Context context, String file) {
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    file, Context.MODE_PRIVATE);
            return sp;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes with commit, so the call blocks until the write finishes and the returned boolean is
     * the commit result. False also covers a file that could not be opened and any exception; the
     * other typed put overloads follow the same pattern.
     */
    public static boolean put(Context context, String name, boolean value) {
        SharedPreferences shared = getSharedPreferences(context);
        if (shared == null)
            return false;
        try {
            final Editor editor = shared.edit();
            editor.putBoolean(name, value);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean put(Context context, String name, int value) {
        SharedPreferences shared = getSharedPreferences(context);
        if (shared == null)
            return false;
        try {
            final Editor editor = shared.edit();
            editor.putInt(name, value);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean put(Context context, String name, long value) {
        SharedPreferences shared = getSharedPreferences(context);
        if (shared == null)
            return false;
        try {
            final Editor editor = shared.edit();
            editor.putLong(name, value);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean put(Context context, String name, float value) {
        SharedPreferences shared = getSharedPreferences(context);
        if (shared == null)
            return false;
        try {
            final Editor editor = shared.edit();
            editor.putFloat(name, value);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean put(Context context, String name, String value) {
        SharedPreferences shared = getSharedPreferences(context);
        if (shared == null)
            return false;
        try {
            final Editor editor = shared.edit();
            editor.putString(name, value);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns defaultValue when the file can't be opened, the key is absent or the stored value
     * has another type. For example, a key written by put(context, name, 5) makes getBoolean throw
     * ClassCastException, and the catch turns that into defaultValue; the other typed getters
     * behave the same way.
     */
    public static boolean getBoolean(Context context, String name,
                                     final boolean defaultValue) {
        SharedPreferences shared = getSharedPreferences(context);
        if (shared == null)
            return defaultValue;
        try {
            return shared.getBoolean(name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int getInt(Context context, String name, final int defaultValue) {
        SharedPreferences shared = getSharedPreferences(context);
        if (shared == null)
            return defaultValue;
        try {
            return shared.getInt(name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long getLong(Context context, String name,
                               final long defaultValue) {
        SharedPreferences shared = getSharedPreferences(context);
        if (shared == null)
            return defaultValue;
        try {
            return shared.getLong(name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float getFloat(Context context, String name,
                                 final float defaultValue) {
        SharedPreferences shared = getSharedPreferences(context);
        if (shared == null)
            return defaultValue;
        try {
            return shared.getFloat(name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getString(Context context, String name,
                                   final String defaultValue) {
        SharedPreferences shared = getSharedPreferences(context);
        if (shared == null)
            return defaultValue;
        try {
            return shared.getString(name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Deletes one key from the common file with commit and reports the commit result, or false
     * when the file can't be opened or an exception occurs.
     */
    public static boolean remove(Context context, String name) {
        SharedPreferences shared = getSharedPreferences(context);
        if (shared == null)
            return false;
        try {
            return shared.edit().remove(name).commit();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置押金充值为微信
     *
     * @param context
     * @return
     */
    public static boolean setWxDepositWay(Context context) {
        try {
            SharedPreferences shared = getSharedPreferences(context);
            if (shared == null)
                return false;
            final Editor editor = shared.edit();
            editor.putString(DEPOSIT_WAY, WX_DEPOSIT_WAY);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stores the ZM value under the shared DEPOSIT_WAY key, replacing whichever way was set
     * before.
     */
    public static boolean setZmDepositWay(Context context) {
        try {
            SharedPreferences shared = getSharedPreferences(context);
            if (shared == null)
                return false;
            final Editor editor = shared.edit();
            editor.putString(DEPOSIT_WAY, ZM_DEPOSIT_WAY);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置押金充值为自主支付宝
     *
     * @param context
     * @return
     */
    public static boolean setDepositPayWay(Context context) {
        try {
            SharedPreferences shared = getSharedPreferences(context);
            if (shared == null)
                return false;
            final Editor editor = shared.edit();
            editor.putString(DEPOSIT_WAY, DEPOSIT_PAY_WAY);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置押金充值为 非自主支付宝
     *
     * @param context
     * @return
     */
    public static boolean setNonSelfDepositPayWay(Context context) {
        try {
            SharedPreferences shared = getSharedPreferences(context);
            if (shared == null)
                return false;
            final Editor editor = shared.edit();
            editor.putString(DEPOSIT_WAY, NON_SELF_DEPOSIT_PAY_WAY);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads DEPOSIT_WAY with a null default, so a never-set key compares unequal and yields false;
     * TextUtils.equals accepts the null without throwing.
     */
    public static boolean isWxDepositWay(Context context) {
        try {
            SharedPreferences shared = getSharedPreferences(context);
            if (shared == null)
                return false;
            String depositWay = shared.getString(DEPOSIT_WAY, null);
            return TextUtils.equals(depositWay, WX_DEPOSIT_WAY);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isZmDepositWay(Context context) {
        try {
            SharedPreferences shared = getSharedPreferences(context);
            if (shared == null)
                return false;
            // Unlike the other three checks, the fallback here is ZM_DEPOSIT_WAY itself, so a
            // device where no deposit way was ever stored reports true. Only a different stored
            // way, an unopenable file or an exception give false.
            String depositWay = shared.getString(DEPOSIT_WAY, ZM_DEPOSIT_WAY);
            return TextUtils.equals(depositWay, ZM_DEPOSIT_WAY);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isDepositPayWay(Context context) {
        try {
            SharedPreferences shared = getSharedPreferences(context);
            if (shared == null)
                return false;
            String depositWay = shared.getString(DEPOSIT_WAY, null);
            return TextUtils.equals(depositWay, DEPOSIT_PAY_WAY);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNonSelfDepositPayWay(Context context) {
        try {
            SharedPreferences shared = getSharedPreferences(context);
            if (shared == null)
                return false;
            String depositWay = shared.getString(DEPOSIT_WAY, null);
            return TextUtils.equals(depositWay, NON_SELF_DEPOSIT_PAY_WAY);
        } catch (Exception e) {
            return false;
        }
    }

    public static final String BLE_LAT_LON_LEY = "ble_lat_lon_key";
    public static final String BLE_OPERATION_LEY = "ble_operation_key";
    public static final String BLE_OPERATION_LEY2 = "ble_operation_key2";
    public static final String DZCARKEY_JSON = "dz_key_json";
    public static final String ODB_CACHE_JSON = "odb_cache_json";

    /**
     * Only ever writes true. No method here clears novice_guide_status, so isNoviceGuided stays
     * true until the key is removed, for instance with remove(context, "novice_guide_status"), or
     * the app data is cleared.
     */
    public static boolean setNoviceGuided(Context context) {
        try {
            SharedPreferences shared = getSharedPreferences(context);
            if (shared == null)
                return false;
            final Editor editor = shared.edit();
            editor.putBoolean("novice_guide_status", true);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNoviceGuided(Context context) {
        try {
            SharedPreferences shared = getSharedPreferences(context);
            if (shared == null)
                return false;
            return shared.getBoolean("novice_guide_status", false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike the guide flags, this stores whatever value it is given, so the re-auth need can be
     * both raised and cleared; isReauthStatus reads it back as false when unset.
     */
    public static boolean setReauthStatus(Context context, boolean isNeedReauth) {
        try {
            SharedPreferences shared = getSharedPreferences(context);
            if (shared == null)
                return false;
            final Editor editor = shared.edit();
            editor.putBoolean("is_need_reauth", isNeedReauth);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isReauthStatus(Context context) {
        try {
            SharedPreferences shared = getSharedPreferences(context);
            if (shared == null)
                return false;
            return shared.getBoolean("is_need_reauth", false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A flag kept apart from the general guide under its own key, and likewise only ever set to
     * true.
     */
    public static boolean setOilNoviceGuided(Context context) {
        try {
            SharedPreferences shared = getSharedPreferences(context);
            if (shared == null)
                return false;
            final Editor editor = shared.edit();
            editor.putBoolean("oil_novice_guide_status", true);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isOilNoviceGuided(Context context) {
        try {
            SharedPreferences shared = getSharedPreferences(context);
            if (shared == null)
                return false;
            return shared.getBoolean("oil_novice_guide_status", false);
        } catch (Exception e) {
            return false;
        }
    }

    public static final String TAKE_CARPICURL1 = "TAKE_CARPICURL1";
    public static final String TAKE_CARPICURL2 = "TAKE_CARPICURL2";
    public static final String TAKE_CARPICURL3 = "TAKE_CARPICURL3";
    public static final String TAKE_CARPICURL4 = "TAKE_CARPICURL4";
    public static final String TAKE_CARPICURL5 = "TAKE_CARPICURL5";
    public static final String TAKE_CARPICURL6 = "TAKE_CARPICURL6";

    /**
     * Saves the owner id and the request, serialised to JSON with Gson, together in the
     * sp_master_car_info file. apply queues the write and returns at once, so failures are not
     * reported. A null req leaves no JSON behind, so a later getMasterCarInfo finds nothing and
     * returns null even though the owner id was replaced.
     */
    public static void putMasterCarInfo(Context context, CarAdjustReq req, String ownerId) {
        try {
            SharedPreferences shared = getSharedPreferences(context, "sp_master_car_info");
            if (shared == null)
                return ;
            Editor editor = shared.edit();
            editor.putString("master_owner_id", ownerId);
            editor.putString("master_car_info", req != null ? PubUtil.getGsonObj().toJson(req) : null);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the stored request only for the same owner id that saved it. TextUtils.equals treats
     * two nulls as equal, so a null ownerId matches a record saved with a null owner. A different
     * owner, empty JSON or a parse failure all give null.
     */
    public static CarAdjustReq getMasterCarInfo(Context context, String ownerId) {
        try {
            SharedPreferences shared = getSharedPreferences(context, "sp_master_car_info");
            if (shared == null)
                return null;
            String spOwnerId = shared.getString("master_owner_id", null);
            if (!TextUtils.equals(spOwnerId, ownerId))
                return null;
            String carInfoJson = shared.getString("master_car_info", null);
            if (!TextUtils.isEmpty(carInfoJson)) {
                CarAdjustReq req = PubUtil.getGsonObj().fromJson(carInfoJson, CarAdjustReq.class);
                return req;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Every order number shares the one traffic_exc_act boolean, so the result is true only when
     * the order appears in the saved list and that shared flag is set. An unknown order, a missing
     * list or unreadable JSON give false.
     */
    public static boolean isLoadedTrafficExcAct(Context context, String orderNo) {
        try {
            SharedPreferences shared = getSharedPreferences(context);
            if (shared == null)
                return false;
            String json = shared.getString("traffic_exc_act_orderNos", null);
            if (!TextUtils.isEmpty(json)) {
                // 比较list里是否有指定的订单号，有才去读取已加载过红包的标志
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                List<String> orderNos = PubUtil.getGsonObj().fromJson(json, type);
                if (orderNos != null && orderNos.contains(orderNo))
                    return shared.getBoolean("traffic_exc_act", false);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Marks the order as handled: the order number moves to the front of the saved list and the
     * shared flag is set to true, both in a single apply.
     */
    public static void saveTrafficExcAct(Context context, String orderNo) {
        try {
            SharedPreferences shared = getSharedPreferences(context);
            if (shared == null)
                return;
            String json = shared.getString("traffic_exc_act_orderNos", null);
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            // Gson returns null for a null JSON string, which is the case on first use, and the
            // null check below then starts an empty list.
            List<String> orderNos = PubUtil.getGsonObj().fromJson(json, type);
            if (orderNos == null)
                orderNos = new ArrayList<>();
            // Removing before inserting at index 0 stops the same number from being added twice
            // and keeps the newest first; for example, saving B over [A, B] gives [B, A].
            orderNos.remove(orderNo);
            orderNos.add(0, orderNo);
            json = PubUtil.getGsonObj().toJson(orderNos);

            final Editor editor = shared.edit();
            editor.putBoolean("traffic_exc_act", true);
            editor.putString("traffic_exc_act_orderNos", json);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Only one order number is remembered, so the status applies only to the order last passed to
     * setInsuranceStatus. After setInsuranceStatus(c, "A", true), asking for "B" returns false,
     * and an empty orderNo always gives false.
     */
    public static boolean getInsuranceStatus(Context context, String orderNo) {
        try {
            SharedPreferences shared = getSharedPreferences(context);
            if (shared == null)
                return false;
            String spOrderNo = shared.getString("insurance_status_orderNo", null);
            if (TextUtils.isEmpty(orderNo) || !TextUtils.equals(orderNo, spOrderNo))
                return false;
            return shared.getBoolean("insurance_status", false);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Overwrites both the status and the order it belongs to in one apply, so the status stored
     * for the previous order is lost.
     */
    public static void setInsuranceStatus(Context context, String orderNo, boolean status) {
        try {
            SharedPreferences shared = getSharedPreferences(context);
            if (shared == null)
                return;
            Editor editor = shared.edit();
            editor.putBoolean("insurance_status", status);
            editor.putString("insurance_status_orderNo", orderNo);
            editor.apply();
        } catch (Exception e) {
        }
    }
}
