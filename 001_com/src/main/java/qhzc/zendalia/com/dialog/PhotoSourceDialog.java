package qhzc.zendalia.com.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

/**
 * Asks where a photo comes from, the camera (type 1) or the album (type 2), once the camera
 * permission is granted; otherwise the permission is requested with the given request code. The
 * message form tells the user that a permission is missing and offers the app's settings.
 */
public class PhotoSourceDialog {
    public interface PhotoSourceCallback {
        void onSelected(int type);
    }

    public static void show(Activity activity, int requestCode, PhotoSourceCallback callback) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> callback.onSelected(which + 1))
                .show();
    }

    public static void show(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null))))
                .show();
    }
}
