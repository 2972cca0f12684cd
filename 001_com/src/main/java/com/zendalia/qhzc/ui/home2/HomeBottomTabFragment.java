/*
 * Hosts the home screen's bottom sheet and swaps two child panels inside it when a tab on
 * HomeTabLayout is tapped: NowUseCarFragment for tab "5" and BookUseCarFragment for tab "10". Tab
 * "15" opens CustomizedBookRentActivity once a city-service request succeeds. Tab "20" opens a web
 * page once an online gas check reports open. Any other tab opens a web page directly. The host
 * activity passes in locations, listeners, tab data and car/BLE state through public setters,
 * which forward them to whichever child panel exists; most of these setters do nothing while that
 * panel is null. A global-layout listener keeps the sheet behavior pointed at the scrollable view
 * of the visible panel, and both network subscriptions end in onDestroyView.
 */
package com.zendalia.qhzc.ui.home2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.com.gallelia.fszl.bean.BleControlBean;
import app.util.MiscUtils;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.bean.HomeTabItemData;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.activity.CustomizedBookRentActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.home.TabsMoreActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.widget.HomeTabLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.HomeTabItemBean;
import qhzc.zendalia.com.model.OpenOnlineGasTocResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ThirdpartyCityReq;
import qhzc.zendalia.com.model.ThirdpartyCityResp;
import app.util.LocationServiceUtils;
import qhzc.zendalia.com.util.RxUtils;
import app.util.DensityUtil;
import app.util.PermissionUtils;
import qhzc.zendalia.com.widget.CommonDialog;

import rx.Subscription;
import rx.functions.Action0;

public class HomeBottomTabFragment extends BaseFragment {

    /**
     * Request code for TabsMoreActivity; onActivityResult matches it to read the tab the user
     * picked there.
     */
    private static final int REQUEST_TABS_MORE = 10000;

    /**
     * Both locations may be null. updateLocations overwrites them. They are read when switching
     * panels, when picking the city id and when opening the customized booking screen.
     */
    public MyLocation currentLoc;
    public MyLocation chooseCityLoc;

    private HomeTabLayout tabLayout;
    private BottomSheetBehavior2<ConstraintLayout> bottomSheetBehavior;

    private NowUseCarFragment nowUseCarFragment;
    private BookUseCarFragment bookUseCarFragment;
    private BookUseCarCallbacks listener;
    private BookUseCarCallbacks.HomeBottomActionListener listenerB;
    private BookUseCarCallbacks.BookListener listenerA;

    private BottomSheetBehavior2.BottomSheetCallback sheetCallback;

    /**
     * Kept so that a repeated tap cancels the previous request before starting a new one, and so
     * onDestroyView can end a request still in flight.
     */
    private Subscription gasSubscription;
    private Subscription citySubscription;
    /**
     * Changes only while nowUseCarFragment exists: setBleEnabled stores its argument there, and
     * setNowUseCarFlag resets it to false.
     */
    private boolean bleEnabled = false;

    /**
     * The locations travel in the arguments Bundle under "CurrentLoc" and "ChooseCityLoc", so
     * onCreate reads them back even when the system recreates the fragment.
     */
    public static HomeBottomTabFragment newInstance(MyLocation currentLoc, MyLocation chooseCityLoc) {
        Bundle args = new Bundle();
        args.putParcelable("CurrentLoc", currentLoc);
        args.putParcelable("ChooseCityLoc", chooseCityLoc);
        HomeBottomTabFragment fragment = new HomeBottomTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentLoc = getArguments().getParcelable("CurrentLoc");
            chooseCityLoc = getArguments().getParcelable("ChooseCityLoc");
        }
    }

    /**
     * Ignored before initViews has found tabLayout, and for a null or empty list, so an empty list
     * leaves the current tabs in place.
     */
    public void setTabItems(List<HomeTabItemBean> items){
        if(tabLayout!=null && items!=null && items.size()>0){
            tabLayout.setTabData(new HomeTabItemData.Builder()
                    .addTabItems(items)
                    .build());
        }
    }

    @Override
    protected void bindViews(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // The sheet opens on the now-use-car panel. listenerB only reaches a NowUseCarFragment
        // created inside switchTab, so setListeners must run before this first switch for that
        // panel to get it.
        tabLayout = (HomeTabLayout) findView(R.id.tab_home);
        setupTabListener();

        switchTab("5", currentLoc, chooseCityLoc);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_bottom_tab, container, false);
    }

    /**
     * Must be called before onViewCreated, because the callback is handed to the behavior only
     * there; a later call has no effect on the sheet.
     */
    public void setSheetCallback(BottomSheetBehavior2.BottomSheetCallback sheetCallback) {
        this.sheetCallback = sheetCallback;
    }

    /**
     * Returns -1 while the behavior does not exist yet, that is, before onViewCreated.
     */
    public int getSheetState() {
        if (bottomSheetBehavior != null) {
            return bottomSheetBehavior.getState();
        }
        return -1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This listener runs on every layout pass, so the sheet's scroll target follows whichever
        // panel is currently visible; it is removed again in onDestroyView.
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        ConstraintLayout bottomContainer = view.findViewById(R.id.root);
        bottomSheetBehavior = BottomSheetBehavior2.from(bottomContainer);
        bottomSheetBehavior.setPeekHeight(DensityUtil.dp2px(getContext(), 300));
        bottomSheetBehavior.setBottomSheetCallback(sheetCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxUtils.unsubscribe(gasSubscription);
        RxUtils.unsubscribe(citySubscription);
        View view = getView();
        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public void setListeners(BookUseCarCallbacks listener,
                             BookUseCarCallbacks.HomeBottomActionListener listenerB,
                             BookUseCarCallbacks.BookListener listenerA) {
        this.listener = listener;
        this.listenerB = listenerB;
        this.listenerA = listenerA;
    }

    private void setupTabListener() {
        tabLayout.setOnHomeTabListener(new HomeTabLayout.OnHomeTabListener() {
            @Override
            public void onTabSelected(HomeTabLayout tabLayout, HomeTabItemBean tabItem) {
                // Tabs "5" and "10" switch only when the other panel is showing, so re-tapping the
                // current tab neither runs a transaction nor notifies listener. If no panel is
                // visible, "10" does nothing while "5" still switches.
                switch (tabItem.getTabId()) {
                    case "5":
                        if (!isNowUseCarShowing()) {
                            switchTab(tabItem.getTabId(), currentLoc, chooseCityLoc);
                            if (listener != null) {
                                listener.onTabSelected(tabItem);
                            }
                        }
                        break;
                    case "10":
                        if (isNowUseCarShowing()) {
                            switchTab(tabItem.getTabId(), currentLoc, chooseCityLoc);
                            if (listener != null) {
                                listener.onTabSelected(tabItem);
                            }
                        }
                        break;
                    case "15":
                        // The customized booking screen opens only after the city request returns
                        // successfully; on a request error a dialog shows the message instead.
                        requestCityThen(this::openCustomizedBook);
                        break;
                    case "20":
                        // The web page opens only when the gas check reports open; otherwise the
                        // server's description is shown in a dialog.
                        checkGasOpenThen(() -> openTab(tabItem));
                        break;
                    default:
                        openLocalUrl(tabItem);
                        break;
                }
                // This event is logged for every tap, including re-taps that switched nothing and
                // taps whose check later fails or returns early.
                HashMap<String, String> map = new HashMap<>();
                map.put("type", tabItem.getTabName());
                Statistics.INSTANCE.appExperienceEvent(getContext(), "homePage_businessType_click", map);

            }

            private void openCustomizedBook() {
                CustomizedBookRentActivity.start(getActivity(), currentLoc, chooseCityLoc);
            }

            private void openTab(HomeTabItemBean tabItem){
                openLocalUrl(tabItem);
            }

            @Override
            public void onTabsChanged(HomeTabLayout tabLayout, String tabId) {
                // The screen is started from this fragment, so its result arrives in this
                // fragment's onActivityResult under REQUEST_TABS_MORE.
                TabsMoreActivity.start(HomeBottomTabFragment.this, tabId, REQUEST_TABS_MORE);
                //加入友盟统计
                Statistics.INSTANCE.appExperienceEvent(HomeBottomTabFragment.this.getContext(), "homePage_moreService");
            }
        });
    }

    /**
     * Picks the page in order: localUrl if non-empty, else the fixed site prefix plus localUri,
     * else requestUrl. For example, an empty localUrl with localUri "car/list" opens the prefix
     * followed by "car/list".
     */
    private void openLocalUrl(HomeTabItemBean tabItem){
        String openUrl = tabItem.getLocalUrl();
        if(TextUtils.isEmpty(openUrl)){
            String uri = tabItem.getLocalUri();
            if(!TextUtils.isEmpty(uri)){
                openUrl = "https://m.rental.example/"+uri;
            } else {
                openUrl = tabItem.getRequestUrl();
            }
        }
        // If all three sources are empty, the web activity gets whatever getRequestUrl returned,
        // which may be empty or null.
        WebviewActivity.start(getContext(),openUrl);
    }

    // 接口校验城市服务
    private void requestCityThen(Action0 action) {

        // The previous city request is dropped before the checks below, so even a tap that returns
        // early cancels it.
        RxUtils.unsubscribe(citySubscription);
        // With location services off or without location permission, the method returns with no
        // message and the action never runs.
        if (!LocationServiceUtils.isLocationEnabled(getContext()) || !PermissionUtils.hasLocationPermission(getContext())) {
            return;
        }

        ThirdpartyCityReq req = new ThirdpartyCityReq();
        // chooseCityLoc wins over currentLoc. With neither known yet this returns silently too.
        if (chooseCityLoc == null && currentLoc == null) {
            return;
        }
        req.setCityid((chooseCityLoc == null ? currentLoc : chooseCityLoc).getCitycode());
        citySubscription = ApiService.getApi()
                .queryThirdpartyCity(new OutMessage<>(req))
                .compose(new LoadingTransformer(getContext(), -1).transformer())
                .subscribe(new ProgressSubscriber<ThirdpartyCityResp>(getContext(), true) {
                    @Override
                    public void _onNext(ThirdpartyCityResp resp) {
                        // Any successful response runs the action; the response's content is not
                        // examined here.
                        onCityResult(resp);
                    }

                    @Override
                    public void _onError(String s, String s1) {
                        // The dialog is skipped when the fragment's context is no longer valid,
                        // for example after the user has left the screen.
                        if (!MiscUtils.isContextValid(HomeBottomTabFragment.this.getContext())) {
                            return;
                        }
                        new CommonDialog.AlertDialogBuilder(HomeBottomTabFragment.this.getContext()).setTitle("温馨提示").setMessage(s1).setPositiveButton("我知道了", null).show();
                    }

                    void onCityResult(ThirdpartyCityResp resp) {
                        // The same context check stops the action from starting an activity after
                        // the fragment is gone.
                        if (!MiscUtils.isContextValid(HomeBottomTabFragment.this.getContext())) {
                            return;
                        }
                        if (action != null) {
                            action.call();
                        }
                    }
                });
    }

    // 接口校验油车
    public void checkGasOpenThen(Action0 action) {
        RxUtils.unsubscribe(gasSubscription);

        // Unlike the city check, this request needs no location state and always goes out.
        gasSubscription = ApiService.getApi()
                .isOpenOnlineGasToc(new OutMessage<>(new Empty()))
                .compose(new LoadingTransformer(getContext(), -1).transformer())
                .subscribe(new ProgressSubscriber<OpenOnlineGasTocResp>(getContext(), true) {
                    @Override
                    public void _onNext(OpenOnlineGasTocResp openOnlineGasTocResp) {
                        onGasResult(openOnlineGasTocResp);
                    }

                    @Override
                    public void _onError(String s, String s1) {
                        // On error only a toast with the message appears; the action does not run.
                        ToastUtils.makeToast(HomeBottomTabFragment.this.getContext(), s1);
                    }

                    void onGasResult(OpenOnlineGasTocResp resp) {
                        // isOpen alone decides. A closed service shows resp.getDescribe() in a
                        // cancelable dialog, and the action is not run.
                        if (resp.isOpen()) {
                            if (action != null) {
                                action.call();
                            }
                        } else {
                            new CommonDialog.AlertDialogBuilder(HomeBottomTabFragment.this.getContext())
                                    .setTitle("温馨提示")
                                    .setCancelable(true)
                                    .setMessage(resp.getDescribe())

                                    .setPositiveButton("我知道了", null)
                                    .show();

                        }
                    }
                });
    }

    /**
     * Null until tab "5" has been switched to at least once.
     */
    public ParkBean getNowUseCarPark() {
        if (nowUseCarFragment != null) {
            return nowUseCarFragment.getTakeCarPark();
        }
        return null;
    }

    public boolean isNowUseCarShowing() {
        // isVisible is true only when the panel is added, not hidden and its view is attached and
        // shown; onTabSelected uses this to decide whether to switch.
        return nowUseCarFragment != null && nowUseCarFragment.isVisible();
    }

    /**
     * Hides one panel and shows or adds the other in one animated transaction. Any tabId other
     * than "5" or "10" commits an empty transaction.
     */
    public void switchTab(String tabId, MyLocation startLoc, MyLocation endLoc) {
        if (getActivity() == null) return;
        // This is the activity's fragment manager, so the panels go into the activity's
        // bottom_container and are looked up by activity-wide tags.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (TextUtils.equals("10", tabId)) {
            transaction.setCustomAnimations(R.anim.rim_base_slide_from_right, R.anim.rim_base_slide_to_left);
            if(nowUseCarFragment!=null) transaction.hide(nowUseCarFragment);
            // The field is replaced by the tagged fragment when the manager already holds one.
            // startLoc and endLoc and listenerA are used only when a new instance has to be
            // created.
            bookUseCarFragment = (BookUseCarFragment) fm.findFragmentByTag("BookUseCarFragment");
            if (bookUseCarFragment == null) {
                bookUseCarFragment = BookUseCarFragment.newInstance(startLoc, endLoc);
                bookUseCarFragment.setBookListener(listenerA);
            }
            // The address is pushed only when both locations are known; otherwise the panel keeps
            // what it already has.
            if (currentLoc != null && chooseCityLoc != null) {
                bookUseCarFragment.updateAddress(currentLoc, chooseCityLoc);
            }
            // A fragment already added is only shown again; adding it a second time would make the
            // manager reject it.
            if (bookUseCarFragment.isAdded()) {
                transaction.show(bookUseCarFragment);
            } else {
                transaction.add(R.id.bottom_container, bookUseCarFragment, "BookUseCarFragment");
            }
        } else if (TextUtils.equals("5", tabId)) {
            transaction.setCustomAnimations(R.anim.rim_base_slide_from_left, R.anim.rim_base_slide_to_right);
            if(bookUseCarFragment!=null) transaction.hide(bookUseCarFragment);
            // Same lookup as above: an existing tagged panel is reused and keeps the listener it
            // already had.
            nowUseCarFragment = (NowUseCarFragment) fm.findFragmentByTag("NowUseCarFragment");
            if (nowUseCarFragment == null) {
                nowUseCarFragment = new NowUseCarFragment();
                nowUseCarFragment.setListener(listenerB);
            }
            if (nowUseCarFragment.isAdded()) {
                transaction.show(nowUseCarFragment);
            } else {
                transaction.add(R.id.bottom_container, nowUseCarFragment, "NowUseCarFragment");
            }
        }
        // The transaction runs asynchronously, so isVisible right after this call still reports
        // the old state. Committing after state is saved does not throw, but the change can be
        // lost.
        transaction.commitAllowingStateLoss();
    }

    public void updateNowUseCarPark(String operatorStartStationId, ParkBean park) {
        if (nowUseCarFragment == null) return;
        nowUseCarFragment.showParkAddress(operatorStartStationId, park);
    }

    public void setNowUseCarPark(ParkBean park) {
        if (nowUseCarFragment == null) return;
        nowUseCarFragment.setReturnCarAddress(park);
    }

    /**
     * Requires the book panel to exist, which happens only after a switch to tab "10".
     */
    public void setSelectedCar(SelectCarBean selectCarBean) {
        bookUseCarFragment.applyDayTime(selectCarBean);
    }

    /**
     * Both values are stored even when null, and the book panel receives them as given. switchTab,
     * by contrast, forwards them only when both are non-null.
     */
    public void updateLocations(MyLocation currentLoc, MyLocation chooseCityLoc) {
        this.currentLoc = currentLoc;
        this.chooseCityLoc = chooseCityLoc;
        if (bookUseCarFragment != null)
            bookUseCarFragment.updateAddress(currentLoc, chooseCityLoc);
    }

    public boolean isSheetExpanded() {
        if (bottomSheetBehavior == null) {
            return false;
        }
        return bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    public void collapseSheet() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked tab comes back as JSON in the "tabData" extra. Any failure, such as malformed
        // JSON, is swallowed and the selection stays unchanged.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_TABS_MORE){
            if(null != data){
                try {
                    HomeTabItemBean tabItemBean = MiscUtils.getGson().fromJson(data.getStringExtra("tabData"), HomeTabItemBean.class);
                    tabLayout.setSelectedTabItemBean(tabItemBean);

                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * While nowUseCarFragment is null the flag is not stored, so isBleEnabled keeps returning its
     * old value.
     */
    public void setBleEnabled(boolean bleEnabled) {
        if (nowUseCarFragment != null) {
            this.bleEnabled = bleEnabled;
            nowUseCarFragment.showCarView(this.bleEnabled);
        }
    }

    public BleControlBean getBleControlBean() {
        if (nowUseCarFragment != null) {
            return nowUseCarFragment.getBleControlBean();
        }
        return null;
    }

    public void setBleControlBean(BleControlBean bleControlBean) {
        if (nowUseCarFragment != null) {
            nowUseCarFragment.setBleData(bleControlBean);
        }
    }

    public void setNowUseCarFlag(boolean hidden) {
        if (nowUseCarFragment != null) {
            // Clears bleEnabled whatever hidden is, but only while the panel exists.
            bleEnabled = false;
            nowUseCarFragment.setCarViewHidden(hidden);
        }
    }

    public boolean isBleEnabled() {
        return bleEnabled;
    }

    private class ScrollTargetListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            updateScrollTarget();
        }

        /**
         * The now-use panel is checked first, so its scroll view wins when both panels report
         * visible.
         */
        private void updateScrollTarget() {
            View targetView = null;
            if (nowUseCarFragment != null && nowUseCarFragment.isVisible()) {
                targetView = findNestedScrollView(nowUseCarFragment.getView());
            } else if (bookUseCarFragment != null && bookUseCarFragment.isVisible()) {
                targetView = findNestedScrollView(bookUseCarFragment.getView());
            }
            if (targetView != null) {
                try {
                    Class<?> clazz = BottomSheetBehavior2.class;
                    // Writes a WeakReference to the found view into BottomSheetBehavior2's private
                    // field "o". Any reflection failure is printed and the behavior keeps its
                    // previous value. When no NestedScrollView is found, nothing is written.
                    Field fTargetRef = clazz.getDeclaredField("o");
                    if (fTargetRef != null) {
                        fTargetRef.setAccessible(true);
                        fTargetRef.set(bottomSheetBehavior, new WeakReference<>(targetView));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Depth-first search in child order that returns the first NestedScrollView it meets. A
         * null view returns null, because instanceof is false for null.
         */
        private View findNestedScrollView(View view) {
            if (view instanceof NestedScrollView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    View targetView = findNestedScrollView(viewGroup.getChildAt(i));
                    if (targetView != null) {
                        return targetView;
                    }
                }
            }
            return null;
        }
    }

    /**
     * The field initializer runs when the fragment is constructed, so onViewCreated and
     * onDestroyView add and remove the same listener instance.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ScrollTargetListener();
}
