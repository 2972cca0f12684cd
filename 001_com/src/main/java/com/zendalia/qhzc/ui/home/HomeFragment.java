/*
 * Runs the home screen: a map, a service-type switcher, a notice bar, a welcome animation and
 * several dialogs. It acts as the view side of a presenter contract. onCreateView inflates the
 * layout, binds views, starts the welcome animation, creates the map and places two child
 * fragments in the map cover layer. User taps and map events are forwarded to the presenter, which
 * calls back into the view methods here. The presenter must be set through setPresenter before
 * onCreateView, because initFragments and every listener call it. The welcome overlay is hidden in
 * two phases, coordinated by the hideRequested and animationFinished flags that the animation
 * callbacks and hideWelcome share.
 */
package com.zendalia.qhzc.ui.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.contract.bean.ServiceViewType;
import cn.com.gallelia.fszl.fragment.FSMainFragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.AdvertiResp;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.marketing.GiftShowActivity;
import com.zendalia.qhzc.ui.usercenter.CenterActivity;
import com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity;
import com.zendalia.qhzc.utils.AppUtils;
import com.zendalia.qhzc.utils.SnackbarUtils;
import com.zendalia.qhzc.view.PopWinMoreServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.ActivityStack;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.event.bus.EventBus;
import qhzc.zendalia.com.event.bus.ReletEventListener;
import cn.com.gallelia.fszl.utils.LogUtil;

import solid.ren.skinlibrary.base.SkinBaseFragment;

/**
 * 首页
 */
public class HomeFragment extends SkinBaseFragment implements AMap.OnMyLocationChangeListener, HomeContract.HomeView {
    private static final String TAG = "HomeFragment";
    /**
     * Request code sent by startChooseCity; onActivityResult matches it to recognise the city
     * picker's result.
     */
    private static final int REQUEST_CODE_CITY = 1001;

    /**
     * Both showPermissionDialog and showLocationServiceDialog store their dialog here, so while
     * either one is showing, neither opens another.
     */
    protected AlertDialog permissionDialog;

    /**
     * Created in onCreateView when the activity is available; showProgress and dismissProgress
     * reuse this one instance.
     */
    protected ProgressDialog progressDialog;
    /**
     * Supplies the dialog that showAlertDialog shows; a fresh builder replaces it after each show.
     */
    protected AlertDialog.Builder dialogBuilder;
    protected AlertDialog alertDialog;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    private View rootView;
    private Activity activity;
    /**
     * The two child fragments live in the map cover layer; switchServiceType shows or hides them
     * with fragment transactions.
     */
    private RentCarFragment rentCarFragment;
    private FSMainFragment fsMainFragment;

    // 地图
    private MapView mapView;
    private AMap aMap;
    /**
     * 更多popWindow
     */
    private PopWinMoreServer morePopWin;

    private RadioGroup switchGroup;
    private TextView selectCityText;
    private RelativeLayout staytunedLayout;
    private FrameLayout webLayout;
    /** 地图菜单覆盖层 **/
    private FrameLayout mapCoverLayout;
    private ImageView giftsImage;
    private TextView notifyText;
    private ImageView notifyRightImage;
    private RelativeLayout notifyLayout;
    /**
     * Window size in pixels, read in bindViews; the welcome animation uses it to work out its
     * travel distance.
     */
    private Point screenSize;
    private FrameLayout welcomeLayout;
    private ImageView rocketImage;
    /**
     * Holds the presenter's last accepted list; it is only replaced when that list has at least
     * three entries.
     */
    private List<ServiceType> serviceTypes = new ArrayList<ServiceType>();
    private HomeContract.HomePresenter presenter;
    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    private ReletEventListener systemAppListener;
    /**
     * Set by hideWelcome; read when the rocket fade ends to decide whether to finish hiding then.
     */
    private boolean hideRequested;
    /**
     * Becomes true only after both the slide and the fade animations have ended.
     */
    private boolean animationFinished;
    /**
     * Runs the delayed welcome hide; onDestroy clears it, and so does the final hide step.
     */
    private Handler handler;

    {
        hideRequested = false;
        animationFinished = false;
        handler = new Handler();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: bindViews assigns mapView, the map must be created before
        // initMap reads it, and initFragments needs the presenter to be set already.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        activity = getActivity();
        if (activity != null) {
            progressDialog = new ProgressDialog(getActivity());
            dialogBuilder = new AlertDialog.Builder(getActivity());
        }
        // The first alertDialog is built from the still-empty builder; showAlertDialog later
        // replaces it.
        alertDialog = dialogBuilder.create();
        bindViews(rootView);
        mapView.onCreate(savedInstanceState);
        initMap();
        initFragments();
        return rootView;
    }

    private void initFragments() {
        // Without a fragment manager nothing is added, and the presenter gets no fragments to
        // register.
        if (getFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            if (fragmentTransaction != null) {
                // Looking the fragments up by their simple class name reuses instances the manager
                // restored after recreation, so they are not added a second time.
                rentCarFragment = (RentCarFragment) getFragmentManager().findFragmentByTag(RentCarFragment.class.getSimpleName());
                if (rentCarFragment == null) {
                    rentCarFragment = RentCarFragment.newInstance();
                    fragmentTransaction.add(R.id.fl_home_mapcover, rentCarFragment, RentCarFragment.class.getSimpleName());
                }
                fsMainFragment = (FSMainFragment) getFragmentManager().findFragmentByTag(FSMainFragment.class.getSimpleName());
                if (fsMainFragment == null) {
                    fsMainFragment = new FSMainFragment();
                    fragmentTransaction.add(R.id.fl_home_mapcover, fsMainFragment, FSMainFragment.class.getSimpleName());
                }
                // The starting state shows FSMainFragment and hides RentCarFragment, matching what
                // switchServiceType does for FSZL.
                fragmentTransaction.show(fsMainFragment);
                fragmentTransaction.hide(rentCarFragment);
                // commitAllowingStateLoss does not throw if the host state is already saved, but
                // the change may be lost on restore.
                fragmentTransaction.commitAllowingStateLoss();

                // Both fragments are registered whether they were just created or found by tag.
                presenter.registerFragment(rentCarFragment);
                presenter.registerFragment(fsMainFragment);
            }
        }
    }

    private void bindViews(View view) {
        staytunedLayout = (RelativeLayout) view.findViewById(R.id.rl_home_staytuned);
        webLayout = (FrameLayout) view.findViewById(R.id.fl_home_web);
        mapCoverLayout = (FrameLayout) view.findViewById(R.id.fl_home_mapcover);

        // getSize fills the Point with the display's width in x and height in y, in pixels.
        Display display = activity.getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        welcomeContainer = (ConstraintLayout) view.findViewById(R.id.cl_home_welcome);
        welcomeLayout = (FrameLayout) view.findViewById(R.id.fl_home_welcome);
        rocketImage = (ImageView) view.findViewById(R.id.iv_rocket);
        // Called here because it needs the welcome views and screenSize bound just above; the map
        // view is not looked up yet at this point.
        playWelcomeAnimation();
        switchGroup = (RadioGroup) view.findViewById(R.id.rg_home_switch);
        selectCityText = (TextView) view.findViewById(R.id.tv_home_select_city);
        mapView = (MapView) view.findViewById(R.id.home_map);

        ImageView meImage = (ImageView) view.findViewById(R.id.iv_home_me);
        meImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onMeClick();
            }
        });
        giftsImage = (ImageView) view.findViewById(R.id.iv_home_gifts);
        giftsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onGiftsClick();
            }
        });
        notifyText = (TextView) view.findViewById(R.id.tv_home_notify);
        notifyRightImage = (ImageView) view.findViewById(R.id.iv_home_notify_right);
        notifyLayout = (RelativeLayout) view.findViewById(R.id.rl_home_nofity);

        notifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onNotifyClick();
            }
        });

        TextView more = (TextView) view.findViewById(R.id.tv_package);
        more.setText(" ");

        // The mini-rent button maps to FSZL and the long-rent button to RENT_SHORT; any other
        // checked id is ignored.
        switchGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_servicetype_rentmini) {
                    switchServiceType(ServiceType.FSZL);
                } else if (checkedId == R.id.rb_servicetype_rentlong) {
                    switchServiceType(ServiceType.RENT_SHORT);
                }
            }
        });

        selectCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSelectCityClick();
            }
        });
    }

    private void initMap() {
        // The MapView must have had onCreate called before getMap, which onCreateView guarantees.
        aMap = mapView.getMap();

        // 定位相关
        MapUtil.setMyLocationStyles(aMap);
        // 地图样式
        MapUtil.setMapStyles(activity, aMap);
        // Location fixes from the map's location layer arrive in onMyLocationChange.
        aMap.setOnMyLocationChangeListener(this);

        // 设置标记的点击事件
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The presenter's return value tells the map whether the click was consumed.
                return presenter.onMarkerClick(marker);
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                presenter.onMapClick(latLng);
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Only the finished camera move is reported; the presenter receives zoom, then
                // longitude, then latitude.
                if (cameraPosition != null) {
                    Log.e(TAG, "onCameraChangeFinish cameraPosition.zoom = " + cameraPosition.zoom + " ,");
                    presenter.onCameraChangeFinish(cameraPosition.zoom, cameraPosition.target.longitude, cameraPosition.target.latitude);
                }
            }
        });
    }

    @Override
    public void setPresenter(HomeContract.HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("HomeFragment", "life onCreate");
        // 系统服务变化后的事件监听
        systemAppListener = new ReletEventListener() {
            @Override
            public void onEvent(String action, byte[] data) {
                if ("SYSTEM_APP_SHOW".equals(action)) {
                    // 刷新定位样式
                    MapUtil.setMyLocationStyles(aMap);
                } else if ("SYSTEM_APP_HIDE".equals(action)) {
                    aMap.setMyLocationEnabled(false);
                }
            }
        };
        // Registered for exactly these two actions; onDestroy unregisters it.
        EventBus.getInstance().register(systemAppListener, new String[]{"SYSTEM_APP_SHOW", "SYSTEM_APP_HIDE"});
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.e("HomeFragment", "life onStart");
        // Runs on every onStart, so the presenter's start may run many times over one fragment's
        // life.
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("HomeFragment", "life onResume");
        // Map lifecycle calls are forwarded in step with the fragment, and the map's onDestroy in
        // onDestroyView pairs with the onCreate made in onCreateView.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e("HomeFragment", "life onPause");
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the map once its view is gone.
        mapView.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("HomeFragment", "life onDestroy");
        if (presenter != null) {
            presenter.destroy();
        }
        if (systemAppListener != null) {
            EventBus.getInstance().unregister(systemAppListener);
        }
        if (morePopWin != null) {
            morePopWin.dismiss();
        }
        // Drops any pending delayed welcome hide so it cannot touch views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onMyLocationChange(Location location) {
        // If the fix has no extras, the source type stays at 4.
        int type = 4;
        if (location != null) {
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                // Bundle.getInt returns 0 when the key is absent, so an extras bundle without
                // these keys logs zeros.
                int errorCode = bundle.getInt("errorCode");
                String errorInfo = bundle.getString("errorInfo");
                // 定位类型
                int locationType = bundle.getInt("locationType");
                Log.d("amap", "定位信息， code: " + errorCode + " errorInfo: " + errorInfo + " locationType: " + locationType);
                type = locationType;
            } else {
                Log.d("amap", "定位信息， bundle is null ");
            }
            Log.d("amap", "onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: "
                    + location.getLongitude());
            // Only strictly positive coordinates go to the presenter. For example, lat 31.2 and
            // lon 121.5 pass; a fix at 0,0 or with any negative value is logged as a failure.
            if (location.getLatitude() > 0 && location.getLongitude() > 0) {

                // The builder takes longitude first, then latitude.
                MyLocation myLocation = new MyLocation.Builder(location.getLongitude(), location.getLatitude()).build();
                myLocation.setLocationSourceType(type);
                presenter.onLocationChanged(myLocation);
            } else {
                Log.e("amap", "定位失败");
            }
        } else {
            Log.e("amap", "定位失败");
        }
    }

    @Override
    public void playWelcomeAnimation() {
        // The container is made visible at once, and post defers the animation setup until the
        // view has been attached and laid out.
        welcomeContainer.setVisibility(View.VISIBLE);
        welcomeLayout.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "screen x= " + screenSize.x);
                float offset;
                // offset is a base value plus half the longer screen side. The base is
                // (int)(115/1.5)=76 when the shorter side is under 900, (int)(115*1.5)=172 when it
                // is over 1200, otherwise 115. Example: a 1080x1920 portrait screen gives
                // 115+960=1075.
                if (screenSize.y > screenSize.x) {// 竖屏
                    if (screenSize.x < 900) {// 720p
                        offset = (int) (115 / 1.5) + screenSize.y / 2;
                    } else if (screenSize.x > 1200) {// 1080p
                        offset = (int) (115 * 1.5) + screenSize.y / 2;
                    } else {
                        offset = 115 + screenSize.y / 2;
                    }
                } else {// 横屏
                    if (screenSize.y < 900) {// 720p
                        offset = (int) (115 / 1.5) + screenSize.x / 2;
                    } else if (screenSize.y > 1200) {// 1080p
                        offset = (int) (115 * 1.5) + screenSize.x / 2;
                    } else {
                        offset = 115 + screenSize.x / 2;
                    }
                }
                // Slides the welcome layer from its current translation up by offset pixels, so it
                // leaves through the top of the screen.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(welcomeLayout, "translationY", welcomeLayout.getTranslationY(), 0.0f - offset);
                // The overshoot interpolator carries the movement slightly past the target before
                // it settles there.
                objectAnimator.setInterpolator(new OvershootInterpolator());
                objectAnimator.setDuration(1500);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the slide ends, the rocket fades out over 300 ms; the whole
                        // sequence lasts 1500+300=1800 ms.
                        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rocketImage, "alpha", 1.0f, 0.0f).setDuration(300);
                        alphaAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // If hideWelcome was requested earlier, it is called again here,
                                // now takes its finished branch, and exits full screen.
                                animationFinished = true;
                                if (hideRequested) {
                                    hideWelcome();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        alphaAnimator.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                objectAnimator.start();
            }
        });
    }

    @Override
    public void hideWelcome() {
        // Two-phase hide. If the animation is still running, the container is hidden after 1800
        // ms, the same length as slide plus fade, and the fade's end handler calls back here to
        // finish. If it has finished, the container is hidden at once and full screen is left.
        hideRequested = true;
        if (!animationFinished) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (welcomeContainer != null) {
                        welcomeContainer.setVisibility(View.GONE);
                    }
                }
            }, 1800);
        } else {
            welcomeContainer.setVisibility(View.GONE);
            exitFullScreen();
            // Clears the delayed hide posted by an earlier early request, because the container is
            // already gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void exitFullScreen() {
        if (getActivity() != null) {
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            // Masks the FULLSCREEN bit out of the window flags before the attributes are applied,
            // then clears LAYOUT_NO_LIMITS; the presenter is told only when the fragment is still
            // attached.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            presenter.onWelcomeHidden();
        }
    }

    @Override
    public void openPersonalCenter() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), CenterActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void moveCamera(@NonNull MyLocation location, int zoomLevel) {
        if (activity != null) {
            // Builds a camera at the given point with the integer zoom, tilt 0 and bearing 0, and
            // animates to it over 300 ms with no callback.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(location.getLat(), location.getLon()), zoomLevel, 0, 0));
            aMap.animateCamera(cameraUpdate, 300, null);
        }
    }

    @Override
    public void updateServiceTypes(@NonNull List<ServiceType> serviceTypes, @NonNull ServiceType defaultType) {
        // Lists with fewer than three entries, or a missing activity, change nothing; otherwise
        // the view always switches to FSZL, whatever defaultType says.
        if (activity != null && serviceTypes.size() >= 3) {
            switchServiceType(ServiceType.FSZL);
            this.serviceTypes.clear();
            this.serviceTypes.addAll(serviceTypes);
        }
    }

    @Override
    public void onServiceTypeSelected(ServiceType serviceType) {

    }

    /**
     * A null type is ignored. Types that are not important business open the web activity, with a
     * URL chosen by type; a type not named below opens it without a URL extra.
     */
    private void switchServiceType(ServiceType type) {
        if (type == null) {
            return;
        }

        if (!type.isImportantBusiness()) {// 其他业务跳转到内嵌浏览器处理
            Intent intent = new Intent(activity, WebviewActivity.class);
            if (ServiceType.SALE_CAR == type) {
                intent.putExtra(Constans.WEB_URL, "https://finance.carrental.example/m-web/modules/product/product.html?from=app#/");
                Statistics.INSTANCE.appExperienceEvent(activity, "service_buycar");
            } else if (ServiceType.RENT_LONG == type) {
                intent.putExtra(Constans.WEB_URL, "https://finance.carrental.example/m-web/modules/activity/longTerm.html");
                Statistics.INSTANCE.appExperienceEvent(activity, "service_rentlong");
            } else if (ServiceType.USED_CAR == type) {
                intent.putExtra(Constans.WEB_URL, "http://m.carrental.example");
            }
            startActivity(intent);
        } else {
            // For important business, the city label is shown only for types that take a city
            // selection.
            if (type.isSelectCity()) {
                selectCityText.setVisibility(View.VISIBLE);
            } else {
                selectCityText.setVisibility(View.GONE);
            }

            // The view type picks exactly one visible layer: the map cover, the stay-tuned panel,
            // or the web layer.
            if (type.getViewType() == ServiceViewType.MAP) {
                mapCoverLayout.setVisibility(View.VISIBLE);
                staytunedLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.GONE);

                // This early return also skips the presenter notification at the end of the
                // method.
                if (getFragmentManager() == null) {
                    return;
                }
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // FSZL and RENT_SHORT each show their own child fragment and hide the other one,
                // each with its own statistics event; any other map type hides both.
                if (ServiceType.FSZL == type) {
                    if (rentCarFragment != null) {
                        fragmentTransaction.show(fsMainFragment);
                    }
                    if (rentCarFragment != null) {
                        fragmentTransaction.hide(rentCarFragment);
                    }
                    Statistics.INSTANCE.appExperienceEvent(activity, "service_rentmin");
                } else if (ServiceType.RENT_SHORT == type) {
                    if (fsMainFragment != null) {
                        fragmentTransaction.hide(fsMainFragment);
                    }
                    if (rentCarFragment != null) {
                        fragmentTransaction.show(rentCarFragment);
                    }
                    Statistics.INSTANCE.appExperienceEvent(activity, "service_rentday");
                } else {
                    if (fsMainFragment != null) {
                        fragmentTransaction.hide(fsMainFragment);
                    }
                    if (rentCarFragment != null) {
                        fragmentTransaction.hide(rentCarFragment);
                    }
                }

                fragmentTransaction.commitAllowingStateLoss();
            } else if (type.getViewType() == ServiceViewType.TOBE_EXPECTED) {
                mapCoverLayout.setVisibility(View.GONE);
                staytunedLayout.setVisibility(View.VISIBLE);
                webLayout.setVisibility(View.GONE);
            } else if (type.getViewType() == ServiceViewType.WEB) {
                mapCoverLayout.setVisibility(View.GONE);
                staytunedLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                if (type == ServiceType.SALE_CAR) {
                    Statistics.INSTANCE.appExperienceEvent(activity, "service_buycar");
                }
            }

            // Reached for every important type unless the map branch returned early for lack of a
            // fragment manager.
            presenter.onServiceTypeSwitched(type);
        }
    }

    @Override
    public void openGiftShow(ArrayList<AdvertiResp.AdvertListBean> extras) {
        // Starting an activity from a finishing or destroyed host is skipped.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Comparing simple class names checks that the host activity is the top activity, so the
        // gift screen never opens over another page.
        Activity mtop = ActivityStack.getInstance().getTopActivity();
        // 只有当前最上层页面与本页面所在Activity一致时才跳转
        if (mtop == null || mtop.getClass() == null || activity.getClass() == null || !activity.getClass().getSimpleName().equals(mtop.getClass().getSimpleName())) {
            return;
        }
        // Any exception from starting the activity is printed and swallowed.
        try {
            Intent intent = new Intent(activity, GiftShowActivity.class);
            intent.putParcelableArrayListExtra(GiftShowActivity.class.getSimpleName(), extras);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void openGiftWeb(String url) {
        // Opens the URL in the in-app browser and records the gift-page event.
        WebviewActivity.start(activity, url);
        Statistics.INSTANCE.userCenterEvent(activity, "gift_all_page");
    }

    @Override
    public void openLogin() {
        if (activity != null) {
            Intent intent = new Intent(activity, LoginPreActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void showNotify(String message, boolean canClick, boolean canClose) {
        // The bar appears only when it is clickable and has a message; otherwise it is hidden.
        // Messages of 20 characters or more also give the text view focus.
        if (canClick && message != null) {
            notifyLayout.setVisibility(View.VISIBLE);
            notifyText.setText(message);
            if (message.length() >= 20) {
                notifyText.requestFocus();
            }
            // A closable bar gets a close icon that hides it; otherwise an arrow icon gets an
            // empty listener, which replaces any close handler set by an earlier call.
            if (canClose) {
                notifyRightImage.setImageResource(R.drawable.ldy_icon_black_close);
                notifyRightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                notifyRightImage.setImageResource(R.drawable.ic_arrow_right);
                notifyRightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else {
            notifyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void startChooseCity(@NonNull Intent intent) {
        // setClass keeps the presenter's extras and retargets the intent, so the result returns to
        // onActivityResult under REQUEST_CODE_CITY.
        intent.setClass(activity, ChooseCityActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CITY);
    }

    @Override
    public void showSelectedCity(@NonNull String name) {
        // An empty name hides the label instead of showing blank text.
        if (TextUtils.isEmpty(name)) {
            selectCityText.setVisibility(View.GONE);
        } else {
            selectCityText.setVisibility(View.VISIBLE);
            selectCityText.setText(name);
        }
    }

    /**
     * Assigned in bindViews; the snackbar methods also use it as their anchor view.
     */
    private ConstraintLayout welcomeContainer;

    /**
     * The popup is built once. Gifts go to the presenter and the other two entries open web pages;
     * losing focus dismisses it. Every call makes it focusable and applies that with update().
     */
    private void showMoreServicePop() {
        if (morePopWin == null) {
            morePopWin = new PopWinMoreServer(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (R.id.tv_home_pop_gifts == v.getId()) {
                        presenter.onGiftsClick();
                    } else if (R.id.tv_home_pop_buycar == v.getId()) {
                        WebviewActivity.start(activity, "https://finance.carrental.example/m-web/modules/product/product.html?from=app#/");
                    } else if (R.id.tv_home_pop_rentlong == v.getId()) {
                        WebviewActivity.start(activity, "https://finance.carrental.example/m-web/modules/activity/longTerm.html");
                    }
                }
            });

            morePopWin.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        morePopWin.dismiss();
                    }
                }
            });
        }

        morePopWin.setFocusable(true);
        morePopWin.update();
    }

    @Override
    public AMap getAMap() {
        // Gives the presenter direct access to the map instance made in initMap.
        return aMap;
    }

    @Override
    public void showPermissionDialog(String tips) {
        // A new dialog is built only when none is showing. The negative button only closes it, and
        // the positive one opens the app's settings page.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(tips).setNegativeButton("残忍拒绝", null).setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //去打开权限
                    AppUtils.gotoAppDetailSettingIntent(activity);
                }
            });
            permissionDialog = builder.show();
        }
    }

    @Override
    public void showLocationServiceDialog(String tips) {
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(tips).setNegativeButton("残忍拒绝", null).setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The settings action string opens the system location source settings screen.
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    startActivity(intent);
                }
            });
            permissionDialog = builder.show();
        }
    }

    @Override
    public void dismissPermissionDialog() {
        // Returns early if the fragment is detached or the host is going away.
        if (getActivity() == null || getActivity().isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for the city request is handled, and the chosen city comes from the
        // "CITY_CHOOSED" extra. The presenter gets the city, and a null city name is logged as an
        // empty string.
        if (requestCode == REQUEST_CODE_CITY && resultCode == Activity.RESULT_OK) {
            OpenedCityBean city = data.getParcelableExtra("CITY_CHOOSED");
            if (city != null) {
                presenter.onCityChosen(city);
                HashMap<String, String> map = new HashMap<>();
                map.put("cityName", city.getCityName() == null ? "" : city.getCityName());
                Statistics.INSTANCE.appExperienceEvent(activity, "rentmin_changeCityFromList", map);
            }
        }
    }

    private void showAlertDialog() {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // Shows nothing when no dialog exists yet or the host is finishing.
        if (alertDialog == null || activity.isFinishing()) {
            return;
        }
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // Any dialog already showing was closed above. The builder is then replaced, so the next
        // call starts from a blank builder and not from this dialog's settings.
        alertDialog = dialogBuilder.show();
        dialogBuilder = new AlertDialog.Builder(activity);
    }

    private void dismissAlertDialog() {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void showProgress(String message) {
        // All the conditions must hold; an empty message, a dialog already showing, or a dead host
        // all mean nothing is shown.
        if (!TextUtils.isEmpty(message)
                && progressDialog != null
                && !progressDialog.isShowing()
                && activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed()) {
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
            //点击返回按钮进行取消
            progressDialog.setCancelable(true);
            // show() may throw if the window has gone away; the exception is printed and ignored.
            try {
                progressDialog.show();
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    @Override
    public void showProgressDefault() {
        String message = "";
        try {
            // If the resource lookup throws, for example while detached, message stays empty and
            // showProgress does nothing.
            message = getResources().getString(R.string.loding);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showProgress(message);
    }

    @Override
    public void dismissProgress() {
        // Dismisses only a showing dialog while the host is alive, with any exception printed and
        // ignored.
        if (progressDialog != null &&
                progressDialog.isShowing() &&
                activity != null &&
                !activity.isFinishing() &&
                !activity.isDestroyed()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showSnackbarText(String text) {
        // Shows a long-duration snackbar anchored on the welcome container.
        SnackbarUtils.Long(welcomeContainer, text).show();
    }

    @Override
    public void showSnackbarRes(int textId) {
        if (activity != null) {
            // Skipped when there is no activity to resolve the string resource.
            SnackbarUtils.Long(welcomeContainer, activity.getString(textId)).show();
        }
    }
}
