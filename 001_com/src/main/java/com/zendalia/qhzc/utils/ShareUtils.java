/*
 * Builds a share flow on ShareSDK's OnekeyShare. One shared Builder collects share content through
 * chained setters. showShareMenu opens a bottom popup of platform entries, and a tap comes back
 * through onItemClick, which dismisses the popup, calls showShare with that platform's name and
 * logs an analytics event. showShare copies the bundled share image to external storage when
 * needed and adjusts parameters per platform just before sending. getInstanse must run before
 * showShareMenu, because it initializes ShareSDK and sets the static context, which must be an
 * Activity.
 */
package com.zendalia.qhzc.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zendalia.qhzc.adapter.ShareContentAdapter;
import com.zendalia.qhzc.holder.ShareContentHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import qhzc.zendalia.com.mylibrary.R;
import qhzc.zendalia.com.util.FileUtil;

public class ShareUtils {
    /**
     * Path of the image copied by getImagePath, kept across shares. It is reused only when an
     * imageUrl is set and the file still exists, and it stays null after a failed copy.
     */
    private static String filePath;

    /**
     * Copies the asset qh_share_pic.png to <external storage>/zendalia/share_pic/share_pic_v2.png and
     * creates the directory if needed. Returns the absolute path, or null when any IOException
     * occurs.
     */
    private static String getImagePath(Context context) {
        String filePthPath = Environment.getExternalStorageDirectory().getPath() + "/zendalia/share_pic";
        try {
            InputStream inputStream = context.getAssets().open("qh_share_pic.png");
            File destFile = new File(filePthPath, "share_pic_v2.png");
            File dir = destFile.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileUtil.writeStreamToFile(destFile, inputStream);
            return destFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null return reaches the customize callback as an empty filePath, where the
        // WechatMoments branch falls back to decoding drableId.
        return null;
    }

    /**
     * Returns false for a null or empty path and for directories, since isFile is only true for an
     * existing regular file. Any exception from the checks is printed and also yields false.
     */
    private static boolean fileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            File imageFile = new File(filePath);
            return imageFile.isFile() && imageFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A single shared instance, so every field set here outlives one share and applies to the next
     * unless overwritten. It also receives the adapter's item taps as a
     * ShareContentHolder.ItemClickListener.
     */
    public static class Builder implements ShareContentHolder.ItemClickListener{
        /**
         * onItemClick maps a tapped position in list to one of these values. state matches the
         * SSD_* constants.
         */
        public enum ShowShareMenu {
            WX(0), WX_ZONE(1), QQ(2), QQ_ZONE(3), SMS(4);
            int state;

            ShowShareMenu(int state) {
                this.state = state;
            }

            public int getState() {
                return state;
            }
        }

        private static final int SSD_WX = 0;
        private static final int SSD_WX_ZONE = 1;
        private static final int SSD_QQ = 2;
        private static final int SSD_QQ_ZONE = 3;
        private static final int SSD_SMS = 4;

        private String text;
        private String smsText;
        private String imageUrl;
        private String url;
        private String title;
        private String titleUrl;
        private int shareType;
        private int drableId;
        /**
         * Static, so each getInstanse call replaces it for the shared Builder. showShareMenu,
         * onItemClick and setWindowBgAlpht all use the most recent one.
         */
        private static Context context;
        private PopupWindow popupWindow;
        private PlatformActionListener platformActionListener;
        private List<ShowShareMenu> list;

        /**
         * BuildHolder is loaded only on first use, so class initialization creates the Builder
         * lazily and once. Later calls initialize ShareSDK again, store the new context and return
         * the same object.
         */
        public static Builder getInstanse(Context context1) {
            ShareSDK.initSDK(context1);
            context = context1;
            return BuildHolder.builder;
        }

        /**
         * Java serialization uses readResolve to replace a deserialized object, so returning the
         * holder's instance keeps a single Builder.
         */
        private Object readResolve() throws ObjectStreamException {
            return BuildHolder.builder;
        }

        private Builder() {
        }

        private static class BuildHolder {
            public static final Builder builder = new Builder();
        }

        public PopupWindow getPopupWindow() {
            return popupWindow;
        }

        public Builder setPlatformActionListener(PlatformActionListener platformActionListener) {
            this.platformActionListener = platformActionListener;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setSmsText(String text) {
            this.smsText = text;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setShareType(int shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
            return this;
        }

        public Builder setShareDrable(int drableId) {
            this.drableId = drableId;
            return this;
        }

        public Builder setShareContentList(List<ShowShareMenu> list) {
            this.list = list;
            return this;
        }

        public void showShareMenu() {
            // Does nothing while the popup is already open, so repeated taps do not stack popups.
            if (popupWindow != null && popupWindow.isShowing()) {
                return;
            }
            // A drableId of 0 means none was set. The fallback icon is decoded later, only when no
            // image file path is available.
            if (drableId == 0) {
                drableId = R.drawable.ldy_icon_share;
            }

            // A null or empty list becomes all five entries in enum order. The filled list is
            // stored in the field, so later shows reuse it. onItemClick indexes into this same
            // list; for example, position 1 is WX_ZONE.
            if (list == null || list.size() == 0) {
                list = new ArrayList<>();
                list.add(ShowShareMenu.WX);
                list.add(ShowShareMenu.WX_ZONE);
                list.add(ShowShareMenu.QQ);
                list.add(ShowShareMenu.QQ_ZONE);
                list.add(ShowShareMenu.SMS);
            }

            View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The focusable flag passed
            // here is overridden just below by setFocusable(false).
            popupWindow = new PopupWindow(view, -1, -2, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(R.style.share_menu_show_anim);
            // Anchoring to the activity's decor view with BOTTOM gravity places the menu along the
            // bottom edge of the screen.
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            // One span in horizontal orientation lays the platform entries out as a single
            // scrolling row.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            // The adapter reports taps back to onItemClick with positions into this same list.
            recyclerView.setAdapter(new ShareContentAdapter(context, list, this));
            view.findViewById(R.id.share_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissmiss(popupWindow);
                }
            });
            backgroundAlpha(1f, 0.7f);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(0.7f, 1f);
                }
            });
        }

        @Override
        public void onItemClick(View view, int position) {
            dissmiss(popupWindow);
            HashMap<String,String> maps = new HashMap<String,String>(1);
            switch (list.get(position)) {
                case WX:
                    showShare(context, Wechat.NAME);
                    maps.put("share", "微信");
                    break;
                case WX_ZONE:
                    showShare(context, WechatMoments.NAME);
                    maps.put("share", "朋友圈");
                    break;
                case QQ:
                    showShare(context, QQ.NAME);
                    maps.put("share", "QQ");
                    break;
                case QQ_ZONE:
                    showShare(context, QZone.NAME);
                    maps.put("share", "QQ空间");
                    break;
                case SMS:
                    showShare(context, ShortMessage.NAME);
                    maps.put("share", "短信");
                    break;
            }
            Statistics.INSTANCE.userCenterEvent(context, "invite_send", maps);
        }

        /**
         * Requires popupWindow to be non-null, which holds only after showShareMenu has run once.
         */
        private void dissmiss(PopupWindow popupWindow) {
            popupWindow.dismiss();
            backgroundAlpha(0.7f, 1f);
        }


        private void backgroundAlpha(float fromAlpha, float toAlpha) {
        }

        /**
         * Window attributes take effect only once they are written back with setAttributes, so
         * changing the alpha field alone would not alter the window. BuilderAlphaListener calls
         * this with each animated value.
         */
        final void setWindowBgAlpht(float alpha) {
            WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
            layoutParams.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(layoutParams);
        }

        /**
         * Only non-empty fields are passed to OnekeyShare, so unset ones keep its defaults. When
         * url is set, it is passed to g and c and also becomes the image URL if imageUrl is empty.
         * The PlatformActionListener is attached only when one was set.
         */
        public void showShare(Context context, String platform) {
            OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();
            if (!TextUtils.isEmpty(title)) {
                oks.setTitle(title);
            }
            if (!TextUtils.isEmpty(text)) {
                oks.setText(text);
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                oks.setImageUrl(imageUrl);
            }
            if (!TextUtils.isEmpty(url)) {
                oks.g(url);
                if (TextUtils.isEmpty(imageUrl)) {
                    oks.setImageUrl(url);
                }
                oks.c(url);
            }

            if (platformActionListener != null) {
                oks.setCallback(platformActionListener);
            }

            oks.setPlatform(platform);
            // When imageUrl is empty, the asset is copied again on every share even if the cached
            // file exists. When imageUrl is set, it is copied only if the cached file is missing.
            if (TextUtils.isEmpty(imageUrl) || !fileExist(filePath)) {
                filePath = getImagePath(context);
            }

            // Runs just before sending and adjusts the params by platform name. The Wechat, QQ and
            // QZone branches attach the local file only when no imageUrl was set. WechatMoments
            // uses the local file whenever one exists, otherwise the drawable. ShortMessage
            // rewrites the text.
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                @Override
                public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                    HashMap<String,String> maps = new HashMap<String,String>(1);
                    if ("Wechat".equals(platform.getName())) {
                        if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(filePath)) {
                            if (!TextUtils.isEmpty(filePath)) {
                                paramsToShare.setImagePath(filePath);
                            } else {
                                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drableId);
                                paramsToShare.setImageData(bitmap);
                            }
                        }
                        maps.put("share", "微信");
                    }

                    if ("WechatMoments".equals(platform.getName())) {
                        if (!TextUtils.isEmpty(filePath)) {
                            paramsToShare.setImagePath(filePath);
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drableId);
                            paramsToShare.setImageData(bitmap);
                        }
                        maps.put("share", "微信");
                    }

                    if ("QQ".equals(platform.getName())) {
                        if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(filePath)) {
                            paramsToShare.setImagePath(filePath);
                        }
                        maps.put("share", "微信");
                    }
                    if ("QZone".equals(platform.getName())) {
                        if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(filePath)) {
                            paramsToShare.setImagePath(filePath);
                        }
                        maps.put("share", "微信");
                    }
                    // SMS prefers smsText over text and appends url after a full-width comma. For
                    // example, smsText empty, text "Join us" and url "u" give "Join us，u". The
                    // image URL is cleared so only text is sent.
                    if ("ShortMessage".equals(platform.getName())) {
                        if (TextUtils.isEmpty(smsText)) {
                            paramsToShare.setText(TextUtils.isEmpty(url) ? text : text + "，" + url);
                        } else {
                            paramsToShare.setText(TextUtils.isEmpty(url) ? smsText : smsText + "，" + url);
                        }
                        paramsToShare.setImageUrl(null);
                        maps.put("share", "微信");
                    }
                    // Logged once per customize call. The map holds one "share" entry when a
                    // branch matched and is empty otherwise.
                    Statistics.INSTANCE.fsRedPacketEvent(context, "FS_RED_PACKET_3_SHARE", maps);
                }
            });

            oks.show(context);
        }
    }
}
