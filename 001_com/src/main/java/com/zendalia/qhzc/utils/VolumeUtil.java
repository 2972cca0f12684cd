/*
 * Keeps one process-wide AudioManager holder and sets the music stream's volume level with it.
 */
package com.zendalia.qhzc.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Sets the media stream's volume.
 */
public class VolumeUtil {
    private static VolumeUtil instance;
    private final AudioManager audioManager;

    private VolumeUtil(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized VolumeUtil getInstance(Context context) {
        // Only the first call's context is used; later contexts are ignored.
        if (instance == null) {
            instance = new VolumeUtil(context);
        }
        return instance;
    }

    public void setMediaVolume(int volume) {
        // Flags 0: no volume panel and no sound on change.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
