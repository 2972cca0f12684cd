/*
 * Locates and manages recordings in a customer_service folder under a QHZC directory in external
 * storage. getRecordDir creates that folder on demand, and getRecordPath, listRecordFiles and
 * readRecordBytes all go through it. A name counts as a recording only when it starts with
 * cs_record_ and ends with .amr.
 */
package com.zendalia.qhzc.recorder;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * @explain: 录音所在文件夹地址
 */

class RecordFiles {

    private static final String recordPrefix = "cs_record_";
    private static final String fileExtension = ".amr";
    private static final String brandName = "zendalia";
    private static final String recordDirPath = File.separator + "QHZC" + File.separator + "customer_service" + File.separator;

    /**
     * 获取录音文件所在文件夹
     */
    public static File getRecordDir() {
        // mkdirs creates the whole chain, including QHZC, on first use.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                recordDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static byte[] readRecordBytes() {
        RandomAccessFile fileReader = null;
        // Any failure, including a missing file or the size check, ends in null, while the finally
        // block closes whatever reader was opened.
        try {
            fileReader = new RandomAccessFile(getRecordPath(), "r");
            long size = fileReader.length();
            // intValue truncates lengths above Integer.MAX_VALUE, so a mismatch with the long size
            // marks a file too big for a single array.
            int fsize = Long.valueOf(size).intValue();
            if (size != fsize) {
                throw new IOException("文件过大");
            } else {
                byte[] data = new byte[fsize];
                fileReader.readFully(data);
                return data;
            }
        } catch (Exception e) {
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException closeError) {
                }
            }

        }

        return null;
    }

    /**
     * 获取录音文件地址
     */
    public static String getRecordPath() {
        // Fixed name cs_record_zendalia.amr, which also passes isRecordFile.
        return new File(getRecordDir(), recordPrefix + brandName + fileExtension).getAbsolutePath();
    }

    /**
     * 过滤录音文件
     */
    private static boolean isRecordFile(File dir, String name) {
        // Matching uses the name alone, e.g. cs_record_a.amr passes while cs_record_a.wav and
        // record_a.amr do not.
        return name.startsWith(recordPrefix)
                && name.endsWith(fileExtension);
    }

    /**
     * 返回所有的录音文件
     */
    public static File[] listRecordFiles() {
        return getRecordDir()
                .listFiles((file, fileName) -> {
                    return isRecordFile(file, fileName);
                });
    }

    /**
     * 删除指定的文件
     */
    public static boolean deleteFile(String filePath) {
        // Returns false for an empty path, a missing file or a directory; otherwise it returns the
        // result of File.delete.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                return file.delete();
            }
        }
        return false;
    }

}
