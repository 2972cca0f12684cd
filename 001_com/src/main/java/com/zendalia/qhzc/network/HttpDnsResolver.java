/*
 * Resolves host names for OkHttp through Tencent HttpDNS, with a two-level cache and the system
 * resolver as fallback. `lookup` sends hosts to system DNS when a JVM proxy is set. Otherwise it
 * tries the in-memory map, then encrypted preferences holding `"ip;timestamp"` entries that expire
 * after three days. On a miss, `resolveViaHttpDns` queries per host, guided by a per-host status
 * map, and a valid IPv4 answer is written to both caches. Any exception is reported to statistics
 * and also falls back to system DNS. One shared instance serves all callers, and `clearLocalCache`
 * drops only the last looked-up host.
 */
package com.zendalia.qhzc.network;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.msdk.dns.DnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import app.umeng.Statistics;

import okhttp3.Dns;

import qhzc.zendalia.com.mylibrary.imageutil.PreferenceUtils;
import app.util.DateUtils2;

/**
 * 腾讯httpDns解析
 */
public class HttpDnsResolver implements Dns {
    private static final String TAG = "HttpDns";
    private static final Dns systemDns = Dns.SYSTEM;
    /**
     * In-memory IP per host. A hit here is returned without any TTL check and stays until
     * clearLocalCache removes it; only the persisted copy carries a time stamp.
     */
    private static final Map<String, String> hostCache = new ConcurrentHashMap<>();
    /**
     * Holds the most recent host passed to lookup. clearLocalCache removes only this host's
     * in-memory and persisted entries.
     */
    private static String lastHost;
    //三天失效
    private long cacheTtlMillis = 3 * 24 * 3600000L;
    /**
     * Per-host HttpDNS state, holding `action`, `success` or `fail`. Entries are never removed, so
     * a host's state lasts for the life of this instance.
     */
    private Map<String, String> lookupStatus = new ConcurrentHashMap<>();

    private HttpDnsResolver() {
    }

    /**
     * The holder class is initialized only on first `getInstance()`, and JVM class initialization
     * makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        private static HttpDnsResolver instance = new HttpDnsResolver();
    }

    public static HttpDnsResolver getInstance() {
        return SingletonHolder.instance;
    }


    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // This is written before any check, so even empty or proxied hosts become the target of a
        // later `clearLocalCache`.
        lastHost = hostname;
        HashMap<String, String> params = new HashMap<>(1);
        try {
            Log.d(TAG, "解析域名:" + hostname);
            // The first `equals` compares two equal literals, so this branch is taken whenever
            // `hostname` is non-empty.
            if (!TextUtils.isEmpty(hostname) && (TextUtils.equals("online", "online")
                    || TextUtils.equals("online", "production"))) {
                String proxyHost = System.getProperty("http.proxyHost");
                String proxyPort = System.getProperty("http.proxyPort");
                // Only when both proxy properties are set does the system resolver handle the
                // host; one alone still uses HttpDNS.
                if (proxyHost != null && proxyPort != null) {
                    //系统代理不使用httpDns。
                    return systemDns.lookup(hostname);
                } else {
                    String ip = "";
                    //从缓存中读取
                    ip = getLocalCache(hostname);

                    if (TextUtils.isEmpty(ip)) {
                        ip = resolveViaHttpDns(hostname, params);

                        // The event carries the `result` that `resolveViaHttpDns` put in `params`,
                        // and is sent on every cache miss.
                        Statistics.INSTANCE.tencentHttpDnsEvent(null, "tencent_httpdns_result", params);

                        if (!TextUtils.isEmpty(ip) && isIpAddress(ip)) {
                            cacheAddress(hostname, ip);
                            // For a literal IP, `getAllByName` parses it without a DNS query, so
                            // the list holds exactly that one address.
                            return Arrays.asList(InetAddress.getAllByName(ip));
                        } else {
                            return systemDns.lookup(hostname);
                        }

                    } else {
                        //从缓存中获取IP
                        if (isIpAddress(ip)) {
                            return Arrays.asList(InetAddress.getAllByName(ip));
                        } else {
                            return systemDns.lookup(hostname);
                        }
                    }
                }
            } else {
                Log.d(TAG, "online不需要HttpDns解析域名");
                return systemDns.lookup(hostname);
            }
        } catch (Exception e) {
            e.printStackTrace();
            params.put("result", "解析失败");
            Statistics.INSTANCE.tencentHttpDnsEvent(null, "tencent_httpdns_result", params);
            Statistics.INSTANCE.reportError(null, e);
            // If the system resolver also fails, its `UnknownHostException` leaves this method and
            // reaches OkHttp.
            return systemDns.lookup(hostname);
        }
    }

    /**
     * 从httpDns解析结果
     */
    private String resolveViaHttpDns(String host, Map<String, String> map) {
        String ip = null;

        // The first request for a host marks it `action`, queries synchronously, and records
        // `success` or `fail`. Only the first IPv4 address is used.
        if (!lookupStatus.containsKey(host)) {
            lookupStatus.put(host, "action");
            String[] ips = DnsService.getAddrsByName(host).v4Ips;
            if ((ips != null) && (ips.length > 0)) {
                ip = ips[0];
                lookupStatus.put(host, "success");
                map.put("result", "解析成功");

                Log.d(TAG, "HttpDns解析" + host + "成功:" + ip);
            } else {
                lookupStatus.put(host, "fail");
                map.put("result", "解析失败");

                Log.d(TAG, "HttpDns解析" + host + "失败:");
            }

        } else {
            // A host already marked `action` or `success` gets null here, so `lookup` falls back
            // to system DNS. Only a `fail` state leads to another HttpDNS query.
            String status = lookupStatus.get(host);
            if (TextUtils.equals(status, "action") || TextUtils.equals(status, "success")) {
                map.put("result", "系统解析");

                Log.d(TAG, "HttpDns解析" + host + "进行中，走系统解析");
            } else if (TextUtils.equals(status, "fail")) {
                lookupStatus.put(host, "action");
                String[] ips = DnsService.getAddrsByName(host).v4Ips;
                if ((ips != null) && (ips.length > 0)) {
                    ip = ips[0];
                    lookupStatus.put(host, "success");
                    map.put("result", "解析成功");

                    Log.d(TAG, "HttpDns解析" + host + "成功:" + ip);
                } else {
                    lookupStatus.put(host, "fail");
                    map.put("result", "解析失败");

                    Log.d(TAG, "HttpDns解析" + host + "失败:");
                }
            }
        }

        return ip;
    }


    /**
     * 判断是否为ip
     */
    private boolean isIpAddress(String value) {
        return Pattern.compile("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}").matcher(value).matches();
    }

    /**
     * 获取本地缓存
     */
    private String getLocalCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        //从内存中读取
        String ip = hostCache.get(key);
        // A memory hit is returned at once; the three-day limit below applies only to entries read
        // from preferences.
        if (!TextUtils.isEmpty(ip)) {
            Log.d(TAG, "内存缓存获取成功" + ip);
            return ip;
        }

        //从文件中读取

        String data = PreferenceUtils.getEncryptedString(key);
        if (!TextUtils.isEmpty(data)) {
            String[] arrs = data.split(";");
            // This relies on `cacheAddress`'s `"ip;millis"` format. A value without `;` or with a
            // non-numeric time throws here, which `lookup` catches and sends to system DNS.
            String time = arrs[1];

            long savedTime = System.currentTimeMillis() - Long.parseLong(time);
            // With a TTL of 259,200,000 ms, an entry saved at 1,000 and read at 259,201,001 is
            // 259,200,001 ms old, so it is deleted and null is returned.
            if (savedTime > cacheTtlMillis) {
                //缓存失效
                PreferenceUtils.removeValue(key);
                Log.d(TAG, "本地缓存失效:" + DateUtils2.formatDateTime(Long.parseLong(time)));
            } else {
                // A fresh persisted entry is copied into memory, so later lookups skip the
                // preference read and its age check.
                hostCache.put(key, arrs[0]);
                Log.d(TAG, "本地缓存:" + arrs[0] + ";" + DateUtils2.formatDateTime(Long.parseLong(time)));
                return arrs[0];
            }
        } else {
            Log.d(TAG, "无本地缓存");
        }
        return null;
    }

    /**
     * 缓存IP
     */
    public void cacheAddress(String key, String value) {
        try {
            // Empty keys or values are ignored, so a blank IP is never cached.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return;
            }
            hostCache.put(key, value);
            // The save time is stored next to the IP; it is the only record of age that
            // `getLocalCache` can check.
            PreferenceUtils.putEncryptedString(key, value + ";" + System.currentTimeMillis());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清除本地缓存
     */
    public void clearLocalCache() {
        Log.d(TAG, "网络异常清除本地缓存");
        String host = lastHost;
        if (!TextUtils.isEmpty(host)) {
            try {
                // Both the in-memory copy and the persisted entry are removed, so the next
                // lookup of this host queries HttpDns again.
                hostCache.remove(host);
                PreferenceUtils.removeValue(host);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
