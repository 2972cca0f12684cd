/*
 * Provides map helpers through a single enum instance and a set of static methods. The instance
 * keeps an Application set by init, and geocodeSearch needs it: that method converts a
 * MyLocation's coordinates in place with gcjLocation and runs an asynchronous AMap reverse
 * geocode. The results are copied back onto the same object and reported through GeocodeCallback.
 * The static methods set up an AMap view's UI and custom style, copying the style file from assets
 * into internal storage when it is missing, and set the my-location marker. The startNavi
 * overloads all lead to one method that checks start and target and builds Poi objects for them
 * and for any way points.
 */
package mqj.com.amap;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：提供地图相关的静态方法
 */
public enum MapUtil {

    /**
     * The only constant, and so the one shared holder for the Application; init must be called on
     * it before geocodeSearch, or every search fails with a message.
     */
    INSTANCE;

    /**
     * 开车
     */
    public static final int TYPE_DRIVER = 65536;
    /**
     * 步行
     */
    public static final int TYPE_WALK = 65536 + 1;
    /**
     * 骑行
     */
    public static final int TYPE_RIDE = 65536 + 2;

    private static final String TAG = MapUtil.class.getSimpleName();

    /**
     * 通过{@link MapUtil#init(Application)}在Application中初始化，以方便其他地方使用。
     */
    private Application mContext;

    /**
     * Replaces any earlier value; geocodeSearch reads the field on each call, so a later init
     * affects only later searches.
     */
    public void init(Application app) {
        mContext = app;
    }


    /**
     * 开车导航，导航类型开车
     *
     * @param context 上下文
     * @param start   出发地
     * @param target  目的地
     */
    @Deprecated
    public void startNavi(Context context, MyLocation start, MyLocation target) {
        // With no way points given, the four-argument overload is called and the varargs array
        // that follows is empty.
        startNavi(context, start, target, MapUtil.TYPE_DRIVER);
    }


    /**
     * 导航
     *
     * @param context 上下文
     * @param start   出发地
     * @param target  目的地
     * @param isDriver 导航类型（开车，骑车，步行）,传{@link MapUtil#TYPE_DRIVER}或者
     *                {@link MapUtil#TYPE_RIDE}
     */
    @Deprecated
    public void startNavi(Context context, MyLocation start, MyLocation target, int isDriver) {
        // The int argument picks the overload that takes a navigation type, so wayPoints arrives
        // there as an empty array.
        startNaviWithMorePoint(context, start, target, isDriver);
    }

    /**
     * 开车导航，默认导航类型开车
     *
     * @param context    上下文
     * @param start      起点
     * @param target     终点
     * @param wayPoints 途径点
     */
    @Deprecated
    public void startNaviWithMorePoint(final Context context, MyLocation start, MyLocation target, final MyLocation... wayPoints) {
        // The int TYPE_DRIVER picks the five-argument overload, and the caller's way points are
        // passed on unchanged.
        startNaviWithMorePoint(context, start, target, TYPE_DRIVER, wayPoints);
    }

    /**
     * 校验起点和终点，并根据起点、终点和途经点构建导航点，不再发起导航
     *
     * @param context    上下文
     * @param start      起点
     * @param target     终点
     * @param wayPoints 途径点
     */
    @Deprecated
    public void startNaviWithMorePoint(final Context context, MyLocation start, MyLocation target, int naviType, final MyLocation... wayPoints) {
        // A null context ends the call silently, since no Toast can be shown without one.
        if (context == null) {
            return;
        }
        if (start == null) {
            Toast.makeText(context, "导航失败，出发地不存在", Toast.LENGTH_LONG).show();
            return;
        }
        if (target == null) {
            Toast.makeText(context, "导航失败，目的地不存在", Toast.LENGTH_LONG).show();
            return;
        }

        // The title falls back from building to road to a fixed label; for example, an empty
        // building with road "X" gives "X", and an empty building and road give "我的位置".
        String startTitle = start.getBuilding();
        if (TextUtils.isEmpty(startTitle)) {
            if (TextUtils.isEmpty(start.getRoad())) {
                startTitle = "我的位置";
            } else {
                startTitle = start.getRoad();
            }
        }
        // The same fallback applies to the target, using the label "目的地".
        String endTitle = target.getBuilding();
        if (TextUtils.isEmpty(endTitle)) {
            if (TextUtils.isEmpty(target.getRoad())) {
                endTitle = "目的地";
            } else {
                endTitle = target.getRoad();
            }
        }

        Poi mStartPoint = new Poi(startTitle, new LatLng(start.getLat(), start.getLon()), "");
        Poi mEndPoint = new Poi(endTitle, new LatLng(target.getLat(), target.getLon()), "");
        List<Poi> middlePoints = new ArrayList<>();
        // The wayPoints array itself must not be null; null entries in it are skipped, so the list
        // can be shorter than the array.
        for (MyLocation point :
                wayPoints) {
            if (point != null) {
                String title = point.getBuilding();
                if (TextUtils.isEmpty(title)) {
                    if (TextUtils.isEmpty(point.getRoad())) {
                        title = "途径";
                    } else {
                        title = point.getRoad();
                    }
                }
                middlePoints.add(new Poi(title, new LatLng(point.getLat(), point.getLon()), ""));
            }
        }
    }

    /**
     * 反编译经纬度，获取地标{@link MyLocation},<p>
     * 需要将自己存在的按照百度地图存的经纬度数据转成按照高德地图的方式存储<p>
     * <p>
     * {@link MyLocation#gcjLocation(Context)}将已有地标转成高德地图经纬度后，再调用geocodeSearch方法通过
     * 地址经纬度获取地标高德地标信息
     *
     * @param myLocation     包含经纬度信息的myLocation，方法直接更改其中以及以外的内容
     * @param geocodeCallback 反编译结果回调，如果成功，返回的MyLocation就时myLocation
     *                       （出现该语句时，以下描述以myLocation代替）
     */
    public void geocodeSearch(final MyLocation myLocation, final GeocodeCallback geocodeCallback) {
        // Without a callback no result could be delivered, so the method returns before any search
        // starts.
        if (geocodeCallback == null) {
            return;
        }
        Application context = mContext;
        if (context == null) {
            geocodeCallback.fail("上下文为空，退出app重试！");
            return;
        }
        if (myLocation == null) {
            geocodeCallback.fail("反查的经纬度为空，定位成功后重试！");
            return;
        }
        //Init geocodeSearch
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Success needs rCode 1000 and a non-null address; any other code, or a null
                // result, goes to fail with one fixed message.
                if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null) {
                    RegeocodeAddress ad = result.getRegeocodeAddress();
                    myLocation.setFormatAddress(ad.getFormatAddress());
                    // citycode and adCode both receive ad.getAdCode(), while the AMap city code
                    // goes to mapCityCode.
                    myLocation.setCitycode(ad.getAdCode());
                    myLocation.setMapCityCode(ad.getCityCode());
                    myLocation.setProvince(ad.getProvince());
                    //城市为空时使用区
                    myLocation.setCity(TextUtils.isEmpty(ad.getCity()) ? ad.getDistrict() : ad.getCity());
                    myLocation.setDistrict(ad.getDistrict());
                    myLocation.setTownship(ad.getTownship());
                    myLocation.setAdCode(ad.getAdCode());
                    //兴趣点
                    String title = "";
                    // The title is chosen in order: building, then neighborhood, then the first
                    // POI's title; if all are empty, building is set to "", which replaces any
                    // earlier value.
                    if (TextUtils.isEmpty(ad.getBuilding())) {
                        title = ad.getNeighborhood();
                    } else {
                        title = ad.getBuilding();
                    }
                    //缺少兴趣点时，使用poi第一个
                    if (TextUtils.isEmpty(title)) {
                        List<PoiItem> pois = ad.getPois();
                        if (pois != null && pois.size() > 0) {
                            title = pois.get(0).getTitle();
                        }
                    }
                    myLocation.setBuilding(title);

                    // Street fields change only when a street number is present; otherwise
                    // myLocation keeps its earlier values.
                    if (ad.getStreetNumber() != null) {
                        String street = ad.getStreetNumber().getStreet();
                        String streetNumber = ad.getStreetNumber().getNumber();
                        myLocation.setStreet(street);
                        myLocation.setStreetNumber(streetNumber);
                    }
                    // Only the first road in the list is used.
                    if (ad.getRoads() != null && ad.getRoads().size() > 0) {
                        String roadName = ad.getRoads().get(0).getName();
                        myLocation.setRoad(roadName);
                    }
                    // The object handed back is the same one passed in, now changed.
                    geocodeCallback.success(myLocation);
                } else {
                    geocodeCallback.fail("反查坐标失败！");
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int i) {

            }
        });
        // 将myLocation的经纬度转成高德地图经纬度
        myLocation.gcjLocation(context);
        // These coordinates are read after gcjLocation has changed them, so the conversion must
        // come first; myLocation stays converted even if the search later fails.
        LatLonPoint latLonPoint = new LatLonPoint(myLocation.getLat(), myLocation.getLon());
        // The query uses a search radius of 200 and marks the point as being in AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        // This call returns at once and the listener runs later, so the fields are not yet filled
        // when geocodeSearch returns.
        geocodeSearch.getFromLocationAsyn(query);
    }

    public static void setMapStyles(@NonNull Context context, @NonNull AMap aMap) {
        UiSettings uiSettings = aMap.getUiSettings();

        // 隐藏定位按钮
        uiSettings.setMyLocationButtonEnabled(false);
        // 禁用手势旋转
        uiSettings.setRotateGesturesEnabled(false);
        // 禁用倾斜手势
        uiSettings.setTiltGesturesEnabled(false);
        // 设置logo的位置
        uiSettings.setLogoPosition(1);
        // logo向下偏移16dp
        uiSettings.setLogoBottomMargin(-(int) (context.getResources().getDisplayMetrics().density * 16.0f));
        uiSettings.setZoomControlsEnabled(false);

        // The copy lives in the app's internal files directory under the same name as the asset.
        File amapStyleFile = new File(context.getFilesDir().getPath() + File.separator + "amap_style_v1.data");

        // The asset is copied only when no file exists yet; an existing file is kept as it is,
        // whatever the asset now holds.
        if (!amapStyleFile.isFile() || !amapStyleFile.exists()) {
            saveAssetsToNew(context, "amap_style_v1.data", amapStyleFile);
        }

        // The style path must be set before custom styling is switched on.
        aMap.setCustomMapStylePath(amapStyleFile.getPath());
        aMap.setMapCustomEnable(true);
        aMap.setMaxZoomLevel(18.8f);

    }

    public static void setMyLocationStyles(@NonNull AMap aMap) {
        // Passing -1 keeps the style's default interval, because only positive intervals are
        // applied.
        setMyLocationStyles(null, aMap, -1);
    }

    public static void setMyLocationStyles(@NonNull AMap aMap, long interval) {
        setMyLocationStyles(null, aMap, interval);
    }

    public static void setMyLocationStyles(Context context, @NonNull AMap aMap) {
        setMyLocationStyles(context, aMap, -1);
    }

    public static void setMyLocationStyles(Context context, @NonNull AMap aMap, long interval) {

        //设置定位蓝点
        try {
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationType(5);
            myLocationStyle.strokeColor(Color.argb(255, 176, 209, 255));// 设置圆形的边框颜色
            myLocationStyle.radiusFillColor(Color.argb(51, 25, 116, 249));//设置圆形的填充颜色
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_ic_current_position));
            // Zero or a negative value leaves the style's own interval unchanged.
            if (interval > 0) {
                myLocationStyle.interval(interval);
            }
            // The style is set before location display is switched on, so the first marker already
            // uses it.
            aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
            aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，
            // 设置为false表示隐藏定位蓝点并不进行定位，默认是false。

        } catch (Exception e) {
            // Any exception, such as one from loading the drawable, is only printed; if it is
            // thrown before the last call, location display stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the file already exists or the copy finishes, and false when the asset
     * stream is null or any exception is thrown.
     */
    private static boolean saveAssetsToNew(Context context, @NonNull String fileName, File amapStyleFile) {
        InputStream is = null;
        FileOutputStream fos = null;
        boolean created = false;
        try {

            // 获取assets资源管理器
            AssetManager assetManager = context.getResources().getAssets();
            // 通过管理器打开文件并读取
            is = assetManager.open(fileName);
            if (is == null) {
                return false;
            }
            // Copies in chunks of 1024 bytes; for example, a 2500-byte asset is written as 1024,
            // 1024 and 452 bytes.
            byte[] buffer = new byte[1024];

            // The check is repeated here, so a file that appeared after the caller's check is not
            // overwritten.
            if (!amapStyleFile.exists()) {
                created = amapStyleFile.createNewFile();
                fos = new FileOutputStream(amapStyleFile);
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                is.close();
                fos.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The file is deleted only if this call created it, so a file that existed before is
            // never removed.
            if (created) {
                amapStyleFile.delete();
            }
        } finally {
            // Runs on every path, including the early return and exceptions, so neither stream is
            // left open.
            closeQuietly(is);
            closeQuietly(fos);
        }
        return false;
    }

    /**
     * Accepts null and ignores any IOException from close.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 回调
     */
    public interface GeocodeCallback {
        /**
         * An implementer can override either success and fail or onGeocodeResult alone; overriding
         * success means onGeocodeResult is not called for that outcome.
         */
        default void success(MyLocation myLocation) {
            onGeocodeResult(myLocation, true, null);
        }

        /**
         * Passes a null location and false, so onGeocodeResult can tell the two outcomes apart.
         */
        default void fail(String failInfo) {
            onGeocodeResult(null, false, failInfo);
        }

        /**
         * Both outcomes in one method, for callbacks written that way: the location is null when
         * isSuccess is false, and msg then holds the failure.
         */
        default void onGeocodeResult(MyLocation myLocation, boolean isSuccess, String msg) {
        }
    }

    /**
     * Lets lint limit int values annotated with NaviType to the three type constants; SOURCE
     * retention means the annotation is gone at runtime.
     */
    @IntDef({TYPE_DRIVER, TYPE_RIDE, TYPE_WALK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NaviType {
    }


}
