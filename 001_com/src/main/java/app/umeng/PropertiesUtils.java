/*
 * Reads key/value pairs from the asset allPage.properties and answers lookups from a static cache.
 * The first getter call that finds the cache null runs loadProperties; after that, every call
 * reuses the result, and no method reloads it.
 */
package app.umeng;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class PropertiesUtils {
    private static String TAG = "PropertiesUtils";

    /**
     * Volatile, so a thread that sees it non-null also sees the loaded entries; two first callers
     * may both load, and the later result replaces the earlier one.
     */
    private static volatile Properties properties;
    private static synchronized void loadProperties(Context context ) {
        Log.e(TAG, "开始加载properties文件内容.......");
        Properties props = new Properties();
        InputStream is = null;
        try {
            is = context.getAssets().open("allPage.properties");

            // A UTF-8 reader lets non-ASCII values load as text, where the InputStream overload of
            // load would read ISO 8859-1.
            BufferedReader bf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            props.load(bf);

        } catch (FileNotFoundException e) {
            Log.e(TAG, "jdbc.properties文件未找到");
        } catch (IOException e) {
            Log.e(TAG, "出现IOException");
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "vas.properties文件流关闭出现异常");
            }
        }
        // Also reached after a failure: an empty or partly filled set stays cached, and later
        // lookups return null or the default with no retry.
        properties = props;
        Log.e(TAG, "加载properties文件内容完成...........");
        Log.e(TAG, "properties文件内容：" + properties);
    }

    public static  String getProperty(Context context , String key){
        if(properties == null) {
            loadProperties(context);
        }
        String value = properties.getProperty(key);

        if (value != null) {
            try {
                // Encodes with the platform default charset and decodes as UTF-8; with a UTF-8
                // default, as on Android, the text is unchanged.
                value = new String(value.getBytes(),"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    public static String getPropertyOrDefault(Context context, String key,String defaultValue) {
        if(properties == null) {
            loadProperties(context);
        }
        // A missing key yields defaultValue, and a null default gives null.
        String value = properties.getProperty(key, defaultValue);

        if (value != null) {
            try {
                value = new String(value.getBytes(),"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return value;
    }
}
