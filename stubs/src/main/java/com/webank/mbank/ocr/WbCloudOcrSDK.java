package com.webank.mbank.ocr;

import android.content.Context;
import android.os.Bundle;

import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.mbank.ocr.net.ResultOfDriverLicense;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import stubs.ocr.CardStore;
import stubs.ocr.PickPictureActivity;

/**
 * Stand-in for WeBank's WbCloudOcrSDK (card OCR with its own camera screen). Login checks that the
 * session parameters the app fetched are there; the scan lets the user pick a card picture
 * (stubs.ocr.PickPictureActivity) and reads its fields from ocrstub/cards.json. Result codes:
 * "0" recognised, "-1" nothing picked, "-2" picture not recognised, "-3" wrong side.
 */
public class WbCloudOcrSDK {
    public enum WBOCRTYPEMODE {
        WBOCRSDKTypeFrontSide, WBOCRSDKTypeBackSide, WBOCRSDKTypeDriverLicenseSide
    }

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String resultCode, String resultMessage);
    }

    public interface IDCardScanResultListener {
        void onFinish(String resultCode, String resultMessage);
    }

    public static class InputData implements Serializable {
        final String orderNo;
        final String openApiAppId;
        final String openApiAppVersion;
        final String openApiNonce;
        final String openApiUserId;
        final String openApiSign;

        public InputData(String orderNo, String openApiAppId, String openApiAppVersion, String openApiNonce, String openApiUserId, String openApiSign) {
            this.orderNo = orderNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
        }
    }

    private static final WbCloudOcrSDK INSTANCE = new WbCloudOcrSDK();
    private InputData inputData;
    private EXIDCardResult resultReturn = new EXIDCardResult();
    private ResultOfDriverLicense driverLicenseResult = new ResultOfDriverLicense();

    public static WbCloudOcrSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike WeBank's SDK, which logs in over the network, this stub only checks that the bundle's
     * InputData has a non-empty app id, nonce and sign, and calls the listener at once.
     */
    public void init(Context context, Bundle bundle, OcrLoginListener listener) {
        InputData data = bundle == null ? null : (InputData) bundle.getSerializable("inputData");
        if (data == null || isEmpty(data.openApiAppId) || isEmpty(data.openApiNonce) || isEmpty(data.openApiSign)) {
            listener.onLoginFailed("-10", "传入参数有误");
            return;
        }
        inputData = data;
        listener.onLoginSuccess();
    }

    public void startActivityForOcr(Context context, IDCardScanResultListener listener, WBOCRTYPEMODE type) {
        if (inputData == null) {
            listener.onFinish("-10", "未登录");
            return;
        }
        PickPictureActivity.pick(context, picture -> {
            if (picture == null) {
                listener.onFinish("-1", "用户取消");
                return;
            }
            Map<String, String> card = CardStore.recognize(picture);
            String side = type == WBOCRTYPEMODE.WBOCRSDKTypeFrontSide ? "front"
                    : type == WBOCRTYPEMODE.WBOCRSDKTypeBackSide ? "back" : "driver";
            if (card == null) {
                listener.onFinish("-2", "识别失败");
            } else if (!side.equals(card.get("side"))) {
                listener.onFinish("-3", "证件类型不符");
            } else {
                fill(card, picture, type);
                listener.onFinish("0", "识别成功");
            }
        });
    }

    private void fill(Map<String, String> card, File picture, WBOCRTYPEMODE type) {
        if (type == WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide) {
            ResultOfDriverLicense r = new ResultOfDriverLicense();
            r.ocrId = inputData.orderNo;
            r.licenseNo = card.get("licenseNo");
            r.name = card.get("name");
            r.sex = card.get("sex");
            r.nationality = card.get("nationality");
            r.address = card.get("address");
            r.birth = card.get("birth");
            r.fetchDate = card.get("fetchDate");
            r.driveClass = card.get("driveClass");
            r.validDateFrom = card.get("validDateFrom");
            r.validDateTo = card.get("validDateTo");
            r.imageSrc = picture.getAbsolutePath();
            driverLicenseResult = r;
            return;
        }
        EXIDCardResult r = resultReturn;
        r.ocrId = inputData.orderNo;
        if (type == WBOCRTYPEMODE.WBOCRSDKTypeFrontSide) {
            r.name = card.get("name");
            r.sex = card.get("sex");
            r.nation = card.get("nation");
            r.birth = card.get("birth");
            r.address = card.get("address");
            r.cardNum = card.get("cardNum");
            r.frontMultiWarning = card.containsKey("warning") ? card.get("warning") : "00000000";
            r.frontFullImageSrc = picture.getAbsolutePath();
        } else {
            r.office = card.get("office");
            r.validDate = card.get("validDate");
            r.backFullImageSrc = picture.getAbsolutePath();
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public EXIDCardResult getResultReturn() {
        return resultReturn;
    }

    public ResultOfDriverLicense getDriverLicenseResult() {
        return driverLicenseResult;
    }
}
