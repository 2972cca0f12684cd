/*
 * Stand-in for the Tencent live SDK (com.tencent.rtmp, not served), a video renderer: the view
 * that a live stream plays in. It plays nothing; showLog shows the player's log area as a text
 * line, placed by setLogMargin; a TXLivePlayer marks the URL it plays here.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TXCloudVideoView extends FrameLayout {

    private final TextView logView;
    private String playingUrl;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        logView = new TextView(context);
        logView.setTextColor(0xFFFFFFFF);
        logView.setText("TXCloudVideoView");
        logView.setVisibility(View.GONE);
        addView(logView);
    }

    /** Margins of the log area, in dp: left, right, top, bottom. */
    public void setLogMargin(float left, float right, float top, float bottom) {
        float density = getResources().getDisplayMetrics().density;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins((int) (left * density), (int) (top * density), (int) (right * density), (int) (bottom * density));
        logView.setLayoutParams(params);
    }

    public void showLog(boolean show) {
        logView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Set by TXLivePlayer: the stream now shown, null when stopped. */
    public void setPlayingUrl(String url) {
        playingUrl = url;
        logView.setText(url == null ? "TXCloudVideoView" : url);
    }

    public String getPlayingUrl() {
        return playingUrl;
    }
}
