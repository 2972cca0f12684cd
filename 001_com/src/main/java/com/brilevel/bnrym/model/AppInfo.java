package com.brilevel.bnrym.model;

/**
 * A partner app on the wall: its name, code, icon path on the portal, download link and Android
 * package name.
 */
public class AppInfo {

    private String name;
    private String code;
    private String imageUrl;
    private String appUrl;
    private String androidCode;

    public AppInfo(String androidCode, String imageUrl, String appUrl) {
        this.androidCode = androidCode;
        this.imageUrl = imageUrl;
        this.appUrl = appUrl;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getAndroidCode() {
        return androidCode;
    }
}
