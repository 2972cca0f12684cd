/*
 * Holds shared constant names for preference tables and keys, plus two camera folder paths on
 * external storage.
 */
package qhzc.zendalia.com;

import android.os.Environment;

import java.io.File;

/**
 * The path fields are computed once when the class is first loaded. Each ends with a separator, so
 * a file name can be appended directly.
 */
public class StorageConfig {

    // 存储库名
    public final static String tableName = "table";

    // 存储 上一次登陆时的userName
    public final static String lastUserTableName = "last_user_table";

    // 存储 环境变量
    public final static String environmentKey = "environment";

    // 用户名
    public final static String userNameKey = "userName";
    //登录凭证
    public final static String loginTicketKey = "loginTicket";

    //手机号
    public final static String phoneKey = "phone";

    //手机号缓存key
    public final static String phoneCacheKey = "sp_cache__key_phone";

    /**
     * @Description: 车辆控件拍照文件夹
     */
    public final static String vehicleCameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "QHZC" + File.separator + "CAMERA" + File.separator + "VEHICLE" + File.separator;

    /**
     * @Description: 公共拍照文件夹
     */
    public final static String publicCameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "QHZC" + File.separator + "CAMERA" + File.separator + "PUBLIC" + File.separator;

}
