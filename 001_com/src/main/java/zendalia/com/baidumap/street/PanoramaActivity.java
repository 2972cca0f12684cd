/*
 * Shows a street-level panorama at a point passed in as Intent extras (lat, lon, name,
 * resourcesId). The incoming GCJ02 coordinate is converted before loading, and an optional text
 * marker and an image marker are pinned on it. onCreate sets this up and registers a listener.
 * When the first panorama finishes loading, the listener reads the panorama's actual position from
 * the result JSON and turns the camera toward the requested point through calculateHeading. Load
 * errors become toasts posted through mainHandler, and the lifecycle callbacks forward pause,
 * resume and destroy to the PanoramaView.
 */
package zendalia.com.baidumap.street;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baidu.lbsapi.panoramaview.ImageMarker;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.lbsapi.panoramaview.TextMarker;
import com.baidu.lbsapi.tools.CoordinateConverter;
import com.baidu.lbsapi.tools.Point;

import zendalia.com.baidumap.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示全景街景的页面, 可通过PanoramaUtil来调用，或者自己构造Intent传输参数(lat、lon、name、resourcesId)。
 */
public class PanoramaActivity extends AppCompatActivity {
    private static final String LOG_TAG = "PanoramaActivity";
    private PanoramaView panoramaView;
    private Context context;
    private Point location;// 要展示的点位（由传入的GCJ02坐标转换而来）
    /**
     * Label for the text marker; when it is null or empty, no text marker is added.
     */
    private String markerText;
    /**
     * 是否第一次加载全景
     */
    private boolean firstLoad = true;
    /**
     * 提示信息处理的Handler
     */
    private Handler mainHandler = new Handler();
    /**
     * Position where the panorama actually loaded, converted from the Mercator X/Y of the first
     * load result; it is the start point of the heading calculation.
     */
    private Point targetPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panorama);
        context = this;
        try {
            panoramaView = (PanoramaView) findViewById(R.id.panorama);
            panoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionHigh);
            Intent intent = getIntent();
            if (intent != null) {
                // Missing extras fall back to these fixed coordinates rather than failing, so an
                // Intent without lat/lon still shows a panorama.
                double lat = intent.getDoubleExtra("lat", 30.657292);
                double lon = intent.getDoubleExtra("lon", 104.06603);
                markerText = intent.getStringExtra("name");
                // 0 means the caller gave no icon; it is resolved to drawable store_point below.
                int resourcesId = intent.getIntExtra("resourcesId", 0);
                com.baidu.lbsapi.tools.Point point
                        = new com.baidu.lbsapi.tools.Point(lon, lat);
                // The incoming coordinates are treated as GCJ02 and converted before use; the
                // result is shared with the load listener below.
                location = CoordinateConverter.converter(CoordinateConverter.COOR_TYPE.COOR_TYPE_GCJ02, point);
                panoramaView.setPanorama(location.x, location.y);
                if (!TextUtils.isEmpty(markerText)) {
                    TextMarker textMarker = new TextMarker();
                    textMarker.setBgColor(Color.TRANSPARENT);
                    textMarker.setText(markerText);
                    textMarker.setFontColor(Color.parseColor("#1974f9"));//字体颜色
                    textMarker.setFontSize(16);//字体大小
                    textMarker.setMarkerPosition(location);//点标的坐标位置
                    textMarker.setMarkerHeight(2);
                    //将以上属性设置给marker并将其加入全景图中
                    panoramaView.addMarker(textMarker);
                }
                // The lookup goes by name through reflection on the app's R class; if store_point
                // is also missing, onCreate returns here, so no image marker is added and the
                // listener below is never registered.
                if (resourcesId == 0) {
                    resourcesId = getResourceId(this, "drawable", "store_point");
                    if (resourcesId == 0) {
                        return;
                    }
                }
                // 图片标注物
                ImageMarker imageMarker = new ImageMarker();
                imageMarker.setMarkerPosition(location);
                imageMarker.setMarkerHeight(0f);//点标的高度位置
                imageMarker.setMarker(getResources().getDrawable(resourcesId));//将图片设置给Marker
                panoramaView.addMarker(imageMarker);
                panoramaView.setPanoramaViewListener(new PanoramaViewListener() {
                    @Override
                    public void onLoadPanoramaBegin() {

                    }

                    @Override
                    public void onLoadPanoramaEnd(String jsonStr) {
                        Log.e(LOG_TAG, "new point json = " + jsonStr);
                        Log.e(LOG_TAG, "mPanoView.getPanoramaHeading() = " + panoramaView.getPanoramaHeading());
                        // Only the first load turns the camera; later loads keep whatever heading
                        // the view currently has.
                        if (firstLoad) {
                            try {
                                JSONObject result = new JSONObject(jsonStr);
                                // optInt returns 0 when X or Y is absent, so such a result is
                                // converted from 0,0.
                                int currentX = result.optInt("X");
                                int currentY = result.optInt("Y");
                                targetPoint = CoordinateConverter.MCConverter2LL(currentX, currentY);
                                if (location != null && targetPoint != null) {
                                    // The loaded panorama position is the start and the requested
                                    // location the target, so the resulting heading points the
                                    // camera at the markers.
                                    float angle = calculateHeading(targetPoint.y, targetPoint.x, location.y, location.x);
                                    Log.e(LOG_TAG, "angle = " + angle);
                                    panoramaView.setPanoramaHeading(angle);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Cleared after the first callback whether or not parsing succeeded, so a
                        // failed parse is not retried on later loads.
                        firstLoad = false;
                    }

                    @Override
                    public void onLoadPanoramaError(String error) {
                        Log.i(LOG_TAG, "onLoadPanoramaError : " + error);
                        if (!TextUtils.isEmpty(error)) {
                            try {
                                // The error text is read as JSON with a code field; code 102 gets
                                // its own message, and any other code, or text that is not JSON,
                                // is shown as the raw error string.
                                int const102 = new JSONObject(error).optInt("code");
                                if (const102 == 102) {
                                    showToast("非常抱歉该地址不支持街景！");
                                    return;
                                }
                                showToast(error);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast(error);
                            }
                        } else {
                            showToast("加载全景失败!");
                        }
                    }

                    @Override
                    public void onDescriptionLoadEnd(String s) {

                    }

                    @Override
                    public void onMessage(String s, int i) {

                    }

                    @Override
                    public void onCustomMarkerClick(String s) {

                    }

                    @Override
                    public void onMoveStart() {

                    }

                    @Override
                    public void onMoveEnd() {

                    }

                    // Posting through mainHandler, which was created with the activity on the main
                    // thread, keeps Toast creation there whichever thread delivers the callback.
                    private void showToast(final String text) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                });
            } else {
                finish();
            }
        } catch (Exception e) {
            // Any setup failure is only logged; the activity stays open with whatever was set up
            // before the exception.
            e.printStackTrace();
        }

    }

    /**
     * Finds a resource id by type and name via reflection: it loads <package>.R, picks the nested
     * class whose name after '$' equals className (R$drawable for "drawable"), and reads the
     * static int field resourceName. It returns 0 when the class, type or field cannot be found or
     * read.
     */
    private int getResourceId(Context context, String className, String resourceName) {
        String packageName = context.getPackageName();
        Class<?> r = null;
        int id = 0;
        try {
            r = Class.forName(packageName + ".R");
            Class<?>[] classes = r.getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < classes.length; ++i) {
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null) id = desireClass.getField(resourceName).getInt(desireClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 计算全景图的展示方向
     *
     * @param curLat 当前点纬度
     * @param curLng 当前点经度
     * @param destLat 目标点纬度
     * @param destLng 目标点经度
     * @return 朝向角度
     */
    private float calculateHeading(double curLat, double curLng, double destLat, double destLng) {
        // Returns a compass-style heading in degrees, 0 toward increasing latitude and 90 toward
        // increasing longitude, computed from raw degree deltas without projection. Axis-aligned
        // deltas return 0, 90, 180 or 270 directly, which also keeps a zero deltaLng out of the
        // division below.
        Log.e(LOG_TAG, "calculateRotate current= " + curLat + "," + curLng + "  target = " + destLat + "," + destLng);
        double deltaLat = destLat - curLat;
        double deltaLng = destLng - curLng;
        if (deltaLng == 0 && deltaLat > 0) {
            return 0;
        }
        if (deltaLng == 0 && deltaLat < 0) {
            return 180;
        }
        if (deltaLat == 0 && deltaLng > 0) {
            return 90;
        }
        if (deltaLat == 0 && deltaLng < 0) {
            return 270;
        }
        // atan gives the angle from the longitude axis in -90..90, and the branch below rotates it
        // into 0..360 by side. For example, deltaLat 1 and deltaLng 1 give 45, then 90-45 = 45;
        // deltaLat 1 and deltaLng -1 give -45, then 270+45 = 315; deltaLat -1 and deltaLng 1 give
        // 90+45 = 135.
        double angle = Math.atan(deltaLat / deltaLng) * 180 / Math.PI;
        Log.e(LOG_TAG, "real angle = " + angle);
        if (deltaLng > 0) {
            angle = 90 - angle;
        } else {
            angle = 270 - angle;
        }
        return (float) angle;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Each lifecycle forward is wrapped so that a failure in the view is only logged and
            // does not stop the activity's own lifecycle.
            panoramaView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            panoramaView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The view is destroyed before super.onDestroy runs.
            panoramaView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void onClick(View view) {
        // Closes the page; the View argument is not used.
        finish();
    }
}
