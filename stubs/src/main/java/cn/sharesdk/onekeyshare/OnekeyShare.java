/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare, not served by any registry): collects a
 * share's content, and show() shares it to the set platform through the ShareSDK stand-in,
 * after the customize callback has adjusted it, reporting to the set callback.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platformName;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    /** Clears nothing: a new share starts empty. */
    public void init() {
    }

    /** Sign-in is not done by this stand-in, so there is no single sign-on to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    /** The link that the title opens. */
    public void setTitleUrl(String titleUrl) {
        params.setUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    /** The site name, shown only by QZone. */
    public void setSite(String site) {
    }

    /** The site link, shown only by QZone. */
    public void setSiteUrl(String siteUrl) {
    }

    /**
     * The two link setters under their short names: the app passes the same link to both, so
     * which of setUrl and setSiteUrl each one is cannot be told from the calls.
     */
    public void c(String url) {
        setUrl(url);
    }

    public void g(String siteUrl) {
        setSiteUrl(siteUrl);
    }

    public void setPlatform(String platform) {
        platformName = platform;
    }

    public void setCallback(PlatformActionListener listener) {
        callback = listener;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customize) {
        customizeCallback = customize;
    }

    /** Shares to the set platform; an unknown platform name shares nothing. */
    public void show(Context context) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            return;
        }
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        platform.setPlatformActionListener(callback);
        platform.share(context, params);
    }
}
