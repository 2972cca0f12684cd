package zendalia.com.qhzc.auth.bean;

import java.io.Serializable;

/**
 * Session parameters of one WeBank face check, as the server hands them (queryTencentAuthParam).
 */
public class TencentAuthReq implements Serializable {
    private String faceId;
    private String agreementNo;
    private String openApiAppId;
    private String openApiAppVersion;
    private String openApiNonce;
    private String openApiUserId;
    private String openApiSign;
    private String keyLicence;
    private String compareSource;
    private int restCertifyCount;

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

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

    public String getKeyLicence() {
        return keyLicence;
    }

    public void setKeyLicence(String keyLicence) {
        this.keyLicence = keyLicence;
    }

    public String getCompareSource() {
        return compareSource;
    }

    public void setCompareSource(String compareSource) {
        this.compareSource = compareSource;
    }

    public int getRestCertifyCount() {
        return restCertifyCount;
    }

    public void setRestCertifyCount(int restCertifyCount) {
        this.restCertifyCount = restCertifyCount;
    }

    /** True when the server gave a source picture to compare the face with, instead of the ID card. */
    public boolean hasCompareSource() {
        return compareSource != null && compareSource.length() > 0;
    }
}
