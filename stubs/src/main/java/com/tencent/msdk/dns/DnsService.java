/*
 * Stand-in for Tencent HttpDNS (com.tencent.msdk.dns, not served), which asks Tencent's DNS
 * servers: this one resolves through the system resolver.
 */
package com.tencent.msdk.dns;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class DnsService {

    /** The addresses of a host; empty when it does not resolve. */
    public static class IpSet {

        public final String[] v4Ips;
        public final String[] v6Ips;

        IpSet(String[] v4Ips, String[] v6Ips) {
            this.v4Ips = v4Ips;
            this.v6Ips = v6Ips;
        }
    }

    public static IpSet getAddrsByName(String host) {
        List<String> v4 = new ArrayList<>();
        List<String> v6 = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    v4.add(address.getHostAddress());
                } else if (address instanceof Inet6Address) {
                    v6.add(address.getHostAddress());
                }
            }
        } catch (UnknownHostException e) {
            // no addresses
        }
        return new IpSet(v4.toArray(new String[0]), v6.toArray(new String[0]));
    }
}
