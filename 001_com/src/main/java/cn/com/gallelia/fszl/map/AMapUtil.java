/*
 * Static helpers around the AMap Android SDK. They turn service error codes into toasts, build
 * small HTML-formatted strings and readable distance and time text, and convert between the map's
 * LatLng and the search API's LatLonPoint. They also summarize bus route plans, move the map
 * camera, draw fence polygons, inflate marker info-window views and copy a platform Location's
 * extras into a MyLocation. The class keeps no state beyond two color constants, and each method
 * works alone, except that getBusPathDes and getBusPathTitle reuse the formatting helpers defined
 * here. Most camera helpers return silently on a null map or position and swallow SDK exceptions,
 * so callers get no signal when a move fails.
 */
package cn.com.gallelia.fszl.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.utils.FszlUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.zendalia.qhzc.utils.ToastUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.util.DecimalUtil;

public class AMapUtil {
    /**
     * Hex color strings in the bare form that colorFont inserts into its font tag's color
     * attribute.
     */
    public final static String HtmlBlack = "#000000";
    public final static String HtmlGray = "#808080";

    /**
     * Picks a Chinese message for a known code by throwing an AMapException and catching it at
     * once, so the catch block is the single place that toasts and logs it. For example, 1002
     * toasts the invalid-key text. Codes without a case take the default branch, which toasts
     * "查询失败：" plus the number and exits the switch normally.
     */
    public static void showerror(Context context, int error) {
        try {
            switch (error) {
            case 1001:
                throw new AMapException("用户签名未通过");
            case 1002:
                throw new AMapException("用户key不正确或过期");
            case 1003:
                throw new AMapException("请求服务不存在");
            case 1004:
                throw new AMapException("访问已超出日访问量");
            case 1005:
                throw new AMapException("用户访问过于频繁");
            case 1006:
                throw new AMapException("用户IP无效");
            case 1007:
                throw new AMapException("用户域名无效");
            case 1008:
                throw new AMapException("用户MD5安全码未通过");
            case 1009:
                throw new AMapException("请求key与绑定平台不符");
            case 1010:
                throw new AMapException("IP访问超限");
            case 1011:
                throw new AMapException("服务不支持https请求");
            case 1012:
                throw new AMapException("权限不足，服务请求被拒绝");
            case 1013:
                throw new AMapException("开发者删除了key，key被删除后无法正常使用");
            case 1100:
                throw new AMapException("请求服务响应错误");
            case 1101:
                throw new AMapException("引擎返回数据异常");
            case 1102:
                throw new AMapException("服务端请求链接超时");
            case 1103:
                throw new AMapException("读取服务结果超时");
            case 1200:
                throw new AMapException("请求参数非法");
            case 1201:
                throw new AMapException("缺少必填参数");
            case 1202:
                throw new AMapException("请求协议非法");
            case 1203:
                throw new AMapException("其他未知错误");
            case 1800:
                throw new AMapException("没有对应的错误");
            case 1801:
                throw new AMapException("协议解析错误 - ProtocolException");
            case 1802:
                throw new AMapException("socket 连接超时 - SocketTimeoutException");
            case 1803:
                throw new AMapException("url异常 - MalformedURLException");
            case 1804:
                throw new AMapException("未知主机 - UnKnowHostException");
            case 1806:
                throw new AMapException("http或socket连接失败 - ConnectionException");
            case 1900:
                throw new AMapException("未知错误");
            case 1901:
                throw new AMapException("无效的参数 - IllegalArgumentException");
            case 1902:
                throw new AMapException("IO 操作异常 - IOException");
            case 1903:
                throw new AMapException("空指针异常 - NullPointException");
            case 2000:
                throw new AMapException("tableID格式不正确不存在");
            case 2001:
                throw new AMapException("ID不存在");
            case 2002:
                throw new AMapException("服务器维护中");
            case 2003:
                throw new AMapException("key对应的tableID不存在");
            case 2100:
                throw new AMapException("找不到对应的userid信息,请检查您提供的userid是否存在");
            case 2101:
                throw new AMapException("App key未开通“附近”功能,请注册附近KEY");
            case 2200:
                throw new AMapException("已开启自动上传");
            case 2201:
                throw new AMapException("USERID非法");
            case 2202:
                throw new AMapException("NearbyInfo对象为空");
            case 2203:
                throw new AMapException("两次单次上传的间隔低于7秒");
            case 2204:
                throw new AMapException("Point为空，或与前次上传的相同");
            case 3000:
                throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
            case 3001:
                throw new AMapException("规划点（起点、终点、途经点）附近搜不到路");
            case 3002:
                throw new AMapException("路线计算失败，通常是由于道路连通关系导致");
            case 3003:
                throw new AMapException("路径规划失败，起点终点距离过长");
            case 4000:
                throw new AMapException("短串分享认证失败");
            case 4001:
                throw new AMapException("短串请求失败");
            default:
                ToastUtils.makeToast(context, "查询失败：" + error);
                Log.i("AMapUtil", "查询失败：" + error);
                break;
        }
        } catch (Exception e) {
            // Every listed case ends here, and getMessage() returns the text chosen in the switch;
            // the log line also keeps the numeric code.
            ToastUtils.makeToast(context, e.getMessage());
            Log.i("AMapUtil", "查询失败" + error + "\n" + e.getMessage());
        }
    }

    /**
     * Returns the trimmed text, or "" when the view or its text is null or holds only whitespace,
     * so callers never receive null.
     */
    public static String checkEditText(EditText editText) {
        if (editText != null && editText.getText() != null
                && !(editText.getText().toString().trim().equals(""))) {
            return editText.getText().toString().trim();
        } else {
            return "";
        }
    }

    public static Spanned stringToSpan(String src) {
        // Newlines are turned into <br /> first because fromHtml treats raw newlines as ordinary
        // whitespace. A null input yields null, not an empty span.
        return src == null ? null : Html.fromHtml(src.replace("\n", "<br />"));
    }

    public static String colorFont(String src, String color) {
        // src is inserted as is, so any markup in it is parsed too. For example, ("5站", HtmlGray)
        // gives <font color=#808080>5站</font>.
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("<font color=").append(color).append(">").append(src)
                .append("</font>");
        return strBuf.toString();
    }

    public static String makeHtmlNewLine() {
        return "<br />";
    }

    public static String makeHtmlSpace(int number) {
        final String space = "&nbsp;";
        StringBuilder result = new StringBuilder();
        // A zero or negative number skips the loop and returns "".
        for (int i = 0; i < number; i++) {
            result.append(space);
        }
        return result.toString();
    }

    /**
     * Chooses unit and rounding by testing the largest threshold first; all comparisons are
     * strict, so the boundary values 10000, 1000 and 100 fall to the next lower branch.
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter > 10000)
        {
            // Integer division drops the remainder: 12345 gives "12公里", and exactly 10000 instead
            // goes to the one-decimal branch as "10.0公里".
            int dis = lenMeter / 1000;
            return dis + "公里";
        }

        if (lenMeter > 1000)
        {
            float dis = (float)lenMeter / 1000;
            // One decimal with DecimalFormat's default half-even rounding and the default locale's
            // separator. For example, 1500 gives "1.5公里", and 1049 gives 1.049, shown as "1.0公里".
            DecimalFormat fnum = new DecimalFormat("##0.0");
            String dstr = fnum.format(dis);
            return dstr + "公里";
        }

        if (lenMeter > 100)
        {
            // Floors to a multiple of 50, so 237 gives 200米 and exactly 1000 gives 1000米.
            int dis = lenMeter / 50 * 50;
            return dis + "米";
        }

        // Floors to a multiple of 10: 37 gives 30米.
        int dis = lenMeter / 10 * 10;
        // Inputs from -9 to 9 floor to 0 and are shown as 10米, so the text never reads 0米.
        if (dis == 0) {
            dis = 10;
        }

        return dis + "米";
    }

    public static boolean IsEmptyOrNullString(String s) {
        // A string of only whitespace counts as empty.
        return (s == null) || (s.trim().length() == 0);
    }

    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        // No null check, so a null argument throws NullPointerException; the same holds for
        // convertToLatLng.
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * Keeps input order. A null list or a null element throws NullPointerException through the
     * loop or convertToLatLng.
     */
    public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
        ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
        for (LatLonPoint point : shapes) {
            LatLng latLngTemp = AMapUtil.convertToLatLng(point);
            lineShapes.add(latLngTemp);
        }
        return lineShapes;
    }

    public static String convertToTime(long time) {
        // time is epoch milliseconds, formatted in the device's default time zone and locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date(time));
    }

    /**
     * The hour branch needs more than 3600. So 3600 gives "60分钟", while 3725 gives 1小时 plus 125/60
     * = 2, i.e. "1小时2分钟". Leftover seconds are dropped in both upper branches: 125 gives "2分钟".
     */
    public static String getFriendlyTime(int second) {
        if (second > 3600) {
            int hour = second / 3600;
            int miniate = (second % 3600) / 60;
            return hour + "小时" + miniate + "分钟";
        }
        if (second >= 60) {
            int miniate = second / 60;
            return miniate + "分钟";
        }
        return second + "秒";
    }


    public static String getBusPathTitle(BusPath busPath) {
        if (busPath == null) {
            return String.valueOf("");
        } else {
            List<BusStep> busSetps = busPath.getSteps();
            if (busSetps == null) {
                return String.valueOf("");
            }
            StringBuffer sb = new StringBuffer();
            for (BusStep busStep : busSetps) {
                StringBuffer title = new StringBuffer();
                // getBusLines() is dereferenced without a null check, while null entries inside
                // the list are skipped below.
                if (busStep.getBusLines().size() > 0) {
                    for (RouteBusLineItem busline : busStep.getBusLines()) {
                        if (busline == null) {
                            continue;
                        }
                        String buslineName = getSimpleBusLineName(busline
                                .getBusLineName());
                        title.append(buslineName);
                        title.append(" / ");
                    }
                    // Both separators are three characters long, so cutting the last three drops
                    // the trailing " / ". If every line was null, title stays empty and the step
                    // adds no bus text.
                    if (title.length() >= 3) {
                        sb.append(title.substring(0, title.length() - 3));
                        sb.append(" > ");
                    }
                }
                if (busStep.getRailway() != null) {
                    RouteRailwayItem railway = busStep.getRailway();
                    // The departure and arrival stops are read without null checks.
                    sb.append(railway.getTrip()
                            + "(" + railway.getDeparturestop().getName()
                            + " - " + railway.getArrivalstop().getName() + ")");
                    sb.append(" > ");
                }
            }
            // Removes the trailing " > "; if no step contributed anything the title is "".
            return sb.length() >= 3 ? sb.substring(0, sb.length() - 3) : "";
        }
    }

    /**
     * Joins time, total length and walking length with " | ", e.g. "25分钟 | 8.3公里 | 步行600米". The
     * casts to int drop any fractional part before formatting.
     */
    public static String getBusPathDes(BusPath busPath) {
        if (busPath == null) {
            return String.valueOf("");
        }
        int time = (int) busPath.getDuration();
        String timeDes = "";
        timeDes += getFriendlyTime(time) + " | ";
        int distance = (int) busPath.getDistance();
        timeDes += getFriendlyLength(distance) + " | ";
        timeDes += "步行" + getFriendlyLength((int) busPath.getWalkDistance());
        return timeDes;
    }

    public static String getSimpleBusLineName(String busLineName) {
        if (busLineName == null) {
            return String.valueOf("");
        }
        // The non-greedy pattern removes each ASCII-parenthesized part separately: "1路(火车站--机场)"
        // becomes "1路", and "A(x)B(y)" becomes "AB". Full-width parentheses are not matched.
        return busLineName.replaceAll("\\(.*?\\)", "");
    }

    /**
     * 地图自动缩放到显示全部的点
     * @param aMap {@link AMap}
     * @param p1 点1
     * @param p2 点2
     * @param padding padding
     */
    public static void zoomMap(AMap aMap, LatLng p1, LatLng p2, int padding) {
        if (aMap == null || p1 == null || p2 == null) return;
        try {
            // The bounds cover both points whatever order they are included in.
            LatLngBounds bounds = LatLngBounds.builder()
                    .include(p2)
                    .include(p1)
                    .build();
            // The first two insets equal padding and the last two are doubled, e.g. 50 gives 50,
            // 50, 100, 100.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, padding, padding, padding * 2, padding * 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void zoomMap(AMap aMap, List<LatLng> latLngList, int padding) {
        // Defaults to an animated camera move.
        zoomMap(aMap, latLngList, padding, true);
    }

    public static void zoomMap(AMap aMap, List<LatLng> latLngList, int padding, boolean hasAnim) {
        try {
            // The null and empty checks sit inside the try, but they still return before any
            // camera call.
            if (aMap == null || latLngList == null || latLngList.size() == 0) return;
            LatLngBounds.Builder build = new LatLngBounds.Builder();
            for (LatLng latLng : latLngList) {
                build.include(latLng);
            }
            if (hasAnim) {
                // Insets are 1x, 1x, 3x and 5x padding, e.g. 40 gives 40, 40, 120, 200. The
                // moveCamera branch applies the same view without animation.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(build.build(), padding, padding, padding * 3, padding * 5));
            } else {
                aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(build.build(), padding, padding, padding * 3, padding * 5));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other list overload, this uses one uniform padding on every side through
     * newLatLngBounds.
     */
    public static void zoomMap2(AMap aMap, List<LatLng> latLngList, int padding) {
        try {
            if (aMap == null || latLngList == null || latLngList.size() == 0) return;
            LatLngBounds.Builder build = new LatLngBounds.Builder();
            for (LatLng latLng : latLngList) {
                build.include(latLng);
            }
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(build.build(), padding));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates to the given center at the caller's zoom level; the next two helpers fix the level
     * at 15 and 12, where 12 shows a wider area.
     */
    public static void zoomMap(AMap aMap, LatLng movePosition, float level) {
        if (aMap == null || movePosition == null) return;
        try {
            //movePosition是你想要地图移动的位置
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(movePosition, level));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void zoomMap(AMap aMap, LatLng movePosition) {
        if (aMap == null || movePosition == null) return;
        try {
            //movePosition是你想要地图移动的位置
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(movePosition, 15f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void zoomOtherCityMap(AMap aMap, LatLng movePosition) {
        if (aMap == null || movePosition == null) return;
        try {
            //movePosition是你想要地图移动的位置
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(movePosition, 12f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * changeLatLng only recenters the map and keeps the current zoom.
     */
    public static void changeLatLng(AMap aMap, LatLng latLng) {
        if (aMap == null || latLng == null) return;
        try {
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback receives the CancelableCallback finish or cancel notice for this animation.
     */
    public static void changeLatLng(AMap aMap, LatLng latLng, AMap.CancelableCallback callback) {
        if (aMap == null || latLng == null) return;
        try {
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param map   要操作的地图对象
     * @param level 要缩放到的级别
     */
    public static void zoomMap(AMap map, LatLng position, float level, AMap.CancelableCallback callback) {
        // This overload has no try/catch, so exceptions from the SDK reach the caller.
        if (map == null || position == null) return;
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, level), callback);
    }

    /**
     * 画电子围栏
     * @param aMap {@link AMap}
     * @param mPointList 电子围栏点集合
     */
    public static Polygon drawElectronicFence(AMap aMap, List<LatLng> mPointList) {
        // Returns null for a null map or an empty point list. removeElectronicFence accepts null,
        // so the result can be passed to it directly.
        if (aMap == null || mPointList == null || mPointList.size() <= 0) return null;
        Polygon polygon = aMap.addPolygon(new PolygonOptions().addAll(mPointList)
                .strokeWidth(10)
                .strokeColor(Color.parseColor("#22AC38"))
                .fillColor(Color.parseColor("#3322AC38")));
        return polygon;
    }

    public static void removeElectronicFence(Polygon polygon) {
        // Safe to call with null; it does nothing then.
        if (polygon != null) polygon.remove();
    }

    public static View getInfoWindowView(Context context, LatLng myPosition, LatLng carPosition, View.OnClickListener onClickListener) {
        // The view is always inflated and returned. The distance text is filled only when both
        // positions are non-null and FszlUtils.isOk4context accepts the context; otherwise the
        // layout's own content stays.
        View view = LayoutInflater.from(context).inflate(R.layout.fs_layout_map_pop, null);
        if (!(myPosition == null
                || carPosition == null
                || !FszlUtils.isOk4context(context))) {
            TextView tvDistance = view.findViewById(R.id.tv_distance);
            String info = "";
            try {
                //计算车辆距离
                float distance = AMapUtils.calculateLineDistance(carPosition, myPosition);
                // Below 1000 the value is truncated to whole meters, e.g. 856.7 gives "距离856米".
                // Otherwise it is divided by 1000 and formatted by DecimalUtil in kilometers.
                if (distance < 1000) {
                    int disIntMeters = (int) distance;
                    info = "距离" + disIntMeters + "米";
                } else {
                    String disDoubleKm = DecimalUtil.keepMostTwoDecimalPlaces(distance / 1000);
                    info = "距离" + disDoubleKm + "公里";
                }
            } catch (Exception e) {
                // Any failure while computing or formatting shows "查看位置" instead of a distance.
                info = "查看位置";
            } finally {
                // The finally block sets the text and the click listener in both the normal and
                // the failure case.
                tvDistance.setText(info);
                tvDistance.setOnClickListener(onClickListener);
            }
        }
        return view;
    }

    /**
     * 地址导航弹窗视图
     * @param activity context
     * @param carAddr 汽车地址
     * @param carName 汽车名称
     * @param carPicUrl 汽车图片地址
     * @param clickListener 导航按钮的点击监听
     * @return 窗口视图
     */
    public static View getInfoWindowAddrNaviView(Activity activity, String carAddr, String carName, String carPicUrl, View.OnClickListener clickListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fs_layout_map_pop_address_navi, null);
        TextView tvPrice = view.findViewById(R.id.tv_park_name);
        TextView tvAddr = view.findViewById(R.id.tv_detail_address);
        ImageView ivPic = view.findViewById(R.id.iv_car_pic);

        // carAddr is written into tv_park_name and carName into tv_detail_address, and the picture
        // is loaded through FszlUtils.handleCarPic.
        tvPrice.setText(carAddr);
        tvAddr.setText(carName);
        FszlUtils.handleCarPic(carPicUrl, ivPic, activity);
        // Only the navigation button gets the click listener; the rest of the view has none set
        // here.
        view.findViewById(R.id.tv_navigation).setOnClickListener(clickListener);
        return view;
    }

    /**
     * Changes and returns the same options object. The texture list holds one bitmap, and the
     * index list [0] makes that texture the one used; the width is set to 32.
     */
    public static PolylineOptions addPolylineDirection(PolylineOptions options) {
        List<BitmapDescriptor> list = new ArrayList<>();
        list.add(BitmapDescriptorFactory.fromResource(R.drawable.ldy_map_alr_night));
        options.setCustomTextureList(list);
        List<Integer> index = new ArrayList<>();
        index.add(0);
        options.setCustomTextureIndex(index);
        options.width(32f);
        return options;
    }

    /**
     * 将Android Location 对象转为自己的对象
     * @param location {@link Location}
     * @return {@link MyLocation}
     */
    public static MyLocation locTransform(Location location) {
        // A null location gives null, so callers must check the result.
        if (location == null) {
            return null;
        }
        // The builder takes longitude first and latitude second.
        MyLocation result = new MyLocation.Builder(location.getLongitude(), location.getLatitude()).build();
        try {

            // Bundle.getString returns null for a missing key, so absent extras leave the matching
            // fields null.
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                String cityCode = bundle.getString("adcode");
                result.setCitycode(cityCode);  // adCode
                String citycode = bundle.getString("citycode");
                result.setMapCityCode(citycode);  // cityCode
                String city = bundle.getString("City");
                // An empty or missing City falls back to District.
                if (TextUtils.isEmpty(city)) city = bundle.getString("District");
                result.setCity(city);  // city
                String district = bundle.getString("District");
                result.setDistrict(district);  // district
                String province = bundle.getString("Province");
                result.setProvince(province);  // province
                String addr = bundle.getString("Address");
                if (!TextUtils.isEmpty(addr)) {
                    // Replaces only the first "号靠近" with "号", e.g. "8号靠近某楼" becomes "8号某楼".
                    if (addr.contains("号靠近")) {
                        addr = addr.replaceFirst("号靠近", "号");
                    }
                }
                result.setFormatAddress(addr);  // address
                String street = bundle.getString("Street");
                result.setStreet(street);  // street
                // A missing locationType key reads as 0.
                int locationType = bundle.getInt("locationType");
                result.setLocationSourceType(locationType);  // locationType
                String streetNumber = bundle.getString("StreetNum");
                result.setStreetNumber(streetNumber);  // streetNumber
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * 获取该驾车步骤对应的动作描述图标资源ID。
     *
     * @param actionName 驾车导航到途经点或终点所需的动作
     * @return 自定义的动作图标ID
     */
    public static int getDriveActionID(String actionName) {
        // Returns -1 whatever actionName is, so a caller receives no drawable resource ID from it.
        return -1;
    }

    /**
     * 获取该步行步骤对应的动作描述图标资源ID。
     *
     * @param actionName 步行导航到途经点或终点所需的动作描述
     * @return 自定义的动作图标ID
     */
    public static int getWalkActionID(String actionName) {
        // Returns -1 for every actionName, just like getDriveActionID.
        return -1;
    }

}
