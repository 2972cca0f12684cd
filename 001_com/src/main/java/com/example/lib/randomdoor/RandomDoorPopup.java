/*
 * Shows an anchored popup holding a list whose items carry a target package name and URL, and on a
 * tap notifies a callback, then two seconds later opens that app or the URL. The constructor reads
 * the system navigation bar height and installs a window-insets listener on the activity's decor
 * view, which is removed again in a runnable posted to that view. show2 builds an EasyPopup whose
 * initViews wires the list, page indicator and click handling, then picks a background and offsets
 * from the anchor's screen position and the side argument. release and dismissPopup close the
 * popup.
 */
package com.example.lib.randomdoor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RandomDoorPopup {
    /**
     * Replaced on every show2 call; dismissPopup only acts on the latest instance.
     */
    private EasyPopup popup;
    private WeakReference<View> anchorRef;
    private static final String EMPTY = "";
    /**
     * Used both as the popup height in dp and as the minimum anchor y (in dp) for placing the
     * popup above the anchor.
     */
    private int offsetDp = 270;
    /**
     * Assigned inside initViews; the show branches in show2 set its background afterwards.
     */
    RelativeLayout layout;
    private boolean navBarVisible;
    /**
     * System navigation bar height in pixels, 0 if the dimen is missing; compared against the
     * bottom inset in onWindowInsets.
     */
    private int navBarHeightPx;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position, String url, String pushSource);
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws inside the try and the
     * remaining setup steps are skipped silently.
     */
    public RandomDoorPopup(Context context, ItemClickListener listener) {
        try {
            this.listener = listener;
            RandomDoor.init("release", context.getPackageName(), EMPTY, EMPTY);
            navBarHeightPx = getNavBarHeight(context);
            setInsetsListener((Activity) context, visible -> {
                setNavBarVisible(visible);
            });
            ((Activity) context).getWindow().getDecorView().post(() -> {
                clearInsetsListener(context);
            });
        } catch (Exception ex) {
        }
    }

    private void setNavBarVisible(Boolean visible) throws Exception {
        // Stores only on a change; the Boolean argument is unboxed for the comparison.
        if (navBarVisible == visible) return;
        this.navBarVisible = visible;
    }

    private void clearInsetsListener(Context context) {
        removeInsetsListener((Activity) context);
    }

    public void release() {
        try {
            RandomDoor.release();
            dismissPopup();
        } catch (Exception ex) {
        }
    }

    /**
     * A value of 5 for fromOneTheRight selects the right-side backgrounds and offsets; any other
     * value selects the left-side ones. Any exception, including one from a layout lookup, leaves
     * the popup unshown with no report.
     */
    public void show2(View anchor, int fromOneTheRight) {
        try {
            RandomDoor.release();
            anchorRef = new WeakReference<>(anchor);
            // Content size is 242dp wide by offsetDp high, converted to pixels for the current
            // screen.
            popup = EasyPopup.create()
                    .setContentView(anchor.getContext(), R.layout.layout_popupwindown)
                    .setWidth(DimensionConvert.dip2px(anchor.getContext(), 242))
                    .setHeight(DimensionConvert.dip2px(anchor.getContext(), offsetDp))
                    .setOnViewListener(new EasyPopup.OnViewListener() {


                        @Override
                        public void initViews(final View view, EasyPopup basePopup) {
                            layout = view.findViewById(R.id.layout_main);
                            RymViewForLDY rymV2 = view.findViewById(R.id.random_rv_ldy);
                            rymV2.setSpace(10);
                            PageIndicatorView indicatorView = view.findViewById(R.id.pv);
                            // 设置默认大小
                            indicatorView.setDotSize((int) (6 * anchor.getContext().getResources().getDisplayMetrics().density));
                            rymV2.setIndicator(indicatorView, 2, 3);
                            RandomDoor.updateList();
                            rymV2.setItemClickListener((position, targetAppPackageName, targetUrl, pushSource) -> {
                                handleItemClick(anchor, position, targetAppPackageName, targetUrl, pushSource);
                            });
                        }

                        // The callback runs first and its exceptions are swallowed so the delayed
                        // open still happens.
                        private void handleItemClick(View view, int targetPosition, String targetAppPackageName, String targetUrl, String pushSource) {
                            try {
                                listener.onItemClick(targetPosition, targetUrl, pushSource);
                            } catch (Exception ex) {
                            }
                            // after a short delay, open the target app if installed, otherwise its url in a browser
                            Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                                @Override
                                public void onSubscribe(@io.reactivex.annotations.NonNull Disposable s) {

                                }

                                @Override
                                public void onNext(@io.reactivex.annotations.NonNull Object object) {
                                    // Observable.timer emits a single 0L after the delay, so this
                                    // runs once per click on the main thread.
                                    onTimerFired((Long) object);
                                }

                                public void onTimerFired(@io.reactivex.annotations.NonNull Long tick) {
                                    try {
                                        // If the install check or launch throws, control falls
                                        // through to the browser attempt below.
                                        if (CheckAppInstalledUtil.isInstalled(view.getContext(), targetAppPackageName)) {
                                            CheckAppInstalledUtil.openApp(view.getContext(), targetAppPackageName);
                                            return;
                                        }
                                    } catch (Exception ex) {
                                    }

                                    try {
                                        // openBrowser throws when nothing can handle the URL,
                                        // which turns into a long toast here.
                                        openBrowser(view.getContext(), targetUrl);
                                    } catch (Exception ex) {
                                        Toast.makeText(view.getContext(), "未检测到浏览器", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onError(@io.reactivex.annotations.NonNull Throwable t) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    })
                    .setFocusAndOutsideEnable(true)
                    .apply();
            // True branch places the popup with a y offset of 50 and the top-style backgrounds;
            // otherwise the offset is 290 with the alternate backgrounds.
            if (isAnchorAboveBar(anchor, popup.getContentView())) {

                if (fromOneTheRight == 5) {
                    layout.setBackground(anchor.getResources().getDrawable(R.drawable.icon_bn_random_door_bg));
                    popup.showAtAnchorView(anchor, 1, 4, 0, 50);
                } else {
                    layout.setBackground(anchor.getResources().getDrawable(R.drawable.icon_bn_random_door_bgleft));
                    popup.showAtAnchorView(anchor, 1, 3, 0, 50);
                }
            } else {
                if (fromOneTheRight == 5) {
                    layout.setBackground(anchor.getResources().getDrawable(R.drawable.icon_bn_random_door_bg2));
                    popup.showAtAnchorView(anchor, 2, 4, 0, 290);
                } else {
                    layout.setBackground(anchor.getResources().getDrawable(R.drawable.icon_bn_random_door_bg2left));
                    popup.showAtAnchorView(anchor, 2, 3, 0, 290);
                }
            }
        } catch (Exception ex) {
        }

    }

    /**
     * True when the anchor's top edge on screen is at least offsetDp from the top, e.g. at density
     * 3 the threshold is 810px, so an anchor at y=900 returns true. contentView is not read.
     */
    private boolean isAnchorAboveBar(View anchor, View contentView) {
        int[] position = new int[2];
        anchor.getLocationOnScreen(position);
        return position[1] >= dpToPx(anchor.getContext(), offsetDp);
    }

    private int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest, e.g. 270dp at density
        // 1.5 gives 405.5, stored as 405.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Looks for a direct child of the decor view whose resource entry name is
     * navigationBarBackground. A child id that is not a resource makes getResourceEntryName throw,
     * which ends the scan and returns false.
     */
    public boolean hasNavigationBar(@NonNull Activity activity) {
        try {
            ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i).getId() != View.NO_ID) {
                    String resourceEntryName = activity.getResources()
                            .getResourceEntryName(viewGroup.getChildAt(i).getId());
                    if ("navigationBarBackground".equals(resourceEntryName)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public void setInsetsListener(final Activity activity, final Consumer<Boolean> listener) {
        try {
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
                return onWindowInsets(listener, v, insets);
            });
        } catch (Exception ex) {
        }
    }

    /**
     * A missing insets object reports false. visible is true only when the bottom inset equals the
     * navigation bar height exactly, e.g. 126 of 126px; a bottom inset larger than the bar, such
     * as 800px, is not reported at all.
     */
    private WindowInsets onWindowInsets(Consumer<Boolean> listener, View v, WindowInsets insets) {
        int bottomInset = 0;
        boolean visible = false;
        if (insets != null) {
            bottomInset = insets.getSystemWindowInsetBottom();
            visible = bottomInset == navBarHeightPx;
        }
        if (listener != null && bottomInset <= navBarHeightPx) {
            try {
                listener.accept(visible);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Returned unchanged, so the insets are not consumed and still reach the rest of the view
        // hierarchy.
        return insets;
    }

    public void removeInsetsListener(Activity activity) {
        try {
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        } catch (Exception ex) {
        }
    }

    public int getNavBarHeight(Context context) {
        int result = 0;
        try {
            Resources res = context.getResources();
            // Looks up the platform dimen by name; an id of 0 means it does not exist and the
            // result stays 0.
            int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) result = res.getDimensionPixelSize(id);
        } catch (Exception ex) {
        }
        return result;
    }

    private void openBrowser(Context context, String url) throws Exception {
        // The VIEW intent carries both DEFAULT and BROWSABLE categories; resolveActivity returning
        // null means no handler, reported as an exception to the caller.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addCategory("android.intent.category.BROWSABLE");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new Exception("未检测到浏览器");
        }
        // Wrapping in a chooser with an empty title lets the user pick a handler each time rather
        // than a saved default.
        Intent chooser = Intent.createChooser(intent, "");
        context.startActivity(chooser);
    }

    /**
     * Builds a chooser limited to handlers that share the first match's priority and default flag,
     * with explicit intents for each one.
     */
    private void openBrowserChooser(Context context, String url) throws Exception {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.addCategory("android.intent.category.BROWSABLE");
        List<ResolveInfo> resolveList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveList.isEmpty()) {
            throw new Exception("未检测到浏览器");
        }
        for (ResolveInfo r : resolveList) {
            Log.e("BNRandomDoor", r.activityInfo.packageName);
        }

        // The first entry from queryIntentActivities sets the priority and isDefault values the
        // other entries are compared against.
        ResolveInfo defaultResolve = resolveList.get(0);

        for (ResolveInfo r : resolveList) {
            if ((r.priority == defaultResolve.priority) && (r.isDefault == defaultResolve.isDefault)) {
                // keep entries matching the first one's priority and default flag
            } else {
                resolveList.remove(r);
            }
        }

        android.content.pm.PackageManager pm = context.getPackageManager();
        List<Intent> intentList = new ArrayList<Intent>();
        for (ResolveInfo r : resolveList) {
            ActivityInfo activityInfo = r.activityInfo;
            Intent temp = new Intent("android.intent.action.VIEW", Uri.parse(url));
            temp.addCategory(Intent.CATEGORY_DEFAULT);
            temp.addCategory(Intent.CATEGORY_BROWSABLE);
            temp.setPackage(activityInfo.packageName);
            // Each intent names one package and activity, and it is kept only if it still
            // resolves.
            temp.setClassName(activityInfo.packageName, activityInfo.name);
            if (temp.resolveActivity(pm) != null) {
                intentList.add(temp);
            }
        }
        if (intentList.size() == 0)
            throw new Exception("未检测到浏览器");
        // The first explicit intent becomes the chooser target and the rest are offered as extra
        // initial choices, e.g. three browsers give one target plus two extras.
        Intent chooser = Intent.createChooser(intentList.remove(0), "");
        if (chooser == null)
            throw new Exception("未检测到浏览器");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));
        try {
            // ActivityNotFoundException is rethrown as the same generic no-browser exception the
            // other failure paths use.
            context.startActivity(chooser);
        } catch (ActivityNotFoundException ex) {
            throw new Exception("未检测到浏览器");
        }
    }
}
