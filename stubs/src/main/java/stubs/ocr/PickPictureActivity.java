package stubs.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the camera screens of the vendor OCR SDKs: instead of filming the card, the user
 * picks a card picture (ACTION_GET_CONTENT); the picture is copied into the cache under its own
 * file name and handed to the SDK stand-in that opened this screen. Back or a failed copy hands
 * null.
 */
public class PickPictureActivity extends Activity {
    public interface OnPicked {
        void onPicked(File picture);
    }

    private static OnPicked pending;

    public static void pick(Context context, OnPicked onPicked) {
        pending = onPicked;
        Intent intent = new Intent(context, PickPictureActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        File picture = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            picture = copy(data.getData());
        }
        OnPicked onPicked = pending;
        pending = null;
        finish();
        if (onPicked != null) {
            onPicked.onPicked(picture);
        }
    }

    private File copy(Uri uri) {
        String name = uri.getLastPathSegment();
        File dir = new File(getCacheDir(), "picked");
        dir.mkdirs();
        File target = new File(dir, name == null ? "card.jpg" : new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (Exception e) {
            return null;
        }
    }
}
