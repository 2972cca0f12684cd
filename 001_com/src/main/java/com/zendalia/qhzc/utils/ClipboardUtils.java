/*
 * Puts plain text on the system clipboard under the label "Label" and confirms with a long toast.
 * Any exception is ignored, and then no toast appears.
 */
package com.zendalia.qhzc.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ClipboardUtils {
    public static void copyToClipboard(String str, Context context) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", str);
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(context, "已拷贝至剪切板", Toast.LENGTH_LONG).show();
        } catch (Exception ignored) {
        }
    }
}
