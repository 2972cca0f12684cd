/*
 * Public entry point for customer-service voice messages, delegating recording to AudioRecorder,
 * playback to AudioPlayer and file handling to RecordFiles. Recording, playback, reading bytes and
 * deletion all use the path from RecordFiles.getRecordPath, so they act on one file. A typical
 * order is startRecord, stopRecord, then getRecordData or startPlay, with releaseRecorder or
 * releasePlayer when done.
 */
package com.zendalia.qhzc.recorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 客服录音与播放的对外入口
 */

public class CustomerServiceAudio {

    /**
     * 开始录音
     */
    public void startRecord() {
        // The status message from startRecording is not passed on, so callers use isRecording to
        // learn whether recording began.
        AudioRecorder.getInstance().startRecording(RecordFiles.getRecordPath());
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        AudioRecorder.getInstance().stopRecording();
    }

    /**
     * 获取录音的二进制流
     */
    public byte[] getRecordData() {
        // Yields null when the file is missing, unreadable or too large for one byte array.
        return RecordFiles.readRecordBytes();
    }

    /**
     * 判断是否正在录音
     */
    public boolean isRecording() {
        return AudioRecorder.getInstance().isRecording();
    }

    /**
     * 释放录音资源
     */
    public void releaseRecorder() {
        AudioRecorder.getInstance().release();
    }

    /**
     * 播放录音，播放完成时会回调 OnPlayCompletionListener 中的 onPlayCompleted() 事件
     */
    public void startPlay(OnPlayCompletionListener listener) {
        AudioPlayer.getInstance().play(RecordFiles.getRecordPath(), listener);
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        AudioPlayer.getInstance().pause();
    }

    /**
     * 继续播放
     */
    public void resumePlay() {
        AudioPlayer.getInstance().resume();
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        AudioPlayer.getInstance().stop();
    }

    /**
     * 是否正在播放录音中
     */
    public boolean isPlaying() {
        return AudioPlayer.getInstance().isPlaying();
    }

    /**
     * 释放录音播放资源
     */
    public void releasePlayer() {
        AudioPlayer.getInstance().release();
    }

    /**
     * 返回所有的录音文件
     */
    public List<SoundBean> getRecordFiles() {
        List<SoundBean> list = new ArrayList<>();
        File[] files = RecordFiles.listRecordFiles();
        // listRecordFiles can return null when the folder cannot be listed, and the check turns
        // that into an empty list.
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (!file.isDirectory()) {
                    list.add(new SoundBean(file.getAbsolutePath(), file.getName(), file.lastModified()));
                }
            }
        }
        return list;
    }

    /**
     * 获取第一条录音文件
     */
    public File getFirstRecordFile() {
        File[] files = RecordFiles.listRecordFiles();
        if (files != null && files.length > 0) {
            // File.listFiles gives no ordering guarantee, so "first" means the first non-directory
            // in listing order.
            for (File file : files) {
                if (!file.isDirectory()) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * 删除录音文件
     */
    public void deleteRecord() {
        RecordFiles.deleteFile(RecordFiles.getRecordPath());
    }
}
