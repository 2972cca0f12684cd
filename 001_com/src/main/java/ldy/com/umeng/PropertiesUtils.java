/*
 * Reads allPage.properties from the app's assets into one shared Properties on first use, then
 * answers key lookups from it. Both getProperty overloads load lazily when props is null. After
 * that the Context argument is ignored.
 */
package ldy.com.umeng;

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
    /**
     * volatile lets a Properties object that loadProps has fully filled become visible to
     * getProperty's unlocked null check.
     */
    private static volatile Properties props;

    private static String tag = "PropertiesUtils";

    /**
     * Synchronized on the class, so two loads never interleave. Callers that all see null before
     * the first load finishes will each run it in turn.
     */
    synchronized static private void loadProps(Context context){
        Log.e(tag, "开始加载properties文件内容.......");
        // props is assigned after reading, so a missing or unreadable file leaves it empty, and
        // it is never reloaded.
        Properties loaded = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open("allPage.properties");
            // Reading through a UTF-8 Reader lets non-ASCII values in the file load correctly,
            // instead of the ISO-8859-1 that Properties.load(InputStream) assumes.
            BufferedReader bf = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            loaded.load(bf);
        } catch (FileNotFoundException e) {
            Log.e(tag, "jdbc.properties文件未找到");
        } catch (IOException e) {
            Log.e(tag, "出现IOException");
        } finally {
            try {
                if(null != in) {
                    in.close();
                }
            } catch (IOException e) {
                Log.e(tag, "vas.properties文件流关闭出现异常");
            }
        }
        props = loaded;
        Log.e(tag, "加载properties文件内容完成...........");
        Log.e(tag, "properties文件内容：" + props);
    }

    public static String getProperty(Context context, String key){
        if(null == props) {
            loadProps(context);
        }
        String str = props.getProperty(key);
        if(null == str) {
            // A key that is absent returns null, which also skips the re-encoding below.
            return null;
        }
        try {
            // Encodes the text with the platform default charset and decodes it as UTF-8. When the
            // default charset is UTF-8, the result equals the input.
            str = new String(str.getBytes(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getProperty(Context context, String key, String defaultValue) {
        if(null == props) {
            loadProps(context);
        }
        // Returns defaultValue when the key is absent. The default then goes through the same
        // re-encoding as a stored value.
        String str = props.getProperty(key, defaultValue);
        try {
            str = new String(str.getBytes(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }
}
