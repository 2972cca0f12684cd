/*
 * Builds placeholder views for list widgets and wraps icon lookups for map markers. The empty-view
 * helpers create a hidden RelativeLayout with a centred message and an icon or subtitle, add it to
 * the list's parent, and register it with setEmptyView so the list decides when it appears. All
 * three layout builders share one cached screen density. The remaining static methods forward to
 * marker icon singletons, and only the badge helper changes its argument first.
 */
package cn.com.gallelia.fszl.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.map.marker.BookMarkerIcon;
import cn.com.gallelia.fszl.map.marker.MarkerIconProvider;
import cn.com.gallelia.fszl.map.marker.NeighborMarkerIcon;
import cn.com.gallelia.fszl.map.marker.RedPacketMarkerIcon;
import cn.com.gallelia.fszl.map.marker.ReductionMarkerIcon;
import cn.com.gallelia.fszl.map.marker.TextMarkerIcon;
import cn.com.gallelia.fszl.utils.marker.MarkerCarUtil;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ListViewHelper {

    /**
     * Zeroes the add, change, move and remove durations and turns off change animations. A null
     * view returns at once.
     */
    public static void disableItemAnimations(RecyclerView recyclerView) {

        if (recyclerView == null) {
            return;
        }

        try {
            // The animator is fetched and null-checked again before each setter, so a view with no
            // animator skips every setter.
            if (recyclerView.getItemAnimator() != null) {
                recyclerView.getItemAnimator().setAddDuration(0);
            }
            if (recyclerView.getItemAnimator() != null) {
                recyclerView.getItemAnimator().setChangeDuration(0);
            }
            if (recyclerView.getItemAnimator() != null) {
                recyclerView.getItemAnimator().setMoveDuration(0);
            }
            if (recyclerView.getItemAnimator() != null) {
                recyclerView.getItemAnimator().setRemoveDuration(0);
            }
            // If the animator is not a SimpleItemAnimator, this cast throws. The catch below then
            // ends the method with the four durations already zeroed.
            if (recyclerView.getItemAnimator() != null) {
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
        } catch (Exception e) {
            // Nothing to do
        }

    }

    /**
     * This is the scale factor from dp to pixels. Zero means it has not been read yet; the first
     * context that reads it fixes the value for every later call.
     */
    private static float density;

    /**
     * Returns a hidden layout with the message centred and the empty icon above it, for the attach
     * methods to hand to setEmptyView.
     */
    private static ViewGroup createEmptyView(Context context, String text) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }

        // Horizontal padding is 24 dp on each side, for example 48 px when the density is 2.0, so
        // long messages wrap inside the margins.
        layout.setPadding((int) (density * 24), 0, (int) (density * 24), 0);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(context);
        // A fixed id is needed because RelativeLayout.ABOVE below looks up the anchor view by id.
        // A view with no id could not serve as the anchor.
        tv.setId(1);
        tv.setTextSize(14);
        tv.setTextColor(ContextCompat.getColor(context, R.color.text_grey_medium));
        tv.setText(text);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(tv, params);

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setImageResource(R.drawable.fs_icon_empty);
        // The icon is positioned relative to the text rather than the parent, so the text stays at
        // the exact centre and the icon sits 8 dp above it.
        params.addRule(RelativeLayout.ABOVE, tv.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = (int) (density * 8);
        layout.addView(iv, params);

        // The layout starts hidden. setEmptyView later shows or hides it depending on whether the
        // list's adapter is empty.
        layout.setVisibility(View.GONE);

        return layout;
    }

    /**
     * Same layout as the message-only version, but the title is black and a grey subtitle is
     * placed under it.
     */
    private static ViewGroup createEmptyViewWithSubtitle(Context context, String text, String subtitle) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }

        layout.setPadding((int) (density * 24), 0, (int) (density * 24), 0);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(context);
        // The title gets a generated id here, while the subtitle below uses the fixed id 2. Only
        // the title is used as an anchor, for both the subtitle and the icon.
        tv.setId(View.generateViewId());
        tv.setTextSize(14);
        tv.setTextColor(ContextCompat.getColor(context, R.color.text_black));
        tv.setText(text);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(tv, params);

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView subtitleTv = new TextView(context);
        subtitleTv.setId(2);
        subtitleTv.setTextSize(14);
        subtitleTv.setTextColor(ContextCompat.getColor(context, R.color.text_grey_medium));
        subtitleTv.setText(subtitle);
        // This top margin is 10 raw pixels, unlike the icon margin, which is scaled by density.
        params.setMargins(0, 10, 0 ,0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, tv.getId());
        layout.addView(subtitleTv, params);

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setImageResource(R.drawable.fs_icon_empty);
        params.addRule(RelativeLayout.ABOVE, tv.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = (int) (density * 8);
        layout.addView(iv, params);

        layout.setVisibility(View.GONE);

        return layout;
    }

    /**
     * The list's parent must be a non-null ViewGroup, or the cast below fails. The empty view is
     * appended as that parent's last child and is also returned, so callers can change its text
     * later.
     */
    public static ViewGroup attachEmptyView(Context context, PullToRefreshListView listView, String text) {
        ViewGroup view = createEmptyView(context, text);
        ((ViewGroup) listView.getParent()).addView(view);

        listView.setEmptyView(view);

        return view;
    }

    public static ViewGroup attachEmptyViewWithSubtitle(Context context, PullToRefreshListView listView, String text, String subtitle) {
        ViewGroup view = createEmptyViewWithSubtitle(context, text, subtitle);
        ((ViewGroup) listView.getParent()).addView(view);

        listView.setEmptyView(view);

        return view;
    }

    public static ViewGroup attachEmptyViewWithText(Context context, ListView listView, String text) {
        ViewGroup view = createEmptyView(context, text);
        ((ViewGroup) listView.getParent()).addView(view);

        listView.setEmptyView(view);

        return view;
    }

    /**
     * Builds a text-only empty view with a fixed message. It has no icon and no padding, and it is
     * attached the same way as the other helpers.
     */
    public static RelativeLayout attachDefaultEmptyView(Context context, ListView listView){

        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }

        // The text box is 108 dp tall, for example 216 px at density 2.0, and Gravity.CENTER
        // centres the text inside that box.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (density * 108));
        TextView tv = new TextView(context);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(context, R.color.text_grey_medium));
        tv.setText("该网点暂无可用车辆");
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(tv, params);
        layout.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(layout);
        listView.setEmptyView(layout);

        return layout;
    }

    /**
     * Only the end loading layout is targeted (start false, end true), so the pull-up footer gets
     * new labels and the pull-down header keeps its own. Any exception from the library is
     * ignored.
     */
    public static void setLoadMoreLabels(PullToRefreshListView listview) {
        try {
            ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
            endLabels.setPullLabel("加载更多");
            endLabels.setReleaseLabel("上拉加载更多");
            endLabels.setRefreshingLabel("正在刷新");
        } catch (Exception e) {
            // Nothing to do
        }
    }

    public static Bitmap loadEmptyIcon(Activity activity, String str) {
        return MarkerIconProvider.getInstance().getHighlightMarker(activity, str);
    }

    public static Bitmap loadStatusIcon(Activity activity, boolean isBooked, String markerId, String rest) {
        return MarkerIconProvider.getInstance().getMarker(activity, isBooked, markerId, rest);
    }

    public static Bitmap loadBadgeIcon(Activity activity, boolean useFull, int badge, String rest) {
        // Counts of 10 or more show as "9+", and smaller values use their decimal string. For
        // example, 12 becomes "9+", 3 becomes "3", and -1 becomes "-1".
        return RedPacketMarkerIcon.getInstance().getMarker(activity, useFull, badge >= 10 ? "9+" : ""+badge, rest);
    }

    /**
     * Delegates to the shared ReductionMarkerIcon instance. The useFull flag and markerId are
     * passed through unchanged.
     */
    public static Bitmap loadLabelIcon(Activity activity, boolean useFull, String labelText, String markerId) {
        return ReductionMarkerIcon.getInstance().getMarker(activity, useFull, labelText, markerId);
    }

    public static Bitmap loadBackIcon(Activity activity) {
        return NeighborMarkerIcon.getInstance().getNeighborMarker(activity);
    }

    /**
     * Both tab helpers read from the shared BookMarkerIcon instance. The selected variant calls
     * getPartnerBookMarker instead of getBookMarker.
     */
    public static Bitmap loadTabIcon(Activity activity, boolean useChinese) {
        return BookMarkerIcon.getInstance().getBookMarker(activity, useChinese);
    }

    public static Bitmap loadSelectedTabIcon(Activity activity, boolean useChinese) {
        return BookMarkerIcon.getInstance().getPartnerBookMarker(activity, useChinese);
    }

    public static Bitmap loadActionIcon(Activity activity, String actionText) {
        return TextMarkerIcon.getInstance().createMarker(activity,actionText);
    }

    /**
     * Returns whatever bitmap the shared MarkerCarUtil instance gives for the activity.
     */
    public static Bitmap loadTitleIcon(Activity activity) {
        return MarkerCarUtil.get().getCarLocationMarkerBitmap(activity);
    }

}
