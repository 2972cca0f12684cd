package com.baidu.fsg.base.utils;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the Baidu RIM SDK's request signer: the MD5 (hex) of the request's fields as
 * key=value sorted by key, then key=secret, joined by the separator.
 */
public class Md5Utils {
    public static String toMds(JSONObject request, String secret, String separator) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = request.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(key).append('=').append(request.opt(key)).append(separator);
        }
        text.append("key=").append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
