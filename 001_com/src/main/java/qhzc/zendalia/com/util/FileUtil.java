/*
 * Streams an InputStream into a file in 8 KB chunks and closes both streams in a finally block.
 */
package qhzc.zendalia.com.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into a file (the share picture taken from the assets).
 */
public class FileUtil {

    public static void writeStreamToFile(File destFile, InputStream in) throws IOException {
        // The output is opened before the try, so if the file can't be opened the input stream is
        // left for the caller to close.
        OutputStream out = new FileOutputStream(destFile);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 only at end of stream; a short read writes just the n bytes it
            // filled.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
    }
}
