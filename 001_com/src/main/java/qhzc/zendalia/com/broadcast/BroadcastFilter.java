/*
 * Whitelists the action names that BroadcastSender may pass on to ListenerRegistry. The nested
 * SystemKeys, LocationKeys and RefreshKeys groups define the names. When the single instance is
 * first built, its constructor copies every one of those constants into a static set, and
 * isValidAction checks names against that set. A name missing from the set is silently not
 * delivered, so a new key needs both a constant and an add call in the constructor.
 */
package qhzc.zendalia.com.broadcast;

import java.util.HashSet;
import java.util.Set;

public class BroadcastFilter {

    /**
     * Fills the shared set. Because this only runs when getInstance first builds the instance, the
     * list is complete before any isValidAction call can happen.
     */
    private BroadcastFilter() {
        ACTIONS.add(SystemKeys.NETWORK_ERROR);
        ACTIONS.add(SystemKeys.NETWORK_OK);
        ACTIONS.add(SystemKeys.LOGIN_SUCCESS);
        ACTIONS.add(SystemKeys.LOGOUT);
        ACTIONS.add(SystemKeys.APP_SHOW);
        ACTIONS.add(SystemKeys.APP_HIDE);
        ACTIONS.add(SystemKeys.INSTALL_APK);

        ACTIONS.add(LocationKeys.BAIDU_LOCATION_CHANGE);
        ACTIONS.add(LocationKeys.BAIDU_LOCATION_CITYCODE);
        ACTIONS.add(LocationKeys.GAODE_LOCATION_CHANGE);


        ACTIONS.add(RefreshKeys.USER_CENTER);
        ACTIONS.add(RefreshKeys.FINISH);
        ACTIONS.add(RefreshKeys.OCR_STATUS_CHANGE);
        ACTIONS.add(RefreshKeys.OCR_FACE_RESULT_SUCCESS);
        ACTIONS.add(RefreshKeys.OCR_FACE_RESULT_FAIL);
        ACTIONS.add(RefreshKeys.OCR_FACE_RESULT_FAIL_NEED_NOTIFY_SERVER);
        ACTIONS.add(RefreshKeys.OCR_FACE_POLICE_VERIFY_SUCCESS);
        ACTIONS.add(RefreshKeys.RELET_SUCCESS);
        ACTIONS.add(RefreshKeys.AUTH_IDCARD_SUCCESS);
        ACTIONS.add(RefreshKeys.AUTH_BLACK_LIST);
        ACTIONS.add(RefreshKeys.AUTH_EMERGENCY_SUCCESS);
        ACTIONS.add(RefreshKeys.AUTH_EMERGENCY_BACK);
    }



    private static volatile BroadcastFilter instance;



    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BroadcastFilter getInstance() {
        if (instance == null) {
            instance = new BroadcastFilter();
        }
        return instance;
    }

    /**
     * Uses an exact, case-sensitive match, so null or any name not added in the constructor
     * returns false; for example "system_logout" is rejected while SystemKeys.LOGOUT passes.
     */
    public boolean isValidAction(String action)
    {
        return ACTIONS.contains(action);
    }

    /**
     * Static and shared by every caller; it starts empty and only the constructor writes to it.
     */
    private static final Set<String> ACTIONS = new HashSet<>();

    public static final class SystemKeys {
        public static final String NETWORK_OK = "SYSTEM_NETWORK_OK";
        public static final String NETWORK_ERROR = "SYSTEM_NETWORK_ERROR";
        public static final String LOGIN_SUCCESS = "SYSTEM_LOGING_SUCCESS";
        public static final String LOGOUT = "SYSTEM_LOGOUT";
        public static final String APP_SHOW = "SYSTEM_APP_SHOW";
        public static final String APP_HIDE = "SYSTEM_APP_HIDE";
        public static final String INSTALL_APK = "INSTALL_APK";
    }

    public static final class LocationKeys {
        public static final String BAIDU_LOCATION_CHANGE = "LBS_BAIDU_LOCATION_CHANGE";
        public static final String BAIDU_LOCATION_CITYCODE = "BAIDU_LOCATION_CITYCODE";
        public static final String GAODE_LOCATION_CHANGE = "LBS_GAODE_LOCATION_CHANGE";
    }

    /**
     * The values here do not share one prefix, so register receivers with these constants rather
     * than retyped strings, because matching is exact.
     */
    public static final class RefreshKeys {
        public static final String FINISH = "REFRESH_UI_FINISH";
        public static final String OCR_FACE_RESULT_SUCCESS = "REFRESH_UI_OCR_FACE_RESULT_SUCCESS";
        public static final String OCR_FACE_RESULT_FAIL = "REFRESH_UI_OCR_FACE_RESULT_FAIL";
        public static final String OCR_FACE_POLICE_VERIFY_SUCCESS = "OCR_FACE_POLICE_VERIFY_SUCCESS";
        public static final String OCR_FACE_RESULT_FAIL_NEED_NOTIFY_SERVER = "REFRESH_UI_OCR_FACE_RESULT_FAIL_NEED_NOTIFY_SERVER";
        public static final String OCR_STATUS_CHANGE = "REFRESH_UI_OCR_STATUS_CHANGE";
        public static final String RELET_SUCCESS = "REFRESH_UI_RELET_SUCCESS";
        public static final String USER_CENTER = "REFRESH_UI_USER_CENTER";

        public static final String AUTH_IDCARD_SUCCESS = "AREFRESH_UI_AUTH_IDCARD_SUCCESS";
        public static final String AUTH_BLACK_LIST = "AREFRESH_UI_AUTH_BLACK_LIST";
        public static final String AUTH_EMERGENCY_SUCCESS = "AREFRESH_UI_AUTH_EMERGENCY_SUCCESS";
        public static final String AUTH_EMERGENCY_BACK = "AREFRESH_UI_AUTH_EMERGENCY_BACK";
    }
}
