/*
 * Provides shared view helpers: it switches off RecyclerView item animations, builds centred "no
 * data" placeholders (an icon above a grey message, optionally with a second line) and attaches
 * them beside a list as its empty view, sets the pull-up labels on a pull-to-refresh list, and
 * forwards map-marker bitmap requests to singleton marker helpers. The placeholder builders share
 * one static density value, filled from the first Context they see, to turn dp sizes into pixels.
 * Each setEmptyView variant builds the placeholder hidden, adds it to the list's parent, then
 * registers it so the list decides when to show it.
 */
package cn.com.gallelia.fszl.utils;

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

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.utils.marker.MarkerAllCitysUtil;
import cn.com.gallelia.fszl.utils.marker.MarkerBookUtil;
import cn.com.gallelia.fszl.utils.marker.MarkerCarUtil;
import cn.com.gallelia.fszl.utils.marker.MarkerNeighborUtil;
import cn.com.gallelia.fszl.utils.marker.MarkerNormalUtil;
import cn.com.gallelia.fszl.utils.marker.MarkerRedPacketUtil;
import cn.com.gallelia.fszl.utils.marker.MarkerReductionUtil;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import qhzc.zendalia.com.model.ParkBean;

public class ViewUtil {

    /**
     * Screen density scale; it stays zero until a placeholder builder first reads it from a
     * Context's display metrics, and that value is reused by every later call.
     */
    private static float density;

    // 去掉添加、改变、移动、删除的Animator改动
    public static void closeDefaultAnimator(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // Each setter re-reads the animator, so a null animator is simply skipped; if the animator
        // is not a SimpleItemAnimator the cast throws, and the empty catch swallows it after the
        // four durations are already zeroed.
        try {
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
            if (recyclerView.getItemAnimator() != null) {
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds a hidden RelativeLayout that fills its parent, with a grey 14sp message centred in it
     * and the empty icon placed above the message, centred horizontally.
     */
    private static ViewGroup getNoDataView4LV(final Context context, String text) {
        RelativeLayout root = new RelativeLayout(context);
        root.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        if (density == 0)
            density = context.getResources().getDisplayMetrics().density;

        // 24dp of side padding keeps long messages off the edges; at density 2.0 that is 48px per
        // side.
        root.setPadding((int) (24 * density), 0, (int) (24 * density), 0);

        RelativeLayout.LayoutParams rpText = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        TextView tvText = new TextView(context);
        // The fixed id lets the icon's ABOVE rule refer to this text view.
        tvText.setId(1);
        tvText.setTextSize(14);
        tvText.setTextColor(ContextCompat.getColor(context, R.color.text_grey_medium));
        tvText.setText(text);

        rpText.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(tvText, rpText);

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.fs_icon_empty);
        rp.addRule(RelativeLayout.ABOVE, tvText.getId());
        rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Gives an 8dp gap between the icon and the text, e.g. 16px at density 2.0.
        rp.bottomMargin = (int) (8 * density);
        root.addView(imageView, rp);
        // Starts hidden; the list shows it through its empty-view handling.
        root.setVisibility(View.GONE);
        return root;
    }

    /**
     * Uses the same layout as the one-message version, but the centred message is black and a grey
     * second line sits below it, so the icon stays anchored above the first line.
     */
    private static ViewGroup getNoDataView4LV(final Context context, String text, String mText) {
        RelativeLayout root = new RelativeLayout(context);
        root.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        if (density == 0)
            density = context.getResources().getDisplayMetrics().density;

        root.setPadding((int) (24 * density), 0, (int) (24 * density), 0);

        RelativeLayout.LayoutParams rpText = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        TextView tv = new TextView(context);
        // A generated id serves both the BELOW rule on the second line and the ABOVE rule on the
        // icon.
        tv.setId(View.generateViewId());
        tv.setTextSize(14);
        tv.setTextColor(ContextCompat.getColor(context, R.color.text_black));
        tv.setText(text);

        rpText.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(tv, rpText);

        RelativeLayout.LayoutParams rpm = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        TextView tm = new TextView(context);
        tm.setId(2);
        tm.setTextSize(14);
        tm.setTextColor(ContextCompat.getColor(context, R.color.text_grey_medium));
        tm.setText(mText);

        // Unlike the other gaps, this top margin is given in pixels rather than scaled by density.
        rpm.setMargins(0, 10, 0, 0);
        rpm.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rpm.addRule(RelativeLayout.BELOW, tv.getId());
        root.addView(tm, rpm);

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.fs_icon_empty);
        rp.addRule(RelativeLayout.ABOVE, tv.getId());
        rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rp.bottomMargin = (int) (8 * density);
        root.addView(imageView, rp);
        root.setVisibility(View.GONE);
        return root;
    }

    /**
     * The list must already have a ViewGroup parent, because the placeholder is added there as a
     * sibling; the returned view lets callers change its text or visibility later.
     */
    public static ViewGroup setEmptyView(Context context, PullToRefreshListView ptrlv, String text) {
        View nodata = getNoDataView4LV(context, text);
        ((ViewGroup) ptrlv.getParent()).addView(nodata);
        ptrlv.setEmptyView(nodata);
        return (ViewGroup) nodata;
    }

    /**
     * Two-line variant: text becomes the centred black line and meg the grey line beneath it.
     */
    public static ViewGroup setEmptyView(Context context, PullToRefreshListView ptrlv, String text, String meg) {
        View nodata = getNoDataView4LV(context, text, meg);
        ((ViewGroup) ptrlv.getParent()).addView(nodata);
        ptrlv.setEmptyView(nodata);
        return (ViewGroup) nodata;
    }

    /**
     * Plain ListView variant that follows the same rule of adding the placeholder to the list's
     * parent.
     */
    public static ViewGroup setEmptyView(Context context, ListView lv, String text) {
        View nodata = getNoDataView4LV(context, text);
        ((ViewGroup) lv.getParent()).addView(nodata);
        lv.setEmptyView(nodata);
        return (ViewGroup) nodata;
    }

    /**
     * Builds its own hidden empty view showing a fixed message that this location has no available
     * vehicles, in a centred box 108dp tall (324px at density 3.0), and attaches it to the list's
     * parent the same way setEmptyView does.
     */
    public static RelativeLayout setNotCarsEmptyView(Context context, ListView lv) {
        RelativeLayout root = new RelativeLayout(context);
        root.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        if (density == 0)
            density = context.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int) (108 * density));

        TextView tv = new TextView(context);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(context, R.color.text_grey_medium));
        tv.setText("该网点暂无可用车辆");

        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(tv, rp);
        root.setVisibility(View.GONE);

        ((ViewGroup) lv.getParent()).addView(root);
        lv.setEmptyView(root);
        return root;
    }



    /**
     * 初始化listview的上拉效果
     *
     * @param ptrlv
     */
    public static void setHeaderFooter(PullToRefreshListView ptrlv) {
        try {
            // The flags select only the end (bottom) loading layout, so the pull-down header keeps
            // its default labels; any exception from the library is ignored.
            ILoadingLayout endLabels = ptrlv.getLoadingLayoutProxy(false, true);
            endLabels.setPullLabel("加载更多");// 刚上拉时，显示的提示
            endLabels.setReleaseLabel("上拉加载更多");// 上拉到一定距离，显示的提示
            endLabels.setRefreshingLabel("正在刷新");// 刷新时
        } catch (Exception e) {

        }
    }

    public static Bitmap getDefaultMarkerBitmap(Activity mActivity, String mAddressStr) {
        // This and each marker method below only forward to a helper's get() instance and return
        // its bitmap unchanged.
        return MarkerNormalUtil.get().getDefaultMarkerBitmap(mActivity,mAddressStr);
    }

    public static Bitmap getMarkerBitmap(Activity mActivity, boolean isCanUse, String time, String mAddressStr, String price) {
        return MarkerNormalUtil.get().getMarkerBitmap(mActivity,isCanUse,time,mAddressStr,price);
    }

    public static Bitmap getRedPacketMarkerBitmap(Activity mActivity, boolean isCanUse, int redAmount, String mAddressStr) {
        // Counts of 10 or more are shown as "9+" and smaller counts as plain digits, e.g. 7
        // becomes "7" and 12 becomes "9+".
        return MarkerRedPacketUtil.get().getRedMarkerBitmap(mActivity,isCanUse,redAmount>=10?"9+":(redAmount+""),mAddressStr);
    }

    public static Bitmap getReductionMarkerBitmap(Activity mActivity, boolean isCanUse, String midPrice, String mAddressStr) {
        return MarkerReductionUtil.get().getReductionMarkerBitmap(mActivity,isCanUse,midPrice,mAddressStr);
    }

    public static Bitmap getNeighborMarkerBitmap(Activity mActivity) {
        return MarkerNeighborUtil.get().getNeighborParkMarkerBitmap(mActivity);
    }

    public static Bitmap getBookMarkerBitmap(Activity mActivity, boolean isReceipt, ParkBean mPark) {
        return MarkerBookUtil.get().getBookMarkerBitmap(mActivity,isReceipt,mPark);
    }

    /**
     * Shares the same book marker helper singleton as getBookMarkerBitmap, passing only the attorn
     * flag.
     */
    public static Bitmap getBookPartnerMarkerBitmap(Activity mActivity, boolean attorn) {
        return MarkerBookUtil.get().getBookPartnerMarkerBitmap(mActivity,attorn);
    }

    public static Bitmap getCountryMarkerBitmap(Activity mActivity, String mAddressStr) {
        // Country-level marker comes from the all-cities helper, labelled with the given address
        // string.
        return MarkerAllCitysUtil.get().getCountryBitmap(mActivity,mAddressStr);
    }

    public static Bitmap getCarMarkerBitmap(Activity mActivity) {
        return MarkerCarUtil.get().getCarLocationMarkerBitmap(mActivity);
    }
}
