package stubs.ocr;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the card recognition of the vendor OCR SDKs (Baidu OCR, WeBank WbCloudOcrSDK):
 * the fields of a card picture are read from ocrstub/cards.json, keyed by the picture's file name
 * or by "sha1:" and the hex SHA-1 of its bytes; a picture that is in neither, such as a photo the
 * camera just took, and pictures sent as bytes (the risk-OCR stand-in, stubserver.RiskOcr) are known
 * by their colour.
 */
public final class CardStore {
    private static JsonObject cards;

    private CardStore() {
    }

    /** The fields of the picture, or null when the data file does not know it by name, hash or colour. */
    public static Map<String, String> recognize(File picture) {
        JsonObject all = load();
        JsonElement card = null;
        try {
            card = all.get("sha1:" + sha1(picture));
        } catch (IOException e) {
            return null;
        }
        if (card == null) {
            card = all.get(picture.getName());
        }
        if (card == null) {
            try {
                return recognize(java.nio.file.Files.readAllBytes(picture.toPath()));
            } catch (IOException e) {
                return null;
            }
        }
        return fields(card);
    }

    /**
     * The fields of a picture sent as bytes, which the app compresses from the photo first: the card
     * whose "colour" (#rrggbb) is within 24 per channel of the picture's average colour, the nearest
     * one. Null when the picture is not an image or no card is that near.
     */
    public static Map<String, String> recognize(byte[] picture) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(picture));
        } catch (IOException e) {
            return null;
        }
        if (image == null) {
            return null;
        }
        long[] sum = new long[3];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                for (int c = 0; c < 3; c++) {
                    sum[c] += (rgb >> (16 - 8 * c)) & 0xff;
                }
            }
        }
        long pixels = (long) image.getWidth() * image.getHeight();
        JsonElement nearest = null;
        long best = 25;
        for (Map.Entry<String, JsonElement> card : load().entrySet()) {
            JsonElement colour = card.getValue().isJsonObject() ? card.getValue().getAsJsonObject().get("colour") : null;
            if (colour == null) {
                continue;
            }
            int rgb = Integer.parseInt(colour.getAsString().substring(1), 16);
            long far = 0;
            for (int c = 0; c < 3; c++) {
                far = Math.max(far, Math.abs(((rgb >> (16 - 8 * c)) & 0xff) - sum[c] / pixels));
            }
            if (far < best) {
                best = far;
                nearest = card.getValue();
            }
        }
        return fields(nearest);
    }

    private static Map<String, String> fields(JsonElement card) {
        if (card == null || !card.isJsonObject()) {
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : card.getAsJsonObject().entrySet()) {
            fields.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
        }
        return fields;
    }

    private static synchronized JsonObject load() {
        if (cards == null) {
            try (InputStream in = CardStore.class.getClassLoader().getResourceAsStream("ocrstub/cards.json")) {
                cards = in == null ? new JsonObject() : new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
            } catch (IOException e) {
                cards = new JsonObject();
            }
        }
        return cards;
    }

    private static String sha1(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
