/*
 * Static helpers for screens built on the AMap SDK. They turn search result codes into toasts,
 * format distances, durations and bus routes as Chinese text, move or fit the map camera, draw and
 * remove polygons, inflate info-window views, and copy a platform Location into a MyLocation. No
 * state is kept between calls. Most camera helpers return quietly when the map or point is null,
 * and they print and drop exceptions. The later part of the class adds other names that mostly
 * forward to the helpers above, so behaviour changes belong in the originals.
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

import cn.com.gallelia.parkmap.R;

import cn.com.gallelia.fszl.util.AppUtils2;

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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.zendalia.qhzc.utils.ToastUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mqj.com.amap.MyLocation;

import app.util.NumberFormatUtils;

public class MapHelper {

    /**
     * Maps each known result code to a message by throwing an AMapException that carries it; the
     * catch below turns that into a toast and a log line. A code without a case, such as 0 or
     * 1805, instead shows the generic failure text followed by the number, for example
     * "查询失败：1805". Nothing is rethrown, so callers never see an exception from here.
     */
    public static void showSearchError(Context context, int resultCode) {
        try {
            switch (resultCode) {
                case 1001:
                    throw new com.amap.api.services.core.AMapException("用户签名未通过");
                case 1002:
                    throw new com.amap.api.services.core.AMapException("用户key不正确或过期");
                case 1003:
                    throw new com.amap.api.services.core.AMapException("请求服务不存在");
                case 1004:
                    throw new com.amap.api.services.core.AMapException("访问已超出日访问量");
                case 1005:
                    throw new com.amap.api.services.core.AMapException("用户访问过于频繁");
                case 1006:
                    throw new com.amap.api.services.core.AMapException("用户IP无效");
                case 1007:
                    throw new com.amap.api.services.core.AMapException("用户域名无效");
                case 1008:
                    throw new com.amap.api.services.core.AMapException("用户MD5安全码未通过");
                case 1009:
                    throw new com.amap.api.services.core.AMapException("请求key与绑定平台不符");
                case 1010:
                    throw new com.amap.api.services.core.AMapException("IP访问超限");
                case 1011:
                    throw new com.amap.api.services.core.AMapException("服务不支持https请求");
                case 1012:
                    throw new com.amap.api.services.core.AMapException("权限不足，服务请求被拒绝");
                case 1013:
                    throw new com.amap.api.services.core.AMapException("开发者删除了key，key被删除后无法正常使用");
                case 1100:
                    throw new com.amap.api.services.core.AMapException("请求服务响应错误");
                case 1101:
                    throw new com.amap.api.services.core.AMapException("引擎返回数据异常");
                case 1102:
                    throw new com.amap.api.services.core.AMapException("服务端请求链接超时");
                case 1103:
                    throw new com.amap.api.services.core.AMapException("读取服务结果超时");
                case 1200:
                    throw new com.amap.api.services.core.AMapException("请求参数非法");
                case 1201:
                    throw new com.amap.api.services.core.AMapException("缺少必填参数");
                case 1202:
                    throw new com.amap.api.services.core.AMapException("请求协议非法");
                case 1203:
                    throw new com.amap.api.services.core.AMapException("其他未知错误");
                case 1800:
                    throw new com.amap.api.services.core.AMapException("没有对应的错误");
                case 1801:
                    throw new com.amap.api.services.core.AMapException("协议解析错误 - ProtocolException");
                case 1802:
                    throw new com.amap.api.services.core.AMapException("socket 连接超时 - SocketTimeoutException");
                case 1803:
                    throw new com.amap.api.services.core.AMapException("url异常 - MalformedURLException");
                case 1804:
                    throw new com.amap.api.services.core.AMapException("未知主机 - UnKnowHostException");
                case 1806:
                    throw new com.amap.api.services.core.AMapException("http或socket连接失败 - ConnectionException");
                case 1900:
                    throw new com.amap.api.services.core.AMapException("未知错误");
                case 1901:
                    throw new com.amap.api.services.core.AMapException("无效的参数 - IllegalArgumentException");
                case 1902:
                    throw new com.amap.api.services.core.AMapException("IO 操作异常 - IOException");
                case 1903:
                    throw new com.amap.api.services.core.AMapException("空指针异常 - NullPointException");
                case 2000:
                    throw new com.amap.api.services.core.AMapException("tableID格式不正确不存在");
                case 2001:
                    throw new com.amap.api.services.core.AMapException("ID不存在");
                case 2002:
                    throw new com.amap.api.services.core.AMapException("服务器维护中");
                case 2003:
                    throw new com.amap.api.services.core.AMapException("key对应的tableID不存在");
                case 2100:
                    throw new com.amap.api.services.core.AMapException("找不到对应的userid信息,请检查您提供的userid是否存在");
                case 2101:
                    throw new com.amap.api.services.core.AMapException("App key未开通“附近”功能,请注册附近KEY");
                case 2200:
                    throw new com.amap.api.services.core.AMapException("已开启自动上传");
                case 2201:
                    throw new com.amap.api.services.core.AMapException("USERID非法");
                case 2202:
                    throw new com.amap.api.services.core.AMapException("NearbyInfo对象为空");
                case 2203:
                    throw new com.amap.api.services.core.AMapException("两次单次上传的间隔低于7秒");
                case 2204:
                    throw new com.amap.api.services.core.AMapException("Point为空，或与前次上传的相同");
                case 3000:
                    throw new com.amap.api.services.core.AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
                case 3001:
                    throw new com.amap.api.services.core.AMapException("规划点（起点、终点、途经点）附近搜不到路");
                case 3002:
                    throw new com.amap.api.services.core.AMapException("路线计算失败，通常是由于道路连通关系导致");
                case 3003:
                    throw new com.amap.api.services.core.AMapException("路径规划失败，起点终点距离过长");
                case 4000:
                    throw new com.amap.api.services.core.AMapException("短串分享认证失败");
                case 4001:
                    throw new com.amap.api.services.core.AMapException("短串请求失败");
                default:
                    ToastUtils.makeToast(context, "查询失败：" + resultCode);
                    Log.i("AMapUtil", "查询失败：" + resultCode);
                    break;
            }

        } catch (Exception e) {
            ToastUtils.makeToast(context, e.getMessage());
            Log.i("AMapUtil", "查询失败" + resultCode + "\n" + e.getMessage());
        }
    }

    /**
     * Returns the field's text with leading and trailing whitespace removed. It returns "" when
     * the field or its text is null, or when only whitespace remains: "  abc " gives "abc" and "
     * " gives "".
     */
    public static String getTrimmedText(EditText input) {
        if (input != null && input.getText() != null && !input.getText().toString().trim().equals("")) {
            return input.getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * The HTML parser treats newlines as plain whitespace, so each "\n" first becomes
     * lineBreakTag(); "a\nb" is parsed as "a<br />b" and shows on two lines. A null input gives
     * null rather than an empty Spanned.
     */
    public static Spanned toHtml(String html) {
        if (html == null) {
            return null;
        } else {
            return Html.fromHtml(html.replace("\n", MapHelper.lineBreakTag()));
        }
    }

    public static String lineBreakTag() {
        return "<br />";
    }

    /**
     * Colour strings meant to be passed to wrapInFontColor.
     */
    public static final String BLACK_COLOR = "#000000";
    public static final String GRAY_COLOR = "#808080";

    /**
     * Builds a font tag for use with toHtml; for example ("12", GRAY_COLOR) gives <font
     * color=#808080>12</font>. Neither argument is escaped, so any markup inside source is parsed
     * as HTML.
     */
    public static String wrapInFontColor(String source, String colorString) {
        return new StringBuffer()
                .append("<font color=")
                .append(colorString)
                .append(">")
                .append(source)
                .append("</font>")
                .toString();
    }

    /**
     * Ordinary spaces would collapse to one when parsed as HTML, hence one &nbsp; per space. Zero
     * or negative counts give "".
     */
    public static String spaces(int numSpace) {
        // Use non-breakable space &nbsp;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numSpace; i++) {
            sb.append("&nbsp;");
        }
        return sb.toString();
    }

    public static int indexOfSegmentEnd(String source) {
        return -1;
    }

    public static int indexOfSegment(String source) {
        return -1;
    }

    /**
     * Input is in metres, and the precision depends on size. Above 10000 it gives whole kilometres
     * by integer division (12345 gives "12公里"). Above 1000 it gives one decimal (1500 gives
     * "1.5公里" and exactly 10000 gives "10.0公里"). Above 100 it rounds down to 50 m; otherwise it
     * rounds down to 10 m.
     */
    public static String formatDistance(int distance) {
        if (distance > 10000) {
            int km = distance / 1000;
            return km + MapTextConstants.KILOMETER;
        } else if (distance > 1000) {
            float km = (float) distance / 1000;
            DecimalFormat decimalFormat = new DecimalFormat("##0.0");
            return decimalFormat.format(km) + MapTextConstants.KILOMETER;
        } else if (distance > 100) {
            // Integer division floors to a multiple of 50: 237/50 is 4 and 4*50 is 200, so 237
            // gives "200米", while 101 gives "100米".
            int m = 50 * (distance / 50);
            return m + MapTextConstants.METER;
        } else {
            int m = 10 * (distance / 10);
            // Inputs 0 through 9 truncate to 0 and are shown as "10米" instead.
            if (m == 0) {
                m = 10;
            }
            return m + MapTextConstants.METER;
        }
    }

    /**
     * 判断字符串是否为 null 或全为空白字符
     *
     * @param value 待校验字符串
     * @return {@code true} null 或全为空白字符<br>{@code false} 不为 null 且不全空白字符
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Same conversion as MapDataUtils.toLatLng; a null coord throws NullPointerException.
     */
    public static LatLng toLatLng(LatLonPoint coord) {
        LatLng mapCoord = new LatLng(coord.getLatitude(), coord.getLongitude());
        return mapCoord;
    }

    public static LatLonPoint toLatLonPoint(LatLng coord) {
        LatLonPoint result = new LatLonPoint(coord.latitude, coord.longitude);
        return result;
    }

    /**
     * Keeps input order; a null list throws NullPointerException in the loop.
     */
    public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> coordList) {
        ArrayList<LatLng> list = new ArrayList<LatLng>();
        for (LatLonPoint latLonPoint : coordList) {
            list.add(toLatLng(latLonPoint));
        }

        return list;
    }

    /**
     * time is in milliseconds since the epoch, as Date expects, and is shown in the device's
     * default time zone. A new formatter per call means no SimpleDateFormat is shared, since that
     * class is not thread-safe.
     */
    public static String formatTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date(time));
    }

    /**
     * Takes seconds. Above 3600 it gives hours plus leftover minutes and drops the seconds, so
     * 3725 gives "1小时2分钟". From 60 through 3600 it gives whole minutes, so 3600 gives "60分钟" and
     * 125 gives "2分钟". Below 60 it gives the seconds as they are.
     */
    public static String formatDuration(int duration) {
        if (duration > 3600) {
            int hour  = duration / 3600;
            int minute = duration % 3600 / 60;
            return hour + "小时" + minute + "分钟";
        } else if (duration >= 60) {
            int minute = duration / 60;
            return minute + "分钟";
        } else {
            return duration + "秒";
        }
    }

    /**
     * Builds a one-line route such as "1路 / 2路 > K123(A站 - B站)". For each step, its bus line names
     * with bracketed parts removed are joined by " / ", and a railway leg becomes trip name plus
     * departure and arrival stops. Every piece ends in " > ", and the last three characters are
     * cut at the end. A null path or null step list gives "".
     */
    public static String describeBusPath(BusPath busPath) {
        if (busPath == null) {
            return String.valueOf("");
        }
        List<BusStep> busSteps = busPath.getSteps();
        if (busSteps == null) {
            return String.valueOf("");
        }
        StringBuffer sb = new StringBuffer();

        for (BusStep busStep : busSteps) {
            StringBuffer bussb = new StringBuffer();
            // getBusLines() is called here without a null check, so each step has to return a
            // list. A step may carry bus lines, a railway, both or neither, and a step with
            // neither adds nothing to the text.
            if (busStep.getBusLines().size() > 0) {
                List<RouteBusLineItem> lineItems = busStep.getBusLines();
                for(RouteBusLineItem item: lineItems){
                    if(item == null){
                        continue;
                    }
                    String buslineName = stripParentheses(item.getBusLineName());
                    bussb.append(buslineName);
                    bussb.append(" / ");
                }
                // Cuts the three-character " / " left after the last line name before the step
                // separator is added.
                sb.append(bussb.substring(0,bussb.length() - 3));
                sb.append(" > ");
            }
            if(busStep.getRailway() != null){
                RouteRailwayItem railway = busStep.getRailway();
                String trainName = railway.getTrip() + "(" + railway.getDeparturestop().getName()
                        + " - " + railway.getArrivalstop().getName() + ")";
                sb.append(trainName);
                sb.append(" > ");
            }
        }
        // 没有公交或火车段时没有可去掉的结尾分隔符
        if (sb.length() < 3) {
            return String.valueOf("");
        }
        // Drops the final three-character " > " separator.
        return sb.substring(0, sb.length() - 3);
    }

    /**
     * Joins duration, total distance and walking distance with " | ". A path of 3725 s and 12345 m
     * with 500 m of walking gives "1小时2分钟 | 12公里 | 步行500米". The long values are cast to int before
     * formatting.
     */
    public static String describeBusPathSummary(BusPath busPath) {
        if (busPath == null) {
            return String.valueOf("");
        }
        return String.valueOf(formatDuration((int) busPath.getDuration()) + " | " + formatDistance((int) busPath.getDistance()) + " | "
                + MapTextConstants.WALK + formatDistance((int) busPath.getWalkDistance()));
    }

    /**
     * Removes every "(...)" group with a non-greedy match, so "1路(A-B)" gives "1路". Only ASCII
     * parentheses are matched, so full-width （） stay. A null input gives "".
     */
    public static String stripParentheses(String str){
        if (str == null) {
            return String.valueOf("");
        }
        return str.replaceAll("\\(.*?\\)", "");
    }



    /**
     * Fits the camera to the box spanning both points. The arguments after the bounds are left,
     * right, top and bottom padding, so padding 40 gives 40, 40, 80 and 80. Exceptions from the
     * map are printed and dropped.
     */
    public static void zoomToTwoPoints(AMap map, LatLng point1, LatLng point2, int padding) {
        try {
            if (map == null || point1 == null || point2 == null) {
                return;
            }

            LatLngBounds bounds = LatLngBounds.builder().include(point2).include(point1).build();
            map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, padding, padding, padding * 2, padding * 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param padding 地图边距 左右都是 padding, 上边是 padding的3倍, 下边是5倍padding
     */
    public static void zoomToPoints(AMap map, List<LatLng> points, int padding) {
        // Animates by default; pass false to the overload below to jump at once.
        zoomToPoints(map,points,padding,true);
    }

    /**
     * @param padding 地图边距 左右都是 padding, 上边是 padding的3倍, 下边是5倍padding
     */
    public static void zoomToPoints(AMap map, List<LatLng> points, int padding,boolean animate) {
        try {
            if (map == null || points == null || points.size() == 0) {
                return;
            }
            // The bounds grow to cover every point in the list, in any order.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng pt : points) {
                builder.include(pt);
            }

            // animateCamera plays a transition and moveCamera jumps at once; both use the same
            // bounds and padding.
            if(animate) {
                map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), padding, padding, padding * 3, padding * 5));
            }else {
                map.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), padding, padding, padding * 3, padding * 5));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Like zoomToPoints, but with the same padding on all four sides and always animated.
     */
    public static void zoomToPointsWithPadding(AMap map, List<LatLng> points, int padding) {
        try {
            if (map == null || points == null || points.size() == 0) {
                return;
            }
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng pt : points) {
                builder.include(pt);
            }

            map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),padding));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void animateToLatLngZoom(AMap map,LatLng latLng,float zoom){
        try {
            if (map == null || latLng == null) {
                return;
            }

            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed zoom 15, closer than the 12 used by animateToLatLngZoom12; both centre on the point.
     */
    public static void animateToLatLng(AMap map,LatLng latLng){
        try {
            if (map == null || latLng == null) {
                return;
            }

            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void animateToLatLngZoom12(AMap map,LatLng latLng){
        try {
            if (map == null || latLng == null) {
                return;
            }

            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * changeLatLng moves only the centre, so the current zoom stays as it is.
     */
    public static void animateToLatLngKeepZoom(AMap map,LatLng latLng){
        try {
            if (map == null || latLng == null) {
                return;
            }

            map.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback is never invoked when the method returns early on a null map or point.
     */
    public static void animateToLatLngWithCallback(AMap map,LatLng latLng, AMap.CancelableCallback callback){
        try {
            if (map == null || latLng == null) {
                return;
            }

            map.animateCamera(CameraUpdateFactory.changeLatLng(latLng),callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the helpers above, this has no try/catch, so exceptions from the map reach the
     * caller. A null map or point still returns early without calling the callback.
     */
    public static void animateToLatLngZoomWithCallback(AMap map, LatLng latLng, float zoom, AMap.CancelableCallback callback){
        if (map == null || latLng == null) {
            return;
        }
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom),callback);
    }

    /**
     * Adds a polygon with a 10-wide stroke of #22AC38 and a fill of the same colour at alpha 0x33
     * (about 20% opaque). A null map or a null or empty list gives null. Callers keep the returned
     * handle to remove it later with removePolygon.
     */
    public static Polygon drawPolygon(AMap map, List<LatLng> points) {
        if (map == null || points == null || points.size() <= 0) {
            return null;
        }

        final Polygon polygon = map.addPolygon(new PolygonOptions()
                .addAll(points)
                .strokeWidth(10)
                .strokeColor(Color.parseColor("#22AC38"))
                .fillColor(Color.parseColor("#3322AC38")));

        return polygon;
    }

    /**
     * Accepts null, so a drawPolygon result can be passed straight in even when it was null.
     */
    public static void removePolygon(Polygon polygon) {
        if (polygon != null) {
            polygon.remove();
        }
    }


    /**
     * Always returns the inflated view. The distance label and listener are set only when both
     * points are non-null and AppUtils2.isActivityAlive(context) holds. Because finally sets the
     * text and listener even if the distance computation throws, the label then reads "查看位置".
     */
    public static View createMapPopView(final Context context, final LatLng center, final LatLng mapCenter, final View.OnClickListener onClickListener) {
        View popView = LayoutInflater.from(context).inflate(R.layout.fs_layout_map_pop, null);
        if (center == null || mapCenter == null || !AppUtils2.isActivityAlive(context)) {
            return popView;
        }
        TextView tvDistance = (TextView)popView.findViewById(R.id.tv_distance);

        String distanceStr = "查看位置";
        try {
            //利用高德地图计算两点之间的直线距离
            float distance = AMapUtils.calculateLineDistance(mapCenter, center);
            // Below 1000 m the distance is truncated to whole metres, so 850.7 gives "距离850米".
            // Otherwise it is divided by 1000 and formatted by
            // NumberFormatUtils.formatAtMostTwoDecimals, so 2345 m is passed on as 2.345.
            if (distance < 1000) {
                distanceStr = "距离" + (int) distance + "米";
            } else {
                distance = distance / 1000f;
                distanceStr = "距离" + NumberFormatUtils.formatAtMostTwoDecimals(distance)  + "公里";
            }
        } catch (Exception ex) {
        }finally {
            tvDistance.setText(distanceStr);
            tvDistance.setOnClickListener(onClickListener);
        }

        return popView;
    }

    /**
     * Fills the bubble's park name, address and car image. The listener goes only on the
     * navigation text, not on the whole view. There are no null checks, so the layout has to
     * contain all four ids.
     */
    public static View createNaviPopView(final Activity activity, String parkName,String detailAddress,String carImgUrl, final View.OnClickListener onClickListener) {
        View popView = LayoutInflater.from(activity).inflate(R.layout.fs_layout_map_pop_address_navi, null);

        TextView tv_park_name = popView.findViewById(R.id.tv_park_name);
        TextView tv_detail_address = popView.findViewById(R.id.tv_detail_address);
        ImageView iv_car_pic = popView.findViewById(R.id.iv_car_pic);

        tv_park_name.setText(parkName);
        tv_detail_address.setText(detailAddress);
        AppUtils2.loadImage(carImgUrl,iv_car_pic,activity);

        popView.findViewById(R.id.tv_navigation).setOnClickListener(onClickListener);
        return popView;
    }

    /**
     * Changes the given options in place and returns the same object for chaining. It sets a
     * single texture, selects it with a one-entry index list holding 0, and sets width 32.
     */
    public static PolylineOptions applyPolylineStyle(PolylineOptions polylineOptions){

        //设置纹理图片
        List<BitmapDescriptor> textureList = new ArrayList<BitmapDescriptor>();
        textureList.add(BitmapDescriptorFactory.fromResource(R.drawable.ldy_map_alr_night));

        polylineOptions.setCustomTextureList(textureList);
        // 设置使用的纹理索引
        List<Integer> textureIndexList = new ArrayList<Integer>();
        //texture index = 0
        textureIndexList.add(0);
        polylineOptions.setCustomTextureIndex(textureIndexList);

        polylineOptions.width(32 );
        return polylineOptions;
    }

    /**
     * Builds a MyLocation from the position, then copies address fields. An Inner_3dMap_location
     * supplies them through its getters; any other Location supplies them from its extras bundle
     * under fixed keys. An exception while copying is swallowed, so the result may have only some
     * fields set. A null location gives null.
     */
    public static MyLocation toMyLocation(Location location){
        if(location == null){
            return null;
        }
        // The builder takes longitude first, then latitude.
        MyLocation myLocation = new MyLocation.Builder(location.getLongitude(),location.getLatitude()).build();
        try {
            if(location instanceof Inner_3dMap_location) {
                Inner_3dMap_location mapLocation = (Inner_3dMap_location) location;
                // getAdCode() feeds setCitycode and getCityCode() feeds setMapCityCode; keep this
                // pairing in step with the extras branch below.
                myLocation.setCitycode(mapLocation.getAdCode());
                myLocation.setMapCityCode(mapLocation.getCityCode());
                // When the city is empty, the district stands in for it.
                myLocation.setCity(TextUtils.isEmpty(mapLocation.getCity()) ? mapLocation.getDistrict() : mapLocation.getCity());
                myLocation.setDistrict(mapLocation.getDistrict());
                myLocation.setProvince(mapLocation.getProvince());
                myLocation.setRoad(mapLocation.getRoad());

                //修正地址中带有"号靠近"-->换成一个"号"
                String formatStr = mapLocation.getAddress();
                // Only the first occurrence is replaced, so "8号靠近X" becomes "8号X".
                if (!TextUtils.isEmpty(formatStr) && formatStr.contains("号靠近")) {
                    formatStr = formatStr.replaceFirst("号靠近", "号");
                }
                myLocation.setFormatAddress(formatStr);

                myLocation.setStreet(mapLocation.getStreet());
                myLocation.setLocationSourceType(mapLocation.getLocationType());
                myLocation.setStreetNumber(mapLocation.getStreetNum());
            }else{
                Bundle extras = location.getExtras();
                if(extras!=null){
                    myLocation.setCitycode(extras.getString("adcode"));
                    myLocation.setMapCityCode(extras.getString("citycode"));
                    // The ternary picks the key, not the value: "District" is read when "City" is
                    // missing or empty.
                    myLocation.setCity(extras.getString(TextUtils.isEmpty(extras.getString("City")) ? "District" : "City"));
                    myLocation.setDistrict(extras.getString("District"));
                    myLocation.setProvince(extras.getString("Province"));
                    //修正地址中带有"号靠近"-->换成一个"号"
                    String formatStr = extras.getString("Address");
                    if (!TextUtils.isEmpty(formatStr) && formatStr.contains("号靠近")) {
                        formatStr = formatStr.replaceFirst("号靠近", "号");
                    }
                    myLocation.setFormatAddress(formatStr);

                    myLocation.setStreet(extras.getString("Street"));
                    // getInt gives 0 when "locationType" is absent from the bundle.
                    myLocation.setLocationSourceType(extras.getInt("locationType"));
                    myLocation.setStreetNumber(extras.getString("StreetNum"));
                }
            }
        } catch (Exception e) {
        }
        return myLocation;
    }

    /** A click on the navigation text of a map bubble. */
    public interface BubbleListener extends View.OnClickListener {
        /**
         * Implementers supply only this method; the default onClick below forwards every click to
         * it. That lets an implementation be passed wherever a View.OnClickListener is expected.
         */
        void onNavigationClick(View view);

        @Override
        default void onClick(View view) {
            onNavigationClick(view);
        }
    }

    // Other names callers use for the helpers above.

    public static Polygon addPolygon(AMap map, List<LatLng> points) {
        return drawPolygon(map, points);
    }

    /**
     * Jumps without animation to the given zoom. Unlike the animate helpers it has no try/catch,
     * so map exceptions reach the caller.
     */
    public static void moveCamera(AMap map, LatLng latLng, float zoom) {
        if (map != null && latLng != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }

    public static void mapMoveCamera(AMap map, LatLng latLng, float zoom) {
        moveCamera(map, latLng, zoom);
    }

    /** Recentres on the point, keeping the zoom. */
    public static void moveCameraTo(AMap map, LatLng latLng) {
        // Animates rather than jumps, through animateToLatLngKeepZoom; moveCamera(map, latLng)
        // further down is the instant version.
        animateToLatLngKeepZoom(map, latLng);
    }

    public static void moveCameraTo(AMap map, LatLng latLng, AMap.CancelableCallback callback) {
        animateToLatLngWithCallback(map, latLng, callback);
    }

    public static void animateCameraTo(AMap map, LatLng latLng) {
        animateToLatLngKeepZoom(map, latLng);
    }

    public static void animateCameraTo(AMap map, LatLng latLng, AMap.CancelableCallback callback) {
        animateToLatLngWithCallback(map, latLng, callback);
    }

    public static void animateTo(AMap map, LatLng latLng, AMap.CancelableCallback callback) {
        animateToLatLngWithCallback(map, latLng, callback);
    }

    public static View createParkInfoWindow(Context context, LatLng center, LatLng mapCenter, View.OnClickListener listener) {
        return createMapPopView(context, center, mapCenter, listener);
    }

    /**
     * Without a callback this keeps the zoom, like the three-argument overload above, which also
     * reports completion.
     */
    public static void animateTo(AMap map, LatLng latLng) {
        animateToLatLngKeepZoom(map, latLng);
    }

    public static void animateCamera(AMap map, LatLng latLng) {
        animateToLatLngKeepZoom(map, latLng);
    }

    public static void moveTo(AMap map, LatLng latLng) {
        animateToLatLngKeepZoom(map, latLng);
    }

    /** Recentres at once, keeping the zoom. */
    public static void moveCamera(AMap map, LatLng latLng) {
        // Instant counterpart of animateToLatLngKeepZoom; the zoom stays and there is no
        // try/catch.
        if (map != null && latLng != null) {
            map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }

    public static void animateToCenter(AMap map, LatLng latLng, AMap.CancelableCallback callback) {
        animateToLatLngWithCallback(map, latLng, callback);
    }

    public static void animateToPosition(AMap map, LatLng latLng, AMap.CancelableCallback callback) {
        animateToLatLngWithCallback(map, latLng, callback);
    }

    public static void zoomToSpan(AMap map, List<LatLng> points, int padding) {
        zoomToPoints(map, points, padding);
    }

    /**
     * This Activity overload builds the navigation bubble. The Context overload further down
     * builds the distance bubble, and Java picks between them by parameter types, not by the kind
     * of context.
     */
    public static View createInfoWindow(Activity activity, String parkName, String detailAddress, String carImgUrl,
                                        View.OnClickListener listener) {
        return createNaviPopView(activity, parkName, detailAddress, carImgUrl, listener);
    }

    public static void animateToCenter(AMap map, LatLng latLng) {
        animateToLatLngKeepZoom(map, latLng);
    }

    public static void moveToCenter(AMap map, LatLng latLng) {
        animateToLatLngKeepZoom(map, latLng);
    }

    public static void centerOn(AMap map, LatLng latLng) {
        animateToLatLngKeepZoom(map, latLng);
    }

    public static void moveToPoint(AMap map, LatLng latLng) {
        animateToLatLngKeepZoom(map, latLng);
    }

    /** Back to a city's centre at city zoom. */
    public static void resetCamera(AMap map, LatLng latLng) {
        // Zoom level 12 comes from animateToLatLngZoom12.
        animateToLatLngZoom12(map, latLng);
    }

    public static void zoomToBounds(AMap map, List<LatLng> points, int padding) {
        zoomToPoints(map, points, padding);
    }

    public static void zoomToFit(AMap map, List<LatLng> points, int padding) {
        zoomToPoints(map, points, padding);
    }

    /**
     * Distance bubble from createMapPopView, like every build or create alias below that takes two
     * LatLngs.
     */
    public static View createInfoWindow(Context context, LatLng center, LatLng mapCenter, View.OnClickListener listener) {
        return createMapPopView(context, center, mapCenter, listener);
    }

    public static View createInfoWindowView(Context context, LatLng center, LatLng mapCenter, View.OnClickListener listener) {
        return createMapPopView(context, center, mapCenter, listener);
    }

    public static View createNavInfoWindow(Context context, LatLng center, LatLng mapCenter, View.OnClickListener listener) {
        return createMapPopView(context, center, mapCenter, listener);
    }

    public static View createNavigationInfoView(Context context, LatLng center, LatLng mapCenter, View.OnClickListener listener) {
        return createMapPopView(context, center, mapCenter, listener);
    }

    public static View createWalkInfoWindow(Context context, LatLng center, LatLng mapCenter, View.OnClickListener listener) {
        return createMapPopView(context, center, mapCenter, listener);
    }

    public static View buildInfoView(Context context, LatLng center, LatLng mapCenter, View.OnClickListener listener) {
        return createMapPopView(context, center, mapCenter, listener);
    }

    public static View buildInfoWindow(Context context, LatLng center, LatLng mapCenter, View.OnClickListener listener) {
        return createMapPopView(context, center, mapCenter, listener);
    }

    public static View buildNavigationInfoWindow(Context context, LatLng center, LatLng mapCenter, View.OnClickListener listener) {
        return createMapPopView(context, center, mapCenter, listener);
    }

    public static View buildParkInfoWindow(Context context, LatLng center, LatLng mapCenter, View.OnClickListener listener) {
        return createMapPopView(context, center, mapCenter, listener);
    }

    /**
     * This and the three aliases below all show the same messages, whether the code came from a
     * POI search or a route search.
     */
    public static void handlePoiError(Context context, int resultCode) {
        showSearchError(context, resultCode);
    }

    public static void showPoiError(Context context, int resultCode) {
        showSearchError(context, resultCode);
    }

    public static void showRouteError(Context context, int resultCode) {
        showSearchError(context, resultCode);
    }

    public static void showRouteSearchError(Context context, int resultCode) {
        showSearchError(context, resultCode);
    }

    /**
     * Returns null for a null location, like toMyLocation.
     */
    public static MyLocation convertLocation(Location location) {
        return toMyLocation(location);
    }
}
