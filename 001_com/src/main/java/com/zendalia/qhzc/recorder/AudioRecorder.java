/*
 * Records microphone audio to a given file path in AMR-WB format through one shared MediaRecorder
 * held by a lazily created singleton. startRecording sets up and starts the recorder and notes the
 * start time. stopRecording later uses that time to report the length in whole seconds. The
 * recording flag backs isRecording and is cleared by both stop and release.
 */
package com.zendalia.qhzc.recorder;

import android.media.MediaRecorder;
import android.text.TextUtils;

import java.util.Date;

/**
 * @explain: 录音工具类
 */

class AudioRecorder {

    private MediaRecorder recorder;
    private boolean recording = false;
    private long startTime;

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        return AudioRecorderHolder.INSTANCE;
    }

    /**
     * 启动录音
     */
    public String startRecording(String path) {
        // Returns a user-facing message on failure and null on success, so callers test the result
        // for null.
        if (TextUtils.isEmpty(path)) {
            return "录音文件路径不能为空";
        }

        try {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }

            // The setter order (source, format, encoder, output file, prepare) is the sequence
            // MediaRecorder requires before start.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            recorder.setOutputFile(path);
            recorder.prepare();

            recorder.start();
            recording = true;
            startTime = new Date().getTime();
        } catch (Exception ex) {
            return "启动录音发生问题，请退出重试" + "";
        }
        return null;
    }

    /**
     * 停止录音
     *
     */
    public int stopRecording() {
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.reset();
                recording = false;
                // Elapsed milliseconds are truncated to whole seconds, e.g. 5500 ms gives 5.
                long duration = (int) (new Date().getTime() - startTime) / 1000;
                return (int) duration;
            }
        } catch (Exception ex) {
            // A failed stop releases the recorder entirely; the method reports 0 here and also
            // when no recorder exists.
            release();
        }
        return 0;
    }

    /**
     * 释放资源
     */
    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
            recording = false;
        }
    }

    /**
     * 是否正在录音中
     */
    public boolean isRecording() {
        return recording;
    }


    private static class AudioRecorderHolder {
        private static final AudioRecorder INSTANCE = new AudioRecorder();
    }

}
