/*
 * Creates three TCVideoView windows, stacks them in a vertical column and adds the column at the
 * bottom end of the activity's content view. applyVideoView hands a window to a user, reusing the
 * one that user already holds. recycleVideoView gives windows back either by user or all at once.
 * The list order is the stacking order, top first.
 */
package com.zendalia.live.common.widget.video;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Three small link-mic video windows stacked at the right of the screen; each is handed to one
 * user at a time.
 */
public class TCVideoViewMgr {
    private final List<TCVideoView> mVideoViews = new ArrayList<>();

    public TCVideoViewMgr(Activity activity, TCVideoView.OnRoomViewListener listener) {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        // Each window is a quarter of the screen width wide and 4:3 tall; a 1080 px screen gives
        // 270 × 360 px.
        int width = activity.getResources().getDisplayMetrics().widthPixels / 4;
        for (int i = 0; i < 3; i++) {
            TCVideoView view = new TCVideoView(activity, listener);
            mVideoViews.add(view);
            column.addView(view.videoView, new LinearLayout.LayoutParams(width, width * 4 / 3));
        }
        // The column is laid over whatever the activity already shows, anchored to the bottom end.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
    }

    public TCVideoView getFirstRoomView() {
        // Always returns the top window, used or not; this call does not mark it as used.
        return mVideoViews.get(0);
    }

    /**
     * The window already showing this user, else a free one; null when all are taken.
     */
    public TCVideoView applyVideoView(String userID) {
        // The first pass finds the user's current window, so asking twice for the same user does
        // not take a second window. A null userID throws here, because equals is called on it.
        for (TCVideoView view : mVideoViews) {
            if (view.isUsed() && userID.equals(view.userID)) {
                return view;
            }
        }
        // Otherwise the first free window in stacking order is claimed. With three users already
        // holding windows, a fourth gets null.
        for (TCVideoView view : mVideoViews) {
            if (!view.isUsed()) {
                view.setUsed(true);
                view.userID = userID;
                return view;
            }
        }
        return null;
    }

    public void recycleVideoView(String userID) {
        for (TCVideoView view : mVideoViews) {
            // Frees every window held by that user; an unknown or null userID frees nothing.
            if (view.userID != null && view.userID.equals(userID)) {
                view.setUsed(false);
            }
        }
    }

    public void recycleVideoView() {
        for (TCVideoView view : mVideoViews) {
            // Frees all three windows, whoever holds them.
            view.setUsed(false);
        }
    }

    public void showLog(boolean show) {
        for (TCVideoView view : mVideoViews) {
            // Passes the flag to each window's video view, used or not.
            view.videoView.showLog(show);
        }
    }
}
