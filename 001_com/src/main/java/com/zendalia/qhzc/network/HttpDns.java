/*
 * OkHttp Dns that resolves hosts through a two-level IP cache and DnsService, falling back to the
 * system resolver. A lookup checks memory first, then preferences entries of the form ip;millis
 * that expire after 72 hours, then asks DnsService unless an earlier query for that host succeeded
 * or is still running. One shared instance is used, and the static hostname records the latest
 * host so that makeIpCacheInvalid can drop its cached IP after a network error. DnsService results
 * and failures are reported to Statistics.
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

import qhzc.zendalia.com.mylibrary.utils.PreferencesUtils;
import qhzc.zendalia.com.util.DataUtils;

public class HttpDns implements Dns {
    private static final String TAG = "HttpDns";
    private final static Dns SYSTEM = Dns.SYSTEM;
    /**
     * Memory cache from host to IP; its entries carry no timestamp, so the 72 hour expiry applies
     * only to the preferences copy.
     */
    private static final Map<String, String> hostMap = new ConcurrentHashMap<>();
    /**
     * 72 hours in milliseconds: 72 * 3600 * 1000 = 259,200,000, which fits in an int before it
     * widens to long.
     */
    private long InvalidDayTime = 72 * 3600 * 1000;
    /**
     * Host of the most recent lookup from any thread, overwritten on every call.
     */
    private static String hostname;

    /**
     * DnsService state per host: action while a query runs, success after IPs came back, fail
     * after none did.
     */
    private Map<String, String> hostNameStatus = new ConcurrentHashMap<>();

    private static class Singleton {
        /**
         * Holder idiom: the instance is created on first use of newInstance, and class
         * initialization makes that thread-safe.
         */
        private static HttpDns INSTANCE = new HttpDns();
    }

    private HttpDns() {
    }

    public static HttpDns newInstance() {
        return Singleton.INSTANCE;
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        hostname = host;
        // Collects the result label for Statistics; it stays empty when no DnsService query runs.
        Map<String, String> map = new HashMap<>(1);
        try {
            Log.d(TAG, "解析域名:" + host);
            // An empty host always goes to the system resolver.
            if (TextUtils.isEmpty(host) || !(TextUtils.equals("online", "online") || TextUtils.equals("online", "production"))) {
                Log.d(TAG, "online不需要HttpDns解析域名");
                return SYSTEM.lookup(host);
            }
            // When an HTTP proxy is configured, the custom resolution is skipped entirely.
            String httpHost = System.getProperty("http.proxyHost");
            String httpPort = System.getProperty("http.proxyPort");
            if (httpHost != null && httpPort != null) {
                return SYSTEM.lookup(host);
            }
            // Cached IP from memory or preferences; null when there is none or it has expired.
            String ip = getIp(host);
            if (TextUtils.isEmpty(ip)) {
                // getIPfromHttpDns returns null without querying when the host's last query
                // succeeded or is still running, leaving map empty so nothing is reported.
                String hostIp = getIPfromHttpDns(host,map);
                if (map.size()>0){
                    Statistics.INSTANCE.tencentHttpDnsEvent(null, "tencent_httpdns_result",map);
                }
                // Only a dotted IPv4 string is cached and used; anything else goes to the system
                // resolver.
                if (!TextUtils.isEmpty(hostIp) && isIP(hostIp)) {
                    saveIP(host, hostIp);
                    // getAllByName on a literal IP parses it without a network lookup.
                    return Arrays.asList(InetAddress.getAllByName(hostIp));
                } else {
                    return SYSTEM.lookup(host);
                }
            } else if (!isIP(ip)) {
                return SYSTEM.lookup(host);
            } else {
                return Arrays.asList(InetAddress.getAllByName(ip));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            map.put("result","解析失败");
            Statistics.INSTANCE.tencentHttpDnsEvent(null, "tencent_httpdns_result",map);
            Statistics.INSTANCE.reportError(null, ex);
            return SYSTEM.lookup(host);
        }
    }

    private String getIPfromHttpDns(String host,Map<String, String> map) {
        // A first query for a host, or a retry after fail, goes ahead; after a success, lookups
        // depend on the caches alone.
        if (!hostNameStatus.containsKey(host)) {
            hostNameStatus.put(host, "action");
        } else {
            if (TextUtils.equals(hostNameStatus.get(host), "fail")) {
                hostNameStatus.put(host, "action");
            } else {
                return null;
            }
        }
        String[] ips = DnsService.getAddrsByName(host).v4Ips;
        if (ips != null && ips.length > 0) {
            hostNameStatus.put(host, "success");
            map.put("result","解析成功");
            // Only the first IPv4 address is kept.
            String ip = ips[0];
            Log.d(TAG, "HttpDns解析" + host + "成功:" + ip);
            return ip;
        } else {
            hostNameStatus.put(host, "fail");
            map.put("result","解析失败");
            Log.d(TAG, "HttpDns解析" + host + "失败:");
            return null;
        }
    }

    private boolean isIP(String addr) {
        /**
         * 判断IP格式
         */
        String rexp = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}";

        Pattern pat = Pattern.compile(rexp);

        return pat.matcher(addr).matches();
    }

    private String getIp(String host) {
        String str;
        String ip;
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        //1.内存
        ip = hostMap.get(host);
        if (!TextUtils.isEmpty(ip)) {
            Log.d(TAG, "内存缓存获取成功" + ip);
            return ip;
        }


        // 2.获取本地缓存
        str = PreferencesUtils.getString(host);
        if (!TextUtils.isEmpty(str)) {
            String[] cacheStrArray = str.split(";");
            //失效判断
            String cacheTime = cacheStrArray[1];
            // An entry older than 72 hours is deleted and null is returned, so a fresh DnsService
            // query can run.
            if (System.currentTimeMillis() - Long.parseLong(cacheTime) > InvalidDayTime) {
                PreferencesUtils.removeKey(host);
                Log.d(TAG, "本地缓存失效:" + DataUtils.getStringTime(Long.parseLong(cacheTime)));
                return null;
            }
            ip = cacheStrArray[0];
            // Copies the preference value into memory, so later lookups skip the split and parse.
            hostMap.put(host, ip);
            Log.d(TAG, "本地缓存:" + ip + ";" + DataUtils.getStringTime(Long.parseLong(cacheTime)));
            return ip;
        } else {
            Log.d(TAG, "无本地缓存");
            return null;
        }
    }

    /**
     * Writes both caches; an empty host or IP is ignored, and any storage exception is swallowed.
     */
    public void saveIP(String hostname, String ip) {
        try {
            if (!TextUtils.isEmpty(hostname) && !TextUtils.isEmpty(ip)) {
                hostMap.put(hostname, ip);
                // The timestamp saved with the IP drives the expiry check in getIp.
                String data = ip + ";" + System.currentTimeMillis();
                PreferencesUtils.putString(hostname, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果发生网络异常,清除缓存
     */
    public void makeIpCacheInvalid() {
        Log.d(TAG, "网络异常清除本地缓存");
        // Removes both the preference entry and the in-memory hostMap copy.
        if (!TextUtils.isEmpty(hostname)) {
            try {
                hostMap.remove(hostname);
                PreferencesUtils.removeKey(hostname);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
