/*
 * Small stateless helpers for map code: read a whole InputStream into memory, convert between the
 * map model's LatLng and the search service's LatLonPoint, and resize a Bitmap by a factor. Each
 * method works only on its arguments, and BUFFER_SIZE is the one shared value.
 */
package cn.com.gallelia.fszl.map;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class MapDataUtils {

    /**
     * Chunk size for readAllBytes, read again on each loop pass; it is public and not final, so a
     * change applies to every later read.
     */
    public static int BUFFER_SIZE = 2048;

    /**
     * Copies chunks into memory until read returns -1, so it blocks until end of stream. The
     * stream is left open for the caller to close.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
            byteArrayOutputStream.write(buffer, 0, count);
        }

        return byteArrayOutputStream.toByteArray();
    }

    public static LatLonPoint toLatLonPoint(LatLng coord) {
        LatLonPoint result = new LatLonPoint(coord.latitude, coord.longitude);
        return result;
    }

    public static LatLng toLatLng(LatLonPoint coord) {
        LatLng mapCoord = new LatLng(coord.getLatitude(), coord.getLongitude());
        return mapCoord;
    }

    /**
     * Keeps input order; an empty list gives an empty list, and a null list throws
     * NullPointerException in the loop.
     */
    public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> coordList) {
        ArrayList<LatLng> list = new ArrayList<LatLng>();
        for (LatLonPoint latLonPoint : coordList) {
            list.add(toLatLng(latLonPoint));
        }

        return list;
    }

    /**
     * Each side is multiplied and then truncated, so 101x50 at scale 0.5 gives 50x25. The final
     * true asks for filtered scaling. A null bitmap gives null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }

        int scaledWidth = (int) (bitmap.getWidth() * scale);
        int scaledHeight = (int) (bitmap.getHeight() * scale);
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }
}
