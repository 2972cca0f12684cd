/*
 * Fills the title, anchor, description and blurred cover from the launching intent's string
 * extras. It then starts a TXLivePlayer in VOD MP4 mode on the "play_url" extra, drawing into the
 * video view. The activity is its own play listener: the cover hides when playback begins, and any
 * negative event ends the screen with a toast. A non-zero return from startPlay also finishes the
 * activity at once, and onDestroy stops the player.
 */
package com.zendalia.live.playback;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zendalia.live.R;
import com.zendalia.live.common.utils.TCUtils;
import com.zendalia.qhzc.utils.ToastUtils;

/**
 * Plays a recorded live show (a playback) that TCVideoListActivity hands over in its extras: the
 * video URL, its title, anchor, description and cover.
 */
public class TCPlaybackActivity extends Activity implements ITXLivePlayListener {

    private TXLivePlayer mPlayer;
    private ImageView mCoverView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_playback);

        ((TextView) findViewById(R.id.playback_title)).setText(getIntent().getStringExtra("room_title"));
        ((TextView) findViewById(R.id.playback_pusher)).setText(getIntent().getStringExtra("pusher_name"));
        ((TextView) findViewById(R.id.playback_desc)).setText(getIntent().getStringExtra("playback_desc"));
        mCoverView = findViewById(R.id.playback_cover);
        // The cover stays over the video until PLAY_EVT_PLAY_BEGIN arrives in onPlayEvent.
        TCUtils.blurBgPic(this, mCoverView, getIntent().getStringExtra("cover_pic"), R.drawable.bg_ldy_live);
        findViewById(R.id.playback_close).setOnClickListener(v -> finish());

        TXCloudVideoView videoView = findViewById(R.id.playback_video_view);
        mPlayer = new TXLivePlayer(this);
        mPlayer.setPlayerView(videoView);
        mPlayer.setPlayListener(this);
        // The listener and view are attached before startPlay, so events from the start of
        // playback reach onPlayEvent; any non-zero result is treated as an unusable URL.
        if (mPlayer.startPlay(getIntent().getStringExtra("play_url"), TXLivePlayer.PLAY_TYPE_VOD_MP4) != 0) {
            ToastUtils.toast(this, "回放地址无效");
            finish();
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            mCoverView.setVisibility(View.GONE);
        } else if (event < 0) {
            ToastUtils.toast(this, "回放播放失败");
            finish();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPlayer is created before startPlay, so this also runs after onCreate finished early on
        // a failed start.
        mPlayer.stopPlay(true);
    }
}
