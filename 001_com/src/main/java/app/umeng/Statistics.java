/*
 * Wraps Umeng analytics and push behind one enum instance. init stores the application, merges
 * extra common parameters, configures the SDK and registers push; after that, the lifecycle hooks
 * report page starts and ends, and the many category event methods funnel into putEvent. Each
 * putEvent sends the event to MobclickAgent, and also sends a map built from commonParams plus the
 * event id and a millisecond timestamp to an EventTracker. That tracker is either passed to init
 * or created reflectively on first use. Push clicks that launch the app are routed by their extra
 * fields into an in-package deep link or a webview route, optionally gated on isLogin. Events pass
 * mContext to MobclickAgent, and mContext stays null until init runs.
 */
package app.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The single-element enum gives one process-wide instance: mContext, list and statisticsService
 * live on INSTANCE, while commonParams is static.
 */
public enum Statistics {
    INSTANCE;

    /**
     * Base parameters copied as the starting map by each putEvent overload. init adds to it with
     * putAll, so repeated init calls accumulate keys, and a later value replaces an earlier one
     * under the same key.
     */
    private static Map<String, String> commonParams = new HashMap();
    /**
     * Both constants are read together by isLogin, which the push click routing consults when
     * need_login is Y.
     */
    public static final String MEMBERNO = "memberNo";
    public static final String PREF_FILE_COMMON = "qhzc_fszl";
    private static final String TAG = "Statistics";
    /**
     * Application stored by init. It is the context handed to every MobclickAgent event call and
     * the fallback context in tencentHttpDnsEvent.
     */
    private Application mContext;

    /**
     * Filled and emptied by addPushListener and removePushLister. ArrayList.add accepts the same
     * listener twice, and remove drops only the first equal entry.
     */
    private List<PushListener> list = new ArrayList<>();

    /**
     * Target for open_type 2 clicks; the clicked link travels separately in the html_url extra.
     */
    public static final String ROUT_WEBVIEW = "qhldy://user.rentcar/webview";

    /**
     * Second event sink next to MobclickAgent. init assigns it, possibly to null, and
     * getStatisticsService fills it lazily while it is still null.
     */
    public EventTracker statisticsService;

    /**
     * The steps run in order: store the context, merge map, keep the tracker, silence SDK logging,
     * run UMConfigure.init, then initPush, so push setup follows SDK configuration. A throw at any
     * step is printed and swallowed. For example, a failure inside UMConfigure.init leaves
     * mContext and commonParams already set but push never registered.
     */
    public void init(Application application, String appKey, String channel, String initData, Map<String, String> map, EventTracker service) {
        try {
            this.mContext = application;
            // A null map is skipped, leaving commonParams as it was.
            if (map != null) {
                Log.d(TAG, "map:" + map.toString());
                commonParams.putAll(map);
            }
            statisticsService = service;

            UMConfigure.setLogEnabled(false);
            UMConfigure.init(application, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, initData);
            initPush(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the injected tracker. If there is none, the first call loads a class by name and
     * builds it through its no-arg constructor. On failure it prints the error and returns null,
     * and putEvent's catch then absorbs the resulting exception after the MobclickAgent call has
     * already been made.
     */
    private EventTracker getStatisticsService() {
        if (statisticsService == null) {
            try {
                Class<?> aClass = Class.forName("com.zendalia.qhzc.utils.LdyStaticsServiceUtils");
                // The loaded class must implement EventTracker. Otherwise the cast throws
                // ClassCastException, which is caught and leaves the field null, so the lookup is
                // retried on the next call.
                statisticsService = (EventTracker) aClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statisticsService;
    }

    private void initPush(Application application) {
        try {
            PushAgent mPushAgent = PushAgent.getInstance(application);
            // Sets a 10 second mute window and a display cap of 10 notifications on PushAgent
            // before registering.
            mPushAgent.setMuteDurationSeconds(10);
            mPushAgent.setDisplayNotificationNumber(10);

            //注册推送服务
            mPushAgent.register(new IUmengRegisterCallback() {

                // The device token is only logged, not kept here; getPushDeviceId reads the
                // registration id back from PushAgent instead.
                @Override
                public void onSuccess(String deviceToken) {
                    //注册成功会返回device token
                    Log.e(TAG, "deviceToken:" + deviceToken);
                }

                @Override
                public void onFailure(String s, String s1) {
                    // Both failure strings from the SDK are logged as they are; no retry is made.
                    Log.e(TAG, "deviceTokenerror Ym1:" + s + "; Ym2:" + s1);
                }
            });

            // An empty Build.BRAND skips installing the handler, so clicks keep the SDK's default
            // handling.
            if (TextUtils.isEmpty(Build.BRAND)) {
                //没有品牌信息时不设置点击处理
            } else {
                //使用完全自定义处理
                mPushAgent.setNotificationClickHandler(new com.umeng.message.UmengNotificationClickHandler() {
                    // Custom-action clicks get the superclass handling, then only a log of the
                    // message and its extras.
                    @Override
                    public void dealWithCustomAction(Context context, com.umeng.message.entity.UMessage uMessage) {
                        super.dealWithCustomAction(context, uMessage);
                        Log.e(TAG, "dealWithCustomAction msg = " + uMessage);
                        if (uMessage == null) {
                            return;
                        }
                        Log.e(TAG, "dealWithCustomAction msg custom = " + uMessage.extra);
                    }

                    @Override
                    public void launchApp(Context context, com.umeng.message.entity.UMessage uMessage) {
                        // super.launchApp runs first, so the app is brought up before
                        // handleLaunchMessage may start a further activity from the extras.
                        super.launchApp(context, uMessage);

                        handleLaunchMessage(uMessage);
                    }

                    // Reads open_type, open_link and need_login from the extras. Nothing happens
                    // when the link is empty. When it is set, open_type 1 opens the link itself as
                    // an in-package deep link, open_type 2 opens ROUT_WEBVIEW, and any other type
                    // does nothing. Example: open_type=2, open_link=U, need_login=N starts
                    // ROUT_WEBVIEW with html_url=U plus all three keys copied as extras.
                    private void handleLaunchMessage(com.umeng.message.entity.UMessage uMessage) {
                        Log.e(TAG, "launchApp msg = " + uMessage);
                        if (uMessage == null) {
                            return;
                        }
                        Map<String, String> msgMap = uMessage.extra;
                        Log.e(TAG, "launchApp msg extra = " + msgMap);

                        for (Map.Entry<String, String> entry : msgMap.entrySet()) {
                            Log.e(TAG, "key = " + entry.getKey() + "  ,value = " + entry.getValue());
                        }
                        String openType = msgMap.get("open_type");
                        String openLink = msgMap.get("open_link");
                        String needLogin = msgMap.get("need_login");
                        if (!TextUtils.isEmpty(openLink)) {
                            try {
                                // Only the exact value Y requires login. With Y and no stored
                                // memberNo, the click is dropped silently.
                                if (TextUtils.equals(needLogin, "Y") && !isLogin(application)) {
                                    return;
                                }
                                if (TextUtils.equals(openType, "1")) {//跳转内部页面
                                    Intent intent = new Intent();
                                    intent.setData(Uri.parse(openLink));
                                    // NEW_TASK is required because startActivity is called on the
                                    // Application context rather than on an Activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // setPackage limits intent resolution to this app's own
                                    // components, so the link cannot resolve to another app.
                                    intent.setPackage(application.getPackageName());
                                    // Every push extra, including the three routing keys, is
                                    // copied as a string extra for the target screen.
                                    putExtras(msgMap, intent);
                                    // If no activity matches the URI, startActivity throws
                                    // ActivityNotFoundException, which the catch below prints.
                                    application.startActivity(intent);
                                } else if (TextUtils.equals(openType, "2")) {
                                    if (TextUtils.isEmpty(openLink)) {
                                        return;
                                    }
                                    Intent intent = new Intent();
                                    intent.setData(Uri.parse(ROUT_WEBVIEW));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setPackage(application.getPackageName());
                                    intent.putExtra("html_url", openLink);
                                    putExtras(msgMap, intent);
                                    application.startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Copies each map entry as a String extra under the same key.
                    private void putExtras(Map<String, String> msgMap, Intent intent) {
                        for (Map.Entry<String, String> entry : msgMap.entrySet()) {
                            intent.putExtra(entry.getKey(), entry.getValue());
                        }
                    }

                    @Override
                    public void openUrl(Context context, com.umeng.message.entity.UMessage uMessage) {
                        // URL clicks get the superclass handling, then only logging.
                        super.openUrl(context, uMessage);
                        Log.e(TAG, "openUrl msg = " + uMessage);
                        if (uMessage == null) {
                            return;
                        }

                        Log.e(TAG, "openUrl msg custom = " + uMessage.extra);
                    }

                    @Override
                    public void openActivity(Context context, com.umeng.message.entity.UMessage uMessage) {
                        // Activity clicks get the superclass handling, then only logging.
                        super.openActivity(context, uMessage);
                        Log.e(TAG, "openActivity msg = " + uMessage);
                        if (uMessage == null) {
                            return;
                        }
                        Log.e(TAG, "openActivity msg custom = " + uMessage.extra);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no try/catch here, so an exception from PushAgent reaches the caller.
     */
    public String getPushDeviceId(Context context) {
        return PushAgent.getInstance(context).getRegistrationId();
    }

    public void onActivityCreate(Activity activity) {
        try {
            // Forwards the activity's creation to PushAgent.onAppStart; failures are printed and
            // ignored.
            PushAgent.getInstance(activity).onAppStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResume(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // The full class name is passed as both the property key and the default. Pause
            // resolves the name the same way, so each onPageStart is matched by an onPageEnd with
            // the same name.
            String name = PropertiesUtils.getPropertyOrDefault(activity, activity.getClass().getName(), activity.getClass().getName());
            // Page start comes before the session resume here, while pause ends the page before
            // the session pause, mirroring this order.
            MobclickAgent.onPageStart(name);
            MobclickAgent.onResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityPause(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            String name = PropertiesUtils.getPropertyOrDefault(activity, activity.getClass().getName(), activity.getClass().getName());
            MobclickAgent.onPageEnd(name);
            MobclickAgent.onPause(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragments only mark page start or end; session resume and pause are left to the host
     * activity's hooks.
     */
    public void onFragmentResume(Fragment fragment) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        try {
            String name = PropertiesUtils.getPropertyOrDefault(fragment.getContext(), fragment.getClass().getName(), fragment.getClass().getName());
            MobclickAgent.onPageStart(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFragmentResume(android.app.Fragment fragment) {
        // The framework Fragment overloads use getActivity as their context, and they skip the
        // call while it is null, for example when the fragment is detached.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        try {
            String name = PropertiesUtils.getPropertyOrDefault(fragment.getActivity(), fragment.getClass().getName(), fragment.getClass().getName());
            MobclickAgent.onPageStart(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFragmentPause(Fragment fragment) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        try {
            String name = PropertiesUtils.getPropertyOrDefault(fragment.getContext(), fragment.getClass().getName(), fragment.getClass().getName());
            MobclickAgent.onPageEnd(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFragmentPause(android.app.Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        try {
            String name = PropertiesUtils.getPropertyOrDefault(fragment.getActivity(), fragment.getClass().getName(), fragment.getClass().getName());
            MobclickAgent.onPageEnd(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context returns silently, and SDK failures are printed, so reporting never throws to
     * the caller.
     */
    public void reportError(Context context, String error) {
        if (context == null) {
            return;
        }
        try {
            MobclickAgent.reportError(context, error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportError(Context context, Throwable throwable) {
        if (context == null) {
            return;
        }
        try {
            MobclickAgent.reportError(context, throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The category methods below share one shape: drop a null context or an empty eventId, then
     * forward to the matching putEvent overload. The category name is not passed on, so eventId
     * alone identifies the event.
     */
    public void fsRedPacketEvent(Context context, String eventId) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        // The (Map) null cast selects the three-argument putEvent and its branch without
        // attributes.
        this.putEvent(context, eventId, (Map) null);
    }

    public void fsRedPacketEvent(Context context, String eventId, HashMap<String, String> map) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, map);
    }

    public void userCenterEvent(Context context, String eventId) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, (Map) null);
    }

    public void userCenterEvent(Context context, String eventId, HashMap<String, String> map) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, map);
    }

    /**
     * Overloads with an int value route to the putEvent that calls onEventValue.
     */
    public void userCenterEvent(Context context, String eventId, HashMap<String, String> map, int value) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, map, value);
    }

    public void shortRentOrderEvent(Context context, String eventId) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, (Map) null);
    }

    public void shortRentOrderEvent(Context context, String eventId, HashMap<String, String> map) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, map);
    }

    public void shortRentOrderEvent(Context context, String eventId, HashMap<String, String> map, int value) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, map, value);
    }

    public void fszlOrderEvent(Context context, String eventId) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, (Map) null);
    }

    public void fszlOrderEvent(Context context, String eventId, HashMap<String, String> map) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, map);
    }

    public void fszlOrderEvent(Context context, String eventId, HashMap<String, String> map, int value) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, map, value);
    }

    public void walletEvent(Context context, String eventId) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, (Map) null);
    }

    public void walletEvent(Context context, String eventId, HashMap<String, String> map) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, map);
    }

    public void walletEvent(Context context, String eventId, HashMap<String, String> map, int value) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, map, value);
    }

    public void orderEvent(Context context, String eventId) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, (Map) null);
    }

    public void orderEvent(Context context, String eventId, HashMap<String, String> map) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, map);
    }

    public void orderEvent(Context context, String eventId, HashMap<String, String> map, int value) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, map, value);
    }

    public void appExperienceEvent(Context context, String eventId) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, (Map) null);
    }

    public void appExperienceEvent(Context context, String eventId, HashMap<String, String> map) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, map);
    }

    public void appExperienceEvent(Context context, String eventId, HashMap<String, String> map, int value) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, map, value);
    }

    /**
     * Unlike the others, this falls back to mContext when context is null. It still returns when
     * init has never run, and it accepts any Map, not only a HashMap.
     */
    public void tencentHttpDnsEvent(Context context, String eventId, Map<String, String> map) {
        if (context == null) {
            context = this.mContext;
        }

        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, map);
    }

    public void liveEvent(Context context, String eventId, HashMap<String, String> map) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, map);
    }

    /**
     * detailName and detailId are forwarded to the putEvent overload that adds them as extra keys.
     */
    public void adCollectEvent(Context context, String eventId, HashMap<String, String> map, String detailName, String detailId) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        this.putEvent(context, eventId, map, detailName, detailId);
    }

    /**
     * Example: commonParams {k=v}, eventId pay, map {a=1}. MobclickAgent gets onEvent(pay, {a=1}),
     * and the tracker gets {k=v, event=pay, _system_time=ms, values={a=1}}. With a null map there
     * is no values key.
     */
    public void putEvent(Context context, String eventId, Map<String, String> map) {
        try {
            // Copying keeps the shared commonParams unchanged. The event and _system_time keys
            // overwrite any common key of the same name.
            Map<String, String> params = new HashMap(commonParams);
            params.put("event", eventId);
            params.put("_system_time", System.currentTimeMillis() + "");
            Map<String, Object> eventMap = new HashMap();
            eventMap.putAll(params);
            if (map != null) {
                // MobclickAgent receives the stored mContext, while the tracker receives the
                // caller's context.
                MobclickAgent.onEvent(this.mContext, eventId, map);
                eventMap.put("values", map);
                this.getStatisticsService().event(context, eventId, eventMap);
            } else {
                MobclickAgent.onEvent(this.mContext, eventId);
                this.getStatisticsService().event(context, eventId, eventMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onEventValue is called before number is added, so Umeng sees the map without it. The
     * caller's map then gains number=value as a string, for example 5 becomes "5". With a null map
     * only MobclickAgent is called.
     */
    public void putEvent(Context context, String eventId, Map<String, String> map, int value) {
        try {
            Map<String, String> params = new HashMap(commonParams);
            params.put("event", eventId);
            params.put("_system_time", System.currentTimeMillis() + "");
            HashMap<String, Object> eventMap = new HashMap();
            MobclickAgent.onEventValue(this.mContext, eventId, map, value);
            eventMap.putAll(params);
            if (map != null) {
                map.put("number", value + "");
                eventMap.put("values", map);
                this.getStatisticsService().event(context, eventId, eventMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the map-only overload, plus _detail_name and _detail_id in the tracker map. A null
     * detail value is stored as a null entry in the HashMap.
     */
    public void putEvent(Context context, String eventId, Map<String, String> map, String detailName, String detailId) {
        try {
            Map<String, String> params = new HashMap(commonParams);
            params.put("event", eventId);
            params.put("_system_time", System.currentTimeMillis() + "");
            params.put("_detail_name", detailName);
            params.put("_detail_id", detailId);
            HashMap<String, Object> eventMap = new HashMap();
            eventMap.putAll(params);
            if (map != null) {
                MobclickAgent.onEvent(this.mContext, eventId, map);
                eventMap.put("values", map);
                this.getStatisticsService().event(context, eventId, eventMap);
            } else {
                MobclickAgent.onEvent(this.mContext, eventId);
                this.getStatisticsService().event(context, eventId, eventMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures on add or remove are printed, not thrown.
     */
    public void addPushListener(PushListener listener) {
        try {
            this.list.add(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removePushLister(PushListener listener) {
        try {
            this.list.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logged in means a non-empty memberNo in the private qhzc_fszl prefs file. Any
     * exception counts as logged out.
     */
    public static boolean isLogin(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREF_FILE_COMMON, Context.MODE_PRIVATE);
            if (prefs == null)
                return false;

            String memberNo = prefs.getString(MEMBERNO, "");
            if (!TextUtils.isEmpty(memberNo)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Type of the entries held in list; onPush receives a map of string keys and values.
     */
    public interface PushListener {
        void onPush(Map<String, String> params);
    }
}
