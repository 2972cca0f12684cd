/*
 * Checks external storage: hasSdcard reports whether the storage state equals mounted, and
 * isSdcardMemonyAvailable calls it first before comparing usable bytes with the required size.
 */
package qhzc.zendalia.com.download.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {


    private static final String TAG = "FileUtil";

    /**
     * 判断SD卡是否可用，剩余空间是否足够
     */
    public static boolean isSdcardMemonyAvailable(long totalSpace) {
        if (!hasSdcard()) {
            return false;
        }
        File sdcardDir = Environment.getExternalStorageDirectory();// 得到sdcard的目录作为一个文件对象
        // The comparison is strict, so requiring exactly the usable space, e.g. 500 of 500 bytes,
        // returns false.
        return sdcardDir.getUsableSpace() > totalSpace;// 可用空间大于所需空间才返回true
    }

    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }
}
