package zendalia.com.qhzc.auth.ocr.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Turns objects into JSON and back with Gson, for the values the app keeps as text in its
 * preferences (the recently chosen cities and addresses).
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
