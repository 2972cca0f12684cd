/*
 * builder() or init() must run before any setter or addSheetItem, because it creates the dialog
 * and the vertical layout that they all write to. Rows stack in call order under a title row that
 * starts hidden. show() appends the cancel row last, first removing any cancel row left from an
 * earlier show, so the sheet never holds two. Each item keeps its position from the moment it is
 * added, and its listener runs before the sheet closes.
 */
package qhzc.zendalia.com.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import app.util.DensityUtil;

/**
 * A sheet of choices at the bottom of the screen: an optional title, one row per item, and a
 * cancel row. Tapping an item closes the sheet and reports the item's position, counted from 1.
 */
public class ActionSheetDialog {

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    private TextView titleView;
    /**
     * Items added so far; the next item gets itemCount + 1.
     */
    private int itemCount;
    private TextView cancelView;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // The title row always stays first in the layout and is only hidden, so a later setTitle
        // can show it without reordering rows.
        titleView = row("", Color.GRAY);
        titleView.setVisibility(TextView.GONE);
        content.addView(titleView);

        // Style and animation come from the app's resources; the window sits at the bottom, full
        // width and as tall as its rows.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        return this;
    }

    public ActionSheetDialog init() {
        return builder();
    }

    public ActionSheetDialog setTitle(String title) {
        titleView.setText(title);
        // An empty or null title hides the row again.
        titleView.setVisibility(TextUtils.isEmpty(title) ? TextView.GONE : TextView.VISIBLE);
        return this;
    }

    public ActionSheetDialog setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Pre-increment gives the first item 1, the second 2, and so on; the lambda captures the
        // value, so later additions don't change it.
        final int which = ++itemCount;
        // A null color falls back to blue.
        TextView item = row(name, color == null ? SheetItemColor.Blue.color : color.color);
        item.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(which);
            }
            // The dialog closes only after the listener has returned.
            dialog.dismiss();
        });
        content.addView(item);
        return this;
    }

    public void show() {
        // Moving the cancel row to the end keeps it below items added after an earlier show().
        content.removeView(cancelView);
        cancelView = row("取消", Color.BLACK);
        // The cancel row only closes the sheet; no item listener is told.
        cancelView.setOnClickListener(v -> dialog.dismiss());
        content.addView(cancelView);
        dialog.show();
    }

    private TextView row(String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        // Each row is at least 48 dp tall and centres its 16 sp text.
        view.setMinHeight(DensityUtil.dp2px(context, 48));
        return view;
    }

    public enum SheetItemColor {
        /**
         * Each constant holds a parsed ARGB int that becomes the row's text color.
         */
        Blue(Color.parseColor("#037BFF")), GREY(Color.parseColor("#8F8F8F")), BLACK(Color.BLACK);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        /**
         * which counts from 1; the cancel row never reports.
         */
        void onClick(int which);
    }

    /** The name some screens use for OnSheetItemClickListener. */
    public interface OnItemClickListener extends OnSheetItemClickListener {
    }
}
