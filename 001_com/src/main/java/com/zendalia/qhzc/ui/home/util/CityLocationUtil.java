/*
 * Looks up city location records by city name or by administrative division code. The first lookup
 * through the single shared instance parses the asset citycode.txt as a JSON array with Gson and
 * caches the list. Each lookup then scans that list in order and returns the first entry whose
 * field equals the argument, or null.
 */
package com.zendalia.qhzc.ui.home.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendalia.qhzc.ui.home.bean.CityLocationBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityLocationUtil {


    private List<CityLocationBean> cityLocationBeans;

    /**
     * Created lazily by getInstance, with no synchronization.
     */
    private static CityLocationUtil instance;

    private CityLocationUtil() {

    }

    public static CityLocationUtil getInstance() {
        if (null == instance) {
            instance = new CityLocationUtil();
        }

        return instance;
    }

    /**
     * Needs a Context only on the first call, to load the list; later calls reuse the cached
     * records.
     */
    public CityLocationBean getLocationWithCityName(Context context, String cityName) {
        if (null == cityLocationBeans) {
            init(context);
        }

        for (CityLocationBean cityLocationBean : cityLocationBeans) {
            // Entries with a null city are skipped, so a null cityName never matches.
            if (null != cityLocationBean.getCity() && cityLocationBean.getCity().equals(cityName)) {
                return cityLocationBean;
            }
        }

        return null;
    }


    /**
     * 根据行政区划代码 匹配当前城市的位置信息
     *
     * @param context 环境
     * @param adCode  行政区划代码
     * @return 匹配到的城市位置信息，没有时为 null
     */
    public CityLocationBean getLocationWithAdCode(Context context, String adCode) {
        if (null == cityLocationBeans) {
            init(context);
        }

        for (CityLocationBean cityLocationBean : cityLocationBeans) {
            if (null != cityLocationBean.getAdCode() &&
                    cityLocationBean.getAdCode().equals(adCode)) {
                return cityLocationBean;
            }
        }

        return null;
    }

    /**
     * Sizes the buffer with available() and reads the whole asset in one read call, then decodes
     * it as UTF-8. On IOException the stack trace is printed and cityLocationBeans is not
     * assigned.
     */
    private void init(Context context) {
        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            inputStream = assetManager.open("citycode.txt");
            int len = inputStream.available();
            byte[] bytes = new byte[len];
            inputStream.read(bytes);
            String result = new String(bytes, "utf8");
            Gson gson = new Gson();
            cityLocationBeans = gson.fromJson(result, new TypeToken<ArrayList<CityLocationBean>>() {
            }.getType());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
