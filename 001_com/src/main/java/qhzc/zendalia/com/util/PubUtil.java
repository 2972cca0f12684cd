package qhzc.zendalia.com.util;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.io.File;

import app.util.MiscUtils;
import qhzc.zendalia.com.global.OnGlobalInteractive;
import qhzc.zendalia.com.net.OnApiInterface;
import rx.functions.Action2;

/**
 * The module's name for the shared statics in app.util.MiscUtils: the API service, the global
 * H5 service, Gson, and the context, city, browser and camera helpers.
 */
public class PubUtil {

    /** The API service that MiscUtils holds, when it serves this interface; else null. */
    public static OnApiInterface getApi() {
        Object api = MiscUtils.getApiService();
        return api instanceof OnApiInterface ? (OnApiInterface) api : null;
    }

    public static OnGlobalInteractive getGlobalInteractive() {
        Object service = MiscUtils.getGlobalService();
        return service instanceof OnGlobalInteractive ? (OnGlobalInteractive) service : null;
    }

    public static boolean isOk4context(Context context) {
        return MiscUtils.isContextValid(context);
    }

    public static Gson getGsonObj() {
        return MiscUtils.getGson();
    }

    public static <T> T copyObject(T instance) {
        return MiscUtils.deepCopy(instance);
    }

    public static boolean isSameCity(String cityCode1, String cityCode2) {
        return MiscUtils.isSameCityCode(cityCode1, cityCode2);
    }

    public static void openBrowser(Context context, String url, Action2<Boolean, String> action) {
        MiscUtils.openBrowser(context, url, action);
    }

    public static Intent systemCameraIntent(Context context, File outFile) throws Exception {
        return MiscUtils.createImageCaptureIntent(context, outFile);
    }
}
