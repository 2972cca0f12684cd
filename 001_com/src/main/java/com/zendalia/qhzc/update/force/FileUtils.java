package com.zendalia.qhzc.update.force;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Subscriber;

/**
 * Files of the forced app download.
 */
public class FileUtils {

    /** Writes the stream to the file, closes both and completes the subscriber. */
    public static void writeFile(InputStream in, File file, Subscriber subscriber) throws IOException {
        if (file.exists()) {
            file.delete();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        subscriber.onCompleted();
    }

    public static long getFileSize(File file) {
        return file.exists() ? file.length() : 0;
    }
}
