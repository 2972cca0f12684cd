package com.zendalia.qhzc.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.usercenter.CenterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import qhzc.zendalia.com.model.ParkBean;

/** Test helper: follows the screens the app starts and waits for the stand-in's answers. */
public final class Screens {

    private Screens() {
    }

    /** FileProvider keeps the folders of the first test in the JVM that used it, and each test has folders of its own. */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Opens the activity that {@code from} started last, checks its class, and waits for its requests. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    /** The next screen of that class that {@code from} started, or null. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && !type.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /** Opens the user centre as a logged-in user, clicks its entry {@code entryId} and follows the screen it starts. */
    public static <T extends Activity> T fromCenter(int entryId, Class<T> type) {
        CenterActivity center = Robolectric.buildActivity(CenterActivity.class).setup().get();
        idle();
        center.findViewById(entryId).performClick();
        idle();
        return follow(center, type);
    }

    /** Runs the main looper for a while, so that answers of background requests arrive. */
    public static void idle() {
        long end = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The view showing exactly {@code text} under {@code root}, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The control that shows {@code text} (the view or its nearest clickable parent), checked to be on screen with a size. */
    public static View control(View root, String text) {
        View view = withText(root, text);
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view == null || !view.isClickable() || view.getHeight() == 0) {
            throw new AssertionError("no control on screen shows " + text);
        }
        return view;
    }

    /** Waits for a showing dialog (newest first) with a view showing {@code text}, clicks it, then waits. */
    public static void clickInDialog(String text) {
        View[] view = new View[1];
        until(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing()
                        && (view[0] = withText(dialogs.get(i).getWindow().getDecorView(), text)) != null) {
                    return true;
                }
            }
            return false;
        });
        view[0].performClick();
        idle();
    }

    /** Waits for a showing dialog (newest first) with {@code text}, touches that text through the dialog's own window, checks it closed. */
    public static void answer(String text) {
        Dialog[] dialog = new Dialog[1];
        until(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && withText(d.getWindow().getDecorView(), text) != null).reduce((a, b) -> b).map(d -> dialog[0] = d).isPresent());
        ViewGroup window = (ViewGroup) dialog[0].getWindow().getDecorView();
        touch(window, control(window, text));
        assertFalse(dialog[0].isShowing());
    }

    /** Whether the dialog on top shows {@code text}. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity that the app asked to start, from any screen. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (background requests answer meanwhile), at most 10 s. */
    public static void until(BooleanSupplier condition) {
        until(Duration.ZERO, condition);
    }

    /**
     * As {@link #until(BooleanSupplier)}, with the paused clock moved on by {@code step} each round, so that what the
     * app posts with a delay once a background answer comes runs too, whether that answer comes before or after a step.
     */
    public static void until(Duration step, BooleanSupplier condition) {
        until(step, Duration.ofSeconds(10), condition);
    }

    /** As {@link #until(Duration, BooleanSupplier)}, within {@code budget} of wall-clock time instead of 10 s. */
    public static void until(Duration step, Duration budget, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + budget.toMillis();
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the list shows its row at {@code position} (headers counted) whole, and returns that row. */
    public static View shownRow(ListView list, int position) {
        until(() -> {
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            return position >= list.getFirstVisiblePosition() && row != null && row.getHeight() > 0
                    && row.getBottom() <= list.getHeight() && list.isShown();
        });
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Waits for a toast showing this text. */
    public static void toast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Whether the map shows a marker of the park of that name. */
    public static boolean parkOnMap(AMap map, String name) {
        return parkMarker(map, name) != null;
    }

    /** The marker of the park with that name on the map, or null. */
    public static Marker parkMarker(AMap map, String name) {
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.getObject() instanceof ParkBean && name.equals(((ParkBean) marker.getObject()).getParkName())) {
                return marker;
            }
        }
        return null;
    }

    /** Photographs as the camera would: writes the picture to {@code path} and hands the result back to the screen. */
    public static void photograph(Activity screen, String path) throws java.io.IOException {
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        java.io.File picture = new java.io.File(path);
        picture.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        idle();
    }

    /** A finger on the middle of {@code target}, dispatched through {@code root}: whatever lies over it there takes the tap. */
    public static void touch(ViewGroup root, View target) {
        Rect at = new Rect();
        target.getDrawingRect(at);
        root.offsetDescendantRectToMyCoords(target, at);
        fingerAt(root, at.centerX(), at.centerY());
    }

    /** A finger on the middle of a marker's picture where the map shows it, dispatched through {@code root}. */
    public static void touch(ViewGroup root, MapView map, Marker marker) {
        android.graphics.Point p = map.getMap().getProjection().toScreenLocation(marker.getPosition());
        int w = marker.getIcon() == null ? 0 : marker.getIcon().getWidth();
        int h = marker.getIcon() == null ? 0 : marker.getIcon().getHeight();
        Rect at = new Rect(0, 0, 1, 1);
        at.offset(Math.round(p.x + w * (0.5f - marker.getAnchorU())), Math.round(p.y + h * (0.5f - marker.getAnchorV())));
        root.offsetDescendantRectToMyCoords(map, at);
        fingerAt(root, at.left, at.top);
    }

    private static void fingerAt(ViewGroup root, int x, int y) {
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the screen's view of that id, once scrolled into sight as a swipe would, checked to be shown with a size. */
    public static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect shown = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown) || shown.height() == 0 || view.getHeight() == 0) {
            throw new AssertionError("not on screen: " + screen.getResources().getResourceEntryName(id));
        }
        touch((ViewGroup) screen.getWindow().getDecorView(), view);
    }

    /** The page's WebView, under its title bar where the page has one. */
    public static WebView webView(WebviewActivity page) {
        View root = page.getSupportFragmentManager().findFragmentById(R.id.fl_webview_root).getView();
        return root instanceof WebView ? (WebView) root : (WebView) ((ViewGroup) root).getChildAt(1);
    }
}
