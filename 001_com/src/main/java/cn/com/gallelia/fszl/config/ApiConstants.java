package cn.com.gallelia.fszl.config;

import cn.com.gallelia.fszl.url.WebUrls;

/**
 * Addresses of the module's H5 pages that take query parameters.
 */
public class ApiConstants {
    /** The invitation page; "source=...&invite=<code>" follows. */
    public static final String SHARE_INVITE_URL = WebUrls.baseUrl + "modules/carSharing/pages/invite.html?";
}
