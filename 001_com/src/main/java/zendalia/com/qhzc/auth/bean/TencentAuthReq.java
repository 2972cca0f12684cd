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

    public String getAgreementNo() {
        return agreementNo;
    }

    public String getOpenApiAppId() {
        return openApiAppId;
    }

    public String getOpenApiAppVersion() {
        return openApiAppVersion;
    }

    public String getOpenApiNonce() {
        return openApiNonce;
    }

    public String getOpenApiUserId() {
        return openApiUserId;
    }

    public String getOpenApiSign() {
        return openApiSign;
    }

    public String getKeyLicence() {
        return keyLicence;
    }

    public int getRestCertifyCount() {
        return restCertifyCount;
    }

    /** True when the server gave a source picture to compare the face with, instead of the ID card. */
    public boolean hasCompareSource() {
        return compareSource != null && compareSource.length() > 0;
    }
}
