package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.sdk.model.Word;

import java.util.Map;
import java.util.UUID;

import stubs.ocr.CardStore;

/**
 * Stand-in for the Baidu OCR SDK entry (cloud card OCR). The access token is made locally, as no
 * sign-in service can be had; recognition reads the picture's fields from ocrstub/cards.json
 * (stubs.ocr.CardStore) and answers on the main thread. A picture the data file does not know, or
 * a card of another kind or side, fails with code 216633.
 */
public class OCR {
    private static final OCR INSTANCE = new OCR();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String accessToken;

    public static OCR getInstance() {
        return INSTANCE;
    }

    public static OCR getInstance(Context context) {
        return INSTANCE;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        if (accessToken == null) {
            accessToken = "local-" + UUID.randomUUID();
        }
        // The listener is called at once on the calling thread, before this method returns,
        // whereas the SDK gets its token over the network and answers later; the recognize methods
        // below post their answers to the main thread instead.
        listener.onResult(new AccessToken(accessToken));
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        Map<String, String> card = read(params, params.getIdCardSide());
        if (card == null) {
            fail(listener);
            return;
        }
        IDCardResult result = new IDCardResult();
        if ("front".equals(params.getIdCardSide())) {
            result.setName(word(card.get("name")));
            result.setGender(word(card.get("sex")));
            result.setEthnic(word(card.get("nation")));
            result.setBirthday(word(card.get("birth")));
            result.setAddress(word(card.get("address")));
            result.setIdNumber(word(card.get("cardNum")));
            // The count is fixed here, 6 for a front and 3 for a back, even when some of the
            // fields are null, while the SDK takes it from the cloud's answer.
            result.setWordsResultNumber(6);
        } else {
            String validDate = card.get("validDate");
            int dash = validDate == null ? -1 : validDate.indexOf('-');
            result.setIssueAuthority(word(card.get("office")));
            result.setSignDate(word(dash < 0 ? validDate : validDate.substring(0, dash)));
            result.setExpiryDate(word(dash < 0 ? null : validDate.substring(dash + 1)));
            result.setWordsResultNumber(3);
        }
        handler.post(() -> listener.onResult(result));
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        Map<String, String> card = read(params, "bank");
        if (card == null) {
            fail(listener);
            return;
        }
        BankCardResult result = new BankCardResult(card.get("bankCardNumber"));
        handler.post(() -> listener.onResult(result));
    }

    public void recognizeDrivingLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        try {
            String json = com.baidu.ocr.sdk.utils.HttpUtil.answer("/ocr/v1/driving_license", params);
            OcrResponseResult result = new OcrResponseResult();
            result.setJsonRes(json);
            handler.post(() -> listener.onResult(result));
        } catch (Exception e) {
            fail(listener);
        }
    }

    private static Map<String, String> read(OcrRequestParams params, String side) {
        if (params == null || params.getImageFile() == null || !params.getImageFile().isFile()) {
            return null;
        }
        Map<String, String> card = CardStore.recognize(params.getImageFile());
        return card != null && side != null && side.equals(card.get("side")) ? card : null;
    }

    private <T> void fail(OnResultListener<T> listener) {
        handler.post(() -> listener.onError(new OCRError(216633, "识别失败")));
    }

    private static Word word(String text) {
        if (text == null) {
            return null;
        }
        Word word = new Word();
        word.setWords(text);
        return word;
    }
}
