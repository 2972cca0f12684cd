/*
 * Response bean carrying invitation data for display and sharing: several display texts, SMS and
 * WeChat share texts, a share title, an invitation code and a URL. All eight fields are Strings
 * reached only through plain getters and setters, with no validation or defaults, so any field
 * that is not set stays null.
 */
package qhzc.zendalia.com.model;

public class InvitationConfigurationParamResp {
    //展示文案1
    private String displayCopywriting1;

    //展示文案2
    private String displayCopywriting2;

    //展示文案3
    private String displayCopywriting3;

    //短信分享文案
    private String sMSSharingCopywriting;

    //微信分享文案
    private String weChatSharingCopywriting;

    private String shareTitle;

    /**
     * The invitation code is held as its own text; nothing here builds it into the url or the
     * share texts.
     */
    private String invitationCode;

    private String url;

    public String getDisplayCopywriting1() {
        return displayCopywriting1;
    }

    public void setDisplayCopywriting1(String displayCopywriting1) {
        this.displayCopywriting1 = displayCopywriting1;
    }

    public String getDisplayCopywriting2() {
        return displayCopywriting2;
    }

    public void setDisplayCopywriting2(String displayCopywriting2) {
        this.displayCopywriting2 = displayCopywriting2;
    }

    public String getDisplayCopywriting3() {
        return displayCopywriting3;
    }

    public void setDisplayCopywriting3(String displayCopywriting3) {
        this.displayCopywriting3 = displayCopywriting3;
    }

    /**
     * The accessor pair keeps the field's lowercase leading s, giving getsMSSharingCopywriting and
     * setsMSSharingCopywriting, so callers and any name-based mapping must use that exact
     * spelling.
     */
    public String getsMSSharingCopywriting() {
        return sMSSharingCopywriting;
    }

    public void setsMSSharingCopywriting(String sMSSharingCopywriting) {
        this.sMSSharingCopywriting = sMSSharingCopywriting;
    }

    public String getWeChatSharingCopywriting() {
        return weChatSharingCopywriting;
    }

    public void setWeChatSharingCopywriting(String weChatSharingCopywriting) {
        this.weChatSharingCopywriting = weChatSharingCopywriting;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
