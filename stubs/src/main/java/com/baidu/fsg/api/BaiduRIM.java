package com.baidu.fsg.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Baidu's RIM face liveness SDK (its own camera screen and cloud check). The liveness
 * result is the Java system property app.liveness: "fail" answers -302 (liveness failed) with a
 * callback key, anything else answers 0 with a callback key, a face id and a small face picture as
 * Base64. Before initRIM every call answers -1 (not initialised).
 */
public class BaiduRIM {
    private static final BaiduRIM INSTANCE = new BaiduRIM();
    private boolean initialised;

    public static BaiduRIM getInstance() {
        return INSTANCE;
    }

    public void initRIM(Context context, Map<String, Object> params) {
        initialised = context != null && params != null && params.get("rimid") != null;
    }

    public void accessRimService(Context context, Map<String, Object> params, RimServiceCallback callback) {
        Map<String, Object> result = new HashMap<>();
        if (!initialised) {
            result.put("retMsg", "RIM未初始化");
            callback.onResult(-1, result);
            return;
        }
        try {
            JSONObject body = new JSONObject().put("callbackkey", "rim-" + UUID.randomUUID());
            if ("fail".equals(System.getProperty("app.liveness"))) {
                result.put("retMsg", "活体检测失败");
                result.put("result", body.toString());
                callback.onResult(-302, result);
                return;
            }
            Bitmap face = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            face.eraseColor(Color.rgb(230, 190, 160));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
            body.put("faceid", UUID.randomUUID().toString())
                    .put("faceimage", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP))
                    .put("isfake", "0");
            result.put("result", body.toString());
            callback.onResult(0, result);
        } catch (JSONException e) {
            result.put("retMsg", e.getMessage());
            callback.onResult(-1, result);
        }
    }
}
