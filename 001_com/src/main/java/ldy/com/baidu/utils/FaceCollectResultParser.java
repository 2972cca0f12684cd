/*
 * Parses a face-collection JSON response into a FaceCollectResult. It raises FaceException when
 * error_code is nonzero, or with code 11000 and the raw text when the JSON is malformed.
 */
package ldy.com.baidu.utils;

import android.util.Log;

import zendalia.com.qhzc.auth.exception.FaceException;
import ldy.com.baidu.model.FaceCollectResult;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceCollectResultParser implements Parser<FaceCollectResult> {

    @Override
    public FaceCollectResult parse(String jsonData) throws FaceException {

        Log.i("FaceCollectResultParser", "FaceCollectResult->" + jsonData);
        JSONObject object;
        FaceException faceException;
        FaceCollectResult authResult = new FaceCollectResult();

        try {
            object = new JSONObject(jsonData);
            if (object.has("error_code")) {
                faceException = new FaceException(object.optInt("error_code"), object.optString("error_msg"));
                // An error_code of 0 counts as success and parsing continues. This throw is a
                // FaceException, so the JSONException handler below does not catch it.
                if (faceException.getErrorCode() != 0) {
                    throw faceException;
                }
            }
            // optString returns an empty string when data or app is absent, so missing fields do
            // not fail the parse.
            authResult.setData(object.optString("data"));
            authResult.setApp(object.optString("app"));
        } catch (JSONException e) {
            e.printStackTrace();
            // 11000: JSON 解析错误
            throw new FaceException(11000, "Json parse error:" + jsonData, e);
        }

        return authResult;
    }
}
