/*
 * Unlike the SDK client, which sends the request from a worker thread, post builds the answer at
 * once on the calling thread, so the card lookup runs there, and only the parsing and the listener
 * call wait for the main thread's handler.
 */
package com.baidu.ocr.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.OcrRequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;

import stubs.ocr.CardStore;

/**
 * Stand-in for the Baidu OCR SDK's HTTP client and the cloud OCR service behind it: instead of
 * posting the picture, the card is looked up in ocrstub/cards.json (stubs.ocr.CardStore) and the
 * answer is written in the service's JSON form for the URL's endpoint (ID card, driving licence,
 * licence page 2 template), then handed to the caller's parser on the main thread. An unknown
 * picture, or a card of another kind than the endpoint reads, answers error_code 216633.
 */
public class HttpUtil {
    private static final HttpUtil INSTANCE = new HttpUtil();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static HttpUtil getInstance() {
        return INSTANCE;
    }

    public <T> void post(String url, OcrRequestParams params, Parser<T> parser, OnResultListener<T> listener) {
        String json;
        try {
            json = answer(url, params);
        } catch (JSONException e) {
            json = "{\"error_code\":216630,\"error_msg\":\"recognize error\"}";
        }
        final String response = json;
        handler.post(() -> {
            try {
                T result = parser.parse(response);
                if (listener != null) {
                    listener.onResult(result);
                }
            } catch (OCRError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    public static String answer(String url, OcrRequestParams params) throws JSONException {
        File picture = params == null ? null : params.getImageFile();
        Map<String, String> card = picture == null ? null : CardStore.recognize(picture);
        String side = url.contains("/ocr/v1/idcard") && params instanceof IDCardParams ? ((IDCardParams) params).getIdCardSide()
                : url.contains("/ocr/v1/driving_license") ? "driver"
                : url.contains("/iocr/recognise") ? "driverBack" : null;
        if (card == null || side == null || !side.equals(card.get("side"))) {
            return "{\"error_code\":216633,\"error_msg\":\"recognize card error\"}";
        }
        JSONObject words = new JSONObject();
        switch (side) {
            case "front":
                put(words, "姓名", card.get("name"));
                put(words, "性别", card.get("sex"));
                put(words, "民族", card.get("nation"));
                put(words, "出生", card.get("birth"));
                put(words, "住址", card.get("address"));
                put(words, "公民身份号码", card.get("cardNum"));
                break;
            case "back":
                String validDate = card.get("validDate");
                int dash = validDate == null ? -1 : validDate.indexOf('-');
                put(words, "签发机关", card.get("office"));
                put(words, "签发日期", dash < 0 ? validDate : validDate.substring(0, dash));
                put(words, "失效日期", dash < 0 ? null : validDate.substring(dash + 1));
                break;
            case "driver":
                put(words, "证号", card.get("licenseNo"));
                put(words, "姓名", card.get("name"));
                put(words, "性别", card.get("sex"));
                put(words, "国籍", card.get("nationality"));
                put(words, "住址", card.get("address"));
                put(words, "出生日期", compact(card.get("birth")));
                put(words, "初次领证日期", compact(card.get("fetchDate")));
                put(words, "准驾车型", card.get("driveClass"));
                put(words, "有效起始日期", compact(card.get("validDateFrom")));
                put(words, "有效期限", compact(card.get("validDateTo")));
                break;
            default:
                JSONObject data = new JSONObject();
                data.put("ret", new JSONArray().put(new JSONObject().put("word_name", "档案编号").put("word", card.get("archivesId"))));
                return new JSONObject().put("error_code", 0).put("data", data).toString();
        }
        // The service assigns log_id per request; here it is the absolute value of the card map's
        // hash code, so the same card answers with the same log_id every time.
        return new JSONObject().put("log_id", Math.abs((long) card.hashCode())).put("direction", 0)
                .put("words_result_num", words.length()).put("words_result", words).toString();
    }

    private static void put(JSONObject words, String label, String value) throws JSONException {
        if (value != null) {
            words.put(label, new JSONObject().put("words", value));
        }
    }

    private static String compact(String date) {
        return date == null ? null : date.replace("-", "");
    }
}
