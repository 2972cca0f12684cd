package ldy.com.baidu.utils;

import org.json.JSONException;
import org.json.JSONObject;

import ldy.com.baidu.model.RecognizeVsIdcardResult;
import zendalia.com.qhzc.auth.exception.FaceException;

/**
 * Parses the police check answer of the face SDK: a non-zero error_code becomes a FaceException,
 * otherwise log_id and result {score, risk_level, verify_status, idcard_image} are read.
 * Unreadable JSON is error 11000, as in FaceCollectResultParser.
 */
public class PoliceCheckResultParser implements Parser<RecognizeVsIdcardResult> {
    @Override
    public RecognizeVsIdcardResult parse(String jsonData) throws FaceException {
        try {
            JSONObject object = new JSONObject(jsonData);
            int errorCode = object.optInt("error_code");
            if (errorCode != 0) {
                throw new FaceException(errorCode, object.optString("error_msg"));
            }
            RecognizeVsIdcardResult result = new RecognizeVsIdcardResult();
            result.setLogId(object.optLong("log_id"));
            JSONObject body = object.optJSONObject("result");
            if (body != null) {
                result.setScore(body.optDouble("score"));
                result.setRiskLevel(body.optInt("risk_level"));
                result.setVerifyStatus(body.optInt("verify_status"));
                result.setIdcardImage(body.optString("idcard_image"));
            }
            return result;
        } catch (JSONException e) {
            throw new FaceException(11000, "Json parse error:" + jsonData, e);
        }
    }
}
