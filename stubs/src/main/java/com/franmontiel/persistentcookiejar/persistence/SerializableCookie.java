/*
 * Stand-in for PersistentCookieJar (not served): turns a cookie into a string of hex digits
 * (its fields, Java-serialized) and back.
 */
package com.franmontiel.persistentcookiejar.persistence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import okhttp3.Cookie;

/**
 * The library's class is Serializable and encodes a whole serialized object, while this one writes
 * only the fields, one by one in the order below, so a hex string stored by the library is not in
 * this layout.
 */
public class SerializableCookie {

    public String encode(Cookie cookie) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeUTF(cookie.name());
            out.writeUTF(cookie.value());
            out.writeLong(cookie.persistent() ? cookie.expiresAt() : -1);
            out.writeUTF(cookie.domain());
            out.writeUTF(cookie.path());
            out.writeBoolean(cookie.secure());
            out.writeBoolean(cookie.httpOnly());
            out.writeBoolean(cookie.hostOnly());
        } catch (IOException e) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes.toByteArray()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** The cookie that encode gave the string for, or null if it is not such a string. */
    public Cookie decode(String encoded) {
        if (encoded == null || encoded.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[encoded.length() / 2];
        try {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(encoded.substring(2 * i, 2 * i + 2), 16);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
                Cookie.Builder builder = new Cookie.Builder().name(in.readUTF()).value(in.readUTF());
                long expiresAt = in.readLong();
                if (expiresAt != -1) {
                    builder.expiresAt(expiresAt);
                }
                String domain = in.readUTF();
                builder.path(in.readUTF());
                if (in.readBoolean()) {
                    builder.secure();
                }
                if (in.readBoolean()) {
                    builder.httpOnly();
                }
                if (in.readBoolean()) {
                    builder.hostOnlyDomain(domain);
                } else {
                    builder.domain(domain);
                }
                return builder.build();
            }
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
