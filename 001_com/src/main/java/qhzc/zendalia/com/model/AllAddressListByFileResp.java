/*
 * Read-only pair of a url and a version text, with no setters.
 */
package qhzc.zendalia.com.model;

public class AllAddressListByFileResp {
    private String url;
    private String version;

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }
}
