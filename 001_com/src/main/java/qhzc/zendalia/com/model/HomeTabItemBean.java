/*
 * Describes one home tab, identified by a string id that matches the ItemType codes. Server JSON
 * fills the id, name, icon URL and request URL, with Gson mapping the keys iconId and iconName
 * onto tabId and tabName. The selection flags, three drawable resource ids and the local URI and
 * URL are set by the constructors or setters. The four constructors take growing argument lists,
 * each setting a few more of these local fields.
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

/******************************************
 * 类描述： 首页底部tab
 *****************************************/
public class HomeTabItemBean {

    /**
     * Tab ids are strings, so compare them with equals against getTabId(), not ==.
     */
    public interface ItemType {
        String NOW_RENT_CAR = "5";//立即租车
        String BOOK_RENT_CAR = "10";//预约租车
        String CUSTOMIZED_BOOK = "15";//定制预订-查看车型
        String LDY_OIL = "20";//小蓝油卡
        String CLOUD_SHOPPING_MALL = "30";//惠驾生活
        String BUY_CAR = "25";//买车
        String LONG_RENT_CAR = "35";//长租租车
    }

    /**
     * iconId : "10"
     * iconName : "预约租车"
     * iconUrl : "iconUrl"
     * requestUrl : "requestUrl"
     */

    @SerializedName("iconId")
    private String tabId;
    /**
     * These annotations tie tabId to the JSON key iconId and tabName to iconName. Renaming the
     * Java fields leaves the JSON keys unchanged.
     */
    @SerializedName("iconName")
    private String tabName;
    private boolean isSelected;//是否选中
    private boolean isEnableSelected;//是否可选中
    /**
     * Drawable resource ids, left at 0 when no constructor or setter gives them.
     */
    private int drawableSmallId;
    private int drawableId;
    private int drawableBigId;
    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("requestUrl")
    private String requestUrl;
    /**
     * Filled by the two longest constructors or by the setters, and null when neither sets them.
     */
    private String localUri;
    private String localUrl;

    /**
     * Sets only the id. The flags stay false, the drawable ids stay 0 and all other strings stay
     * null.
     */
    public HomeTabItemBean(String tabId) {
        this.tabId = tabId;
    }

    /**
     * Sets seven fields; iconUrl, requestUrl, localUri and localUrl stay null.
     */
    public HomeTabItemBean(String tabId, String tabName, boolean isSelected, boolean isEnableSelected, int drawableSmallId, int drawableId, int drawableBigId) {
        this.tabId = tabId;
        this.tabName = tabName;
        this.isSelected = isSelected;
        this.isEnableSelected = isEnableSelected;
        this.drawableSmallId = drawableSmallId;
        this.drawableId = drawableId;
        this.drawableBigId = drawableBigId;
    }

    public HomeTabItemBean(String tabId, String tabName, boolean isSelected, boolean isEnableSelected, int drawableSmallId, int drawableId, int drawableBigId, String localUri) {
        this.tabId = tabId;
        this.tabName = tabName;
        this.isSelected = isSelected;
        this.isEnableSelected = isEnableSelected;
        this.drawableSmallId = drawableSmallId;
        this.drawableId = drawableId;
        this.drawableBigId = drawableBigId;
        this.localUri = localUri;
    }

    /**
     * Sets every field except iconUrl and requestUrl, which stay null until set.
     */
    public HomeTabItemBean(String tabId, String tabName, boolean isSelected, boolean isEnableSelected, int drawableSmallId, int drawableId, int drawableBigId, String localUri, String localUrl) {
        this.tabId = tabId;
        this.tabName = tabName;
        this.isSelected = isSelected;
        this.isEnableSelected = isEnableSelected;
        this.drawableSmallId = drawableSmallId;
        this.drawableId = drawableId;
        this.drawableBigId = drawableBigId;
        this.localUri = localUri;
        this.localUrl = localUrl;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Does not consult isEnableSelected, so a caller that must keep non-selectable tabs unselected
     * has to check isEnableSelected() first.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isEnableSelected() {
        return isEnableSelected;
    }

    public void setEnableSelected(boolean enableSelected) {
        isEnableSelected = enableSelected;
    }

    public int getDrawableSmallId() {
        return drawableSmallId;
    }

    public void setDrawableSmallId(int drawableSmallId) {
        this.drawableSmallId = drawableSmallId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableBigId() {
        return drawableBigId;
    }

    public void setDrawableBigId(int drawableBigId) {
        this.drawableBigId = drawableBigId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
