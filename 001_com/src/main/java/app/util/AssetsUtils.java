package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    private static final String TAG = "AssetsUtils";

    /**
     * Returns null if the asset cannot be opened, or if BitmapFactory cannot decode its bytes.
     */
    public static Bitmap loadBitmap(Context context, String fileName) {
        Bitmap bitmap = null;
        AssetManager assetMgr = context.getResources().getAssets();
        try {
            InputStream input = assetMgr.open(fileName);
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Only builds the asset's URI from the prefix plus fileName. The asset is not opened or
     * checked here.
     */
    public static Uri getAssetFileUri(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        builder.append("file:///android_asset/");
        builder.append(fileName);
        return Uri.parse(builder.toString());
    }

    /**
     * 获取指定目录下子文件(夹)列表
     *
     * @param src     指定目录
     */
    public static String[] listAssets(Context context, String src) {
        AssetManager assetManager = context.getAssets();
        String files[] = null;
        try {
            files = assetManager.list(src);
        } catch (IOException e) {
            e.printStackTrace();
            // When listing fails, files is still null at this point, so callers must handle a null
            // array.
            return files;
        }
        // Each child name is logged at info level before the array is returned.
        for (String name : files) {
            Log.i(TAG, name);
        }
        return files;
    }

    /**
     * 拷贝Assets指定文件(夹)下所有文件到指定目录
     *
     * @param src     assets文件(夹)
     * @param dst     目标目录
     */
    public static boolean copyAssetsDir(Context context, String src, String dst) {
        try {
            // AssetManager.list returns a folder's children, and an empty array for a plain file.
            // A non-empty result is therefore treated as a folder and an empty one as a file. An
            // empty asset folder also takes the file branch.
            String fileNames[] = context.getAssets().list(src);//获取assets目录下的所有文件及目录名
            if (fileNames == null) {
                return false;
            } else if (fileNames.length > 0) {//如果是目录
                // The last segment of src names the folder created under dst. For example, src
                // "web/css" with dst "/data/x" creates /data/x/css, then recurses into
                // "web/css/<child>" with that folder as the new dst.
                String targetPath = dst + File.separator + src.substring(src.lastIndexOf('/') + 1);
                File file = new File(targetPath);
                if (!file.exists()) {
                    file.mkdirs();//如果文件夹不存在，则创建
                }
                for (String fileName : fileNames) {
                    // The recursive results are not checked, so a failing child does not change
                    // this call's true result.
                    copyAssetsDir(context, src + File.separator + fileName, targetPath);
                }
            } else {//如果是文件
                InputStream is = context.getAssets().open(src);
                byte[] buffer = new byte[1024];
                int byteCount;
                File file = new File(dst + File.separator + src.substring(src.lastIndexOf('/') + 1));
                // An existing target counts as success and is left as it is, so this method never
                // replaces a file already on disk.
                if (file.exists()) {//如果文件存在退出
                    is.close();
                    return true;
                }
                file.createNewFile();//如果文件不存在，则创建新文件
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                        fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                    }
                    fos.flush();//刷新缓冲区
                } finally {
                    is.close();
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 拷贝Assets指定文件到指定文件
     *
     * @param assetsPath  assets文件
     * @param zipRootFile 目标文件
     */
    public static boolean copyAssetFile(Context context, @NonNull String assetsPath, File zipRootFile) {
        // Unlike copyAssetsDir, this opens assetsPath as a single file and writes to zipRootFile
        // itself, not to a name derived from the asset path.
        try {
            InputStream is = context.getResources().getAssets().open(assetsPath);
            if (is == null) {
                return false;
            }
            byte[] buffer = new byte[1024];
            int byteCount;
            // As in copyAssetsDir, an existing target is left untouched and returns true, after
            // the asset stream opened above is closed.
            if (zipRootFile.exists()) {//如果文件存在退出
                is.close();
                return true;
            }
            // createNewFile throws IOException if zipRootFile's parent directory does not exist.
            // That exception lands in the catch and the method returns false.
            zipRootFile.createNewFile();//如果文件不存在，则创建新文件
            FileOutputStream fos = new FileOutputStream(zipRootFile);
            try {
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
            } finally {
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
