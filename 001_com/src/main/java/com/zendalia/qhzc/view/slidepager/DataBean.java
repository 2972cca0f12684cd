package com.zendalia.qhzc.view.slidepager;

/**
 * One entry of the home menu pages: its title, icon, id and the address it opens.
 */
public class DataBean {
    private String name;
    private String iconUrl;
    private String iconId;
    private String requestUrl;

    public DataBean(String name, String iconUrl, String iconId, String requestUrl) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.iconId = iconId;
        this.requestUrl = requestUrl;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconId() {
        return iconId;
    }

    public String getRequestUrl() {
        return requestUrl;
    }
}
