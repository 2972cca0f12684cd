/*
 * Recording, playback, reading and deletion all point at one fixed file name. Each new recording
 * therefore overwrites the last, and playAudio and readRecorderFileDatas always see the latest
 * one. The list and lookup methods instead scan the recording directory for every file with the
 * recording prefix and suffix.
 */
package com.zendalia.qhzc.recorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the shared Recorder and AudioPlayer singletons. Record, play and delete all use the
 * single path from getCurrentRecordingPath.
 */
public class MediaRecordControl {

    /**
     * 开始录制音频
     */
    public void startRecord() {

        // The String result of startRecording (null on success, a message on failure) is dropped
        // here, so callers learn of a failure only through isRecording.
        Recorder.getInstance().startRecording(RecordFileUtil.getCurrentRecordingPath());
    }


    /**
     * 停止录制音频
     */
    public void stopRecord() {
        // stopRecording returns the length in seconds, which this method discards.
        Recorder.getInstance().stopRecording();
    }

    /**
     * 读取录音文件
     *
     * @return 录音文件流
     */
    public byte[] readRecorderFileDatas() {
        return RecordFileUtil.readRecorderFileDatas();
    }

    /**
     * 是否正在录音
     */
    public boolean isRecording() {
        return Recorder.getInstance().isRecording();
    }

    /**
     * After release, startRecord still works, because startRecording creates a new MediaRecorder
     * each time.
     */
    public void releaseRecord() {
        Recorder.getInstance().releaseRecorder();
    }


    /**
     * 开始播放音频
     */
    public void playAudio(OnPlayCompletionListener listener) {

        AudioPlayer.getInstance().play(RecordFileUtil.getCurrentRecordingPath(), listener);
    }

    /**
     * 暂停播放
     */
    public void pauseAudio() {
        AudioPlayer.getInstance().pause();
    }

    /**
     * 继续播放
     */
    public void resumeAudio() {
        AudioPlayer.getInstance().resume();
    }

    public void stopAudio() {
        AudioPlayer.getInstance().stop();
    }

    public boolean isPlaying() {
        return AudioPlayer.getInstance().isPlaying();
    }

    /**
     * 释放播放器
     */
    public void releaseAudio() {
        AudioPlayer.getInstance().release();
    }

    /**
     * 获取录音文件列表
     */
    public List<SoundBean> getRecordingList() {

        // Returns an empty list, never null, when the directory has no matching files or cannot be
        // listed.
        List<SoundBean> mRecordings = new ArrayList<>();

        // 将录音目录下的所有录音文件加入到列表中
        File recordings[] = RecordFileUtil.getAllRecordingFiles();
        if (recordings != null && recordings.length > 0) {
            for (File f : recordings) {
                // 判断是否文件
                if (!f.isDirectory()) {
                    mRecordings.add(new SoundBean(f.getAbsolutePath(), f.getName(), f.lastModified()));
                }
            }
        }

        return mRecordings;
    }

    /**
     * 获取录音文件
     */
    public File getRecordingFile() {


        // 返回录音目录下的第一个录音文件
        File recordings[] = RecordFileUtil.getAllRecordingFiles();
        if (recordings != null && recordings.length > 0) {
            for (File f : recordings) {
                // 判断是否文件
                if (!f.isDirectory()) {
                    return f;
                }
            }
        }

        return null;
    }

    /**
     * 删除当前录音
     */
    public void deleteRecording() {
        // A missing file is ignored; the boolean result of deleteRecordingFile is dropped.
        RecordFileUtil.deleteRecordingFile(RecordFileUtil.getCurrentRecordingPath());
    }

}
