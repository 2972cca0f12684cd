package ldy.com.baidu.manager;

import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;

import ldy.com.baidu.model.ConsoleConfig;

/**
 * Loads the face SDK settings once from the asset console_config.json (ConsoleConfig's field
 * names); without that asset, or when it cannot be read, ConsoleConfig's defaults apply.
 */
public class ConsoleConfigManager {
    private static ConsoleConfigManager instance;
    private final ConsoleConfig config;

    private ConsoleConfigManager(Context context) {
        ConsoleConfig loaded = null;
        try (InputStream in = context.getAssets().open("console_config.json")) {
            loaded = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), ConsoleConfig.class);
        } catch (Exception e) {
            // no asset: defaults
        }
        config = loaded == null ? new ConsoleConfig() : loaded;
    }

    public static synchronized ConsoleConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsoleConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    public ConsoleConfig getConfig() {
        return config;
    }
}
