/*
 * Stand-in for ShareSDK's OnekeyShare (onekeyshare, not served): the share launcher under the
 * short names that some of the app's files use. Which text setter each letter stands for cannot
 * be told from the calls; b, d, e, f are the title, text, title link and image, c and g links.
 */
package onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

public class b extends ShareLauncher {

    public void d() {
        disableSSOWhenAuthorize();
    }

    public void b(String title) {
        setTitle(title);
    }

    public void c(String url) {
        setUrl(url);
    }

    public void d(String text) {
        setText(text);
    }

    public void e(String titleUrl) {
        setTitleUrl(titleUrl);
    }

    public void f(String imageUrl) {
        setImageUrl(imageUrl);
    }

    public void g(String siteUrl) {
        setSiteUrl(siteUrl);
    }

    public void n(String platform) {
        setPlatform(platform);
    }

    public void a(PlatformActionListener listener) {
        setCallback(listener);
    }

    public void a(e customize) {
        setCustomizeCallback(customize);
    }

    public void a(Context context) {
        show(context);
    }
}
