/*
 * Builds and shows a bottom-anchored share sheet with a horizontal row of platform buttons, and
 * hands each tap to a share route. ShareBuilder collects the content through chained setters.
 * build() inflates the layout and fills a ShareAdapter, whose ShareContentHolder items report
 * clicks back to the builder through onItemClick. A tap dismisses the dialog, then either sends a
 * WeChat mini-program through WeChatHelper or opens an OnekeyShare screen for one platform, and
 * logs a statistics event. On the OnekeyShare path, a per-platform callback adjusts images and SMS
 * text just before sending, falling back to a bundled picture copied from assets to the static
 * sharePicPath that all builders share.
 */
package qhzc.zendalia.com.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zendalia.qhzc.utils.ScreenUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.mylibrary.R;
import qhzc.zendalia.com.share.ShareConstant.ShowShareMenu;
import app.util.WeChatHelper;
import app.util.FileUtils;

/**
 * 描述:自定义分享弹层
 */
public class ShareDialog extends Dialog {
    public ShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Absolute path of the asset picture after it is copied to external storage. It is static, so
     * one copy is reused across builders and dialogs until shareOneKey copies it again. It is null
     * if the copy failed.
     */
    private static String sharePicPath;

    /*
     * 把assets中的分享图片拷贝到存储卡
     */
    private static String copySharePicToStorage(Context context) {
        // Copies the asset picture to a fixed file under the external storage root, overwriting
        // any earlier copy, and returns its absolute path. An IOException while opening or writing
        // is printed and makes the result null, which callers treat as having no local picture.
        String dir = Environment.getExternalStorageDirectory().getPath() + "/zendalia/share_pic";
        try {
            //assets中的图片名称
            String assetPicName = "qh_share_pic.png";
            InputStream inputStream = context.getAssets().open(assetPicName);
            //存储到存储卡的文件名
            String shareFileName = "share_pic_v2.png";
            File shareFile = new File(dir, shareFileName);
            File shareFileParent = shareFile.getParentFile();
            // Creates the folder chain on first use, since writing into a missing directory would
            // fail.
            if (!shareFileParent.exists()) {
                shareFileParent.mkdirs();
            }
            FileUtils.writeStreamToFile(shareFile, inputStream);
            return shareFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();

        }
        return null;

    }

    /**
     * 本地文件是否存在
     *
     * @param filePath 文件路径
     */
    private static boolean isLocalFileExists(String filePath) {
        // Null or empty paths count as absent without touching the file system, so a sharePicPath
        // that is still null after a failed copy simply gives false.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            File file = new File(filePath);
            // A directory at the path gives false, because isFile is checked first.
            return file.isFile() && file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Holds the share content and the dialog it builds. It is also the click listener passed to
     * the adapter, so taps on items come back here with their row index into menus.
     */
    public static class ShareBuilder implements ShareContentHolder.OnShareItemClickListener {
        private final Context context;
        private String path;
        private String appId;
        private String text;
        private String desc;
        private String linkUrl;
        private String url;
        private String extra;
        private String title;
        private String subTitle;
        private String userName;
        private String imageUrl;
        private String titleUrl;
        /**
         * Zero means unset. build() replaces it with a default drawable, which
         * customizeShareParams decodes as the last image fallback for the two WeChat platforms.
         */
        private int imageResId;
        /**
         * When true, shareTo passes only titleUrl, the callback and the platform. The title, text,
         * url and image fields are then not used.
         */
        private boolean useNativeShare;
        private PlatformActionListener actionListener;
        /**
         * The order of this list is both the button order and the index that onItemClick reads
         * with menus.get(position).
         */
        private List<ShowShareMenu> menus;
        /**
         * Set by build(). show() checks it to avoid building twice, and dismissDialog and
         * onItemClick act on it.
         */
        private ShareDialog dialog;

        public ShareBuilder(Context context) {
            this.context = context;
        }

        public ShareBuilder setActionListener(PlatformActionListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }


        /**
         * 设置链接地址
         *
         * @param linkUrl 链接地址
         */
        public ShareBuilder setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }


        /**
         * 设置小程序app_id
         *
         * @param appId 小程序id
         */
        public ShareBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * 设置小程序路径
         *
         * @param path 小程序路径
         */
        public ShareBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * 设置小程序username
         *
         * @param userName 小程序username
         */
        public ShareBuilder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        /**
         * 设置小程序额外参数
         *
         * @param extra 小程序额外参数
         */
        public ShareBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * 描述
         *
         * @param desc 描述
         */
        public ShareBuilder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        /**
         * 是否 原生 分享
         *
         * @param useNativeShare true/false
         */
        public ShareBuilder setUseNativeShare(boolean useNativeShare) {
            this.useNativeShare = useNativeShare;
            return this;
        }

        /**
         * 分享网址
         *
         * @param titleUrl 分享网址
         */
        public ShareBuilder setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
            return this;
        }

        /**
         * 分享标题
         *
         * @param title 分享标题
         */
        public ShareBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * sub分享标题
         *
         * @param subTitle 分享标题
         */
        public ShareBuilder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        /**
         * 分享图片
         *
         * @param imageUrl 分享图片
         */
        public ShareBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        /**
         * 分享内容
         *
         * @param text 分享内容
         */
        public ShareBuilder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * 分享链接
         *
         * @param url 分享链接
         */
        public ShareBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * 分享图标
         *
         * @param imageResId 分享图标
         */
        public ShareBuilder setImageResId(int imageResId) {
            this.imageResId = imageResId;
            return this;
        }

        /**
         * 分享菜单
         *
         * @param menus 分享菜单
         */
        public ShareBuilder setMenus(List<ShowShareMenu> menus) {
            this.menus = menus;
            return this;
        }

        /**
         * Fills defaults first: a null or empty menu list gets the five platforms in the order WX,
         * WX_ZONE, QQ, QQ_ZONE, SMS. A caller's empty list is filled in place, not replaced. Each
         * call creates a new dialog and overwrites the dialog field.
         */
        public ShareDialog build() {
            if (imageResId == 0) {
                imageResId = R.drawable.ldy_icon_share_png_pic;
            }
            if (menus == null || menus.size() == 0) {
                if (menus == null) {
                    menus = new ArrayList<>();
                }

                menus.add(ShowShareMenu.WX);
                menus.add(ShowShareMenu.WX_ZONE);
                menus.add(ShowShareMenu.QQ);
                menus.add(ShowShareMenu.QQ_ZONE);
                menus.add(ShowShareMenu.SMS);
            }

            // Items sit in one horizontal row. Each holder sets its own width to the screen width
            // divided by the menu count, so all buttons fit across the screen.
            View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
            RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                    StaggeredGridLayoutManager.HORIZONTAL));
            ShareAdapter adapter = new ShareAdapter(context, menus, this);
            recyclerView.setAdapter(adapter);
            view.findViewById(R.id.share_cancle).setOnClickListener((v) -> dismissDialog(v));
            dialog = new ShareDialog(context, R.style.AlertDialogStyle);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The window is stretched to full width and pinned to the bottom so the sheet appears
            // at the screen edge. getWindow can return null, and the styling is then skipped.
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
                window.setWindowAnimations(R.style.share_menu_show_anim);
            }
            return dialog;
        }

        private void dismissDialog(View v) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * Builds on the first call only and reuses that dialog afterwards. Showing is skipped
         * while the dialog is already visible, so repeated calls do not stack windows.
         */
        public ShareDialog show() {
            if (dialog == null) {
                build();
            }
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            return dialog;
        }

        /**
         * Dismisses before sharing so the share screen does not open under the sheet. dialog is
         * non-null here because clicks can only come from a built dialog. The map gets one label
         * for the chosen platform and is logged in every case; a menu that matches no case is
         * logged with an empty map.
         */
        @Override
        public void onItemClick(View view, int position) {
            dialog.dismiss();
            HashMap<String, String> map = new HashMap<>(1);
            switch (menus.get(position)) {
                case WX:
                    if (!TextUtils.isEmpty(appId)) {//如果有appId,则分享小程序
                        // The mini-program branch ignores useNativeShare and the title, text, url
                        // and image fields.
                        WeChatHelper.shareMiniProgram(context, userName, desc,
                                path, appId, extra, linkUrl);
                    } else {
                        shareTo(context, Wechat.NAME);
                    }
                    map.put("share", "微信");

                    break;
                case WX_ZONE:
                    shareTo(context, WechatMoments.NAME);
                    map.put("share", "朋友圈");
                    break;
                case QQ:
                    shareTo(context, QQ.NAME);
                    map.put("share", "QQ");
                    break;
                case QQ_ZONE:
                    shareTo(context, QZone.NAME);
                    map.put("share", "QQ空间");
                    break;
                case SMS:
                    shareTo(context, ShortMessage.NAME);
                    map.put("share", "短信");
                    break;
                default:
                    break;
            }
            Statistics.INSTANCE.userCenterEvent(context, "invite_send", map);
        }

        /**
         * Routes every share that is not a mini-program to one of two OnekeyShare setups, chosen
         * by useNativeShare.
         */
        private void shareTo(Context context, String platform) {
            if (useNativeShare) {
                shareNative(context, platform);
            } else {
                shareOneKey(context, platform);
            }
        }

        /**
         * Minimal setup: besides titleUrl, the callback and the target platform, it only disables
         * SSO during authorization. The builder's title, text, url and image fields are not passed
         * here.
         */
        private void shareNative(Context context, String platform) {
            OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();
            if (!TextUtils.isEmpty(titleUrl)) {
                oks.setTitleUrl(titleUrl);
            }
            if (actionListener != null) {
                oks.setCallback(actionListener);
            }
            //平台类型
            oks.setPlatform(platform);
            // 启动分享GUI
            oks.show(context);

        }

        /**
         * Each content field is passed only when non-empty, so an unset value is simply not set on
         * OnekeyShare.
         */
        private void shareOneKey(Context context, String platform) {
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
            // All three url calls, including the fallback to setImageUrl, happen only when url is
            // non-empty.
            if (!TextUtils.isEmpty(url)) {
                oks.g(url);
                // With no imageUrl, url also goes through the same call that imageUrl would use.
                if (TextUtils.isEmpty(imageUrl)) {
                    oks.setImageUrl(url);
                }
                oks.c(url);
            }
            if (actionListener != null) {
                oks.setCallback(actionListener);
            }
            //平台类型
            oks.setPlatform(platform);

            //如果没有图片地址或缓存图片不存在,则把assets中的图片拷贝到本地,然后使用本地的图片
            if (TextUtils.isEmpty(imageUrl) || !isLocalFileExists(sharePicPath)) {
                sharePicPath = copySharePicToStorage(context);
            }
            // The callback runs for the platform just before sending, and reads the builder's
            // fields and sharePicPath as they are at that moment.
            oks.setShareContentCustomizeCallback((platform1, paramsToShare) -> customizeShareParams(context, platform1, paramsToShare));
            // 启动分享GUI
            oks.show(context);
        }

        /**
         * Patches paramsToShare by platform name and records one statistics event. The name
         * strings must match the platform names exactly. An unknown name leaves the params
         * untouched and logs an empty map.
         */
        private void customizeShareParams(Context context, Platform platform, Platform.ShareParams paramsToShare) {
            HashMap<String, String> map = new HashMap<>(1);
            if ("Wechat".equals(platform.getName())) {
                //填充图片
                try {
                    if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("https://")) {
                        String tempImageUrl = imageUrl.replaceFirst("https://", "http://");
                        paramsToShare.setImageUrl(tempImageUrl);
                    }
                } catch (Exception ignored) {

                }
                // Image fallback when there is no imageUrl: the copied file if its path is known,
                // otherwise a bitmap decoded from imageResId, which build() has made non-zero.
                if (TextUtils.isEmpty(imageUrl)) {
                    if (!TextUtils.isEmpty(sharePicPath)) {
                        paramsToShare.setImagePath(sharePicPath);
                    } else {
                        Bitmap enableBitmap = BitmapFactory.decodeResource(context.getResources(), imageResId);
                        paramsToShare.setImageData(enableBitmap);
                    }
                }
                map.put("share", "微信");

            }

            // Same image handling as the Wechat branch, with a different statistics label.
            if ("WechatMoments".equals(platform.getName())) {
                //填充图片
                try {
                    if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("https://")) {
                        String tempImageUrl = imageUrl.replaceFirst("https://", "http://");
                        paramsToShare.setImageUrl(tempImageUrl);
                    }
                } catch (Exception ignored) {

                }
                if (TextUtils.isEmpty(imageUrl)) {
                    if (!TextUtils.isEmpty(sharePicPath)) {
                        paramsToShare.setImagePath(sharePicPath);
                    } else {
                        Bitmap enableBitmap = BitmapFactory.decodeResource(context.getResources(), imageResId);
                        paramsToShare.setImageData(enableBitmap);
                    }
                }
                map.put("share", "微信朋友圈");

            }

            // QQ and QZone fall back only to the copied file. With no imageUrl and no copy, this
            // callback sets no image for them.
            if ("QQ".equals(platform.getName())) {
                //填充图片
                if (TextUtils.isEmpty(imageUrl)) {
                    if (!TextUtils.isEmpty(sharePicPath)) {
                        paramsToShare.setImagePath(sharePicPath);
                    }

                }
                map.put("share", "QQ");

            }
            if ("QZone".equals(platform.getName())) {
                //填充图片
                if (TextUtils.isEmpty(imageUrl)) {
                    if (!TextUtils.isEmpty(sharePicPath)) {
                        paramsToShare.setImagePath(sharePicPath);
                    }

                }
                map.put("share", "QQ空间");
            }
            if ("ShortMessage".equals(platform.getName())) {
                //填充文字
                if (TextUtils.isEmpty(subTitle)) {
                    // SMS text is subTitle, or text when subTitle is empty, joined to url by a
                    // full-width comma, e.g. "正文，链接".
                    paramsToShare.setText((text == null ? "" : text) + "，" + (url == null ? "" : url));
                } else {
                    // A null url becomes empty, so the message then ends with the comma, e.g. "S，"
                    // for subTitle "S".
                    paramsToShare.setText(subTitle + "，" + (url == null ? "" : url));
                }
                // The image URL is cleared so the SMS carries text only, whatever imageUrl or url
                // set earlier.
                paramsToShare.setImageUrl(null);
                map.put("share", "短信sms");
            }


            // Logged once for each callback run, apart from the invite_send event logged at click
            // time.
            Statistics.INSTANCE.fsRedPacketEvent(context, "FS_RED_PACKET_3_SHARE", map);


        }
    }

    /**
     * Adapter over the builder's menu list. It keeps the same list reference, so its item count
     * and labels follow that list.
     */
    public static class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<ShowShareMenu> menus;
        private final LayoutInflater inflater;
        private final Context context;
        private final ShareContentHolder.OnShareItemClickListener listener;

        public ShareAdapter(Context context, List<ShowShareMenu> menus, ShareContentHolder.OnShareItemClickListener listener) {
            this.context = context;
            this.menus = menus;
            inflater = LayoutInflater.from(context);
            this.listener = listener;
        }

        /**
         * Passes the current menu count so each holder sizes itself to an equal share of the
         * screen width. No holder is created for an empty list, because the item count is then
         * zero.
         */
        @Override
        public @NonNull
        RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.share_item, parent, false);
            return new ShareContentHolder(view, listener, context, menus.size());
        }

        /**
         * A null entry is left unbound, so the holder keeps the icon, label and position from any
         * earlier bind.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ShowShareMenu showShareMenu = menus.get(position);
            if (showShareMenu == null) {
                return;
            }
            bindMenu(showShareMenu, (ShareContentHolder) holder, position);

        }

        /**
         * Stores the adapter position on the holder, because a click reports that stored value and
         * not a live position.
         */
        @SuppressLint("SetTextI18n")
        private void bindMenu(ShowShareMenu sharePlatform, ShareContentHolder holder, int position) {
            holder.position = position;
            switch (sharePlatform) {
                case WX:
                    holder.iconView.setImageResource(R.drawable.ssdk_oks_classic_wechat);
                    holder.labelView.setText("微信");
                    break;
                case WX_ZONE:
                    holder.iconView.setImageResource(R.drawable.ssdk_oks_classic_wechatmoments);
                    holder.labelView.setText("微信朋友圈");
                    break;
                case QQ:
                    holder.iconView.setImageResource(R.drawable.ssdk_oks_classic_qq);
                    holder.labelView.setText("QQ");
                    break;
                case QQ_ZONE:
                    holder.iconView.setImageResource(R.drawable.ssdk_oks_classic_qzone);
                    holder.labelView.setText("QQ空间");
                    break;
                case SMS:
                    holder.iconView.setImageResource(R.drawable.ssdk_oks_classic_shortmessage);
                    holder.labelView.setText("短信");
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return menus.size();
        }
    }

    /**
     * Row view for one platform. The whole item root is the click target, and a click passes the
     * position set during binding to the listener.
     */
    public static class ShareContentHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener {
        private final OnShareItemClickListener listener;
        private final ImageView iconView;
        private final TextView labelView;
        private int position;

        /**
         * Width example: a 1080 px screen width from ScreenUtil with five menus gives each item
         * 1080 / 5 = 216 px; integer division drops any remainder.
         */
        public ShareContentHolder(View itemView, OnShareItemClickListener listener,
                                  Context context, int spanCount) {
            super(itemView);
            this.listener = listener;
            iconView = itemView.findViewById(R.id.iv_share_item);
            labelView = itemView.findViewById(R.id.tv_share_item);
            LinearLayout llRoot = itemView.findViewById(R.id.ll_share_item);
            LinearLayout.LayoutParams params = new LinearLayout
                    .LayoutParams(ScreenUtil.getScreenWidth(context) / spanCount,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llRoot.setLayoutParams(params);
            llRoot.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            listener.onItemClick(view, position);
        }

        public interface OnShareItemClickListener {
            void onItemClick(View view, int position);
        }
    }


}
