/*
 * Holds the six session values of one card OCR as the server gives them, each with a plain getter
 * and setter. Nothing here derives or checks a value: the nonce, user id and sign are kept exactly
 * as set, and any never set stays null. Being Serializable, a whole session can be put into an
 * Intent extra or Bundle in one piece.
 */
package zendalia.com.qhzc.auth.bean;

import java.io.Serializable;

/**
 * Session parameters of one WeBank card OCR, as the server hands them (queryTencentOcrParam).
 */
public class TencentOcrReq implements Serializable {
    private String agreementNo;
    private String openApiAppId;
    private String openApiAppVersion;
    private String openApiNonce;
    private String openApiUserId;
    private String openApiSign;

    public String getAgreementNo() {
        return agreementNo;
    }

    public void setAgreementNo(String agreementNo) {
        this.agreementNo = agreementNo;
    }

    public String getOpenApiAppId() {
        return openApiAppId;
    }

    public void setOpenApiAppId(String openApiAppId) {
        this.openApiAppId = openApiAppId;
    }

    public String getOpenApiAppVersion() {
        return openApiAppVersion;
    }

    public void setOpenApiAppVersion(String openApiAppVersion) {
        this.openApiAppVersion = openApiAppVersion;
    }

    public String getOpenApiNonce() {
        return openApiNonce;
    }

    public void setOpenApiNonce(String openApiNonce) {
        this.openApiNonce = openApiNonce;
    }

    public String getOpenApiUserId() {
        return openApiUserId;
    }

    public void setOpenApiUserId(String openApiUserId) {
        this.openApiUserId = openApiUserId;
    }

    public String getOpenApiSign() {
        return openApiSign;
    }

    public void setOpenApiSign(String openApiSign) {
        this.openApiSign = openApiSign;
    }
}
