/*
 * Runs circular reveal animations on Android. show and hide grow or shrink a view's clip circle
 * and set its visibility. The startActivityForResult overloads cover the window with a full-size
 * ImageView, reveal it outward from the centre of a tapped button, and start the next activity
 * only when that animation ends. The launch path stores the overlay, its decor view, the circle
 * centre, the radius and the duration in static fields, so a later back call can play the reveal
 * in reverse and remove the overlay. back therefore needs a launch to have run first, and each
 * launch overwrites the values of the one before.
 */
package net.zalvovan.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CircularAnimUtil {
    /**
     * Window root the launch overlay is added to; back removes the overlay from it.
     */
    public static ViewGroup decorView;
    /**
     * Overlay created by the most recent launch; back animates and removes this exact instance.
     */
    public static ImageView view;
    /**
     * Circle centre in window coordinates: the tapped button's top-left corner plus half its width
     * (cx) and half its height (cy).
     */
    public static int cx;
    public static int cy;
    /**
     * Radius that reaches the window corner farthest from (cx, cy); back shrinks from it to
     * MINI_RADIUS.
     */
    public static int finalRadius;
    /**
     * Duration the last launch reveal used, reused by back so the closing takes as long as the
     * opening.
     */
    public static long finalDuration;
    /**
     * Default duration in milliseconds; a launch passed exactly this value scales it by distance
     * instead of using it as is.
     */
    public static final long PERFECT_MILLS = 618;
    public static final int MINI_RADIUS = 0;


    /**
     * Opens the view in a circular reveal.
     */
    @SuppressLint("NewApi")
    public static void show(View myView, float startRadius, long duration) {
        // Circular reveal needs Lollipop; older devices only get the visibility change.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            myView.setVisibility(View.VISIBLE);
            return;
        }
        // get the center for the clipping circle
        int cx = (myView.getLeft() + myView.getRight()) / 2;
        int cy = (myView.getTop() + myView.getBottom()) / 2;

        // get the final radius for the clipping circle
        int width = myView.getWidth();
        int height = myView.getHeight();
        // The view's diagonal, truncated to an int, plus one; a 300 by 400 view gives sqrt(250000)
        // = 500, so 501.
        int finalRadius = (int) Math.sqrt(width * width + height * height) + 1;

        // create the animator for this view
        Animator anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, startRadius, finalRadius);

        // make the view visible and start the animation
        myView.setVisibility(View.VISIBLE);
        anim.setDuration(duration);
        anim.start();
    }

    /**
     * Mirror of show: the clip shrinks from the diagonal plus one down to endRadius, and INVISIBLE
     * is set only in the end listener so the view stays drawn while the circle closes.
     */
    @SuppressLint("NewApi")
    public static void hide(final View myView, float endRadius, long duration) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            myView.setVisibility(View.INVISIBLE);
            return;
        }

        // get the center for the clipping circle
        int cx = (myView.getLeft() + myView.getRight()) / 2;
        int cy = (myView.getTop() + myView.getBottom()) / 2;

        // get the initial radius for the clipping circle
        int width = myView.getWidth();
        int height = myView.getHeight();
        int initialRadius = (int) Math.sqrt(width * width + height * height) + 1;

        // create the animation, shrinking down to endRadius
        Animator anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, initialRadius, endRadius);

        // make the view invisible when the animation is done
        anim.setDuration(duration);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                myView.setVisibility(View.INVISIBLE);
            }
        });

        // start the animation
        anim.start();
    }


    /**
     * requestCode null means startActivity; otherwise startActivityForResult runs with or without
     * the bundle. The same three-way choice is made on the old-device path and in the end
     * listener.
     */
    @SuppressLint("NewApi")
    public static void startActivityForResult(final Activity thisActivity, final Intent intent, final Integer requestCode, final Bundle bundle, View button, final int bgColor_int, long duration) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == null) {
                thisActivity.startActivity(intent);
            } else if (bundle == null) {
                thisActivity.startActivityForResult(intent, requestCode);
            } else {
                ActivityCompat.startActivityForResult(thisActivity, intent, requestCode, bundle);
            }
            return;
        }
        final long mDuration = duration;
        //取得点击坐标
        int[] location = new int[2];
        // getLocationInWindow gives window coordinates, the same space as the decor view the
        // overlay fills.
        button.getLocationInWindow(location);
        cx = location[0] + button.getWidth() / 2;
        cy = location[1] + button.getHeight() / 2;

        //创建一个ImageView
        view = new ImageView(thisActivity);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // setImageResource takes a resource id, so bgColor_int must be a drawable or colour
        // resource id, not a packed ARGB value.
        view.setImageResource(bgColor_int);
        //添加到根视图
        decorView = (ViewGroup) thisActivity.getWindow().getDecorView();
        int w = decorView.getWidth();
        int h = decorView.getHeight();
        // The overlay takes the decor view's current width and height and is added on top of the
        // existing content.
        decorView.addView(view, w, h);

        // For each axis the larger distance to an edge is taken, then the two are combined by
        // Pythagoras and one is added. On a 1080 by 1920 window with cx 540 and cy 1800: max(540,
        // 540) = 540 and max(1800, 120) = 1800, sqrt(3531600) ≈ 1879.3, so 1880. The assignment
        // also stores the value in the static field for back.
        final Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, MINI_RADIUS, finalRadius = (int) Math.sqrt(Math.max(cx, (w - cx)) * Math.max(cx, (w - cx)) + Math.max(cy, (h - cy)) * Math.max(cy, (h - cy))) + 1);
        // Full-window diagonal plus one, the largest radius any tap could need; 1080 by 1920 gives
        // 2203.
        int finalRadius_wh = (int) Math.sqrt(w * w + h * h) + 1;
        // Only an exact PERFECT_MILLS is scaled, so a shorter reach animates faster: 1880 / 2203 ×
        // 618 ≈ 527 ms. Any other duration is used unchanged.
        if (mDuration == PERFECT_MILLS) {
            finalDuration = (long) ((1.0 * finalRadius / finalRadius_wh) * PERFECT_MILLS);
        } else {
            finalDuration = mDuration;
        }
        anim.setDuration(finalDuration);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (requestCode == null) {
                    thisActivity.startActivity(intent);
                } else {
                    if (bundle == null) {
                        thisActivity.startActivityForResult(intent, requestCode);
                    } else {
                        thisActivity.startActivityForResult(intent, requestCode, bundle);
                    }
                }
                // Runs right after the start call, so the new activity fades in over the covered
                // window.
                thisActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        anim.start();
    }

    /**
     * Fragment form of the launch. The overlay and the decor view come from
     * fragment.getActivity(), so the fragment must be attached, and results go back through the
     * fragment.
     */
    @SuppressLint("NewApi")
    public static void startActivityForResult(final Fragment fragment, final Intent intent, final Integer requestCode, final Bundle bundle, View button, final int bgColor_int, long duration) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == null) {
                fragment.startActivity(intent);
            } else if (bundle == null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                fragment.startActivityForResult(intent, requestCode, bundle);
            }
            return;
        }
        //取得点击坐标
        final long mDuration = duration;
        int[] location = new int[2];
        button.getLocationInWindow(location);
        cx = location[0] + button.getWidth() / 2;
        cy = location[1] + button.getHeight() / 2;
        //创建一个ImageView
        view = new ImageView(fragment.getActivity());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);

        view.setImageResource(bgColor_int);
        //添加到根视图
        decorView = (ViewGroup) fragment.getActivity().getWindow().getDecorView();
        int w = decorView.getWidth();
        int h = decorView.getHeight();
        decorView.addView(view, w, h);
        final Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, MINI_RADIUS, finalRadius = (int) Math.sqrt(Math.max(cx, (w - cx)) * Math.max(cx, (w - cx)) + Math.max(cy, (h - cy)) * Math.max(cy, (h - cy))) + 1);
        int finalRadius_wh = (int) Math.sqrt(w * w + h * h) + 1;
        if (mDuration == PERFECT_MILLS) {
            finalDuration = (long) ((1.0 * finalRadius / finalRadius_wh) * PERFECT_MILLS);
        } else {
            finalDuration = mDuration;
        }
        anim.setDuration(finalDuration);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (requestCode == null) {
                    fragment.startActivity(intent);
                } else {
                    if (bundle == null) {
                        Log.d("test", "onAnimationEnd: " + String.valueOf(requestCode));
                        fragment.startActivityForResult(intent, requestCode);
                    } else {
                        fragment.startActivityForResult(intent, requestCode, bundle);
                    }
                }
                fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        anim.start();
    }


    /**
     * Posts to v's queue and runs 300 ms later. It shrinks the stored overlay from finalRadius to
     * MINI_RADIUS over finalDuration around (cx, cy), then removes the overlay from decorView.
     */
    @SuppressLint("NewApi")
    public static void back(View v) {
        // Below Lollipop no overlay was added, so there is nothing to undo.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both the animation setup here and the removal in the end listener catch any
                // exception and only print its stack trace.
                try {

                    final Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, finalRadius, MINI_RADIUS);
                    anim.setDuration(finalDuration);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            try {
                                decorView.removeView(view);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    anim.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    /**
     * Shorthand with no bundle and PERFECT_MILLS, so the duration scales with distance.
     */
    public static void startActivityForResult(Activity thisActivity, Intent intent, Integer requestCode, View button, int bgColor_int) {
        startActivityForResult(thisActivity, intent, requestCode, null, button, bgColor_int, PERFECT_MILLS);
    }

    public static void startActivityForResult(Fragment fragment, Intent intent, Integer requestCode, View button, int bgColor_int) {
        startActivityForResult(fragment, intent, requestCode, null, button, bgColor_int, PERFECT_MILLS);
    }

    /**
     * Passes a null requestCode, which selects plain startActivity in the full method.
     */
    public static void startActivity(Activity thisActivity, Intent intent, View button, int bgColor_int, long duration) {
        startActivityForResult(thisActivity, intent, null, null, button, bgColor_int, duration);
    }

    public static void startActivity(Activity thisActivity, Intent intent, View button, int bgColor_int) {
        startActivity(thisActivity, intent, button, bgColor_int, PERFECT_MILLS);
    }

    /**
     * Builds an explicit intent for cls from thisActivity.
     */
    public static void startActivity(Activity thisActivity, Class<?> cls, View button, int bgColor_int) {
        Intent intent = new Intent(thisActivity, cls);
        startActivity(thisActivity, intent, button, bgColor_int, PERFECT_MILLS);
    }


    /**
     * Grows from radius 0 over 618 ms; show uses the duration unscaled.
     */
    public static void show(View myView) {
        show(myView, MINI_RADIUS, PERFECT_MILLS);
    }

    public static void hide(View myView) {
        hide(myView, MINI_RADIUS, PERFECT_MILLS);
    }
}
