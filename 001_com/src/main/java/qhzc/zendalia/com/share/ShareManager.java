/*
 * Copies share content from a ShareConfig into fields, then either shows the platform menu dialog
 * or shares straight to a named platform. A menu tap turns the enum entry into its platform name
 * and follows the same route as a direct share. WeChat friends with a mini-program path goes to
 * WeChatHelper. Every other case builds a OnekeyShare that calls back into this object for
 * per-platform adjustments and for results. Results are posted to the main looper, then go to the
 * latest supplied listener or, without one, to a toast.
 */
package qhzc.zendalia.com.share;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zendalia.qhzc.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import app.util.WeChatHelper;
import app.util.FileUtils;

/**
 * Starts shares through OnekeyShare, adjusts parameters per platform in onShare, and relays the
 * result callbacks. The context is held weakly, and every entry point returns quietly once it has
 * been cleared.
 */
public class ShareManager implements PlatformActionListener, ShareContentCustomizeCallback {
    /**
     * Result callbacks are posted here, so listeners and toasts run on the main thread whatever
     * thread reports them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so one saved picture path is shared by every instance and kept across shares. It is
     * filled only when a share has neither an image URL nor an image path.
     */
    private static String cachedSharePicPath;
    /**
     * getContext returns null once the context is cleared; the entry points and onShare check for
     * that and stop.
     */
    private final WeakReference<Context> contextRef;

    private String title;
    private String titleUrl;
    private String text;
    private String shareText;
    private String imageUrl;
    private String imagePath;
    private int imageResId;

    private String miniProgramUserName;
    private String miniProgramId;
    private String miniProgramWebUrl;
    private String miniProgramPath;
    private String miniProgramType;
    private String url;

    private ShareConfig config;
    /**
     * All three result callbacks read this field. Each showCustomShareMenu and
     * shareToPlatformWithListener call overwrites it, so results go to the caller of the latest
     * share, and null means a toast instead.
     */
    private PlatformActionListener listener;

    public ShareManager(Context context) {
        this(context, null);
    }

    /**
     * Values are copied into fields here, so values the config reports later are not seen until
     * setConfig runs again.
     */
    public ShareManager(Context context, ShareConfig config) {
        this.contextRef = new WeakReference<>(context);
        this.config = config;
        loadConfig();
    }

    private Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    public void setConfig(ShareConfig config) {
        this.config = config;
        loadConfig();
    }

    /**
     * A null config clears every field, with imageResId set to 0, so setConfig(null) drops all
     * content left from a previous config.
     */
    private void loadConfig() {
        if (config == null) {
            title = null;
            titleUrl = null;
            text = null;
            shareText = null;
            imageUrl = null;
            imagePath = null;
            imageResId = 0;
            miniProgramUserName = null;
            miniProgramId = null;
            miniProgramWebUrl = null;
            miniProgramPath = null;
            miniProgramType = null;
            url = null;
        } else {
            title = config.getTitle();
            titleUrl = config.getTitleUrl();
            text = config.getText();
            shareText = config.getShareText();
            imageUrl = config.getImageUrl();
            imagePath = config.getImagePath();
            imageResId = config.getImageResId();

            url = config.getUrl();
            miniProgramPath = config.getMiniProgramPath();
            miniProgramUserName = config.getMiniProgramUserName();
            miniProgramId = config.getMiniProgramId();
            miniProgramType = config.getMiniProgramType();
            miniProgramWebUrl = config.getMiniProgramWebUrl();
        }
    }

    public CustomSharePlatformDialog showShareMenu() {
        return showShareMenuWithListener(null);
    }

    public CustomSharePlatformDialog showShareMenuWithListener(PlatformActionListener listener) {
        return showCustomShareMenu(new ArrayList<>(), listener);
    }

    public CustomSharePlatformDialog showCustomShareMenu(List<ShareConstant.ShowShareMenu> menus, PlatformActionListener listener) {
        this.listener = listener;
        Context context = getContext();
        // The listener is stored before this check, so it stays set even when null is returned
        // because the context is gone.
        if (context == null) return null;

        try {
            if (menus == null) {
                menus = new ArrayList<>();
            }
            // An empty list, including one the caller passed in, is filled in place with all five
            // platforms in enum order.
            if (menus.size() == 0) {
                menus.add(ShareConstant.ShowShareMenu.WX);
                menus.add(ShareConstant.ShowShareMenu.WX_ZONE);
                menus.add(ShareConstant.ShowShareMenu.QQ);
                menus.add(ShareConstant.ShowShareMenu.QQ_ZONE);
                menus.add(ShareConstant.ShowShareMenu.SMS);
            }
            // Copied into an effectively final local because menus may be reassigned above and the
            // lambda must capture it.
            List<ShareConstant.ShowShareMenu> finalMenus = menus;
            return new CustomSharePlatformDialog.Builder(context)
                    .setMenus(menus)
                    .setListener((v1, position) -> {
                        onMenuItemClick(finalMenus, listener, v1, position);
                    })
                    .show();
        } catch (Exception e) {
            // Any failure while filling the list or building or showing the dialog ends in this
            // toast and a null return.
            ToastUtils.toast(context, "发起分享失败");
        }
        return null;
    }

    /**
     * position indexes the same list the adapter displays, so it picks the tapped entry. Passing
     * the listener again stores the same value in the field.
     */
    private void onMenuItemClick(List<ShareConstant.ShowShareMenu> menus, PlatformActionListener listener, View v1, int position) {
        ShareConstant.ShowShareMenu menu = menus.get(position);
        shareToPlatformWithListener(menu.getPlatform(), listener);
    }

    public void shareToPlatform(String platform) {
        shareToPlatformWithListener(platform, null);
    }

    public void shareToPlatformWithListener(String platform, PlatformActionListener listener) {
        this.listener = listener;
        Context context = getContext();
        if (context == null) return;
        try {
            // WeChat friends with a mini-program path goes to WeChatHelper instead. This path
            // never registers this object with OnekeyShare, so onShare does not run for it.
            // WechatMoments never takes this path.
            if (Wechat.NAME.equalsIgnoreCase(platform) && !TextUtils.isEmpty(miniProgramPath)) {
                WeChatHelper.shareMiniProgram(context, miniProgramUserName, miniProgramWebUrl, miniProgramId, miniProgramPath, miniProgramType, url);
            } else {
                // init runs before any setter. Each value is passed only when non-empty, so values
                // missing from the config leave those setters uncalled.
                OnekeyShare sdkParams = new OnekeyShare();
                sdkParams.init();
                if (!TextUtils.isEmpty(titleUrl)) {
                    sdkParams.setTitleUrl(titleUrl);
                }
                if (!TextUtils.isEmpty(imagePath)) {
                    sdkParams.setImagePath(imagePath);
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    sdkParams.setImageUrl(imageUrl);
                }
                if (!TextUtils.isEmpty(text)) {
                    sdkParams.setText(text);
                }
                if (!TextUtils.isEmpty(title)) {
                    sdkParams.setTitle(title);
                    // The title also serves as the site name.
                    sdkParams.setSite(title);
                    if (TextUtils.isEmpty(imageUrl)) {
                        //没有图片地址时用标题代替
                        sdkParams.setImageUrl(title);
                    }
                }
                // With this object registered, OnekeyShare calls onShare to adjust parameters for
                // the chosen platform and calls the three result methods when the share ends.
                sdkParams.setShareContentCustomizeCallback(this);
                sdkParams.setCallback(this);
                sdkParams.setPlatform(platform);
                sdkParams.show(context);
            }
        } catch (Exception e) {
            // If the platform name resolves and a listener was given, the exception goes to the
            // listener's onError; otherwise the user sees a toast.
            Platform pf = ShareSDK.getPlatform(platform);
            if (pf != null && listener != null) {
                listener.onError(pf, -11111, e);
            } else {
                ToastUtils.toast(context, "发起分享失败");
            }
        }
    }

    /**
     * OnekeyShare calls this for the chosen platform before sending. Each branch matches one
     * platform name, edits shareParams and sets the label for the statistics event recorded at the
     * end.
     */
    @Override
    public void onShare(Platform platform, Platform.ShareParams shareParams) {
        Context context = getContext();
        if (context == null) return;

        HashMap<String, String> map = new HashMap<>(1);
        if (Wechat.NAME.equals(platform.getName())) {
            try {
                if (!TextUtils.isEmpty(imageUrl)) {
                    if (imageUrl.startsWith("https://")) {
                        shareParams.setImageUrl(imageUrl.replaceFirst("https://", "http://"));
                    }
                }
            } catch (Exception e) {
            }

            // With no image at all, the bundled asset is copied once and reused while the file
            // still exists. If copying fails, imageResId is decoded as the fallback, and 0 leaves
            // the share without an image.
            if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imagePath)) {
                if (!isLocalFile(cachedSharePicPath)) {
                    cachedSharePicPath = saveSharePicture(context);
                }
                if (!TextUtils.isEmpty(cachedSharePicPath)) {
                    shareParams.setImagePath(cachedSharePicPath);
                } else if (imageResId != 0) {
                    shareParams.setImageData(BitmapFactory.decodeResource(context.getResources(), imageResId));
                }
            }
            map.put("share", "微信");
        }
        // Same rules as the WeChat friends branch, applied to moments.
        if (WechatMoments.NAME.equals(platform.getName())) {
            try {
                if (!TextUtils.isEmpty(imageUrl)) {
                    if (imageUrl.startsWith("https://")) {
                        shareParams.setImageUrl(imageUrl.replaceFirst("https://", "http://"));
                    }
                }
            } catch (Exception e) {
            }

            if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imagePath)) {
                if (!isLocalFile(cachedSharePicPath)) {
                    cachedSharePicPath = saveSharePicture(context);
                }
                if (!TextUtils.isEmpty(cachedSharePicPath)) {
                    shareParams.setImagePath(cachedSharePicPath);

                } else if (imageResId != 0) {
                    shareParams.setImageData(BitmapFactory.decodeResource(context.getResources(), imageResId));
                }
            }
            map.put("share", "微信朋友圈");
        }
        if (QQ.NAME.equals(platform.getName())) {
            if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imagePath)) {
                // Unlike the WeChat branches, a non-empty cached path is reused without the
                // isLocalFile check, and the path is set even when saving returned null.
                if (TextUtils.isEmpty(cachedSharePicPath)) {
                    cachedSharePicPath = saveSharePicture(context);
                }
                shareParams.setImagePath(cachedSharePicPath);
            }
            map.put("share", "QQ");
        }
        if (QZone.NAME.equals(platform.getName())) {
            if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imagePath)) {
                if (TextUtils.isEmpty(cachedSharePicPath)) {
                    cachedSharePicPath = saveSharePicture(context);
                }
                shareParams.setImagePath(cachedSharePicPath);
            }
            map.put("share", "QQ空间");
        }
        if (ShortMessage.NAME.equals(platform.getName())) {
            // The body is shareText, or text when shareText is empty, then a full-width comma and
            // the title. With text "Hi" and no title this gives "Hi，".
            if (TextUtils.isEmpty(shareText)) {
                shareParams.setText((text == null ? "" : text) + "，" + (title == null ? "" : title));
            } else {
                shareParams.setText(shareText + "，" + (title == null ? "" : title));
            }
            // All three image inputs are cleared, so images from the setters or from the config
            // are not sent with the message.
            shareParams.setImageUrl(null);
            shareParams.setImagePath(null);
            shareParams.setImageData(null);
            map.put("share", "短信sms");
        }
        // Recorded for every platform; the map holds one share entry, or none for a platform
        // without a branch.
        Statistics.INSTANCE.fsRedPacketEvent(context, "FS_RED_PACKET_3_SHARE", map);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The listener is looked up when the posted runnable runs, so a listener set after the
        // share started receives the result.
        mainHandler.post(() -> notifyComplete(platform, i, hashMap));
    }

    private void notifyComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (listener != null) {
            listener.onComplete(platform, i, hashMap);
        } else {
            ToastUtils.toast(getContext(), platform.getName() + "分享成功");
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        mainHandler.post(() -> notifyError(platform, i, throwable));
    }

    private void notifyError(Platform platform, int i, Throwable throwable) {
        if (listener != null) {
            listener.onError(platform, i, throwable);
        } else {
            ToastUtils.toast(getContext(), platform.getName() + "分享失败");
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        mainHandler.post(() -> notifyCancel(platform, i));
    }

    private void notifyCancel(Platform platform, int i) {
        if (listener != null) {
            listener.onCancel(platform, i);
        } else {
            ToastUtils.toast(getContext(), platform.getName() + "分享取消");
        }
    }

    /**
     * True only for a non-empty path naming an existing regular file; any exception from the check
     * also gives false.
     */
    private static boolean isLocalFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        try {
            File file = new File(path);
            return file.isFile() && file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the bundled asset through FileUtils.writeToFile into the app's files directory under
     * a fixed name. Returns the absolute path, or null on an IOException such as a missing asset.
     */
    private static String saveSharePicture(Context context) {
        try {
            String internal = context.getFilesDir().getAbsolutePath();
            InputStream open = context.getAssets().open("qh_share_pic.png");
            File file = new File(internal, "share_pic_v3.png");
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileUtils.writeToFile(file, open);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
