/*
 * Keeps one MediaRecorder for the app, reached through a lazily created singleton. startRecording
 * builds and starts a fresh recorder writing AMR-WB, stopRecording stops it and reports the
 * elapsed seconds, and releaseRecorder frees it. The isRecording flag follows these calls.
 */
package com.zendalia.qhzc.recorder;

import android.media.MediaRecorder;
import android.text.TextUtils;

import java.util.Date;

/**
 * 录音工具类
 */
class Recorder {

    private Recorder() {
    }

    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * lazily.
     */
    private static class SingletonHolder {
        private static final Recorder INSTANCE = new Recorder();
    }

    /**
     * 获取单例
     */
    public static Recorder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private MediaRecorder recorder;
    private boolean isRecording = false;
    private long startTime;

    /**
     * 开始录音
     *
     * @param path 录音文件路径
     */
    public String startRecording(String path) {

        // Errors come back as a message string rather than an exception; null means recording
        // started.
        if (TextUtils.isEmpty(path)) {
            return "录音文件路径不能为空";
        }
        try {
            // A recorder left from an earlier start is released first, so repeated starts do not
            // hold two.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, format, encoder, output file, prepare,
            // start. Any other order throws and ends in the catch.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            isRecording = true;
            startTime = new Date().getTime();
            return null;
        } catch (Exception e) {
            return "启动录音发生问题，请退出重试" + "";
        }
    }

    /**
     * 停止录音
     *
     * @return 录音时长
     */
    public int stopRecording() {
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.reset();
                isRecording = false;
                final long end = new Date().getTime();
                // Example: started at 10,000 ms and stopped at 12,900 ms gives 2900 / 1000 = 2
                // seconds, truncated.
                return (int) (end - startTime) / 1000;
            }
        } catch (Exception e) {
            // stop throws if no valid audio was captured, for example right after start; the
            // recorder is then reset and 0 is returned.
            recorder.reset();
            isRecording = false;
            return 0;
        }
        return 0;
    }

    /**
     * 释放资源
     */
    public void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
            isRecording = false;
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

}
