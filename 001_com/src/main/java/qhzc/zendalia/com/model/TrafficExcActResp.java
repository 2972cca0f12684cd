/*
 * Plain holder for one activity's name, description, code, link and picture, each a String with a
 * getter and setter and no checks.
 */
package qhzc.zendalia.com.model;

public class TrafficExcActResp {
    private String actiName;//	活动名称	String
    private String actiDesc;//	活动说明	String
    private String actiId;//	活动编码	String
    /**
     * The link and picture are stored as given; nothing here checks that they are non-empty or
     * well formed before a caller uses them.
     */
    private String actiLink;//	活动链接	String
    private String actiPic;//	活动图片	String

    public String getActiName() {
        return actiName;
    }

    public void setActiName(String actiName) {
        this.actiName = actiName;
    }

    public String getActiDesc() {
        return actiDesc;
    }

    public void setActiDesc(String actiDesc) {
        this.actiDesc = actiDesc;
    }

    public String getActiId() {
        return actiId;
    }

    public void setActiId(String actiId) {
        this.actiId = actiId;
    }

    public String getActiLink() {
        return actiLink;
    }

    public void setActiLink(String actiLink) {
        this.actiLink = actiLink;
    }

    public String getActiPic() {
        return actiPic;
    }

    public void setActiPic(String actiPic) {
        this.actiPic = actiPic;
    }
}
