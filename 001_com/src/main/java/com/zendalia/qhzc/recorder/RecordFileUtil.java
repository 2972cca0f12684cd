/*
 * Manages audio files in a fixed folder on external storage. getRecordingFile creates that folder
 * on demand. getCurrentRecordingPath builds the single fixed file name inside it, and the other
 * helpers read that file, list matching files or delete one.
 */
package com.zendalia.qhzc.recorder;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音文件相关操作工具类
 */
class RecordFileUtil {

    public static File getRecordingFile() {
        // The returned File is the folder, not an audio file; mkdirs runs on each call while the
        // folder is absent, and its result is not checked.
        final File recordFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), RECORD_FILE);
        if (!recordFile.exists()) {
            recordFile.mkdirs();
        }
        return recordFile;
    }

    public static byte[] readRecorderFileDatas() {

        byte[] audioContent = null;
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(getCurrentRecordingPath(), "r");
            long lengthLong = randomAccessFile.length();
            // For a file longer than Integer.MAX_VALUE bytes the int value differs from the long,
            // so the method returns null instead of allocating a truncated buffer.
            int lengthInt = Long.valueOf(lengthLong).intValue();
            if (lengthLong == lengthInt) {
                audioContent = new byte[lengthInt];
                randomAccessFile.readFully(audioContent);
            } else {
                throw new IOException("文件过大");
            }

        } catch (Exception io) {
            audioContent = null;
        } finally {

            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                }
            }
        }
        return audioContent;
    }

    public static String getCurrentRecordingPath() {
        // Always cs_record_carshare.amr inside the recording folder, so every caller works on the
        // same file.
        return new File(getRecordingFile(), PREFIX + FILE_NAME + SUFFIX).getAbsolutePath();
    }

    public static File[] getAllRecordingFiles() {
        final File recordingFilePath = getRecordingFile();
        // listFiles returns null if the folder cannot be read; callers in MediaRecordControl check
        // for that.
        return recordingFilePath.listFiles((dir, name) -> {
            if (!name.startsWith(PREFIX)
                    || !name.endsWith(SUFFIX)) {
                return false;
            }
            return true;
        });
    }

    public static boolean deleteRecordingFile(String filepath) {
        if (!TextUtils.isEmpty(filepath)) {
            File file = new File(filepath);
            // Returns false for an empty path, a missing file or a directory.
            if (file.exists() && file.isFile()) { //判断文件是否存在且是文件
                return file.delete();
            }
        }
        return false;
    }

    private static final String RECORD_FILE = File.separator + "CARSHARE" + File.separator + "customer_service" + File.separator;
    private static final String PREFIX = "cs_record_";
    private static final String SUFFIX = ".amr";

    private static final String FILE_NAME = "carshare";
}
