package stubs.ocr;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the card recognition of the vendor OCR SDKs (Baidu OCR, WeBank WbCloudOcrSDK):
 * the fields of a card picture are read from ocrstub/cards.json, keyed by the picture's file name
 * or by "sha1:" and the hex SHA-1 of its bytes. A picture that is in neither is not recognised.
 */
public final class CardStore {
    private static JsonObject cards;

    private CardStore() {
    }

    /** The fields of the picture, or null when the data file does not know it. */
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
