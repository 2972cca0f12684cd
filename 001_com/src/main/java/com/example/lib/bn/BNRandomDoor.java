/*
 * Shows a popup anchored to a view that holds a paged RymViewForLDY grid from the RandomDoor
 * library. The constructor initialises RandomDoor, reads the system navigation-bar height, and
 * installs a window-insets listener that updates navigationBarExist. It then posts that listener's
 * removal to the decor view. showPopup builds an EasyPopup whose initViews callback sets
 * mainLayout and wires item taps, and it relies on mainLayout being set before it assigns a
 * background. The background and placement depend on the style and on whether there is room above
 * the anchor. A tap first goes to the caller's listener; two seconds later the code opens the
 * tapped package if it is installed, and otherwise the tapped URL in a browser.
 */
package com.example.lib.bn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brilevel.bnrym.RandomDoor;
import com.brilevel.bnrym.ldyview.RymViewForLDY;
import com.brilevel.bnrym.util.CheckAppInstalledUtil;
import com.brilevel.bnrym.util.DimensionConvert;
import com.brilevel.bnrym.util.PageIndicatorView;
import com.zyyoona7.popup.EasyPopup;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BNRandomDoor {

    private static final String TAG = "BNRandomDoor";

    /**
     * Assigned inside initViews; showPopup sets its background right after apply, so a null here
     * makes the catch swallow the whole show.
     */
    RelativeLayout mainLayout;
    /**
     * Popup height in dp. It sizes the popup and is also the amount of space isNeedShowUp requires
     * above the anchor.
     */
    private int popHeight = 270;
    OnBnRandomListener onBnRandomListener;
    private WeakReference<View> anchorReference;
    private EasyPopup popupWindow;
    private boolean navigationBarExist;
    /**
     * Navigation-bar height in pixels from the system dimen resource, or 0 if none is found.
     */
    private int naviHeight;

    public interface OnBnRandomListener {
        void onItemClick(int position, String url, String remark);
    }

    /**
     * The context must be an Activity; otherwise the cast throws and the catch skips the listener
     * setup. The listener field is assigned first, so it is kept even if a later step fails.
     */
    public BNRandomDoor(Context context, OnBnRandomListener onBnRandomListener) {
        try {
            this.onBnRandomListener = onBnRandomListener;
            RandomDoor.init("release",context.getPackageName(), "", "");
            naviHeight = getNavigationHeight(context);
            // Writes navigationBarExist only when the reported visibility differs from the stored
            // value.
            setNavigationBarChangeListener((Activity) context, (Boolean visible) -> {
                if (this.navigationBarExist == visible) {
                    return;
                } else {
                    this.navigationBarExist = visible;
                }
            });
            ((Activity) context).getWindow().getDecorView().post(() -> removeNavigationBarChangeListener((Activity) context));
        } catch (Exception e) {

        }
    }

    /**
     * Releases RandomDoor and then closes any open popup; failures in either step are ignored.
     */
    public void destroy() {
        try {
            RandomDoor.release();
            dismissPopup();
        } catch (Exception e) {

        }
    }

    /**
     * Every call calls RandomDoor.release and replaces popupWindow with a fresh 242dp-wide,
     * popHeight-tall popup. Style 5 selects one set of backgrounds and anchor arguments; any other
     * value selects the other set.
     */
    public void showPopup(View anchorView, int style) {
        try {
            RandomDoor.release();
            anchorReference = new WeakReference<View>(anchorView);
            popupWindow = EasyPopup.create()
                    .setContentView(anchorView.getContext(), R.layout.layout_popupwindown)
                    .setWidth(DimensionConvert.dip2px(anchorView.getContext(),242))
                    .setHeight(DimensionConvert.dip2px(anchorView.getContext(),popHeight))
                    .setOnViewListener(new EasyPopup.OnViewListener() {
                        @Override
                        public void initViews(View view, EasyPopup widget) {
                            mainLayout = view.findViewById(R.id.layout_main);
                            RymViewForLDY rymView = view.findViewById(R.id.random_rv_ldy);
                            rymView.setSpace(10);
                            PageIndicatorView pageIndicatorView = view.findViewById(R.id.pv);
                            // The dot size is 6dp converted to pixels with the screen density,
                            // e.g. 18px at density 3.
                            pageIndicatorView.setDotSize((int) (6 * anchorView.getContext().getResources().getDisplayMetrics().density));
                            rymView.setIndicator(pageIndicatorView, 2, 3);
                            RandomDoor.updateList();
                            rymView.setItemClickListener((int position, String packageName, String url, String remark) -> {
                                try {
                                    // Catching here means a null or throwing listener does not
                                    // stop the delayed open below.
                                    onBnRandomListener.onItemClick(position, url, remark);
                                } catch (Exception e) {

                                }
                                // Observable.timer emits once after two seconds on RxJava's
                                // computation scheduler, so onNext runs off the main thread.
                                Observable.timer(2, TimeUnit.SECONDS).subscribe(new Observer<Long>() {
                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {

                                    }

                                    @Override
                                    public void onNext(@NonNull Long aLong) {
                                        try {
                                            // If the install check or the launch throws, control
                                            // falls through to the browser attempt.
                                            if (CheckAppInstalledUtil.isInstalled(anchorView.getContext(), packageName)) {
                                                CheckAppInstalledUtil.openApp(anchorView.getContext(), packageName);
                                                return;
                                            }
                                        } catch (Exception e) {
                                        }
                                        try {
                                            openBrowser(anchorView.getContext(), url);
                                        }
                                        catch (Exception e){
                                            // The toast is posted to the main looper because
                                            // onNext runs on a background thread.
                                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(anchorView.getContext(),"未检测到浏览器",Toast.LENGTH_LONG).show());
                                        }
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });

                            });

                        }
                    })
                    .setFocusAndOutsideEnable(true)
                    .apply();
            // The four branches differ only in background drawable and showAtAnchorView arguments,
            // chosen by whether the popup fits above the anchor and by style.
            if (isNeedShowUp(anchorView, popupWindow.getContentView())) {
                if (style == 5) {
                    mainLayout.setBackground(anchorView.getResources().getDrawable(R.drawable.icon_bn_random_door_bg));
                    popupWindow.showAtAnchorView(anchorView, 1, 4, 0, 50);
                } else {
                    mainLayout.setBackground(anchorView.getResources().getDrawable(R.drawable.icon_bn_random_door_bgleft));
                    popupWindow.showAtAnchorView(anchorView, 1, 3, 0, 50);
                }
            } else {
                if (style == 5) {
                    mainLayout.setBackground(anchorView.getResources().getDrawable(R.drawable.icon_bn_random_door_bg2));
                    popupWindow.showAtAnchorView(anchorView, 2, 4, 0, 290);
                } else {
                    mainLayout.setBackground(anchorView.getResources().getDrawable(R.drawable.icon_bn_random_door_bg2left));
                    popupWindow.showAtAnchorView(anchorView, 2, 3, 0, 290);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Compares the anchor's top edge on screen, in pixels, with popHeight converted to pixels. At
     * density 3 that is 810px, so an anchor at y=900 returns true and one at y=700 returns false.
     */
    private boolean isNeedShowUp(View anchorView, View contentView) {
        int contentHeight = popHeight;
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        return location[1] >= dip2px(anchorView.getContext(), contentHeight);
    }

    /**
     * Rounds to the nearest pixel: 270dp at density 2.75 gives 742.5 + 0.5, truncated to 743.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Safe to call before any popup exists; it only dismisses a popup that is currently showing.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 判断是否存在底部虚线按键
     * <p>
     * true 存在
     * false 不存在
     *
     * @param activity Activity
     * @return boolean
     */
    public boolean isNavigationBarExist(@NonNull Activity activity) {
        // Scans only the decor view's direct children for one whose resource entry name is
        // navigationBarBackground. Children with id -1 are skipped before the name lookup, and any
        // exception gives false.
        try {
            ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
            for (int i = 0; i < vp.getChildCount(); i++) {
                if (vp.getChildAt(i).getId() != -1 && "navigationBarBackground".equals(activity.getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                    return true;
                }
            }
        } catch (Exception e) {


        }

        return false;
    }

    /**
     * 设置虚拟按键显示隐藏状态监听
     */
    public void setNavigationBarChangeListener(Activity activity, final Consumer<Boolean> consumer) {
        try {
            // Reports visible only when the bottom inset equals naviHeight exactly. Insets larger
            // than naviHeight are not reported at all. With naviHeight 126: a bottom of 126
            // reports true, 0 reports false, and 800 calls nothing. Insets are returned unchanged.
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener((View v, WindowInsets insets) -> {
                //获取底部安全区
                int bottom = 0;
                boolean visible = false;
                if (insets != null) {
                    bottom = insets.getSystemWindowInsetBottom();
                    if (bottom == naviHeight) {
                        visible = true;
                    }
                }
                if (consumer != null && bottom <= naviHeight) {
                    try {
                        // Exceptions from the consumer are printed and not rethrown, so inset
                        // dispatch continues.
                        consumer.accept(visible);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return insets;
            });
        } catch (Exception e) {

        }
    }

    /**
     * 移除虚拟按键显示隐藏监听
     */
    public void removeNavigationBarChangeListener(Activity activity) {
        try {
            // Passing null clears whatever insets listener the decor view holds, not only the one
            // set above.
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        } catch (Exception e) {


        }
    }

    /**
     * 获取虚拟按键的高度
     *
     * @param context 上下文
     * @return 虚拟按键的高度
     */
    public int getNavigationHeight(Context context) {
        int result = 0;
        try {
            Resources resources = context.getResources();
            // The result stays 0 when the system dimen is absent (identifier 0) or when the lookup
            // throws.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {


        }
        return result;
    }



    /**
     * Starts a chooser for the URL only if some activity resolves the VIEW intent with the DEFAULT
     * and BROWSABLE categories. Otherwise it throws, and showPopup's caller turns that into a
     * toast.
     */
    final void openBrowser(Context context, final String url) throws Exception {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            throw new Exception("未检测到浏览器");
        }
    }
    /**
     * Queries every BROWSABLE match, logs each package name, and keeps the matches tied with the
     * first one. It then builds an explicit intent for each kept activity and shows the first in a
     * chooser, with the rest as extra choices. Every failure path throws the same message.
     */
    private void openBrowser2(Context context, final String url) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> resolves = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolves.isEmpty()) {
            throw new Exception("未检测到浏览器");
        }
        for (ResolveInfo info : resolves) {
            Log.e(TAG,info.activityInfo.packageName );
        }
        ResolveInfo info1 = resolves.get(0);
        for (Iterator<ResolveInfo> iterator = resolves.iterator(); iterator.hasNext(); ) {
            ResolveInfo info = iterator.next();
            // Keeps only entries whose priority and isDefault both equal the first entry's; the
            // first entry always passes because it is compared with itself.
            if ((info1.priority != info.priority) || (info1.isDefault != info.isDefault)) {
                iterator.remove();
            }
        }
        Intent intent2 = null;
        List<Intent> targetIntents = new ArrayList<Intent>();
        final PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo info : resolves) {
            ActivityInfo activity = info.activityInfo;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setPackage(activity.packageName);
            intent.setClassName(activity.packageName, activity.name);
            // An explicit intent is kept only if it still resolves once DEFAULT is added, so
            // targetIntents can end up empty even when resolves was not.
            if (intent.resolveActivity(packageManager) != null) {
                targetIntents.add(intent);
            }
        }
        if (targetIntents.size() == 0) {
            throw new Exception("未检测到浏览器");
        }
        // The first target becomes the chooser's main intent, and the others go into
        // EXTRA_INITIAL_INTENTS so they show as additional choices.
        intent2 = Intent.createChooser(targetIntents.remove(0), "请选择浏览器");
        if (intent2 == null) {
            throw new Exception("未检测到浏览器");
        }
        intent2.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[] {}));
        try {
            context.startActivity(intent2);
        } catch (final ActivityNotFoundException ex) {
            // A launch failure is rethrown with the same message as the no-browser cases, so
            // callers cannot tell them apart.
            throw new Exception("未检测到浏览器");
        }
    }
}
