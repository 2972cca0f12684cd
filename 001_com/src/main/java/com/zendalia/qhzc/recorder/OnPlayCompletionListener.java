/*
 * Callback AudioPlayer invokes when playback of a recording finishes.
 */
package com.zendalia.qhzc.recorder;

import android.media.MediaPlayer;

/**
 * @explain: 语音播放完成回调
 */

public interface OnPlayCompletionListener {
    void onPlayCompleted(MediaPlayer mediaPlayer);
}
