package cn.com.gallelia.fszl.bluetooth.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with PKCS5 padding over whole BLE frames, both ways. The car box's key and IV are not in the
 * app: they are read as hex from the settings app.ble.aes.key and app.ble.aes.iv (16 zero bytes when
 * unset). Returns null when a frame can't be encrypted or decrypted, which the parsers treat as
 * invalid data.
 */
public class AesCbc {
    private static final AesCbc INSTANCE = new AesCbc();

    public static AesCbc getInstance() {
        return INSTANCE;
    }

    public byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(setting("app.ble.aes.key"), "AES"),
                    new IvParameterSpec(setting("app.ble.aes.iv")));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] setting(String name) {
        String hex = System.getProperty(name);
        byte[] bytes = new byte[16];
        for (int i = 0; hex != null && i < 16 && 2 * i + 1 < hex.length(); i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
