/*
 * Checks external storage before a write: whether it is mounted, and whether its usable space is
 * larger than a given byte count.
 */
package qhzc.zendalia.com.download.util;

import android.os.Environment;

/**
 * FileUtil
 */
public class FileUtil {


    private static final String TAG = "FileUtil";

    /**
     * 判断SD卡上的空闲空间是否足够
     *
     * @param dataLen 需要存入的数据大小
     * @return true 表示剩余空间满足需求可以存入
     */
    public static boolean isSpaceAvailable(long dataLen) {
        boolean flag = false;
        // An unmounted card counts as having no space, so this returns false without querying free
        // space.
        if (!isExternalStorageMounted()) {
            return flag;
        }

        long freeSpace = Environment.getExternalStorageDirectory()
                .getUsableSpace();

        // The comparison is strict: with 100 bytes free and dataLen 100, the result is false.
        if (freeSpace > dataLen) {
            flag = true;
        }
        return flag;
    }

    /**
     * 检查是否安装SD卡
     *
     * @return true表示sd卡可用
     */
    public static boolean isExternalStorageMounted() {
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            return true;
        }
        return false;
    }

}
