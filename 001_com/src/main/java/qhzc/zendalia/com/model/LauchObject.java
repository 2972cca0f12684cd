/*
 * Serializable carrier for a link target, holding a link type string, a URL, and the strings
 * wxUserName and aliAppid. It has no logic beyond accessors. Being Serializable, it can be placed
 * into an Intent or Bundle and read back on the other side.
 */
package qhzc.zendalia.com.model;

import java.io.Serializable;

public class LauchObject implements Serializable{

    private String link_type;
    private String  linkUrl;
    private String wxUserName;
    private String aliAppid;
    public String getLink_type() {
        return link_type;
    }

    public void setLink_type(String link_type) {
        this.link_type = link_type;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getWxUserName() {
        return wxUserName;
    }

    public String getAliAppid() {
        return aliAppid;
    }

    public void setWxUserName(String wxUserName) {
        this.wxUserName = wxUserName;
    }

    public void setAliAppid(String aliAppid) {
        this.aliAppid = aliAppid;
    }
}
