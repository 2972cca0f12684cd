/*
 * The side passed at construction picks which set of labels is read. The result keeps the raw
 * answer text, the direction (-1 when absent) and words_result_num, and each label becomes a Word
 * holding only its text, or null when that label is absent. An answer that is not valid JSON
 * becomes OCRError 283505 with the raw text in its message.
 */
package com.baidu.ocr.ui.network;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.sdk.utils.Parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the ID card answer of the OCR service: error_code becomes an OCRError; otherwise the
 * fields under words_result, keyed by the labels printed on the side that was read (front: 姓名,
 * 性别, 民族, 出生, 住址, 公民身份号码; back: 签发机关, 签发日期, 失效日期).
 */
public class IDCardResultParser implements Parser<IDCardResult> {
    /**
     * Only the exact string "front" reads the front labels; any other value, null included, reads
     * the back labels.
     */
    private final String idCardSide;

    public IDCardResultParser(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    @Override
    public IDCardResult parse(String response) throws OCRError {
        try {
            JSONObject jsonRes = new JSONObject(response);
            if (jsonRes.has("error_code")) {
                // The presence of error_code alone decides failure; a missing error_msg becomes
                // the empty string through optString.
                throw new OCRError(jsonRes.optInt("error_code"), jsonRes.optString("error_msg"));
            }
            IDCardResult result = new IDCardResult();
            result.setJsonRes(response);
            result.setDirection(jsonRes.optInt("direction", -1));
            result.setWordsResultNumber(jsonRes.optInt("words_result_num"));
            // If words_result is absent or not an object, every name, number and date field of the
            // result stays unset.
            JSONObject words = jsonRes.optJSONObject("words_result");
            if (words != null) {
                if ("front".equals(idCardSide)) {
                    result.setName(map(words.optJSONObject("姓名")));
                    result.setGender(map(words.optJSONObject("性别")));
                    result.setEthnic(map(words.optJSONObject("民族")));
                    result.setBirthday(map(words.optJSONObject("出生")));
                    result.setAddress(map(words.optJSONObject("住址")));
                    result.setIdNumber(map(words.optJSONObject("公民身份号码")));
                } else {
                    result.setIssueAuthority(map(words.optJSONObject("签发机关")));
                    result.setSignDate(map(words.optJSONObject("签发日期")));
                    result.setExpiryDate(map(words.optJSONObject("失效日期")));
                }
            }
            return result;
        } catch (JSONException e) {
            // The JSON error is kept as the cause, and the whole response text goes into the
            // message.
            throw new OCRError(283505, "Server illegal response " + response, e);
        }
    }

    /**
     * Null in gives null out; otherwise the Word gets only its words text, which is "" when that
     * key is missing.
     */
    private Word map(JSONObject object) {
        Word word = null;
        if (object != null) {
            word = new Word();
            word.setWords(object.optString("words"));
        }
        return word;
    }
}
