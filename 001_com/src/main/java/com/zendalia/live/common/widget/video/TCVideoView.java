/*
 * Wraps one TXCloudVideoView with a centred spinner and a top-end kick button laid over it, and
 * records whether the window is handed out and to which user. setUsed shows or hides the whole
 * window and, on release, resets the user and both overlays. startLoading and stopLoading switch
 * between the spinner and the button. A press on the button reports the current userID to the
 * listener.
 */
package com.zendalia.live.common.widget.video;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * A small video window of a link-mic user: the video, a loading spinner and a kick-out button.
 */
public class TCVideoView {
    /**
     * The view the owner places in its layout; the spinner and the button are its children.
     */
    public final TXCloudVideoView videoView;
    /**
     * Written by the owner after claiming the window, and cleared by setUsed(false).
     */
    public String userID;
    private final ProgressBar mLoading;
    private final Button mKickButton;
    private boolean mUsed;

    public TCVideoView(Context context, final OnRoomViewListener listener) {
        videoView = new TXCloudVideoView(context);
        videoView.setVisibility(View.GONE);
        mLoading = new ProgressBar(context);
        mLoading.setVisibility(View.GONE);
        videoView.addView(mLoading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mKickButton = new Button(context);
        mKickButton.setText("踢出");
        mKickButton.setVisibility(View.GONE);
        mKickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // userID is read at click time, so a window reused for another user reports
                    // the new one.
                    listener.onKickUser(userID);
                }
            }
        });
        videoView.addView(mKickButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public boolean isUsed() {
        return mUsed;
    }

    public void setUsed(boolean used) {
        mUsed = used;
        // GONE rather than INVISIBLE, so a free window takes no room in its parent.
        videoView.setVisibility(used ? View.VISIBLE : View.GONE);
        // Releasing also clears the user and hides both overlays, so a reused window starts blank.
        if (!used) {
            userID = null;
            mLoading.setVisibility(View.GONE);
            mKickButton.setVisibility(View.GONE);
        }
    }

    public void startLoading() {
        // Through these two methods, the spinner and the button are never visible together.
        mKickButton.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    public void stopLoading(boolean showKickoutButton) {
        mLoading.setVisibility(View.GONE);
        // Passing false leaves neither overlay visible.
        mKickButton.setVisibility(showKickoutButton ? View.VISIBLE : View.GONE);
    }

    public interface OnRoomViewListener {
        void onKickUser(String userID);
    }
}
