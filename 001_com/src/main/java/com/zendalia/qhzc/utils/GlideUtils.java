/*
 * Static helpers wrap Glide request chains. Each chain starts at Glide.with for a context and ends
 * by loading into an ImageView, and the helpers differ only in placeholder and error images,
 * caching, priority or bitmap conversion. Several of them catch and swallow exceptions from
 * building the request, so a failure there leaves the view untouched instead of crashing. Saving
 * runs in two asynchronous steps: savePicture fetches the image as bytes, then savaFileToSD asks
 * for the storage write permission. Only if that is granted does it write the file under the ldy
 * folder, notify the media scanner, show a message and dismiss the loading dialog.
 */
package com.zendalia.qhzc.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import qhzc.zendalia.com.utils.LoadingDialogUtils;

import rx.functions.Action1;

/**
 * Glide的使用
 */
public class GlideUtils {

    //加载图片
    public static void loadImage(String url, Context context, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    //带有默认图片的加载图片的方法
    public static void loadImageDefault(String url, Context context, ImageView imageView, int returnDefaurtPic) {

        // The same resource id is shown while the image loads and again if the load fails.
        Glide.with(context).load(url).
                placeholder(returnDefaurtPic).error(returnDefaurtPic).into(imageView);

    }

    //带有默认图片的加载图片的方法
    public static void loadImageDefaultscaleType(String url, Context context, ImageView imageView, int placeholder, int error) {
        try {
            // asBitmap decodes to a still bitmap, and fitCenter scales it to fit inside the view's
            // bounds. A request-building exception, such as Glide.with rejecting a destroyed
            // Activity, is printed and then ignored.
            Glide.with(context).load(url).asBitmap().fitCenter().
                    placeholder(placeholder).error(error).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载图片的方法
    public static void lodeFromUrl(String url, int placeholderDrawable, int errorDrawable, ImageView imageView, Context ctx) {
        try {
            // DiskCacheStrategy.SOURCE keeps only the original downloaded data on disk, not
            // resized copies. crossFade animates from the placeholder to the loaded image.
            Glide.with(ctx).load(url).placeholder(placeholderDrawable).error(errorDrawable).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        } catch (Exception e) {
            //catch代码块为的作用为,容错,当图片出现问题的时候,不至于崩溃
        }
    }

    // 加载本地图片的方法
    public static void lodeFromFile(String path, int placeholderDrawable, int errorDrawable, ImageView imageView, Context ctx) {
        try {
            // A null path is replaced with an empty one, because the File constructor throws
            // NullPointerException on null.
            Glide.with(ctx).load(new File(path == null ? "" : path)).placeholder(placeholderDrawable).error(errorDrawable).crossFade().into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载图片   缓存策略
    public static void loadImage(String url, Context context, ImageView imageView, DiskCacheStrategy diskCacheStrategy) {
        // The caller picks which forms of the image are kept on disk, while memory caching keeps
        // Glide's default.
        Glide.with(context).load(url).diskCacheStrategy(diskCacheStrategy).into(imageView);

    }

    //加载图片
    public static void loadImage(String url, Context context, ImageView imageView, boolean skipMemoryCache) {
        //是否跳过内存缓存，true 跳过，false 使用
        Glide.with(context).load(url).skipMemoryCache(skipMemoryCache).into(imageView);
    }

    //加载图片 缓存策略
    public static void loadImage(String url, Context context, ImageView imageView,
                                 DiskCacheStrategy diskCacheStrategy, boolean skipMemoryCache) {
        // This combines the two settings above. Passing true together with DiskCacheStrategy.NONE
        // bypasses both caches.
        Glide.with(context).load(url).skipMemoryCache(skipMemoryCache)
                .diskCacheStrategy(diskCacheStrategy) //设置磁盘缓存方案
                .into(imageView);
    }

    //清除内存缓存
    public static void clearMemory(Context context) {
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(context).clearMemory();
    }

    //清除磁盘缓存
    public static void clearDiskCache(Context context) {
        // Glide requires clearDiskCache to run on a background thread, so callers must not invoke
        // this from the UI thread.
        Glide.get(context).clearDiskCache();
    }

    //优先级：不设置为默认，为NORMAL， IMMEDIATE为高
    public static void loadImageWithPriority(String url, Context context, ImageView imageView, Priority priority) {
        // Priority only changes the order of requests waiting to load. It does not speed up a
        // single request.
        Glide.with(context).load(url)
                .priority(priority)
                .into(imageView);
    }


    //保存图片的方法
    public static void savePicture(final Activity context, final String fileName, String picUrl, final String message) {
        // The image is decoded into a bitmap and then encoded into a byte array before being
        // saved. Only the success callback is overridden, so a failed download saves nothing and
        // shows no message.
        Glide.with(context).load(picUrl).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                try {
                    // 保存到SD卡
                    savaFileToSD(context, fileName, resource, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }


    //保存图片到SD卡的ldy目录
    public static void savaFileToSD(final Activity context, final String filename, final byte[] bytes, final String message) throws Exception {
        //权限获取，写的权限
        new RxPermissions(context).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // The permission request completes asynchronously, so the file is written
                        // only after the user answers the prompt.
                        if (aBoolean) {
                            //已获取授权,执行您的功能操作
                            try {
                                // getCanonicalPath can throw IOException, which the catch below
                                // reports as a save failure.
                                String sdCardDir = Environment.getExternalStorageDirectory().getCanonicalPath() + "/ldy";
                                File dirFile = new File(sdCardDir);  //目录转化成文件夹
                                if (!dirFile.exists()) {              //如果不存在，那就建立这个文件夹

                                    // The result of mkdirs is not checked. If the folder cannot be
                                    // created, opening the stream below throws
                                    // FileNotFoundException, which is an IOException and is
                                    // caught.
                                    dirFile.mkdirs();
                                }                       //文件夹有啦，就可以保存图片啦
                                // The caller's filename is used unchanged, so saving twice with
                                // the same name overwrites the earlier file.
                                String oldPath = sdCardDir + "/" + filename;
                                FileOutputStream fos = new FileOutputStream(oldPath);// 保存路径
                                // The finally block closes the stream even when write throws.
                                try {
                                    fos.write(bytes);
                                } finally {
                                    fos.close();
                                }

                                //保存图片后发送广播通知媒体库更新相册
                                Intent intentBc = new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                // The scan broadcast makes the saved image show up in gallery apps
                                // without waiting for a full media rescan.
                                intentBc.setData(Uri.fromFile(new File(oldPath)));
                                context.sendBroadcast(intentBc);

                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                LoadingDialogUtils.dismiss();

                            } catch (IOException e) {
                                e.printStackTrace();
                                LoadingDialogUtils.dismiss();
                                ToastUtils.makeToast(context, "图片保存失败");
                            }
                        } else {
                            ToastUtils.makeToast(context, "未获取SD卡写权限");
                            // When permission is denied, the app's settings page is opened so the
                            // user can grant write access by hand.
                            AppUtils.getAppDetailSettingIntent(context);
                        }
                    }
                });


    }

}
