/*
 * Plays one audio source at a time through a single shared MediaPlayer held by a lazily created
 * singleton. Each play call releases any earlier player, then builds and synchronously prepares a
 * new one. It also registers listeners that call start and forward completion to the caller.
 * pause, resume, stop and isPlaying act on the current player, doing nothing or reporting false
 * when there is none.
 */
package com.zendalia.qhzc.recorder;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

/**
 * @explain: 录音播放
 */

class AudioPlayer {

    /**
     * Null before the first play and after release, so every public method checks it before use.
     */
    private MediaPlayer player;

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return AudioPlayerHolder.INSTANCE;
    }

    /**
     * 启动播放，播放完成时会回调 OnPlayCompletionListener 中的 onPlayCompleted() 事件
     */
    public void play(String dataSource, OnPlayCompletionListener listener) {
        // Empty or null paths fail fast here rather than reaching setDataSource.
        if (TextUtils.isEmpty(dataSource)) {
            throw new IllegalArgumentException("MediaPlayer file is empty !");
        }
        try {
            // Releasing first keeps a second play call from leaving the earlier player holding
            // native resources.
            release();
            player = new MediaPlayer();
            player.setDataSource(dataSource);

            player.prepare();
            player.setOnPreparedListener(mediaPlayer -> onPrepared(mediaPlayer));
            player.setOnCompletionListener(mediaPlayer -> onCompletion(listener, mediaPlayer));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onPrepared(MediaPlayer mediaPlayer) {
        player.start();
    }

    private void onCompletion(OnPlayCompletionListener listener, MediaPlayer mediaPlayer) {
        if (listener != null) {
            listener.onPlayCompleted(player);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            player.start();
        }
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
            player.reset();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }


    private static class AudioPlayerHolder {
        private static final AudioPlayer INSTANCE = new AudioPlayer();
    }
}
