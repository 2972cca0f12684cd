package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for BluetoothKit (com.inuker.bluetooth.library), the BLE client library, together with the
 * rental car's BLE box, which can't be had here. A scan finds the one car that the Java system property
 * {@code app.ble.car} names (its BLE name; its address is made from the name). Connect, subscribe and
 * write work on that car only. Each frame written to it is answered as the box would: the frame is
 * AES/CBC decrypted (key and IV from {@code app.ble.aes.key} / {@code app.ble.aes.iv}, hex, 16 zero
 * bytes by default, as the app's cipher reads them), checked (BB, length, command, data, checksum, CC),
 * and the reply for its command is built, encrypted and sent back as a notification:
 * first auth 0x10 (pin = the data; {@code app.ble.car.pin} if set must match) -> 0x80 with a fresh
 * session key, bit-inverted; second auth 0x20 with that key -> 0x90; open 0x11 -> 0x21; lock 0x12 ->
 * 0x22; query 0x1F -> 0xA0 with the door/lock byte, which the box also sends unasked after each open or lock
 * (its door-status frame). Result byte 00 = done, 01 = refused (not
 * authenticated or wrong pin/key). Callbacks run on the main looper. The phone's Bluetooth is on
 * unless {@link #closeBluetooth()} turned it off.
 */
public class BluetoothClient {
    private static boolean bluetoothOn = true;
    private static final List<BluetoothStateListener> stateListeners = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<BleConnectStatusListener>> connectListeners = new HashMap<>();
    private final Map<String, BleNotifyResponse> notifyResponses = new HashMap<>();
    private SearchResponse searching;
    private String connectedMac;
    private byte[] sessionKey;
    private boolean authenticated;
    private boolean locked = true;
    private byte[] doorReport;

    public BluetoothClient(Context context) {
    }

    public boolean isBleSupported() {
        return true;
    }

    public boolean isBluetoothOpened() {
        return bluetoothOn;
    }

    public boolean openBluetooth() {
        setBluetooth(true);
        return true;
    }

    public boolean closeBluetooth() {
        setBluetooth(false);
        return true;
    }

    private void setBluetooth(final boolean on) {
        if (bluetoothOn == on) return;
        bluetoothOn = on;
        if (!on && connectedMac != null) disconnect(connectedMac);
        for (final BluetoothStateListener listener : new ArrayList<>(stateListeners)) {
            handler.post(() -> listener.onBluetoothStateChanged(on));
        }
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        stateListeners.add(listener);
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        stateListeners.remove(listener);
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = connectListeners.get(mac);
        if (list == null) connectListeners.put(mac, list = new ArrayList<>());
        list.add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = connectListeners.get(mac);
        if (list != null) list.remove(listener);
    }

    /** The car's BLE name from app.ble.car, or null when no car is set. */
    private static String carName() {
        String name = System.getProperty("app.ble.car");
        return name == null || name.isEmpty() ? null : name;
    }

    private static String carMac() {
        String name = carName();
        if (name == null) return null;
        int h = name.hashCode();
        return String.format("C0:DE:%02X:%02X:%02X:%02X", h >>> 24, (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff);
    }

    public void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        searching = response;
        handler.post(response::onSearchStarted);
        final String name = carName();
        if (bluetoothOn && name != null) {
            handler.postDelayed(() -> {
                if (searching == response) response.onDeviceFounded(new SearchResult(name, carMac()));
            }, 300);
        }
        handler.postDelayed(() -> {
            if (searching == response) {
                searching = null;
                response.onSearchStopped();
            }
        }, request.getTotalDuration());
    }

    public void stopSearch() {
        final SearchResponse response = searching;
        searching = null;
        if (response != null) handler.post(response::onSearchCanceled);
    }

    public void connect(final String mac, final BleConnectResponse response) {
        final boolean ok = bluetoothOn && mac != null && mac.equals(carMac());
        if (ok) {
            connectedMac = mac;
            authenticated = false;
        }
        handler.post(() -> {
            if (response != null) response.onResponse(ok ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED,
                    ok ? new BleGattProfile() : null);
            if (ok) fireConnectStatus(mac, Constants.STATUS_CONNECTED);
        });
    }

    public void disconnect(final String mac) {
        if (mac == null || !mac.equals(connectedMac)) return;
        connectedMac = null;
        authenticated = false;
        notifyResponses.remove(mac);
        handler.post(() -> fireConnectStatus(mac, Constants.STATUS_DISCONNECTED));
    }

    private void fireConnectStatus(String mac, int status) {
        List<BleConnectStatusListener> list = connectListeners.get(mac);
        if (list == null) return;
        for (BleConnectStatusListener listener : new ArrayList<>(list)) {
            listener.onConnectStatusChanged(mac, status);
        }
    }

    /** Nothing is queued: each write is answered at once. */
    public void clearRequest(String mac, int type) {
    }

    public void notify(String mac, UUID service, UUID character, final BleNotifyResponse response) {
        final boolean ok = mac != null && mac.equals(connectedMac);
        if (ok) notifyResponses.put(mac, response);
        handler.post(() -> response.onResponse(ok ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED));
    }

    public void write(final String mac, final UUID service, UUID character, byte[] value, final BleWriteResponse response) {
        final boolean ok = mac != null && mac.equals(connectedMac);
        handler.post(() -> response.onResponse(ok ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED));
        if (!ok) return;
        doorReport = null;
        final byte[] reply = answer(value);
        final byte[] report = doorReport;
        if (reply == null) return;
        handler.postDelayed(() -> {
            BleNotifyResponse notify = notifyResponses.get(mac);
            if (notify != null) notify.onNotify(service, character, reply);
            if (notify != null && report != null) notify.onNotify(service, character, report);
        }, 100);
    }

    /** The box's answer to one encrypted frame, or null when the frame is not valid or not known. */
    private byte[] answer(byte[] encrypted) {
        byte[] frame = cipher(Cipher.DECRYPT_MODE, encrypted);
        int n = frame == null ? 0 : frame.length;
        if (n < 5 || (frame[0] & 0xff) != 0xBB || (frame[n - 1] & 0xff) != 0xCC || (frame[1] & 0x0F) != n - 3
                || sum(frame, 1, n - 2) != frame[n - 2]) {
            return null;
        }
        int flag = (frame[1] >> 4) & 0x0F;
        byte[] data = Arrays.copyOfRange(frame, 3, n - 2);
        switch (frame[2] & 0xff) {
            case 0x10:
                String pin = System.getProperty("app.ble.car.pin");
                if (pin != null && !pin.equals(new String(data))) return reply(0x80, flag, 0x01);
                sessionKey = new byte[8];
                new SecureRandom().nextBytes(sessionKey);
                byte[] inverted = new byte[9];
                for (int i = 0; i < 8; i++) inverted[i + 1] = (byte) ~sessionKey[i];
                return reply(0x80, flag, inverted);
            case 0x20:
                authenticated = sessionKey != null && Arrays.equals(sessionKey, data);
                return reply(0x90, flag, authenticated ? 0x00 : 0x01);
            case 0x11:
                if (authenticated) doorReport = doors(locked = false, 0);
                return reply(0x21, flag, authenticated ? 0x00 : 0x01);
            case 0x12:
                if (authenticated) doorReport = doors(locked = true, 0);
                return reply(0x22, flag, authenticated ? 0x00 : 0x03);
            case 0x1F:
                return authenticated ? doors(locked, flag) : null;
            default:
                return null;
        }
    }

    /** The status frame 0xA0: body byte armed and locked (0xC0) or unlocked (0x00), gear P, fuel L. */
    private byte[] doors(boolean locked, int flag) {
        byte[] status = new byte[10];
        status[0] = (byte) (locked ? 0xC0 : 0x00);
        status[1] = 'P';
        status[6] = 'L';
        return reply(0xA0, flag, status);
    }

    private byte[] reply(int command, int flag, int result) {
        return reply(command, flag, new byte[]{(byte) result});
    }

    private byte[] reply(int command, int flag, byte[] data) {
        int n = data.length + 5;
        byte[] frame = new byte[n];
        frame[0] = (byte) 0xBB;
        frame[1] = (byte) (((data.length + 2) & 0x0F) | (flag << 4));
        frame[2] = (byte) command;
        System.arraycopy(data, 0, frame, 3, data.length);
        frame[n - 2] = sum(frame, 1, n - 2);
        frame[n - 1] = (byte) 0xCC;
        return cipher(Cipher.ENCRYPT_MODE, frame);
    }

    private static byte sum(byte[] bytes, int from, int to) {
        int total = 0;
        for (int i = from; i < to; i++) total += bytes[i];
        return (byte) total;
    }

    private static byte[] cipher(int mode, byte[] bytes) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(hex(System.getProperty("app.ble.aes.key")), "AES"),
                    new IvParameterSpec(hex(System.getProperty("app.ble.aes.iv"))));
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[16];
        for (int i = 0; text != null && i < 16 && 2 * i + 1 < text.length(); i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
