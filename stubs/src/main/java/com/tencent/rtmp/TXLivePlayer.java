/*
 * Stand-in for the Tencent live SDK (com.tencent.rtmp, not served), a renderer: plays a stream
 * URL into a TXCloudVideoView. It decodes nothing: startPlay accepts an rtmp/http(s) URL (or a
 * relative one), marks the view as playing it and reports PLAY_EVT_PLAY_BEGIN on the main thread;
 * any other URL fails at once with PLAY_ERR_NET_DISCONNECT.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    /** A recorded (on-demand) mp4 video, as the playback screen plays. */
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView view;
    private ITXLivePlayListener listener;
    private String url;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /** @return 0 when playing started, -1 for an empty URL. */
    public int startPlay(String playUrl, int playType) {
        if (playUrl == null || playUrl.isEmpty()) {
            return -1;
        }
        url = playUrl;
        final boolean ok = !playUrl.contains("://") || playUrl.startsWith("rtmp://")
                || playUrl.startsWith("http://") || playUrl.startsWith("https://");
        if (ok && view != null) {
            view.setPlayingUrl(playUrl);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || url == null) return;
                Bundle param = new Bundle();
                param.putString(TXLiveConstants.EVT_DESCRIPTION, ok ? "play begin" : "unsupported url");
                listener.onPlayEvent(ok ? TXLiveConstants.PLAY_EVT_PLAY_BEGIN : TXLiveConstants.PLAY_ERR_NET_DISCONNECT, param);
            }
        });
        return 0;
    }

    public void stopPlay(boolean clearLastFrame) {
        url = null;
        if (view != null) {
            view.setPlayingUrl(null);
        }
    }

    public boolean isPlaying() {
        return url != null;
    }
}
