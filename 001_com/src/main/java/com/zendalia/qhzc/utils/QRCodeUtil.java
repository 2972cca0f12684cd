package com.zendalia.qhzc.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code pictures of the invite link (ZXing's encoder).
 */
public class QRCodeUtil {

    private static final int SIZE = 400;

    /**
     * A black-on-white QR code of the text, SIZE pixels square. Empty text gives an all-white picture,
     * as nothing can be encoded.
     */
    public static Bitmap createQRImage(String text) {
        int[] pixels = new int[SIZE * SIZE];
        java.util.Arrays.fill(pixels, 0xffffffff);
        if (text != null && !text.isEmpty()) {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            try {
                BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
                for (int y = 0; y < SIZE; y++) {
                    for (int x = 0; x < SIZE; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * SIZE + x] = 0xff000000;
                        }
                    }
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }
}
