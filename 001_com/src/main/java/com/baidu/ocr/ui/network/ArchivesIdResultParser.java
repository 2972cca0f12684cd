/*
 * Turns a recognition response into one string: the "word" value of the first element of data.ret.
 * A non-zero error_code becomes an OCRError with the server's code and message. Text that is not
 * valid JSON becomes OCRError 283505, which carries the raw response.
 */
package com.baidu.ocr.ui.network;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.utils.LogUtil;
import com.baidu.ocr.sdk.utils.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchivesIdResultParser implements Parser<String> {
    @Override
    public String parse(String response) throws OCRError {
        LogUtil.e("ArchivesIdResultParser", "驾驶证副页："+response);
        String backDrivingLicenseNumber = "";
        try {
            JSONObject jsonRes = new JSONObject(response);
            // A missing error_code defaults to 0, so a response without it counts as a success.
            int errorCode = jsonRes.optInt("error_code", 0);
            if (errorCode != 0) {
                throw new OCRError(jsonRes.optInt("error_code"), jsonRes.optString("error_msg"));
            }
            JSONObject jsonObject = jsonRes.optJSONObject("data");
            if(jsonObject == null) {
                return "";
            }
            JSONArray array = jsonObject.optJSONArray("ret");
            // An absent or empty ret array leaves the result as the empty string.
            if (array != null && array.length() > 0) {
                JSONObject object = array.optJSONObject(0);
                if (object == null) {
                    return "";
                }
                backDrivingLicenseNumber = object.optString("word", "");
            }
        } catch (JSONException e) {
            throw new OCRError(283505, "Server illegal response " + response, e);
        }

        return backDrivingLicenseNumber;
    }
}
